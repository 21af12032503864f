/*
 * Row holder that caches child views by id after the first findViewById. setText returns the
 * holder so calls can be chained.
 */
package com.briverex.yueyang.ui.recycle;

import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Holder of one row of a BaseQuickAdapter; looks its views up once and keeps them.
 */
public class BaseViewHolder extends RecyclerView.ViewHolder {
    private final SparseArray<View> views = new SparseArray<>();

    public BaseViewHolder(View view) {
        super(view);
    }

    public View getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            // A missing id stores null, which counts as not cached, so it is searched again on the
            // next call.
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        return view;
    }

    /**
     * Throws ClassCastException if the view with this id is not a TextView.
     */
    public BaseViewHolder setText(int viewId, CharSequence value) {
        ((TextView) getView(viewId)).setText(value);
        return this;
    }
}
