/*
 * Shows a paged list of order report detail rows fetched from the server for one provider (idx)
 * and a date range, filtered by the search box text. The query state lives in fields: the dates,
 * idx, and pagenumber, which counts the pages already appended to pageOrderReportDetail. Every new
 * query (on start, a date pick, Enter in the search box, or pull-to-refresh) clears the rows,
 * resets pagenumber to 0 and asks for page 1. Scrolling to the last row asks for page
 * pagenumber+1. getOrderReportDetailList sends the request and passes a successful reply to
 * mHandler, which creates the adapter on first use, appends the rows and stops the spinner.
 */
package com.example.administrator.clothingeditionclient.modle;

import android.app.DatePickerDialog;
import android.content.Context;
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
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baoyz.widget.PullRefreshLayout;
import com.example.administrator.clothingeditionclient.R;
import com.example.administrator.clothingeditionclient.adapter.OrderReportDetailAdapter;
import com.example.administrator.clothingeditionclient.entity.UserContext;
import com.example.administrator.clothingeditionclient.utils.Cst;
import com.example.administrator.clothingeditionclient.utils.IconFontTextView;
import com.example.administrator.clothingeditionclient.utils.ToastUntil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;

public class OrderReportDetailActivity extends AppCompatActivity implements PullRefreshLayout.OnRefreshListener,AbsListView.OnScrollListener {

