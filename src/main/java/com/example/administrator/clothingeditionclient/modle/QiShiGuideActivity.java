/*
 * Shows a two-page swipe guide in a ViewPager, with a row of dot ImageViews below it that marks
 * the current page. The dots are the first children of the layout's LinearLayout, one per page.
 * The current page's dot is disabled and the others are enabled. initViews must run before
 * initDots, because the dot count comes from views.size(). Page changes reach setCurrentDot
 * through onPageSelected, which moves the disabled mark.
 */
package com.example.administrator.clothingeditionclient.modle;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.example.administrator.clothingeditionclient.R;
import com.example.administrator.clothingeditionclient.adapter.ViewPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class QiShiGuideActivity extends Activity implements ViewPager.OnPageChangeListener {
    private ViewPager vp;
    private ViewPagerAdapter vpAdapter;
    private List<View> views;
    private ImageView[] dots;
    private int currentIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.databos_qishi_guide);
        initViews();
        initDots();
    }

    private void initViews() {
        LayoutInflater inflater = LayoutInflater.from(this);
        views = new ArrayList<View>();
        views.add(inflater.inflate(R.layout.databos_qishi_two, null));
        views.add(inflater.inflate(R.layout.databos_qishi_three, null));
        vpAdapter = new ViewPagerAdapter(views, this);
        vp = (ViewPager) findViewById(R.id.viewpager);
        vp.setAdapter(vpAdapter);
        vp.setOnPageChangeListener(this);
    }

    //初始化小圆点
    private void initDots() {
        LinearLayout ll = (LinearLayout) findViewById(R.id.ll);
        // Needs the LinearLayout to hold at least as many ImageView children as there are pages,
        // in page order.
        dots = new ImageView[views.size()];
        for (int i = 0; i < views.size(); i++) {
            dots[i] = (ImageView) ll.getChildAt(i);
            dots[i].setEnabled(true);
        }
        currentIndex = 0;
        // Page 0 is shown first, so its dot starts disabled.
        dots[currentIndex].setEnabled(false);
    }

    //当前小圆点
    private void setCurrentDot(int position) {
        // Skips out-of-range positions and the page already marked. Going from page 0 to 1
        // disables dots[1], re-enables dots[0] and sets currentIndex to 1.
        if (position < 0 || position > views.size() - 1
                || currentIndex == position) {
            return;
        }
        dots[position].setEnabled(false);
        dots[currentIndex].setEnabled(true);
        currentIndex = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        setCurrentDot(position);
    }
}
