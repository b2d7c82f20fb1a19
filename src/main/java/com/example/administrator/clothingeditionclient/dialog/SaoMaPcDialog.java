/*
 * Scan-entry variant of the batch dialog: it shows one product's batches in pages of 10 and loads
 * the next page when the list comes to rest on its last row. It returns the list through three
 * callbacks: confirm, confirm and continue, or dismiss. The public item field must be assigned
 * before the dialog is shown, because fillData reads its keys. getpcData numbers each request and
 * drops any success reply that is not from the latest one. Accepted replies flag each row with
 * isselect and go to mHandler, which appends them to goodList, advances pagenumber and sets the
 * adapter's hasPici flag.
 */
package com.example.administrator.clothingeditionclient.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.example.administrator.clothingeditionclient.R;
import com.example.administrator.clothingeditionclient.adapter.PcListAdapter;
import com.example.administrator.clothingeditionclient.entity.UserContext;
import com.example.administrator.clothingeditionclient.modle.MyHttpUtils;
import com.example.administrator.clothingeditionclient.utils.Cst;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;

public class SaoMaPcDialog extends Dialog implements View.OnClickListener {

    private TextView pc_good_name,pc_good_code;
    private MyCallBack2 myCallBack;
    /**
     * This single list is shown by the adapter and passed to both confirm callbacks. The scroll
     * listener compares its size with the last visible row to decide when to load the next page.
     */
    private JSONArray goodList = new JSONArray();
    private ListView mListView;
    private PcListAdapter adapter;

    public JSONObject item;
    /**
     * Ten rows per page, so a full page grows goodList by 10, and the next scroll to the end asks
     * for the following page.
     */
    private int pagesize=10;
    /**
     * Counts the pages that came back with rows, and requests ask for pagenumber + 1. An empty
     * reply leaves it unchanged, so the next scroll asks for the same page again.
     */
    private volatile int pagenumber=0;
    /** 最近一次请求的序号，较早请求的回复不再显示 */
    private int requestNo;

