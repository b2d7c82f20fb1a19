/*
 * Activity that shows the databos_stocktaking_view layout with its action bar hidden. It holds
 * state for a paged list: a record id, begin and end dates, a code, page number and size, a
 * JSONArray of loaded rows, a StockTakingAdapter and a price flag. getStockTakingData takes those
 * values plus a keyword as parameters; as shown, onCreate is the only method with a body.
 */
package com.example.administrator.clothingeditionclient.utils;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.baoyz.widget.PullRefreshLayout;
import com.example.administrator.clothingeditionclient.R;
import com.example.administrator.clothingeditionclient.adapter.StockTakingAdapter;

public class StockTakingUtils extends AppCompatActivity {
    private InputMethodManager imeManager;

    private volatile int pagenumber = 0;
    private String idx = "";
    /**
     * Both dates are computed once, when the activity object is constructed, not again for each
     * query.
     */
    private String beginDate = Cst.getToday();
    private String endDate = Cst.getMingTianday();
    private int pagesize = 15;
    private String Code;
    private ListView mListView;
    private PullRefreshLayout pullRefreshLayout;
    private JSONArray pageStockTaking = new JSONArray();
    private StockTakingAdapter adapter;
    private EditText stocktaking_edit;
    private EditText more_begin;
    private EditText more_end;
    private boolean pricePower = false;

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs a theme with an action bar, since getSupportActionBar returns null otherwise.
        getSupportActionBar().hide();
        setContentView(R.layout.databos_stocktaking_view);
    }

    private void initView() {
    }

    /**
     * The parameters share names with the idx, beginDate and endDate fields and hide them inside
     * this method; use this.idx and so on to reach the fields.
     */
    private void getStockTakingData(String idx, String beginDate, String endDate, String code, String keyword, int pageNumber) {

    }

    private void fillData() {

    }
}
