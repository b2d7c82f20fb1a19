/*
 * Shows one bill's header and detail rows and lets the user audit it, using the "idx" and
 * "category" intent extras. fillData starts a thread that sends the detail request for page
 * pagenumber+1. The reply callback passes the result to the handler. The handler fills the header
 * text views from "mtb" and appends the "subs" rows to the list. A full page makes the handler
 * call fillData again, so pages load one after another. The audit button stays inert until a reply
 * has set myMtb. After that it opens a confirm dialog that sends the check request, and a true
 * result disables the button.
 */
package com.example.administrator.clothingeditionclient.modle;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.example.administrator.clothingeditionclient.R;
import com.example.administrator.clothingeditionclient.adapter.CheckDataItemDetileAdpater;
import com.example.administrator.clothingeditionclient.entity.UserContext;
import com.example.administrator.clothingeditionclient.utils.Cst;
import com.example.administrator.clothingeditionclient.utils.IconFontTextView;
import com.example.administrator.clothingeditionclient.utils.ToastUntil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;

public class CheckDataItemDetile extends AppCompatActivity implements View.OnClickListener{
    private IconFontTextView retun_homeView;
    private ListView check_skd_detail_list;
    private CheckDataItemDetileAdpater adpater;
    private Button check_button; //审核按钮
    /**
     * Count of pages that came back with rows. The next request asks for page pagenumber+1, so the
     * first request asks for page 1.
     */
    private volatile int pagenumber = 0;
    /**
     * Sent as "pageSize". The handler also compares each reply's row count with it to decide
     * whether another page may follow.
     */
    private int pagesize = 15;
    /**
     * Collects the rows of every page received. It is handed to the adapter once and afterwards
     * only appended to, each time followed by notifyDataSetChanged.
     */
    private JSONArray CheckItemDetileList = new JSONArray();
    /**
     * Both come from the intent. Every detail and audit request sends them, and category also
     * picks the title and the header layout.
     */
    private String idx,category;
    /**
     * Header object from the last detail response. It stays null until the handler has processed a
     * reply, and the audit button does nothing until then.
     */
    private JSONObject myMtb;
    private TextView  public_unitName,
                      public_billNumber,
                      public_sumMoney,
                      public_billMaker,
                      public_cheQueNum,
                      public_remark,
                      public_employeeName,
                      public_departmentName,
                      public_accountName;
    private TextView setting_biao;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //键盘弹出时平移窗口
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        getSupportActionBar().hide();
        setContentView(R.layout.databos_check_detile_item);
        initView();
        // These must be set before fillData, because the request thread and the handler read them.
        idx = getIntent().getStringExtra("idx");
        category = getIntent().getStringExtra("category");
        fillData();
        setting_biao = (TextView) findViewById(R.id.setting_biao);
        // Only codes 19, 20 and 17 get a title here; any other code keeps the title from the
        // layout.
        if(category.equals("19")){
            setting_biao.setText("收款明细");
        }
        if(category.equals("20")){
            setting_biao.setText("付款明细");
        }
        if(category.equals("17")){
            setting_biao.setText("费用开支明细");
        }
    }

    private void initView() {
        public_unitName = (TextView) findViewById(R.id.public_unitName);
        public_billNumber = (TextView) findViewById(R.id.public_billNumber);
        public_sumMoney = (TextView) findViewById(R.id.public_sumMoney);
        public_billMaker = (TextView) findViewById(R.id.public_billMaker);
        public_cheQueNum = (TextView) findViewById(R.id.public_cheQueNum);
        public_remark = (TextView) findViewById(R.id.public_remark);
        public_employeeName = (TextView) findViewById(R.id.public_employeeName);
        public_departmentName = (TextView) findViewById(R.id.public_departmentName);
        public_accountName = (TextView) findViewById(R.id.public_accountName);
        retun_homeView = (IconFontTextView) findViewById(R.id.retun_homeView);
        check_skd_detail_list = (ListView) findViewById(R.id.check_skd_detail_list);
        check_button = (Button) findViewById(R.id.check_button);
        retun_homeView.setOnClickListener(this);
        check_button.setOnClickListener(this);
    }

    /**
     * Sends the request on a new thread with the page number as a string, for example "1" while
     * pagenumber is 0. The handler calls this again for each further page.
     */
    private void fillData() {
        new Thread(){
            @Override
            public void run() {
                CheckDataItemDetileData(idx,category,""+(pagenumber+1));
            }
        }.start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.retun_homeView:
                finish();
                break;
            case R.id.check_button:
                if (myMtb == null) break;
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("温馨提示 ！");
                builder.setMessage("确认审核当前单据？");
                builder.setIcon(android.R.drawable.ic_dialog_alert);
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Both branches call the same audit request, so any "audit" value other
                        // than "true" or "false" sends nothing. The dialog opens only once myMtb
                        // is loaded; its "audit" key must exist, or this throws.
                        if("true".equals(myMtb.get("audit").toString())){
                            auditItemsData(idx,category);
                        } else if ("false".equals(myMtb.get("audit").toString())){
                            auditItemsData(idx,category);

                        }
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).show();

                break;
            default:
                break;
        }
    }

    /**
     * 处理ListView 数据同步
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // what 1 carries a non-empty result object; what 2 means the result was null or empty.
            switch (msg.what) {
                case 1:
                    JSONObject json = (JSONObject) msg.obj;
                    // Header fields come from "mtb" and list rows from "subs". mtb is kept in myMtb
                    // for the audit dialog.
                    JSONObject mtb = (JSONObject) json.get("mtb");
                    myMtb = mtb;
                    // Every page reply carries "mtb", so the header is rewritten on each page.
                    // Categories 19 and 20 differ only in the sum label, and both hide the cheque
                    // and account rows. Category 17 fills those two rows and labels the unit as
                    // the customer.
                    if(category.equals("19")){
                            public_billNumber.setText("单据编号:" + ToastUntil.NullData(mtb.get("billNumber")));
                            public_unitName.setText("付款单位:" + ToastUntil.NullData(mtb.get("unitName")));
                            // sumMoney is turned into a string and passed through
                            // ToastUntil.subZeroAndDot before NullData, unlike the other fields,
                            // which go to NullData directly.
                            String amount = ToastUntil.subZeroAndDot(mtb.get("sumMoney").toString());
                            public_sumMoney.setText("收款合计:" + ToastUntil.NullData(amount));
                            public_departmentName.setText("业务人员:" + ToastUntil.NullData(mtb.get("departmentName")+"   "+mtb.get("employeeName")));
                            public_billMaker.setText("制单人员:" + ToastUntil.NullData(mtb.get("billMaker")));
                            public_remark.setText("摘要:" + ToastUntil.NullData(mtb.get("remark")));
                            public_cheQueNum.setVisibility(View.GONE);
                            public_accountName.setVisibility(View.GONE);
                        }
                        if(category.equals("20")){
                            public_billNumber.setText("单据编号:" + ToastUntil.NullData(mtb.get("billNumber")));
                            public_unitName.setText("付款单位:" + ToastUntil.NullData(mtb.get("unitName")));
                            String amount = ToastUntil.subZeroAndDot(mtb.get("sumMoney").toString());
                            public_sumMoney.setText("付款合计:" + ToastUntil.NullData(amount));
                            public_departmentName.setText("业务人员:" + ToastUntil.NullData(mtb.get("departmentName")+"   "+mtb.get("employeeName")));
                            public_billMaker.setText("制单人员:" + ToastUntil.NullData(mtb.get("billMaker")));
                            public_remark.setText("摘要:" + ToastUntil.NullData(mtb.get("remark")));
                            public_cheQueNum.setVisibility(View.GONE);
                            public_accountName.setVisibility(View.GONE);
                    }
                    if(category.equals("17")){
                            public_cheQueNum.setText("支票号码:" + ToastUntil.NullData(mtb.get("cheQueNum")));
                            public_accountName.setText("结算账户:" + ToastUntil.NullData(mtb.get("accountName")));
                            public_billNumber.setText("单据编号:" + ToastUntil.NullData(mtb.get("billNumber")));
                            public_unitName.setText("客户名称:" + ToastUntil.NullData(mtb.get("unitName")));
                            String amount = ToastUntil.subZeroAndDot(mtb.get("sumMoney").toString());
                            public_sumMoney.setText("开支合计:" + ToastUntil.NullData(amount));
                            public_departmentName.setText("业务人员:" + ToastUntil.NullData(mtb.get("departmentName")+"   "+mtb.get("employeeName")));
                            public_billMaker.setText("制单人员:" + ToastUntil.NullData(mtb.get("billMaker")));
                            public_remark.setText("摘要:" + ToastUntil.NullData(mtb.get("remark")));
                        }
                    // The adapter is built on the first reply only and reused for later pages.
                    if (adpater == null) {
                        adpater = new CheckDataItemDetileAdpater(CheckItemDetileList, CheckDataItemDetile.this,category);
                        check_skd_detail_list.setAdapter(adpater);
                    }
                    JSONArray subs = (JSONArray) json.get("subs");
                    // Example with pagesize 15: replies of 15, 15 and 4 rows raise pagenumber to
                    // 3. Pages 1, 2 and 3 are requested, and loading stops after the 4-row page.
                    // If a later reply has an empty "subs", pagenumber stays put and no request
                    // follows.
                    if (subs != null && subs.size() > 0) {
                        pagenumber++;
                        CheckItemDetileList.addAll(subs);
                        // A full page may have more behind it, so the next one is asked for.
                        if (subs.size() >= pagesize) fillData();
                    }
                    // This runs even when no rows came, so the header still shows for a bill
                    // without detail rows.
                    adpater.notifyDataSetChanged();
                    break;
                case 2:
                    // An empty result still gets an adapter on the list before the toast about no
                    // more data.
                    if (adpater == null) {
                        adpater = new CheckDataItemDetileAdpater(CheckItemDetileList, CheckDataItemDetile.this, category);
                        check_skd_detail_list.setAdapter(adpater);
                    }
                    adpater.notifyDataSetChanged();
                    ToastUntil.showMyToast(Toast.makeText(CheckDataItemDetile.this, "加载没有更多数据", Toast.LENGTH_LONG), 1000);
                    break;
            }
        }
    };
    /**
     * 获取明细单据数据
     */
    private void CheckDataItemDetileData(String idx,String category,String page){
        MyHttpUtils http = new MyHttpUtils();
        // Detail request: the query carries idx, category, page and pageSize, and the header
        // carries the user token.
        String url = Cst.SERVER_URL+"/api/storesummary/auditItems/items/detail.json";
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("idx",idx);
        params.addQueryStringParameter("category",category);
        params.addQueryStringParameter("page",page);
        params.addQueryStringParameter("pageSize",""+pagesize);
        params.addHeader("x-access-token",UserContext.getUserContext().token);
        http.send(url, params, new MyHttpUtils.MyCallBack() {
            @Override
            public void onSuccess(ResponseInfo<Object> responseInfo) {
                // The reply nests the payload as WSResult → result. The same object goes into the
                // message for both outcomes.
                JSONObject jsonObject = JSON.parseObject(responseInfo.result.toString());
                JSONObject WSResult = (JSONObject) jsonObject.get("WSResult");
                JSONObject result = (JSONObject) WSResult.get("result");
                if (result != null && result.size() > 0) {
                    Message msg = new Message();
                    msg.what = 1;
                    msg.obj = result;
                    handler.sendMessage(msg);
                } else {
                    Message msg = new Message();
                    msg.what = 2;//条目加载完成
                    msg.obj = result;
                    handler.sendMessage(msg);
                }
            }

            @Override
            public void onFailure(HttpException error, Object msg) {
                // A failed page only shows a toast. No further fillData call is made, so paging
                // stops at the last page that loaded.
                ToastUntil.showMyToast(Toast.makeText(CheckDataItemDetile.this,"失败",Toast.LENGTH_SHORT),700);
            }
        });
    }

    /**
     * 审核
     */
    private void auditItemsData(String idx,String category){
        MyHttpUtils http = new MyHttpUtils();
        // Audit request for the same idx and category. It carries no page data.
        String url = Cst.SERVER_URL+"/api/storesummary/auditItems/items/check.json";
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("idx",idx);
        params.addQueryStringParameter("category",category);
        params.addHeader("x-access-token", UserContext.getUserContext().token);
        http.send(url, params, new MyHttpUtils.MyCallBack() {
            @Override
            public void onSuccess(ResponseInfo<Object> responseInfo) {
                JSONObject jsonObject = JSON.parseObject(responseInfo.result.toString());
                // Here "result" is read as a Boolean. "error" is only used when that Boolean is
                // false.
                boolean audit  = (Boolean) ((JSONObject) jsonObject.get("WSResult")).get("result");
                JSONObject error  = (JSONObject) ((JSONObject) jsonObject.get("WSResult")).get("error");
                // On success the button turns white, shows the audited label and is disabled, so
                // the bill cannot be sent for audit again from this screen.
                if(audit){
                    check_button.setTextColor(Color.parseColor("#ffffff"));
                    check_button.setText("已审核");
                    check_button.setEnabled(false);
                }else {
                    // A refused audit shows the server's errMsg from the error object.
                    ToastUntil.showMyToast(Toast.makeText(CheckDataItemDetile.this,error.get("errMsg").toString(),Toast.LENGTH_SHORT),1000);
                }
            }

            @Override
            public void onFailure(HttpException error, Object msg) {
                ToastUntil.showMyToast(Toast.makeText(CheckDataItemDetile.this,"审核失败",Toast.LENGTH_SHORT),1000);
            }
        });
    }
}
