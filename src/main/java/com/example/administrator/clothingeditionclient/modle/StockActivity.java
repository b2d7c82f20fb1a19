/*
 * Shows a paged, searchable stock list that can be filtered by warehouse, goods category and a
 * hide-zero-stock checkbox. onCreate asks the server for the user's cost-price right, and that
 * reply (or its failure) calls fillData to load page one. Each trigger (Enter in the search box, a
 * picker result, pull-to-refresh, scrolling to the bottom, toggling the checkbox) calls
 * getStockDataList with the shared idx, sortIdx, pagenumber and search text. Replies go through
 * mHandler, which appends rows to pageStoctData, the array the adapter displays. requestNo makes
 * sure that only the newest request's reply is shown.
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
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baoyz.widget.PullRefreshLayout;
import com.example.administrator.clothingeditionclient.R;
import com.example.administrator.clothingeditionclient.adapter.StockAdpater;
import com.example.administrator.clothingeditionclient.entity.UserContext;
import com.example.administrator.clothingeditionclient.utils.Cst;
import com.example.administrator.clothingeditionclient.utils.IconFontTextView;
import com.example.administrator.clothingeditionclient.utils.ToastUntil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;

/**
 *  查询库存
 */
public class StockActivity extends AppCompatActivity implements View.OnClickListener,PullRefreshLayout.OnRefreshListener,AbsListView.OnScrollListener,AdapterView.OnItemClickListener,CompoundButton.OnCheckedChangeListener{

    private Button arap_goodAll;
    private Button arap_warehourse;
    private Button arap_all;
    private EditText arap_edit;
    private IconFontTextView stock_homeView;
    private EditText stock_edit;
    private ListView mListView;
    private InputMethodManager imeManager;
    private StockAdpater adapter;

    /**
     * Counts the pages already appended, so the next request asks for page pagenumber+1. mHandler
     * increments it only when a reply has rows, and every new query resets it to 0. For example,
     * after two full pages it is 2 and the next scroll requests "3".
     */
    private volatile int pagenumber = 0;
    /**
     * Warehouse filter. fillData overwrites the initial "" with the intent's "idx" extra, which is
     * null when that extra is absent.
     */
    private String idx = "";//仓库idx
    private String sortIdx;//分类idx
    private String Code;//编号
    /**
     * Sent as pageSize. The code never compares a reply's length with it, so the end of the data
     * is only noticed when a request returns no rows.
     */
    private int pagesize = 15;
    /**
     * The same instance is handed to StockAdpater, so clearing it or adding rows changes what the
     * list shows once notifyDataSetChanged runs.
     */
    private JSONArray pageStoctData = new JSONArray();

    private PullRefreshLayout pullRefreshLayout;//下拉刷新布局
    private CheckBox checkbox_data;//不显示零库存
    /**
     * Stays false if the right request fails. It is read only when mHandler first builds the
     * adapter, so later changes would not reach an existing adapter.
     */
    private boolean pricePower1;//价格权限
    /** 最近一次请求的序号，较早请求的回复不再显示 */
    private volatile int requestNo;

