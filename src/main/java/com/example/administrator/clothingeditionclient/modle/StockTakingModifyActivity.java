/*
 * Edits an existing stock-taking bill, identified by the "idx" intent extra. fillData starts a
 * background thread that asks the server for the first page of the bill's item lines. Each reply
 * reaches mHandler, which appends rows to pageStockTakingDetail, advances pagenumber and redraws
 * the header from the reply's "mtb" object. Scrolling to the end asks for the next page, and
 * pulling down clears the list and reloads from page 1. Goods chosen in GoodListActivity or found
 * by barcode are merged into the same array, and the save button posts the header and every line
 * back. The add, scan and save paths read myMtb, so a page must have loaded before they are used.
 */
package com.example.administrator.clothingeditionclient.modle;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baoyz.widget.PullRefreshLayout;
import com.example.administrator.clothingeditionclient.R;
import com.example.administrator.clothingeditionclient.adapter.GoodListAdapterForAdd;
import com.example.administrator.clothingeditionclient.dialog.SaoMaPcDialog;
import com.example.administrator.clothingeditionclient.entity.UserContext;
import com.example.administrator.clothingeditionclient.utils.Cst;
import com.example.administrator.clothingeditionclient.utils.IconFontTextView;
import com.example.administrator.clothingeditionclient.utils.ScanActivity;
import com.example.administrator.clothingeditionclient.utils.ToastUntil;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;

import java.text.SimpleDateFormat;
import java.util.Date;

//盘点编辑界面
public class StockTakingModifyActivity extends AppCompatActivity implements   View.OnClickListener, PullRefreshLayout.OnRefreshListener, AbsListView.OnScrollListener {

    /**
     * Header icon whose click opens GoodListActivity to pick goods to add.
     */
    private IconFontTextView return_goodlist;
    private IconFontTextView retun_stocktaking_detail_text; //返回上级
    /**
     * Sent as "pageSize" with every detail request.
     */
    private int pagesize = 15;
    /**
     * Counts pages already appended; each request asks for pagenumber + 1. It is volatile because
     * fillData reads it on a background thread.
     */
    private volatile int pagenumber = 0;
    /** 最近一次请求的序号，较早请求的回复不再显示 */
    private volatile int requestNo;
    /**
     * Key of the bill being edited, taken from the "idx" intent extra and sent with every detail
     * request.
     */
    private String idx;
    private String STMIDX; //仓库
    private PullRefreshLayout pullRefreshLayout;
    private TextView stocktakingdetail_buildDateSt;
    private TextView stocktakingdetail_builNamber;
    private TextView   stocktakingdetail_wareHourse; //仓库
    private TextView stocktakingdetail_opratePsnName; //经手人
    private TextView stocktakingdetail_departmentName; //部门
    /**
     * Header object from the latest type 1 message; supplies storageIdx for adding and scanning,
     * and every header field sent on save.
     */
    JSONObject myMtb ; //当前主数据
    private TextView  stocktakingdetail_remark; //备注
    private TextView stocktakingdetail_billMaker; //制单人员
    private TextView stocktakingdetail_statusText; //状态
    private Button ste_update; //保存

