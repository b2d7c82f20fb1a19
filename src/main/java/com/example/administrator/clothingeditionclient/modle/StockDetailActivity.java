/*
 * Shows the stock detail of one goods item in one warehouse. onCreate first asks the server
 * whether the user may see the cost price and stores the answer in pricePower1. Only from inside
 * that reply, on success or failure, does fillData read the goods idx and warehouse stmIdx from
 * the Intent and start the detail request. The detail reply reaches the views as a Message to
 * mHandler, which fills the header texts, appends per-warehouse rows to the adapter's list and
 * shows or hides the cost row by pricePower1, so the permission is always settled before the
 * detail is shown.
 */
package com.example.administrator.clothingeditionclient.modle;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.example.administrator.clothingeditionclient.R;
import com.example.administrator.clothingeditionclient.adapter.StockDetailAdapater;
import com.example.administrator.clothingeditionclient.entity.UserContext;
import com.example.administrator.clothingeditionclient.utils.Cst;
import com.example.administrator.clothingeditionclient.utils.IconFontTextView;
import com.example.administrator.clothingeditionclient.utils.ToastUntil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;

/**
 * The back icon is the only view registered with this activity as its click listener.
 */
public class StockDetailActivity extends AppCompatActivity implements View.OnClickListener{
    private IconFontTextView retun_stock;
    private TextView stock_detail_moveprice, stock_detail_goodCode, stock_detail_goodSpec, stock_detail_tiaoMa, stock_detail_goodName,
            stock_detail_huiYuanJia, stock_detail_cuXiaoJia, stock_detail_piFaJia, stock_detail_sortName, stock_detail_lingShouJia;
    private String idx, stmIdx;
    private ListView stock_detail_info;
    private StockDetailAdapater adapter;
    /**
     * Handed to StockDetailAdapater when the adapter is created; the handler only appends to this
     * object and then calls notifyDataSetChanged.
     */
    private volatile JSONArray StockDetailList = new JSONArray();
    private TextView stock_detail_stmname_list;
    private TextView stock_detail_storageNumber_list;
    /**
     * Stays false unless the permission reply sets it, so on a failed permission request the
     * cost-price row ends up hidden.
     */
    private boolean pricePower1;//查看价格权限
    /**
     * Container of the cost-price row; pricePower1 controls its visibility, not the text inside
     * it.
     */
    private LinearLayout findPricePower_alluse;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ADJUST_PAN pans the window to keep a focused input visible instead of resizing the
        // layout.
        this.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        getSupportActionBar().hide();
        setContentView(R.layout.databos_stock_detail_view);
        initView();
        // Must come after initView, because the chain it starts ends in mHandler writing to the
        // views found there.
        findUserPricePower();//查找用户查看成本价的权限

    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key closes the screen, and the event is still passed to the superclass
        // afterwards.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    //##初始化控件
    private void initView(){
        stock_detail_moveprice = (TextView) findViewById(R.id.stock_detail_moveprice);//成本       1
        stock_detail_info = (ListView) findViewById(R.id.stock_detail_info);//数据列表
        stock_detail_goodCode = (TextView) findViewById(R.id.stock_detail_goodCode);//编码         2
        stock_detail_goodSpec = (TextView) findViewById(R.id.stock_detail_goodSpec);//规格         3
        stock_detail_tiaoMa = (TextView) findViewById(R.id.stock_detail_tiaoMa);//条码            4
        stock_detail_goodName = (TextView) findViewById(R.id.stock_detail_goodName);//商品名字   5
        stock_detail_huiYuanJia = (TextView) findViewById(R.id.stock_detail_huiYuanJia);//会员价    6
        stock_detail_cuXiaoJia = (TextView) findViewById(R.id.stock_detail_cuXiaoJia);//促销价      7
        stock_detail_piFaJia = (TextView) findViewById(R.id.stock_detail_piFaJia);//批发价          8
        stock_detail_sortName = (TextView) findViewById(R.id.stock_detail_sortName);//分类        9
        stock_detail_lingShouJia = (TextView) findViewById(R.id.stock_detail_lingShouJia);//零售价10
        stock_detail_stmname_list = (TextView) findViewById(R.id.stock_detail_stmname_list);//   11
        stock_detail_storageNumber_list = (TextView) findViewById(R.id.stock_detail_storageNumber_list);//12

        findPricePower_alluse = (LinearLayout) findViewById(R.id.stock_detail_moveprice_LinearLayout);

        retun_stock = (IconFontTextView) findViewById(R.id.retun_stock);
        retun_stock.setOnClickListener(this);
    }
    /**
     * Called only from the two callbacks of findUserPricePower, so the detail is requested once
     * per permission reply.
     */
    private void fillData(){
        //##获取传递过来的商品idx和仓库stmIdx
        idx = getIntent().getStringExtra("idx");
        stmIdx = getIntent().getStringExtra("stmIdx");

        // The request is started from a new thread; a successful reply is shown through mHandler
        // rather than set on the views directly.
        new Thread() {
            @Override
            public void run() {
                getStockDetail(idx, stmIdx);
            }
        }.start();
    }
    //判断用户是否设置查看成本价的权限
    public void findUserPricePower(){
        String pricePowerUrl = Cst.SERVER_URL + "/api/alluse/costPricePower.json";
        MyHttpUtils  http = new MyHttpUtils();
        RequestParams requestParams = new RequestParams();
        // The same token header is sent with the detail request below.
        requestParams.addHeader("x-access-token", UserContext.getUserContext().token);
        http.send(pricePowerUrl, requestParams, new MyHttpUtils.MyCallBack() {
            @Override
            public void onSuccess(ResponseInfo<Object> objectResponseInfo) {
                // Expected reply shape: an object whose WSResult.result holds a boolean.
                JSONObject jsonObject = JSON.parseObject(objectResponseInfo.result.toString());
                JSONObject wsResult = (JSONObject) jsonObject.get("WSResult");
                pricePower1 = (Boolean) wsResult.get("result");
                // The detail load starts only now, after pricePower1 has been written.
                fillData();
            }

            @Override
            public void onFailure(HttpException e, Object o) {
                ToastUntil.showMyToast(Toast.makeText(StockDetailActivity.this, "当前程序发生异常，请重新登入", Toast.LENGTH_SHORT), 1000);
                // On failure the toast is shown but the detail still loads, with pricePower1 left
                // false so the cost price stays hidden.
                fillData();
            }
        });
    }
    //## 获取库存详情
    /**
     * url:api/stock/stockitems/detail.json
     * @param idx 商品idx
     * @param stmIdx 仓库idx
     */
    private void getStockDetail(String idx, String stmIdx){
        MyHttpUtils http = new MyHttpUtils();
        String url = Cst.SERVER_URL + "/api/stock/stockitems/detail.json";
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("idx", idx);
        params.addQueryStringParameter("stmIdx", stmIdx);
        params.addHeader("x-access-token", UserContext.getUserContext().token);
        http.send(url, params, new MyHttpUtils.MyCallBack() {
            @Override
            public void onSuccess(ResponseInfo<Object> objectResponseInfo) {
                JSONObject object = JSON.parseObject(objectResponseInfo.result.toString());
                JSONObject obj = (JSONObject) object.get("WSResult");
                JSONObject result = (JSONObject) obj.get("result");
                // Only a non-null, non-empty result object is shown; anything else becomes the -2
                // message.
                if (result != null && result.keySet().size() > 0) {
                    Message message = new Message();
                    message.what = 1;
                    message.obj = result;
                    mHandler.sendMessage(message);
                } else {
                    // Sent with a 2000 ms delay, after which the handler shows the empty list and
                    // a no-more-data toast.
                    mHandler.sendEmptyMessageDelayed(-2, 2000);
                }

            }
            @Override
            public void onFailure(HttpException e, Object o) {
                ToastUntil.showMyToast(Toast.makeText(StockDetailActivity.this, "失败", Toast.LENGTH_SHORT), 700);
            }
        });
    }
    //处理详情请求的结果
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Message codes: 1 carries the detail object in obj, -2 means the server returned no
            // detail.
            switch (msg.what){
                case 1:
                    JSONObject res = (JSONObject) msg.obj;
                    JSONArray goodStoinforList = (JSONArray) res.get("goodStoinforList");
                    // The adapter is created by the first message only, over StockDetailList.
                    if (adapter == null) {
                        adapter = new StockDetailAdapater(StockDetailList, StockDetailActivity.this);
                        stock_detail_info.setAdapter(adapter);
                    }
                        if (goodStoinforList != null && goodStoinforList.size() > 0) {

                            // Rows are appended, not replaced; a null or empty goodStoinforList
                            // adds nothing but the list is still refreshed.
                            StockDetailList.addAll(goodStoinforList);
                        }
                        adapter.notifyDataSetChanged();

                    stock_detail_goodCode.setText("编码:" + ToastUntil.NullData(res.get("goodCode")));
                    stock_detail_goodSpec.setText("规格:" + ToastUntil.NullData(res.get("goodSpec")));
                    stock_detail_tiaoMa.setText("条码:" + ToastUntil.NullData(res.get("tiaoMa")));
                    stock_detail_goodName.setText("商品:" + ToastUntil.NullData(res.get("goodName")));
                    stock_detail_sortName.setText("分类:" + ToastUntil.NullData(res.get("sortName")));
                    // The cost text is written whatever the permission; whether the user sees it
                    // is decided below by the container's visibility.
                    stock_detail_moveprice.setText("成本价:" + ToastUntil.subZeroAndDot(ToastUntil.NullData(res.get("moveprice"))));
                    if (pricePower1){
                        stock_detail_moveprice.setText("成本价:" + ToastUntil.subZeroAndDot(ToastUntil.NullData(res.get("moveprice"))));
                        findPricePower_alluse.setVisibility(View.VISIBLE);
                    }else {
                        findPricePower_alluse.setVisibility(View.GONE);
                    }
                    // Price values go through NullData and subZeroAndDot before the yuan unit is
                    // appended; these four rows show regardless of pricePower1.
                    stock_detail_huiYuanJia.setText(ToastUntil.subZeroAndDot(ToastUntil.NullData(res.get("huiYuanJia"))) + "元");
                    stock_detail_cuXiaoJia.setText(ToastUntil.subZeroAndDot(ToastUntil.NullData(res.get("cuXiaoJia"))) + "元");
                    stock_detail_piFaJia.setText(ToastUntil.subZeroAndDot(ToastUntil.NullData(res.get("piFaJia"))) + "元");
                    stock_detail_lingShouJia.setText(ToastUntil.subZeroAndDot(ToastUntil.NullData(res.get("lingShouJia"))) + "元");




                    break;
                case -2:
                    // Same lazy adapter setup as case 1, since an empty reply can be the first
                    // message.
                    if (adapter == null) {
                        adapter = new StockDetailAdapater(StockDetailList, StockDetailActivity.this);
                        stock_detail_info.setAdapter(adapter);
                    }
                    adapter.notifyDataSetChanged();
                    ToastUntil.showMyToast(Toast.makeText(StockDetailActivity.this, "无更多数据", Toast.LENGTH_SHORT), 700);
                    break;
            }
        }
    };
    @Override
    public void onClick(View v) {
        // Only the back icon reaches this switch, registered in initView.
        switch (v.getId()){
            case R.id.retun_stock:
                finish();
                break;
        }
    }
}
