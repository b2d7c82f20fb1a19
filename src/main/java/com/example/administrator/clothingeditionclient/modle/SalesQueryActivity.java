/*
 * Shows a paged, pull-to-refresh list of sales records fetched from the server for a date range
 * and a search text, and opens a detail screen for a tapped row. Startup, the search key, a date
 * change and pull refresh all clear the shared pageSalesQuery array, reset pagenumber to 0 and
 * request page 1. Scrolling to the bottom instead requests page pagenumber+1. Replies go through
 * mHandler, which creates the adapter on first use and appends rows, while requestNo lets only the
 * newest request's reply through. A separate permission check sets pricePower, which is forwarded
 * to the detail screen.
 */
package com.example.administrator.clothingeditionclient.modle;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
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

import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baoyz.widget.PullRefreshLayout;
import com.example.administrator.clothingeditionclient.R;
import com.example.administrator.clothingeditionclient.adapter.SalesQueryAdapter;
import com.example.administrator.clothingeditionclient.entity.UserContext;
import com.example.administrator.clothingeditionclient.utils.Cst;
import com.example.administrator.clothingeditionclient.utils.IconFontTextView;
import com.example.administrator.clothingeditionclient.utils.ToastUntil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;

public class SalesQueryActivity extends AppCompatActivity implements PullRefreshLayout.OnRefreshListener, AbsListView.OnScrollListener {

    /**
     * 输入法
     */
    private InputMethodManager imeManager;


    /**
     * ListView
     */
    ListView mListView;
    /**
     * Created lazily by the first handler message and bound to the shared pageSalesQuery array,
     * so that array must be cleared and appended to, never replaced.
     */
    private SalesQueryAdapter adapter;
    /** 最近一次请求的序号，较早请求的回复不再显示 */
    private volatile int requestNo;

    /**
     * PullRefreshLayout参数对象
     */
    PullRefreshLayout pullRefreshLayout;

    /**
     * 分页
     */
    private volatile int pagenumber = 0;
    /**
     * Sent as the idx query parameter; the reloads in this class reset it to empty and nothing
     * here assigns another value.
     */
    private String idx = "";
    /**
     * Default query range, also shown in the date fields by fillData; the pickers later replace
     * these with Y-M-D strings without zero padding.
     */
    private String beginDate = Cst.getLastMonth();
    private String endDate = Cst.getTuday();

    IconFontTextView retun_sales_homeView;

    /**
     * Rows of all pages loaded since the last reload, in load order; its size is what
     * onScrollStateChanged compares with the last visible position to detect the bottom.
     */
    private JSONArray pageSalesQuery = new JSONArray();

    /**
     * Sent as pageSize on every request; pagenumber counts pages that returned rows, not rows.
     */
    private int pagesize = 15;//每页数量

    /**
     * 查询权限
     */
    private boolean salesQueryPower;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 软键盘弹出时平移窗口
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        getSupportActionBar().hide();
        setContentView(R.layout.databos_sales_query);

        // Must run before initView, fillData and search, because they use the view fields this
        // call assigns.
        ButterKnife.bind(this);

        // Starts the asynchronous price-permission check early; pricePower stays false until it
        // succeeds.
        getPricePower();

        this.initView();

        fillData();

