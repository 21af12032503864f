/*
 * Endless banner built from a Gallery and a row of indicator dots. With more than one item the
 * adapter reports Integer.MAX_VALUE positions, each mapped to data by position % mMaxCount, and
 * notifyData starts near the middle so both directions have room. A main-thread Handler advances
 * the selection every mSwitchRate seconds while the view is attached. setMaxCount must be called
 * before notifyData, since the dots and the adapter both read mMaxCount.
 */
package com.briverex.yueyang.main.ImageSwitcher;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.briverex.yueyang.R;

/**
 * 循环轮播: Gallery 的位置对 maxCount 取余就是数据的真实位置. 每 switchRate 秒自动翻到下一张,
 * 圆点指示当前张, 高度按 setScreenRate 的宽高比. 子类给出每张的视图.
 */
@SuppressWarnings("deprecation")
public abstract class BaseImageSwitcher extends RelativeLayout {
	private final Gallery mGallery;
	private final LinearLayout mIndicater;
	private int mSwitchRate = 5;
	private int mRateWidth = 0;
	private int mRateHeight = 0;
	private int mMaxCount = 0;
	private OnBannersItemClickListener mListener;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final Runnable mSwitch = new Runnable() {
		@Override
		public void run() {
			if (mMaxCount > 1) {
				// One step forward with animation; the selection listener then updates the dots.
				mGallery.setSelection(mGallery.getSelectedItemPosition() + 1, true);
			}
			// Reposts itself until onDetachedFromWindow removes it; a rate changed later takes
			// effect from the next post.
			mHandler.postDelayed(this, mSwitchRate * 1000L);
		}
	};

	public BaseImageSwitcher(Context context) {
		super(context);
		mGallery = new Gallery(context);
		mGallery.setSpacing(0);
		mGallery.setUnselectedAlpha(1f);
		addView(mGallery, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mIndicater = new LinearLayout(context);
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.addRule(CENTER_HORIZONTAL);
		addView(mIndicater, lp);
		mGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				for (int i = 0; i < mIndicater.getChildCount(); i++) {
					// Only the dot at the real position is selected, e.g. position 1073741821 with
					// 4 items selects dot 1.
					mIndicater.getChildAt(i).setSelected(i == position % mMaxCount);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		mGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (mListener != null) {
					// The listener gets both the raw Gallery position and the real one; its
					// boolean result is ignored.
					mListener.onBannersItemClick(parent, view, position, id, position % mMaxCount);
				}
			}
		});
	}

	/** 第 position 张(真实位置)的视图 */
	protected abstract View getItemView(int position, View convertView, ViewGroup parent);

	/** 数据变了: 重建指示器, 从中间开始循环 */
	protected void notifyData() {
		mIndicater.removeAllViews();
		int margin = (int) (4 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < mMaxCount; i++) {
			ImageView dot = new ImageView(getContext());
			dot.setImageResource(R.drawable.btn_point);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.setMargins(margin, margin, margin, margin);
			mIndicater.addView(dot, lp);
		}
		mGallery.setAdapter(new BaseAdapter() {
			@Override
			public int getCount() {
				// One item or none is not cycled: the count stays at mMaxCount, so the Gallery
				// cannot scroll past it.
				return mMaxCount > 1 ? Integer.MAX_VALUE : mMaxCount;
			}

			@Override
			public Object getItem(int position) {
				return position % mMaxCount;
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View view = getItemView(position % mMaxCount, convertView, parent);
				view.setLayoutParams(new Gallery.LayoutParams(Gallery.LayoutParams.MATCH_PARENT,
						Gallery.LayoutParams.MATCH_PARENT));
				return view;
			}
		});
		if (mMaxCount > 1) {
			int middle = Integer.MAX_VALUE / 2;
			// With 4 items, middle 1073741823 minus 3 gives 1073741820, whose real position is 0,
			// so the first image shows first.
			mGallery.setSelection(middle - middle % mMaxCount);
		}
	}

	/** 自动翻页间隔(秒) */
	public void setDefaultSwitchRate(int seconds) {
		// Values below 1 become 1 second.
		mSwitchRate = Math.max(1, seconds);
	}

	public void setIndicaterVisible(int visibility) {
		mIndicater.setVisibility(visibility);
	}

	/** 宽高比, 如 16:9 */
	public void setScreenRate(int width, int height) {
		mRateWidth = width;
		mRateHeight = height;
		requestLayout();
	}

	/** 指示器位置: RelativeLayout 的规则, 如 ALIGN_PARENT_BOTTOM */
	public void setIndicaterLocation(int verb) {
		((LayoutParams) mIndicater.getLayoutParams()).addRule(verb);
		// addRule changed the existing params in place, so earlier rules such as CENTER_HORIZONTAL
		// stay; the relayout applies the new one.
		mIndicater.requestLayout();
	}

	public void setMaxCount(int count) {
		mMaxCount = count;
	}

	public void setBannersOnItemClickListener(OnBannersItemClickListener listener) {
		mListener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (mRateWidth > 0 && mRateHeight > 0) {
			int width = MeasureSpec.getSize(widthMeasureSpec);
			// Height follows width by the ratio, e.g. width 1080 at 16:9 gives 1080 * 9 / 16 = 607
			// (integer division).
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(width * mRateHeight / mRateWidth, MeasureSpec.EXACTLY);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Removing first keeps a re-attach from queuing a second loop that would double the switch
		// speed.
		mHandler.removeCallbacks(mSwitch);
		mHandler.postDelayed(mSwitch, mSwitchRate * 1000L);
	}

	@Override
	protected void onDetachedFromWindow() {
		// Stops the loop so no pending post keeps running after the view leaves the window.
		mHandler.removeCallbacks(mSwitch);
		super.onDetachedFromWindow();
	}

	public interface OnBannersItemClickListener {
		/** true_position: 数据里的位置 */
		boolean onBannersItemClick(AdapterView<?> parent, View view, int position, long id, int true_position);
	}
}
