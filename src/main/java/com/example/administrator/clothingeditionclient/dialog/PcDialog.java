/*
 * Dialog that lists the batches of one product for a stock-taking entry and hands the list back
 * through a callback. The caller must set the public item field before the dialog is first shown,
 * because onCreate reads goodName, goodCode, stmidx, idx and costChckIdx from it. The callback
 * must also be set before any button is tapped. onCreate builds the views, and fillData clears the
 * list and requests page 1. The HTTP reply tags each batch with an isselect flag and posts it to
 * mHandler, which creates the adapter on first use, appends the rows and sets the adapter's
 * hasPici flag.
 */
package com.example.administrator.clothingeditionclient.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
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

public class PcDialog extends Dialog implements View.OnClickListener {

    private TextView pc_good_name, pc_good_code;
    private MyCallBack2 myCallBack;
    /**
     * This is the one list the adapter shows and the one comfirm passes to the callback. fillData
     * clears it and only mHandler appends to it, so the adapter and the callback see the same
     * instance, not a copy.
     */
    private JSONArray goodList = new JSONArray();
    private ListView mListView;
    private PcListAdapter adapter;

    public JSONObject item;
    /**
     * With a page size of 10000 and nothing here asking for page 2, a single request normally
     * returns every batch.
     */
    private int pagesize = 10000;
    /**
     * Counts the pages that arrived with rows; the next page requested is pagenumber + 1.
     */
    private volatile int pagenumber = 0;

    public interface MyCallBack2 {
        void comfirm(JSONArray goods);

        void dismiss();
    }

    public PcDialog(Context context) {
        super(context);
    }

    public void setMyCallBack(MyCallBack2 myCallBack) {
        this.myCallBack = myCallBack;
    }

    @Override
    public void onClick(View v) {
        // setMyCallBack must be called before either button is tapped, because myCallBack is used
        // here without a null check.
        switch (v.getId()) {
            case R.id.btn_comfirm:
                myCallBack.comfirm(goodList);
                break;
            case R.id.btn_dismiss:
                myCallBack.dismiss();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The content view is set before super.onCreate. initView must come after it, because
        // findViewById only finds views once the layout is set.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setContentView(R.layout.databos_pc_dialog);
        super.onCreate(savedInstanceState);
        initView();
        fillData();
    }

    private void fillData() {
        pc_good_name.setText("商品名称： " + item.get("goodName").toString());
        pc_good_code.setText("商品编码： " + item.get("goodCode").toString());
        pagenumber = 0;
        goodList.clear();
        // Each value is read from item with toString, so these keys must be present and non-null
        // or fillData throws.
        getpcData(item.get("stmidx").toString(), item.get("idx").toString(), item.get("costChckIdx").toString(), "" + (pagenumber + 1));
    }

    /**
     * Because the handler uses the default constructor, it runs on the looper of the thread that
     * builds the dialog, so list and adapter changes happen there rather than in the HTTP
     * callback.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Sent for an empty or missing result. The adapter is still created so the list
                // gets bound, and hasPici keeps its previous value.
                case -2:
                    if (adapter == null) {
                        adapter = new PcListAdapter(goodList, getContext());
                        mListView.setAdapter(adapter);
                    }
                    adapter.notifyDataSetChanged();
                    Toast.makeText(getContext(), "无更多数据", Toast.LENGTH_SHORT).show();
                    break;
                case 1:
                    if (adapter == null) {
                        adapter = new PcListAdapter(goodList, getContext());
                        mListView.setAdapter(adapter);
                    }
                    JSONArray arr = (JSONArray) msg.obj;
                    // pagenumber advances only when rows arrive, so an empty page leaves the
                    // counter where it was. An arg1 of 1 marks the 10002 case and turns hasPici
                    // off; any other value turns it on.
                    if (arr != null && arr.size() > 0) {
                        pagenumber++;
                        goodList.addAll(arr);
                    }
                    adapter.notifyDataSetChanged();
                    if (msg.arg1 == 1) {
                        adapter.hasPici = false;
                    } else {
                        adapter.hasPici = true;
                    }
                    break;
                default:
                    break;
            }
        }
    };

    private void getpcData(String stmidx, String idx, final String costChckIdx, String page) {
        MyHttpUtils myHttpUtils = new MyHttpUtils();
        String url = Cst.SERVER_URL + "/api/alluse/beimgoodPiChi/list.json";
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("costChckIdx", costChckIdx);
        params.addQueryStringParameter("idx", idx);
        params.addQueryStringParameter("STMIDX", stmidx);
        params.addQueryStringParameter("page", page);
        params.addQueryStringParameter("pageSize", "" + pagesize);
        params.addHeader("x-access-token", UserContext.getUserContext().token);

        myHttpUtils.send(url, params, new MyHttpUtils.MyCallBack() {
            @Override
            public void onSuccess(ResponseInfo<Object> responseInfo) {
                JSONObject json = JSON.parseObject(responseInfo.result.toString());
                JSONObject WSResult = (JSONObject) json.get("WSResult");
                // This local goodList shadows the field; the reply's rows reach the field only
                // through the handler message.
                JSONArray goodList = (JSONArray) WSResult.get("result");
                if (goodList != null && goodList.size() > 0) {
                    for (int i = 0; i < goodList.size(); i++) {
                        JSONObject item = (JSONObject) goodList.get(i);
                        // For example, a costChckIdx of "10002" gives every row isselect true and
                        // arg1 1, so the handler sets hasPici false. Any other value gives
                        // isselect false and arg1 2, so hasPici becomes true.
                        if ("10002".equals(costChckIdx)) {
                            item.put("isselect", true);
                        } else {
                            item.put("isselect", false);
                        }
                    }
                    Message msg = new Message();
                    msg.what = 1;
                    msg.obj = goodList;
                    if ("10002".equals(costChckIdx)) {
                        msg.arg1 = 1;
                    } else {
                        msg.arg1 = 2;
                    }
                    mHandler.sendMessage(msg);
                } else {
                    Message msg = new Message();
                    msg.what = -2;
                    msg.obj = goodList;
                    if ("10002".equals(costChckIdx)) {
                        msg.arg1 = 1;
                    } else {
                        msg.arg1 = 2;
                    }
                    mHandler.sendMessage(msg);
                }
            }

            @Override
            public void onFailure(HttpException e, Object o) {
                // A failure only shows a toast and posts no message, so if the first request fails
                // the adapter is never created.
                Toast.makeText(getContext(), "失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void initView() {
        pc_good_name = (TextView) findViewById(R.id.pc_good_name);
        pc_good_code = (TextView) findViewById(R.id.pc_good_code);
        findViewById(R.id.btn_comfirm).setOnClickListener(this);
        findViewById(R.id.btn_dismiss).setOnClickListener(this);
        mListView = (ListView) findViewById(R.id.pc_good_titile_lv);
    }
}