        // Assigned after fillData; the search key listener is its only reader and runs only on a
        // key press.
        imeManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        /**
         * 搜索
         */
        search();
    }


    /**
     * KeyCode==4返回
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            SalesQueryActivity.this.finish();
        }
        return super.onKeyDown(keyCode,event);

    }

    /**
     * 刷新列表
     */
    private void initView() {
        pullRefreshLayout.setColorSchemeColors(Color.parseColor("#0047ab"));
        pullRefreshLayout.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // Shows the spinner for the initial load started in fillData; the reply handler or the
        // failure callback turns it off.
        pullRefreshLayout.setRefreshing(true);
        pullRefreshLayout.setOnRefreshListener(this);

        mListView.setOnScrollListener(this);
    }

    /**
     * 查询售价权限
     */
    private boolean pricePower = false;

    /**
     * Only success is handled, so a denied or failed check leaves pricePower false, and a row
     * opened before the reply arrives also forwards false.
     */
    private void getPricePower() {
        MyHttpUtils.checkPricePowerAuth(this.getApplicationContext(), Cst.Item.SALES_QUERY_DETAIL_UPUNTIL, new MyHttpUtils.MyCallBack2() {

            @Override
            public void onSuccess(ResponseInfo<Object> responseInfo) {
                pricePower = true;
            }
        });
    }

    /**
     * 搜索
     */
    private void search() {
        // Enter on the search field reloads from page 1, sending the same text as unitcode,
        // unitname and pinyin.
        sales_edit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    //隐藏软键盘
                    if(imeManager.isActive())
                        imeManager.hideSoftInputFromWindow(sales_edit.getApplicationWindowToken(), 0) ;
                    pageSalesQuery.clear();
                    if (adapter != null) adapter.notifyDataSetChanged();
                    pagenumber = 0;
                    getSalesQueryList(beginDate, endDate, idx, sales_edit.getText().toString(), sales_edit.getText().toString(), sales_edit.getText().toString(), pagenumber + 1 + "");
                }
                // Returns false so the key event still reaches the field's normal handling.
                return false;
            }}
        );
    }

    /**
     * 加载数据
     */
    private void fillData() {
        // Resets paging and idx before the first request; salesQueryPower is read before the
        // request starts, so the adapter created on its reply gets the intent's value.
        pageSalesQuery.clear();
        if (adapter != null) adapter.notifyDataSetChanged();
        pagenumber = 0;
        idx = "";

        more_begin.setText(beginDate);
        more_end.setText(endDate);
        salesQueryPower = getIntent().getBooleanExtra("salesQueryPower", false);

        // The request is started from a worker thread, but mHandler was created on the main
        // thread, so the list is still updated there.
        new Thread() {
            public void run() {
                getSalesQueryList(beginDate, endDate, idx, sales_edit.getText().toString(), sales_edit.getText().toString(), sales_edit.getText().toString(), pagenumber + 1 + "");
            }
        }.start();
    }

    EditText sales_edit;

    EditText more_begin;

    EditText more_end;

    /**
     * 日期选择与返回
     */
    public void onClickData(final View view) {

        switch(view.getId()) {
            case R.id.more_begin:
                // Reopens the picker at the date shown: text Y-M-D with M=3 splits into year,
                // month index 2 and day, since the picker counts months from 0; empty text uses a
                // fixed default.
                String b = ((EditText)view).getText().toString();
                DatePickerDialog.OnDateSetListener beginlistener = new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker picker, int year, int month, int dayOfMonth) {
                        // Builds the text back from the picked month index, so index 2 becomes 3,
                        // with no zero padding; the split-based parsing above accepts that form.
                        String beginDate = year+"-"+(month+1)+"-"+dayOfMonth;
                        ((EditText) view).setText(beginDate);
                        pageSalesQuery.clear();
                        if (adapter != null) adapter.notifyDataSetChanged();
                        pagenumber = 0;
                        // Stores the value in the activity field (the local of the same name
                        // shadows it) before the reload, so later page requests use the new start
                        // date.
                        SalesQueryActivity.this.beginDate=beginDate;
                        getSalesQueryList(SalesQueryActivity.this.beginDate, endDate, idx, sales_edit.getText().toString(), sales_edit.getText().toString(), sales_edit.getText().toString(), pagenumber+1+"");
                    }
                };
                Dialog begindialog ;
                if ("".equals(b)){
                    begindialog = new DatePickerDialog(SalesQueryActivity.this, beginlistener,2013,2,1);
                }else{
                    begindialog = new DatePickerDialog(SalesQueryActivity.this, beginlistener, Integer.parseInt(b.split("-")[0]), Integer.parseInt(b.split("-")[1])-1, Integer.parseInt(b.split("-")[2]));
                }
                begindialog.show();
                break;
            case R.id.more_end:
                String e = ((EditText)view).getText().toString();
                DatePickerDialog.OnDateSetListener endlistener = new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker picker, int year, int month, int dayOfMonth) {
                        String endDate = year+"-"+(month+1)+"-"+dayOfMonth;
                        ((EditText) view).setText(endDate);
                        // Same reset and reload as the start picker, keeping the current start
                        // date.
                        SalesQueryActivity.this.endDate=endDate;
                        pageSalesQuery.clear();
                        if (adapter != null) adapter.notifyDataSetChanged();
                        pagenumber = 0;
                        getSalesQueryList(beginDate, SalesQueryActivity.this.endDate, idx, sales_edit.getText().toString(), sales_edit.getText().toString(), sales_edit.getText().toString(), pagenumber+1+"");
                    }
                };
                Dialog enddialog;
                if ("".equals(e)){
                    enddialog = new DatePickerDialog(SalesQueryActivity.this, endlistener,2013,2,1);
                }else{
                    enddialog = new DatePickerDialog(SalesQueryActivity.this, endlistener, Integer.parseInt(e.split("-")[0]), Integer.parseInt(e.split("-")[1])-1, Integer.parseInt(e.split("-")[2]));
                }
                enddialog.show();
                break;
            // The back icon is bound to this same click handler.
            case R.id.retun_sales_homeView:
                SalesQueryActivity.this.finish();
                break;
        }
    }

    /**
     * 查询销售列表
     */
    private void getSalesQueryList(final String beginDate,
                                   final String endDate,
                                   final String idx,
                                   final String unitcode,
                                   final String unitname,
                                   final String pinyin,
                                   final String page) {
        MyHttpUtils httpUtils = new MyHttpUtils();

        // Query parameters are the dates, idx, the search text three ways, the 1-based page and
        // pageSize; the token header comes from the current UserContext.
        String url = Cst.SERVER_URL + "/api/arap/salesqueryItems.json";

        RequestParams rp = new RequestParams();
        rp.addQueryStringParameter("beginDate",beginDate);
        rp.addQueryStringParameter("pinyin",pinyin);
        rp.addQueryStringParameter("unitname",unitname);
        rp.addQueryStringParameter("unitcode",unitcode);
        rp.addQueryStringParameter("endDate",endDate);
        rp.addQueryStringParameter("idx",idx);
        rp.addQueryStringParameter("page",page);
        rp.addQueryStringParameter("pageSize", pagesize + "");
        rp.addHeader("x-access-token", UserContext.getUserContext().token);

        // Numbers this request, and both callbacks drop their result if a newer request started
        // meanwhile. Example: a scroll request gets 4 and a search then gets 5, so the reply to 4
        // is ignored.
        final int no = ++requestNo;
        httpUtils.send(url, rp, new MyHttpUtils.MyCallBack() {

            @Override
            public void onSuccess(ResponseInfo<Object> responseInfo){
                if (no != requestNo) return;
                String result = responseInfo.result.toString();
                JSONObject json = null;
                // Expects a body of the form {WSResult:{result:[...]}} with the rows in result.
                json = JSON.parseObject(result);
                json = (JSONObject) json.get("WSResult");
                JSONArray pageSalesQuery = (JSONArray) json.get("result");
                // No rows or a missing array becomes message -2 (no more data); anything else
                // becomes message 1 carrying the rows.
                if (pageSalesQuery != null&& pageSalesQuery.size() > 0) {

                    Message msg = new Message();
                    msg.what = 1;
                    msg.obj = pageSalesQuery;
                    mHandler.sendMessage(msg);
                } else {
                    Message msg = new Message();
                    msg.what = -2;
                    msg.obj = pageSalesQuery;
                    mHandler.sendMessage(msg);
                }
            }

            @Override
            public void onFailure(HttpException e, Object o) {
                if (no != requestNo) return;
                // A failure of the newest request only stops the spinner and shows a toast; the
                // list and pagenumber keep their values.
                pullRefreshLayout.setRefreshing(false);

                ToastUntil.showMyToast(Toast.makeText(SalesQueryActivity.this, "失败", Toast.LENGTH_SHORT), 700);

            }
        });
    }

    /**
     * 刷新
     */
    @Override
    public void onRefresh() {
        // Waits 3000 ms, then repeats fillData's reset, including re-reading salesQueryPower; the
        // spinner is stopped right after the request is sent.
        pullRefreshLayout.postDelayed(new Runnable() {

            @Override
            public void run() {
                pageSalesQuery.clear();
                if (adapter != null) adapter.notifyDataSetChanged();
                pagenumber=0;
                idx = "";
                salesQueryPower = getIntent().getBooleanExtra("salesQueryPower", false);
                getSalesQueryList(beginDate,endDate,idx,sales_edit.getText().toString(),sales_edit.getText().toString(),sales_edit.getText().toString(),pagenumber+1+"");
                pullRefreshLayout.setRefreshing(false);
            }

        }, 3000);
    }

    /**
     * Runs on the main thread because it is created there; what 1 carries a page of rows, and -2
     * means the reply had none.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case -2:
                    // Created on the first reply with the salesQueryPower known at that time; an
                    // existing adapter keeps the value it was given.
                    if (adapter == null) {
                        adapter = new SalesQueryAdapter(pageSalesQuery, SalesQueryActivity.this, salesQueryPower);
                        mListView.setAdapter(adapter);
                    }
                    adapter.notifyDataSetChanged();
                    pullRefreshLayout.setRefreshing(false);
                    ToastUntil.showMyToast(Toast.makeText(SalesQueryActivity.this, "无更多数据", Toast.LENGTH_SHORT), 700);
                    break;
                case 1:
                    if (adapter == null) {
                        adapter = new SalesQueryAdapter(pageSalesQuery, SalesQueryActivity.this, salesQueryPower);
                        mListView.setAdapter(adapter);
                    }
                    JSONArray pageSalesQuery = (JSONArray) msg.obj;
                    if(pageSalesQuery!=null&&pageSalesQuery.size()>0){
                        // pagenumber counts only pages that returned rows, so after two non-empty
                        // pages the next scroll asks for page 3; the local array shadows the
                        // field, hence the qualified name.
                        pagenumber++;
                        SalesQueryActivity.this.pageSalesQuery.addAll(pageSalesQuery);
                    }
                    adapter.notifyDataSetChanged();
                    pullRefreshLayout.setRefreshing(false);
                    break;
            }
        }

    };



    //加载更多
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // On stopping at the last row, asks for page pagenumber+1 with the current filters; a -2
        // reply leaves pagenumber unchanged, so reaching the bottom again asks for the same page.
        if (scrollState == SCROLL_STATE_IDLE) {
            if (mListView.getLastVisiblePosition() == pageSalesQuery.size() - 1) {
                //滚动到底部
                getSalesQueryList(beginDate, endDate, idx, sales_edit.getText().toString(), sales_edit.getText().toString(), sales_edit.getText().toString(), pagenumber+1+"");
            }

        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    /**
     * Opens the detail for the clicked row after the look permission check passes. position must
     * be a valid index into pageSalesQuery; the row is taken when tapped.
     */
    public void onItemClickData(final int position) {
        final JSONObject row = (JSONObject) pageSalesQuery.get(position);

        //校验权限
        MyHttpUtils.checkAuth(this, Cst.Item.SALES_QUERY_DETAIL, Cst.Auth.LOOK_AUTH, new MyHttpUtils.MyCallBack2() {

            @Override
            public void onSuccess(ResponseInfo<Object> responseInfo) {
                // The detail screen gets the row's idx, the current date range and pricePower; a
                // failed check opens nothing because only onSuccess is handled.
                Intent intent = new Intent();
                intent.putExtra("idx", (String) row.get("idx"));
                intent.putExtra("beginDate", beginDate);
                intent.putExtra("pricePower", pricePower);
                intent.putExtra("endDate", endDate);
                intent.setClass(SalesQueryActivity.this, SaleDetaile.class);
                startActivity(intent);
            }
        });
    }

}
