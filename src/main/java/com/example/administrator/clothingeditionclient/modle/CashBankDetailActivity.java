/*
 * Shows the paged list of movements for one cash or bank account, filtered by a begin and end
 * date. The account id comes from the "idx" intent extra. Every load goes through
 * getCashBankDetailList, which numbers the request, sends it through MyHttpUtils and passes the
 * page to mHandler. The handler appends the page to pageCashBankDetail and advances pagenumber.
 * Date changes and pull-to-refresh clear the list and restart at page 1, while stopping the scroll
 * on the last row asks for page pagenumber + 1, and requestNo lets only the newest outstanding
 * request's reply change the screen.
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
import android.widget.AbsListView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baoyz.widget.PullRefreshLayout;
import com.example.administrator.clothingeditionclient.R;
import com.example.administrator.clothingeditionclient.adapter.CashBankDetailAdpater;
import com.example.administrator.clothingeditionclient.entity.UserContext;
import com.example.administrator.clothingeditionclient.utils.Cst;
import com.example.administrator.clothingeditionclient.utils.IconFontTextView;
import com.example.administrator.clothingeditionclient.utils.ToastUntil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;

/**
 * @Description: 现金银行明细
 */
public class CashBankDetailActivity extends AppCompatActivity implements View.OnClickListener, PullRefreshLayout.OnRefreshListener, AbsListView.OnScrollListener {

