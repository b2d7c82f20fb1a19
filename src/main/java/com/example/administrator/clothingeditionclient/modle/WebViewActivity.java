/*
 * Shows a fixed web page inside the app, with a toolbar and a back icon that both close the
 * screen. layout, initView and initData override BaseActivity hooks that supply the layout, bind
 * the views and set them up. The page loads with JavaScript on, followed links stay in the same
 * WebView, and a progress bar tracks loading until it reaches 100.
 */
package com.example.administrator.clothingeditionclient.modle;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.example.administrator.clothingeditionclient.R;
import com.example.administrator.clothingeditionclient.utils.BasePresenter;
import com.example.administrator.clothingeditionclient.utils.IconFontTextView;
import com.example.administrator.clothingeditionclient.utils.Toolbar;

public class WebViewActivity extends BaseActivity {
    private Toolbar mToolbar;
    WebView mWebview;
    WebSettings mWebSettings;
    private ProgressBar progressBar;
    private IconFontTextView image_retun;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hides the support action bar, since the screen uses the Toolbar from its own layout.
        getSupportActionBar().hide();
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }
    @Override
    public int toolbar() {
        return super.toolbar();
    }
    @Override
    public BasePresenter createPresenter() {
        return super.createPresenter();
    }
    @Override
    public int layout() {
        // Layout holding the toolbar, back icon, WebView and progress bar that initView looks up.
        return R.layout.dataos_webview;
    }
    @Override
    public void initView(Bundle savedInstanceState) {
        image_retun= (IconFontTextView) findViewById(R.id.image_retun);
        image_retun.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mToolbar= (Toolbar) findViewById(R.id.toolbar);
        mWebview= (WebView) findViewById(R.id.webView1);
        progressBar= (ProgressBar) findViewById(R.id.progressBar1);
    }
    @Override
    public void initData(Bundle savedInstanceState) {
        mToolbar.setOnNavigationClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mWebSettings = mWebview.getSettings();
        // Loads a fixed start address; the page does not depend on any Intent extra.
        mWebview.loadUrl("http://www.vendor-site.example/");//设置加载的URL
        mWebview.setWebViewClient(new WebViewClient(){
            /**
             * //设置响应超链接
             */
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the URL here and returning true keeps followed links in this WebView
                // instead of handing them to another app.
                view.loadUrl(url);
                return true;
            }
        });
        mWebSettings.setJavaScriptEnabled(true);
        //设置进度条
        mWebview.setWebChromeClient(new WebChromeClient() {
            public void onProgressChanged(WebView view, int progress) {
                // At 100 the bar is hidden. Any lower value shows it again with that value, so a
                // new page load brings it back.
                if (progress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(progress);
                }
            }
        });
    }
    @Override
    public android.support.v7.widget.Toolbar getToolbar() {
        return super.getToolbar();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
