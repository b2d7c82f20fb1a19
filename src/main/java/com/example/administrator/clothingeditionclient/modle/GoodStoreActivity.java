/*
 * Shows a paged, searchable list of goods categories and returns the tapped one to the caller.
 * getGoodStoreList sends the search text as both sort code and sort name, and posts each reply to
 * mHandler. The handler appends the reply to pagegoodStoreListview and advances pagenumber.
 * Initial load, Enter in the search box, pull-to-refresh and scrolling to the last row all reuse
 * that list and counter. Tapping a row returns result code 1 with the category's idx, sortName and
 * full JSON.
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
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baoyz.widget.PullRefreshLayout;
import com.example.administrator.clothingeditionclient.R;
import com.example.administrator.clothingeditionclient.adapter.GoodStoreAdpater;
import com.example.administrator.clothingeditionclient.entity.UserContext;
import com.example.administrator.clothingeditionclient.utils.Cst;
import com.example.administrator.clothingeditionclient.utils.IconFontTextView;
import com.example.administrator.clothingeditionclient.utils.ToastUntil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;

//商品分类
public class GoodStoreActivity extends AppCompatActivity implements View.OnClickListener,PullRefreshLayout.OnRefreshListener,AdapterView.OnItemClickListener,AbsListView.OnScrollListener{
   private ListView goodStore_listview;
    private PullRefreshLayout pullRefreshLayout;
    /**
     * Counts the pages appended so far; the next request asks for page pagenumber+1, and it is
     * reset to 0 whenever the list is cleared.
     */
    private volatile int pagenumber=0;
    private int pagesize=15;
    /**
     * Sent as the idx query parameter on every request; nothing shown here assigns it after its
     * initial value.
     */
    private String idx="";
    private IconFontTextView goodStore_retun;
    private EditText goodStore_edit;
    private InputMethodManager imeManager;
    private GoodStoreAdpater adapter;
    /** 最近一次请求的序号，较早请求的回复不再显示 */
    private volatile int requestNo;
    /**
     * This is the adapter's backing list, so it is cleared and refilled in place rather than
     * replaced.
     */
    private JSONArray pagegoodStoreListview=new JSONArray();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.databos_goodstore_view);
        // InitView must come first, because fillData reads goodStore_edit. imeManager is set
        // before search installs the listener that uses it.
        InitView();
        /*填充数据*/
        fillData();
        imeManager=(InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);//输入法管理器
        search();

    }

    /**
     * 按下物理返回键
     * @param keyCode
     * @param event
     * @return
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 初始化控件
     */
    private void InitView(){
        pullRefreshLayout = (PullRefreshLayout) findViewById(R.id.pullRefreshLayout);
        pullRefreshLayout.setColorSchemeColors(Color.parseColor("#0047ab"));
        //测量刷新
        pullRefreshLayout.measure(0,0);
        pullRefreshLayout.setOnRefreshListener(this);
        // The spinner shows until the first reply, or a failure, turns it off.
        pullRefreshLayout.setRefreshing(true);
        goodStore_retun=(IconFontTextView) findViewById(R.id.goodStore_retun);//返回
        goodStore_retun.setOnClickListener(this);
        goodStore_edit=(EditText)findViewById(R.id.goodStore_edit); //搜索编辑框
        goodStore_listview=(ListView) findViewById(R.id.tradeunit_list);//列表item
        goodStore_listview.setOnItemClickListener(this);
        goodStore_listview.setOnScrollListener(this);

    }
    /**
     * 填充数据
     */
    private void fillData(){
        pagegoodStoreListview.clear();
        // On the first call the adapter is still null, because it is only created when a reply
        // arrives.
        if (adapter != null) adapter.notifyDataSetChanged();
        pagenumber=0;
        new Thread(){
            public void run() {
                getGoodStoreList(goodStore_edit.getText().toString(),goodStore_edit.getText().toString(),(pagenumber+1)+"",idx);//查询商品分类
            }
        }.start();
    }

    /**
     * 搜索框
     */
    private void search(){
        goodStore_edit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down half of Enter triggers a search, so one press sends one
                // request.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (imeManager.isActive()) {//关闭输入法
                        imeManager.hideSoftInputFromWindow(goodStore_edit.getApplicationWindowToken(), 0);
                    }
                    pagegoodStoreListview.clear();
                    if (adapter != null) adapter.notifyDataSetChanged();
                    pagenumber=0;
                    // The list is cleared and pagenumber reset before this thread starts, so the
                    // request asks for page 1.
                    new Thread(){
                        public void run() {
                            getGoodStoreList(goodStore_edit.getText().toString(),goodStore_edit.getText().toString(),(pagenumber+1)+"",idx);//查询商品分类
                        }
                    }.start();
                }
                // Returning false lets the EditText handle the key as usual too.
                return false;
            }
        });

    }

    /**
     * 查询商品分类list
     * @param sortCode
     * @param sortName
     * @param pagenumber
     * @param idx
     */
    private void getGoodStoreList(String sortCode, String sortName,String pagenumber, String idx){
        MyHttpUtils httpUtils=new MyHttpUtils();
        String url=Cst.SERVER_URL +"/api/alluse/beimgoodsort/list.json";
        RequestParams requestParams=new RequestParams();
        requestParams.addQueryStringParameter("sortCode",sortCode);
        requestParams.addQueryStringParameter("sortName",sortName);
        requestParams.addQueryStringParameter("idx",idx);
        // Here pagenumber is the String parameter, which shadows the field, and it already holds
        // the page to fetch.
        requestParams.addQueryStringParameter("page",pagenumber);
        requestParams.addQueryStringParameter("pageSize",pagesize+"");

        requestParams.addHeader("x-access-token", UserContext.getUserContext().token);
        // A reply to an older request is ignored, so a slow scroll load cannot append rows after a
        // newer search.
        final int no = ++requestNo;
        httpUtils.send(url,requestParams,new MyHttpUtils.MyCallBack(){
            @Override
            public void onSuccess(ResponseInfo<Object> objectResponseInfo) {
                if (no != requestNo) return;
                JSONObject  data= (JSONObject) JSON.parseObject(objectResponseInfo.result.toString()).get("WSResult");
                JSONArray dbsDJmxitemList= (JSONArray) data.get("result");
                //如果无更多数据
                if(dbsDJmxitemList==null||dbsDJmxitemList.size()<=0){
                    // An empty page reaches case -2 only after 2000 ms, and pagenumber stays the
                    // same, so the next scroll asks for the same page again.
                    mHandler.sendEmptyMessageDelayed(-2, 2000);
                } else {
                    Message message=new Message();
                    message.what=1;
                    message.obj=dbsDJmxitemList;
                    mHandler.sendMessage(message);
                }
            }

            @Override
            public void onFailure(HttpException e, Object o) {
                if (no != requestNo) return;
                pullRefreshLayout.setRefreshing(false);
                // A failure stops the spinner and leaves pagenumber as it was.
                ToastUntil.showMyToast(Toast.makeText(GoodStoreActivity.this,"失败",Toast.LENGTH_SHORT),700);
            }
        });


    }

    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // The adapter is created lazily on the first reply and bound to
                    // pagegoodStoreListview.
                    if(adapter==null){
                        adapter = new GoodStoreAdpater(pagegoodStoreListview, GoodStoreActivity.this);
                        goodStore_listview.setAdapter(adapter);
                    }
                    JSONArray ordertitem = (JSONArray) msg.obj;
                    if (ordertitem != null && ordertitem.size() > 0) {
                    // The counter advances only when rows arrived, so it stays equal to the pages
                    // held.
                    pagenumber++;
                    pagegoodStoreListview.addAll(ordertitem);
                     }
                    pullRefreshLayout.setRefreshing(false);
                    adapter.notifyDataSetChanged();

                    break;
                case -2:
                    if(adapter==null){
                        adapter = new GoodStoreAdpater(pagegoodStoreListview, GoodStoreActivity.this);
                        goodStore_listview.setAdapter(adapter);
                    }
                    // Case -2 stops the spinner and notifies the adapter, so a list cleared by a
                    // search shows as empty before the toast appears.
                    pullRefreshLayout.setRefreshing(false);
                    adapter.notifyDataSetChanged();

                    ToastUntil.showMyToast(Toast.makeText(GoodStoreActivity.this, "无更多数据", Toast.LENGTH_SHORT), 700);

                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.goodStore_retun:
                finish();
                break;
        }
    }

    @Override
    public void onRefresh() {
        // The reload starts 3000 ms after the pull. setRefreshing(false) then runs as soon as the
        // thread starts, so the spinner stops before the reply arrives.
        pullRefreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                pagegoodStoreListview.clear();
                if (adapter != null) adapter.notifyDataSetChanged();
                 pagenumber=0;
                new Thread(){
                    public void run() {
                        getGoodStoreList(goodStore_edit.getText().toString(),goodStore_edit.getText().toString(),(pagenumber+1)+"",idx);//查询商品分类
                    }
                }.start();
                pullRefreshLayout.setRefreshing(false);
            }
        },3000);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row object comes from the adapter at the tapped position.
        final JSONObject item= (JSONObject) adapter.getItem(position);
        Intent intent =new Intent();
        intent.putExtra("idx",item.getString("idx"));
        intent.putExtra("sortName",item.getString("sortName"));
        intent.putExtra("item",item.toJSONString());
        // The caller gets result code 1 with the category's idx, sortName and the whole row as
        // JSON.
        setResult(1,intent);
        finish();

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if(scrollState== SCROLL_STATE_IDLE){
            // When scrolling stops on the last loaded row, the next page is requested. For
            // example, with 30 rows and the last visible position at 29, it asks for page 3.
            if(goodStore_listview.getLastVisiblePosition()== pagegoodStoreListview.size()-1){
               getGoodStoreList(goodStore_edit.getText().toString(),goodStore_edit.getText().toString(),(pagenumber+1)+"",idx);
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }
}