    private ListView mListView;
    private static final int REQ_CODE_PERMISSION = 0x1111;
    /**
     * Backing array for the adapter: server pages are appended to it, picked goods are merged into
     * it, and save sends its contents.
     */
    private JSONArray pageStockTakingDetail = new JSONArray(); //存放商品列表数组
    private GoodListAdapterForAdd adapter;
    /**
     * Message 1 carries a reply's "result" object holding "subs" (the page's lines) and "mtb" (the
     * header); -2 marks a reply with no result.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // The adapter is created on the first message and bound to
                    // pageStockTakingDetail, so later appends and merges only need
                    // notifyDataSetChanged.
                    if(adapter==null){
                        adapter = new GoodListAdapterForAdd(pageStockTakingDetail,StockTakingModifyActivity.this);
                        mListView.setAdapter(adapter);
                    }
                    //填充数据
                    JSONObject result = (JSONObject) msg.obj;
                    JSONArray deimStoCheckSubs = (JSONArray) result.get("subs");
                    JSONObject deimStoCheckMtb = (JSONObject) result.get("mtb");
                    myMtb= deimStoCheckMtb;
                    // pagenumber only advances when the page had rows, so an empty page leaves the
                    // next request asking for the same page number.
                    if (deimStoCheckSubs != null && deimStoCheckSubs.size() > 0) {
                        pagenumber++;
                        pageStockTakingDetail.addAll(deimStoCheckSubs);
                    }
                    adapter.notifyDataSetChanged();
                    pullRefreshLayout.setRefreshing(false);
                    // The header is rewritten on every page because each reply carries mtb;
                    // buildDate must be a millisecond timestamp string, and these keys must be
                    // present because toString is called on them.
                    stocktakingdetail_buildDateSt.setText("创建时间:"+stampToDate(deimStoCheckMtb.get("buildDate").toString()));
                    stocktakingdetail_builNamber.setText("单据编号:"+deimStoCheckMtb.get("billNumber").toString());
                    stocktakingdetail_wareHourse.setText("仓库名称:"+deimStoCheckMtb.get("stmName").toString());
                    stocktakingdetail_opratePsnName.setText(deimStoCheckMtb.get("opratePsnName").toString());//经手人
                    stocktakingdetail_remark.setText("摘要："+ToastUntil.NullData(deimStoCheckMtb.get("remark"))); //摘要
                    stocktakingdetail_billMaker.setText("制单人员："+ToastUntil.NullData(deimStoCheckMtb.get("billMaker")));//制单人
                    stocktakingdetail_departmentName.setText("经手人员:"+ deimStoCheckMtb.get("departmentName").toString());//部门
                    stocktakingdetail_statusText.setText("单据状态:"+ToastUntil.getstatusText(deimStoCheckMtb.get("cancle").toString(),deimStoCheckMtb.get("audit").toString()));
                    break;
                // Sent 2 s after a reply with an empty or missing result; it stops the refresh
                // spinner and shows the no-more-data toast.
                case -2: //移除底部加载
                    if(adapter==null){
                        adapter = new GoodListAdapterForAdd(pageStockTakingDetail,StockTakingModifyActivity.this);
                        mListView.setAdapter(adapter);
                    }
                    adapter.notifyDataSetChanged();;
                    pullRefreshLayout.setRefreshing(false);
                    Toast.makeText(StockTakingModifyActivity.this,"无更多数据",Toast.LENGTH_SHORT).show();
                    break;

            }

        }
    };

    /**
     * Reads s as epoch milliseconds and formats it in the device's default time zone; "86400000"
     * gives "1970-01-02 00:00:00" under UTC. A non-numeric s throws NumberFormatException.
     */
    public static String stampToDate(String s){
        String res;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long lt =new Long(s);
        Date date = new Date(lt);
        res = simpleDateFormat.format(date);
        return res;
    }


    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置输入法
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        getSupportActionBar().hide();
        //隐藏标题栏

