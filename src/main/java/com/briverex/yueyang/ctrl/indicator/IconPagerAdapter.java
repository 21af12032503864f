package com.briverex.yueyang.ctrl.indicator;

/**
 * Adapter contract for indicators that draw one icon per page index.
 */
public interface IconPagerAdapter {
    /**
     * Get icon representing the page at {@code index} in the adapter.
     */
    int getIconResId(int index);

    // From PagerAdapter
    int getCount();
}