    public interface  MyCallBack2{
        void comfirm(JSONArray goods);
        void comfirmjx(JSONArray goods);
        void dismiss();
    }
    public SaoMaPcDialog(Context context) {
        super(context);
    }
    /**
     * Must be called before any button is tapped, because onClick uses myCallBack without a null
     * check.
     */
    public void setMyCallBack(MyCallBack2 myCallBack){ this.myCallBack=myCallBack;}
    @Override
    public void onClick(View v) {
        // comfirm and comfirmjx both receive the same live goodList; only the callback chosen
        // differs.
        switch (v.getId()) {
            case R.id.maoma_btn_comfirm:
                myCallBack.comfirm(goodList);
                break;
            case R.id.maoma_btn_dismiss:
                myCallBack.dismiss();
                break;
            case R.id.saoma_btn_comfirm_jixu:
                myCallBack.comfirmjx(goodList);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setContentView(R.layout.databos_saoma_pc_dialog);
        super.onCreate(savedInstanceState);
        initView();
        fillData();
    }

    private void fillData() {
        pc_good_name.setText("商品名称:"+ item.get("goodName").toString());
        pc_good_code.setText("商品编码:"+item.get("goodCode").toString());
        // Resetting the counter and the list here restarts paging at page 1 each time onCreate
        // runs.
        pagenumber=0;
        goodList.clear();
        getpcData(item.get("stmidx").toString(),item.get("idx").toString(),item.get("costChckIdx").toString(),""+(pagenumber+1));
    }

    /**
     * Because the handler uses the default constructor, it runs on the looper of the thread that
     * creates the dialog, so every append and pagenumber change happens there.
     */
    private Handler mHandler=new Handler(){

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                // Sent for an empty or missing page. This dialog leaves arg1 at 0, which this
                // branch does not read, so hasPici keeps its value.
                case -2:
                    if(adapter==null){
                        adapter = new PcListAdapter(goodList,getContext());
                        mListView.setAdapter(adapter);
                    }
                    adapter.notifyDataSetChanged();
                    Toast.makeText(getContext(),"无更多数据",Toast.LENGTH_SHORT).show();
                    break;
                case 1:
                    if(adapter==null){
                        adapter = new PcListAdapter(goodList,getContext());
                        mListView.setAdapter(adapter);
                    }JSONArray arr= (JSONArray) msg.obj;
                    // Example: with 20 rows loaded, pagenumber is 2. A full third page adds 10
                    // rows, making 30 rows and pagenumber 3, and the next scroll to row 29
                    // requests page 4.
                    if(arr!=null&&arr.size()>0){
                        pagenumber++;
                        goodList.addAll(arr);
                    }adapter.notifyDataSetChanged();
                    if(msg.arg1==1){
                        adapter.hasPici=false;
                    }else{
                        adapter.hasPici=true;
                    }
                    break;
                default:
                    break;
            }
        }
    };

    private void getpcData(String stmidx, String idx, final String costChckIdx,String page){
        MyHttpUtils myHttpUtils=new MyHttpUtils();
        String url= Cst.SERVER_URL+"/api/alluse/beimgoodPiChi/list.json";
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("costChckIdx",costChckIdx);
        params.addQueryStringParameter("idx",idx);
        params.addQueryStringParameter("STMIDX",stmidx);
        params.addQueryStringParameter("page",page);
        params.addQueryStringParameter("pageSize",""+pagesize);
        params.addHeader("x-access-token", UserContext.getUserContext().token);
        // Pre-incremented and captured for each call, so the first request is number 1 and each
        // reply knows which request it answers.
        final int no = ++requestNo;
        myHttpUtils.send(url, params, new MyHttpUtils.MyCallBack() {
            @Override
            public void onSuccess(ResponseInfo<Object> responseInfo) {
                // Replies from older requests are dropped before parsing. Failures are not
                // filtered this way and always show a toast.
                if (no != requestNo) return;
                JSONObject json = JSON.parseObject(responseInfo.result.toString());
                JSONObject WSResult = (JSONObject) json.get("WSResult");
                // The local goodList shadows the field; these rows reach the field only through
                // the handler.
                JSONArray goodList = (JSONArray) WSResult.get("result");
                if (goodList != null && goodList.size() > 0) {
                    for (int i = 0; i < goodList.size(); i++) {
                        JSONObject item = (JSONObject) goodList.get(i);
                        // "10002" marks every row isselect true and sets arg1 to 1, which turns
                        // hasPici off. Any other value marks rows false and sets arg1 to 2, which
                        // turns it on.
                        if("10002".equals(costChckIdx)){
                            item.put("isselect", true);
                        }else{
                            item.put("isselect", false);
                        }

                    }
                    Message msg = new Message();
                    msg.what = 1;
                    msg.obj = goodList;
                    if("10002".equals(costChckIdx)) {
                        msg.arg1 = 1;
                    }else {
                        msg.arg1 = 2;
                    }mHandler.sendMessage(msg);
                } else {
                    Message msg = new Message();
                    msg.what = -2;
                    msg.obj = goodList;
                    mHandler.sendMessage(msg);
                }
            }

            @Override
            public void onFailure(HttpException e, Object o) {
                Toast.makeText(getContext(),"失败",Toast.LENGTH_SHORT).show();
            }
        });
    }
    private void initView() {
        pc_good_name=(TextView) findViewById(R.id.saoma_pc_good_name);
        pc_good_code=(TextView) findViewById(R.id.saoma_pc_good_code);
        findViewById(R.id.saoma_btn_comfirm_jixu).setOnClickListener(this);
        findViewById(R.id.maoma_btn_comfirm).setOnClickListener(this);
        findViewById(R.id.maoma_btn_dismiss).setOnClickListener(this);
        mListView=(ListView) findViewById(R.id.saoma_pc_good_titile_lv);
        // All paging after the first page is driven from here; fillData requests the first page.
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

                // load the next page once scrolling stops at the last row
                if(scrollState ==SCROLL_STATE_IDLE && mListView.getLastVisiblePosition() ==goodList.size()-1){
                    // A second request while one is in flight makes the first one's reply stale,
                    // so the same page is appended only once.
                    getpcData(item.get("stmidx").toString(),item.get("idx").toString(),item.get("costChckIdx").toString(),""+(pagenumber+1));
                }

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }

        });
    }
}
