/*
 * Shows one member's details. onCreate binds the views, then fillData reads the "idx" extra and
 * starts a thread that posts it, with the session token, to the member detail endpoint through
 * MyHttpUtils. The WSResult.result object from the response reaches mHandler as message 1 when it
 * has fields, or as message -2 when it is empty or absent. The handler writes each field into its
 * TextView behind a label. The back key and the retun_member icon both finish the activity.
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
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.example.administrator.clothingeditionclient.R;
import com.example.administrator.clothingeditionclient.entity.UserContext;
import com.example.administrator.clothingeditionclient.utils.Cst;
import com.example.administrator.clothingeditionclient.utils.IconFontTextView;
import com.example.administrator.clothingeditionclient.utils.ToastUntil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;

public class MemberDetailActivity extends AppCompatActivity implements View.OnClickListener {

    private IconFontTextView retun_member;
    /**
     * Each view is bound in initView and written only by mHandler, so initView must run before any
     * message arrives.
     */
    private TextView member_detail_huiyuanName,member_detail_cardNumber,member_detail_dengJiName,
            member_detail_birth,member_detail_mobile,member_detail_teleNo,member_detail_shenFengNo,member_detail_jiFenYu,
            member_detail_chuZhiYu,member_detail_xiaoFeiJine,member_detail_zhuAddress,member_detail_remark,member_detail_isStop,
            member_detail_fakaShop;
    /**
     * Member key taken from the launching Intent's "idx" extra; it is null when the extra is
     * absent.
     */
    private String idx;
    /**
     * Returns a fixed not-set label when the level value is null; any non-null value goes through
     * toString unchanged, so an empty string stays empty.
     */
    public String JiNameData(Object obj){
        if(null !=obj){
            return obj.toString();
        }else{
            return "未设置会员等级";
        }
    }
    /**
     * Only the exact lowercase string "true" yields the stopped label; "false", "TRUE", null or
     * anything else yields the active label.
     */
    public String getstatusText(String str){
        if("true".equals(str)){
            return "已停用";
        }else{
            return "启用中";
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //输入法弹出时平移窗口
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        //隐藏标题栏
        this.getSupportActionBar().hide();

        // The layout must be set before initView, because findViewById searches the content view.
        setContentView(R.layout.databos_member_detail_view);

        // Views are bound before the fetch starts, so the handler never writes to a null field.
        initView();
        fillData();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key is handled, and the event is still passed to super, so default back
        // handling runs after finish.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                finish();
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void initView() {
        member_detail_huiyuanName = (TextView) findViewById(R.id.member_detail_huiyuanName);
        member_detail_cardNumber = (TextView) findViewById(R.id.member_detail_cardNumber);
        member_detail_dengJiName = (TextView) findViewById(R.id.member_detail_dengJiName);
        member_detail_birth = (TextView) findViewById(R.id.member_detail_birth);
        member_detail_mobile = (TextView) findViewById(R.id.member_detail_mobile);
        member_detail_teleNo = (TextView) findViewById(R.id.member_detail_teleNo);
        member_detail_shenFengNo = (TextView) findViewById(R.id.member_detail_shenFengNo);
        member_detail_jiFenYu = (TextView) findViewById(R.id.member_detail_jiFenYu);
        member_detail_chuZhiYu = (TextView) findViewById(R.id.member_detail_chuZhiYu);
        member_detail_xiaoFeiJine = (TextView) findViewById(R.id.member_detail_xiaoFeiJine);
        member_detail_zhuAddress = (TextView) findViewById(R.id.member_detail_zhuAddress);
        member_detail_remark = (TextView) findViewById(R.id.member_detail_remark);
        member_detail_isStop = (TextView) findViewById(R.id.member_detail_isStop);
        member_detail_fakaShop = (TextView) findViewById(R.id.member_detail_fakaShop);

        retun_member = (IconFontTextView) findViewById(R.id.retun_member);
        // The activity itself is the listener, and onClick dispatches on the view id.
        retun_member.setOnClickListener(this);
    }

    private void fillData() {
        Intent intent = getIntent();
        idx = intent.getStringExtra("idx");
        // The request is started from a new thread, and its results come back only through
        // mHandler messages, never by touching views directly.
        new Thread() {
            @Override
            public void run() {
                getMemberDetailList(idx);
            }
        }.start();
    }

    /**
     * The Handler is created while the activity is constructed on the main thread, so the
     * no-argument constructor binds it to the main Looper and view updates run there. Message 1
     * carries a non-empty result object; message -2 carries an empty or null one.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // 获取message中的值
            switch (msg.what) {
                case 1:
                    JSONObject object = (JSONObject) msg.obj;
                    // The "member" array is appended to memberDetailList only when it is present
                    // and non-empty; a missing key gives null and is skipped.
                    JSONArray memberList = (JSONArray)object.get("member");
                    if (null != memberList && memberList.size() > 0) {
                        memberDetailList.addAll(memberList);
                    }

                    member_detail_huiyuanName.setText("会员："+ ToastUntil.NullData(object.get("huiyuanName")));
                    member_detail_cardNumber.setText("卡号："+ToastUntil.NullData(object.get("cardNumber")));
                    // The level goes through JiNameData rather than ToastUntil.NullData, so a null
                    // level gets the not-set label.
                    member_detail_dengJiName.setText("等级："+JiNameData(object.get("dengJiName")));
                    member_detail_dengJiName.setTextColor(Color.parseColor("#1874CD"));
                    member_detail_birth.setText("生日："+ToastUntil.NullData(object.get("birth")));
                    member_detail_mobile.setText("手机："+ToastUntil.NullData(object.get("mobile")));
                    member_detail_teleNo.setText("电话："+ToastUntil.NullData(object.get("teleNo")));
                    member_detail_shenFengNo.setText("身份证："+ToastUntil.NullData(object.get("shenFengNo")));
                    // Points, stored balance and spending follow one pattern: the raw value passes
                    // through NullData, then subZeroAndDot, and then the same unit suffix is
                    // appended.
                    member_detail_jiFenYu.setText("剩余积分："+ToastUntil.subZeroAndDot(ToastUntil.NullData(object.get("jiFenYu")))+"元");
                    member_detail_chuZhiYu.setText("储值余额："+ToastUntil.subZeroAndDot(ToastUntil.NullData(object.get("chuZhiYu")))+"元");
                    member_detail_xiaoFeiJine.setText("消费金额："+ToastUntil.subZeroAndDot(ToastUntil.NullData(object.get("xiaoFeiJine")))+"元");
                    member_detail_zhuAddress.setText("住址："+ToastUntil.NullData(object.get("zhuAddress")));
                    member_detail_fakaShop.setText("发卡商店："+ToastUntil.NullData(object.get("fakaShop")));
                    member_detail_remark.setText("备注："+ToastUntil.NullData(object.get("remark")));
                    // isStop "true" (a JSON boolean or the string) gives the stopped label.
                    member_detail_isStop.setText("状态："+ToastUntil.NullData(getstatusText(object.getString("isStop"))));
                    member_detail_isStop.setTextColor(Color.parseColor("#FF0000"));
                    break;
                case -2:
                    // Shown when the server returned no result fields; the toast is handed to
                    // showMyToast with 700 instead of being shown directly.
                    Toast toast = Toast.makeText(MemberDetailActivity.this, "无更多数据", Toast.LENGTH_SHORT);
                    ToastUntil.showMyToast(toast,700);
                    break;
            }
        }
    };

    /**
     * Collects the "member" entries of each message 1; nothing here clears it, so a repeated
     * message 1 would append to the earlier entries.
     */
    private volatile JSONArray memberDetailList = new JSONArray();

    //查询会员详情
    private void getMemberDetailList(String idx) {
        // Posts idx as a query parameter to the member detail endpoint, with the token that
        // UserContext holds at call time in the x-access-token header.
        MyHttpUtils mhu = new MyHttpUtils();
        String url = Cst.SERVER_URL + "/api/member/detail.json";
        //传参
        RequestParams rp = new RequestParams();
        rp.addQueryStringParameter("idx",idx);
        rp.addHeader("x-access-token", UserContext.getUserContext().token);

        mhu.send(url, rp, new MyHttpUtils.MyCallBack() {

            @Override
            public void onSuccess(ResponseInfo<Object> responseInfo) {
                // The body is expected as an envelope such as {"WSResult":{"result":{...}}}, and
                // the inner result object is what the handler displays.
                JSONObject response = JSON.parseObject(responseInfo.result.toString());
                JSONObject WSResult = (JSONObject) response.get("WSResult");
                JSONObject object = (JSONObject)WSResult.get("result");
                // A result with at least one key becomes message 1. A null or empty object becomes
                // message -2; for example, {"WSResult":{"result":{}}} produces the no-data toast.
                if (null != object && object.keySet().size() > 0) {
                    Message msg = new Message();
                    msg.what = 1;
                    msg.obj = object;
                    mHandler.sendMessage(msg);
                } else {
                    Message msg = new Message();
                    msg.what = -2;
                    msg.obj = object;
                    mHandler.sendMessage(msg);
                }
            }

            @Override
            public void onFailure(HttpException e, Object s) {

                // On a network or HTTP failure only a short failure toast appears; no message is
                // sent and no view changes.
                Toast toast = Toast.makeText(MemberDetailActivity.this, "失败", Toast.LENGTH_SHORT);
                ToastUntil.showMyToast(toast, 700);
            }

        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The back icon closes the screen just as the back key does.
            case R.id.retun_member:
                finish();
                break;
        }

    }
}
