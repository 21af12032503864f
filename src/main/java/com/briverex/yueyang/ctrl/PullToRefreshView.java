/*
 * Adds a header bar above the first child and a footer bar after it, and hides the header with a
 * top margin of minus one bar height. onInterceptTouchEvent claims a vertical drag only when the
 * content is at its top (pull down) or its bottom (pull up) and the matching listener is set.
 * onTouchEvent then shifts that margin by half the drag, and on release starts a refresh once the
 * half-drag reaches one bar height. No new pull is claimed until a complete method clears the
 * refreshing flag.
 */
package com.briverex.yueyang.ctrl;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Vertical container around one scrolling view (a ListView or a ScrollView): pulling down at its
 * top shows a header and asks for a refresh, pulling up at its bottom shows a footer and asks for
 * more. The owner calls onHeaderRefreshComplete / onFooterRefreshComplete when done.
 */
public class PullToRefreshView extends LinearLayout {
    /**
     * Direction of the pull in progress, kept in mPull; NONE leaves touches to the content.
     */
    private static final int NONE = 0, PULL_DOWN = 1, PULL_UP = 2;

    public interface OnHeaderRefreshListener {
        void onHeaderRefresh(PullToRefreshView view);
    }

    public interface OnFooterRefreshListener {
        void onFooterRefresh(PullToRefreshView view);
    }

    private TextView mHeader, mFooter;
    private View mContent;
    /**
     * mBarHeight is the height of both bars in px; mDownY is the raw screen Y of the last
     * ACTION_DOWN, which both touch methods measure from.
     */
    private int mBarHeight, mDownY, mPull = NONE;
    /**
     * True from a committed refresh until a complete call; while true the intercept claims no new
     * pull.
     */
    private boolean mRefreshing;
    private final int mTouchSlop;
    private OnHeaderRefreshListener mOnHeaderRefreshListener;
    private OnFooterRefreshListener mOnFooterRefreshListener;

    public PullToRefreshView(Context context) {
        this(context, null);
    }

    public PullToRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // 50 dp, for example 150 px at density 3.
        mBarHeight = (int) (50 * context.getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Taken before the bars are added, so the watched content is the first child from the
        // layout.
        mContent = getChildAt(0);
        mHeader = bar("下拉刷新");
        addView(mHeader, 0);
        LayoutParams lp = (LayoutParams) mHeader.getLayoutParams();
        // Minus one bar height moves the header and everything below it up until the header is out
        // of view; every later offset is set through this one margin.
        lp.topMargin = -mBarHeight;
        mFooter = bar("上拉加载更多");
        addView(mFooter);
    }

    private TextView bar(String text) {
        TextView bar = new TextView(getContext());
        bar.setText(text);
        bar.setGravity(Gravity.CENTER);
        bar.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, mBarHeight));
        return bar;
    }

    public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
        mOnHeaderRefreshListener = listener;
    }

    public void setOnFooterRefreshListener(OnFooterRefreshListener listener) {
        mOnFooterRefreshListener = listener;
    }

    private void setOffset(int topMargin) {
        // Changing the header's margin also moves the content and the footer, since the layout
        // stacks them vertically beneath it.
        LayoutParams lp = (LayoutParams) mHeader.getLayoutParams();
        lp.topMargin = topMargin;
        mHeader.setLayoutParams(lp);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        // Raw screen Y keeps the distance independent of the view moving under the finger as the
        // margin changes.
        int y = (int) e.getRawY();
        if (e.getAction() == MotionEvent.ACTION_DOWN) {
            mDownY = y;
        } else if (e.getAction() == MotionEvent.ACTION_MOVE && !mRefreshing && mContent != null) {
            int dy = y - mDownY;
            // canScrollVertically(-1) false means the content is at its top, and (1) false means
            // it is at its bottom; the drag must also pass the touch slop in that direction.
            if (dy > mTouchSlop && mOnHeaderRefreshListener != null && !mContent.canScrollVertically(-1)) {
                mPull = PULL_DOWN;
            } else if (dy < -mTouchSlop && mOnFooterRefreshListener != null && !mContent.canScrollVertically(1)) {
                mPull = PULL_UP;
            }
            // Returning true takes the rest of the gesture from the content; while mPull is NONE
            // the content keeps scrolling.
            return mPull != NONE;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        int dy = (int) e.getRawY() - mDownY;
        switch (e.getAction()) {
            case MotionEvent.ACTION_MOVE:
                if (mPull == PULL_DOWN) {
                    // Halving the drag damps the pull: with a 150 px bar, a 200 px drag shows 100
                    // px of header (margin -50), and the label changes to release at 300 px of
                    // drag.
                    setOffset(-mBarHeight + Math.max(0, dy / 2));
                    mHeader.setText(dy / 2 >= mBarHeight ? "松开刷新" : "下拉刷新");
                } else if (mPull == PULL_UP) {
                    // For an upward pull dy is negative, so the margin goes below minus one bar
                    // and lifts the content to uncover the footer; downward movement is clamped to
                    // zero.
                    setOffset(-mBarHeight + Math.min(0, dy / 2));
                    mFooter.setText(-dy / 2 >= mBarHeight ? "松开加载" : "上拉加载更多");
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A release with the half-drag at or past one bar height commits: the header is
                // held fully open at margin 0, or the layout is lifted by two bars for the footer,
                // the flag is set and the listener is called. A shorter release returns to the
                // resting margin.
                if (mPull == PULL_DOWN && dy / 2 >= mBarHeight) {
                    mRefreshing = true;
                    setOffset(0);
                    mHeader.setText("正在刷新...");
                    mOnHeaderRefreshListener.onHeaderRefresh(this);
                } else if (mPull == PULL_UP && -dy / 2 >= mBarHeight) {
                    mRefreshing = true;
                    setOffset(-2 * mBarHeight);
                    mFooter.setText("正在加载...");
                    mOnFooterRefreshListener.onFooterRefresh(this);
                } else {
                    setOffset(-mBarHeight);
                }
                // Reset on every release, short ones included, so the next gesture starts
                // undecided.
                mPull = NONE;
                break;
        }
        return true;
    }

    public void onHeaderRefreshComplete() {
        // Both complete methods clear the shared flag and restore the same resting margin, so
        // either one ends whichever refresh is showing.
        mRefreshing = false;
        mHeader.setText("下拉刷新");
        setOffset(-mBarHeight);
    }

    public void onFooterRefreshComplete() {
        mRefreshing = false;
        mFooter.setText("上拉加载更多");
        setOffset(-mBarHeight);
    }
}
