/*
 * Backs a grid with one ImageView cell per URL, reusing recycled cells and letting Glide fill each
 * one with its picture.
 */
package com.briverex.yueyang.qmtjz;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.briverex.yueyang.R;

/**
 * Square thumbnails of a media news item's pictures; each cell's item is its URL.
 */
public class MyGridAdapter extends BaseAdapter {
    private final String[] urls;
    private final Context context;

    public MyGridAdapter(String[] urls, Context context) {
        this.urls = urls;
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null array gives no cells.
        return urls == null ? 0 : urls.length;
    }

    @Override
    public String getItem(int position) {
        return urls[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A cell is created only when there is no recycled view to reuse.
        ImageView image = (ImageView) convertView;
        if (image == null) {
            image = new ImageView(context);
            // Cells are 100 dp tall and span the column width, e.g. 300 px at density 3;
            // CENTER_CROP fills them without distortion.
            int size = (int) (100 * context.getResources().getDisplayMetrics().density);
            image.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        // Loading into a reused cell replaces its earlier load; the default icon shows while
        // loading and on failure.
        Glide.with(context).load(urls[position]).placeholder(R.drawable.default_icon).error(R.drawable.default_icon)
                .into(image);
        return image;
    }
}
