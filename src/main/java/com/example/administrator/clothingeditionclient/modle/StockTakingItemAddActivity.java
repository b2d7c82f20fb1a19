/*
 * Composes a new stock-taking bill: the user picks a warehouse, a salesperson and a date, collects
 * goods by browsing or by scanning barcodes, and then saves the bill on the server, optionally
 * auditing it in the same step. Each picker screen reports back through onActivityResult, which
 * branches on the result code and stores the chosen JSONObject in the tag of the matching
 * EditText; the visible text is only for display. Choosing a date, at start-up or in the picker,
 * fetches a bill number into the number field's tag. Goods from the goods screen or from the scan
 * dialog are merged into goodList, which the list adapter shares, with each row keyed by idx plus
 * batchid. Saving reads the tags and goodList, builds a master object and an item array, and
 * closes the screen with result code 1 on success.
 */
package com.example.administrator.clothingeditionclient.modle;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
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

import java.util.Calendar;

/**
 * The warehouse tag must be set before goods can be added or scanned, because both the goods
 * screen and the barcode lookup are limited to that warehouse's idx.
 */
public class StockTakingItemAddActivity extends AppCompatActivity implements View.OnClickListener {
    private IconFontTextView stocking_Add_Item_shaomiao;// 扫描
    private IconFontTextView stocking_Add_Item_good;// 添加商品
    private IconFontTextView stocking_Add_Item_retun;// 返回
    private EditText stocking_Add_Item_document_number_data;// 单据号
    private EditText stocking_Add_Item_time;// 盘点日期
    private EditText stocking_Add_Item_personnel;// 业务员
    private EditText stocking_Add_Item_house_data;// 仓库
    private EditText stocking_Add_Item_abstract_data;// 摘要
    private Button stocking_Add_Item__examine;// 保存按钮
    private Button stocking_Add_Item__tcancellation;// 保存并审核按钮
    private EditText scanning_editText;
    private Button scanning_button;
    private ListView mListView;
    /**
     * Goods rows shown in the list. The adapter below wraps this same array, so the code changes
     * it in place and then calls notifyDataSetChanged instead of replacing it. Each entry is
     * unique by its idx and batchid pair.
     */
    private JSONArray goodList = new JSONArray();
    /**
     * Built in a field initializer with the activity as context; it is attached to the ListView in
     * initView.
     */
    private GoodListAdapterForAdd adapter = new GoodListAdapterForAdd(goodList, this);

