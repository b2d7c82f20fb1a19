/*
 * Shows a pull-to-refresh list of store summaries fetched from the storesummaries endpoint for the
 * range from Cst.getToday() to Cst.getTuday(). onCreate looks up the views, then fillData clears
 * the rows and calls getSummaryMouthList on a new thread. The HTTP callback turns the JSON reply
 * into a Message for mHandler, which fills SummaryMouthTaking and stops the spinner. Each request
 * is numbered through requestNo, so a reply overtaken by a newer request is dropped. onRefresh
 * reloads after a three-second delay and reuses the range that fillData stored.
 */
package com.example.administrator.clothingeditionclient.modle;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baoyz.widget.PullRefreshLayout;
import com.example.administrator.clothingeditionclient.R;
import com.example.administrator.clothingeditionclient.adapter.SummaryShareAdpater;
import com.example.administrator.clothingeditionclient.entity.UserContext;
import com.example.administrator.clothingeditionclient.utils.Cst;
import com.example.administrator.clothingeditionclient.utils.IconFontTextView;
import com.example.administrator.clothingeditionclient.utils.ToastUntil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;

/*
本月汇总
* */
public class SummaryMouthActity extends AppCompatActivity implements View.OnClickListener,
        PullRefreshLayout.OnRefreshListener {
    private String idx = "";
    private ListView mListView;
    private PullRefreshLayout pullRefreshLayout;
    /**
     * These initial values are overwritten in fillData before the first request is sent, and
     * onRefresh later reuses whatever fillData stored.
     */
    private String beginDate = Cst.getToday();
    private String endDate = Cst.getMingTianday();
    /**
     * Holds the rows behind the list; it is cleared before each load and appended to by mHandler,
     * and the field is never reassigned, because the adapter is built over this same array.
     */
    private JSONArray SummaryMouthTaking = new JSONArray();
    private SummaryShareAdpater adapter; //得到adapter适配器
    /** 最近一次请求的序号，较早请求的回复不再显示 */
    private volatile int requestNo;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.databos_summary_mouth_view);
        // initView must run first, since fillData, mHandler and onFailure all use mListView and
        // pullRefreshLayout, which only initView looks up.
        initView();
        fillData();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the screen the same way the home icon does in onClick.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }


    private void initView() {
        IconFontTextView mounth_home = (IconFontTextView) findViewById(R.id.summary_mounth_home);
        mListView = (ListView) findViewById(R.id.summary_listview);
        pullRefreshLayout = (PullRefreshLayout) findViewById(R.id.pullRefreshLayout);
        pullRefreshLayout.setColorSchemeColors(Color.parseColor("#0047ab"));
        pullRefreshLayout.measure(0,0);
        // Shows the spinner for the first load started by fillData; mHandler or onFailure turns it
        // off when the reply arrives.
        pullRefreshLayout.setRefreshing(true);
        mounth_home.setOnClickListener(this);
        pullRefreshLayout.setOnRefreshListener(this);
    }


    private void fillData() {
        // Clearing before the request keeps a reload from showing old rows mixed with new ones,
        // because mHandler only appends.
        SummaryMouthTaking.clear();
        if (adapter != null) adapter.notifyDataSetChanged();
        beginDate = Cst.getToday();
        endDate = Cst.getTuday();
        // The request is started off the main thread, and its results reach the list only through
        // mHandler.
        new Thread() {                      //创建新线程运行
            public void run() {
                getSummaryMouthList(beginDate, endDate);
            }
        }.start();

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.summary_mounth_home:                //返回
                finish();
                break;
        }
    }


    private void getSummaryMouthList(String beginDate, String endDate) {
        MyHttpUtils htp = new MyHttpUtils();
        String url = Cst.SERVER_URL + "/api/storesummary/storesummaries.json";
        RequestParams param = new RequestParams();
        param.addQueryStringParameter("beginDate", beginDate);
        param.addQueryStringParameter("endDate", endDate);
        param.addHeader("x-access-token", UserContext.getUserContext().token);


        // Each call claims the next number; for example the first load gets 1 and a
        // pull-to-refresh gets 2, so if the reply to request 1 arrives afterwards, 1 != 2 and it
        // is ignored.
        final int no = ++requestNo;
        htp.send(url, param, new MyHttpUtils.MyCallBack() {
            @Override
            public void onSuccess(ResponseInfo<Object> responseInfo) {
                if (no != requestNo) return;
                // The reply is expected in the shape {"WSResult":{"result":[...]}}, where the
                // array under result holds the summary rows.
                String result = responseInfo.result.toString();
                JSONObject jsonObject = JSON.parseObject(result);
                JSONObject js = (JSONObject) jsonObject.get("WSResult");
                JSONArray summaryMouth = (JSONArray) js.get("result");
                // A non-empty array is sent as what=1; a missing or empty one is sent as what=-2,
                // which only redraws the list and shows the no-more-data toast.
                if (summaryMouth != null && summaryMouth.size() > 0) {
                    Message msg = new Message();
                    msg.what = 1;
                    msg.obj = summaryMouth;
                    mHandler.sendMessage(msg);
                }else{
                    Message msg = new Message();
                    msg.what = -2;
                    msg.obj = summaryMouth;
                    mHandler.sendMessage(msg);
                }


            }

            @Override
            public void onFailure(HttpException e, Object o) {
                if (no != requestNo) return;
                pullRefreshLayout.setRefreshing(false);
                // No message is posted on failure; the refresh spinner is stopped and the list
                // keeps its current rows.
                ToastUntil.showMyToast(Toast.makeText(SummaryMouthActity.this, "失败", Toast.LENGTH_SHORT), 700);
            }
        });
    }


    /**
     * 添加自定义事件
     */
    private Handler mHandler = new Handler() {
        // Runs on the main thread, because the Handler was created during the activity's
        // construction there, so all list and spinner updates for a reply happen here.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:

                    // The adapter is created on the first reply of either kind, over
                    // SummaryMouthTaking itself; later updates only change that array and then
                    // call notifyDataSetChanged.
                    if (adapter == null) {
                        adapter = new SummaryShareAdpater(SummaryMouthTaking, SummaryMouthActity.this);
                        mListView.setAdapter(adapter);
                    }
                    JSONArray summaryList = (JSONArray) (msg.obj);
                    /*填充数据*/
                    if (summaryList != null && summaryList.size() > 0) {
                        // Rows are appended, not replaced, so the clear done earlier in fillData
                        // or onRefresh is what stops rows from doubling.
                        SummaryMouthTaking.addAll(summaryList);
                    }
                    adapter.notifyDataSetChanged();
                    pullRefreshLayout.setRefreshing(false);
                    break;
                case -2:                         //无更多数据
                    if (adapter == null) {
                        adapter = new SummaryShareAdpater(SummaryMouthTaking, SummaryMouthActity.this);
                        mListView.setAdapter(adapter);
                    }
                    // Notifying here shows the list as empty, because the array was cleared before
                    // the request was sent.
                    adapter.notifyDataSetChanged();
                    pullRefreshLayout.setRefreshing(false);
                    ToastUntil.showMyToast(Toast.makeText(SummaryMouthActity.this, "无更多数据", Toast.LENGTH_SHORT), 700);
                    break;
            }

        }
    };

    //下拉刷新
    @Override
    public void onRefresh() {
        // The reload waits 3000 ms. A pull at time 0 keeps the old rows until the 3 s mark, then
        // clears them and sends a new request. The dates are not recomputed here: the range stored
        // by fillData is reused.
        pullRefreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                SummaryMouthTaking.clear();
                if (adapter != null) adapter.notifyDataSetChanged();
                getSummaryMouthList(beginDate,endDate);
            }
        },3000);
    }


}
