package com.jude.rollviewpager;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stand-in for jude RollViewPager (not served by any registry here): a ViewPager that turns to the
 * next page every play delay, back to the first after the last.
 */
public class RollPagerView extends FrameLayout {
    private final ViewPager viewPager;
    private int playDelay;
    private int animationDuration;

    private final Runnable turnPage = new Runnable() {
        @Override
        public void run() {
            PagerAdapter adapter = viewPager.getAdapter();
            if (adapter != null && adapter.getCount() > 1) {
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % adapter.getCount(), animationDuration > 0);
            }
            postDelayed(this, playDelay);
        }
    };

    public RollPagerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setPlayDelay(int playDelay) {
        this.playDelay = playDelay;
        removeCallbacks(turnPage);
        if (playDelay > 0) {
            postDelayed(turnPage, playDelay);
        }
    }

    /**
     * Only whether the duration is above zero counts here, choosing a smooth turn or a jump; the
     * library instead makes each page turn take that many milliseconds.
     */
    public void setAnimationDurtion(int duration) {
        this.animationDuration = duration;
    }

    public void setAdapter(PagerAdapter adapter) {
        viewPager.setAdapter(adapter);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(turnPage);
        super.onDetachedFromWindow();
    }
}