    private ImageView retun_arap_homeView;//返回界面


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
         getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN); // 键盘弹出时平移窗口
        getSupportActionBar().hide();           //隐藏 action bar 栏；
        setContentView(R.layout.databos_stock_view);
        // initView has to run before findUserPricePower, because the right request's callback ends
        // in fillData, which reads checkbox_data and stock_edit.
        initView();
        findUserPricePower();//获取用户权限
        imeManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Only registers the Enter-key listener. The first load comes from the price-right
        // callback, not from here.
        search();
    }

    //返回退出
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the activity, and the event still goes on to the superclass afterwards
        // because true is not returned.
        if (keyCode==KeyEvent.KEYCODE_BACK){
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }




    private void initView() {
        pullRefreshLayout = (PullRefreshLayout) findViewById(R.id.pullRefreshLayout);
        pullRefreshLayout.setOnRefreshListener(this);
        // Shows the spinner from the start because the first query starts as soon as the cost-price
        // right has answered; mHandler hides it when the first answer arrives.
        pullRefreshLayout.setRefreshing(true);//加载时进度条显示
        pullRefreshLayout.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        pullRefreshLayout.setColorSchemeColors(Color.parseColor("#0047ab"));
        arap_goodAll = (Button) findViewById(R.id.arap_goodAll);
        arap_warehourse = (Button) findViewById(R.id.arap_warehourse);
        stock_homeView = (IconFontTextView) findViewById(R.id.stock_homeView);
        stock_edit = (EditText) findViewById(R.id.stock_edit);
        checkbox_data = (CheckBox) findViewById(R.id.checkbox_data);

        arap_goodAll.setOnClickListener(this);
        arap_warehourse.setOnClickListener(this);
        stock_homeView.setOnClickListener(this);
        mListView = (ListView) this.findViewById(R.id.lv_stock_list);
        mListView.setOnScrollListener(this);
        mListView.setOnItemClickListener(this);
        checkbox_data.setOnCheckedChangeListener(this);
    }

    /**
     * Starts a fresh query: empties the list, resets paging, loads both filters from the launching
     * intent, then requests page 1.
     */
    private void fillData() {
        pageStoctData.clear();
        if (adapter != null) adapter.notifyDataSetChanged();
        pagenumber=0;
        // Warehouse and category filters are both taken from the same "idx" extra of the launching
        // intent.
        idx = getIntent().getStringExtra("idx");
        sortIdx = getIntent().getStringExtra("idx");
        // The request is started from a new thread, and it reads the checkbox and search text from
        // that thread.
        new Thread() {
            @Override
            public void run() {
                if(checkbox_data.isChecked()){
                    // The one search text is passed for the name, code, spec and barcode
                    // parameters alike. The checkbox only decides the "true"/"false" value of
                    // notShowZero.
                    getStockDataList(""+(pagenumber+1),stock_edit.getText().toString(),stock_edit.getText().toString(),stock_edit.getText().toString(),stock_edit.getText().toString(),idx,sortIdx,"true");
                }else {
                    getStockDataList(""+(pagenumber+1),stock_edit.getText().toString(),stock_edit.getText().toString(),stock_edit.getText().toString(),stock_edit.getText().toString(),idx,sortIdx,"false");
                }


            }
        }.start();
    }


    /**
     * 监听搜索框实现搜索功能
     */
    private void search() {
        stock_edit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Reacts only to the ACTION_DOWN of Enter, so a single key press sends one
                // request, not two.
                if(keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN){
                    // Hides the soft keyboard before searching so that the results are not
                    // covered.
                    if (imeManager.isActive()) {
                        imeManager.hideSoftInputFromWindow(
                                stock_edit.getApplicationWindowToken(), 0);
                    }
                    if(checkbox_data.isChecked()){
                        pageStoctData.clear();
                        if (adapter != null) adapter.notifyDataSetChanged();
                        pagenumber=0;
                        getStockDataList(""+(pagenumber+1),stock_edit.getText().toString(),stock_edit.getText().toString(),stock_edit.getText().toString(),stock_edit.getText().toString(),idx,sortIdx,"true");
                    }else {
                        pageStoctData.clear();
                        if (adapter != null) adapter.notifyDataSetChanged();
                        pagenumber=0;
                        getStockDataList(""+(pagenumber+1),stock_edit.getText().toString(),stock_edit.getText().toString(),stock_edit.getText().toString(),stock_edit.getText().toString(),idx,sortIdx,"false");
                    }
                }
                // Returning false leaves the key event unconsumed, so the EditText still handles
                // Enter normally.
                return false;
            }
        });
    }

    @Override
    public void onClick(View v){
        Intent intent = new Intent();
        switch (v.getId()){
            /**
             * 进入商品界面
             */
            case R.id.arap_goodAll:
                intent.setClass(StockActivity.this,GoodStoreActivity.class);
                // The pickers are started with request codes 1 (goods) and 0 (warehouse), but
                // onActivityResult branches on the resultCode the picker returns.
                startActivityForResult(intent,1);
                break;
            /**
             * 进入仓库界面
             */
            case R.id.arap_warehourse:
                intent.setClass(StockActivity.this,WareHouseActivity.class);
                startActivityForResult(intent,0);
                break;
            /**
             * 返回主界面
             */
            case R.id.stock_homeView:
                finish();
                break;
        }
    }

    /**
     * Returns back the idx and sortIdx 显示在button上
     * @param requestCode
     * @param resultCode
     * @param data
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // A picker that returns without an Intent changes no filter and sends no request.
        if(data == null){
            return;
        }else {
            switch (resultCode){
                // Result 1 comes from the goods picker: its "idx" becomes the category filter and
                // "sortName" becomes the button label. The warehouse filter and the search text
                // are kept.
                case 1:
                    if(checkbox_data.isChecked()){
                        pageStoctData.clear();
                        if (adapter != null) adapter.notifyDataSetChanged();
                        pagenumber = 0;
                        sortIdx = data.getStringExtra("idx");
                        String sortName = data.getStringExtra("sortName");
                        arap_goodAll.setText(sortName);
                        getStockDataList(""+(pagenumber+1),stock_edit.getText().toString(),stock_edit.getText().toString(),stock_edit.getText().toString(),stock_edit.getText().toString(),idx,sortIdx,"true");
                    }else {
                        pageStoctData.clear();
                        if (adapter != null) adapter.notifyDataSetChanged();
                        pagenumber = 0;
                        sortIdx = data.getStringExtra("idx");
                        String sortName = data.getStringExtra("sortName");
                        arap_goodAll.setText(sortName);
                        getStockDataList(""+(pagenumber+1),stock_edit.getText().toString(),stock_edit.getText().toString(),stock_edit.getText().toString(),stock_edit.getText().toString(),idx,sortIdx,"false");
                    }

                    break;
                // Result 0 comes from the warehouse picker: its "idx" becomes the warehouse filter
                // and "stmNam" becomes the button label. The category filter is kept.
                case 0:
                    if(checkbox_data.isChecked()){
                        pageStoctData.clear();
                        if (adapter != null) adapter.notifyDataSetChanged();
                        pagenumber = 0;
                        idx = data.getStringExtra("idx");
                        String whName = data.getStringExtra("stmNam");
                        arap_warehourse.setText(whName);
                        getStockDataList(""+(pagenumber+1),stock_edit.getText().toString(),stock_edit.getText().toString(),stock_edit.getText().toString(),stock_edit.getText().toString(),idx,sortIdx,"true");
                    }else {
                        pageStoctData.clear();
                        if (adapter != null) adapter.notifyDataSetChanged();
                        pagenumber = 0;
                        idx = data.getStringExtra("idx");
                        String whName = data.getStringExtra("stmNam");
                        arap_warehourse.setText(whName);
                        getStockDataList(""+(pagenumber+1),stock_edit.getText().toString(),stock_edit.getText().toString(),stock_edit.getText().toString(),stock_edit.getText().toString(),idx,sortIdx,"false");
                    }


                    break;
            }

        }
    }






    /**
     * 查询库存
     */
    private void getStockDataList(String page,String goodName,String goodCode,String goodSpec, String tiaoMa,String stmIdx,String sortIdx,String valZero){
        // Posts one page request with the current filters. It returns at once, and the reply is
        // routed to mHandler with what 1 (rows) or -2 (none).
        MyHttpUtils utils = new MyHttpUtils();
        String data_url = Cst.SERVER_URL+"/api/stock/stockitems/list.json";
        RequestParams params = new RequestParams();
        params.addBodyParameter("page", page);
        params.addBodyParameter("stmIdx",stmIdx);
        params.addBodyParameter("tiaoMa",tiaoMa);
        params.addBodyParameter("sortIdx",sortIdx);
        params.addBodyParameter("pageSize",""+pagesize);
        params.addBodyParameter("goodCode",goodCode);
        params.addBodyParameter("goodName",goodName);
        params.addBodyParameter("goodSpec",goodSpec);
        // This flag goes into the URL query string, while every other filter goes into the form
        // body.
        params.addQueryStringParameter("notShowZero",valZero);


        params.addHeader("x-access-token", UserContext.getUserContext().token);
        // Numbers each request so that its callbacks can tell whether a newer request has been
        // sent since. For example, if a search sends request 3 and a checkbox toggle then sends 4,
        // the late reply to 3 is dropped and cannot append stale rows.
        final int no = ++requestNo;
        utils.send(data_url, params, new MyHttpUtils.MyCallBack(){
            @Override
            public void onSuccess(ResponseInfo<Object> responseInfo) {
                if (no != requestNo) return;
                // The reply must be JSON whose "WSResult" object holds the row array under
                // "result".
                JSONObject returnStringObj = (JSONObject) JSON.parseObject(responseInfo.result.toString()).get("WSResult");
                JSONArray rows = (JSONArray) returnStringObj.get("result");
                // A null or empty array becomes message -2, which leaves the list unchanged and
                // shows the no-more-data toast.
                if(rows!=null && rows.size()>0){
                    Message msg = new Message();
                    msg.what = 1;
                    msg.obj = rows;
                    mHandler.sendMessage(msg);
                }else {
                    Message msg = new Message();
                    msg.what = -2;
                    msg.obj = rows;
                    mHandler.sendMessage(msg);
                }
            }

            @Override
            public void onFailure(HttpException e, Object s) {
                if (no != requestNo) return;
                // On failure the spinner is stopped and a short toast is shown. The rows already
                // loaded stay, and pagenumber is not advanced, so the next scroll retries the same
                // page.
                pullRefreshLayout.setRefreshing(false);
                ToastUntil.showMyToast(Toast.makeText(StockActivity.this, "失败", Toast.LENGTH_SHORT), 700);
            }
        });

    }



    /**
     * Created when the activity object is constructed, so its messages run on the main thread,
     * where touching the list and adapter is allowed.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 1:
                    // The adapter is built on the first reply, whether or not it has rows, using
                    // whatever pricePower1 holds at that moment.
                    if (adapter == null) {
                        adapter = new StockAdpater(pageStoctData, StockActivity.this,pricePower1);
                        mListView.setAdapter(adapter);
                    }
                    JSONArray data = (JSONArray) msg.obj;
                    if (data != null && data.size() > 0) {
                        // Paging advances only after rows have actually been appended.
                        pagenumber++;
                        pageStoctData.addAll(data);
                    }
                    adapter.notifyDataSetChanged();
                    pullRefreshLayout.setRefreshing(false);
                    break;
                // Still creates the adapter, so an empty first result sets up the list and stops
                // the spinner started in initView.
                case -2:
                    if (adapter == null) {
                        adapter = new StockAdpater(pageStoctData, StockActivity.this,pricePower1);
                        mListView.setAdapter(adapter);
                    }
                    adapter.notifyDataSetChanged();
                    pullRefreshLayout.setRefreshing(false);
                    ToastUntil.showMyToast(Toast.makeText(StockActivity.this, "无更多数据", Toast.LENGTH_SHORT), 700);
                    break;
            }
        }
    };


    /**
     * 价格权限
     */
    public void findUserPricePower(){
        // Asks the server whether this user may see cost prices. The answer goes into pricePower1
        // before the first stock page is requested.
        String data_url = Cst.SERVER_URL + "/api/alluse/costPricePower.json";
        MyHttpUtils utils = new MyHttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("x-access-token", UserContext.getUserContext().token);
        utils.send(data_url, params, new MyHttpUtils.MyCallBack() {
            @Override
            public void onSuccess(ResponseInfo<Object> responseInfo) {
                JSONObject returnString = JSON.parseObject(responseInfo.result.toString());
                JSONObject returnStringObj = (JSONObject) returnString.get("WSResult");
                // "result" must be a JSON boolean for this cast to succeed.
                pricePower1 = (boolean) returnStringObj.get("result");
                fillData();
            }

            @Override
            public void onFailure(HttpException e, Object error) {
                // A failed right check still loads the stock list, with pricePower1 left at false.
                fillData();
            }
        });
    }


    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh() {
        // Waits 1000 ms before reloading page 1 with the current filters.
        pullRefreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(checkbox_data.isChecked()){
                    pageStoctData.clear();
                    pagenumber=0;
                    getStockDataList(""+(pagenumber+1),stock_edit.getText().toString(),stock_edit.getText().toString(),stock_edit.getText().toString(),stock_edit.getText().toString(),idx,sortIdx,"true");
                    if (adapter != null) adapter.notifyDataSetChanged();
                    // The spinner is stopped as soon as the request has been sent, not when its
                    // reply arrives.
                    pullRefreshLayout.setRefreshing(false);
                }else {
                    pageStoctData.clear();
                    pagenumber=0;
                    getStockDataList(""+(pagenumber+1),stock_edit.getText().toString(),stock_edit.getText().toString(),stock_edit.getText().toString(),stock_edit.getText().toString(),idx,sortIdx,"false");
                    if (adapter != null) adapter.notifyDataSetChanged();
                    pullRefreshLayout.setRefreshing(false);
                }
            }
        },1000);
    }


    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Loads the next page once scrolling stops with the last row on screen. For example, with
        // 15 rows loaded it fires when the last visible position is 14. Nothing blocks repeats, so
        // each stop at the bottom sends another request.
        if(scrollState==SCROLL_STATE_IDLE && mListView.getLastVisiblePosition()== pageStoctData.size()-1){
            if(checkbox_data.isChecked()){
                getStockDataList(""+(pagenumber+1),stock_edit.getText().toString(),stock_edit.getText().toString(),stock_edit.getText().toString(),stock_edit.getText().toString(),idx,sortIdx,"true");
            }else {
                getStockDataList(""+(pagenumber+1),stock_edit.getText().toString(),stock_edit.getText().toString(),stock_edit.getText().toString(),stock_edit.getText().toString(),idx,sortIdx,"false");
            }

        }
    }

    /**
     * Required by OnScrollListener. Paging is handled in onScrollStateChanged instead.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    //点击跳转到详情界面
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        // The position indexes straight into pageStoctData, which the adapter displays directly.
        JSONObject  obj = (JSONObject) pageStoctData.get(position);
        String idx = (String) obj.get("idx");
        // this.idx is needed because the local idx above holds the clicked row's own idx.
        String stmIdx = this.idx;
        intent.putExtra("idx",idx);
        // The detail screen receives the chosen warehouse (null for all) under the key "stmIdx".
        intent.putExtra("stmIdx",stmIdx);
        intent.setClass(StockActivity.this,StockDetailActivity.class);
        startActivity(intent);
    }

    //是否显示零库存
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Either state restarts from page 1 with notShowZero set to match the checkbox. The search
        // text and both filters are kept.
        if(isChecked){
            pageStoctData.clear();
            pagenumber=0;
            getStockDataList(""+(pagenumber+1),stock_edit.getText().toString(),stock_edit.getText().toString(),stock_edit.getText().toString(),stock_edit.getText().toString(),idx,sortIdx,"true");
            if (adapter != null) adapter.notifyDataSetChanged();
        }else {
            pagenumber = 0;
            pageStoctData.clear();
            getStockDataList(""+(pagenumber+1),stock_edit.getText().toString(),stock_edit.getText().toString(),stock_edit.getText().toString(),stock_edit.getText().toString(),idx,sortIdx,"false");
            if (adapter != null) adapter.notifyDataSetChanged();
        }

    }



}
