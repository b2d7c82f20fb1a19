/*
 * Lists documents of one category that are waiting for approval, with the category taken from the
 * "category" intent extra. The user can search these documents and open one. CheckDataItemData
 * sends the search text, page and category through MyHttpUtils and numbers each request so only
 * the newest reply counts. handler then appends the page to pageCheckReceivables and advances
 * pagenumber. Enter in the search box and pull-to-refresh restart at page 1, stopping the scroll
 * on the last row fetches the next page, and tapping a row opens CheckDataItemDetile with that
 * row's idx and the category.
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
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baoyz.widget.PullRefreshLayout;
import com.example.administrator.clothingeditionclient.R;
import com.example.administrator.clothingeditionclient.adapter.CheckDataItemAdpater;
import com.example.administrator.clothingeditionclient.entity.UserContext;
import com.example.administrator.clothingeditionclient.utils.Cst;
import com.example.administrator.clothingeditionclient.utils.IconFontTextView;
import com.example.administrator.clothingeditionclient.utils.ToastUntil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;

//待审核的收款单明细，付款单明细，费用开支明细
public class CheckDataItem extends AppCompatActivity  implements View.OnClickListener,AdapterView.OnItemClickListener,AbsListView.OnScrollListener,PullRefreshLayout.OnRefreshListener{

    private EditText public_check_edit;
    private IconFontTextView retun_home;
    private PullRefreshLayout pullRefreshLayout;
    private ListView public_check_list;
    private int pagesize = 15;// 每一页的数量是15条
    private volatile int pagenumber = 0;//加载页数
    private JSONArray pageCheckReceivables=new JSONArray();//页数的数据，好让上拉的时候累加
    /**
     * Built on pageCheckReceivables itself, so the list view shows that array after each
     * notifyDataSetChanged.
     */
    private CheckDataItemAdpater adpater;
    /** 最近一次请求的序号，较早请求的回复不再显示 */
    private volatile int requestNo;
    private TextView check_name;
   //列表类型
    private String category;
    // 键盘管理器
    private InputMethodManager imeManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ADJUST_PAN pans the window instead of resizing the layout when the soft keyboard opens
        // for the search box.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        getSupportActionBar().hide();
        setContentView(R.layout.databos_check_data_item);
        // 获取传过来的参数，从而区分此类型
        category= getIntent().getStringExtra("category");
        // initView must run first because fillData and search use the views it looks up.
        // imeManager is assigned at the end of onCreate, before any key event can reach the search
        // listener that uses it.
        initView();//初始化view
        fillData();//填充数据
        search();// 输入框监听事件搜索内容

        check_name= (TextView)findViewById(R.id.check_name);
        // The category extra must be present, since equals is called on it. Only "19", "20" and
        // "17" set a title; any other value leaves the layout's own text.
        if (category.equals("19")){
            check_name.setText("收款单");
        }
        if (category.equals("20")){
            check_name.setText("付款单");
        }
        if (category.equals("17")){
            check_name.setText("费用开支");
        }
        imeManager = (InputMethodManager)  getSystemService(INPUT_METHOD_SERVICE);
    }

    private void initView() {
        public_check_edit= (EditText) findViewById(R.id.public_check_edit);
        retun_home= (IconFontTextView) findViewById(R.id.retun_home);
        pullRefreshLayout= (PullRefreshLayout)findViewById(R.id.pullRefreshLayout);
        pullRefreshLayout.measure(0, 0);
        pullRefreshLayout.setColorSchemeColors(Color.parseColor("#0047ab"));
        // The spinner stays visible until the first reply or failure clears it.
        pullRefreshLayout.setRefreshing(true);
        public_check_list= (ListView)findViewById(R.id.public_check_list);
        retun_home.setOnClickListener(this);
        public_check_list.setOnItemClickListener(this);
        pullRefreshLayout.setOnRefreshListener(this);
        public_check_list.setOnScrollListener(this);
    }

    /**
     * Only the return icon registers this listener, so the click always closes the page.
     */
    public void onClick(View v) {
        if (v.getId() == R.id.retun_home) {
            finish();
        }
    }
    /**
     * Description:填充数据
     */
    private void fillData() {
        // Resets the rows and the page counter so the first request asks for page 1.
        pageCheckReceivables.clear();
        if (adpater != null) adpater.notifyDataSetChanged();
        pagenumber=0;
        // The initial request runs on a new thread, and its reply still reaches the screen through
        // handler.
        new Thread(){
            public void run() {
                // The same search text is sent as both unit name and bill number, so one box
                // searches by either field.
                CheckDataItemData(public_check_edit.getText().toString(),public_check_edit.getText().toString(),(pagenumber+1)+"",category);
            };
        }.start();

    }

    /**
     * Description:输入框搜索监听事件
     */
    private void search() {
        //设置Edittext监听搜索按钮事件
        public_check_edit.setOnKeyListener(new View.OnKeyListener() {
            // Reacts only to the Enter key's down event, so one press starts one search rather
            // than two.
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                //但按键时间发生且是回车件
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    //判断输入法是否可用
                    if (imeManager.isActive()) {
                        imeManager.hideSoftInputFromWindow(public_check_edit.getApplicationWindowToken(), 0);
                    }
                    //内容变化重新拉取数据
                    pageCheckReceivables.clear();
                    if (adpater != null) adpater.notifyDataSetChanged();
                    pagenumber = 0;
                    CheckDataItemData(public_check_edit.getText().toString(), public_check_edit.getText().toString(), (pagenumber + 1)+"", category);
                }
                // Returning false lets the EditText handle the key as well.
                return false;
            }
        });

    }
    /**
     * Description: 联网请求数据
     */
    private void CheckDataItemData(String unitName,String billNumber,String page,String category ) {
        // 第一步：引用类
        MyHttpUtils httputils = new MyHttpUtils();
        // 第二步：请求的ip拼接
        String url = Cst.SERVER_URL + "/api/storesummary/auditItems/waitingAuditItems/main.json";
        //第三步：参数的传递
        RequestParams params = new RequestParams();
        // Along with the search text and the 1-based page, the category passed in from the intent
        // is sent so the request matches this screen's list type.
        params.addQueryStringParameter("unitName", unitName);  //单位名称
        params.addQueryStringParameter("billNumber", billNumber);  //单据单号
        params.addQueryStringParameter("page", page);
        params.addQueryStringParameter("pageSize", pagesize+ "");
        params.addQueryStringParameter("category", category);
        // 用户上下文
        params.addHeader("x-access-token", UserContext.getUserContext().token);
        // 第四步：用httputils发送请求
        final int no = ++requestNo;
        // no records this call's number. A reply is dropped when a newer search, refresh or
        // next-page request has started since.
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
                // The rows are read from WSResult.result. A non-empty array goes to handler as
                // what 1, and anything else, including null, goes as what 2.
                JSONArray result = (JSONArray) WSResult.get("result");

                // 第五步：后台返回数据需要处理 result 判断类型
                if (result != null && result.size() > 0) {
                    // 1.当获取的数据不为空时
                    Message message = new Message();
                    // 1)标识
                    message.what = 1;
                    message.obj = result;
                    // 2)发送handle 更新ui
                    handler.sendMessage(message);
                } else {// 3.当获取的为空时
                    Message message = new Message();
                    message.what = 2;
                    message.obj = result;
                    handler.sendMessage(message);
                }
            }

            // A failed request changes nothing but stops the refresh spinner.
            @Override
            public void onFailure(HttpException e, Object o) {
                if (no != requestNo) return;
                pullRefreshLayout.setRefreshing(false);
            }
        });
    }
    private Handler handler=new Handler(){
        // The handler was created with the activity on the main thread, so the adapter and spinner
        // changes below run there.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 1:
                    // The adapter is created on the first reply and also receives the category.
                    if (adpater == null){
                        adpater = new CheckDataItemAdpater(pageCheckReceivables,CheckDataItem.this,category);
                        public_check_list.setAdapter(adpater);
                    }
                    // 1)拿到获取的数据
                    JSONArray date = (JSONArray) msg.obj;
                    // 3)判断数据是否加载
                    if (date.size()>0 && date != null) {
                        // 4)记录页数
                        pagenumber++;
                        // 5)添加一页的数据
                        pageCheckReceivables.addAll(date);
                    }
                    // Only a non-empty page increments pagenumber and is appended before the list
                    // is refreshed.
                    adpater.notifyDataSetChanged();
                    pullRefreshLayout.setRefreshing(false);
                    break;
                // An empty or null page leaves pagenumber unchanged, so the next scroll to the
                // bottom asks for the same page again; a long toast says there is no more data.
                case 2:
                    if (adpater == null){
                        adpater = new CheckDataItemAdpater(pageCheckReceivables,CheckDataItem.this,category);
                        public_check_list.setAdapter(adpater);
                    }
                    adpater.notifyDataSetChanged();
                    pullRefreshLayout.setRefreshing(false);
                    ToastUntil.showMyToast(Toast.makeText(CheckDataItem.this,"加载没有更多数据",Toast.LENGTH_LONG),1000);
                    break;
            }
        }
    };


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 拿到数据
        JSONObject e = (JSONObject) pageCheckReceivables.get(position);
        // position indexes pageCheckReceivables directly, which matches the rows shown because the
        // adapter displays that array. The row's idx must be a String for the cast to succeed.
        Intent intent = new Intent();
        intent.putExtra("idx",(String)e.get("idx"));
        intent.putExtra("category",category);
        intent.setClass(CheckDataItem.this, CheckDataItemDetile.class);
        startActivity(intent);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // When scrolling stops with the last loaded row visible, the next page is requested with
        // the current search text. For example, with 30 rows loaded and last visible position 29,
        // page 3 is requested.
        if (scrollState == SCROLL_STATE_IDLE) {
            // 判断是滚动到底部
            if (public_check_list.getLastVisiblePosition() == pageCheckReceivables.size() - 1) {
                //当到达数据的底端时，加载下一页的数据
                CheckDataItemData(public_check_edit.getText().toString(),public_check_edit.getText().toString(),(pagenumber+1)+"",category);

            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    @Override
    public void onRefresh() {
        // The reload starts 3000 ms after the pull and restarts at page 1, keeping the current
        // search text.
        pullRefreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                pageCheckReceivables.clear();
                if (adpater != null) adpater.notifyDataSetChanged();
                pagenumber=0;
                CheckDataItemData(public_check_edit.getText().toString(),public_check_edit.getText().toString(),(pagenumber+1)+"",category);
            }
        }, 3000);
    }
}
