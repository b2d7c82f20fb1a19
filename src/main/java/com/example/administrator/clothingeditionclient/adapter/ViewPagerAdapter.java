/*
 * Pages a fixed list of prebuilt guide views for a ViewPager, adding each to the container when
 * shown and removing it when dropped. Only the last page wires its btn_start. A tap there records
 * in shared preferences that the guide was seen, opens LoginActivity and finishes the activity the
 * adapter was given.
 */
package com.example.administrator.clothingeditionclient.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.example.administrator.clothingeditionclient.R;
import com.example.administrator.clothingeditionclient.modle.LoginActivity;

import java.util.List;

/**
 * 引导页适配器：最后一页的按钮记下已看过引导，进入登录界面
 */
public class ViewPagerAdapter extends PagerAdapter {
    private List<View> views;
    private Activity activity;

    public ViewPagerAdapter(List<View> views, Activity activity) {
        this.views = views;
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Pages are keyed by the view itself, since instantiateItem returns the very view it adds.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = views.get(position);
        // The same view objects are reused across instantiate and destroy calls, so destroyItem
        // must remove a view before it is added again; addView throws for a child that still has a
        // parent.
        container.addView(view);
        if (position == views.size() - 1) {
            view.findViewById(R.id.btn_start).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setGuided();
                    activity.startActivity(new Intent(activity, LoginActivity.class));
                    activity.finish();
                }
            });
        }
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(views.get(position));
    }

    //记下引导页已看过，下次启动直接进入登录
    private void setGuided() {
        SharedPreferences preferences = activity.getSharedPreferences("first_pref", Context.MODE_PRIVATE);
        preferences.edit().putBoolean("isFirstIn", false).apply();
    }
}
