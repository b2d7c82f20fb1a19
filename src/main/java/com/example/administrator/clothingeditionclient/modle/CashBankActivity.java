/*
 * Lists cash and bank accounts from the server in a pull-to-refresh list and opens a detail screen
 * for a tapped row. On start, fillData clears the list and requests all items on a background
 * thread, sending the idx field as a query parameter. Each request takes a new requestNo and only
 * the newest reply is kept; a successful reply goes to mHandler, which appends the rows and stops
 * the spinner. A pull refresh reloads after a delay. A row tap first asks the server for view
 * rights, then starts CashBankDetailActivity with that row's idx and accountName.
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
import com.example.administrator.clothingeditionclient.adapter.CashbankAdapter;
import com.example.administrator.clothingeditionclient.entity.UserContext;
import com.example.administrator.clothingeditionclient.utils.Cst;
import com.example.administrator.clothingeditionclient.utils.IconFontTextView;
import com.example.administrator.clothingeditionclient.utils.ToastUntil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;

public class CashBankActivity extends AppCompatActivity implements View.OnClickListener, PullRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener {
    private String codeNumber;
    private ListView mListView;
    private IconFontTextView retun_cashbank_home;
    private CashbankAdapter adapter;

    /**
     * Sent as the idx query parameter. fillData resets it to empty, and the shown code assigns no
     * other value.
     */
    private String idx="";
    /**
     * Rows backing the adapter. It is cleared before each load so a reply replaces the list rather
     * than extending it, and onItemClick reads rows from it by position.
     */
    private JSONArray pageCashBankList = new JSONArray();
    private PullRefreshLayout pullRefreshLayout;
    /** 最近一次请求的序号，较早请求的回复不再显示 */
    private volatile int requestNo;
    ListView cashbank_listview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        //隐藏顶部导航条
        setContentView(R.layout.databos_cashbank_view);
        //初始化界面
        initView();
        fillData();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the screen here, and the event is still passed to the superclass, whose
        // result is returned.
        if(keyCode==KeyEvent.KEYCODE_BACK){
            CashBankActivity.this.finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 名称：fillData()
     * 作用：填充数据
     * 说明：1.获取现金银行列表
     */
    private void fillData() {
        //1.获取现金银行列表
        pageCashBankList.clear();
        // adapter stays null until mHandler receives the first reply.
        if (adapter != null) adapter.notifyDataSetChanged();
        idx="";
        // The first load runs on its own thread; on success, list changes happen later on the main
        // thread through mHandler.
        Thread thread = new Thread() {
            @Override
            public void run() {
                getCashBankList(idx);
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
        //初始化界面
        //初始化返回主页按钮，添加事件监听
        retun_cashbank_home = (IconFontTextView) findViewById(R.id.retun_cashbank_home);
        mListView = (ListView) findViewById(R.id.cashbank_listview);
        //初始化下拉刷新控件，并为其添加刷新事件
        pullRefreshLayout = (PullRefreshLayout) findViewById(R.id.pullRefreshLayout);
        // Pull gestures go to onRefresh.
        pullRefreshLayout.setOnRefreshListener(this);
        pullRefreshLayout.setColorSchemeColors(Color.parseColor("#0047ab"));
        pullRefreshLayout.measure(0, 0);

        retun_cashbank_home.setOnClickListener(this);
        // Row taps go to onItemClick, which checks rights before opening the detail screen.
        mListView.setOnItemClickListener(this);
        // The spinner runs until the first reply reaches mHandler or the request fails.
        pullRefreshLayout.setRefreshing(true);
    }


    /**
     * 名称：onClick()
     * 作用：界面事件处理
     * 说明：1.处理返回主页点击事件
     *
     * @param view 事件所在界面组件
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            //返回主页
            case R.id.retun_cashbank_home:
                finish();
                break;
        }
    }

    /**
     * 名称：getCashBankList()
     * 作用：获取现金银行列表
     * 说明：1.使用请求参数构造http请求
     * 2.设置响应结果参数
     * 3.发送请求
     */
    private void getCashBankList(String idx) {
        // Sends idx with the user's token and posts the parsed reply to mHandler. Callers clear
        // pageCashBankList first, so replies never stack.
        MyHttpUtils http_utils = new MyHttpUtils();
        String url = Cst.SERVER_URL + "/api/cashbank/items/all.json";
        //1.设置请求参数
        RequestParams parms = new RequestParams();
        parms.addQueryStringParameter("idx",idx);
        parms.addHeader("x-access-token", UserContext.getUserContext().token);
        // Each call takes the next number, and callbacks of any older request return at once. A
        // reply that arrives after a newer request has started is therefore discarded.
        final int no = ++requestNo;
        http_utils.send(url, parms, new MyHttpUtils.MyCallBack() {
            //3.请求成功回调
            @Override
            public void onSuccess(ResponseInfo<Object> response) {
                if (no != requestNo) return;
                // Expects a WSResult object whose result field is the row array. A null or empty
                // array becomes what -2; otherwise it becomes what 1 with the array attached.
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
                // Stale failures are dropped too, so an old error does not stop a newer request's
                // spinner.
                if (no != requestNo) return;
                pullRefreshLayout.setRefreshing(false);
                ToastUntil.showMyToast(Toast.makeText(CashBankActivity.this, "失败", Toast.LENGTH_SHORT), 700);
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
        // Built along with the activity on the main thread, so it updates views there. Both cases
        // attach the adapter on the first reply, even an empty one.
        public void handleMessage(Message msg) {
            switch (msg.what) {
                //追加返回的数据
                case 1:
                    if (adapter == null) {
                        adapter = new CashbankAdapter(pageCashBankList, CashBankActivity.this);
                        mListView.setAdapter(adapter);
                    }
                    JSONArray obj = (JSONArray) msg.obj;
                    if (obj != null && obj.size() > 0) {
                        pageCashBankList.addAll(obj);
                    }
                    adapter.notifyDataSetChanged();
                    pullRefreshLayout.setRefreshing(false);
                    break;
                //无更多数据操作
                case -2:
                    if (adapter == null) {
                        adapter = new CashbankAdapter(pageCashBankList, CashBankActivity.this);
                        mListView.setAdapter(adapter);
                    }
                    adapter.notifyDataSetChanged();
                    pullRefreshLayout.setRefreshing(false);
                    // Shown whenever a reply has no rows, the first load included.
                    ToastUntil.showMyToast(Toast.makeText(CashBankActivity.this, "无更多数据", Toast.LENGTH_SHORT), 700);
                    break;
            }
        }

    };

    @Override
    public void onRefresh() {
        // The list is cleared now and again after the 3000 ms delay.
        pageCashBankList.clear();
        if (adapter != null) adapter.notifyDataSetChanged();
        // The new request only starts after 3000 ms, so requestNo is not advanced during the wait
        // and an older reply can still arrive and append rows. The second clear removes those rows
        // before the new request.
        pullRefreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                pageCashBankList.clear();
                if (adapter != null) adapter.notifyDataSetChanged();
                getCashBankList(idx);
            }
        }, 3000);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        // The detail screen opens only if the server grants view rights on the cash-bank detail
        // item; otherwise nothing happens here.
        // The row is taken when tapped, so a refresh before the check returns does not change it.
        final JSONObject object = (JSONObject) pageCashBankList.get(position);
        // position must lie within pageCashBankList when tapped. Both extras are read from the
        // captured row object inside the callback and cast to String, so each field must be a
        // string or absent.
        MyHttpUtils.checkAuth(this, Cst.Item.CASH_BANK_DETAIL, Cst.Auth.LOOK_AUTH, new MyHttpUtils.MyCallBack2() {
            @Override
            public void onSuccess(ResponseInfo<Object> response) {
                Intent intent = new Intent();
                String idx = (String) object.get("idx");
                String accountName = (String) object.get("accountName");
                intent.putExtra("idx", idx);
                intent.putExtra("accountName", accountName);
                intent.setClass(CashBankActivity.this, CashBankDetailActivity.class);
                startActivity(intent);
            }
        });
    }
}
