/*
 * Shows the account sets available to the signed-in user and passes the chosen one on to the user
 * login screen. fillData copies the user name and password from UserContext and fetches the list
 * on a background thread. getAccountDatalist posts the parsed array to mhandler, which appends it
 * to pageaccount and refreshes AccountAdapter. Pull-to-refresh clears the list and repeats the
 * same request with the saved credentials. Tapping a row asks for confirmation, then opens
 * UserLoginActivity with that row's values; the back key and the back icon return to LoginActivity
 * instead.
 */
package com.example.administrator.clothingeditionclient.modle;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baoyz.widget.PullRefreshLayout;
import com.example.administrator.clothingeditionclient.R;
import com.example.administrator.clothingeditionclient.adapter.AccountAdapter;
import com.example.administrator.clothingeditionclient.entity.UserContext;
import com.example.administrator.clothingeditionclient.utils.Cst;
import com.example.administrator.clothingeditionclient.utils.IconFontTextView;
import com.example.administrator.clothingeditionclient.utils.ToastUntil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;

/**
* 登录时选择账套
*/
public class AccountActivity extends AppCompatActivity implements View.OnClickListener,PullRefreshLayout.OnRefreshListener,AdapterView.OnItemClickListener{


    private IconFontTextView image_returnOnr ;
    private PullRefreshLayout pullRefreshLayout;

    private AccountAdapter adapter;
    /**
     * Passed to AccountAdapter and afterwards only cleared and appended in place, never
     * reassigned; each change is followed by notifyDataSetChanged.
     */
    private JSONArray pageaccount = new JSONArray();
    private ListView lv_zhangtaos ;

