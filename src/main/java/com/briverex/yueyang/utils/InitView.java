/*
 * Singleton that applies shared styling: four holo colours for the refresh spinner, and
 * transparent cache hint and selector for lists.
 */
package com.briverex.yueyang.utils;

import android.app.Activity;
import android.graphics.Color;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.briverex.yueyang.ctrl.swiptlistview.SwipeListView;

/**
 * 下拉刷新与列表的统一外观.
 */
public class InitView {
	private static final InitView INSTANCE = new InitView();

	public static InitView instance() {
		return INSTANCE;
	}

	public void initSwipeRefreshLayout(SwipeRefreshLayout swipeLayout) {
		swipeLayout.setColorSchemeResources(android.R.color.holo_green_dark, android.R.color.holo_blue_dark,
				android.R.color.holo_orange_dark, android.R.color.holo_red_dark);
	}

	public void initListView(SwipeListView listView, Activity activity) {
		// A transparent cache hint stops lists drawing a solid colour behind rows while scrolling.
		listView.setCacheColorHint(Color.TRANSPARENT);
		listView.setSelector(android.R.color.transparent);
	}
}
