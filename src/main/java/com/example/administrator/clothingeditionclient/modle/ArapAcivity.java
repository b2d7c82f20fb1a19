/*
 * Lists receivable and payable balances per trading unit, fifteen rows per page, with overall
 * receivable and payable totals above the list. Every load goes through getArap, which sends the
 * category, search text and page number with the session token. It numbers each request so that
 * replies to older ones are dropped. Accepted replies reach mHandler, which appends rows, advances
 * pagenumber and updates the totals. Opening the screen, pull-to-refresh, Enter in the search box
 * and a category picked in TradeUnitSortActivity reload page one. Scrolling to the last row
 * fetches the next page.
 */
package com.example.administrator.clothingeditionclient.modle;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baoyz.widget.PullRefreshLayout;
import com.example.administrator.clothingeditionclient.R;
import com.example.administrator.clothingeditionclient.adapter.ArapAdapter;
import com.example.administrator.clothingeditionclient.entity.UserContext;
import com.example.administrator.clothingeditionclient.utils.Cst;
import com.example.administrator.clothingeditionclient.utils.IconFontTextView;
import com.example.administrator.clothingeditionclient.utils.ToastUntil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;

/**
 * 应收应付数据
 */
public class ArapAcivity extends AppCompatActivity implements View.OnClickListener,PullRefreshLayout.OnRefreshListener,AdapterView.OnItemClickListener,AbsListView.OnScrollListener{

    // 组件申明
    private IconFontTextView retun_arap_homeView;
    private Button arapAll;
    private EditText arap_edit;

    //数据的显示合计
    private TextView arap_shouldReceive;
    private TextView arap_shouldPay;

    private ListView mListView;
    private PullRefreshLayout pullRefreshLayout;
    private ArapAdapter adapter;
    /** 最近一次请求的序号，较早请求的回复不再显示 */
    private volatile int requestNo;
    private InputMethodManager imeManager;

    //默认参数
    private volatile int pagenumber = 0; //page的默认值
    /**
     * Sent as pageSize on every request.
     */
    private int pagesize = 15;//pagesize
    /**
     * Null until a category is picked in TradeUnitSortActivity; after that it is sent as sortIdx
     * on every later request, refreshes included.
     */
    private String sortIdx;// 分类idx，默认全部查询

