/*
 * Shows the server's warehouse list for the user to pick one, and returns the choice to the
 * calling screen. onCreate binds the views with the refresh spinner on, and fillData clears the
 * rows and starts the first fetch; pull-to-refresh repeats this after a 3000 ms delay. Every fetch
 * takes a new requestNo, and a callback whose number is not the latest ignores its reply, so only
 * the newest fetch fills the list. mHandler appends accepted rows to pageWareHouseList, which the
 * adapter wraps, and stops the spinner. A tap returns idx, stmNam and the full row JSON through
 * setResult and closes the screen.
 */
package com.example.administrator.clothingeditionclient.modle;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baoyz.widget.PullRefreshLayout;
import com.example.administrator.clothingeditionclient.R;
import com.example.administrator.clothingeditionclient.adapter.WareHouseAdapter;
import com.example.administrator.clothingeditionclient.entity.UserContext;
import com.example.administrator.clothingeditionclient.utils.Cst;
import com.example.administrator.clothingeditionclient.utils.IconFontTextView;
import com.example.administrator.clothingeditionclient.utils.ToastUntil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;

public class WareHouseActivity extends AppCompatActivity implements View.OnClickListener,AdapterView.OnItemClickListener,PullRefreshLayout.OnRefreshListener{
    private IconFontTextView retun_all;
    private ListView mListView;
    private WareHouseAdapter adapter;
    private PullRefreshLayout pullRefreshLayout;
    /** 最近一次请求的序号，较早请求的回复不再显示 */
    private volatile int requestNo;
    private String codeNumber;
    /**
     * Backing list of the adapter. Rows change only by editing this object and then calling
     * notifyDataSetChanged.
     */
    private JSONArray pageWareHouseList = new JSONArray();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.databos_ware_house_view);
        initView();
        fillData();
    }

    private void fillData() {
        // Empties the rows first; the notify is skipped on first launch, when no adapter exists
        // yet.
        pageWareHouseList.clear();
        if (adapter != null) adapter.notifyDataSetChanged();
        // getwhList is called from this worker thread; all UI updates go through mHandler.
        new Thread(){
            @Override
            public void run() {
                getwhList();
            }
        }.start();
    }

    private void initView() {
        retun_all= (IconFontTextView) findViewById(R.id.retun_all);
        retun_all.setOnClickListener(this);
        //下拉组件
        pullRefreshLayout= (PullRefreshLayout) findViewById(R.id.pullRefreshLayout);
        pullRefreshLayout.setColorSchemeColors(Color.parseColor("#0047ab"));
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        pullRefreshLayout.measure(w, h);
        // Turned on before the first fetch. Both handler branches and the failure callback switch
        // it off.
        pullRefreshLayout.setRefreshing(true);
        pullRefreshLayout.setOnRefreshListener(this);
        mListView= (ListView) findViewById(R.id.wh_list);
        mListView.setOnItemClickListener(this);
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the screen without a result Intent, so the caller receives no extras; super
        // still handles the key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }
    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.retun_all:
                finish();
                break;
        }
    }

    private void getwhList() {
        MyHttpUtils xUtil = new MyHttpUtils();
        // 获得请求地址
        String url = Cst.SERVER_URL+"/api/alluse/deimstms/all.json";
        // 获得参数
        RequestParams params = new RequestParams();
        params.addHeader("x-access-token", UserContext.getUserContext().token);
        // For example, the first load takes 1 and a refresh takes 2, so a late reply to load 1
        // fails the check below and is dropped.
        final int no = ++requestNo;
        xUtil.send(url, params, new MyHttpUtils.MyCallBack() {
            @Override
            public void onSuccess(ResponseInfo<Object> responseInfo) {
                if (no != requestNo) return;
                JSONObject jsonObject = JSON.parseObject(responseInfo.result.toString());
                JSONObject jsonRS = (JSONObject) jsonObject.get("WSResult");
                JSONArray resultArray = (JSONArray) jsonRS.get("result");
                // A null or empty result goes out as what -2, which leaves the list as is and
                // shows a "no more data" toast.
                if (resultArray != null && resultArray.size() > 0) {
                    Message msg = new Message();
                    msg.what = 1;
                    msg.obj = resultArray;
                    mHandler.sendMessage(msg);
                } else {
                    Message msg = new Message();
                    msg.what = -2;
                    msg.obj = resultArray;
                    mHandler.sendMessage(msg);
                }
            }
            @Override
            public void onFailure(HttpException e, Object o) {
                // Stale failures are ignored as well, so they cannot stop a newer refresh's
                // spinner.
                if (no != requestNo) return;
                pullRefreshLayout.setRefreshing(false);
                ToastUntil.showMyToast(Toast.makeText(WareHouseActivity.this,"失败", Toast.LENGTH_SHORT), 700);
            }
        });
    }
    /**
     * Created with the activity on the main thread, so the list and spinner are updated on the UI
     * thread.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // The adapter is created once, on the first reply of either kind, around
                    // pageWareHouseList.
                    if(adapter==null){
                        adapter = new WareHouseAdapter(pageWareHouseList,WareHouseActivity.this);
                        mListView.setAdapter(adapter);
                    }
                    JSONArray resultArray = (JSONArray) msg.obj;
                    if (resultArray != null && resultArray.size() > 0) {
                        // Appends; every fetch is preceded by a clear, so rows are not doubled.
                        pageWareHouseList.addAll(resultArray);
                    }
                    //刷新适配器
                    adapter.notifyDataSetChanged();
                    pullRefreshLayout.setRefreshing(false);
                    break;
                case -2:
                    if(adapter==null){
                        adapter = new WareHouseAdapter(pageWareHouseList,WareHouseActivity.this);
                        mListView.setAdapter(adapter);
                    }
                    //刷新适配器
                    adapter.notifyDataSetChanged();
                    pullRefreshLayout.setRefreshing(false);
                    ToastUntil.showMyToast(Toast.makeText(WareHouseActivity.this, "无更多数据", Toast.LENGTH_SHORT),700);
                    break;
            }
        };
    };

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Expects adapter.getItem to return the row's JSONObject.
        JSONObject jsonObject = (JSONObject) adapter.getItem(position);
        Intent intent = new Intent();
        intent.putExtra("idx",jsonObject.getString("idx"));
        intent.putExtra("stmNam",jsonObject.getString("stmNam"));
        intent.putExtra("item",jsonObject.toJSONString());
        // Result code 0 has the same value as RESULT_CANCELED, so the caller must rely on the
        // returned Intent to detect a pick.
        setResult(0,intent);
        finish();
    }

    @Override
    public void onRefresh() {
        // Waits 3000 ms on the UI thread, and the old rows stay visible until the clear runs.
        pullRefreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                pageWareHouseList.clear();
                if (adapter != null) adapter.notifyDataSetChanged();
                getwhList();
            }
        }, 3000);
    }
}
