/*
 * Adapter for one page of a paged icon grid. The constructor copies at most APP_PAGE_SIZE entries
 * of the full list, starting at the page index times the page size. getView binds each entry's
 * name and icon. Icons load through one Volley RequestQueue shared by all instances. Each
 * ImageView is tagged with the URL it expects, and the callbacks touch the view only while that
 * tag still matches.
 */
package com.briverex.yueyang.main.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.Volley;
import com.briverex.yueyang.R;
import com.briverex.yueyang.entry.SubSystem;
import com.briverex.yueyang.ui.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 按页显示子系统图标的网格适配器
 */
public class MyGridAdapter extends BaseAdapter {
    /**
     * 指定页的大小
     */
    public static final int APP_PAGE_SIZE = 8;
    /**
     * 当前页所有应用
     */
    private List<SubSystem> mSubSystemList = null;
    private Context mContext = null;
    /**
     * Static, so every page shares one queue. It is built on the application context, so it holds
     * no single activity.
     */
    private static RequestQueue sQueue = null;

    /**
     * Synchronized so that two threads cannot each create a queue.
     */
    private static synchronized RequestQueue getQueue(Context context) {
        if (sQueue == null) {
            sQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return sQueue;
    }

    /**
     * @param context   上下文
     * @param subList   全部子系统
     * @param mCurIndex 当前页序号
     */
    public MyGridAdapter(Context context, List<SubSystem> subList, int mCurIndex) {
        mSubSystemList = new ArrayList<SubSystem>();
        mContext = context;
        // For example, page 2 covers indices 16 up to, but not including, 24.
        int startIndex = mCurIndex * APP_PAGE_SIZE;
        int endIndex = startIndex + APP_PAGE_SIZE;
        // Both bounds apply. With 10 entries, page 1 holds indices 8 and 9; page 2 starts at 16,
        // which is past the end, so its adapter is empty.
        for (int i = startIndex; i < subList.size() && i < endIndex; i++) {
            mSubSystemList.add(subList.get(i));
        }
    }

    /**
     * @see android.widget.Adapter#getCount()
     */
    @Override
    public int getCount() {
        return mSubSystemList.size();
    }

    /**
     * @see android.widget.Adapter#getItem(int)
     */
    @Override
    public Object getItem(int position) {
        return mSubSystemList.get(position);
    }

    /**
     * @see android.widget.Adapter#getItemId(int)
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * @see android.widget.Adapter#getView(int, android.view.View,
     * android.view.ViewGroup)
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.act_home_ico_item, parent, false);
        }
        final TextView tv = BaseViewHolder.get(convertView, R.id.itemTextView);
        final ImageView iv = BaseViewHolder.get(convertView, R.id.ItemImageView);
        SubSystem subInfo = mSubSystemList.get(position);
        if (subInfo != null) {
            // A null URL shows the act_more image. Clearing the tag makes any still-pending
            // request for this view's earlier URL fail the match and leave the view alone.
            if (subInfo.getAa0208() == null) {
                iv.setTag(R.id.ItemImageView, null);
                iv.setImageResource(R.drawable.act_more);
            } else {
                // Every bind with a URL sends a fresh image request on the shared queue.
                RequestQueue mQueue = getQueue(mContext);
                final String url = subInfo.getAa0208();
                // The tag is set before the request is queued, so the callbacks can compare
                // against it.
                iv.setTag(R.id.ItemImageView, url);
                // A maximum width and height of 0 make Volley decode at full size. RGB_565 uses 2
                // bytes per pixel.
                ImageRequest imageRequest = new ImageRequest(url, new Response.Listener<Bitmap>() {
                    @Override
                    public void onResponse(Bitmap response) {
                        // A recycled cell may now expect a different URL; a late response for the
                        // old one is dropped.
                        if (url.equals(iv.getTag(R.id.ItemImageView))) {
                            iv.setImageBitmap(response);
                        }
                    }
                }, 0, 0, Bitmap.Config.RGB_565, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (url.equals(iv.getTag(R.id.ItemImageView))) {
                            // The same tag check applies on failure before the default icon is
                            // shown.
                            iv.setImageResource(R.drawable.act_sub_ico_default);
                        }
                    }
                });
                mQueue.add(imageRequest);
            }
            // The label is set only for non-null entries. A null entry leaves whatever text and
            // image the recycled view already had.
            tv.setText(subInfo.getAa0202());
        }

        return convertView;
    }
}
