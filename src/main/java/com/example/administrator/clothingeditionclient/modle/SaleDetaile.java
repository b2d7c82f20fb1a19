/*
 * An activity that shows paged sales-detail rows fetched from the server, filtered by begin date,
 * end date, the "idx" extra sent as provideridx, and the search box text sent as goodcode. Rows
 * collect in one shared JSONArray that backs the list adapter. Changing a date, pressing Enter in
 * the search box, or pulling to refresh clears the rows, resets the page counter and requests page
 * 1. Stopping the scroll at the last row requests the next page. Each request gets a number, and
 * only the reply to the newest request is handled. Replies reach mHandler, which appends the page
 * and advances the counter.
 */
package com.example.administrator.clothingeditionclient.modle;

import android.app.DatePickerDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baoyz.widget.PullRefreshLayout;
import com.example.administrator.clothingeditionclient.R;
import com.example.administrator.clothingeditionclient.adapter.SalesQueryDetailAdapter;
import com.example.administrator.clothingeditionclient.entity.UserContext;
import com.example.administrator.clothingeditionclient.utils.Cst;
import com.example.administrator.clothingeditionclient.utils.IconFontTextView;
import com.example.administrator.clothingeditionclient.utils.ToastUntil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;

public class SaleDetaile extends AppCompatActivity implements PullRefreshLayout.OnRefreshListener, AbsListView.OnScrollListener {

    /**
     * Number of non-empty pages appended so far. Every request asks for pagenumber+1, so 0 means
     * page 1 comes next. Only mHandler's case 1 increments it.
     */
    private volatile int pagenumber = 0;
    private String beginDate;
    private String endDate;
    private  String provideridx = "";
    @BindView(R.id.sales_edit)
    EditText sales_edit;
    /**
     * Sent as pageSize on every request.
     */
    private int pagesize = 15;
    /**
     * Read from the intent and handed to the adapter when mHandler first creates it.
     */
    private boolean pricePower;
    @BindView(R.id.more_begin)
    EditText more_begin;
    @BindView(R.id.retun_sales_detail_homeView)
    IconFontTextView retun_sales_detail_homeView;

    private InputMethodManager imeManager;

    /**
     * Opens a date dialog for either date field, or closes the screen for the return icon.
     */
    @OnClick(value = {R.id.more_begin,R.id.more_end,R.id.retun_sales_detail_homeView})
    public void onClick(View v){
        switch (v.getId()){
            case R.id.more_begin:
                final EditText view = (EditText) v;
                String date = view.getText().toString();
                // DatePicker months count from 0, so month 0 is written as "1". The text is not
                // zero-padded, so month index 2 with day 5 is written as "-3-5".
                final DatePickerDialog.OnDateSetListener datelistener = new DatePickerDialog.OnDateSetListener() {
                    public void onDateSet(DatePicker dp, int year, int month,
                                          int dayOfMonth) {
                        String date = year + "-" + (month + 1) + "-" + dayOfMonth;
                        view.setText(date);
                        // Clearing the rows and setting the counter to 0 before the request makes
                        // the new range start again at page 1 instead of appending to the old
                        // results.
                        pageSalesQueryDetail.clear();
                        if (adapter != null) adapter.notifyDataSetChanged();
                        pagenumber = 0;
                        beginDate = date;
                        getpageSalesQueryDetail(beginDate, endDate, (pagenumber+1) + "",provideridx,sales_edit.getText().toString());
                    }
                };
                DatePickerDialog dpd = null;
                // An empty field opens the dialog at a fixed default. Otherwise the text must hold
                // three dash-separated integers, or the parse throws. The month is lowered by 1 to
                // match the dialog's zero-based months.
                if("".equals(date)) {
                    dpd = new DatePickerDialog(this, datelistener, 2013, 2, 1);
                }else{
                    String[] str = date.split("-");
                    dpd = new DatePickerDialog(this, datelistener, Integer.parseInt(str[0]), Integer.parseInt(str[1]) - 1, Integer.parseInt(str[2]));
                }
                dpd.show();

                break;
            case R.id.more_end:
                final EditText view2 = (EditText) v;
                String date2 = view2.getText().toString();
                final DatePickerDialog.OnDateSetListener datelistener2 = new DatePickerDialog.OnDateSetListener() {
                    public void onDateSet(DatePicker dp, int year, int month,
                                          int dayOfMonth) {
                        String date = year + "-" + (month + 1) + "-" + dayOfMonth;
                        view2.setText(date);
                        // Same reset-and-reload path as the begin date, but endDate is stored
                        // before the list is cleared. Both dates are sent either way.
                        endDate = date;
                        pageSalesQueryDetail.clear();
                        if (adapter != null) adapter.notifyDataSetChanged();
                        pagenumber = 0;
                        getpageSalesQueryDetail(beginDate, endDate, (pagenumber+1) + "",provideridx,sales_edit.getText().toString());
                    }
                };
                DatePickerDialog dpd2 = null;
                if("".equals(date2)) {
                    dpd2 = new DatePickerDialog(this, datelistener2, 2013, 2, 1);
                }else{
                    String[] str = date2.split("-");
                    dpd2 = new DatePickerDialog(this, datelistener2, Integer.parseInt(str[0]), Integer.parseInt(str[1]) - 1, Integer.parseInt(str[2]));
                }
                dpd2.show();
                break;
            case R.id.retun_sales_detail_homeView:
                finish();
                break;


        }
    }

