/*
 * Shows one stock-taking bill: its header fields and a list of its item rows, loaded from the
 * server for the "idx" passed in the launching intent, with buttons to edit, audit, and cancel or
 * uncancel the bill. Loading starts in fillData, onRefresh or onActivityResult, which reset the
 * rows and the page counter and call getStockTakingDetail. Its callback posts a Message to
 * mHandler, which appends the rows, stores the header in myMtb and fills the labels. The button
 * actions first pass MyHttpUtils.checkAuth, then call cancel or auditDeimStoCheckItem, whose
 * success paths call fillData to reload the same bill.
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
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baoyz.widget.PullRefreshLayout;
import com.example.administrator.clothingeditionclient.R;
import com.example.administrator.clothingeditionclient.adapter.StockTakingDetailAdapter;
import com.example.administrator.clothingeditionclient.entity.UserContext;
import com.example.administrator.clothingeditionclient.utils.Cst;
import com.example.administrator.clothingeditionclient.utils.IconFontTextView;
import com.example.administrator.clothingeditionclient.utils.ToastUntil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;

/**
 * Acts as its own click listener for the buttons and as the pull-to-refresh listener.
 */
public class StockTakingDetailActivity extends AppCompatActivity implements View.OnClickListener,PullRefreshLayout.OnRefreshListener {
     private PullRefreshLayout pullRefreshLayout;
     private Intent intent;
     private String idx;
     /**
      * Counts the pages that have returned rows; each request asks for page pagenumber+1, and
      * every reload resets it to 0, so a reload always asks for page "1". It is read on the worker
      * thread that fillData starts.
      */
     private volatile int pagenumber = 0;
     /**
      * Rows requested per page. It is sent as the "pageSize" query parameter.
      */
     private int pagesize = 15;
    //明细数据列表
    private JSONArray pageStockTakingDetail = new JSONArray();
    /**
     * Read from the "pricePower" extra, default false. It reaches the adapter only when the
     * adapter is first built, so later reads do not change an existing adapter.
     */
    private boolean pricePower;
    /**
     * Built lazily by mHandler on the first answer, so it is null before then; every notify call
     * checks for null first.
     */
    private StockTakingDetailAdapter adapter;
    private TextView stocktakingdetail_builNamber,stocktakingdetail_wareHourse,stocktakingdetail_statusText,stocktakingdetail_buildDateSt,
           stocktakingdetail_departmentName,stocktakingdetail_opratePsnName,stocktakingdetail_billMaker,stocktakingdetail_remark;
    private Button stocktaking_detail_tcancellation,stocktaking_detail_examine;
    private ListView mListView;
    /**
     * Header object of the bill from the last successful load; null until then, and each bill
     * button does nothing while it is null.
     */
    JSONObject myMtb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //修改输入框下沉,不遮挡上方文字
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        //去除标题栏
        getSupportActionBar().hide();
        // initView must run before fillData, because the handler that fillData's request leads to
        // writes into the views and list it looks up.
        setContentView(R.layout.databos_stocktaking_detail_view);
        initView();
        fillData();

    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back closes the activity, and the key is still passed on to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }
    /**
     * 初始化控件
     */
    private void initView() {
        //实例化
        pullRefreshLayout = (PullRefreshLayout) findViewById(R.id.pullRefreshLayout);
        // 设置下拉刷新进度条的颜色
        pullRefreshLayout.setColorSchemeColors(Color.parseColor("#0047ab"));
        pullRefreshLayout.measure(0, 0);
        //打开页面默认显示加载状态
        pullRefreshLayout.setRefreshing(true);
        // 监听下拉刷新
        pullRefreshLayout.setOnRefreshListener(this);

        // Only listeners are needed for these two views, so they are kept as locals and not as
        // fields.
        IconFontTextView return_stocktaking = (IconFontTextView) this.findViewById(R.id.return_stocktaking);
        Button stocktaking_detail_edit=(Button) findViewById(R.id.stocktaking_detail_edit);
        //设置监听
        return_stocktaking.setOnClickListener(this);
        stocktaking_detail_edit.setOnClickListener(this);

        //单据编号
        stocktakingdetail_builNamber = (TextView)findViewById(R.id.stocktakingdetail_builNamber);
        //仓库名称
        stocktakingdetail_wareHourse = (TextView)findViewById(R.id.stocktakingdetail_wareHourse);
        //单据状态
        stocktakingdetail_statusText = (TextView)findViewById(R.id.stocktakingdetail_statusText);
        //创建日期
        stocktakingdetail_buildDateSt = (TextView)findViewById(R.id.stocktakingdetail_buildDateSt);
        //经手部门
        stocktakingdetail_departmentName = (TextView)findViewById(R.id.stocktakingdetail_departmentName);
        //经手人员
        stocktakingdetail_opratePsnName =(TextView) findViewById(R.id.stocktakingdetail_opratePsnName);
        //制单人员
        stocktakingdetail_billMaker = (TextView)findViewById(R.id.stocktakingdetail_billMaker);
        //备注信息
        stocktakingdetail_remark = (TextView)findViewById(R.id.stocktakingdetail_remark);
        //作废单据
        stocktaking_detail_tcancellation=(Button) findViewById(R.id.stocktaking_detail_tcancellation);
        stocktaking_detail_tcancellation.setOnClickListener(this);
        //审核单据
        stocktaking_detail_examine = (Button) findViewById(R.id.stocktaking_detail_examine);
        stocktaking_detail_examine.setOnClickListener(this);
        //获取到list视图，设置适配器
        mListView = (ListView) findViewById(R.id.lv_stocktaking_detail_list);
    }

    /**
     * Empties the rows and notifies the adapter so the list clears at once, resets the page
     * counter, rereads idx and pricePower, then requests page 1 off the main thread. Example:
     * after an audit with 30 rows shown, the list empties and page "1" with pageSize 15 is
     * requested again.
     */
    private void fillData() {
        pageStockTakingDetail.clear();
        if (adapter != null) adapter.notifyDataSetChanged();
        pagenumber = 0;
        //这个idx是上一页面传过来的参数名称
         idx = this.getIntent().getStringExtra("idx");
        pricePower = getIntent().getBooleanExtra("pricePower",false);
        new Thread(){
            @Override
            public void run() {
                // Runs on a new thread; the answer comes back to the UI through mHandler messages.
                getStockTakingDetail(""+(pagenumber+1), idx);
            }
        }.start();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 1 from the modify screen triggers a reload of page 1; the request code is
        // not checked. Unlike fillData, the request is called here directly and reuses the idx
        // already stored in the field.
        if(resultCode == 1){
            pageStockTakingDetail.clear();
            if (adapter != null) adapter.notifyDataSetChanged();
            pagenumber = 0;
            getStockTakingDetail(""+(pagenumber+1), idx);
        }
    }

    /**
     * Sends idx, page and pageSize as query parameters with the user's token in the
     * "x-access-token" header. The answer is read as {"WSResult":{"result":{...}}}; a non-empty
     * result object becomes message 1, and a null or empty one becomes message -2. Example: page
     * "1" gives page=1&pageSize=15.
     */
    private void getStockTakingDetail(String page, String idx) {
        MyHttpUtils httpUtils = new MyHttpUtils();
        String url_bms = Cst.SERVER_URL+"/api/stocktaking/item/detail.json";
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("idx",idx);
        params.addQueryStringParameter("page",page);
        params.addQueryStringParameter("pageSize",""+pagesize);
        params.addHeader("x-access-token", UserContext.getUserContext().token);
        httpUtils.send(url_bms, params, new MyHttpUtils.MyCallBack(){
            @Override
            public void onSuccess(ResponseInfo<Object> responseInfo) {
                JSONObject jsonObject = JSON.parseObject(responseInfo.result.toString());
                JSONObject WSResult =(JSONObject) jsonObject.get("WSResult");
                JSONObject result = (JSONObject)WSResult.get("result");
                // An empty object {} counts the same as a missing result, so both lead to the "no
                // more data" path.
                if(result!=null&&result.keySet().size()>0){
                    Message msg= new Message();
                    msg.what=1;
                    msg.obj=result;
                    mHandler.sendMessage(msg);
                }else{
                    Message msg= new Message();
                    msg.what=-2;
                    msg.obj=result;
                    mHandler.sendMessage(msg);
                }
            }
            @Override
            public void onFailure(HttpException e, Object s) {
                // Any transport failure of the detail request stops the spinner and shows a short
                // toast.
                pullRefreshLayout.setRefreshing(false);
                Toast.makeText(StockTakingDetailActivity.this,"失败",Toast.LENGTH_SHORT).show();
            }
        });
    }
    /**
     * Sends only idx and the token to the cancel endpoint. The same call serves both cancel and
     * uncancel; only the permission checked in onClick differs. The "result" value is cast to
     * Boolean: false shows error.errMsg, and true reloads the bill through fillData.
     */
    private void cancel(String idx) {
        MyHttpUtils httpUtils = new MyHttpUtils();
        String url_bms = Cst.SERVER_URL+"/api/stocktaking/item/cancel.json";
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("idx",idx);
        params.addHeader("x-access-token", UserContext.getUserContext().token);
        httpUtils.send(url_bms, params, new MyHttpUtils.MyCallBack(){
            @Override
            public void onSuccess(ResponseInfo<Object> responseInfo) {
                JSONObject jsonObject= JSON.parseObject(responseInfo.result.toString());
                JSONObject WSResult=(JSONObject) jsonObject.get("WSResult");
                Object result = WSResult.get("result");
                if(!(Boolean)result){
                    JSONObject error = (JSONObject)WSResult.get("error");
                    Toast.makeText(StockTakingDetailActivity.this, error.get("errMsg").toString(),Toast.LENGTH_SHORT).show();
                }else{
                    fillData();
                }
            }
            @Override
            public void onFailure(HttpException e, Object s) {
                ToastUntil.showMyToast(Toast.makeText(StockTakingDetailActivity.this, "当前单据已审核", Toast.LENGTH_SHORT),700);
            }
        });
    }

    /**
     * Sends idx and the token to the audit endpoint. Any Boolean result, true or false, reloads
     * the bill. Any other result shows error.errMsg when it is present, and reloads otherwise.
     */
    private void auditDeimStoCheckItem(String idx) {
        MyHttpUtils httpUtils = new MyHttpUtils();
        String url_bms = Cst.SERVER_URL+"/api/stocktaking/auditDeimStoCheckItem.json";
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("idx",idx);
        params.addHeader("x-access-token", UserContext.getUserContext().token);
        httpUtils.send(url_bms, params, new MyHttpUtils.MyCallBack(){
            @Override
            public void onSuccess(ResponseInfo<Object> responseInfo) {
                JSONObject jsonObject= JSON.parseObject(responseInfo.result.toString());
                JSONObject WSResult = (JSONObject) jsonObject.get("WSResult");
                Object result=WSResult.get("result");
                if(result!=null&& result instanceof Boolean){
                    fillData();
                }else{
                    JSONObject error = (JSONObject) WSResult.get("error");
                    if(error!=null&&error.get("errMsg")!=null){
                        Toast.makeText(StockTakingDetailActivity.this, error.get("errMsg").toString(),Toast.LENGTH_SHORT).show();
                    }else{
                        fillData();
                    }
                }
            }
            @Override
            public void onFailure(HttpException e, Object s) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.return_stocktaking:
                //点击图标返回上一页面
                this.finish();
                break;
            case R.id.stocktaking_detail_edit:
                // After the update permission passes, an audited or cancelled bill is refused with
                // a toast. Otherwise the modify screen opens with idx and request code 0, and its
                // result code 1 brings a reload through onActivityResult.
                if (myMtb == null) break;
                MyHttpUtils.checkAuth(this.getApplicationContext(), Cst.Item.STOCK_TAKING, Cst.Auth.UPDATE_AUTH, new MyHttpUtils.MyCallBack2(){
                    @Override
                    public void onSuccess(ResponseInfo<Object> responseInfo) {
                        // "audit" is checked before "cancle", so a bill with both flags set shows
                        // only the audited message.
                        if("true".equals(myMtb.get("audit").toString())){
                            ToastUntil.showMyToast(Toast.makeText(StockTakingDetailActivity.this, "当前单据已审核,不能操作单据", Toast.LENGTH_SHORT),700);
                            return;
                        }
                        if("true".equals(myMtb.get("cancle").toString())){
                            ToastUntil.showMyToast(Toast.makeText(StockTakingDetailActivity.this, "当前单据已作废,请反作废操作", Toast.LENGTH_SHORT),700);
                            return;
                        }
                        //把idx传到修改页面
                        Intent intent = new Intent();
                        intent.putExtra("idx", idx);
                        intent.setClass(StockTakingDetailActivity.this, StockTakingModifyActivity.class);
                        startActivityForResult(intent, 0);
                    }
                });
                break;
            case R.id.stocktaking_detail_examine:
                if (myMtb == null) break;
                // The audit request is sent before the state checks. The toasts below reflect myMtb
                // as it was before that request, not the server's new answer.
                MyHttpUtils.checkAuth(this.getApplicationContext(), Cst.Item.STOCK_TAKING, Cst.Auth.AUDIT_AUTH, new MyHttpUtils.MyCallBack2(){
                    @Override
                    public void onSuccess(ResponseInfo<Object> responseInfo) {
                        //审核单据
                        auditDeimStoCheckItem(idx);
                        //如果该单据已经审核或作废,给出提示
                        if("true".equals(myMtb.get("audit").toString())){
                            ToastUntil.showMyToast(Toast.makeText(StockTakingDetailActivity.this, "当前单据已审核", Toast.LENGTH_SHORT),700);
                        }
                        if("true".equals(myMtb.get("cancle").toString())){
                            ToastUntil.showMyToast(Toast.makeText(StockTakingDetailActivity.this, "当前单据已作废", Toast.LENGTH_SHORT),700);
                        }

                    }
                });

                break;
            case R.id.stocktaking_detail_tcancellation:
                //已作废的单据需要反作废权限,否则需要作废权限
                if (myMtb == null) break;
                // The cancelled flag picks the permission. Example: when cancle is "true",
                // UNCANCLE_AUTH is checked and the button reads "反作废"; otherwise CANCLE_AUTH is
                // checked.
                String auth = "true".equals(myMtb.get("cancle").toString())?Cst.Auth.UNCANCLE_AUTH:Cst.Auth.CANCLE_AUTH;
                MyHttpUtils.checkAuth(this.getApplicationContext(), Cst.Item.STOCK_TAKING, auth,
                        new MyHttpUtils.MyCallBack2(){
                            @Override
                            public void onSuccess(ResponseInfo<Object> responseInfo) {
                                cancel(idx);
                            }
                        });
                break;
        }
    }
    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh() {
        // The reload runs on the UI thread after a 3000 ms delay. The spinner stays on until
        // mHandler stops it when the answer arrives, or until the failure callback does.
        pullRefreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                //重新加载第一页
                pageStockTakingDetail.clear();
                if (adapter != null) adapter.notifyDataSetChanged();
                pagenumber = 0;
                //重新读取上一页面传过来的idx
                idx = getIntent().getStringExtra("idx");
                pricePower = getIntent().getBooleanExtra("pricePower",false);
                getStockTakingDetail(""+(pagenumber+1), idx);
            }
        },3000);
    }
    /**
     * Created without a Looper argument while the activity is constructed, so it handles messages
     * on that thread. Message 1 carries a non-empty result and -2 an empty or missing one.
     */
    private Handler mHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 1:
                    // Built on the first answer with the shared row array, so adding to that array
                    // and calling notify is enough to update the list later.
                    if(adapter==null){
                        adapter = new StockTakingDetailAdapter(pageStockTakingDetail,StockTakingDetailActivity.this,pricePower);
                        mListView.setAdapter(adapter);
                    }
                    JSONObject result =(JSONObject) msg.obj;
                    JSONArray subs = (JSONArray)result.get("subs");
                    JSONObject mtb = (JSONObject)result.get("mtb");
                    // myMtb keeps the header of the last successful load. The edit, examine and
                    // cancel buttons read its "audit" and "cancle" flags to decide what to allow.
                    myMtb=mtb;
                    // Rows are appended and the page counted only when "subs" has entries.
                    // Example: a first load of 15 rows makes pagenumber 1 and the list length 15.
                    if(subs!=null && subs.size()>0){
                        pagenumber++;
                        pageStockTakingDetail.addAll(subs);
                    }
                    adapter.notifyDataSetChanged();
                    pullRefreshLayout.setRefreshing(false);
                    //单据编号
                    stocktakingdetail_builNamber.setText("单据编号:"+ToastUntil.NullData(mtb.get("billNumber")).toString());
                    //仓库名称
                    stocktakingdetail_wareHourse.setText("仓库名称:"+ToastUntil.NullData(mtb.get("stmName")).toString());
                    //单据状态
                    stocktakingdetail_statusText.setText("单据状态:" + ToastUntil.getstatusText(ToastUntil.NullData(mtb.get("cancle")).toString(),ToastUntil.NullData(mtb.get("audit")).toString()));
                    //创建时间
                    stocktakingdetail_buildDateSt.setText("创建时间:"+ToastUntil.stampDate(ToastUntil.NullData(mtb.get("buildDate")).toString()));
                    //经手部门
                    stocktakingdetail_departmentName.setText("经手人员:"+ToastUntil.NullData(mtb.get("departmentName")).toString());
                    //经手人员
                    stocktakingdetail_opratePsnName.setText(ToastUntil.NullData(mtb.get("opratePsnName")).toString());
                    //制单人员
                    stocktakingdetail_billMaker.setText("制单人员："+ToastUntil.NullData(mtb.get("billMaker")));
                    //备注
                    stocktakingdetail_remark.setText("摘要："+ToastUntil.NullData(mtb.get("remark")));
                    // The button label follows the cancelled flag, matching the permission chosen
                    // for it in onClick.
                    stocktaking_detail_tcancellation.setText("true".equals(mtb.get("cancle").toString())?"反作废":"作废");
                    //是否已审核
                    if("true".equals(myMtb.get("audit").toString())){
                        stocktakingdetail_statusText.setTextColor(Color.RED);
                        ToastUntil.showMyToast(Toast.makeText(StockTakingDetailActivity.this, "当前单据已审核", Toast.LENGTH_SHORT),700);
                    }else if("true".equals(myMtb.get("cancle").toString())){
                        stocktakingdetail_statusText.setTextColor(Color.parseColor("#cab853"));
                        ToastUntil.showMyToast(Toast.makeText(StockTakingDetailActivity.this, "当前单据已作废", Toast.LENGTH_SHORT),700);
                    }else{
                        //blue
                        stocktakingdetail_statusText.setTextColor(Color.BLUE);
                    }
                    break;
                // An empty answer still attaches the adapter if needed and stops the spinner.
                // myMtb and the header labels keep their earlier values.
                case -2:
                    if(adapter==null){
                        adapter = new StockTakingDetailAdapter(pageStockTakingDetail,StockTakingDetailActivity.this,pricePower);
                        mListView.setAdapter(adapter);
                    }
                    adapter.notifyDataSetChanged();
                    pullRefreshLayout.setRefreshing(false);
                    Toast.makeText(StockTakingDetailActivity.this, "无更多数据", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };
}
