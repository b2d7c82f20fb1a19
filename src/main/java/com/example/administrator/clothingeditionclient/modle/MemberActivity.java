/*
 * Searches members with one text that is sent as name, card number and mobile at once, fifteen
 * rows per page. The next page is appended when the list comes to rest on its last row, and a
 * tapped row opens the detail screen. Every request goes through getMemberList, which numbers it
 * and drops replies to older ones. A current reply reaches mHandler as a Message, and the handler
 * creates the adapter over pageMemberList on first use, appends rows and advances pagenumber. The
 * start, Enter and pull-to-refresh each clear the rows, notify the adapter and zero pagenumber
 * before asking for page 1.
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
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baoyz.widget.PullRefreshLayout;
import com.example.administrator.clothingeditionclient.R;
import com.example.administrator.clothingeditionclient.adapter.MemberAdapter;
import com.example.administrator.clothingeditionclient.entity.UserContext;
import com.example.administrator.clothingeditionclient.utils.Cst;
import com.example.administrator.clothingeditionclient.utils.IconFontTextView;
import com.example.administrator.clothingeditionclient.utils.ToastUntil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;

/**
 * 会员管理：按姓名、卡号、手机查询会员，分页加载，点击查看会员详情
 */
public class MemberActivity extends AppCompatActivity implements View.OnClickListener, PullRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener, AbsListView.OnScrollListener {
    private EditText member_edit;
    private ListView member_listview;
    private PullRefreshLayout pullRefreshLayout;
    private IconFontTextView retun_member_home;
    private MemberAdapter adapter;
    /** 最近一次请求的序号，较早请求的回复不再显示 */
    private volatile int requestNo;
    private InputMethodManager imeManager;
    /**
     * Counts the pages already appended; each request asks for pagenumber + 1, so 0 means page 1
     * is next. Only the handler raises it, after a non-empty page.
     */
    private volatile int pagenumber = 0;//查询列表的页数
    private int pagesize = 15;//每页数量
    /**
     * The row store the adapter reads directly. After every clear or addAll the adapter must be
     * notified before the list next lays out, or the list and the adapter disagree on the row
     * count.
     */
    private JSONArray pageMemberList = new JSONArray();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        getSupportActionBar().hide();
        setContentView(R.layout.databos_member_view);
        initView();
        fillData();
        imeManager = ((InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE));
        search();
    }

    private void initView() {
        member_edit = (EditText) findViewById(R.id.member_edit);
        member_listview = (ListView) findViewById(R.id.member_listview);
        pullRefreshLayout = (PullRefreshLayout) findViewById(R.id.pullRefreshLayout);
        pullRefreshLayout.setColorSchemeColors(Color.parseColor("#0047ab"));
        pullRefreshLayout.measure(0, 0);
        pullRefreshLayout.setRefreshing(true);//刷新状态：false:刷新完成; true：正在刷新。
        pullRefreshLayout.setOnRefreshListener(this);
        member_listview.setOnItemClickListener(this);
        member_listview.setOnScrollListener(this);
        retun_member_home = (IconFontTextView) findViewById(R.id.retun_member_home);
        retun_member_home.setOnClickListener(this);
    }

    private void fillData() {
        pageMemberList.clear();
        if (adapter != null) adapter.notifyDataSetChanged();
        pagenumber = 0;
        // The first request starts on a worker thread; a successful reply still reaches the list
        // only through mHandler.
        new Thread() {
            @Override
            public void run() {
                String text = member_edit.getText().toString();
                // The same text fills all three fields, so one box matches any of them.
                getMemberList((pagenumber + 1) + "", text, text, text);
            }
        }.start();
    }

    //回车键触发搜索
    private void search() {
        member_edit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (imeManager.isActive()) {
                        imeManager.hideSoftInputFromWindow(member_edit.getApplicationWindowToken(), 0);
                    }
                    // Clearing and zeroing before asking for page 1 makes the new results replace
                    // the old rows instead of following them.
                    pageMemberList.clear();
                    if (adapter != null) adapter.notifyDataSetChanged();
                    pagenumber = 0;
                    String text = member_edit.getText().toString();
                    getMemberList((pagenumber + 1) + "", text, text, text);
                }
                // Returning false leaves the key to the EditText as well.
                return false;
            }
        });
    }

    /**
     * 获取会员列表
     */
    private void getMemberList(String page, String huiyuanName, String cardNumber, String mobile) {
        MyHttpUtils http = new MyHttpUtils();
        String url = Cst.SERVER_URL + "/api/member/list.json";
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("huiyuanName", huiyuanName);
        params.addQueryStringParameter("cardNumber", cardNumber);
        params.addQueryStringParameter("mobile", mobile);
        params.addQueryStringParameter("page", page);
        params.addQueryStringParameter("pageSize", pagesize + "");
        params.addHeader("x-access-token", UserContext.getUserContext().token);
        // Incremented before sending, so the captured no names this request and makes any earlier
        // one stale.
        final int no = ++requestNo;
        http.send(url, params, new MyHttpUtils.MyCallBack() {
            @Override
            public void onSuccess(ResponseInfo<Object> responseInfo) {
                if (no != requestNo) return;
                JSONObject jsonObject = JSON.parseObject(responseInfo.result.toString());
                JSONObject result = (JSONObject) jsonObject.get("WSResult");
                JSONArray list = (JSONArray) result.get("result");
                Message msg = new Message();
                // 1 marks a page with rows and -2 a missing or empty one; handleMessage switches
                // on exactly these values.
                msg.what = list != null && list.size() > 0 ? 1 : -2;
                msg.obj = list;
                mHandler.sendMessage(msg);
            }

            @Override
            public void onFailure(HttpException error, Object msg) {
                if (no != requestNo) return;
                pullRefreshLayout.setRefreshing(false);
                ToastUntil.showMyToast(Toast.makeText(MemberActivity.this, "失败", Toast.LENGTH_SHORT), 700);
            }
        });
    }

    /**
     * Built while the activity is constructed on the main thread, so handleMessage runs there and
     * may touch the views.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (adapter == null) {
                // Created on the first reply and bound to pageMemberList itself, so later addAll
                // calls show once the adapter is notified.
                adapter = new MemberAdapter(pageMemberList, MemberActivity.this);
                member_listview.setAdapter(adapter);
            }
            switch (msg.what) {
                case 1:
                    // pagenumber advances only here, so an empty page leaves it as it was and the
                    // next end-of-list request asks for the same page again. Example: after pages
                    // 1 and 2 it is 2, and an empty page 3 keeps it at 2.
                    pagenumber++;
                    pageMemberList.addAll((JSONArray) msg.obj);
                    adapter.notifyDataSetChanged();
                    pullRefreshLayout.setRefreshing(false);
                    break;
                case -2:
                    // Notified even with no new rows, so a list just emptied by a reset shows as
                    // empty.
                    adapter.notifyDataSetChanged();
                    pullRefreshLayout.setRefreshing(false);
                    ToastUntil.showMyToast(Toast.makeText(MemberActivity.this, "无更多数据", Toast.LENGTH_SHORT), 700);
                    break;
            }
        }
    };

    @Override
    public void onRefresh() {
        // The reload starts 3000 ms after the pull, and the spinner keeps turning until the reply
        // arrives.
        pullRefreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                pageMemberList.clear();
                if (adapter != null) adapter.notifyDataSetChanged();
                pagenumber = 0;
                String text = member_edit.getText().toString();
                getMemberList((pagenumber + 1) + "", text, text, text);
            }
        }, 3000);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        //滑到底部加载下一页
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && view.getLastVisiblePosition() == pageMemberList.size() - 1) {
            String text = member_edit.getText().toString();
            getMemberList((pagenumber + 1) + "", text, text, text);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, MemberDetailActivity.class);
        // The tapped position indexes pageMemberList directly, and the row's idx is passed on as a
        // string extra.
        intent.putExtra("idx", ((JSONObject) pageMemberList.get(position)).getString("idx"));
        startActivity(intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.retun_member_home:
                finish();
                break;
        }
    }
}
