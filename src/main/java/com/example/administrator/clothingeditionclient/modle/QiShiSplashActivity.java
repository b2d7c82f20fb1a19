/*
 * Shows a splash layout, then after SPLASH_DELAY_MILLIS opens either the login screen or the
 * guide. The choice depends on the "isFirstIn" flag in the "first_pref" preferences, which
 * defaults to true; this activity only reads it. The choice is posted as a delayed message to
 * mHandler, which calls goHome or goGuide. Both start the next activity and finish this one.
 */
package com.example.administrator.clothingeditionclient.modle;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.example.administrator.clothingeditionclient.R;

public class QiShiSplashActivity extends Activity {
    /**
     * Delay in milliseconds before either screen is opened.
     */
    private static final long SPLASH_DELAY_MILLIS = 3000;
    private static final String SHAREDPREFERENCES_NAME = "first_pref";
    /**
     * GO_HOME and GO_GUIDE are message codes that tell mHandler which screen to open.
     */
    private static final int GO_HOME = 1000;
    private static final int GO_GUIDE = 1001;
    boolean isFirstIn = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.databos_qishi_splash);
        init();
    }
    private void init() {
        SharedPreferences preferences = getSharedPreferences(SHAREDPREFERENCES_NAME, MODE_PRIVATE);
        // 取得相应的值，如果没有该值，说明还未写入，用true作为默认值
        isFirstIn = preferences.getBoolean("isFirstIn", true);
        if (!isFirstIn) {
            // 3秒后跳转到登录界面
            mHandler.sendEmptyMessageDelayed(GO_HOME, SPLASH_DELAY_MILLIS);
        } else {
            // If the flag is true or was never stored, the guide opens after the same delay.
            mHandler.sendEmptyMessageDelayed(GO_GUIDE, SPLASH_DELAY_MILLIS);
        }
    }

    /**
     * Built on the main thread, so the delayed messages are handled there and can start
     * activities.
     */
    private Handler mHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case GO_HOME:
                    goHome();
                    break;
                case GO_GUIDE:
                    goGuide();
                    break;
            }
            super.handleMessage(msg);
        }
    };
    private void goHome() {
        Intent intent = new Intent(QiShiSplashActivity.this, LoginActivity.class);
        startActivity(intent);
        // Finishing removes the splash from the back stack, so Back on the next screen does not
        // return here.
        finish();
    }

    private void goGuide() {
        Intent intent = new Intent(QiShiSplashActivity.this, QiShiGuideActivity.class);
        startActivity(intent);
        finish();
    }
}
