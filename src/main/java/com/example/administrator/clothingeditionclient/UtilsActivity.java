/*
 * Drives a screen with a search field, a pull-to-refresh layout and two buttons: one goes back to
 * HomeActivity and one opens WareHouseActivity for a result. onCreate sets up the window, inflates
 * the layout, binds the views in initView and then calls fillData, which starts a background
 * thread. getUtilsData sends query fields and the signed-in user's token through MyHttpUtils and
 * parses the JSON reply. The handler field takes messages on the main thread. Paging state is held
 * in pageUtilsDataList, pageSize and pagenumber.
 */
package com.example.administrator.clothingeditionclient;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baoyz.widget.PullRefreshLayout;
import com.example.administrator.clothingeditionclient.entity.UserContext;
import com.example.administrator.clothingeditionclient.modle.HomeActivity;
import com.example.administrator.clothingeditionclient.modle.MyHttpUtils;
import com.example.administrator.clothingeditionclient.modle.WareHouseActivity;
import com.example.administrator.clothingeditionclient.utils.Cst;
import com.example.administrator.clothingeditionclient.utils.IconFontTextView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;

public class UtilsActivity extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemClickListener, PullRefreshLayout.OnRefreshListener {
    private IconFontTextView retun_homeView, stocktaking_add;
    private PullRefreshLayout pullRefreshLayout;
    private EditText stocktaking_edit;
    private ListView lv_stocktaking_list;
    private Button stacktaking_all;
    /**
     * Starts as an empty array, so code that reads it before any reply arrives never sees null.
     */
    private JSONArray pageUtilsDataList = new JSONArray();
    private int pageSize = 10;
    /**
     * Marked volatile so that a change made on one thread, such as the fillData thread or the main
     * thread, is seen by reads on the other.
     */
    private volatile int pagenumber = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ADJUST_PAN makes the window pan rather than resize when the soft keyboard opens, so the
        // focused search field stays in view.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        getSupportActionBar().hide();
        // Must run before initView, because findViewById only finds views in the inflated layout
        // and would return null before it.
        setContentView(R.layout.databos_stocktaking_view);
        initView();
        fillData();
    }

    private void initView() {
        retun_homeView = (IconFontTextView) findViewById(R.id.retun_homeView);
        stocktaking_add = (IconFontTextView) findViewById(R.id.stocktaking_add);
        pullRefreshLayout = (PullRefreshLayout) findViewById(R.id.pullRefreshLayout);
        stocktaking_edit = (EditText) findViewById(R.id.stocktaking_edit);
        stacktaking_all = (Button) findViewById(R.id.stacktaking_all);
        pullRefreshLayout.setColorSchemeColors(Color.parseColor("#0047ab"));
        // Registers this activity so that onRefresh runs when the user pulls the list down.
        pullRefreshLayout.setOnRefreshListener(this);
        // A spec of 0 means MeasureSpec.UNSPECIFIED with size 0, so the layout is measured at its
        // natural size before the first layout pass.
        pullRefreshLayout.measure(0, 0);
    }


    private void fillData() {
        new Thread() {
            @Override
            public void run() {
            }
        }.start();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    private void getUtilsData(String beginDate, String endDate, String data, String stmIdx, String billNumber, int pageSize) {
        MyHttpUtils utils = new MyHttpUtils();
        // The request goes to the server base URL with no path added.
        String myUrl = Cst.SERVER_URL + "";
        RequestParams params = new RequestParams();
        params.addBodyParameter("beginDate", beginDate);
        params.addBodyParameter("endDate", endDate);
        params.addBodyParameter("stmIdx", stmIdx);
        params.addBodyParameter("billNumber", billNumber);
        // The data argument is sent as the page field. The pageSize argument shadows the field and
        // is not added to the request.
        params.addBodyParameter("page", data);
        // The token is read from UserContext when the request is built, so a token replaced after
        // login is picked up by the next call.
        params.addHeader("x-access-token", UserContext.getUserContext().token);
        utils.send(myUrl, params, new MyHttpUtils.MyCallBack() {
            @Override
            public void onSuccess(ResponseInfo<Object> responseInfo) {
                JSONObject resultJsonObject = JSON.parseObject(responseInfo.result.toString());
                // Expects a reply shaped like {"WSResult":{"result":[...]}}. If WSResult is
                // missing, get returns null and the .get call throws a NullPointerException. If
                // either value has another JSON type, a cast throws ClassCastException.
                JSONArray result = (JSONArray) ((JSONObject) resultJsonObject.get("WSResult")).get("result");
            }

            @Override
            public void onFailure(HttpException e, Object es) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.retun_homeView:
                Intent intent = new Intent();
                intent.setClass(UtilsActivity.this, HomeActivity.class);
                startActivity(intent);
                break;
            case R.id.stacktaking_all:
                Intent intent2 = new Intent();
                intent2.setClass(UtilsActivity.this, WareHouseActivity.class);
                // Request code 0 comes back as requestCode in onActivityResult once
                // WareHouseActivity finishes.
                startActivityForResult(intent2, 0);
                break;
        }
    }

    /**
     * 下拉刷新数据
     */
    @Override
    public void onRefresh() {
        // postDelayed runs the Runnable on the main thread about 2000 ms after the pull.
        pullRefreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
            }
        }, 2000);

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, which is
     * the main thread, so handleMessage runs there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:

                    break;

            }
        }
    };


}
