/*
 * Shows a paged sales ranking fetched from the salerank endpoint, filtered by a date range, a sort
 * code and a search text. The initial load, a radio change, Enter in the search box,
 * pull-to-refresh and scrolling to the last row all call getSaleRankItems. All of them except
 * scrolling first clear jsonArray and reset pagenumber to 0, so page 1 is requested. Each reply is
 * tagged with requestNo so only the newest is handled, then passed to mHandler, which appends the
 * rows, bumps pagenumber and stops the refresh spinner. beginDate, endDate and sortType are shared
 * by every trigger, so any later load keeps the filters last chosen.
 */
package com.example.administrator.clothingeditionclient.modle;

import android.content.Context;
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
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baoyz.widget.PullRefreshLayout;
import com.example.administrator.clothingeditionclient.R;
import com.example.administrator.clothingeditionclient.adapter.SaleRankAdapter;
import com.example.administrator.clothingeditionclient.entity.UserContext;
import com.example.administrator.clothingeditionclient.utils.Cst;
import com.example.administrator.clothingeditionclient.utils.IconFontTextView;
import com.example.administrator.clothingeditionclient.utils.ToastUntil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;

public class SaleRankActivity extends AppCompatActivity implements View.OnClickListener,RadioGroup.OnCheckedChangeListener , PullRefreshLayout.OnRefreshListener, AbsListView.OnScrollListener {

   private InputMethodManager imeManager;
   private EditText salerbank_edit;
   private IconFontTextView  retun_homeView;

    private RadioGroup timeselect_radioGroup;
    private RadioGroup con_select_radioGroup;
    private ListView salerbank_listview;
    private SaleRankAdapter adapter;
    /** 最近一次请求的序号，较早请求的回复不再显示 */
    private volatile int requestNo;
    private JSONArray jsonArray=new JSONArray();
    /**
     * Number of pages already appended to jsonArray; each request asks for page pagenumber+1, and
     * only mHandler's non-empty branch increments it, so after two 15-row replies the next scroll
     * asks for page 3.
     */
    private volatile int pagenumber=0;
    private int pagesize=15;
    /**
     * Starting filter values; fillData overwrites both before the first request is built.
     */
    private String  beginDate=Cst.getToday();
    private String  endDate=Cst.getMingTianday();
    /**
     * Sort code sent as sortType: "1", "2" or "3" depending on which of siliang, xse or lr is
     * checked; fillData starts it at "1".
     */
    private String sortType="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //这条语句上边无导航栏，但是弹出键盘界面向上移
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        //隐藏工具栏
        this.getSupportActionBar().hide();
        setContentView(R.layout.databos_salerank_view);

        imeManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        initView();
        fillData();
        //回车键触发搜索
        search();
    }
    /**
     * Initial load: resets paging, sets the starting filters with sortType "1", and requests page
     * 1 from a new background thread using the current search text.
     */
    private  void fillData(){
        jsonArray.clear();
        if (adapter != null) adapter.notifyDataSetChanged();
        pagenumber=0;
        beginDate=Cst.get7day();
        endDate=Cst.getTuday();
        sortType="1";
        new Thread(){
            @Override
            public void run() {
                // The one search text is sent as goodCode, goodName and tiaoMa at once, with
                // goodSpec left empty; every other call site passes the same argument pattern.
                getSaleRankItems(beginDate,endDate,(pagenumber+1)+"",salerbank_edit.getText().toString(),salerbank_edit.getText().toString(),"",salerbank_edit.getText().toString(),sortType);
            }
        }.start();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back finishes the activity but still falls through to the default key handling.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            finish();
        }
        return super.onKeyDown(keyCode,event);

    }
    private  PullRefreshLayout pullRefreshLayout;
    private void initView(){

        pullRefreshLayout = (PullRefreshLayout) findViewById(R.id.pullRefreshLayout);
        pullRefreshLayout.setColorSchemeColors(Color.parseColor("#0047ab"));
        pullRefreshLayout.measure(0,0);
        // The spinner is shown from the start; it is turned off when mHandler handles a reply or
        // when a request fails.
        pullRefreshLayout.setRefreshing(true);
        pullRefreshLayout.setOnRefreshListener(this);
        retun_homeView=(IconFontTextView)findViewById(R.id.retun_homeView);
        retun_homeView.setOnClickListener(this);
        salerbank_edit=(EditText)findViewById(R.id.salerbank_edit);
        timeselect_radioGroup=(RadioGroup)findViewById(R.id.timeselect);
        timeselect_radioGroup.setOnCheckedChangeListener(this);
        con_select_radioGroup=(RadioGroup)findViewById(R.id.select_con);
        con_select_radioGroup.setOnCheckedChangeListener(this);

        salerbank_listview=(ListView)findViewById(R.id.salerbank_listview);
        salerbank_listview.setOnScrollListener(this);
        pullRefreshLayout.setOnRefreshListener(this);

    }

   private void search(){
       salerbank_edit.setOnKeyListener(new View.OnKeyListener() {
           @Override
           public boolean onKey(View v, int keyCode, KeyEvent event) {
               //如果是 "enter"键并且 点击了down键
               if(keyCode ==  KeyEvent.KEYCODE_ENTER &&  event.getAction() == KeyEvent.ACTION_DOWN){
                   //关闭键盘
                   if(imeManager.isActive()){
                       imeManager.hideSoftInputFromWindow(salerbank_edit.getApplicationWindowToken(), 0);
                   }
                   jsonArray.clear();
                   if (adapter != null) adapter.notifyDataSetChanged();
                   // Search restarts from page 1, and the list is emptied before the request so
                   // the new results are not appended after the old ones.
                   pagenumber=0;
                   //MSG:模糊查询
                   getSaleRankItems(beginDate,endDate,(pagenumber+1)+"",salerbank_edit.getText().toString(),salerbank_edit.getText().toString(),"",salerbank_edit.getText().toString(),sortType);
               }
               // Returning false lets the EditText still process the key itself.
               return false;
           }
       });

   }

    /**
     * Builds the query string from the filters and paging, attaches the user's token as the
     * x-access-token header, and hands the reply to mHandler as message 1 (rows found) or -2
     * (result missing or empty). The page argument arrives already as a string, e.g. "1" for the
     * first page.
     */
    private void getSaleRankItems(String beginDate,String endDate,String pagenumber,String goodCode,String goodName,String goodSpec,String tiaoMa,String sortType){

        MyHttpUtils myHttpUtils=new MyHttpUtils();
        String url=Cst.SERVER_URL+"/api/salerank/salerankitems.json";
        RequestParams rp=new RequestParams();
        rp.addQueryStringParameter("beginDate",beginDate);
        rp.addQueryStringParameter("endDate",endDate);
        rp.addQueryStringParameter("goodCode",goodCode);
        rp.addQueryStringParameter("goodName",goodName);
        rp.addQueryStringParameter("goodSpec",goodSpec);
        rp.addQueryStringParameter("sortType",sortType);
        rp.addQueryStringParameter("tiaoMa",tiaoMa);
        rp.addQueryStringParameter("page",pagenumber);
        rp.addQueryStringParameter("pageSize",pagesize+"");
        rp.addHeader("x-access-token", UserContext.getUserContext().token);
        // Each call takes a new number; a reply whose number no longer matches was overtaken. For
        // example, a scroll sends #4, then a radio change sends #5, and #4's reply is dropped so
        // rows for the old filter are not appended.
        final int no = ++requestNo;
        myHttpUtils.send(url, rp, new MyHttpUtils.MyCallBack() {
            @Override
            public void onSuccess(ResponseInfo<Object> responseInfo) {
                if (no != requestNo) return;
                // The rows are read from WSResult.result in the JSON body.
                JSONObject joinParse=JSON.parseObject(responseInfo.result.toString());
                JSONObject obj=( JSONObject)joinParse.get("WSResult");

                JSONArray result=(JSONArray)obj.get("result");
                // A missing or empty result goes to -2, which leaves pagenumber unchanged, so the
                // next scroll to the bottom asks for the same page again.
                if(result!=null&&result.size()>0){
                    Message message=new Message();
                    message.what=1;
                    message.obj=result;
                    mHandler.sendMessage(message);
                }else{
                    Message message=new Message();
                    message.what=-2;
                    message.obj=result;
                    mHandler.sendMessage(message);
                }
            }
            @Override
            public void onFailure(HttpException e, Object o) {
                if (no != requestNo) return;
                pullRefreshLayout.setRefreshing(false);
                // A failed request stops the refresh indicator and shows a toast; pagenumber is
                // left as it was.
                ToastUntil.showMyToast(Toast.makeText(SaleRankActivity.this,"失败",Toast.LENGTH_SHORT),700);
            }
        });
    }

    @Override
    public void onClick(View view) {

        // Only the return icon is handled here; it closes the screen.
        switch (view.getId()){
            case R.id.retun_homeView:
                finish();
                break;
        }
    }
    //时间与排序方式选择
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {

        // Both radio groups share this listener, so the checked id decides whether the start date
        // or the sort code changes while the other filter keeps its value. For example, checking
        // xse sets sortType to "2" and keeps the current beginDate; endDate is never changed here.
        jsonArray.clear();
        if (adapter != null) adapter.notifyDataSetChanged();
        pagenumber=0;

        switch (checkedId){
            case R.id.ri_7:
                beginDate=Cst.get7day();
                break;
            case R.id.ri_30:
                beginDate=Cst.get30day();
                break;
            case R.id.nian_1:
                beginDate=Cst.get1year();
                break;
            case R.id.siliang:
                sortType="1";
                break;
            case R.id.xse:
                sortType="2";
                break;
            case R.id.lr:
                sortType="3";
                break;
        }
        getSaleRankItems(beginDate,endDate,(pagenumber+1)+"",salerbank_edit.getText().toString(),salerbank_edit.getText().toString(),"",salerbank_edit.getText().toString(),sortType);
    }

    //MSG:下拉刷新实现
    @Override
    public void onRefresh() {
         // The reset and reload run only after a 3000 ms delay, so the spinner stays visible at
         // least that long before the reply turns it off.
         final  Runnable runnable=new Runnable() {
             @Override
             public void run() {
                 jsonArray.clear();
                 if (adapter != null) adapter.notifyDataSetChanged();
                 pagenumber=0;
                 //MSG:模糊查询
                 getSaleRankItems(beginDate,endDate,(pagenumber+1)+"",salerbank_edit.getText().toString(),salerbank_edit.getText().toString(),"",salerbank_edit.getText().toString(),sortType);

             }
         };
        pullRefreshLayout.postDelayed(runnable,3000);
    }

    //MSG:上拉加载更多滚动监听
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        //当不滚动时
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            //判断是否滚动到底部
            if (salerbank_listview.getLastVisiblePosition() == jsonArray.size() - 1) {
                //加载更多功能的代码
                getSaleRankItems(beginDate,endDate,(pagenumber+1)+"",salerbank_edit.getText().toString(),salerbank_edit.getText().toString(),"",salerbank_edit.getText().toString(),sortType);

            }
        }

    }
    /**
     * Nothing is done per scroll frame; loading more happens in onScrollStateChanged once
     * scrolling stops with the last loaded row visible, which requests page pagenumber+1 without
     * clearing the list.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {


    }


   /**
    * Created with the no-argument constructor during activity construction, so it handles messages
    * on the main thread, where the adapter and views can be updated. The adapter is built on the
    * first reply, whichever case arrives, over jsonArray itself, and later replies reuse it.
    */
   private Handler mHandler=new Handler(){
       @Override
       public void handleMessage(Message msg) {
           switch (msg.what){
               case 1:

                   if(adapter==null){
                       adapter=new SaleRankAdapter(jsonArray,SaleRankActivity.this);
                       salerbank_listview.setAdapter(adapter);
                   }
                   JSONArray result=(JSONArray)msg.obj;
                   if(result!=null&&result.size()>0){
                       // pagenumber counts only pages that returned rows, e.g. a 15-row page 1
                       // makes it 1 so the next load asks for page 2.
                       pagenumber++;
                       jsonArray.addAll(result);
                   }
                   adapter.notifyDataSetChanged();
                   pullRefreshLayout.setRefreshing(false);
                   break;
               // No rows: the list keeps what it already had, the spinner stops and a "no more
               // data" toast is shown.
               case -2:
                   if(adapter==null){
                       adapter=new SaleRankAdapter(jsonArray,SaleRankActivity.this);
                       salerbank_listview.setAdapter(adapter);
                   }
                   adapter.notifyDataSetChanged();
                   pullRefreshLayout.setRefreshing(false);
                   ToastUntil.showMyToast(Toast.makeText(SaleRankActivity.this,"无更多数据",Toast.LENGTH_SHORT),700);
                   break;
           }
       }
   };
}
