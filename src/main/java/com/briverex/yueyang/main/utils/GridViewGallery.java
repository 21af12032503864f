/*
 * Lays out the SubSystem list as pages of four-column OtherGridViews in a ViewPager, with dots
 * below that follow the current page. Each page gets a MyGridAdapter for its page index; a tap
 * copies the tapped SubSystem's fields into a SubInfoTemp, wraps it in a HomeClickEventModule and
 * passes it to HomeOnClickEvent.NewsCellOnClickEvent. The pager measures its own pages so its
 * WRAP_CONTENT height fits the tallest one.
 */
package com.briverex.yueyang.main.utils;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.briverex.yueyang.R;
import com.briverex.yueyang.ctrl.OtherGridView;
import com.briverex.yueyang.entry.SubSystem;
import com.briverex.yueyang.main.fragment.MyGridAdapter;

import java.util.List;

/**
 * 首页的服务图标: 每页 MyGridAdapter.APP_PAGE_SIZE 个(4 列), 左右翻页, 圆点指示页码.
 * 点击图标交给 HomeOnClickEvent.
 */
public class GridViewGallery extends LinearLayout {
	private static final int COLUMNS = 4;

	public GridViewGallery(Context context, final List<SubSystem> list) {
		super(context);
		setOrientation(VERTICAL);
		// Ceiling division: for page size P, n items give (n + P - 1) / P pages, e.g. P = 8 and n
		// = 17 give 3, and n = 0 gives 0.
		final int pages = (list.size() + MyGridAdapter.APP_PAGE_SIZE - 1) / MyGridAdapter.APP_PAGE_SIZE;
		final LinearLayout dots = new LinearLayout(context);
		dots.setGravity(Gravity.CENTER);
		int margin = (int) (4 * getResources().getDisplayMetrics().density);
		// No dots are made for one page or none; the first dot starts selected to match page 0.
		for (int i = 0; i < pages && pages > 1; i++) {
			ImageView dot = new ImageView(context);
			dot.setImageResource(R.drawable.btn_point);
			dot.setSelected(i == 0);
			LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			lp.setMargins(margin, margin, margin, margin);
			dots.addView(dot, lp);
		}
		ViewPager pager = new ViewPager(context) {
			// 高度取最高的一页
			@Override
			protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
				// The first pass fixes the pager's width; each attached page is then measured at
				// that exact width with unbounded height, and the tallest sets the pager's exact
				// height.
				super.onMeasure(widthMeasureSpec, heightMeasureSpec);
				widthMeasureSpec = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
				int height = 0;
				for (int i = 0; i < getChildCount(); i++) {
					View child = getChildAt(i);
					child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
					height = Math.max(height, child.getMeasuredHeight());
				}
				super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
			}
		};
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return pages;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				OtherGridView grid = new OtherGridView(getContext());
				grid.setNumColumns(COLUMNS);
				grid.setAdapter(new MyGridAdapter(getContext(), list, position));
				grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
						// The cast requires MyGridAdapter.getItem to return the list's SubSystem
						// for pos.
						SubSystem sub = (SubSystem) parent.getAdapter().getItem(pos);
						SubInfoTemp temp = new SubInfoTemp();
						temp.setAa0201(sub.getAa0201());
						temp.setAa0202(sub.getAa0202());
						temp.setAa0216(sub.getAa0216());
						// news_defflag is always empty for these taps.
						temp.setNews_defflag("");
						temp.setBtn_type(sub.getBtn_type());
						temp.setWeb_link(sub.getWeb_link());
						HomeClickEventModule module = new HomeClickEventModule();
						module.setSubInfo(temp);
						HomeOnClickEvent.NewsCellOnClickEvent(getContext(), module);
					}
				});
				// The grid itself is the page key: isViewFromObject matches it by identity and
				// destroyItem removes it.
				container.addView(grid);
				return grid;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				for (int i = 0; i < dots.getChildCount(); i++) {
					// Dots match pages by index; with one page there are no dots and the loop does
					// nothing.
					dots.getChildAt(i).setSelected(i == position);
				}
			}
		});
		addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		addView(dots, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}
}
