/*
 * Shows business-state rows for a date range, fetched from the server into a pull-to-refresh list.
 * On start, the range defaults to the values from Cst.getLastMonth() and Cst.getTuday(). Those
 * values are written into the two date fields, and a request runs on a background thread. Tapping
 * either date field opens a picker whose choice replaces that end of the range, clears the list
 * and requests again; a pull refresh does the same after a delay. Each request is numbered through
 * requestNo so only the newest reply is shown, and a successful reply goes to mHandler, which
 * fills pageBusinessStateList and stops the spinner.
 */
package com.example.administrator.clothingeditionclient.modle;

import android.app.DatePickerDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baoyz.widget.PullRefreshLayout;
import com.example.administrator.clothingeditionclient.R;
import com.example.administrator.clothingeditionclient.adapter.BusinessStateAdapter;
import com.example.administrator.clothingeditionclient.entity.UserContext;
import com.example.administrator.clothingeditionclient.utils.Cst;
import com.example.administrator.clothingeditionclient.utils.IconFontTextView;
import com.example.administrator.clothingeditionclient.utils.ToastUntil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;

public class BusinessStateActivity extends AppCompatActivity implements View.OnClickListener, PullRefreshLayout.OnRefreshListener {
    private String codeNumber;
    private ListView mListView;
    private IconFontTextView retun_business_home;
    private BusinessStateAdapter adapter;

    /**
     * Rows shown by the adapter. Every new request clears it first, so a reply replaces the
     * previous range instead of appending to it.
     */
    private JSONArray pageBusinessStateList = new JSONArray();
    private PullRefreshLayout pullRefreshLayout;
    /** 最近一次请求的序号，较早请求的回复不再显示 */
    private volatile int requestNo;

    private EditText more_begin;
    private EditText more_end;

    /**
     * The current range, sent with every request. fillData sets both defaults, each picker
     * replaces only its own end, and a pull refresh reuses whatever is stored.
     */
    private String beginDate;
    private String endDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        //隐藏顶部导航条
        setContentView(R.layout.databos_business_view);
        //初始化界面
        initView();

