/*
 * Shows a paged, filterable order report list, where the filters are a begin date, an end date and
 * one search text sent as code, name and pinyin. getOrderReportList requests one page of 15 rows,
 * ignores replies from requests that a newer one has replaced, and posts the rows to mHandler,
 * which appends them to pageOrderReport and advances pagenumber. Each filter change (first load,
 * search key, date pick, pull refresh) clears the list and sets pagenumber back to 0 before asking
 * for page 1. Scrolling to the last row asks for the next page. Row taps check view rights before
 * opening the detail screen.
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
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnItemClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baoyz.widget.PullRefreshLayout;
import com.example.administrator.clothingeditionclient.R;
import com.example.administrator.clothingeditionclient.adapter.OrderReportAdapter;
import com.example.administrator.clothingeditionclient.entity.UserContext;
import com.example.administrator.clothingeditionclient.utils.Cst;
import com.example.administrator.clothingeditionclient.utils.IconFontTextView;
import com.example.administrator.clothingeditionclient.utils.ToastUntil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;

/**
 * The class is its own pull-refresh and scroll listener, so refreshing and paging both go through
 * methods of this class.
 */
public class OrderReportActivity extends AppCompatActivity implements PullRefreshLayout.OnRefreshListener, AbsListView.OnScrollListener {

    @BindView(R.id.pullRefreshLayout)
    PullRefreshLayout pullRefreshLayout;
    @BindView(R.id.ordert_lv_list)
    ListView mListView;

    @BindView(R.id.more_begin)
    EditText more_begin;
    @BindView(R.id.more_end)
    EditText more_end;
    @BindView(R.id.ordert_edit)
    EditText ordert_edit;
    @BindView(R.id.retun_ordert_homeView)
    IconFontTextView retun_ordert_homeView;

    /**
     * Counts the pages loaded under the current filters. Requests ask for pagenumber+1, and only
     * the handler raises it after a non-empty page, so after two full pages it is 2 and the next
     * scroll asks for page 3.
     */
    private volatile int pagenumber = 0; //当前第几页

    /**
     * Sent as the idx query parameter. First load and refresh set it back to empty.
     */
    private String idx = "";  //请求开始位置
    /**
     * Filter dates are in year-month-day form. They are shown in the date fields on load and
     * replaced by the pickers, and each change restarts from page 1.
     */
    private String beginDate = Cst.getLastMonth();  //开始时间
    private String endDate = Cst.getTuday();  //结束时间
    /**
     * Sent as pageSize on every request.
     */
    private int pagesize = 15; //一页15   每一步都是一页
    /**
     * Holds the rows loaded so far, in page order. The adapter is built over it, and every reset
     * clears it before page 1 is requested again.
     */
    private JSONArray pageOrderReport = new JSONArray();
    private OrderReportAdapter adapter;
    /** 最近一次请求的序号，较早请求的回复不再显示 */
    private volatile int requestNo;

    /**
     * Assigned before search() registers the key listener that hides the keyboard through it.
     */
    private InputMethodManager imeManager;

    /**
     * Set only by the asynchronous check in getPricePower and forwarded to the detail screen. It
     * stays false until that check succeeds.
     */
    private boolean pricePower = false; //详情价格权限
    /**
     * Read from the launching intent, defaulting to false, and handed to the adapter when the
     * first reply creates it.
     */
    private boolean pricePower1 ; //列表价格权限

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 软键盘免挤压屏幕
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        getSupportActionBar().hide();
        setContentView(R.layout.databos_order_report);
        // Binding must run before initView and fillData, because both use the bound views.
        ButterKnife.bind(this);
        getPricePower();//价格权限

        initView(); //初始化列表视图
        fillData(); //初始化参数，获取列表

        imeManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);

        search();//搜索查询
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the activity, then the event still goes on to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    //初始化下拉刷新视图
    private void initView() {
        pullRefreshLayout.setColorSchemeColors(Color.parseColor("#0047ab"));
        pullRefreshLayout.measure(0, 0);
        // The spinner is on from the start and is turned off when a reply or a failure arrives.
        pullRefreshLayout.setRefreshing(true);
        pullRefreshLayout.setOnRefreshListener(this);
        mListView.setOnScrollListener(this);
    }

    //获取价格权限
    private void getPricePower(){
        // Asks the server for the price permission of the detail item. Only a success callback is
        // given, so any other outcome leaves pricePower false.
        MyHttpUtils.checkPricePowerAuth(getApplicationContext(), Cst.Item.ORDER_REPORT_DETAIL_UPUNTIL,
                new MyHttpUtils.MyCallBack2() {
                    @Override
                    public void onSuccess(ResponseInfo<Object> responseInfo) {
                        pricePower = true;
                    }
                });
    }

    private void search() {
        //监听安卓键盘，点击搜索
        ordert_edit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Reacts only to the Enter key-down, so the matching key-up does not start a
                // second search.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (imeManager.isActive()) {
                        imeManager.hideSoftInputFromWindow(ordert_edit.getApplicationWindowToken(), 0);
                    }
                    /** 搜索事件 */
                    pageOrderReport.clear();
                    // The list and paging are reset before page 1 is requested, so rows from the
                    // old filter are not mixed with the new results.
                    if (adapter != null) adapter.notifyDataSetChanged();
                    pagenumber = 0;
                    // The single search text is sent as code, name and pinyin at once.
                    getOrderReportList(beginDate, endDate, idx, ordert_edit.getText().toString(),
                            ordert_edit.getText().toString(), ordert_edit.getText().toString(), pagenumber+1+"");
                }
                // Returning false lets the text field still handle the key itself.
                return false;
            }
        });
    }

    //初始化参数，获取列表
    private void fillData() {
        // Resets the list, paging and idx, then fills the date fields with the default range.
        pageOrderReport.clear();
        if (adapter != null) adapter.notifyDataSetChanged();
        pagenumber = 0;
        idx = "";
        more_begin.setText(beginDate);
        more_end.setText(endDate);
        /** 获取权限*/
        pricePower1 = getIntent().getBooleanExtra("pricePower1", false);
        // The first request starts from a worker thread, and its rows come back through mHandler.
        new Thread() {  //跳转之后获取订单数据。
            @Override
            public void run() {
                getOrderReportList(beginDate, endDate, idx, ordert_edit.getText().toString(),
                        ordert_edit.getText().toString(), ordert_edit.getText().toString(), pagenumber+1+"");
            }
        }.start();
    }

    //按钮点击事件
    @OnClick({R.id.more_begin, R.id.more_end, R.id.retun_ordert_homeView})
    public void onClickData(final View view) {
        switch (view.getId()) {
            case R.id.more_begin:/** 开始日期*/
                // The field text picks the picker's initial date. An empty field opens at the
                // fixed date coded below; otherwise the text is split on '-' into year, month and
                // day.
                String date = ((EditText) view).getText().toString();
                DatePickerDialog dialog = "".equals(date)?
                        new DatePickerDialog(OrderReportActivity.this,new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker picker, int year, int monthOfYear,
                                                  int dayOfMonth) {
                                // Picker months are zero-based, so one is added here and
                                // subtracted again when the field text is parsed back. This keeps
                                // the text in calendar months, so a month index of 0 is written as
                                // 1.
                                String format = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
                                ((EditText) view).setText(format);
                                pageOrderReport.clear();
                                if (adapter != null) adapter.notifyDataSetChanged();
                                pagenumber = 0;
                                // Setting beginDate with paging reset makes the reload start from
                                // page 1 with the new range.
                                beginDate = format;
                                getOrderReportList(beginDate, endDate, idx, ordert_edit.getText().toString(),
                                        ordert_edit.getText().toString(), ordert_edit.getText().toString(), pagenumber+1+"");
                            }
                        },2013,2,1)
                        :new DatePickerDialog(OrderReportActivity.this,new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker picker, int year, int monthOfYear,
                                          int dayOfMonth) {
                        // Handled the same way as the empty-field branch; only the initial date
                        // differs, coming from the parsed field text.
                        String format = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
                        ((EditText) view).setText(format);
                        pageOrderReport.clear();
                        if (adapter != null) adapter.notifyDataSetChanged();
                        pagenumber = 0;
                        beginDate = format;
                        getOrderReportList(beginDate, endDate, idx, ordert_edit.getText().toString(),
                                ordert_edit.getText().toString(), ordert_edit.getText().toString(), pagenumber+1+"");
                    }
                }, Integer.parseInt(date.split("-")[0]), Integer.parseInt(date.split("-")[1]) - 1,
                        Integer.parseInt(date.split("-")[2]));
                dialog.show();
                break;
            case R.id.more_end: /** 结束日期*/
                // The end date follows the same steps as the begin date but sets endDate.
                String datet = ((EditText) view).getText().toString();
                DatePickerDialog dialog2 = "".equals(datet)?
                        new DatePickerDialog(OrderReportActivity.this,new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker picker, int year, int monthOfYear,
                                                  int dayOfMonth) {
                                String format = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
                                ((EditText) view).setText(format);
                                endDate = format;
                                pageOrderReport.clear();
                                if (adapter != null) adapter.notifyDataSetChanged();
                                pagenumber = 0;
                                getOrderReportList(beginDate, endDate, idx, ordert_edit.getText().toString(),
                                        ordert_edit.getText().toString(), ordert_edit.getText().toString(), pagenumber+1+"");
                            }
                        },2013,2,1)
                        :new DatePickerDialog(OrderReportActivity.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker picker, int year, int monthOfYear,
                                          int dayOfMonth) {
                        String format = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
                        ((EditText) view).setText(format);
                        endDate = format;
                        pageOrderReport.clear();
                        if (adapter != null) adapter.notifyDataSetChanged();
                        pagenumber = 0;
                        getOrderReportList(beginDate, endDate, idx, ordert_edit.getText().toString(),
                                ordert_edit.getText().toString(), ordert_edit.getText().toString(), pagenumber+1+"");
                    }
                }, Integer.parseInt(datet.split("-")[0]), Integer.parseInt(
                        datet.split("-")[1]) - 1, Integer.parseInt(datet.split("-")[2]));
                dialog2.show();
                break;
            case R.id.retun_ordert_homeView:
                // Closes the screen, the same as the back key.
                finish();

                break;
            default:
                break;
        }
    }

    /**
     * 首页获取内容
     */
    private void getOrderReportList(String beginDate, String endDate,String idx, String code, String name, String pinyin, String page) {

        // Sends one page request. Callers pass the same search text as code, name and pinyin, and
        // page is the one-based page number as text.
        MyHttpUtils util = new MyHttpUtils();

        String url = Cst.SERVER_URL + "/api/arap/ordereporitems.json";

        RequestParams params = new RequestParams();

        params.addQueryStringParameter("beginDate", beginDate);
        params.addQueryStringParameter("pinyin", pinyin);
        params.addQueryStringParameter("unitname", name);
        params.addQueryStringParameter("unitcode", code);
        params.addQueryStringParameter("endDate", endDate);
        params.addQueryStringParameter("idx", idx);
        params.addQueryStringParameter("page", page);
        params.addQueryStringParameter("pageSize", pagesize+"");
        // Every request carries the session token from UserContext as x-access-token.
        params.addHeader("x-access-token", UserContext.getUserContext().token);

        // Each call takes a new sequence number. Both callbacks compare it with requestNo and
        // return once a newer request has started, so a slow reply for an old filter cannot add
        // its rows.
        final int no = ++requestNo;
        util.send(url,params, new MyHttpUtils.MyCallBack() {

            @Override
            public void onFailure(HttpException error, Object msg) {
                if (no != requestNo) return;
                // A failure stops the spinner and shows a short toast. Paging is unchanged, so the
                // next try asks for the same page.
                pullRefreshLayout.setRefreshing(false);
                ToastUntil.showMyToast(Toast.makeText(OrderReportActivity.this
                        , "失败", Toast.LENGTH_SHORT),700);
            }

            @Override
            public void onSuccess(ResponseInfo<Object> response) {
                if (no != requestNo) return;

                String result = response.result.toString();

                JSONObject jsonObject = JSON.parseObject(result);

                // Assumes the body is JSON with a WSResult object. If that object is missing,
                // WSResult is null and reading "result" throws.
                JSONObject WSResult = (JSONObject) jsonObject.get("WSResult");

                JSONArray arrays = (JSONArray)WSResult.get("result");
                // Non-empty rows go to the handler as message 1 to be appended. A null or empty
                // array goes as -2, which the handler reports as no more data.
                if (arrays != null && arrays.size() > 0){

                    Message message = new Message();
                    message.what = 1;
                    message.obj = arrays;
                    mHandler.sendMessage(message);

                }else {
                    Message message = new Message();
                    message.what = -2;
                    message.obj = arrays;
                    mHandler.sendMessage(message);
                }
            }


        });

    }


    //listView点击事件
    @OnItemClick({R.id.ordert_lv_list})
    public void onItemClickData(final int position){
        // Opens the detail only if the server grants view rights. The row is taken when tapped, so
        // a refresh before the check returns does not change it.
        final JSONObject row = (JSONObject) pageOrderReport.get(position);
        // Asks for the look right on the detail item. Only on success is the detail opened, with
        // the row's idx, the detail price permission and the current date range.
        MyHttpUtils.checkAuth(OrderReportActivity.this, Cst.Item.ORDER_REPORT_DETAIL, Cst.Auth.LOOK_AUTH,
                new MyHttpUtils.MyCallBack2() {
            @Override
            public void onSuccess(ResponseInfo<Object> responseInfo) {
                Intent intent = new Intent();
                intent.putExtra("idx",(String)row.get("idx"));
                intent.putExtra("pricePower", pricePower);
                intent.putExtra("beginDate",beginDate);
                intent.putExtra("endDate",endDate);
                intent.setClass(OrderReportActivity.this,OrderReportDetailActivity.class);
                startActivity(intent);

            }
        });


    }

    /**
     * Created with the activity on the main thread, so the list and adapter updates below happen
     * there.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {

            switch (msg.what) {

                case 1:
                    /** 填充数据 */
                    if (adapter == null) {

                        adapter = new OrderReportAdapter(pageOrderReport, OrderReportActivity.this,pricePower1);
                        //将适配器加载到控件
                        mListView.setAdapter(adapter);
                    }

                    JSONArray result = (JSONArray) msg.obj;
                    if (result != null && result.size() > 0) {
                        // Only a non-empty page advances pagenumber, so an empty reply leaves the
                        // next scroll asking for the same page.
                        pagenumber++; //页面+1 开始每次加1页
                        pageOrderReport.addAll(result);
                    }

                    adapter.notifyDataSetChanged();
                    pullRefreshLayout.setRefreshing(false);
                    break;
                // For an empty reply no rows are added and pagenumber stays as it is; the toast
                // reports that there is no more data.
                case -2:
                    if (adapter == null) {

                        adapter = new OrderReportAdapter(pageOrderReport, OrderReportActivity.this,pricePower1);
                        //将适配器加载到控件
                        mListView.setAdapter(adapter);
                    }

                    adapter.notifyDataSetChanged();
                    pullRefreshLayout.setRefreshing(false);
                    ToastUntil.showMyToast(Toast.makeText(OrderReportActivity.this
                            ,"无更多数据", Toast.LENGTH_SHORT),700);
                    break;
                default:
                    break;
            }
        }

        ;
    };

    //下拉刷新
    @Override
    public void onRefresh() {
        // Waits 3000 ms before reloading, so the list is cleared when the delay ends, not when the
        // gesture starts.
        pullRefreshLayout.postDelayed(new Runnable() {

            @Override
            public void run() {

                pageOrderReport.clear();
                if (adapter != null) adapter.notifyDataSetChanged();
                pagenumber = 0;

                idx = "";
                // Read again so a refresh uses the same value as the first load.
                pricePower1 = getIntent().getBooleanExtra("pricePower1", false);
                /**调用一次*/
                new Thread() {
                    @Override
                    public void run() {
                        getOrderReportList(beginDate, endDate, idx, ordert_edit.getText().toString(),
                                ordert_edit.getText().toString(), ordert_edit.getText().toString(), pagenumber+1+"");
                    }
                }.start();

                // The spinner is hidden right after the reload starts, not when its reply arrives.
                pullRefreshLayout.setRefreshing(false);
            }
        },3000);
    }

    /***调用上拉加载的方法***/
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Loads the next page when scrolling stops with the last loaded row visible. With 15 rows
        // loaded, the last visible position must be 14, and the request asks for pagenumber+1.
        if (scrollState == SCROLL_STATE_IDLE && mListView.getLastVisiblePosition() == pageOrderReport.size() - 1) {
            getOrderReportList(beginDate, endDate, idx, ordert_edit.getText().toString(),
                    ordert_edit.getText().toString(), ordert_edit.getText().toString(), pagenumber+1+"");
        }
    }

    /**
     * Nothing happens during scrolling; paging waits for the idle state.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }
}