    private AppCompatActivity context;
    private String userName; // 用户名用于账套信息查询
    private String encryptPwd; // 用户密码用于账套查询
    /**
     * Set from the tapped row's encryptDatabaseName in onItemClick and forwarded as the dataSource
     * extra.
     */
    private String dataSource; // 数据源  如的有多数据源当前点击的数据源
    private String versionno; // 判断账套是生产还是试用
    private String actName;//  账套名称用于登录时显示当前账套名称

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.databos_zhangtao);
        initView(); // 初始化组件id
        fillData(); // 填充或处理数据
    }

    /**
     * initView : 初始化组件id
     */
    private void initView(){

        image_returnOnr = (IconFontTextView)findViewById(R.id.image_returnOnr);
        image_returnOnr.setOnClickListener(this);

        // 得到账套列表
        lv_zhangtaos = (ListView)findViewById(R.id.lv_zhangtaos);
        lv_zhangtaos.setOnItemClickListener(this);
        //获取组件
        pullRefreshLayout = (PullRefreshLayout)findViewById(R.id.pullRefreshLayout);
        //设置监听器
        pullRefreshLayout.setOnRefreshListener(this);
        pullRefreshLayout.setColorSchemeColors(Color.parseColor("#0047ab"));

    }


    // 处理账套查询结果，刷新列表
    private Handler mhandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case -1:
                    // The adapter is created on the first reply, so the ListView has no adapter
                    // until the server answers.
                    if(adapter == null){
                        adapter = new AccountAdapter(pageaccount,AccountActivity.this);
                        lv_zhangtaos.setAdapter(adapter);
                    }
                    JSONArray obj = (JSONArray) msg.obj;
                    if(obj != null && obj.size() > 0){
                        pageaccount.addAll(obj);
                    }
                    adapter.notifyDataSetChanged();

                    break;
                // Still attaches the adapter, so an empty list is shown, then tells the user there
                // is nothing more to load.
                case -2:
                    if(adapter == null){
                        adapter = new AccountAdapter(pageaccount,AccountActivity.this);
                        lv_zhangtaos.setAdapter(adapter);
                    }
                    adapter.notifyDataSetChanged();
                    ToastUntil.showMyToast(Toast.makeText(AccountActivity.this, "加载没有更多数据", Toast.LENGTH_SHORT), 700);
                    break;

            }
        }
    };
    /**
     * fillData : 填充或处理数据
     */
     private void fillData(){
         // Clearing first means a repeated load cannot show the same accounts twice.
         pageaccount.clear();

         String userName = UserContext.getUserContext().getUserName();
         String encryptPwd = UserContext.getUserContext().getEncryptPwd();

         // Kept in fields so onRefresh can repeat the request without reading UserContext again.
         this.userName = userName;//得到登录的用户名
         this.encryptPwd = encryptPwd;// 得到密码

         // The request is started off the UI thread; its result reaches the screen only through
         // mhandler.
         new Thread() {
             @Override
             public void run() {
                 getAccountDatalist(AccountActivity.this.userName, AccountActivity.this.encryptPwd);
             }
         }.start();

     }

    /**
     * onClick : 设置监听
     * @param v
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()){
            // Replaces this screen with LoginActivity rather than only closing it.
            case R.id.image_returnOnr: // 点击按键返回左键
                Intent intentLeft = new Intent();
                intentLeft.setClass(this,LoginActivity.class);
                startActivity(intentLeft);
                this.finish();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key behaves like the back icon: LoginActivity is started and this activity
        // finishes.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent();
            intent.setClass(this,LoginActivity.class);
            startActivity(intent);
            this.finish();
        }
        return super.onKeyDown(keyCode, event);
    }
    /**
     * 获取用户账套
     * @param userName
     * @param encryptPwd
     */
    private void getAccountDatalist(String userName, String encryptPwd) {
        // Sends the user name and password as body fields to the accounts endpoint, with the token
        // as the x-access-token header.
        MyHttpUtils httpUtils = new MyHttpUtils();
        String url = Cst.SERVER_URL + "/api/multidatasource/accounts.json";
        RequestParams params = new RequestParams();
        params.addBodyParameter("userName",userName);
        params.addBodyParameter("encryptPwd",encryptPwd);
        params.addHeader("x-access-token", UserContext.getUserContext().token);
        httpUtils.send(url, params, new MyHttpUtils.MyCallBack() {
            @Override
            public void onSuccess(ResponseInfo<Object> responseInfo) {

                // The reply is read as an object whose WSResult member holds the account array
                // under result.
                JSONObject main = JSON.parseObject(responseInfo.result.toString());
                JSONObject WSResult = (JSONObject)main.get("WSResult");
                JSONArray result = (JSONArray)WSResult.get("result");

                // 查询账套数据，并且判断集合大小
                if(null != result && result.size() > 0){
                    Message m = new Message();
                    m.what = -1 ;
                    m.obj = result;
                    mhandler.sendMessage(m);

                }else {
                    // 没有账套数据
                    Message m = new Message();
                    m.what = -2 ;
                    m.obj = result;
                    mhandler.sendMessage(m);

                }

            }

            @Override
            public void onFailure(HttpException e, Object error) {
                // On failure only a toast is shown; the list keeps whatever it held before.
                ToastUntil.showMyToast(Toast.makeText(AccountActivity.this, "请重新登入", Toast.LENGTH_SHORT), 700);
            }
        });
    }


    /**
     * 刷新
     */
    @Override
    public void onRefresh() {
        // After a 2000 ms delay the list is emptied on the UI thread, then reloaded on a new
        // thread with the credentials saved by fillData.
        pullRefreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                    pageaccount.clear();
                    if (adapter != null) adapter.notifyDataSetChanged();
                    new Thread() {
                        @Override
                        public void run() {
                            getAccountDatalist(userName, encryptPwd);
                        }
                    }.start();
            }
        }, 2000);
        // This runs at once, not after the delayed reload, so the refresh indicator disappears
        // about two seconds before the request starts.
        pullRefreshLayout.setRefreshing(false);
    }

    /**
     * lv_zhangtaos 条子点击
     * @param parent
     * @param view
     * @param position
     * @param id
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        AlertDialog.Builder builder = new AlertDialog.Builder(AccountActivity.this);
        builder.setTitle("温馨提示 ！");
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        // Looks up the tapped row in pageaccount by position; the three values are kept in fields
        // because the dialog's button callback reads them later.
        JSONObject o = (JSONObject)pageaccount.get(position);
        //版本类型
        versionno = (String)o.get("versionno");
        //可以多个
        dataSource = (String)o.get("encryptDatabaseName");
        // 当前账套名称
        actName =  (String)o.get("actName");

        builder.setMessage("是否选着帐套 "+actName);
        builder.setPositiveButton("确定",new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Passes the chosen data source, account-set name and version type as extras. It
                // then finishes this activity, so going back from UserLoginActivity does not
                // return here.
                Intent it = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("dataSource", dataSource);// 数据源标示
                bundle.putString("actName", actName);// 账套名称
                bundle.putString("versionno", versionno);// 试用与生产的判别
                it.putExtras(bundle);
                // 进行界面的跳转
                it.setClass(AccountActivity.this, UserLoginActivity.class);
                startActivity(it);
                AccountActivity.this.finish();// 别忘记了关闭
            }
        }).setNegativeButton("取消",new DialogInterface.OnClickListener() {// 点取消，则不做任何操作

            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        }).show();


    }
}