    @BindView(R.id.pullRefreshLayout)
    PullRefreshLayout pullRefreshLayout;
    @BindView(R.id.ordert_listview)
    ListView mListView;
    @BindView(R.id.more_begin)
    EditText more_begin;
    @BindView(R.id.more_end)
    EditText more_end;
    @BindView(R.id.ordert_edit)
    EditText ordert_edit;
    @BindView(R.id.retun_ordert_homeView)
    IconFontTextView retun_ordert_homeView;
    private OrderReportDetailAdapter adapter;
    /** 最近一次请求的序号，较早请求的回复不再显示 */
    private volatile int requestNo;
    /**
     * Pages already appended to the list. Requests always ask for pagenumber + 1, and only
     * mHandler's case 1 advances it, once rows have actually arrived.
     */
    private volatile int pagenumber = 0;
    private String beginDate;
    private String endDate;
    /**
     * Sent to the server as provideridx. It is read again from the "idx" intent extra in fillData
     * and onRefresh.
     */
    private String idx = "";
    /**
     * Sent as pageSize, so a full page holds 15 rows.
     */
    private int pagesize = 15;
    private InputMethodManager imeManager;
    /**
     * Taken from the "pricePower" intent extra (false if absent) and handed to the adapter when it
     * is created.
     */
    private boolean pricePower;
    /**
     * Rows of every loaded page in order, handed to the adapter. It is cleared before each new
     * query and appended to in mHandler.
     */
    private JSONArray pageOrderReportDetail = new JSONArray();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.databos_order_report_detail);
        // Binding must come before initView and fillData, because both use the bound views.
        ButterKnife.bind(this);
        initView();
        fillData();
        imeManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Installs the Enter-key search listener. imeManager is set just above because only that
        // listener uses it.
        search();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the screen here, and the event still goes to the superclass.
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    private void initView() {
        pullRefreshLayout.setColorSchemeColors(Color.parseColor("#0047ab"));
        pullRefreshLayout.measure(0, 0);
        // The spinner is shown at once because fillData starts the first load right away; mHandler
        // or onFailure turns it off.
        pullRefreshLayout.setRefreshing(true);
        pullRefreshLayout.setOnRefreshListener(this);
        mListView.setOnScrollListener(this);
    }

    /**
     * Starts the first query. The dates come from the intent extras, falling back to
     * Cst.getLastMonth() and Cst.getTuday(), and are echoed into the two date fields.
     */
    private void fillData() {
        pageOrderReportDetail.clear();
        if (adapter != null) adapter.notifyDataSetChanged();
        pagenumber = 0;
        beginDate=getIntent().getStringExtra("beginDate") == null ? Cst.getLastMonth() : getIntent().getStringExtra("beginDate");
        endDate=getIntent().getStringExtra("endDate") == null ? Cst.getTuday() : getIntent().getStringExtra("endDate");
        more_begin.setText(beginDate);
        more_end.setText(endDate);
        pricePower=getIntent().getBooleanExtra("pricePower",false);
        idx=getIntent().getStringExtra("idx");
        // The request is started from a separate thread, and successful replies come back to the
        // UI through mHandler.
        new Thread() {
            @Override
            public void run() {
                // The same search text is sent as both goodcode and goodname, so one box searches
                // either field.
                getOrderReportDetailList(beginDate,endDate,(pagenumber + 1) + "",idx,ordert_edit.getText().toString(),ordert_edit.getText().toString());
            }
        }.start();
    }

    /**
     * Runs a fresh page-1 query when Enter is pressed in the search box, hiding the keyboard
     * first.
     */
    private void search(){
        ordert_edit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the ACTION_DOWN of Enter counts, so one key press starts one query rather
                // than two.
                if (keyCode == KeyEvent.KEYCODE_ENTER
                        && event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (imeManager.isActive()) {
                        imeManager.hideSoftInputFromWindow(ordert_edit.getApplicationWindowToken(), 0);
                    }
                    pageOrderReportDetail.clear();
                    if (adapter != null) adapter.notifyDataSetChanged();
                    pagenumber = 0;
                    getOrderReportDetailList(beginDate,endDate,(pagenumber + 1) + "",idx,ordert_edit.getText().toString(),ordert_edit.getText().toString());
                }
                // Returning false lets the EditText handle the key as well.
                return false;
            }
        });
    }

    /**
     * Click target for the two date fields and the back icon. Each date field opens a picker whose
     * choice replaces that bound and restarts the query from page 1.
     */
    public void onClickData(final View view){
        switch (view.getId()) {
            case R.id.retun_ordert_homeView:
                finish();
                break;
            case R.id.more_begin:
                EditText et = (EditText) view;
                String str = et.getText().toString();
                DatePickerDialog datePicker;
                DatePickerDialog.OnDateSetListener listener=new DatePickerDialog.OnDateSetListener() {
                    public void onDateSet(DatePicker picker, int year, int monthOfYear,
                                          int dayOfMonth) {
                        // DatePicker months are zero-based, so monthOfYear 2 with dayOfMonth 5
                        // gives "-3-5" after the year, with no zero padding.
                        String time = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
                        ((EditText) view).setText(time);
                        pageOrderReportDetail.clear();
                        if (adapter != null) adapter.notifyDataSetChanged();
                        pagenumber = 0;
                        beginDate=time;
                        getOrderReportDetailList(beginDate,endDate,(pagenumber + 1) + "",idx,ordert_edit.getText().toString(),ordert_edit.getText().toString());
                    }
                };
                // An empty field opens the picker at a fixed default date.
                if ("".equals(str)) {
                    datePicker = new DatePickerDialog(this, listener, 2013, 2, 1);
                } else {
                    // Expects three dash-separated integers, the form written by the listener
                    // above or given by the intent extras. The month goes back to zero-based for
                    // the picker.
                    int year = Integer.parseInt(str.split("-")[0]);
                    int month = Integer.parseInt(str.split("-")[1]) - 1;
                    int day = Integer.parseInt(str.split("-")[2]);
                    datePicker = new DatePickerDialog(this, listener, year, month, day);
                }
                datePicker.show();
                break;
            case R.id.more_end:
                EditText ets = (EditText) view;
                String strs = ets.getText().toString();
                DatePickerDialog datePickers;
                DatePickerDialog.OnDateSetListener listeners=new DatePickerDialog.OnDateSetListener() {
                    public void onDateSet(DatePicker picker, int year, int monthOfYear,
                                          int dayOfMonth) {
                        String time = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
                        ((EditText) view).setText(time);
                        // Same flow as the begin field, but this updates endDate.
                        endDate=time;
                        pageOrderReportDetail.clear();
                        if (adapter != null) adapter.notifyDataSetChanged();
                        pagenumber = 0;
                        getOrderReportDetailList(beginDate,endDate,(pagenumber + 1) + "",idx,ordert_edit.getText().toString(),ordert_edit.getText().toString());
                    }
                };
                if ("".equals(strs)) {
                    datePickers = new DatePickerDialog(this, listeners, 2013, 2, 1);
                } else {
                    int year = Integer.parseInt(strs.split("-")[0]);
                    int month = Integer.parseInt(strs.split("-")[1]) - 1;
                    int day = Integer.parseInt(strs.split("-")[2]);
                    datePickers = new DatePickerDialog(this, listeners, year, month, day);
                }
                datePickers.show();
                break;
        }
    }

    /**
     * Builds the query parameters plus the user's token header, and sends the request through
     * MyHttpUtils. Its callbacks route the reply to mHandler or show the failure.
     */
    private void getOrderReportDetailList(String beginDate,String endDate, String page,String idx,String goodcode,String goodname) {
        final MyHttpUtils mMyHttpUtils = new MyHttpUtils();
        String url = Cst.SERVER_URL + "/api/arap/orderepor/details.json";
        com.lidroid.xutils.http.RequestParams rp = new com.lidroid.xutils.http.RequestParams();
        rp.addQueryStringParameter("beginDate",beginDate);
        rp.addQueryStringParameter("endDate",endDate);
        rp.addQueryStringParameter("provideridx", idx);
        rp.addQueryStringParameter("goodcode", goodcode);
        rp.addQueryStringParameter("goodname", goodname);
        rp.addQueryStringParameter("page", page);
        rp.addQueryStringParameter("pageSize", pagesize+"");
        rp.addHeader("x-access-token", UserContext.getUserContext().token);
        // Each call takes a new sequence number. If request 3 is followed by request 4, the reply
        // to 3 sees 3 != 4 and is dropped, so an older page cannot mix into a newer query.
        final int no = ++requestNo;
        mMyHttpUtils.send(url, rp, new MyHttpUtils.MyCallBack() {
            @Override
            public void onSuccess(ResponseInfo<Object> resultData) {
                if (no != requestNo) return;
                // The reply is expected to be a JSON object whose "WSResult" object holds a
                // "result" array of rows.
                JSONObject jsonObject = JSON.parseObject(resultData.result.toString());
                JSONObject WSResult = (JSONObject) jsonObject.get("WSResult");
                JSONArray result = (JSONArray) WSResult.get("result");
                // A non-empty array goes out as what 1. A null or empty one goes out as what -2,
                // which means no more data.
                if (result != null && result.size() > 0) {
                    Message msg = new Message();
                    msg.what = 1;
                    msg.obj = result;
                    mHandler.sendMessage(msg);
                } else {
                    Message msg = new Message();
                    msg.what = -2;
                    msg.obj = result;
                    mHandler.sendMessage(msg);
                }
            }
            @Override
            public void onFailure(HttpException error, Object msg) {
                if (no != requestNo) return;
                pullRefreshLayout.setRefreshing(false);
                // A failed request stops the refresh spinner and shows a short toast.
                ToastUntil.showMyToast(Toast.makeText(OrderReportDetailActivity.this,"失败",Toast.LENGTH_SHORT),700);
            }
        });
    }

    /**
     * Created with the no-argument constructor while the activity is built on the main thread, so
     * handleMessage runs on the UI thread and can touch the views.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(final android.os.Message msg) {
            switch (msg.what) {
                case 1:
                    // The adapter is created on the first reply, when pricePower has already been
                    // read from the intent.
                    if (adapter == null) {
                        adapter = new OrderReportDetailAdapter(pageOrderReportDetail, OrderReportDetailActivity.this,pricePower);
                        mListView.setAdapter(adapter);
                    }
                    JSONArray arr = (JSONArray) msg.obj;
                    if (arr != null && arr.size() > 0) {
                        // For example, after two full pages pagenumber is 2 with 30 rows, and the
                        // next scroll asks for page 3.
                        pagenumber++;
                        pageOrderReportDetail.addAll(arr);
                    }
                    adapter.notifyDataSetChanged();
                    pullRefreshLayout.setRefreshing(false);
                    break;
                // No rows came back: the list stays as it is, the spinner stops and a short toast
                // is shown.
                case -2:
                    if (adapter == null) {
                        adapter = new OrderReportDetailAdapter(pageOrderReportDetail, OrderReportDetailActivity.this,pricePower);
                        mListView.setAdapter(adapter);
                    }
                    adapter.notifyDataSetChanged();
                    pullRefreshLayout.setRefreshing(false);
                    ToastUntil.showMyToast(Toast.makeText(OrderReportDetailActivity.this, "无更多数据", Toast.LENGTH_SHORT), 700);
                    break;
            }
        }
    };
    /**
     * After a 3000 ms delay, resets the list and asks for page 1 again. It keeps the current dates
     * and search text, but reloads pricePower and idx from the intent.
     */
    @Override
    public void onRefresh() {
        pullRefreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                pageOrderReportDetail.clear();
                if (adapter != null) adapter.notifyDataSetChanged();
                pagenumber = 0;
                pricePower=getIntent().getBooleanExtra("pricePower",false);
                idx=getIntent().getStringExtra("idx");
                new Thread() {
                    @Override
                    public void run() {
                        getOrderReportDetailList(beginDate,endDate,(pagenumber + 1) + "",idx,ordert_edit.getText().toString(),ordert_edit.getText().toString());
                    }
                }.start();
                // The spinner stops as soon as the request starts, without waiting for the reply.
                pullRefreshLayout.setRefreshing(false);
            }
        }, 3000);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Loads the next page when scrolling stops with the last row visible. For example, with 15
        // rows the last position is 14, and page pagenumber + 1 = 2 is requested.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE&& mListView.getLastVisiblePosition() == pageOrderReportDetail.size()-1) {
            getOrderReportDetailList(beginDate,endDate,(pagenumber + 1) + "",idx,ordert_edit.getText().toString(),ordert_edit.getText().toString());
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) { }
}
