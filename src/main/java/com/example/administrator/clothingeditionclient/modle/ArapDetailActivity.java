/*
 * Shows a paged list of detail rows for one trading unit passed in the intent, filtered by a begin
 * and an end date. Every load goes through getArapDetailList, which asks the server for one page.
 * On success its callback hands the parsed result array to mHandler, which appends the rows to
 * pageArapDetail, advances pagenumber and stops the refresh spinner. The first load, a newly
 * picked date or a pull-to-refresh clears the rows and restarts at page 1, while scrolling to the
 * last row asks for the next page. requestNo lets only the newest request's reply reach the
 * handler.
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
import com.example.administrator.clothingeditionclient.adapter.ArapDetailAdapter;
import com.example.administrator.clothingeditionclient.entity.UserContext;
import com.example.administrator.clothingeditionclient.utils.Cst;
import com.example.administrator.clothingeditionclient.utils.IconFontTextView;
import com.example.administrator.clothingeditionclient.utils.ToastUntil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;

public class ArapDetailActivity extends AppCompatActivity implements View.OnClickListener,
        PullRefreshLayout.OnRefreshListener, AbsListView.OnScrollListener{
    /**
     * Date fields that open a picker when tapped and show the current range bounds as
     * year-month-day text.
     */
    private EditText more_begin, more_end;
    private TextView textView5;
    /**
     * 1 when the shouldReceive extra is positive, otherwise 2; sent as the biaoShi query parameter
     * of every request.
     */
    private int biaoShi;
    /**
     * Number of pages that have returned rows since the last reset; every request asks for
     * pagenumber+1.
     */
    private volatile int pagenumber = 0;
    /**
     * These initial range values are replaced by fillData during onCreate, before the first
     * request is made.
     */
    private String endDate = Cst.getMingTianday();
    private String beginDate = Cst.getToday();
    /**
     * Trade unit key from the tradeUnitIdx extra; fillData and onRefresh read it again from the
     * intent.
     */
    private String idx = "";
    /**
     * Rows per page, sent as pageSize.
     */
    private int pagesize = 15;
    private String shouldReceive;
    private ArapDetailAdapter adapter;
    /**
     * Rows gathered across all loaded pages; cleared on every reset and handed to the adapter.
     */
    private JSONArray pageArapDetail = new JSONArray();
    private ListView mListView;
    private PullRefreshLayout pullRefreshLayout;
    /** 最近一次请求的序号，较早请求的回复不再显示 */
    private volatile int requestNo;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.databos_arap_detail_view);
        initView();
        fillData();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the activity, and the event is still passed on to super afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.finish();
        }
        return super.onKeyDown(keyCode, event);
    }


    private void initView() {
        IconFontTextView retun_arap = (IconFontTextView) findViewById(R.id.retun_arap);
        retun_arap.setOnClickListener(this);
        textView5 = (TextView) findViewById(R.id.textView5);
        String unitName=getIntent().getStringExtra("unitName");
        shouldReceive=getIntent().getStringExtra("shouldReceive");
        // shouldReceive must be a numeric string, because Double.parseDouble throws if the extra
        // is missing or is not a number; its sign picks the mode below.
        double parseDouble=Double.parseDouble(shouldReceive);
        //下拉加载。。
        pullRefreshLayout= (PullRefreshLayout) findViewById(R.id.pullRefreshLayout);
        pullRefreshLayout.setColorSchemeColors(Color.parseColor("#0047ab"));
        pullRefreshLayout.measure(0,0);
        // The spinner is on from the start to cover the first load that fillData starts; mHandler
        // or onFailure turn it off.
        pullRefreshLayout.setRefreshing(true);
        pullRefreshLayout.setOnRefreshListener(this);
        mListView = (ListView) findViewById(R.id.arap_detail_list);
        mListView.setOnScrollListener(this);
        more_begin = (EditText) findViewById(R.id.more_begin);
        more_begin.setOnClickListener(this);
        more_end = (EditText) findViewById(R.id.more_end);
        more_end.setOnClickListener(this);
        // Zero falls into the second mode: shouldReceive "0" gives biaoShi 2 and the second label,
        // while "12.5" gives biaoShi 1.
        if(parseDouble>0){
            biaoShi=1;
            textView5.setText(unitName+"(应收金额)");
        }else{
            biaoShi=2;
            textView5.setText(unitName+"(应付金额)");
        }

    }

    /**
     * Resets to a fresh first-page load over the default range Cst.getLastMonth() to
     * Cst.getTuday(), shows those bounds in the two date fields, and fetches page 1 on a new
     * thread.
     */
    private void fillData() {
        pageArapDetail.clear();
        if (adapter != null) adapter.notifyDataSetChanged();
        pagenumber = 0;
        beginDate = Cst.getLastMonth();
        endDate = Cst.getTuday();
        more_begin.setText(beginDate);
        more_end.setText(endDate);
        idx = getIntent().getStringExtra("tradeUnitIdx");
            new Thread(){
                public void run() {
                    // pagenumber+1+"" is evaluated left to right, so with pagenumber 0 the int sum
                    // 1 is formed first and only then becomes the string "1".
                    getArapDetailList(beginDate,endDate, pagenumber+1+"",idx);
                }
            }.start();



    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.retun_arap:
                this.finish();
                break;
            case R.id.more_begin:
                // The field's current text, expected as three numbers joined by '-', seeds the
                // picker.
                String str = ((EditText) v).getText().toString();
                DatePickerDialog.OnDateSetListener listener = new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        // DatePicker months are 0-based, hence month + 1; the parts are joined
                        // without zero padding, so month index 2 and day 7 end the text with
                        // "-3-7".
                        String time = year + "-" + (month + 1) + "-" + dayOfMonth;
                        ((EditText) v).setText(time);
                        // A new begin date restarts the list: rows are cleared, pagenumber goes
                        // back to 0 and page 1 is requested with the new range.
                        pageArapDetail.clear();
                        if (adapter != null) adapter.notifyDataSetChanged();
                        pagenumber=0;
                        beginDate = time;
                        getArapDetailList(beginDate, endDate, pagenumber+1+"",idx);

                    }
                };
                DatePickerDialog dialog = null;
                // An empty field opens the picker at a fixed fallback date. Otherwise the text is
                // split on '-' and the month part is lowered by one for the 0-based picker, so
                // text ending in "-3-7" opens at month index 2, day 7. Text without three numeric
                // parts makes parseInt or the array index throw.
                if ("".equals(str)){
                    dialog = new DatePickerDialog(this, listener, 2013, 2, 1);
                }else{
                    dialog = new DatePickerDialog(this, listener, Integer.parseInt(str.split("-")[0]),
                            Integer.parseInt(str.split("-")[1])-1, Integer.parseInt(str.split("-")[2]));
                }
                dialog.show();
                break;
            case R.id.more_end:
                String str2 = ((EditText) v).getText().toString();
                DatePickerDialog.OnDateSetListener listener1 = new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        String time1 = year + "-" + (month + 1) + "-" + dayOfMonth;
                        ((EditText) v).setText(time1);
                        // Same reset as for the begin date, this time with the new end date.
                        endDate = time1;
                        pageArapDetail.clear();
                        if (adapter != null) adapter.notifyDataSetChanged();
                        pagenumber=0;
                        getArapDetailList(beginDate, endDate, pagenumber+1+"",idx);
                    }
                };
                DatePickerDialog dialog1 = null;
                // Same seeding rule as for the begin field.
                if ("".equals(str2)){
                    dialog1 = new DatePickerDialog(this, listener1, 2013, 2, 1);
                }else{
                    dialog1 = new DatePickerDialog(this, listener1, Integer.parseInt(str2.split("-")[0]),
                            Integer.parseInt(str2.split("-")[1])-1, Integer.parseInt(str2.split("-")[2]));
                }
                dialog1.show();
                break;
        }
    }



    /**
     * Requests one page of rows for the date range and trade unit, adding biaoShi, pageSize and
     * the current user's token as a header.
     */
    private void getArapDetailList(String beginDate, String endDate,String page,String tradeUnitIdx) {
        MyHttpUtils httpUtils = new MyHttpUtils();
        String url = Cst.SERVER_URL + "/api/arap/detail/list.json";
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("beginDate", beginDate);
        params.addQueryStringParameter("tradeUnitIdx", tradeUnitIdx);
        params.addQueryStringParameter("endDate", endDate);
        params.addQueryStringParameter("page",page);
        params.addQueryStringParameter("biaoShi",biaoShi+"");
        params.addQueryStringParameter("pageSize",pagesize+"");
        params.addHeader("x-access-token", UserContext.getUserContext().token);
        // Each call takes a new number, and both callbacks drop the reply if a newer call has been
        // made since. For example, a scroll request numbered 4 that is overtaken by a date change
        // numbered 5 is ignored when it returns.
        final int no = ++requestNo;
        httpUtils.send(url, params, new MyHttpUtils.MyCallBack() {
            @Override
            public void onSuccess(ResponseInfo<Object> responseInfo) {
                if (no != requestNo) return;
                Object result = responseInfo.result;
                // The body is read as a JSON object holding WSResult, whose result array carries
                // the rows.
                JSONObject json = JSON.parseObject(result.toString());
                JSONObject wsResult = (JSONObject) json.get("WSResult");
                //json解析返回
                JSONArray array = (JSONArray) wsResult.get("result");
                // A non-empty array goes to mHandler as what 1; a null or empty one goes as what
                // -2, which stops the spinner and shows the no-more-data toast.
                if(array!=null&&array.size()>0){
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
            public void onFailure(HttpException e, Object o) {
                if (no != requestNo) return;
                // Failure only stops the spinner and shows a short toast; the rows and pagenumber
                // are unchanged, so the same page can be requested again.
                pullRefreshLayout.setRefreshing(false);
                    ToastUntil.showMyToast(Toast.makeText(ArapDetailActivity.this, "失败", Toast.LENGTH_SHORT),700);
            }
        });

    }

    /**
     * Created with no Looper argument while the activity is being constructed, so its messages are
     * handled on that thread, where the views and adapter can be updated.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case -2:
                    // The adapter is created on the first reply of either kind, so an empty first
                    // page still attaches an empty list to the view.
                    if (adapter == null) {
                        adapter = new ArapDetailAdapter(pageArapDetail,ArapDetailActivity.this);
                        mListView.setAdapter(adapter);

                    }
                    adapter.notifyDataSetChanged();
                    pullRefreshLayout.setRefreshing(false);
                    ToastUntil.showMyToast(Toast.makeText(ArapDetailActivity.this, "无更多数据", Toast.LENGTH_SHORT),700);
                    break;
                case 1:
                    if (adapter == null) {
                        adapter=new ArapDetailAdapter(pageArapDetail,ArapDetailActivity.this);
                        mListView.setAdapter(adapter);
                        pullRefreshLayout.setRefreshing(false);

                    }
                    // Only a non-empty page advances pagenumber, so after a -2 reply the next
                    // scroll asks for the same page number again.
                    JSONArray arrayTmp = (JSONArray)msg.obj;
                    if(arrayTmp!= null && arrayTmp.size() > 0){
                        pagenumber=pagenumber+1;
                        pageArapDetail.addAll(arrayTmp);
                    }
                    adapter.notifyDataSetChanged();
                    pullRefreshLayout.setRefreshing(false);
                    break;
            }
        }
    };

    @Override
    public void onRefresh() {
        // The reload runs 3000 ms after the pull, posted through the layout; it keeps the current
        // date range and reads idx from the intent again.
        pullRefreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                pageArapDetail.clear();
                if (adapter != null) adapter.notifyDataSetChanged();
                pagenumber = 0;
                //接收上个页面传过来的参数(客户、供应商)
                idx = getIntent().getStringExtra("tradeUnitIdx");
                getArapDetailList(beginDate,endDate,pagenumber+1+"",idx);
            }
        }, 3000);

    }
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE) {
            // Fires when scrolling stops with the last loaded row visible. For example, with 15
            // rows and pagenumber 1, last visible position 14 requests page "2". Each such stop
            // sends a new request, which supersedes any that is still pending.
            if (mListView.getLastVisiblePosition() == pageArapDetail.size() - 1) {
                //获取数据
                getArapDetailList(beginDate,endDate,pagenumber+1+"",idx);
            }
        }
    }
    /**
     * Required by the listener interface; paging is driven only by onScrollStateChanged.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }
}
