/*
 * ListView with a tappable footer text that fires the bottom listener once per load, either when
 * scrolling stops with the footer row on screen or when the footer is tapped. mLoading blocks
 * repeat calls until onBottomComplete resets it, and a footer hidden by setFooterVisible also
 * blocks them, because onBottom checks its visibility.
 */
package com.briverex.yueyang.ctrl.swiptlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 底部加载更多的列表: 滑到底部停下或点击底部栏时调用 setOnBottomListener 的监听,
 * 加载完成后由 onBottomComplete() 复位.
 */
public class SwipeListView extends ListView implements AbsListView.OnScrollListener {
	private final TextView mFooter;
	private OnClickListener mOnBottomListener;
	private boolean mLoading = false;

	public SwipeListView(Context context) {
		this(context, null);
	}

	public SwipeListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mFooter = new TextView(context);
		mFooter.setGravity(Gravity.CENTER);
		// 12dp in pixels, e.g. 18 px at density 1.5.
		int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
		mFooter.setPadding(pad, pad, pad, pad);
		mFooter.setText("加载更多");
		mFooter.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onBottom();
			}
		});
		// 包一层, 隐藏底部栏时不占位置
		FrameLayout footer = new FrameLayout(context);
		footer.addView(mFooter);
		// isSelectable false: the footer row takes no list selection or item click; taps go to
		// mFooter's own click listener.
		addFooterView(footer, null, false);
		setOnScrollListener(this);
	}

	public void setOnBottomListener(OnClickListener listener) {
		mOnBottomListener = listener;
	}

	/** 一次加载结束 */
	public void onBottomComplete() {
		mLoading = false;
		mFooter.setText("加载更多");
	}

	/** 没有更多数据时隐藏底部栏, 也就不再加载 */
	public void setFooterVisible(boolean visible) {
		mFooter.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	private void onBottom() {
		if (mOnBottomListener != null && !mLoading && mFooter.getVisibility() == View.VISIBLE) {
			mLoading = true;
			mFooter.setText("正在加载...");
			mOnBottomListener.onClick(mFooter);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// getCount() includes the footer, so with 20 data rows the test is last visible position
		// >= 20, i.e. the footer row is on screen.
		if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() >= getCount() - 1) {
			onBottom();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
