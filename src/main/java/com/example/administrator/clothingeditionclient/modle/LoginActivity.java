/*
 * Signs a company user in. A tap on the button reads the trimmed name and password, hashes the
 * password, and sends both to the accounts endpoint through MyHttpUtils. On success the name and
 * hashed password go into the shared UserContext, the account-set screen opens, and this screen
 * finishes so back does not return to it. On failure a toast reports a wrong name or password.
 */
package com.example.administrator.clothingeditionclient.modle;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.example.administrator.clothingeditionclient.R;
import com.example.administrator.clothingeditionclient.entity.UserContext;
import com.example.administrator.clothingeditionclient.utils.Cst;
import com.example.administrator.clothingeditionclient.utils.MD5Util;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

/**
 * 登录界面：公司登录名和密码，验证后进入帐套列表
 */
public class LoginActivity extends AppCompatActivity implements View.OnClickListener {
    private EditText login_name;
    private EditText login_password;
    private Button login_button;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.databos_activity_login);
        getSupportActionBar().hide();
        login_name = (EditText) findViewById(R.id.login_name);
        login_password = (EditText) findViewById(R.id.login_password);
        login_button = (Button) findViewById(R.id.login_button);
        login_button.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        final String userName = login_name.getText().toString().trim();
        //密码加密方式同用户登录
        final String encryptPwd = MD5Util.encrypt(login_password.getText().toString().trim()).substring(8, 24);
        String url = Cst.SERVER_URL + "/api/multidatasource/accounts.json";
        new MyHttpUtils().send(url, userName, encryptPwd, new MyHttpUtils.MyCallBack() {
            @Override
            public void onSuccess(ResponseInfo<Object> responseInfo) {
                UserContext.getUserContext().setUserName(userName).setEncryptPwd(encryptPwd);
                startActivity(new Intent(LoginActivity.this, AccountActivity.class));
                finish();
            }

            @Override
            public void onFailure(HttpException e, Object s) {
                // Every failure, network errors included, shows the same wrong-credentials
                // message.
                Toast.makeText(LoginActivity.this, "用户名或密码错误", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