    /**
     * Rows shown by ArapAdapter; only cleared and appended in place, never reassigned.
     */
    private JSONArray pageArap = new JSONArray();//数据存储
    private LinearLayout dibuDB;
    /**
     * shouldReceive and tradeUnitIdx are only ever set to empty strings in this class, so both go
     * out empty on every request.
     */
    private String shouldReceive = "";
    private String tradeUnitIdx = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);//软键盘弹出时平移窗口


        getSupportActionBar().hide();
        setContentView(R.layout.databos_arap_view);
        initView(); // 初始控件
        fillData(); // 查询数据
        imeManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);// 键盘
        search(); // 调用按键的搜索方法

    }
    //返回键结束当前界面
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            this.finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 控件声明
     */
    private void initView(){
        retun_arap_homeView = (IconFontTextView)findViewById(R.id.retun_arap_homeView);
        arapAll = (Button)findViewById(R.id.arap_all);

        arap_edit = (EditText)findViewById(R.id.arap_edit);

        arap_shouldReceive = (TextView)findViewById(R.id.arap_shouldReceive);
        arap_shouldPay = (TextView)findViewById(R.id.arap_shouldPay);

        mListView = (ListView)findViewById(R.id.arap_data_list);

        pullRefreshLayout = (PullRefreshLayout)findViewById(R.id.pullRefreshLayout);
        pullRefreshLayout.setColorSchemeColors(Color.parseColor("#0047ab"));
        //进入界面时显示刷新状态
        pullRefreshLayout.measure(0, 0);
        // The indicator stays on until mHandler or onFailure turns it off after the first reply.
        pullRefreshLayout.setRefreshing(true);
        //设置监听器
        pullRefreshLayout.setOnRefreshListener(this);
        mListView.setOnItemClickListener(this);
        // 设置滚动监听器
        mListView.setOnScrollListener(this);
        // 设置点击事件
        retun_arap_homeView.setOnClickListener(this);
        arapAll.setOnClickListener(this);
    }

    /**
     * 数据填充
     */
    private void fillData(){
        // Resets paging so the first request asks for page 1 with empty extra filters.
        pageArap.clear();//先清除原先的数据集合
        pagenumber = 0; // page进行初始化
        tradeUnitIdx ="";
        shouldReceive="";
        // Runs on a new thread; the search text is read there and sent as both unitName and
        // unitCode.
        new Thread(){
            @Override
            public void run() {
                    //查询第一页数据
                    getArap("" + (pagenumber + 1), sortIdx, arap_edit.getText().toString(), arap_edit.getText().toString(),tradeUnitIdx,shouldReceive);
            }
        }.start();


    }

    /**
     * mhandler 主要是处理查询数据异步出现导致数据未上传问题，所以就用mhandler解决
     */
    private Handler mHandler = new Handler(){

        // Built while the activity is created, so it runs on the main thread. what 1 carries the
        // result object with items and sum; -2 means the result was null or had no keys.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 1:
                    if(adapter == null){
                        adapter = new ArapAdapter(pageArap,ArapAcivity.this);
                        mListView.setAdapter(adapter);
                        pullRefreshLayout.setRefreshing(false);
                    }
                    JSONObject object = (JSONObject)msg.obj;
                    JSONArray jsonArray = (JSONArray)object.get("items");
                    JSONObject jsonObject = (JSONObject) object.get("sum");
                    // Each accepted reply overwrites both totals, later pages included, so they
                    // show the sum from the newest reply.
                    arap_shouldReceive.setText("应收:" +ToastUntil.subZeroAndDot(ToastUntil.NullData(jsonObject.get("shouldReceiveAll"))) +"元");
                    arap_shouldPay.setText("应付:" +ToastUntil.subZeroAndDot(ToastUntil.NullData(jsonObject.get("shouldPayAll")))+"元");
                    // pagenumber advances only when a page brings rows. Example: after pages 1 and
                    // 2 it is 2, so the next scroll asks for page 3; if page 3 is empty, a later
                    // scroll asks for page 3 again.
                    if(jsonArray != null && jsonArray.size() > 0){
                        pagenumber++;
                        pageArap.addAll(jsonArray);
                    }
                    adapter.notifyDataSetChanged();
                    pullRefreshLayout.setRefreshing(false);
                    break;
                case -2:
                    if(adapter == null){
                        adapter = new ArapAdapter(pageArap,ArapAcivity.this);
                        mListView.setAdapter(adapter);
                    }
                    // 把从网络那来的数据源通知给适配器
                    adapter.notifyDataSetChanged();
                    // 刷新完成
                    pullRefreshLayout.setRefreshing(false);
                    // Shown whenever the result is null or empty, whether the request was for the
                    // first page or a later one.
                    ToastUntil.showMyToast(Toast.makeText(ArapAcivity.this,"无更多数据", Toast.LENGTH_SHORT), 700);
                    break;
            }
        }
    };


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only a returned intent with resultCode 0, reading the category idx and name from
        // its extras.
        if(null != data && resultCode == 0){
            pageArap.clear(); // 清空集合
            if (adapter != null) adapter.notifyDataSetChanged();
            pagenumber = 0;
            // The chosen idx becomes the filter for this request and every later one, and the
            // button shows the category name.
            sortIdx = data.getStringExtra("idx");
            String stringExtra = data.getStringExtra("sortName");
            arapAll.setText(stringExtra);
            //根据选中的分类，取到sort的idx进行数据查询
            getArap(""+(pagenumber + 1),sortIdx, arap_edit.getText().toString(), arap_edit.getText().toString(),tradeUnitIdx,shouldReceive);
        }
    }

    /**
     * 输入框回车搜索
     */
    private void search(){

        // Enter on key-down hides the keyboard and reloads page one with the box's text. Returning
        // false leaves the key unconsumed, so the EditText still handles it.
        arap_edit.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    if(imeManager.isActive()){
                        imeManager.hideSoftInputFromWindow(arap_edit.getApplicationWindowToken(), 0);
                    }
                    pageArap.clear();
                    if (adapter != null) adapter.notifyDataSetChanged();
                    pagenumber = 0;
                    //按输入内容重新查询第一页
                    getArap("" + (pagenumber + 1), sortIdx, arap_edit.getText().toString(), arap_edit.getText().toString(),tradeUnitIdx,shouldReceive);
                }
                return false;
            }
        });

    }


    /**
     *  请求接口
     */
    private void getArap(String page,String sortIdx,String unitName,String unitCode,String tradeUnitIdx,String shouldReceive){
        // Passes each filter as a query-string parameter and the token as the x-access-token
        // header; sortIdx is still null if no category has been picked.
        MyHttpUtils httpUtils = new MyHttpUtils();
        String url = Cst.SERVER_URL +"/api/arap/arapitems/all.json";
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("sortIdx",sortIdx); // 类型id
        params.addQueryStringParameter("unitName",unitName);
        params.addQueryStringParameter("shouldReceive",shouldReceive);
        params.addQueryStringParameter("unitCode",unitCode);
        params.addQueryStringParameter("tradeUnitIdx",tradeUnitIdx);
        params.addQueryStringParameter("page",page);
        params.addQueryStringParameter("pageSize",""+pagesize);// 15
        params.addHeader("x-access-token", UserContext.getUserContext().token);
        // Each call takes a new number, and a callback whose number no longer matches requestNo is
        // ignored. Example: a refresh sends request 3 and a search sends 4 before 3 answers. When
        // 3's reply arrives, no is 3 and requestNo is 4, so only 4's rows are appended.
        final int no = ++requestNo;
        httpUtils.send(url, params, new MyHttpUtils.MyCallBack() {
            @Override
            public void onSuccess(ResponseInfo<Object> responseInfo) {
                if (no != requestNo) return;
                JSONObject main = JSON.parseObject(responseInfo.result.toString());
                JSONObject WSResult = (JSONObject)main.get("WSResult");
                JSONObject jsonObject = (JSONObject)WSResult.get("result");
                // An object with at least one key counts as data; a missing or empty result goes
                // to -2 instead.
                if(null != jsonObject && jsonObject.keySet().size() > 0){

                    Message message = new Message();
                    message.what = 1;
                    message.obj = jsonObject;
                    mHandler.sendMessage(message);


                }else {
                    Message message = new Message();
                    message.what = -2;
                    mHandler.sendMessage(message);
                }
            }

            @Override
            public void onFailure(HttpException e, Object error) {
                // A stale failure is ignored as well, so it cannot hide the indicator of a newer
                // request that is still running.
                if (no != requestNo) return;
                pullRefreshLayout.setRefreshing(false);
                ToastUntil.showMyToast(Toast.makeText(ArapAcivity.this, "失败", Toast.LENGTH_SHORT), 700);
            }
        });
    }

    /**
     * 返回按钮与分类选择按钮的点击处理
     * @param v
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.retun_arap_homeView: //头部返回
                finish();
                break;
            // Opens the category picker with requestCode 0; its choice comes back through
            // onActivityResult.
            case R.id.arap_all:// 选择往来单位分类
                Intent intent = new Intent();
                intent.setClass(ArapAcivity.this,TradeUnitSortActivity.class);
                startActivityForResult(intent,0);
                break;
        }
    }


    /**
     * 刷新
     */
    @Override
    public void onRefresh() {
        // Waits 3000 ms, then clears the list and reloads page one; the indicator stays on until
        // mHandler or onFailure turns it off.
        pullRefreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                pageArap.clear();
                if (adapter != null) adapter.notifyDataSetChanged();
                pagenumber = 0;
                //重新查询第一页
                getArap("" + (pagenumber + 1), sortIdx, arap_edit.getText().toString(), arap_edit.getText().toString(),tradeUnitIdx,shouldReceive);
            }
        }, 3000);
    }

    /**
     * 条子点击事件
     * @param parent
     * @param view
     * @param position
     * @param id
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

        // The row is taken when tapped, so a refresh before the check returns does not change it.
        final JSONObject jsonObject =(JSONObject) pageArap.get(position);
        //校验权限
        MyHttpUtils.checkAuth(this, Cst.Item.ARAP_LIST_DETAIL, Cst.Auth.LOOK_AUTH, new MyHttpUtils.MyCallBack2() {
            // Runs when the permission check succeeds and passes the row's trade unit idx, unit
            // name and amount to ArapDetailActivity.
            @Override
            public void onSuccess(ResponseInfo<Object> responseInfo) {
                Intent intent = new Intent();
                String tradeUnits = (String)jsonObject.get("tradeUnitIdx");// 客户的idx
                String unitName = (String)jsonObject.get("unitName");// 得到当前单位名称
                String shouldReceive = (String)jsonObject.get("shouldReceive");// 得到当前金额
                intent.putExtra("tradeUnitIdx",tradeUnits);// 查询当前客户的idx
                intent.putExtra("shouldReceive",shouldReceive);// 查询当前客户的金额
                intent.putExtra("unitName",unitName);// 查询当前用户的名称
                intent.setClass(ArapAcivity.this,ArapDetailActivity.class);
                startActivity(intent);
            }
        });

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

        // Fires when scrolling stops with the last row of pageArap visible and asks for page
        // pagenumber + 1. Example: after two full pages size is 30, so stopping with position 29
        // visible requests page 3.
        if (scrollState== SCROLL_STATE_IDLE && mListView.getLastVisiblePosition() == pageArap.size()-1 ){
            getArap("" + (pagenumber + 1), sortIdx, arap_edit.getText().toString(), arap_edit.getText().toString(),tradeUnitIdx,shouldReceive);
        }
    }

    /**
     * Paging is decided in onScrollStateChanged, not here.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }
}