    @BindView(R.id.pullRefreshLayout)
    PullRefreshLayout pullRefreshLayout;
    @BindView(R.id.sales_detail_listview)
    ListView mListView;
    private SalesQueryDetailAdapter adapter;
    /** 最近一次请求的序号，较早请求的回复不再显示 */
    private volatile int requestNo;
    @BindView(R.id.more_end)
    EditText more_end;
    /**
     * Shared backing list. The adapter receives this same instance, so it is only cleared or
     * appended in place, and each change is followed by notifyDataSetChanged.
     */
    private JSONArray pageSalesQueryDetail = new JSONArray();
    /**
     * Built with no Looper argument, so it handles messages on the thread that created the
     * activity. what 1 carries a non-empty page, and what -2 means the page was null or empty.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                   // The adapter is created on the first reply of either kind, wrapping the shared
                   // array and pricePower.
                   if (adapter == null) {
                        adapter = new SalesQueryDetailAdapter(pageSalesQueryDetail,SaleDetaile.this,pricePower);
                        mListView.setAdapter(adapter);
                    }
                    JSONArray array = (JSONArray)msg.obj;
                    if(array != null && array.size() >0) {
                        // The counter moves only when rows arrive, so after an empty page the next
                        // load-more asks for the same page again.
                        pagenumber  ++;
                        pageSalesQueryDetail.addAll(array);
                    }
                    adapter.notifyDataSetChanged();
                    pullRefreshLayout.setRefreshing(false);
                    break;
                case -2:
                    if (adapter == null) {
                        adapter = new SalesQueryDetailAdapter(pageSalesQueryDetail,SaleDetaile.this,pricePower);
                        mListView.setAdapter(adapter);
                    }
                    adapter.notifyDataSetChanged();
                    pullRefreshLayout.setRefreshing(false);
                    ToastUntil.showMyToast(Toast.makeText(SaleDetaile.this,"无更多数据", Toast.LENGTH_SHORT), 700);
                    break;
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();//隐藏标题
        setContentView(R.layout.databos_sales_query_detail);
        ButterKnife.bind(this);
        // initView starts the spinner and attaches the listeners before fillData sends the first
        // request.
        initView();
        fillData();
        imeManager = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
        search();

    }
    // 响应手机返回键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the activity and still passes the event to the superclass.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                finish();
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void initView(){
        // 设置下拉进度的颜色
        pullRefreshLayout.setColorSchemeColors(Color.parseColor("#0047ab"));
        pullRefreshLayout.measure(0,0);//手动测量一次
        // 设置下拉刷新监听器
        pullRefreshLayout.setRefreshing(true);
        pullRefreshLayout.setOnRefreshListener(this);

        // Drives load-more through onScrollStateChanged.
        mListView.setOnScrollListener(this);
    }

    private void fillData(){
        pageSalesQueryDetail.clear();
        if (adapter != null) adapter.notifyDataSetChanged();
        pagenumber = 0;
        // A missing extra falls back to Cst.getLastMonth or Cst.getTuday. The chosen values are
        // also shown in the two date fields.
        beginDate = getIntent().getStringExtra("beginDate") ==null?Cst.getLastMonth():getIntent().getStringExtra("beginDate");
        endDate = getIntent().getStringExtra("endDate") == null?Cst.getTuday():getIntent().getStringExtra("endDate");
        more_begin.setText(beginDate);
        more_end.setText(endDate);


        provideridx = getIntent().getStringExtra("idx");
        pricePower = getIntent().getBooleanExtra("pricePower",false);
        // The first request is sent from a new thread, not from onCreate itself.
        new Thread(){
            @Override
            public void run() {
                getpageSalesQueryDetail(beginDate, endDate, (pagenumber+1) + "",provideridx,sales_edit.getText().toString());
            }
        }.start();
    }



    private void search() {
        sales_edit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down of Enter triggers a search, so one press does not send two
                // requests. Returning false lets the field keep handling the key.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    if(imeManager.isActive()) {
                        imeManager.hideSoftInputFromWindow(sales_edit.getApplicationWindowToken(), 0);
                    }
                    pageSalesQueryDetail.clear();
                    if (adapter != null) adapter.notifyDataSetChanged();
                    pagenumber = 0;
                    getpageSalesQueryDetail(beginDate, endDate, (pagenumber+1) + "",provideridx,sales_edit.getText().toString());
                }
                return false;
            }
        });
    }
    /**
     * Sends the query to the sales-detail endpoint with the dates, provideridx, goodcode, page and
     * page size as query parameters, and the user's token in the x-access-token header.
     */
    private void getpageSalesQueryDetail(String beginDate,String endDate,String pagenumber,String provideridx,String goodCode){
        MyHttpUtils httpUtils = new MyHttpUtils();
        final  String myUrl = Cst.SERVER_URL + "/api/arap/salesquery/details.json";
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("beginDate",beginDate);
        params.addQueryStringParameter("endDate",endDate);
        params.addQueryStringParameter("provideridx",provideridx);
        params.addQueryStringParameter("goodcode",goodCode);
        params.addQueryStringParameter("page",pagenumber);
        params.addQueryStringParameter("pageSize",pagesize + "");
        params.addHeader("x-access-token", UserContext.getUserContext().token);
        // The number is captured per request. If request 3 is sent and then request 4, a late
        // reply to 3 sees no=3 but requestNo=4 and is dropped.
        final int no = ++requestNo;
        httpUtils.send(myUrl,params, new MyHttpUtils.MyCallBack() {
            @Override
            public void onSuccess(ResponseInfo<Object> info) {
                if (no != requestNo) return;
                // The body must hold a WSResult object whose result field is a JSON array.
                JSONObject json = JSON.parseObject(info.result.toString());
                JSONArray array = (JSONArray) ((JSONObject)json.get("WSResult")).get("result");
                // A null or empty array becomes message -2, which shows the no-more-data toast.
                if(array != null && array.size() >0) {
                    Message msg = new Message();
                    msg.what = 1;
                    msg.obj = array;
                    mHandler.sendMessage(msg);
                }else{
                    Message msg = new Message();
                    msg.what = -2;
                    msg.obj = array;
                    mHandler.sendMessage(msg);
                }
            }

            @Override
            public void onFailure(HttpException error, Object msg) {
                // A failure from an older request is ignored so it cannot stop the spinner of a
                // newer one.
                if (no != requestNo) return;
                pullRefreshLayout.setRefreshing(false);
                // On failure nothing is appended and the refresh spinner is stopped.
                ToastUntil.showMyToast(Toast.makeText(SaleDetaile.this,"失败", Toast.LENGTH_SHORT), 700);
            }
        });

    }

