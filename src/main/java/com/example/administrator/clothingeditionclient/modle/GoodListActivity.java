/*
 * Shows a paged, searchable list of goods for the stocktaking document named by the "STMIDX"
 * intent extra, and hands the chosen batch entries back to the caller. Every load goes through
 * getGoodList, which sends one request and posts the reply to mHandler. The handler appends the
 * page to goodList, advances pagenumber and refreshes the adapter. Search by Enter,
 * pull-to-refresh and scrolling to the last row all clear or extend that same list and counter.
 * Tapping a row opens a PcDialog, and confirming it returns the selected entries with result code
 * 3.
 */
package com.example.administrator.clothingeditionclient.modle;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baoyz.widget.PullRefreshLayout;
import com.example.administrator.clothingeditionclient.R;
import com.example.administrator.clothingeditionclient.adapter.GoodListAdapter;
import com.example.administrator.clothingeditionclient.dialog.PcDialog;
import com.example.administrator.clothingeditionclient.entity.UserContext;
import com.example.administrator.clothingeditionclient.utils.Cst;
import com.example.administrator.clothingeditionclient.utils.IconFontTextView;
import com.example.administrator.clothingeditionclient.utils.ToastUntil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;

//商品列表
public class GoodListActivity extends AppCompatActivity implements View.OnClickListener,PullRefreshLayout.OnRefreshListener,AdapterView.OnItemClickListener,AbsListView.OnScrollListener{
    private ListView mListView;
    private GoodListAdapter adapter;
    private EditText good_edit;
    private String STMIDX,tiaoMa,goodCode;
    /**
     * Number of pages appended so far; the next request asks for page pagenumber+1. For example,
     * after two full pages of 15 rows it is 2, so the next load asks for "3". It is reset to 0
     * whenever the list is cleared.
     */
    private volatile int pagenumber=0;
    /**
     * The adapter is built once on this instance, so it is cleared and refilled in place rather
     * than replaced; a new array would leave the adapter showing the old one.
     */
    private volatile JSONArray goodList=new JSONArray();
    /**
     * Sent as pageSize, so a full page holds 15 rows.
     */
    private int pagesize=15;
    private Object lock=new Object();
    private InputMethodManager imeManager;
    private ImageView retun_stocktaking_add;
    private IconFontTextView retun_all_two;
    private PullRefreshLayout pullRefreshLayout;
    /** 最近一次请求的序号，较早请求的回复不再显示 */
    private volatile int requestNo;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run before fillData, because fillData reads good_edit. imeManager is set
        // before search registers the key listener that uses it.
        getSupportActionBar().hide();
        setContentView(R.layout.databos_good_view);
        initView();
        fillData();
        imeManager=(InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);//输入法管理器
        search();
    }
    private void fillData(){
        goodList.clear();
        pagenumber=0;
        STMIDX = getIntent().getStringExtra("STMIDX");//盘点单详情
        // The first load runs on a separate thread; its reply still reaches the list only through
        // mHandler.
        new Thread(){
            public void run() {
                // The same search text goes in as name, code and barcode, so one box can match on
                // any of the three fields.
                getGoodList(good_edit.getText().toString(), good_edit.getText().toString(),good_edit.getText().toString(),STMIDX,(pagenumber+1)+"");
            }
        }.start();
    }
    private void search(){
        good_edit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down half of Enter is handled, so one press starts one search.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (imeManager.isActive()) {//关闭输入法
                        imeManager.hideSoftInputFromWindow(good_edit.getApplicationWindowToken(), 0);
                    }
                    // Old rows are removed and shown as gone before the request, and pagenumber
                    // drops to 0 so the search starts again at page 1.
                    goodList.clear();
                    if (adapter != null) adapter.notifyDataSetChanged();
                    pagenumber=0;
                    Intent intent = getIntent();
                    STMIDX = intent.getStringExtra("STMIDX");//盘点单详情细表
                    getGoodList(good_edit.getText().toString(), good_edit.getText().toString(),good_edit.getText().toString(),STMIDX,(pagenumber+1)+"");//查询
                }
                // Returning false lets the EditText still receive the key as well.
                return false;
            }
        });
    }
    private void initView(){
        good_edit= (EditText) findViewById(R.id.good_edit);
        mListView= (ListView) findViewById(R.id.lv_goodlist);
        retun_all_two= (IconFontTextView) findViewById(R.id.retun_all_two);
        retun_all_two.setOnClickListener(this);
        pullRefreshLayout = (PullRefreshLayout) findViewById(R.id.pullRefreshLayout);
        pullRefreshLayout.setColorSchemeColors(Color.parseColor("#0047ab"));
        //测量刷新
        pullRefreshLayout.measure(0,0);
        // The spinner shows from the first load until mHandler or onFailure turns it off.
        pullRefreshLayout.setRefreshing(true);
        /**
         * 刷新
         */
        pullRefreshLayout.setOnRefreshListener(this);

        mListView.setOnItemClickListener(this);
        mListView.setOnScrollListener(this);
    }
    /**
     * 商品列表
     * @param goodName
     * @param goodCode
     * @param tiaoMa
     * @param STMIDX
     * @param pageIndex
     */
    private void getGoodList(String goodName, String goodCode,String tiaoMa, String STMIDX, String pageIndex){
        MyHttpUtils httpUtils=new MyHttpUtils();
        String url=Cst.SERVER_URL +"/api/alluse/beimgoodStm/list.json";
        RequestParams requestParams=new RequestParams();
        requestParams.addQueryStringParameter("goodName",goodName);// 商品名称
        requestParams.addQueryStringParameter("goodCode",goodCode);// 商品货号
        requestParams.addQueryStringParameter("tiaoMa",tiaoMa);// 条形码
        requestParams.addQueryStringParameter("STMIDX",STMIDX);//盘点单详情
        requestParams.addQueryStringParameter("page",pageIndex);
        requestParams.addQueryStringParameter("pageSize",pagesize+"");

        requestParams.addHeader("x-access-token", UserContext.getUserContext().token);
        // Each request takes a new number, and both callbacks return early if a newer request has
        // started since. For example, a scroll load gets 4 and a search typed meanwhile gets 5;
        // the reply to 4 is then dropped, so stale rows never mix into the new results.
        final int no = ++requestNo;
        httpUtils.send(url,requestParams,new MyHttpUtils.MyCallBack(){
            @Override
            public void onSuccess(ResponseInfo<Object> objectResponseInfo) {
                if (no != requestNo) return;
                // The reply is expected as an object whose "WSResult" holds a "result" array with
                // the page rows.
                JSONObject  data= (JSONObject) JSON.parseObject(objectResponseInfo.result.toString()).get("WSResult");
                JSONArray result= (JSONArray) data.get("result");
                //如果无更多数据
                if(result==null||result.size()<=0){
                    // An empty or missing page goes to case -2, which leaves pagenumber unchanged,
                    // so the next scroll to the end asks for the same page again.
                    Message message=new Message();
                    message.what=-2;
                    message.obj=result;
                    mHandler.sendMessage(message);
                } else {
                    Message message = new Message();
                    message.what = 1;
                    message.obj = result;
                    mHandler.sendMessage(message);
                }
            }

            @Override
            public void onFailure(HttpException e, Object o) {
                // On failure pagenumber is unchanged, so scrolling to the end asks for the same
                // page again.
                if (no != requestNo) return;
                pullRefreshLayout.setRefreshing(false);
                ToastUntil.showMyToast(Toast.makeText(GoodListActivity.this,"失败",Toast.LENGTH_SHORT),700);
            }
        });


    }
    private Handler mHandler = new Handler() {
        //获取消息
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // The adapter is created lazily on the first reply of either kind and bound to
                    // goodList.
                    if(adapter==null){
                        adapter = new GoodListAdapter(goodList, GoodListActivity.this);
                        mListView.setAdapter(adapter);
                    }
                    JSONArray good= (JSONArray) msg.obj;
                    if(good!=null&&good.size()>0){
                        // The counter moves on only when rows actually arrived, which keeps it
                        // equal to the number of pages held.
                        pagenumber++;
                        goodList.addAll(good);
                    }
                    adapter.notifyDataSetChanged();
                    pullRefreshLayout.setRefreshing(false);
                    break;
                // Case -2 still notifies the adapter so that a list cleared by a search or refresh
                // shows as empty, then reports that there is no more data.
                case -2:
                    if(adapter==null){
                        adapter = new GoodListAdapter(goodList, GoodListActivity.this);
                        mListView.setAdapter(adapter);
                    }
                    adapter.notifyDataSetChanged();
                    pullRefreshLayout.setRefreshing(false);
                    ToastUntil.showMyToast(Toast.makeText(GoodListActivity.this,"无更多数据",Toast.LENGTH_SHORT),700);
                    break;
            }
        }
    };
    /**
     * 按下物理返回键
     * @param keyCode
     * @param event
     * @return
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the screen with no result set; super still handles the key afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.retun_all_two:
                finish();
                break;
        }
    }

    @Override
    public void onRefresh() {
        // After a pull, the spinner keeps turning for 3000 ms before the list is cleared and page
        // 1 is requested; mHandler stops it when the reply comes.
        pullRefreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                goodList.clear();
                if (adapter != null) adapter.notifyDataSetChanged();
                pagenumber=0;
                Intent intent=getIntent();
                STMIDX = intent.getStringExtra("STMIDX");//盘点单详情
                getGoodList(good_edit.getText().toString(),good_edit.getText().toString(),good_edit.getText().toString(),STMIDX, (pagenumber + 1) + "");
            }
        },3000);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row is the JSONObject that the adapter holds at that position in goodList, and it is
        // passed to the dialog as its item.
        final JSONObject item= (JSONObject) adapter.getItem(position);
        final PcDialog pcDialog=new PcDialog(this);

        pcDialog.item=item;
        pcDialog.setMyCallBack(new PcDialog.MyCallBack2() {
            @Override
            public void comfirm(JSONArray pclist) {
                // Only the entries the dialog marked with isselect true are returned.
                JSONArray pcitems=new JSONArray();
                for(int i=0;i<pclist.size();i++){
                    JSONObject temp= (JSONObject) pclist.get(i);
                    Boolean isselect= (Boolean) temp.get("isselect");
                    if(isselect){
                        pcitems.add(temp);
                    }
                }
                Intent intent=new Intent();
                intent.putExtra("items",pcitems.toJSONString());
                // The caller receives result code 3 and the selected entries as a JSON string in
                // "items".
                setResult(3,intent);
                pcDialog.dismiss();
                finish();
            }

            @Override
            public void dismiss() {
                pcDialog.dismiss();
            }
        });
        pcDialog.show();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
      if(scrollState==SCROLL_STATE_IDLE){
          // When scrolling stops with the last row of goodList visible, the next page is
          // requested. For example, with 15 rows and the last visible position at 14, it asks for
          // page pagenumber+1.
          if(mListView.getLastVisiblePosition()== goodList.size()-1){
              getGoodList(good_edit.getText().toString(),good_edit.getText().toString(),good_edit.getText().toString(),STMIDX, (pagenumber + 1) + "");
          }
          }
      }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }
}
