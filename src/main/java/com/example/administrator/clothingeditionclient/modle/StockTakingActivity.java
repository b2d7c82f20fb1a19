/*
 * Lists stock-taking bills page by page, filtered by date range, warehouse idx and bill-number
 * text, with pull-to-refresh, load-more on scroll, search, date pickers, warehouse selection and
 * an add button. Every load goes through getStockTakingList, which tags the request with a new
 * requestNo, drops replies that are no longer the latest and posts the rest to mHandler with the
 * action type in arg1. The handler clears pageStockTaking on a reset reply, appends new rows and
 * counts pages in pagenumber, so the next load-more asks for pagenumber + 1. Tapping a row opens
 * its detail with the bill idx and cost-price permission.
 */
package com.example.administrator.clothingeditionclient.modle;

import android.app.DatePickerDialog;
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
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baoyz.widget.PullRefreshLayout;
import com.example.administrator.clothingeditionclient.R;
import com.example.administrator.clothingeditionclient.adapter.StockTakingAdapter;
import com.example.administrator.clothingeditionclient.entity.UserContext;
import com.example.administrator.clothingeditionclient.utils.Cst;
import com.example.administrator.clothingeditionclient.utils.IconFontTextView;
import com.example.administrator.clothingeditionclient.utils.ToastUntil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;

public class StockTakingActivity extends AppCompatActivity implements View.OnClickListener ,PullRefreshLayout.OnRefreshListener ,AbsListView.OnScrollListener ,AdapterView.OnItemClickListener{