    /**
     * Order matters: initView must bind the views before fullData writes the date and starts the
     * request that fills the bill-number field.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 初始化软键盘，如果遮挡会向上移动
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        getSupportActionBar().hide();
        setContentView(R.layout.databos_stocktaking_item_add);
        initView();
        fullData();
    }

    /*** 初始化界面*/
    private void initView() {
        // 菜单
        this.stocking_Add_Item_shaomiao = (IconFontTextView) this.findViewById(R.id.stocking_Add_Item_shaomiao);
        this.stocking_Add_Item_good = (IconFontTextView) this.findViewById(R.id.stocking_Add_Item_good);

        this.stocking_Add_Item_retun = (IconFontTextView) this.findViewById(R.id.stocking_Add_Item_retun);
        // 单据号
        this.stocking_Add_Item_document_number_data = (EditText) this.findViewById(R.id.stocking_Add_Item_document_number_data);
        // 盘点日期
        this.stocking_Add_Item_time = (EditText) findViewById(R.id.stocking_Add_Item_time);
        // 经手人
        this.stocking_Add_Item_personnel = (EditText) this.findViewById(R.id.stocking_Add_Item_personnel);
        // 仓库
        this.stocking_Add_Item_house_data = (EditText) this.findViewById(R.id.stocking_Add_Item_house_data);
        // 摘要
        this.stocking_Add_Item_abstract_data = (EditText) this.findViewById(R.id.stocking_Add_Item_abstract_data);

        // All menu icons and pickers go to the single onClick below, which switches on the view
        // id. The warehouse, salesperson and date fields open pickers when tapped.
        stocking_Add_Item_personnel.setOnClickListener(this);
        stocking_Add_Item_shaomiao.setOnClickListener(this);
        stocking_Add_Item_good.setOnClickListener(this);
        stocking_Add_Item_retun.setOnClickListener(this);
        stocking_Add_Item_house_data.setOnClickListener(this);
        stocking_Add_Item_time.setOnClickListener(this);

        // 保存按钮
        stocking_Add_Item__examine = (Button) this.findViewById(R.id.stocking_Add_Item__examine);
        stocking_Add_Item__examine.setOnClickListener(this);
        // 保存并审核按钮
        stocking_Add_Item__tcancellation = (Button) this.findViewById(R.id.stocking_Add_Item__tcancellation);
        stocking_Add_Item__tcancellation.setOnClickListener(this);

        // The list is bound here to the shared adapter, so every later notifyDataSetChanged
        // redraws it.
        mListView = (ListView) this.findViewById(R.id.stocking_Add_Item_list);
        mListView.setAdapter(adapter);

        // Tags hold the selected records and are what saving checks, so they start as null. The
        // save buttons refuse to proceed until the warehouse, bill-number and salesperson tags are
        // filled.
        stocking_Add_Item_document_number_data.setText("");
        stocking_Add_Item_document_number_data.setTag(null);

        stocking_Add_Item_house_data.setText("");
        stocking_Add_Item_house_data.setTag(null);

        stocking_Add_Item_personnel.setText("");
        stocking_Add_Item_personnel.setTag(null);

        stocking_Add_Item_personnel.setText("");
        stocking_Add_Item_personnel.setTag(null);
    }

    /*** 填充时间，以及初始值*/
    private void fullData() {
        // Calendar.MONTH is zero-based, hence the +1. Parts are not zero-padded, which gives the
        // same year-month-day text that the date picker writes and later splits on '-'.
        Calendar cal = Calendar.getInstance();
        Integer year = cal.get(Calendar.YEAR);
        Integer month = cal.get(Calendar.MONTH) + 1;
        Integer day = cal.get(Calendar.DAY_OF_MONTH);
        stocking_Add_Item_time.setText(year + "-" + month + "-" + day);
        // The bill number depends on the date, so the number request is sent for today's date as
        // soon as the screen opens.
        getNumberData(year + "-" + month + "-" + day);
    }


