/*
 * Caches a list item's child views by id in a SparseArray stored as the convertView's tag, so each
 * id is looked up once per recycled view.
 */
package com.briverex.yueyang.ui.recycle;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter for one row layout, with an empty view and a "load more" footer: when the
 * footer is bound the listener is asked for the next page, until loadMoreEnd. convert gets the
 * row position as its third argument.
 */
public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {
    /**
     * Both values only need to differ from 0, the view type getItemViewType returns for data rows.
     */
    private static final int EMPTY_VIEW = 0x555, LOADING_VIEW = 0x546;
    /**
     * The footer shows the same loading text for STATUS_DEFAULT and STATUS_LOADING; only FAIL and
     * END change it.
     */
    private static final int STATUS_DEFAULT = 1, STATUS_LOADING = 2, STATUS_FAIL = 3, STATUS_END = 4;

    protected Context mContext;
    protected int mLayoutResId;
    protected List<T> mData;
    private FrameLayout mEmptyLayout;
    private RequestLoadMoreListener mRequestLoadMoreListener;
    /**
     * mNextLoadEnable turns false only in loadMoreEnd. mLoading blocks a second request while one
     * is pending. mEndGone decides whether the footer disappears after the end.
     */
    private boolean mLoadMoreEnable, mNextLoadEnable = true, mLoading, mEndGone;
    private int mLoadMoreStatus = STATUS_DEFAULT;

    public interface RequestLoadMoreListener {
        void onLoadMoreRequested();
    }

    public BaseQuickAdapter(int layoutResId, List<T> data) {
        mLayoutResId = layoutResId;
        // Null becomes a new empty list, so mData is never null. A non-null list is used as it is,
        // so addData also grows the caller's list.
        mData = data == null ? new ArrayList<T>() : data;
    }

    protected abstract void convert(K helper, T item, int position);

    public List<T> getData() {
        return mData;
    }

    public T getItem(int position) {
        // Out-of-range positions give null instead of throwing, e.g. the footer's position, which
        // equals mData.size().
        return position >= 0 && position < mData.size() ? mData.get(position) : null;
    }

    public void setNewData(List<T> data) {
        mData = data == null ? new ArrayList<T>() : data;
        // Paging is re-armed only when a listener exists, so a fresh first page can request more
        // pages even after an earlier loadMoreEnd.
        if (mRequestLoadMoreListener != null) {
            mNextLoadEnable = true;
            mLoadMoreEnable = true;
            mLoading = false;
            mLoadMoreStatus = STATUS_DEFAULT;
        }
        notifyDataSetChanged();
    }

    public void addData(List<T> data) {
        // Appends in place to the current list; the whole list is then rebound.
        mData.addAll(data);
        notifyDataSetChanged();
    }

    public void setEmptyView(int layoutResId, ViewGroup viewGroup) {
        setEmptyView(LayoutInflater.from(viewGroup.getContext()).inflate(layoutResId, viewGroup, false));
    }

    public void setEmptyView(View emptyView) {
        // The wrapper is created once and reused by later calls; its MATCH_PARENT params make the
        // empty view fill the RecyclerView.
        if (mEmptyLayout == null) {
            mEmptyLayout = new FrameLayout(emptyView.getContext());
            mEmptyLayout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        mEmptyLayout.removeAllViews();
        // A view can have only one parent, so it is detached first; addView would otherwise throw
        // IllegalStateException.
        if (emptyView.getParent() != null) ((ViewGroup) emptyView.getParent()).removeView(emptyView);
        mEmptyLayout.addView(emptyView);
        notifyDataSetChanged();
    }

    public void setOnLoadMoreListener(RequestLoadMoreListener listener) {
        mRequestLoadMoreListener = listener;
        // Enables paging without notifying and leaves mLoadMoreStatus unchanged.
        mLoadMoreEnable = true;
        mNextLoadEnable = true;
        mLoading = false;
    }

    public void setEnableLoadMore(boolean enable) {
        mLoadMoreEnable = enable;
        notifyDataSetChanged();
    }

    public void loadMoreComplete() {
        mLoading = false;
        mNextLoadEnable = true;
        mLoadMoreStatus = STATUS_DEFAULT;
        notifyDataSetChanged();
    }

    public void loadMoreEnd(boolean gone) {
        mLoading = false;
        mNextLoadEnable = false;
        mEndGone = gone;
        mLoadMoreStatus = STATUS_END;
        notifyDataSetChanged();
    }

    public void loadMoreFail() {
        mLoading = false;
        mLoadMoreStatus = STATUS_FAIL;
        notifyDataSetChanged();
    }

    private boolean emptyShown() {
        // Requires both a set empty view and an empty list; with no empty view, an empty list
        // shows zero items.
        return mEmptyLayout != null && mData.isEmpty();
    }

    private int footerCount() {
        // No footer without a listener, when paging is disabled, or with no data, so an empty list
        // never starts a request.
        if (mRequestLoadMoreListener == null || !mLoadMoreEnable || mData.isEmpty()) return 0;
        // After loadMoreEnd(true) the footer is removed; after loadMoreEnd(false) it stays and
        // shows the end text.
        return !mNextLoadEnable && mEndGone ? 0 : 1;
    }

    @Override
    public int getItemCount() {
        // Example: 10 rows with paging on give 11 items; an empty list with an empty view gives 1.
        return emptyShown() ? 1 : mData.size() + footerCount();
    }

    @Override
    public int getItemViewType(int position) {
        if (emptyShown()) return EMPTY_VIEW;
        // Positions 0 to size-1 are rows, and position size is the footer.
        return position < mData.size() ? 0 : LOADING_VIEW;
    }

    @SuppressWarnings("unchecked")
    protected K createBaseViewHolder(View view) {
        return (K) new BaseViewHolder(view);
    }

    @Override
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        // The context is taken from the parent because the constructor receives none; convert
        // implementations may read mContext.
        mContext = parent.getContext();
        if (viewType == EMPTY_VIEW) {
            // There is one mEmptyLayout instance, so it is detached from any earlier holder's
            // parent before being handed to a new holder.
            if (mEmptyLayout.getParent() != null) ((ViewGroup) mEmptyLayout.getParent()).removeView(mEmptyLayout);
            return createBaseViewHolder(mEmptyLayout);
        }
        if (viewType == LOADING_VIEW) {
            TextView footer = new TextView(mContext);
            footer.setGravity(Gravity.CENTER);
            // Padding is 30 raw pixels, not dp.
            footer.setPadding(0, 30, 0, 30);
            footer.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            footer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap acts only after a failure: it returns to the default status, and the
                    // rebind that follows requests the page again.
                    if (mLoadMoreStatus == STATUS_FAIL) {
                        mLoadMoreStatus = STATUS_DEFAULT;
                        notifyDataSetChanged();
                    }
                }
            });
            return createBaseViewHolder(footer);
        }
        return createBaseViewHolder(LayoutInflater.from(mContext).inflate(mLayoutResId, parent, false));
    }

    @Override
    public void onBindViewHolder(K holder, int position) {
        int type = holder.getItemViewType();
        if (type == EMPTY_VIEW) return;
        if (type == LOADING_VIEW) {
            TextView footer = (TextView) holder.itemView;
            // Example: after loadMoreFail the status is FAIL, so nothing is requested until the
            // footer is tapped; after loadMoreEnd, mNextLoadEnable is false.
            if (mLoadMoreStatus == STATUS_DEFAULT && mNextLoadEnable && !mLoading) {
                mLoading = true;
                mLoadMoreStatus = STATUS_LOADING;
                // The call is posted because bind runs during layout, and RecyclerView throws if
                // the listener's notify calls arrive while it is computing a layout.
                footer.post(new Runnable() {
                    @Override
                    public void run() {
                        // Checked again at run time because the listener may have been replaced
                        // with null since the post.
                        if (mRequestLoadMoreListener != null) mRequestLoadMoreListener.onLoadMoreRequested();
                    }
                });
            }
            footer.setText(mLoadMoreStatus == STATUS_FAIL ? "加载失败，点击重试"
                    : mLoadMoreStatus == STATUS_END ? "没有更多了" : "加载中...");
            return;
        }
        convert(holder, mData.get(position), position);
    }
}