    private PullRefreshLayout pullRefreshLayout;//下拉刷新控件
    /**
     * These fields hold dates as year-month-day text, which onClick splits on '-' to seed the
     * pickers.
     */
    private EditText more_begin, more_end;
    private EditText stocktaking_edit;
    private IconFontTextView retun_homeView;
    private ListView mListView;
    private StockTakingAdapter adapter;
    /**
     * Count of pages already loaded; every request asks for page pagenumber + 1, so 0 means the
     * next request fetches page 1.
     */
    private volatile int pagenumber = 0;//查询列表的页数
    private String idx = "";//仓库idx-->用户选择仓库默认是""->查看所有仓库
    /**
     * Both dates are replaced by fillData during onCreate, before the first request is sent.
     */
    private String beginDate = Cst.getToday();//查询列表的开始日期
    private String endDate = Cst.getMingTianday();//查询列表的结束日期
    /**
     * Sent as pageSize with every list request.
     */
    private int pagesize = 15;//每页数量
    /**
     * Backing list of the adapter and the source for onItemClick and the scroll-end check; the
     * handler and reset paths change it in place.
     */
    private JSONArray pageStockTaking = new JSONArray();//----------封装在JSONArray里面
    private InputMethodManager imeManager;
    private String Code;
    /**
     * Set only when the price-power check succeeds, and forwarded to the detail screen on item
     * click.
     */
    private boolean pricePower = false;//判断权限
    /** 最近一次请求的序号，较早请求的回复不再显示 */
    private volatile int requestNo;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.databos_stocktaking_view);
        getPricePower();//判断查看价格权限
        // initView must run before fillData, which reads more_begin, more_end and
        // stocktaking_edit; imeManager must be set before the search key listener can fire.
        initView();//##初始化控件
        fillData();//##获取盘点列表
        imeManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);//输入法管理

        search();

    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK){
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }


    //##初始化控件
    private void initView(){

        pullRefreshLayout = (PullRefreshLayout) findViewById(R.id.pullRefreshLayout);
        //设置刷新状态
        pullRefreshLayout.setRefreshing(true);
        //加载下拉颜色~~~~
        pullRefreshLayout.setColorSchemeColors(Color.parseColor("#0047ab"));
        //下拉添加测量~~~~
        pullRefreshLayout.measure(0, 0);
        //对刷新的监听
        pullRefreshLayout.setOnRefreshListener(this);

        Button stocktaking_all = (Button) findViewById(R.id.stacktaking_all);//仓库选择按钮
        IconFontTextView stocktaking_add = (IconFontTextView) findViewById(R.id.stocktaking_add);//添加盘点列表按钮
        retun_homeView = (IconFontTextView) findViewById(R.id.retun_homeView);//返回主界面
        stocktaking_edit = (EditText) findViewById(R.id.stocktaking_edit);//输入查询单据
        more_begin = (EditText) findViewById(R.id.more_begin);//开始日期
        more_begin.setOnClickListener(this);
        more_end = (EditText) findViewById(R.id.more_end);//结束日期
        more_end.setOnClickListener(this);

        stocktaking_all.setOnClickListener(this);//仓库选择监听
        stocktaking_add.setOnClickListener(this);//添加盘点单监听
        retun_homeView.setOnClickListener(this);//返回主界面监听

        mListView = (ListView) findViewById(R.id.lv_stocktaking_list);//盘点单列表

        //##给listView列表设置滑动监听
        mListView.setOnScrollListener(this);
        //##给ListView设置 布局监听
        mListView.setOnItemClickListener(this);

    }

    private void getPricePower() {//判断查看价格权限
        MyHttpUtils.checkPricePowerAuth(getApplicationContext(), Cst.Item.STOCK_TAKING, new MyHttpUtils.MyCallBack2() {
            @Override
            public void onSuccess(ResponseInfo<Object> objectResponseInfo) {
                // Only success is handled here, so otherwise pricePower keeps its false default.
                pricePower = true;
            }
        });
    }

    /**
     *搜索框的监听
     */
    private void search() {
        stocktaking_edit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down of Enter searches, so the matching key-up does not send a
                // second request.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (imeManager.isActive()) {
                        imeManager.hideSoftInputFromWindow(stocktaking_edit.getApplicationWindowToken(), 0);
                        // 隐藏键盘
                    }
                    // Old rows are cleared at once so the list empties while the search is in
                    // flight.
                    pageStockTaking.clear();
                    if (adapter != null) adapter.notifyDataSetChanged();
                    pagenumber = 0;
                    // The typed text goes out as billNumber together with the current dates and
                    // warehouse.
                    getStockTakingList(beginDate, endDate, (pagenumber + 1) + "", idx, stocktaking_edit.getText().toString(), Cst.ActionType.reset);
                }
                // Returning false lets the Enter key continue to the EditText's normal handling.
                return false;
            }
        });
    }

    /**
     * Restores the default filters (all warehouses, dates from Cst.getLastMonth to Cst.getTuday)
     * and loads page 1; used at startup and after returning from the add screen.
     */
    private void fillData() {

        pageStockTaking.clear();
        if (adapter != null) adapter.notifyDataSetChanged();
        pagenumber = 0;
        // An empty warehouse idx means all warehouses, matching the button text set next.
        idx = "";
        ((Button) findViewById(R.id.stacktaking_all)).setText("全部仓库");
        beginDate = Cst.getLastMonth();
        endDate = Cst.getTuday();
        more_begin.setText(beginDate);
        more_end.setText(endDate);
        //###获取盘点列表
        new Thread() {
            @Override
            public void run() {
                super.run();
                // Runs on a new thread; the reply still reaches the views only through mHandler.
                getStockTakingList(beginDate, endDate, (pagenumber + 1) + "", idx, stocktaking_edit.getText().toString(), Cst.ActionType.reset);
            }
        }.start();
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.more_begin:
                final EditText begin = (EditText) v;
                String text3 = begin.getText().toString();
                DatePickerDialog.OnDateSetListener listener1 = new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear,
                                          int dayOfMonth) {
                        String format;
                        // DatePicker months count from 0, hence + 1; parts get no zero padding, so
                        // month index 2 and day 5 end in -3-5.
                        format = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
                        begin.setText(format);
                        beginDate = format;
                        // Only the page counter is reset here; old rows stay until mHandler clears
                        // them on the reset reply.
                        pagenumber = 0;
                        getStockTakingList(beginDate, endDate, (pagenumber + 1) + "", idx, stocktaking_edit.getText().toString(), Cst.ActionType.reset);
                    }
                };
                DatePickerDialog dialog1 = null;
                // An empty field opens the dialog at a fixed default; otherwise the text is split
                // on '-' into year, month and day.
                if ("".equals(text3)) {
                    dialog1 = new DatePickerDialog(StockTakingActivity.this, listener1, 2013, 2, 1);
                } else {
                    // The month part is lowered by 1 for the dialog's 0-based months; text without
                    // three numeric parts makes parseInt or the array index throw.
                    dialog1 = new DatePickerDialog(StockTakingActivity.this, listener1, Integer.parseInt(text3.split("-")[0]), Integer.parseInt(text3.split("-")[1]) - 1, Integer.parseInt(text3.split("-")[2]));
                }
                dialog1.show();
                break;
            case R.id.more_end:
                final EditText end = (EditText) v;
                String text2 = end.getText().toString();
                DatePickerDialog.OnDateSetListener listener2 = new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear,
                                          int dayOfMonth) {
                        String format;
                        // Same text format as the begin date, and the same reset reload.
                        format = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
                        end.setText(format);
                        endDate = format;
                        pagenumber = 0;
                        getStockTakingList(beginDate, endDate, (pagenumber + 1) + "", idx, stocktaking_edit.getText().toString(), Cst.ActionType.reset);

                    }
                };
                DatePickerDialog dialog2 = null;
                if ("".equals(text2)) {
                    dialog2 = new DatePickerDialog(StockTakingActivity.this, listener2, 2013, 2, 1);
                } else {
                    dialog2 = new DatePickerDialog(StockTakingActivity.this, listener2, Integer.parseInt(text2.split("-")[0]), Integer.parseInt(text2.split("-")[1]) - 1, Integer.parseInt(text2.split("-")[2]));
                }
                dialog2.show();
                break;
            case R.id.retun_homeView://返回主界面
                finish();
                break;
            case R.id.stacktaking_all://进入选择仓库
                intent.setClass(StockTakingActivity.this,WareHouseActivity.class);
                // Request code 0; onActivityResult reacts to the result code the warehouse screen
                // sets, not to this request code.
                startActivityForResult(intent, 0);
                break;
            case R.id.stocktaking_add://进入添加盘点单界面
                // The add screen opens only after the server confirms the add permission for stock
                // taking.
                MyHttpUtils.checkAuth(StockTakingActivity.this, Cst.Item.STOCK_TAKING, Cst.Auth.ADD_AUTH, new MyHttpUtils.MyCallBack2() {
                    @Override
                    public void onSuccess(ResponseInfo<Object> objectResponseInfo) {
                        Intent intent = new Intent();
                        intent.setClass(StockTakingActivity.this,StockTakingItemAddActivity.class);
                        startActivityForResult(intent, 1);
                    }
                });//检查添加权限


        }
    }

    @Override
    protected void onActivityResult(int requstCode, int resultCode, Intent data) {
        super.onActivityResult(requstCode, resultCode, data);
        // Nothing happens when a child screen returns without an Intent.
        if (data != null) {
            // Dispatch is on resultCode: 0 carries a chosen warehouse idx and name, 1 asks for a
            // full reload.
            switch (resultCode) {
                case 0:
                    pagenumber = 0;
                    String StmIdx = data.getStringExtra("idx");
                    idx = StmIdx;
                    String StmNam = data.getStringExtra("stmNam");
                    Button stacktaking_all = (Button) findViewById(R.id.stacktaking_all);
                    stacktaking_all.setText(StmNam);
                    // Dates and search text are kept; only the warehouse changes.
                    getStockTakingList(beginDate, endDate, (pagenumber + 1) + "", idx, stocktaking_edit.getText().toString(), Cst.ActionType.reset);
                    break;
                case 1:
                    // fillData also resets the warehouse back to all warehouses and the dates to
                    // their defaults.
                    fillData();//返回刷新数据
                    break;
            }
        }
    }

    /**
     * 发送请求
     * @param beginDate 开始时间
     * @param endDate 结束时间
     * @param pagenumber 第几页
     * @param idx  仓库idx
     * @param stocktk_Code 输入查询搜索
     * @param actionType 响应行为
     */
    private void getStockTakingList(String beginDate, String endDate, String pagenumber, String idx, String stocktk_Code, int actionType) {
        MyHttpUtils http = new MyHttpUtils();
        String url = Cst.SERVER_URL + "/api/stocktaking/items2.json";
        RequestParams requestParams = new RequestParams();
        requestParams.addQueryStringParameter("beginDate", beginDate);
        requestParams.addQueryStringParameter("endDate", endDate);
        requestParams.addQueryStringParameter("stmIdx", idx);
        requestParams.addQueryStringParameter("billNumber", stocktk_Code);
        requestParams.addQueryStringParameter("page", pagenumber);
        requestParams.addQueryStringParameter("pageSize", pagesize + "");
        requestParams.addHeader("x-access-token", UserContext.getUserContext().token);
        // Each call takes a new sequence number; both callbacks compare it with requestNo, so once
        // a newer request is sent, this one's success and failure are ignored.
        final int no = ++requestNo;
        http.send(url, requestParams, new MyHttpUtils.MyCallBack() {
            @Override
            public void onSuccess(ResponseInfo<Object> objectResponseInfo) {
                if (no != requestNo) return;
                JSONObject result = JSON.parseObject(objectResponseInfo.result.toString());
                JSONObject wsResult = (JSONObject) result.get("WSResult");
                // Expected reply: WSResult.result is an array of bill objects.
                JSONArray json = (JSONArray) wsResult.get("result");
                // A null or empty page becomes a -2 message that still carries actionType, so a
                // reset with no matches still clears the list.
                if (json != null && json.size() > 0) {
                    Message msg = new Message();
                    msg.what = 1;
                    msg.obj = json;
                    msg.arg1 = actionType;
                    mHandler.sendMessage(msg);
                } else {
                    Message msg = new Message();
                    msg.what = -2;
                    msg.arg1 = actionType;
                    mHandler.sendMessage(msg);
                }
            }

            @Override
            public void onFailure(HttpException e, Object o) {
                if (no != requestNo) return;
                // Stops the refresh spinner, which is otherwise stopped only in mHandler.
                pullRefreshLayout.setRefreshing(false);
                ToastUntil.showMyToast(Toast.makeText(StockTakingActivity.this, "失败", Toast.LENGTH_SHORT), 600);
            }
        });
    }

    @Override
    public void onRefresh() {
        // The reload runs 3000 ms after the pull gesture, and the spinner stays on until its reply
        // arrives.
        pullRefreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                pageStockTaking.clear();
                if (adapter != null) adapter.notifyDataSetChanged();
                pagenumber = 0;
                getStockTakingList(beginDate, endDate, (pagenumber + 1) + "", idx, stocktaking_edit.getText().toString(), Cst.ActionType.reset);
            }
        }, 3000);
    }
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Load-more fires when scrolling stops with the last data row visible; with 15 rows loaded
        // that is position 14.
        if (scrollState == SCROLL_STATE_IDLE && mListView.getLastVisiblePosition() == pageStockTaking.size() - 1) {
            // Append keeps the current rows and asks for the next page, for example page 3 when
            // pagenumber is 2.
            getStockTakingList(beginDate, endDate, (pagenumber + 1) + "", idx, stocktaking_edit.getText().toString(), Cst.ActionType.append);
        }
    }
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }



    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Clearing on reset happens here when the reply arrives, not when the request is sent.
            // Only the latest request's reply gets here, so pages of older requests do not mix in.
            if (adapter == null) {
                // The adapter is created by the first delivered reply, over pageStockTaking.
                adapter = new StockTakingAdapter(pageStockTaking, StockTakingActivity.this);
                mListView.setAdapter(adapter);
            }
            // A reset reply starts from page 0 again, whether it carries data or is empty.
            if (Cst.ActionType.reset == msg.arg1) {
                pagenumber = 0;
                pageStockTaking.clear();
            }
            if (msg.what == 1) {
                JSONArray jsonObject = (JSONArray) msg.obj;
                if (jsonObject != null && jsonObject.size() > 0) {
                    // Only non-empty pages are counted: a reset reply with rows leaves pagenumber
                    // at 1, so the next load-more asks for page 2.
                    pagenumber++;
                    pageStockTaking.addAll(jsonObject);
                }
                adapter.notifyDataSetChanged();
                pullRefreshLayout.setRefreshing(false);
            }
            // An empty page refreshes the list and stops the spinner; pagenumber is unchanged, so
            // a later load-more asks for the same page again.
            if (msg.what == -2) {
                adapter.notifyDataSetChanged();
                pullRefreshLayout.setRefreshing(false);
                ToastUntil.showMyToast(Toast.makeText(StockTakingActivity.this, "无更多数据", Toast.LENGTH_SHORT), 600);
            }

        }

    };

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        // The position indexes pageStockTaking directly, since no header rows are added to this
        // list here.
        JSONObject jsonObject = (JSONObject) pageStockTaking.get(position);
        String idx = (String) jsonObject.get("idx");
        intent.putExtra("idx",idx);//单据的idx
        // Whatever pricePower holds at the moment of the tap is passed on.
        intent.putExtra("pricePower",pricePower);//成本价权限
        intent.setClass(StockTakingActivity.this,StockTakingDetailActivity.class);
        startActivity(intent);
    }


}
