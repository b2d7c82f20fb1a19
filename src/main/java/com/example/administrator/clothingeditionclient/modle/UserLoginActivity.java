/*
 * Sends a user name, a hashed password and the dataSource passed in by the launching screen to the
 * login endpoint, and opens HomeActivity on success. The login button and the try-it button follow
 * the same path: show a loading dialog, call MyHttpUtils.send2, then post a delayed message to
 * mHandler. That handler either stores the returned token in UserContext and moves on, or shows an
 * error toast. The remember-me checkbox only saves and restores the user name in the "user"
 * preferences. versionno from the launching Intent is forwarded to HomeActivity unchanged.
 */
package com.example.administrator.clothingeditionclient.modle;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.example.administrator.clothingeditionclient.R;
import com.example.administrator.clothingeditionclient.adapter.AccountAdapter;
import com.example.administrator.clothingeditionclient.dialog.WeiboDialogUtils;
import com.example.administrator.clothingeditionclient.entity.UserContext;
import com.example.administrator.clothingeditionclient.utils.Cst;
import com.example.administrator.clothingeditionclient.utils.IconFontTextView;
import com.example.administrator.clothingeditionclient.utils.MD5Util;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 用户登陆界面
 */
public class UserLoginActivity extends AppCompatActivity implements View.OnClickListener{
    private AccountAdapter accountAdapter;
    private EditText user_name;
    private EditText user_password;
    private TextView user_login_experience;
    private Button user_login;
    private IconFontTextView retun_account;
    private SharedPreferences sp;
    private CheckBox userCode;
    private AppCompatActivity context;
    //dialog
    private Dialog mWeiboDialog;
    private String dataSource;
    private String versionno;
    /**
     * Shows the toast at once and again every 2700 ms, while a second timer cancels both the toast
     * and the repeat timer after cnt ms. With the 800 ms used here, the toast appears once and is
     * gone after 0.8 s.
     */
    public void showMyToast(final Toast toast, final int cnt) {
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                toast.show();
            }
        }, 0, 2700);
        Timer timer1= new Timer();
        timer1.schedule(new TimerTask() {
            @Override
            public void run() {
                toast.cancel();
                timer.cancel();
            }
        }, cnt );	//delay 延迟时间
    }
    private void listData() {
        retun_account.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //不让退出账套
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.databos_activity_user_login);
        getSupportActionBar().hide();
        context = this;
        // dataSource is sent with every login request; versionno is only passed on to
        // HomeActivity.
        dataSource = getIntent().getStringExtra("dataSource");
        versionno = context.getIntent().getStringExtra("versionno");
        initView();
    }
    //按下返回键的操作
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Opens AccountActivity; super still runs the default back handling for this screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            startActivity(new Intent(UserLoginActivity.this, AccountActivity.class));
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 控件初始化
     */
    private void initView() {
        //用户
        user_name = (EditText) findViewById(R.id.user_name);
        //密码
        user_password = (EditText) findViewById(R.id.user_password);
        //登陆提交按钮
        user_login = (Button) findViewById(R.id.user_login);
        user_login.setOnClickListener(this);
        //记住密码checkbox
        userCode = (CheckBox) findViewById(R.id.userCode);
        //体验一下
        user_login_experience = (TextView)findViewById(R.id.user_login_experience);
        user_login_experience.setOnClickListener(this);
        //检查是否已经选择了记住密码
        checkData();
        retun_account= (IconFontTextView) findViewById(R.id.retun_account);
        retun_account.setOnClickListener(this);
    }
    //检查是否选择了记住密码
    private void checkData() {
        //读取存在保存的数据的共享组件并显示数据
        sp = getSharedPreferences("user",Context.MODE_PRIVATE);
        // Only the user name is restored; no password is ever written to preferences.
        boolean flag = sp.getBoolean("checkboxBoolean",false);
        if (flag){
            user_name.setText(sp.getString("uname", null));
            userCode.setChecked(true);
        }
    }
    //登陆成功后的token
    private String token;
    //用户名密码
    private String name,password;
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            //进入默认帐套
            case R.id.retun_account:
                Intent intent = new Intent(context,AccountActivity.class);
                // Passes whatever token the last successful login stored, or null if none has.
                intent.putExtra("token",token);
                context.startActivity(intent);
                break;
            //用户提交登陆按钮
            case R.id.user_login:
                // Only mHandler closes this dialog, so every request path has to end in message 0
                // or 1.
                mWeiboDialog = WeiboDialogUtils.createLoadingDialog(this, "正在登入...");
                MyHttpUtils httpUtils = new MyHttpUtils();
                //url
                String url = Cst.SERVER_URL + "/api/auth/userLogin.json";
                name = user_name.getText().toString().trim();
                password = user_password.getText().toString().trim();
                //数据库8-24位截取
                encryptPwd = MD5Util.encrypt(password).substring(8, 24);
                httpUtils.send2(url, name, encryptPwd,dataSource, new MyHttpUtils.MyCallBack() {
                    @Override
                    public void onSuccess(ResponseInfo<Object> responseInfo) {
                        // Reads the name and encryptPwd fields at reply time, not at click time.
                        UserContext.getUserContext().setUsrCod(name).setEncryptPwd(encryptPwd);

                        JSONObject root = JSON.parseObject(responseInfo.result.toString());
                        // The token is the WSResult.result value of the reply body, kept in its
                        // string form.
                        token = ((JSONObject) root.get("WSResult")).get("result").toString();
                        // The 1000 ms delay keeps the loading dialog up for at least a second
                        // before moving on.
                        mHandler.sendEmptyMessageDelayed(0, 1000);
                    }
                    @Override
                    public void onFailure(HttpException e, Object o) {
                        mHandler.sendEmptyMessageDelayed(1, 1000);
                    }
                });
                // Runs right after the request is sent, so the remember-me choice is saved whether
                // or not the login later succeeds.
                if (userCode.isChecked()) {
                    SharedPreferences.Editor edit = sp.edit();
                    edit.putString("uname", name);
                    edit.putBoolean("checkboxBoolean", true);
                    edit.commit();
                } else {
                    SharedPreferences.Editor edit = sp.edit();
                    // Unticking clears both the stored name and the flag, so the next launch
                    // starts with an empty name field.
                    edit.putString("uname", null);
                    edit.putBoolean("checkboxBoolean", false);
                    edit.commit();
                }
                break;
            //体验一下按钮
            case R.id.user_login_experience:
                mWeiboDialog = WeiboDialogUtils.createLoadingDialog(this, "正在登入...");
                MyHttpUtils xxUtils = new MyHttpUtils();
                //url
                String xxurl = Cst.SERVER_URL + "/api/auth/userLogin.json";

                // Uses a fixed demo account with the same hashing as the normal login, and leaves
                // the remember-me preferences untouched.
                name = "bos111111";
                password = "111111";
                encryptPwd = MD5Util.encrypt(password).substring(8, 24);

                xxUtils.send2(xxurl, name, encryptPwd,dataSource, new MyHttpUtils.MyCallBack() {
                    @Override
                    public void onSuccess(ResponseInfo<Object> responseInfo) {
                        UserContext.getUserContext().setUsrCod(name).setEncryptPwd(encryptPwd);
                        JSONObject root = JSON.parseObject(responseInfo.result.toString());
                        token = ((JSONObject) root.get("WSResult")).get("result").toString();
                        // This path waits 2000 ms instead of 1000 ms before continuing.
                        mHandler.sendEmptyMessageDelayed(0, 2000);
                    }
                    @Override
                    public void onFailure(HttpException e, Object o) {
                        mHandler.sendEmptyMessageDelayed(1, 2000);
                    }
                });
                break;
        }
    }
    // 加载用户界面
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    if (msg.what == 0) {
                        WeiboDialogUtils.closeDialog(mWeiboDialog);
                    }
                    Intent toUserMainPage =new Intent(context, HomeActivity.class);
                    toUserMainPage.putExtra("token", token);
                    toUserMainPage.putExtra("versionno", versionno);
                    //设置当前登陆的token
                    UserContext.getUserContext().token = token;
                    context.startActivity(toUserMainPage);
                    WeiboDialogUtils.closeDialog(mWeiboDialog);
                    // Finishing removes the login screen, so going back from HomeActivity does not
                    // return here.
                    context.finish();
                    break;
                case 1:
                    if (msg.what == 1) {
                        WeiboDialogUtils.closeDialog(mWeiboDialog);
                        Toast toast = Toast.makeText(context,"输入帐套名和密码有误", Toast.LENGTH_LONG);
                        showMyToast(toast, 800);
                    }
            }
        };
    };
    /**
     * The digest sent to the server, set on each click and read later by the success callback.
     */
    private String encryptPwd;
}