        setContentView(R.layout.databos_stocktaking_modify_view);
        // initView must run before fillData, because the detail reply writes into the views it
        // binds.
        initView();
        fillData();
    }

    //填充数据
    private void fillData(){
        // Resets the list and page counter, so the first request asks for page 1.
        pageStockTakingDetail.clear();
        pagenumber = 0;
        this.idx = getIntent().getStringExtra("idx");
        new Thread() {
            @Override
            public void run() {
                getStockTakingDetail(pagenumber + 1 + "", StockTakingModifyActivity.this.idx );
            }
        }.start();
    }
    private void initView() {
       //头部
        return_goodlist = (IconFontTextView) findViewById(R.id.return_goodlist);
        pullRefreshLayout = (PullRefreshLayout) findViewById(R.id.pullRefreshLayout);
        // The spinner shows from the start until the first reply or a failure turns it off.
        pullRefreshLayout.setRefreshing(true);
        pullRefreshLayout.setColorSchemeColors(Color.parseColor("#0047ab"));
        pullRefreshLayout.measure(0, 0);
        pullRefreshLayout.setOnRefreshListener(this);
        return_goodlist.setOnClickListener(this);
        retun_stocktaking_detail_text =(IconFontTextView) findViewById(R.id.retun_stocktaking_detail_text);
        retun_stocktaking_detail_text.setOnClickListener(this);
        stocktakingdetail_builNamber=(TextView) findViewById(R.id.stocktakingdetail_builNamber); //单据编号
        stocktakingdetail_wareHourse=(TextView) findViewById(R.id.stocktakingdetail_wareHourse); //仓库
        stocktakingdetail_buildDateSt=(TextView) findViewById(R.id.stocktakingdetail_buildDateSt); //创建日期
        stocktakingdetail_departmentName=(TextView) findViewById(R.id.stocktakingdetail_departmentName); //部门名称
        stocktakingdetail_opratePsnName=(TextView) findViewById(R.id.stocktakingdetail_opratePsnName); //经手人员
        stocktakingdetail_statusText=(TextView) findViewById(R.id.stocktakingdetail_statusText); //状态
        stocktakingdetail_remark=(TextView) findViewById(R.id.stocktakingdetail_remark); //备注
        stocktakingdetail_billMaker=(TextView) findViewById(R.id.stocktakingdetail_billMaker); //制单人
        //新增商品列表
        mListView=(ListView) findViewById(R.id.lv_stocktaking_detail_edit_list);
        //保存
        ste_update= (Button) findViewById(R.id.ste_update);
        ste_update.setOnClickListener(this);
        //监听滑动事件
        mListView.setOnScrollListener(this);

    }

   //详情
    private void getStockTakingDetail(String pagenumber, String idx) {
        MyHttpUtils httpUtils = new MyHttpUtils();
        String url = Cst.SERVER_URL + "/api/stocktaking/item/detail.json";
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("idx", idx);
        params.addQueryStringParameter("page", pagenumber);
        params.addQueryStringParameter("pageSize", pagesize + "");
        params.addHeader("x-access-token", UserContext.getUserContext().token);
        // If a scroll request numbered 3 is still in flight when a refresh sends number 4, the
        // reply to 3 is dropped and only 4 fills the list.
        final int no = ++requestNo;
        httpUtils.send(url, params, new MyHttpUtils.MyCallBack() {
            @Override
            public void onSuccess(ResponseInfo<Object> responseInfo) {
                if (no != requestNo) return;
                JSONObject resultString = JSON.parseObject(responseInfo.result.toString());
                JSONObject WSResult = (JSONObject) resultString.get("WSResult");
                JSONObject result = (JSONObject) WSResult.get("result");
                if (result != null && result.keySet().size() > 0) {
                    Message message = new Message();
                    message.what = 1;
                    message.obj = result;
                    mHandler.sendMessage(message);
                } else {
                    mHandler.sendEmptyMessageDelayed(-2, 2000);
                }
            }

            @Override
            public void onFailure(HttpException e, Object o) {
                if (no != requestNo) return;
                pullRefreshLayout.setRefreshing(false);
                Toast.makeText(StockTakingModifyActivity.this, "失败", Toast.LENGTH_SHORT).show();
            }
        });
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (null != data) {
            switch (resultCode) {
                //商品列表数据
                case 3:
                    //选择商品列表
                    String itemsJson = data.getStringExtra("items");
                    // Each picked item replaces the row with the same idx and batchid, in place,
                    // or is appended. With rows [A(idx 1, batch 1), B(idx 2, batch 1)], a pick of
                    // idx 2, batch 1 replaces B at position 1, while idx 2, batch 2 becomes row 3.
                    JSONArray items = JSONArray.parseArray(itemsJson);
                    for (Object obj : items.toArray()) {
                        JSONObject selectedItem = (JSONObject) obj;
                        //将选择的项添加到商品列表
                        boolean addSelect = true;
                        Object[] list = pageStockTakingDetail.toArray();
                        for (int i = 0; i < list.length; i++) {
                            JSONObject itemlist = (JSONObject) list[i];
                            // Both idx and batchid must be non-null on the picked item, since
                            // equals is called on them.
                            if (selectedItem.get("idx").equals(itemlist.get("idx")) && selectedItem.get("batchid").equals(itemlist.get("batchid"))) {
                                pageStockTakingDetail.remove(i);
                                pageStockTakingDetail.add(i, selectedItem);
                                addSelect = false;
                                break;
                            }
                        }
                        if (addSelect) {
                            pageStockTakingDetail.add(selectedItem);
                        }
                    }
                    adapter.notifyDataSetChanged();
                    break;
                case 9999:
                    String sMsg = data.getStringExtra("value");
                    // An empty scan value is ignored; the lookup uses the bill's storageIdx.
                    if (!"".equals(sMsg)) {
                        getSaoMaShangPin(sMsg,myMtb.get("storageIdx")+"");
                    }
                    break;
                default:
                    break;
            }

            // IntentIntegrator.parseActivityResult returns non-null only for its own request code,
            // so this handles results of initiateScan.
            IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
            if (scanResult != null) {
                String result = scanResult.getContents();
                String storageIdx = myMtb.get("storageIdx") + "";
                getSaoMaShangPin(result,storageIdx);
            }
        }

    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.retun_stocktaking_detail_text: //返回上级
                finish();
                break;
            case R.id.return_goodlist: //点击新增
                Intent intent = new Intent();
                // The goods list receives this bill's warehouse and is started with request code
                // 1; its result is read by resultCode in onActivityResult.
                intent.putExtra("STMIDX", ToastUntil.NullData(myMtb.get("storageIdx")));
                intent.setClass(this, GoodListActivity.class);
                startActivityForResult(intent, 1);
                break;
            case R.id.ste_update: //保存
                // The header is rebuilt from myMtb; billDate is sent as the formatted text of the
                // buildDate timestamp.
                JSONObject mainData = new JSONObject();
                mainData.put("storageIdx",myMtb.get("storageIdx")); //仓库
                mainData.put("idx",myMtb.get("idx")); //当前编号
                mainData.put("billNumber",myMtb.get("billNumber")); //单据编号
                mainData.put("departmentIdx",myMtb.getString("departmentIdx")); //部门idx
                mainData.put("opratePsnIdx",myMtb.getString("opratePsnIdx")); //经手人idx
                mainData.put("remark",myMtb.getString("remark")); //摘要
                mainData.put("billManID",myMtb.getString("billManID")); //制单人员id
                mainData.put("isCancle",myMtb.getString("cancle")); //是否作废
                mainData.put("audit",myMtb.getString("audit")); //是否审核
                mainData.put("billDate",stampToDate(myMtb.get("buildDate").toString())); //创建日期
                mainData.put("profit",myMtb.getString("profit")); //盘盈
                mainData.put("auditManID",myMtb.getString("auditManID")); //审核人id
                JSONArray suData = new JSONArray();
                for(Object o:pageStockTakingDetail.toArray()){
                    JSONObject shop = (JSONObject) o;
                    JSONObject shopObj = new JSONObject();
                    // A row may hold the goods key as goodsIdx or only as idx; goodsIdx wins when
                    // present.
                    if(shop.getString("goodsIdx")!=null){
                        shopObj.put("goodsIdx",shop.getString("goodsIdx")); //商品GoodsIDX
                    }else{
                        shopObj.put("goodsIdx",shop.getString("idx")); //商品GoodsIDX
                    }
                    shopObj.put("goodUnit",shop.getString("goodUnit")); //单位
                    // Rows spell the rate key either "unitrete" or "unitRate"; the second is used
                    // when the first is missing or empty.
                    String unitRate = shop.getString("unitrete");
                    if(unitRate==null||"".equals(unitRate)){
                        unitRate = shop.getString("unitRate");
                    }
                    shopObj.put("unitRate",unitRate); //换算率
                    shopObj.put("costChckIdx",shop.getString("costChckIdx"));
                    // When batchID is absent, batchid must be present, since toString is called on
                    // it.
                    if(shop.get("batchID")!=null){
                        shopObj.put("batchID",shop.get("batchID")+""); //批号ID
                    }else{
                        shopObj.put("batchID",shop.get("batchid").toString()); //批号ID

                    }
                    shopObj.put("batch",shop.getString("batch")); //批次号
                    shopObj.put("accountNumber",shop.getString("accountNumber")); //账面数
                    shopObj.put("actualNumber",shop.getString("actualNumber")); //盘点数
                    shopObj.put("unitPrice",shop.getString("unitPrice")); //入账单价
                    suData.add(shopObj);
                }
                // An empty line list blocks the save with a toast, and no request is sent.
                if(suData.size()<=0){
                    Toast.makeText(this,"当前商品不能为空",Toast.LENGTH_SHORT).show();
                    break;
                }else{
                    updateData(mainData.toJSONString(),suData.toJSONString());
                }
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == REQ_CODE_PERMISSION) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                //从相机扫描二维码
                startCaptureActivityForResult();
            } else {
                Toast.makeText(this, "You must agree the camera permission request before you use the code scan function", Toast.LENGTH_LONG).show();
            }
        }
    }

    //扫码
    private void startCaptureActivityForResult() {
        // When Cst.isphoto is set, ZXing scans 1D codes with ScanActivity. Otherwise
        // ScanningActivity is started with request code 9999, while onActivityResult's 9999 branch
        // matches on resultCode.
        if (Cst.isphoto) {
            IntentIntegrator integrator = new IntentIntegrator(this);
            integrator.setDesiredBarcodeFormats(IntentIntegrator.ONE_D_CODE_TYPES);
            integrator.setCaptureActivity(ScanActivity.class);
            integrator.setPrompt("请扫描条形码");
            // This later call replaces the prompt above, so the scanner shows an empty prompt.
            integrator.setPrompt("");
            integrator.setCameraId(0);
            integrator.setBeepEnabled(true);
            integrator.setBarcodeImageEnabled(true);
            integrator.initiateScan();
        } else {
            Intent intent = new Intent();
            intent.setClass(this, ScanningActivity.class);
            startActivityForResult(intent, 9999);
        }
    }


    //扫描获取商品信息
    private void getSaoMaShangPin(String tiaoma,String STMIDX){
        MyHttpUtils httpUtils = new MyHttpUtils();
        String url = Cst.SERVER_URL + "/api/alluse/BeimGoodsScanning/list.json";
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("STMIDX", STMIDX); //仓库
        params.addQueryStringParameter("tiaoMa", tiaoma);
        params.addHeader("x-access-token", UserContext.getUserContext().token);
        httpUtils.send(url, params, new MyHttpUtils.MyCallBack() {
            @Override
            public void onSuccess(ResponseInfo<Object> responseInfo) {
                JSONObject resultString =JSON.parseObject(responseInfo.result.toString());
                JSONObject WSResult =(JSONObject)resultString.get("WSResult");
                JSONObject result =(JSONObject) WSResult.get("result");

                if(result==null){
                    Toast.makeText(StockTakingModifyActivity.this,"当前的仓库未查询到商品", Toast.LENGTH_SHORT).show();
                    return;
                }
                //查询到商品之后展示例表框
                SaoMaPcDialog saoMaPcDialog = new SaoMaPcDialog(StockTakingModifyActivity.this);
                saoMaPcDialog.item=result;
                saoMaPcDialog.setMyCallBack(new SaoMaPcDialog.MyCallBack2() {
                    @Override
                    public void comfirmjx(JSONArray pageGoods) {
                        //继续扫描
                        setgoodListdata(pageGoods);
                        saoMaPcDialog.dismiss();
                        //打开
                        startCaptureActivityForResult();
                    }

                    @Override
                    public void comfirm(JSONArray pageGoods) {
                        //确认
                        setgoodListdata(pageGoods);
                        saoMaPcDialog.dismiss();
                    }

                    @Override
                    public void dismiss() {
                        saoMaPcDialog.dismiss();
                    }
                });
                saoMaPcDialog.show();
            }

            @Override
            public void onFailure(HttpException e, Object o) {
                Toast.makeText(StockTakingModifyActivity.this, "失败", Toast.LENGTH_SHORT).show();
            }
        });
    }


    //保存修改
    private  void updateData(String STMList,String goodsList){
        MyHttpUtils httpUtils = new MyHttpUtils();
        String url = Cst.SERVER_URL+"/api/stocktaking/updateStockTaking.json";
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("deimStoCheckMtb",STMList);//主要信息
        params.addQueryStringParameter("deimStoCheckSubs",goodsList); //商品列表
        params.addHeader("x-access-token", UserContext.getUserContext().token);
        httpUtils.send(url, params, new MyHttpUtils.MyCallBack() {
            @Override
            public void onSuccess(ResponseInfo<Object> responseInfo) {
                JSONObject resultString =JSON.parseObject(responseInfo.result.toString());
                JSONObject result =(JSONObject) ((JSONObject)resultString.get("WSResult")).get("result");
                JSONObject backData =(JSONObject) ((JSONObject)resultString.get("WSResult")).get("error");
                if(backData!=null&&backData.get("errMsg")!=null){
                    Toast.makeText(StockTakingModifyActivity.this, backData.get("errMsg").toString(), Toast.LENGTH_SHORT).show();
                    return;
                }else{
                    Intent intent = new Intent();
                    setResult(1,intent);
                    finish();
                }
            }
            @Override
            public void onFailure(HttpException e, Object o) {
                Toast.makeText(StockTakingModifyActivity.this, "失败", Toast.LENGTH_SHORT).show();
            }
        });
    }



    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            // A next page is asked for once the last row is visible: with 15 rows and last visible
            // position 14, it requests page pagenumber + 1. An empty list gives -1 on both sides,
            // so that case requests too.
            if (mListView.getLastVisiblePosition() == pageStockTakingDetail.size() - 1) {
                getStockTakingDetail(pagenumber + 1 + "",this.idx);
            }
        }

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    @Override
    public void onRefresh() {

        // After 3 s the list is emptied and page 1 is requested again; requestNo makes any page
        // reply still in flight be dropped.
        pullRefreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                pageStockTakingDetail.clear();
                if (adapter != null) adapter.notifyDataSetChanged();
                pagenumber = 0;
                idx = getIntent().getStringExtra("idx");
                getStockTakingDetail(pagenumber + 1 + "", idx);
            }
        }, 3000);

    }

    /**
     * 设置商品数据
     * @param pageGoods
     */
    public void setgoodListdata( JSONArray pageGoods){
        // Only items whose "isselect" is true are kept, and that key must be present on each item
        // for the boolean cast. The merge then follows the same idx and batchid rule as the
        // resultCode 3 branch.
        JSONArray goods = new JSONArray();
        for (int i = 0; i < pageGoods.size(); i++) {
            JSONObject item = (JSONObject) pageGoods.get(i);
            if ((boolean) item.get("isselect")) {
                goods.add(item);
            }
        }
        //将选择的项添加到商品列表
        for (Object obj : goods.toArray()) {
            //选择的项
            JSONObject selectedItem = (JSONObject) obj;
            //已经选择的项
            boolean addSelect = true;
            Object[] list = pageStockTakingDetail.toArray();
            for (int i = 0; i < list.length; i++) {
                JSONObject itemlist = (JSONObject) list[i];
                if (selectedItem.get("idx").equals(itemlist.get("idx")) && selectedItem.get("batchid").equals(itemlist.get("batchid"))) {
                    pageStockTakingDetail.remove(i);
                    pageStockTakingDetail.add(i, selectedItem);
                    addSelect = false;
                    break;
                }
            }
            if (addSelect) {
                pageStockTakingDetail.add(selectedItem);
            }
        }
        adapter.notifyDataSetChanged();
    }
}
