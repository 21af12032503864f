/*
 * Stacks a ViewPager and a row of dot views in a frame. setImageResources rebuilds the dots and
 * the page adapter from a list of items, and a page change moves the selected dot. A Runnable on
 * the main-thread Handler moves the pager on every three seconds while the view is attached;
 * onAttachedToWindow starts it and onDetachedFromWindow stops it. A page click reaches the
 * listener with the page's index.
 */
package com.briverex.yueyang.ctrl;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.briverex.yueyang.R;
import com.briverex.yueyang.entry.MainPagerItem;

import java.util.ArrayList;

/**
 * 轮播图: 每 3 秒翻到下一张, 底部圆点指示当前页, 点击一张图回调 ImageCycleViewListener.
 */
public class ImageCycleView extends FrameLayout {
	private static final long CYCLE_MILLIS = 3000;
	private final ViewPager mPager;
	private final LinearLayout mDots;
	/**
	 * Starts empty so the timer can run before any items are set; setImageResources replaces the
	 * list object rather than copying into it.
	 */
	private ArrayList<MainPagerItem> mItems = new ArrayList<MainPagerItem>();
	private ImageCycleViewListener mListener;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final Runnable mCycle = new Runnable() {
		@Override
		public void run() {
			// With zero or one item there is no page to move to, but the Runnable still reposts
			// itself and picks up a later list. The modulo wraps the last page to the first: with
			// 4 items, page 3 goes to (3+1)%4 = 0.
			if (mItems.size() > 1) {
				mPager.setCurrentItem((mPager.getCurrentItem() + 1) % mItems.size());
			}
			// Reposts itself, so it keeps running until removeCallbacks in onDetachedFromWindow.
			mHandler.postDelayed(this, CYCLE_MILLIS);
		}
	};

	public ImageCycleView(Context context) {
		this(context, null);
	}

	public ImageCycleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPager = new ViewPager(context);
		addView(mPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mDots = new LinearLayout(context);
		addView(mDots, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.BOTTOM | Gravity.RIGHT));
		mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				for (int i = 0; i < mDots.getChildCount(); i++) {
					// Only dot i equal to the new page is selected, so exactly one dot is lit when
					// there is one dot per page, as setImageResources builds them.
					mDots.getChildAt(i).setSelected(i == position);
				}
			}
		});
	}

	public void setImageResources(ArrayList<MainPagerItem> items, ImageCycleViewListener listener) {
		mItems = items;
		mListener = listener;
		mDots.removeAllViews();
		// 4 dp converted to pixels and used on every side of each dot.
		int margin = (int) (4 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < items.size(); i++) {
			ImageView dot = new ImageView(getContext());
			dot.setImageResource(R.drawable.btn_point);
			// The first dot starts selected to match page 0.
			dot.setSelected(i == 0);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.setMargins(margin, margin, margin, margin);
			mDots.addView(dot, lp);
		}
		mPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				// Reads mItems each time, so the count follows the list last passed in.
				return mItems.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, final int position) {
				ImageView image = new ImageView(getContext());
				image.setScaleType(ImageView.ScaleType.CENTER_CROP);
				// Starts loading the item's picture from its URL into the new view.
				ImageLoader.getInstance().displayImage(mItems.get(position).IMG_URL, image);
				image.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (mListener != null) {
							mListener.onImageClick(position, v);
						}
					}
				});
				// The pager needs instantiateItem to add the view and return a key for it;
				// returning the view itself is why isViewFromObject compares by identity.
				container.addView(image);
				return image;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Removes any pending run first, so repeated attaches do not stack two timers.
		mHandler.removeCallbacks(mCycle);
		mHandler.postDelayed(mCycle, CYCLE_MILLIS);
	}

	@Override
	protected void onDetachedFromWindow() {
		mHandler.removeCallbacks(mCycle);
		super.onDetachedFromWindow();
	}

	public interface ImageCycleViewListener {
		void onImageClick(int position, View imageView);
	}
}