        // Must run after initView, because fillData writes into more_begin and more_end, which
        // initView looks up.
        fillData();
    }

    /**
     * 名称：fillData()
     * 作用：填充数据
     * 说明：1.以上月至今天为默认日期范围，获取经营状况列表
     */
    private void fillData() {
        //1.获取经营状况列表
        pageBusinessStateList.clear();
        // The adapter is created lazily in mHandler, so it is null until the first reply arrives.
        if (adapter != null) adapter.notifyDataSetChanged();
        beginDate = Cst.getLastMonth();
        endDate = Cst.getTuday();
        more_begin.setText(beginDate);
        more_end.setText(endDate);
        // The first request starts on a separate thread; on success, the list is changed only
        // through messages handled by mHandler.
        Thread thread = new Thread() {
            @Override
            public void run() {
                getBusinessStateList(beginDate, endDate);
            }
        };
        thread.start();
    }

    /**
     * 名称：initView()
     * 作用：初始化界面
     * 说明：1.初始化界面，并为控件绑定事件监听
     * 2.初始化下拉刷新按钮
     */
    private void initView() {
        more_begin = (EditText) findViewById(R.id.more_begin);
        more_begin.setOnClickListener(this);
        more_end = (EditText) findViewById(R.id.more_end);
        more_end.setOnClickListener(this);
        //初始化返回主页按钮，添加事件监听
        retun_business_home = (IconFontTextView) findViewById(R.id.retun_business_home);
        retun_business_home.setOnClickListener(this);

        mListView = (ListView) findViewById(R.id.business_listview);
        //初始化下拉刷新控件，并为其添加刷新事件
        pullRefreshLayout = (PullRefreshLayout) findViewById(R.id.pullRefreshLayout);
        pullRefreshLayout.setColorSchemeColors(Color.parseColor("#0047ab"));
        pullRefreshLayout.measure(0, 0);
        // The spinner shows until the first response reaches mHandler or the request fails.
        pullRefreshLayout.setRefreshing(true);
        // Pull gestures call onRefresh below.
        pullRefreshLayout.setOnRefreshListener(this);
    }


    /**
     * 名称：onClick()
     * 作用：界面事件处理
     * 说明：1.处理返回主页点击事件
     * 2.处理开始日期、结束日期的选择
     *
     * @param view 事件所在界面组件
     */
    @Override
    public void onClick(final View view) {
        // Each date field acts as a button. Its text seeds the picker, and the chosen value is
        // written back and starts a new request with the other end of the range unchanged.
        switch (view.getId()) {
            //返回主页
            case R.id.retun_business_home:
                finish();
                break;
            case R.id.more_end:
                //1.获取id值，和所在widget组件
                EditText creatdatetxt = (EditText) view;
                String end_datestr = creatdatetxt.getText().toString();
                // The picker reports a zero-based month, so one is added before building the text;
                // month index 2 becomes "3". No zero padding is added, so single-digit months and
                // days stay one digit.
                DatePickerDialog.OnDateSetListener end_listener = new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
                        //2.获取日期字符串
                        String end_datestr = year + "-" + (month + 1) + "-" + dayOfMonth;
                        //3.显示到日期输入框上
                        EditText cividitext = (EditText) view;
                        cividitext.setText(end_datestr);
                        // endDate is stored before the request, so a later pull refresh also uses
                        // the new end.
                        endDate = end_datestr;
                        pageBusinessStateList.clear();
                        if (adapter != null) adapter.notifyDataSetChanged();
                        getBusinessStateList(beginDate, endDate);
                    }
                };
                DatePickerDialog end_date_picker;
                // An empty field opens the picker at fixed values. Otherwise the text must split
                // on "-" into at least three integer parts (year, month, day), or parseInt or the
                // array index throws.
                if ("".equals(end_datestr)) {
                    end_date_picker = new DatePickerDialog(this, end_listener, 2013, 2, 1);
                } else {
                    // The month in the text is one-based, so one is subtracted to match the
                    // picker: "3" reopens at index 2.
                    end_date_picker = new DatePickerDialog(this, end_listener,
                            Integer.parseInt(end_datestr.split("-")[0]),
                            Integer.parseInt(end_datestr.split("-")[1]) - 1,
                            Integer.parseInt(end_datestr.split("-")[2])
                    );
                }
                end_date_picker.show();
                break;
            case R.id.more_begin:
                //1.获取id值，和所在widget组件
                EditText creatdatetext = (EditText) view;
                String begin_datestr = creatdatetext.getText().toString();
                DatePickerDialog.OnDateSetListener listener = new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
                        //2.获取日期字符串
                        String begin_datestr = year + "-" + (month + 1) + "-" + dayOfMonth;
                        //3.显示到日期输入框上
                        EditText cividitext = (EditText) view;
                        cividitext.setText(begin_datestr);
                        pageBusinessStateList.clear();
                        if (adapter != null) adapter.notifyDataSetChanged();
                        // beginDate is updated after the list is cleared but before the request,
                        // so this request and any later refresh use the new start.
                        beginDate = begin_datestr;
                        getBusinessStateList(beginDate, endDate);
                    }
                };
                DatePickerDialog begin_date_picker;
                // Same rules as the end picker: empty text falls back to fixed values, otherwise
                // the text is parsed as year-month-day with the month shifted back by one.
                if ("".equals(begin_datestr)) {
                    begin_date_picker = new DatePickerDialog(this, listener, 2013, 2, 1);
                } else {
                    begin_date_picker = new DatePickerDialog(this, listener,
                            Integer.parseInt(begin_datestr.split("-")[0]),
                            Integer.parseInt(begin_datestr.split("-")[1]) - 1,
                            Integer.parseInt(begin_datestr.split("-")[2])
                    );
                }
                begin_date_picker.show();
                break;
        }
    }

    /**
     * 名称：getBusinessStateList()
     * 作用：获取经营状况列表
     * 说明：1.使用请求参数构造http请求
     * 2.设置响应结果参数
     * 3.发送请求
     */
    private void getBusinessStateList(String beginDate, String endDate) {
        // Sends the range with the user's token and posts the parsed reply to mHandler. Callers
        // clear pageBusinessStateList before calling, so the reply fills an empty list.
        MyHttpUtils http_utils = new MyHttpUtils();
        String url = Cst.SERVER_URL + "/api/businessstate/items.json";
        //1.设置请求参数
        RequestParams parms = new RequestParams();
        //2.设置日期范围
        parms.addQueryStringParameter("beginDate", beginDate);
        parms.addQueryStringParameter("endDate", endDate);
        parms.addHeader("x-access-token", UserContext.getUserContext().token);
        // Claims a new request number. If a newer request has started by the time this reply
        // arrives, its callbacks return without touching the list or spinner. For example, picking
        // a new end while the first fetch runs gives the first reply number 1 against a current 2,
        // so that reply is dropped.
        final int no = ++requestNo;
        http_utils.send(url, parms, new MyHttpUtils.MyCallBack() {
            //3.请求成功回调
            @Override
            public void onSuccess(ResponseInfo<Object> response) {
                if (no != requestNo) return;
                // The body is expected to hold a WSResult object whose result field is the row
                // array. A missing or empty array is sent as what -2, a non-empty one as what 1.
                JSONObject jsonObject = JSON.parseObject(response.result.toString());
                JSONObject result = (JSONObject) jsonObject.get("WSResult");
                JSONArray data = (JSONArray) result.get("result");
                if (data == null || data.size() <= 0) {
                    Message message = new Message();
                    message.what = -2;
                    message.obj = data;
                    mHandler.sendMessage(message);
                } else {
                    Message message = new Message();
                    message.what = 1;
                    message.obj = data;
                    mHandler.sendMessage(message);
                }
            }

            //4.请求失败回调
            @Override
            public void onFailure(HttpException e, Object s) {
                // Stale failures are ignored too, so an old error cannot stop the spinner of a
                // newer request.
                if (no != requestNo) return;
                pullRefreshLayout.setRefreshing(false);
                ToastUntil.showMyToast(Toast.makeText(BusinessStateActivity.this, "失败", Toast.LENGTH_SHORT), 700);
            }
        });
    }

    /**
     * 名称：Handler()
     * 作用：判断操作类型，
     * 说明：1.有数据时追加到列表并刷新
     * 2.无数据时刷新列表并提示
     */
    private Handler mHandler = new Handler() {
        // The handler is created along with the activity on the main thread, so the list and
        // spinner are changed there. Both cases build the adapter over pageBusinessStateList on
        // the first reply, so an empty first result still gets an adapter attached.
        public void handleMessage(Message msg) {
            switch (msg.what) {
                //追加返回的数据
                case 1:
                    if (adapter == null) {
                        adapter = new BusinessStateAdapter(pageBusinessStateList, BusinessStateActivity.this);
                        mListView.setAdapter(adapter);
                    }
                    JSONArray obj = (JSONArray) msg.obj;
                    if (obj != null && obj.size() > 0) {
                        // Rows are appended to the same list the adapter was built from, and the
                        // next line redraws it.
                        pageBusinessStateList.addAll(obj);
                    }
                    adapter.notifyDataSetChanged();
                    pullRefreshLayout.setRefreshing(false);
                    break;
                //无更多数据操作
                case -2:
                    if (adapter == null) {
                        adapter = new BusinessStateAdapter(pageBusinessStateList, BusinessStateActivity.this);
                        mListView.setAdapter(adapter);
                    }
                    adapter.notifyDataSetChanged();
                    pullRefreshLayout.setRefreshing(false);
                    // This notice appears whenever a reply carries no rows, including the first
                    // load.
                    ToastUntil.showMyToast(Toast.makeText(BusinessStateActivity.this, "无更多数据", Toast.LENGTH_SHORT), 700);
                    break;
            }
        }

    };

    @Override
    public void onRefresh() {
        // The reload waits 3000 ms after the pull, and the spinner stays on until the new reply or
        // failure turns it off. The stored range is reused, so a refresh repeats the last query.
        pullRefreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                pageBusinessStateList.clear();
                if (adapter != null) adapter.notifyDataSetChanged();
                getBusinessStateList(beginDate, endDate);
            }
        }, 3000);
    }

}