    private ListView mListView;
    /**
     * Counts the pages appended so far, and the next request asks for pagenumber + 1. For example,
     * after two non-empty pages a scroll to the bottom fetches page 3.
     */
    private volatile int pagenumber=0;
    private String accountIdx= "";
    /**
     * These starting values are only placeholders, because fillData replaces both dates with the
     * last-month range before the first request is sent.
     */
    private String beginDate = Cst.getToday();
    private String endDate = Cst.getMingTianday();
    private EditText more_begin, more_end;
    private int pagesize = 15;
    private CashBankDetailAdpater adapter;
    /**
     * Holds every loaded row, and the adapter is built on this same array. Clearing or appending
     * here and then calling notifyDataSetChanged is how the visible list changes.
     */
    private JSONArray pageCashBankDetail = new JSONArray();
    private TextView textView_titile;
    private PullRefreshLayout pullRefreshLayout;
    /** 最近一次请求的序号，较早请求的回复不再显示 */
    private volatile int requestNo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.databos_cashbank_detail);
        initView();
        fillData();
    }

    //返回键，关闭页面
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Finishes the page on back but still lets the default key handling run, since super's
        // result is returned.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    private void initView() {
        IconFontTextView retun_cashbank = (IconFontTextView) findViewById(R.id.retun_cashbank);
        textView_titile = (TextView) findViewById(R.id.textView_titile);
        mListView = (ListView) findViewById(R.id.cashbank_list);
        // The account name passed in the intent extra becomes the page title.
        String accountName = getIntent().getStringExtra("accountName");
        textView_titile.setText(accountName);
        //返回
        retun_cashbank.setOnClickListener(this);
        //开始日期
        more_begin = (EditText) findViewById(R.id.more_begin);
        more_begin.setOnClickListener(this);
        // 结束日期
        more_end = (EditText) findViewById(R.id.more_end);
        more_end.setOnClickListener(this);

        pullRefreshLayout = (PullRefreshLayout) findViewById(R.id.pullRefreshLayout);
        pullRefreshLayout.setColorSchemeColors(Color.parseColor("#0047ab"));
        pullRefreshLayout.measure(0, 0);
        // Shows the spinner before anything loads; the first handler message or a failure callback
        // turns it off.
        pullRefreshLayout.setRefreshing(true);
        pullRefreshLayout.setOnRefreshListener(this);
        mListView.setOnScrollListener(this);
    }
    /**
     * Description:初始化数据
     */
    private void fillData() {
        // Resets the rows and the page counter so the request below asks for page 1, even when
        // this runs again.
        pageCashBankDetail.clear();
        if (adapter != null) adapter.notifyDataSetChanged();
        pagenumber = 0;
        // 默认查询时间为一个月
        beginDate = Cst.getLastMonth();
        endDate = Cst.getTuday();
        more_begin.setText(beginDate);
        more_end.setText(endDate);
        // 拿到银行或者现金id
        accountIdx = getIntent().getStringExtra("idx");
        // The first request is started on a new thread, and its reply still reaches the list
        // through mHandler.
        new Thread() {
            @Override
            public void run() {
                // 请求接口
                getCashBankDetailList( beginDate, endDate, (pagenumber + 1)+"",accountIdx);
            }
        }.start();
    }
    //监听点击事件进行相应的处理
    public void onClick(View v) {
        // Both date fields open a DatePickerDialog seeded from the field's current text. Picking a
        // date rewrites the field, clears the list and requests page 1 of the new range.
        switch (v.getId()) {
            //返回
            case R.id.retun_cashbank:
                finish();
                break;
             //查询的开始日期
            case R.id.more_begin:
               final String temp_time=((EditText) v).getText().toString();

                DatePickerDialog.OnDateSetListener starListener=new DatePickerDialog.OnDateSetListener() {
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        // DatePicker counts months from 0, so 1 is added back, and the text has no
                        // zero padding: month index 2 and day 5 end the string as "-3-5".
                        String time=year+"-"+(month+1)+"-"+dayOfMonth;
                        ((EditText)v).setText(time);
                        pageCashBankDetail.clear();
                        if (adapter != null) adapter.notifyDataSetChanged();
                        pagenumber = 0;
                        beginDate=time;
                        //日期改变后重新发起查询
                        getCashBankDetailList(beginDate, endDate, (pagenumber + 1)+"",accountIdx);
                    }
                };
                DatePickerDialog beginDialog=null;
                // An empty field opens the picker at a fixed fallback date instead of parsing.
                if("".equals(temp_time)){
                     beginDialog=new DatePickerDialog(this,starListener,2013,2,1);
                }else{
                    // The field text must be three dash-separated integers. The month is shifted
                    // back to the picker's 0-based form, so a middle part of "3" opens on month
                    // index 2.
                    int year=Integer.parseInt(temp_time.split("-")[0]);
                    int month=Integer.parseInt(temp_time.split("-")[1])-1;
                    int day=Integer.parseInt(temp_time.split("-")[2]);
                     beginDialog=new DatePickerDialog(this,starListener,year,month,day);
                }
                beginDialog.show();
                break;
            //查询的结束日期
            case R.id.more_end:
                final String temp_time1=((EditText) v).getText().toString();
                DatePickerDialog.OnDateSetListener endListener=new DatePickerDialog.OnDateSetListener() {
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        String time=year+"-"+(month+1)+"-"+dayOfMonth;
                        ((EditText)v).setText(time);
                        // Only endDate changes here and beginDate keeps its value, so each end of
                        // the range can be set on its own.
                        endDate=time;
                        pageCashBankDetail.clear();
                        if (adapter != null) adapter.notifyDataSetChanged();
                        pagenumber = 0;
                        //日期改变后重新发起查询
                        getCashBankDetailList(beginDate, endDate, (pagenumber + 1)+"",accountIdx);
                    }
                };

                DatePickerDialog endDialog=null;
                if ("".equals(temp_time1)){
                    endDialog=new DatePickerDialog(this,endListener,2013,2,1);
                }else {
                    int year1=Integer.parseInt(temp_time1.split("-")[0]);
                    int month1=Integer.parseInt(temp_time1.split("-")[1])-1;
                    int day1=Integer.parseInt(temp_time1.split("-")[2]);
                    endDialog=new DatePickerDialog(this,endListener,year1,month1,day1);
                }
                endDialog.show();
                break;
            default:
                break;
        }

    }
    /**
     * Description:请求查询现金银行明细
     */
    private void getCashBankDetailList(String beginDate, String endDate, String page,String accountIdx) {
        // 第一步：引用类
        MyHttpUtils httputils = new MyHttpUtils();
        // 第二步：请求的ip拼接
        String url = Cst.SERVER_URL + "/api/cashbank/detail/list.json";
        //第三步：参数的传递
        RequestParams params = new RequestParams();
        // The query carries the date range, the account id, the 1-based page number as text and
        // the fixed page size of 15.
        params.addQueryStringParameter("beginDate", beginDate);
        params.addQueryStringParameter("accountIdx",accountIdx);
        params.addQueryStringParameter("endDate", endDate);
        params.addQueryStringParameter("page", page);
        params.addQueryStringParameter("pageSize", pagesize+"");
        // 用户上下文
        params.addHeader("x-access-token", UserContext.getUserContext().token);
        // 第四步：用httputils发送请求
        final int no = ++requestNo;
        // no holds this call's sequence number. If a later call has incremented requestNo before
        // this reply arrives, the reply is ignored; for example, a scroll request 4 still pending
        // when a date change sends request 5.
        httputils.send(url, params, new MyHttpUtils.MyCallBack() {

            @Override
            public void onSuccess(ResponseInfo<Object> objectResponseInfo) {
                if (no != requestNo) return;
                // onSuccess方法是服务器响应后执行的方法，返回的数据在objectResponseInfo里面，然后用objectResponseInfo.result拿到具体返回的值
                String json = objectResponseInfo.result.toString();
                // 用fastjson解析json数据
                JSONObject data = JSON.parseObject(json);
                // 最外面的key为WSResult ,里面为result,里面就是具体的list值了，转化成arraylist
                JSONObject WSResult = (JSONObject) data.get("WSResult");
                // Expects a JSON object whose WSResult holds a result array. A non-empty array
                // goes to mHandler as what 1, and anything else, including a missing array, goes
                // as what -2.
                JSONArray result = (JSONArray) WSResult.get("result");

                // 第五步：后台返回数据需要处理 result 判断类型
                if (result != null && result.size() > 0) {
                    // 1.当获取的数据不为空时
                    Message message = new Message();
                    // 1)标识
                    message.what = 1;
                    message.obj = result;
                    // 2)发送handle 更新ui
                    mHandler.sendMessage(message);
                } else {// 3.当获取的为空时
                    Message message = new Message();
                    message.what = -2;
                    message.obj = result;
                    mHandler.sendMessage(message);
                }
            }

            // A failed request leaves the rows and pagenumber unchanged, stops the spinner and
            // shows a short failure toast.
            @Override
            public void onFailure(HttpException e, Object o) {
                if (no != requestNo) return;
                pullRefreshLayout.setRefreshing(false);
                // 当失败后的提示
                ToastUntil.showMyToast(Toast.makeText(CashBankDetailActivity.this, "失败", Toast.LENGTH_SHORT), 700);
            }
        });
    }
    // Handler 更新数据
    private Handler mHandler = new Handler() {
        // The handler was created with the activity on its main thread, so the list and spinner
        // updates below run on that thread.
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:// 请求后返回数据加载
                    // The adapter is created on the first reply and bound to the shared row array.
                    if (adapter == null) {
                        adapter = new CashBankDetailAdpater(pageCashBankDetail, CashBankDetailActivity.this);
                        mListView.setAdapter(adapter);
                    }
                    // result 数据更新
                    JSONArray result = (JSONArray)msg.obj;
                    // 3)判断数据是否加载
                    if (result != null&&result.size()>0) {
                        // 4)记录页数
                        pagenumber++;
                        // 5)添加一页的数据
                        pageCashBankDetail.addAll(result);
                    }
                    // Only a non-empty page advances pagenumber, so a page is never skipped.
                    adapter.notifyDataSetChanged();
                    pullRefreshLayout.setRefreshing(false);
                    break;
                // An empty or missing page leaves pagenumber as it is, so the next scroll to the
                // bottom asks for the same page again; the toast reports that there is no more
                // data.
                case -2:
                    if (adapter == null) {
                        adapter = new CashBankDetailAdpater(pageCashBankDetail, CashBankDetailActivity.this);
                        mListView.setAdapter(adapter);
                    }
                    adapter.notifyDataSetChanged();
                    pullRefreshLayout.setRefreshing(false);
                    ToastUntil.showMyToast(Toast.makeText(CashBankDetailActivity.this, "无更多数据", Toast.LENGTH_SHORT), 700);
                    break;
            }
        }
    };

    @Override
    public void onRefresh() {
        // The reload waits 3000 ms after the pull gesture, then clears the rows and fetches page 1
        // of the current range on the UI thread.
        pullRefreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                pageCashBankDetail.clear();
                if (adapter != null) adapter.notifyDataSetChanged();
                pagenumber = 0;
                getCashBankDetailList(beginDate, endDate, (pagenumber + 1)+"",accountIdx);
            }
        }, 3000);
    }
    /**
     * Loads the next page once scrolling stops with the last loaded row visible. For example, with
     * 15 rows loaded and last visible position 14, page 2 is requested.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // 当不滚动时
        if (scrollState == SCROLL_STATE_IDLE) {
            // 判断是滚动到底部
            if (mListView.getLastVisiblePosition() == pageCashBankDetail.size() - 1) {
                getCashBankDetailList(beginDate, endDate, (pagenumber + 1)+"",accountIdx);
            }
        }
    }
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
