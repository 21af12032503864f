/*
 * Registers itself as the bound pager's page-change listener and builds one equal-width TextView
 * tab per adapter page. Tab clicks and pager page changes both go through setCurrentItem, which
 * moves the pager and restyles the tabs, so the two stay in step. Page-change events are then
 * passed on to an optional outside listener. Binding another pager first detaches from the old
 * one.
 */
package com.briverex.yueyang.ctrl.indicator;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * A row of tabs, one per page of the bound ViewPager, titled by the adapter's getPageTitle (and
 * iconed by an IconPagerAdapter). Tapping a tab shows its page; the shown page's tab is selected.
 */
public class TabPageIndicator extends HorizontalScrollView implements PageIndicator {
	private final LinearLayout mTabLayout;
	private ViewPager mViewPager;
	private ViewPager.OnPageChangeListener mListener;
	/**
	 * Selected tab index, kept so that rebuilding the tabs can restore the selection.
	 */
	private int mSelectedTabIndex;

	public TabPageIndicator(Context context) {
		this(context, null);
	}

	public TabPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		setFillViewport(true);
		mTabLayout = new LinearLayout(context);
		addView(mTabLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	@Override
	public void setViewPager(ViewPager view) {
		// Binding the same pager again does nothing, so this object is not registered twice.
		if (mViewPager == view) {
			return;
		}
		if (mViewPager != null) {
			mViewPager.removeOnPageChangeListener(this);
		}
		// The adapter must exist before binding, because the tabs are built from it at once.
		if (view.getAdapter() == null) {
			throw new IllegalStateException("ViewPager does not have adapter instance.");
		}
		mViewPager = view;
		view.addOnPageChangeListener(this);
		notifyDataSetChanged();
	}

	@Override
	public void setViewPager(ViewPager view, int initialPosition) {
		setViewPager(view);
		// The tabs exist after setViewPager, so this call styles them and moves the pager.
		setCurrentItem(initialPosition);
	}

	@Override
	public void setCurrentItem(int item) {
		if (mViewPager == null) {
			throw new IllegalStateException("ViewPager has not been bound.");
		}
		mSelectedTabIndex = item;
		// If the page actually changes, the pager calls onPageSelected here, which calls this
		// method again with the same index; that second pass does not change the page and only
		// restyles the tabs.
		mViewPager.setCurrentItem(item);
		for (int i = 0; i < mTabLayout.getChildCount(); i++) {
			View tab = mTabLayout.getChildAt(i);
			tab.setSelected(i == item);
			((TextView) tab).setTextColor(i == item ? Color.WHITE : Color.DKGRAY);
			tab.setBackgroundColor(i == item ? Color.rgb(0xC8, 0x28, 0x28) : Color.rgb(0xEE, 0xEE, 0xEE));
		}
	}

	@Override
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		mListener = listener;
	}

	@Override
	public void notifyDataSetChanged() {
		mTabLayout.removeAllViews();
		// Needs a bound pager, since it reads the adapter from it.
		PagerAdapter adapter = mViewPager.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			final int index = i;
			TextView tab = new TextView(getContext());
			tab.setGravity(Gravity.CENTER);
			tab.setPadding(24, 20, 24, 20);
			tab.setText(adapter.getPageTitle(i));
			if (adapter instanceof IconPagerAdapter) {
				tab.setCompoundDrawablesWithIntrinsicBounds(((IconPagerAdapter) adapter).getIconResId(i), 0, 0, 0);
			}
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					setCurrentItem(index);
				}
			});
			// Width 0 with weight 1 splits the row equally among the tabs.
			mTabLayout.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		}
		// Clamps the kept index to the new page count: with tab 4 of 5 selected and a rebuild to 3
		// pages, tab 2 is selected; with 0 pages the index is 0.
		setCurrentItem(Math.min(mSelectedTabIndex, Math.max(adapter.getCount() - 1, 0)));
		requestLayout();
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (mListener != null) {
			mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		// Updates the tabs first, so the outside listener sees them already changed.
		setCurrentItem(position);
		if (mListener != null) {
			mListener.onPageSelected(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (mListener != null) {
			mListener.onPageScrollStateChanged(state);
		}
	}
}