    /**
     * The reload is posted to run after 3000 ms. It reads idx and pricePower again from the
     * intent, resets the list, and requests page 1. It stops the spinner right after sending,
     * without waiting for the reply.
     */
    @Override
    public void onRefresh() {
        // 刷新任务
        Runnable refreshwork = new Runnable() {
            @Override
            public void run() {
                //下拉刷新
                pageSalesQueryDetail.clear();
                if (adapter != null) adapter.notifyDataSetChanged();
                pagenumber = 0;
                provideridx = getIntent().getStringExtra("idx");
                pricePower = getIntent().getBooleanExtra("pricePower",false);
                getpageSalesQueryDetail(beginDate, endDate, (pagenumber+1) + "",provideridx,sales_edit.getText().toString());
                pullRefreshLayout.setRefreshing(false);
            }
        };
        pullRefreshLayout.postDelayed(refreshwork, 3000);
    }

    /**
     * Load-more fires when scrolling stops and the last visible position is the last index of the
     * shared array; with 15 rows that index is 14.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // 加载的任务
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                && mListView.getLastVisiblePosition() ==  pageSalesQueryDetail.size() - 1) {
            //当停止滚动并且处于底部的时候
            //加载更多功能的代码
           getpageSalesQueryDetail(beginDate, endDate, (pagenumber+1) + "",provideridx,sales_edit.getText().toString());
        }
    }

    /**
     * Required by AbsListView.OnScrollListener; nothing happens during scrolling.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }




}