    /**
     * Branches are chosen by resultCode, not requestCode. The warehouse, salesperson and goods
     * screens are all started with request code 0 and are told apart by the code they return (0, 1
     * and 3), while 9999 carries a typed barcode. A null intent is ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (intent == null) {
            return;
        }
        // 选择仓库返回
        if (resultCode == 0) {
            // Warehouse picked: the record goes into the tag. The goods list is emptied further
            // down because its rows were fetched for the previously chosen warehouse.
            JSONObject item = JSONObject.parseObject(intent.getStringExtra("item"));
            String name = intent.getStringExtra("stmNam");
            if (name != null) {
                stocking_Add_Item_house_data.setText(name);
                stocking_Add_Item_house_data.setTag(item);
            } else {
                stocking_Add_Item_house_data.setText("");
                stocking_Add_Item_house_data.setTag(null);
            }
            // A warehouse whose stmCod is the no-code marker is rejected: the field and tag are
            // cleared again, a toast asks for a valid warehouse, and the goods list is left as it
            // was.
            String idx = item.get("stmCod").toString();
            // 判断仓库是否是无编码
            if (idx.equals("无编码")) {
                stocking_Add_Item_house_data.setText("");
                stocking_Add_Item_house_data.setTag(null);
                Toast.makeText(this, "请选择有效仓库", Toast.LENGTH_SHORT).show();
                return;
            }
            // Reached only for a valid warehouse. Clearing here keeps every row in goodList tied
            // to the warehouse now held in the tag.
            goodList.clear();
            adapter.notifyDataSetChanged();

        }
        // 选择业务员返回
        else if (resultCode == 1) {
            // Salesperson picked: the text shows the department and the name separated by a space,
            // while the tag keeps the record whose departmentIdx and idx go into the saved bill.
            String employeeName = intent.getStringExtra("employeeName");
            String departmentName = intent.getStringExtra("departmentName");
            JSONObject item = JSONObject.parseObject(intent.getStringExtra("item"));
            stocking_Add_Item_personnel.setText(departmentName + " " + employeeName);
            stocking_Add_Item_personnel.setTag(item);
        }
        // 选择商品返回
        else if (resultCode == 3) {
            // Goods picked: each returned row replaces the row with the same idx and batchid at
            // that row's position, or is appended if none matches. For example, with the list
            // [A/1, B/2] and returned rows [B/2', C/3], the list becomes [A/1, B/2', C/3].
            String items = intent.getStringExtra("items");
            JSONArray jsonArray = JSONArray.parseArray(items);
            // Looping over toArray copies lets goodList be changed inside the inner loop without
            // disturbing the iteration. The break stops at the first match, so at most one
            // existing row is replaced per returned row.
            for (Object object : jsonArray.toArray()) {
                JSONObject jsonObject = (JSONObject) object;
                Boolean isFind = true;
                for (Object object2 : goodList.toArray()) {
                    JSONObject jsonObject2 = (JSONObject) object2;
                    if (jsonObject.get("idx").equals(jsonObject2.get("idx")) && jsonObject.get("batchid").equals(jsonObject2.get("batchid"))) {
                        int index = goodList.indexOf(jsonObject2);
                        goodList.remove(index);
                        goodList.add(index, jsonObject);
                        isFind = false;
                        break;
                    }
                }
                if (isFind) {
                    goodList.add(jsonObject);
                }
            }
            adapter.notifyDataSetChanged();
        } else if (resultCode == 9999) {
            // Barcode typed on the manual scan screen: an empty value is skipped, otherwise it is
            // looked up in the warehouse held by the tag. The tag is cast without a null check;
            // the scan button only starts scanning once that tag is set.
            String textValue = intent.getStringExtra("value");
            if (!"".equals(textValue)) {
                Object tag = stocking_Add_Item_house_data.getTag();
                String idx = ToastUntil.NullData(((JSONObject) tag).get("idx"));
                getSaoMaShangPin(textValue, idx);

            }

        }
        // Runs after every branch above. IntentIntegrator.parseActivityResult returns null unless
        // the request code is the one it used to start the camera scanner, so this block only acts
        // on camera scans. The scanned text is then looked up in the same way as a typed barcode.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
        if (result != null) {
            String contents = result.getContents();
            Object tag = stocking_Add_Item_house_data.getTag();
            String idx = ToastUntil.NullData(((JSONObject) tag).get("idx"));
            getSaoMaShangPin(contents, idx);

        }


    }


    // 设置集合
    public void setgoodListdata(JSONArray jsonArray) {
        // Only rows whose isselect is true are taken from the dialog's array. They are then merged
        // using the same idx-plus-batchid rule as the goods-screen result, replacing in place or
        // appending, and the list is refreshed.
        JSONArray array = new JSONArray();
        for (int i = 0; i < jsonArray.size(); i++) {
            JSONObject jsonObject = (JSONObject) jsonArray.get(i);
            Boolean isselect = (Boolean) jsonObject.get("isselect");
            if (isselect == true) {
                array.add(jsonObject);
            }
        }
        // Example: if rows X and Y come back but only Y has isselect true, only Y is merged. A
        // listed row with Y's idx and batchid is overwritten at its position; otherwise Y goes to
        // the end.
        for (Object object : array.toArray()) {
            JSONObject jsonObject = (JSONObject) object;
            Boolean isFind = true;
            for (Object object2 : goodList.toArray()) {
                JSONObject jsonObject2 = (JSONObject) object2;
                if (jsonObject.get("idx").equals(jsonObject2.get("idx")) && jsonObject.get("batchid").equals(jsonObject2.get("batchid"))) {
                    int index = goodList.indexOf(jsonObject2);
                    goodList.remove(index);
                    goodList.add(index, jsonObject);
                    isFind = false;
                    break;
                }
            }
            if (isFind) {
                goodList.add(jsonObject);
            }
        }
        adapter.notifyDataSetChanged();
    }


    /*** 获得扫码商品的名字*/
    private void getSaoMaShangPin(String saoma, String idx) {
        // Looks up a barcode (tiaoMa) within one warehouse (STMIDX). If the server's
        // WSResult.result holds a record, SaoMaPcDialog is shown with it so the user can confirm
        // rows to add.
        MyHttpUtils utils = new MyHttpUtils();
        String url = Cst.SERVER_URL + "/api/alluse/BeimGoodsScanning/list.json";
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("STMIDX", idx);
        params.addQueryStringParameter("tiaoMa", saoma);
        params.addHeader("x-access-token", UserContext.getUserContext().token);
        utils.send(url, params, new MyHttpUtils.MyCallBack() {
            @Override
            public void onSuccess(ResponseInfo<Object> objectResponseInfo) {
                String response = objectResponseInfo.result.toString();
                JSONObject json = JSON.parseObject(response);
                JSONObject dataFrame = (JSONObject) json.get("WSResult");
                JSONObject item = (JSONObject) dataFrame.get("result");
                // A missing result means the barcode has no goods in this warehouse. The user is
                // told and nothing is added.
                if (item == null) {
                    Toast.makeText(StockTakingItemAddActivity.this, "当前的仓库未查询到商品", Toast.LENGTH_SHORT).show();
                    return;
                }
                final SaoMaPcDialog dialog = new SaoMaPcDialog(StockTakingItemAddActivity.this);
                dialog.item = item;
                // comfirmjx merges the chosen rows and reopens the scanner at once, so the user
                // can scan one item after another. comfirm merges the rows and stops. dismiss
                // closes the dialog without changing the list.
                dialog.setMyCallBack(new SaoMaPcDialog.MyCallBack2() {
                    @Override
                    public void comfirmjx(JSONArray jsonArray) {
                        setgoodListdata(jsonArray);
                        dialog.dismiss();
                        startCaptureActivityForResult();
                    }

                    @Override
                    public void comfirm(JSONArray jsonArray) {
                        setgoodListdata(jsonArray);
                        dialog.dismiss();
                    }

                    @Override
                    public void dismiss() {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }

            @Override
            public void onFailure(HttpException e, Object o) {
                Toast.makeText(StockTakingItemAddActivity.this, "失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * The request code matched in onRequestPermissionsResult; a grant under this code restarts
     * scanning.
     */
    private static final int REQ_CODE_PERMISSION = 0x1111;

    //开始扫码
    private void startCaptureActivityForResult() {


        // Cst.isphoto picks the scanner. When it is true, the zxing camera scanner is launched
        // with ScanActivity as its screen and limited to one-dimensional barcode formats, and its
        // result comes back through parseActivityResult. Otherwise ScanningActivity is started
        // with request code 9999.
        if (Cst.isphoto == true) {
            IntentIntegrator qrScan = new IntentIntegrator(this);
            qrScan.setDesiredBarcodeFormats(IntentIntegrator.ONE_D_CODE_TYPES);
            qrScan.setCaptureActivity(ScanActivity.class);
            qrScan.setPrompt("请扫描条形码");
            // This second call replaces the prompt set just above, so the camera screen shows an
            // empty prompt.
            qrScan.setPrompt("");
            // Camera 0 is requested, and the beep and the barcode image option are both enabled.
            qrScan.setCameraId(0);
            qrScan.setBeepEnabled(true);
            qrScan.setBarcodeImageEnabled(true);
            qrScan.initiateScan();
        } else {
            Intent in = new Intent();
            in.setClass(this, ScanningActivity.class);
            startActivityForResult(in, 9999);
        }

    }

    /**
     * Only REQ_CODE_PERMISSION is handled. If the first result entry is granted, scanning starts;
     * otherwise a long toast says camera access is required. Other request codes do nothing here.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQ_CODE_PERMISSION:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startCaptureActivityForResult();
                } else {
                    Toast.makeText(this, "You must agree the camera permission request before you use the code scan function", Toast.LENGTH_LONG).show();
                }
                break;
        }
    }

    /**
     * Save and save-and-audit build the same payload in two separate copies, so a field added to
     * one must be added to the other.
     */
    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.stocking_Add_Item__examine://保存按钮
                // Checks run in this order, and each one stops with a toast: warehouse tag,
                // bill-number tag, salesperson tag, then an empty goods list. The storage idx is
                // written into master before the later checks run.
                final JSONObject master=new JSONObject();
                JSONObject house = (JSONObject) stocking_Add_Item_house_data.getTag();
                if (house == null) {
                    ToastUntil.showMyToast(Toast.makeText(this, "请选着需要盘点的仓库", Toast.LENGTH_SHORT),700);
                    return;
                }
                master.put("storageIdx", house.getString("idx"));
                JSONObject number = (JSONObject) stocking_Add_Item_document_number_data.getTag();
                if (number == null) {
                    ToastUntil.showMyToast(Toast.makeText(this, "未获取到单据编号", Toast.LENGTH_SHORT),700);
                    return;
                }
                // 业务员
                Object personnel = stocking_Add_Item_personnel.getTag();
                JSONObject personnelgo = null;
                if (personnel == null) {
                    ToastUntil.showMyToast(Toast.makeText(this, "请选择业务员", Toast.LENGTH_SHORT),700);
                    return;
                } else {
                    personnelgo = (JSONObject) personnel;
                }
                // The bill number tag is filled only when getNumberData succeeds; without it the
                // save stops above with a warning.
                master.put("billNumber", number.getString("billNumber"));// 单据号
                master.put("departmentIdx", personnelgo.getString("departmentIdx"));// 部门IDX
                master.put("opratePsnIdx", personnelgo.getString("idx"));// 经手人IDX
                master.put("remark", this.stocking_Add_Item_abstract_data.getText().toString());// 摘要
                // billManID comes from the logged-in user. The isCancle and audit flags start as
                // false, and profit and auditManID start at 0.
                master.put("billManID", UserContext.getUserContext().getUsrCod());
                master.put("isCancle", false);// 是否作废
                master.put("audit",false);// 是否审核
                master.put("billDate", stocking_Add_Item_time.getText().toString());//日期
                master.put("profit", 0);
                master.put("auditManID", 0);
                JSONArray subsJSONArray=new JSONArray();
                // Each goods row is mapped to the server's field names: idx becomes goodsIdx,
                // unitrete becomes unitRate and batchid becomes batchID. The other fields keep
                // their names.
                for (Object object : goodList.toArray()) {
                    JSONObject goodS = (JSONObject) object;
                    JSONObject subs = new JSONObject();
                    subs.put("goodsIdx", goodS.getString("idx"));// 商品IDX
                    subs.put("goodUnit", goodS.getString("goodUnit"));// 基本单位
                    subs.put("unitRate", goodS.getString("unitrete"));// 单位转换率
                    subs.put("costChckIdx", goodS.getString("costChckIdx"));//盘点本期库存ID
                    subs.put("batchID", goodS.getString("batchid"));// 批次ID
                    subs.put("batch", goodS.getString("batch"));// 批次
                    subs.put("accountNumber", goodS.getString("accountNumber"));
                    subs.put("actualNumber", goodS.getString("actualNumber"));
                    subs.put("unitPrice", goodS.getString("unitPrice"));
                    subsJSONArray.add(subs);
                }
                // The goods check comes after the rows are built, so an empty list is caught only
                // here. Both the master object and the item array are sent as JSON strings.
                if (subsJSONArray.size() <= 0) {
                    ToastUntil.showMyToast(Toast.makeText(this, "请选择商品", Toast.LENGTH_SHORT),700);
                    return;
                }
                saveData(master.toJSONString(),subsJSONArray.toJSONString());
                break;
            case R.id.stocking_Add_Item__tcancellation://保存并审核按钮
                // The audit permission for stock taking is checked first through
                // MyHttpUtils.checkAuth. Only in its success callback is the bill checked and
                // built, in the same way as the save branch, and then sent to saveAndAudit.
                MyHttpUtils.checkAuth(getApplicationContext(), Cst.Item.STOCK_TAKING, Cst.Auth.AUDIT_AUTH,new MyHttpUtils.MyCallBack2() {
                    @Override
                    public void onSuccess(ResponseInfo<Object> objectResponseInfo) {
                        final JSONObject master=new JSONObject();
                        JSONObject house = (JSONObject) stocking_Add_Item_house_data.getTag();
                        if (house == null) {
                            ToastUntil.showMyToast(Toast.makeText(StockTakingItemAddActivity.this, "请选着需要盘点的仓库", Toast.LENGTH_SHORT),700);
                            return;
                        }
                        master.put("storageIdx", house.getString("idx"));
                        JSONObject number = (JSONObject) stocking_Add_Item_document_number_data.getTag();
                        if (number == null) {
                            ToastUntil.showMyToast(Toast.makeText(StockTakingItemAddActivity.this, "未获取到单据编号", Toast.LENGTH_SHORT),700);
                            return;
                        }
                        // 业务员
                        Object personnel = stocking_Add_Item_personnel.getTag();
                        JSONObject personnelgo = null;
                        if (personnel == null) {
                            ToastUntil.showMyToast(Toast.makeText(StockTakingItemAddActivity.this, "请选择业务员", Toast.LENGTH_SHORT),700);
                            return;
                        } else {
                            personnelgo = (JSONObject) personnel;
                        }
                        master.put("billNumber", number.getString("billNumber"));// 单据号
                        master.put("departmentIdx", personnelgo.getString("departmentIdx"));// 部门IDX
                        master.put("opratePsnIdx", personnelgo.getString("idx"));// 经手人IDX
                        master.put("remark", StockTakingItemAddActivity.this.stocking_Add_Item_abstract_data.getText().toString());// 摘要
                        master.put("billManID", UserContext.getUserContext().getUsrCod());
                        master.put("isCancle", false);// 是否作废
                        master.put("audit",false);// 是否审核
                        master.put("billDate", stocking_Add_Item_time.getText().toString());//日期
                        master.put("profit", 0);
                        master.put("auditManID", 0);
                        JSONArray subsJSONArray=new JSONArray();
                        for (Object object : goodList.toArray()) {
                            JSONObject goodS = (JSONObject) object;
                            JSONObject subs = new JSONObject();
                            subs.put("goodsIdx", goodS.getString("idx"));// 商品IDX
                            subs.put("goodUnit", goodS.getString("goodUnit"));// 基本单位
                            subs.put("unitRate", goodS.getString("unitrete"));// 单位转换率
                            subs.put("costChckIdx", goodS.getString("costChckIdx"));//盘点本期库存ID
                            subs.put("batchID", goodS.getString("batchid"));// 批次ID
                            subs.put("batch", goodS.getString("batch"));// 批次
                            subs.put("accountNumber", goodS.getString("accountNumber"));
                            subs.put("actualNumber", goodS.getString("actualNumber"));
                            subs.put("unitPrice", goodS.getString("unitPrice"));
                            subsJSONArray.add(subs);
                        }
                        // Unlike the save branch, an empty goods list here shows a plain short
                        // toast.
                        if (subsJSONArray.size() <= 0) {
                            Toast.makeText(StockTakingItemAddActivity.this, "请选择商品", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        saveAndAudit(master.toJSONString(),subsJSONArray.toJSONString());
                    }
                });
                break;
            // Leaving through the return icon sets no result, unlike a successful save.
            case R.id.stocking_Add_Item_retun://退出
                this.finish();
                break;
            // Scanning needs a warehouse, because every barcode lookup is limited to the warehouse
            // idx held in the tag.
            case R.id.stocking_Add_Item_shaomiao://扫描
                Object tag = stocking_Add_Item_house_data.getTag();
                if (tag == null) {
                    ToastUntil.showMyToast(Toast.makeText(this, "请选着需要盘点的仓库", Toast.LENGTH_SHORT),700);
                    return;
                }
                startCaptureActivityForResult();
                break;
            // The goods screen receives the warehouse idx as STMIDX and is started with request
            // code 0. Its rows come back under result code 3.
            case R.id.stocking_Add_Item_good://添加商品
                Object tag2 = stocking_Add_Item_house_data.getTag();
                if (tag2 != null) {
                    JSONObject houseItem = (JSONObject) tag2;
                    Intent intent = new Intent();
                    intent.putExtra("STMIDX", ToastUntil.NullData(houseItem.get("idx")));
                    intent.setClass(this, GoodListActivity.class);
                    startActivityForResult(intent, 0);
                } else {
                    ToastUntil.showMyToast(Toast.makeText(this, "请选着需要盘点的仓库", Toast.LENGTH_SHORT),700);
                }
                break;
            // The warehouse and salesperson screens also use request code 0; onActivityResult
            // tells them apart by the result code they return.
            case R.id.stocking_Add_Item_house_data://仓库
                Intent intent = new Intent();
                intent.setClass(this, WareHouseActivity.class);
                startActivityForResult(intent, 0);
                break;
            case R.id.stocking_Add_Item_personnel://业务员
                Intent personnelIntent = new Intent();
                personnelIntent.setClass(this, EmployeeActivity.class);
                startActivityForResult(personnelIntent, 0);
                break;
            // When the field has text, it is split on '-' to set the picker's starting date. Its
            // middle part minus 1 gives the zero-based month the picker expects, so a middle part
            // of 3 opens on picker month 2. The text must therefore be three integer parts
            // separated by dashes.
            case R.id.stocking_Add_Item_time://时间
                final EditText time = (EditText) view;
                String value = time.getText().toString();
                DatePickerDialog dialog = null;
                if ("".equals(value)) {
                    // With an empty field, the picker opens on the fixed year, month and day
                    // passed at the end of this call.
                    dialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
                            // The picker gives a zero-based month. A month of 2 is written as
                            // month 3, which keeps the same unpadded year-month-day format used in
                            // fullData.
                            String value = year + "-" + (month + 1) + "-" + dayOfMonth;
                            time.setText(value);
                            getNumberData(value);
                        }
                    }, 2013, 02, 01);
                } else {
                    // Either listener writes the chosen date back and requests a new bill number,
                    // because the number belongs to the date. The old number tag stays in place
                    // until that request succeeds.
                    dialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
                            String value = year + "-" + (month + 1) + "-" + dayOfMonth;
                            time.setText(value);
                            getNumberData(value);
                        }
                    }, Integer.parseInt(value.split("-")[0]), Integer.parseInt(value.split("-")[1]) - 1, Integer.parseInt(value.split("-")[2]));
                }
                dialog.show();
                break;
        }
    }

    /*** 获得单号*/
    private void getNumberData(String date) {
        // Asks the server for the bill number for a date and stores the whole WSResult.result
        // record as the number field's tag. Both save branches read billNumber from that tag.
        MyHttpUtils utils = new MyHttpUtils();
        String url = Cst.SERVER_URL + "/api/stocktaking/maxStoCheckBillNumber.json";
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("billDate", date);
        params.addHeader("x-access-token", UserContext.getUserContext().token);
        utils.send(url, params, new MyHttpUtils.MyCallBack() {
            @Override
            public void onSuccess(ResponseInfo<Object> objectResponseInfo) {
                String response = objectResponseInfo.result.toString();
                JSONObject json = JSON.parseObject(response);
                JSONObject dataFrame = (JSONObject) json.get("WSResult");
                JSONObject item = (JSONObject) dataFrame.get("result");

                stocking_Add_Item_document_number_data.setText(item.get("billNumber").toString());
                stocking_Add_Item_document_number_data.setTag(item);
            }

            // On failure, the field and tag keep their earlier values. On the first load this
            // means the tag stays null, and saving is refused.
            @Override
            public void onFailure(HttpException e, Object o) {
                Toast.makeText(StockTakingItemAddActivity.this, "失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 保存数据信息
     */
    private void saveData(String deimStoCheckMtb, String deimStoCheckSubs) {
        // Sends the master and item JSON strings as query parameters, along with the user's token.
        // On success the screen returns result code 1 and closes. On failure it shows a toast and
        // stays open with all input kept, so the user can try again.
        MyHttpUtils utils = new MyHttpUtils();
        String url = Cst.SERVER_URL + "/api/stocktaking/saveStockTaking.json";
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("deimStoCheckMtb", deimStoCheckMtb);
        params.addQueryStringParameter("deimStoCheckSubs", deimStoCheckSubs);
        params.addHeader("x-access-token", UserContext.getUserContext().token);
        utils.send(url, params, new MyHttpUtils.MyCallBack() {
            @Override
            public void onSuccess(ResponseInfo<Object> objectResponseInfo) {
                String response = objectResponseInfo.result.toString();
                JSONObject json = JSON.parseObject(response);
                JSONObject dataFrame = (JSONObject) json.get("WSResult");
                JSONObject item = (JSONObject) dataFrame.get("result");
                Intent intent = new Intent();
                // Result code 1 is what the launching screen receives after a bill has been
                // stored.
                setResult(1, intent);
                StockTakingItemAddActivity.this.finish();
            }

            @Override
            public void onFailure(HttpException e, Object o) {
                Toast.makeText(StockTakingItemAddActivity.this, "添加失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 保存数据信息 和审核
     */
    private void saveAndAudit(String deimStoCheckMtb, String deimStoCheckSubs) {
        // Same request shape and outcome as saveData, but sent to the save-and-audit endpoint. The
        // master object still carries audit set to false.
        MyHttpUtils utils = new MyHttpUtils();
        String url = Cst.SERVER_URL + "/api/stocktaking/saveAndAudit.json";
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("deimStoCheckMtb", deimStoCheckMtb);
        params.addQueryStringParameter("deimStoCheckSubs", deimStoCheckSubs);
        params.addHeader("x-access-token", UserContext.getUserContext().token);
        utils.send(url, params, new MyHttpUtils.MyCallBack() {
            @Override
            public void onSuccess(ResponseInfo<Object> objectResponseInfo) {
                String response = objectResponseInfo.result.toString();
                JSONObject json = JSON.parseObject(response);
                JSONObject dataFrame = (JSONObject) json.get("WSResult");
                JSONObject item = (JSONObject) dataFrame.get("result");
                Intent intent = new Intent();
                setResult(1, intent);
                StockTakingItemAddActivity.this.finish();
            }

            @Override
            public void onFailure(HttpException e, Object o) {
                Toast.makeText(StockTakingItemAddActivity.this, "添加失败", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
