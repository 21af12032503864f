/*
 * Caches view lookups for one inflated row: getView stores each child it finds by id so later
 * calls skip findViewById, and setText and setTextColor return the holder so calls can be chained.
 */
package com.briverex.yueyang.listView;

import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

/**
 * Views of one NestFullListView row, looked up once.
 */
public class NestFullViewHolder {
    private final SparseArray<View> mViews = new SparseArray<>();
    private final View mConvertView;

    public NestFullViewHolder(View convertView) {
        mConvertView = convertView;
    }

    /**
     * The cast is unchecked, so asking for the wrong view type fails at the caller with
     * ClassCastException.
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = mViews.get(viewId);
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        return (T) view;
    }

    public NestFullViewHolder setText(int viewId, CharSequence text) {
        ((TextView) getView(viewId)).setText(text);
        return this;
    }

    public NestFullViewHolder setTextColor(int viewId, int color) {
        ((TextView) getView(viewId)).setTextColor(color);
        return this;
    }
}
