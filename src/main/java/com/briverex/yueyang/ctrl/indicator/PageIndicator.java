/*
 * Defines a ViewPager page-change listener that binds to a ViewPager, optionally at a starting
 * page, can jump to a page and refreshes when the data changes.
 */
package com.briverex.yueyang.ctrl.indicator;

import androidx.viewpager.widget.ViewPager;

public interface PageIndicator extends androidx.viewpager.widget.ViewPager.OnPageChangeListener {
    public void setViewPager(ViewPager view);

    public void setViewPager(ViewPager view, int initialPosition);

    public void setCurrentItem(int item);

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);

    public void notifyDataSetChanged();
}
