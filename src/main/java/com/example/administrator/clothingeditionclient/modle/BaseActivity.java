/*
 * Gives subclass activities a fixed startup order: set the layout from layout(), create an
 * optional presenter and attach the activity to it as its view, look up an optional toolbar, then
 * call initView and then initData. On destroy, the presenter is detached first and then torn down.
 */
package com.example.administrator.clothingeditionclient.modle;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import com.example.administrator.clothingeditionclient.utils.BasePresenter;
import com.example.administrator.clothingeditionclient.utils.BaseView;

public abstract class BaseActivity<BV extends BaseView,BP extends BasePresenter<BV>> extends AppCompatActivity {

    private Toolbar mToolbar;
    private BP mPresenter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layout());
        mPresenter = createPresenter();
        // A non-null presenter requires the activity to implement BaseView; otherwise onCreate
        // throws ClassCastException before any view setup.
        if(mPresenter!=null){
            mPresenter.onCreate();
            if(this instanceof BaseView) {
                mPresenter.onAttach((BV) this);
            }else{
                throw new ClassCastException(getClass().getName()+"必须实现BaseView及其子类接口");
            }
        }
        // toolbar() returning 0, the default, means no toolbar, and getToolbar then returns null.
        if(toolbar()!=0){
            mToolbar = (Toolbar) findViewById(toolbar());
        }
        initView(savedInstanceState);
        initData(savedInstanceState);
    }
    public Toolbar getToolbar() {
        return mToolbar;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(mPresenter!=null){
            mPresenter.onDetach();
            mPresenter.onDestory();
        }

    }

    public BP createPresenter(){
        return null;
    }
    public abstract int layout();
    public  int toolbar(){
        return 0;
    };
    public abstract void initView(Bundle savedInstance);
    public abstract void initData(Bundle savedInstance);


}
