/*
 * Stores a row layout id and a data list; NestFullListView inflates the layout once per element
 * and calls onBind with its index, element and a new holder.
 */
package com.briverex.yueyang.listView;

import java.util.List;

/**
 * Rows of a NestFullListView: one layout per row, bound by onBind.
 */
public abstract class NestFullListViewAdapter<T> {
    private final int mItemLayoutId;
    private final List<T> mDatas;

    public NestFullListViewAdapter(int itemLayoutId, List<T> datas) {
        mItemLayoutId = itemLayoutId;
        mDatas = datas;
    }

    public abstract void onBind(int pos, T t, NestFullViewHolder holder);

    public int getItemLayoutId() {
        return mItemLayoutId;
    }

    public List<T> getDatas() {
        return mDatas;
    }
}
