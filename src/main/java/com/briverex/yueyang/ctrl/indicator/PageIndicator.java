package com.briverex.yueyang.ctrl.indicator;

import android.support.v4.view.ViewPager;

/**
 * Indicator tied to a ViewPager that receives that pager's page change callbacks.
 */
public interface PageIndicator extends android.support.v4.view.ViewPager.OnPageChangeListener {
    public void setViewPager(ViewPager view);

    public void setViewPager(ViewPager view, int initialPosition);

    public void setCurrentItem(int item);

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);

    public void notifyDataSetChanged();
}
