/*
 * Activity for a list screen that opens the databos_arap_view layout with its action bar hidden
 * and the window set to pan, not resize, when the soft keyboard opens. It keeps paging state, a
 * JSONArray of loaded rows, an ArapAdapter, and references to a list, a pull-to-refresh layout, a
 * search box and summary text views. It serves as its own click and list-item-click listener; as
 * shown, only onCreate does any work.
 */
package com.example.administrator.clothingeditionclient.utils;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.baoyz.widget.PullRefreshLayout;
import com.example.administrator.clothingeditionclient.R;
import com.example.administrator.clothingeditionclient.adapter.ArapAdapter;

public class Arap extends AppCompatActivity implements View.OnClickListener,android.widget.AdapterView.OnItemClickListener{
    private InputMethodManager imeManager;

    /**
     * Pages count from 0; volatile makes a write on one thread visible to reads on another.
     */
    private volatile int pagenumber = 0;
    private int pagesize = 15;
    private ListView mListView;
    private PullRefreshLayout pullRefreshLayout;
    private EditText arap_edit;

    private IconFontTextView retun_arap_homeView;
    private LinearLayout dibuDB;
    private TextView arap_shouldReceive;
    private TextView arap_shouldPay;
    private Button arapAll;
    private JSONArray pageArap = new JSONArray();
    private String shouldReceive = "";
    private ArapAdapter adapter;
    private String tradeUnitIdx = "";
    private String sortIdx;

    /**
     * A no-argument Handler binds to the looper of the thread that creates the activity;
     * handleMessage only calls the base class, so messages sent here have no effect.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // Needs a theme that provides an action bar, since getSupportActionBar returns null
        // otherwise.
        getSupportActionBar().hide();
        setContentView(R.layout.databos_arap_view);
    }

    private void initView() {
        // These lookups only find views after setContentView, and each cast must match the view's
        // type in the layout or it throws ClassCastException.
        retun_arap_homeView = (IconFontTextView) findViewById(R.id.retun_arap_homeView);
        arap_edit = (EditText) findViewById(R.id.arap_edit);
    }

    private void fillData() {

    }

    private void ArapData() {

    }


    @Override
    public void onClick(View v) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }
}
