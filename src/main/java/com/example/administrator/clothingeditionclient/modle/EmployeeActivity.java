/*
 * Employee picker. It loads a list filtered by the search box, refreshes when Enter is pressed in
 * the box or on pull-to-refresh, and returns the tapped employee to the caller. Each query clears
 * the shared row array and then calls getEmployeehList. The reply reaches mHandler, which appends
 * rows, notifies the adapter and stops the refresh spinner. Each request is numbered, so a reply
 * or failure from an older request is ignored. A tap finishes with result code 1 and puts the
 * employee's names and full JSON into the intent.
 */
package com.example.administrator.clothingeditionclient.modle;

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
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baoyz.widget.PullRefreshLayout;
import com.example.administrator.clothingeditionclient.R;
import com.example.administrator.clothingeditionclient.adapter.EmployeeAdapter;
import com.example.administrator.clothingeditionclient.entity.UserContext;
import com.example.administrator.clothingeditionclient.utils.Cst;
import com.example.administrator.clothingeditionclient.utils.IconFontTextView;
import com.example.administrator.clothingeditionclient.utils.ToastUntil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;

public class EmployeeActivity extends AppCompatActivity implements PullRefreshLayout.OnRefreshListener,AdapterView.OnItemClickListener,View.OnClickListener{
    private EditText employee_edit;
    private ListView employee_listview;
    private PullRefreshLayout pullRefreshLayout;
    private IconFontTextView retun_OND;
    private EmployeeAdapter adapter;
    private String idx = "";
    private InputMethodManager imeManager;
    /**
     * Rows shown by the adapter. Every new query clears it first, so each accepted reply replaces
     * the list instead of adding to earlier results.
     */
    private JSONArray pageEmployeeListview = new JSONArray();
    /** 最近一次请求的序号，较早请求的回复不再显示 */
    private volatile int requestNo;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.databos_employee_view);
        InitView();
        fillData();
        imeManager = ((InputMethodManager)this.getSystemService(Context.INPUT_METHOD_SERVICE));
        search();
    }

    private void search() {
        employee_edit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Checking ACTION_DOWN makes one Enter press start one search, since the key-up
                // event is ignored.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (imeManager.isActive()) {
                        imeManager.hideSoftInputFromWindow(employee_edit.getApplicationWindowToken(), 0);
                    }
                    pageEmployeeListview.clear();
                    if (adapter != null) adapter.notifyDataSetChanged();
                    idx = "";
                    // The same search text is sent as both employeeName and employeeNumber.
                    getEmployeehList(employee_edit.getText().toString(),employee_edit.getText().toString());
                }
                // Returning false leaves the key event unconsumed, so the EditText still handles
                // it.
                return false;
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the activity, and the super call still runs afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    private void InitView() {
        employee_edit = (EditText) findViewById(R.id.employee_edit);
        employee_listview = (ListView) findViewById(R.id.employee_listview);
        pullRefreshLayout = (PullRefreshLayout) findViewById(R.id.pullRefreshLayout);
        pullRefreshLayout.setColorSchemeColors(Color.parseColor("#0047ab"));
        // The refresh spinner is shown from the start and turned off by the reply or the failure.
        pullRefreshLayout.measure(0, 0);
        pullRefreshLayout.setRefreshing(true);//刷新状态：false:刷新完成; true：正在刷新。
        retun_OND = (IconFontTextView) findViewById(R.id.retun_OND);
        pullRefreshLayout.setOnRefreshListener(this);
        employee_listview.setOnItemClickListener(this);
        retun_OND.setOnClickListener(this);
    }

    /**
     * Clears the rows, then sends the first query on a new thread using the current search text,
     * which is empty when called from onCreate.
     */
    private void fillData() {
        pageEmployeeListview.clear();
        idx="";
        new Thread(){
            @Override
            public void run() {
            getEmployeehList(employee_edit.getText().toString(),employee_edit.getText().toString());
        }
    }.start();

}

    /**
     * 获取员工列表
     */
    private void getEmployeehList(String number,String bill) {
        MyHttpUtils http = new MyHttpUtils();
        String url = Cst.SERVER_URL+"/api/alluse/beimemployee/list.json";
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("employeeName",number);
        params.addQueryStringParameter("employeeNumber",bill);
        params.addHeader("x-access-token",UserContext.getUserContext().token);
        // Example: the first load takes number 1, and an Enter search then takes 2. If reply 1
        // arrives after that, it fails the check and is dropped, so it cannot append stale rows.
        final int no = ++requestNo;
        http.send(url, params, new MyHttpUtils.MyCallBack() {
            @Override
            public void onSuccess(ResponseInfo<Object> responseInfo) {
                if (no != requestNo) return;
                JSONObject jsonObject = JSON.parseObject(responseInfo.result.toString());
                JSONObject result = (JSONObject) jsonObject.get("WSResult");
                JSONArray list = (JSONArray) result.get("result");
                // A null or empty list is sent as what -2, which shows "no more data" instead of
                // appending.
                if (list != null && list.size() > 0) {
                    Message msg = new Message();
                    msg.what = 1;
                    msg.obj = list;
                    mHandler.sendMessage(msg);
                } else {
                    Message msg = new Message();
                    msg.what = -2;
                    msg.obj = list;
                    mHandler.sendMessage(msg);
                }
            }

            @Override
            public void onFailure(HttpException error, Object msg) {
                // A stale failure is dropped too, so it cannot stop the spinner of the current
                // request.
                if (no != requestNo) return;
                pullRefreshLayout.setRefreshing(false);
                ToastUntil.showMyToast(Toast.makeText(EmployeeActivity.this,"失败",Toast.LENGTH_SHORT),700);
            }
        });
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // The adapter is created on the first reply and bound to the shared array.
                    // Later replies only notify it.
                    if (adapter == null) {
                        adapter = new EmployeeAdapter(pageEmployeeListview, EmployeeActivity.this);
                        employee_listview.setAdapter(adapter);
                    }
                    JSONArray content = (JSONArray) msg.obj;
                    if (content != null && content.size() > 0) {
                        pageEmployeeListview.addAll(content);
                    }
                    adapter.notifyDataSetChanged();
                    pullRefreshLayout.setRefreshing(false);
                    break;
                // Nothing is appended here, so the list stays as the caller cleared it, which is
                // empty for a new query.
                case -2:
                    if (adapter == null) {
                        adapter = new EmployeeAdapter(pageEmployeeListview, EmployeeActivity.this);
                        employee_listview.setAdapter(adapter);
                    }
                    adapter.notifyDataSetChanged();
                    pullRefreshLayout.setRefreshing(false);
                    ToastUntil.showMyToast(Toast.makeText(EmployeeActivity.this, "无更多数据", Toast.LENGTH_SHORT), 700);
                    break;
            }
        }
    };


    @Override
    public void onRefresh() {
        // The posted runnable runs on the UI thread after 3000 ms. Only then are the rows cleared
        // and the query sent, so the spinner spins for at least that long.
        pullRefreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                pageEmployeeListview.clear();
                if (adapter != null) adapter.notifyDataSetChanged();
                idx = "";
                getEmployeehList(employee_edit.getText().toString(),employee_edit.getText().toString());
            }
        }, 3000);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter item is expected to be a JSONObject. Its names and full JSON string go into
        // the result intent, and the caller receives result code 1.
        JSONObject im = (JSONObject) adapter.getItem(position);
        Intent intent = new Intent();
        intent.putExtra("employeeName",im.getString("employeeName"));
        intent.putExtra("departmentName",im.getString("departmentName"));
        intent.putExtra("item",JSONObject.toJSONString(im));
        this.setResult(1,intent);
        this.finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.retun_OND:
                finish();
                break;
        }
    }
}
