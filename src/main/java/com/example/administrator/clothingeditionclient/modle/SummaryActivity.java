/*
 * Shows three summary tiles (today, month, year) and a back icon. Tapping a tile calls
 * MyHttpUtils.checkAuth with that tile's item constant and the look permission, and starts the
 * matching summary activity only from the check's onSuccess callback. The back icon simply
 * finishes.
 */
package com.example.administrator.clothingeditionclient.modle;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.RelativeLayout;

import com.example.administrator.clothingeditionclient.R;
import com.example.administrator.clothingeditionclient.utils.Cst;
import com.example.administrator.clothingeditionclient.utils.IconFontTextView;
import com.lidroid.xutils.http.ResponseInfo;

public class SummaryActivity extends AppCompatActivity implements  View.OnClickListener{
    private   RelativeLayout summary_today;
    private   RelativeLayout summary_mounth;
    private   RelativeLayout summary_year;
    private   IconFontTextView  retun_summary_home; //返回上级
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.databos_summary_view);
        InitView();
    }
    private void InitView(){
        summary_today=(RelativeLayout)findViewById(R.id.summary_today);
        summary_today.setOnClickListener(this);
        summary_mounth=(RelativeLayout)findViewById(R.id.summary_mounth);
        summary_mounth.setOnClickListener(this);
        summary_year=(RelativeLayout)findViewById(R.id.summary_year);
        summary_year.setOnClickListener(this);
        retun_summary_home=(IconFontTextView)findViewById(R.id.retun_summary_home);
        retun_summary_home.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Each tile passes its own Cst.Item constant, so access is checked separately per period.
        // Nothing opens unless the callback's onSuccess is called.
        switch (view.getId()){
            case R.id.summary_today:
                MyHttpUtils.checkAuth(this, Cst.Item.SUMMARY_TODAY, Cst.Auth.LOOK_AUTH, new MyHttpUtils.MyCallBack2() {
                    @Override
                    public void onSuccess(ResponseInfo<Object> responseInfo) {
                        Intent intent = new Intent();
                        intent.setClass(SummaryActivity.this,SummaryTodayActivity.class);
                        startActivity(intent);
                    }
                });
                break;
            case R.id.summary_mounth:
                MyHttpUtils.checkAuth(this, Cst.Item.SUMMARY_MOUTH, Cst.Auth.LOOK_AUTH, new MyHttpUtils.MyCallBack2() {
                    @Override
                    public void onSuccess(ResponseInfo<Object> responseInfo) {
                        Intent intent = new Intent();
                        intent.setClass(SummaryActivity.this,SummaryMouthActity.class);
                        startActivity(intent);
                    }
                });
                break;
            case R.id.summary_year:
                MyHttpUtils.checkAuth(this, Cst.Item.SUMMARY_YEAR, Cst.Auth.LOOK_AUTH, new MyHttpUtils.MyCallBack2() {
                    @Override
                    public void onSuccess(ResponseInfo<Object> responseInfo) {
                        Intent intent = new Intent();
                        intent.setClass(SummaryActivity.this,SummaryYearActivity.class);
                        startActivity(intent);
                    }
                });

                break;
            case R.id.retun_summary_home: //返回上级
                finish();
                break;
            default:
                break;
        }
    }
}
