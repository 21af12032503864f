/*
 * Turns a list of HomeSearchItem results into rows of three kinds, chosen in getView: an empty
 * placeholder view for module "0", a multi-picture row with up to three images for the photo news
 * type, and a text row with badge, optional thumbnail and click count for every other item. Only
 * the text row reuses recycled views, through a ViewHolder on the view's tag; the other two are
 * built anew on each call. Images load through the shared ImageLoader with default_pic as fallback
 * and a width and height query appended to each URL. Through the attached listener, an image fades
 * in only the first time its URI is shown.
 */
package com.briverex.yueyang.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.briverex.yueyang.R;
import com.briverex.yueyang.entry.HomeSearchItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

@SuppressLint("InflateParams")
public class HomeSearchListtAdapter extends BaseAdapter {
    private ArrayList<HomeSearchItem> items;
    Context context;
    LayoutInflater li;
    public HashMap<Integer, Boolean> isSelected;
    public ImageLoader loader;
    private DisplayImageOptions options;
    /**
     * Its record of faded URIs is static, so each URI fades in only on its first successful
     * display across all instances of this adapter.
     */
    ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
    List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

    /**
     * Keeps only the data; context, the inflater and the image loader stay unset, and getView uses
     * them, so rows can be drawn only by an adapter built with the two-argument constructor.
     */
    public HomeSearchListtAdapter(Context context, int textViewResourceId,
                                  ArrayList<HomeSearchItem> data, List<String> tag) {
        this.items = data;
    }

    public HomeSearchListtAdapter(Context context, ArrayList<HomeSearchItem> data) {
        this.items = data;
        this.context = context;
        li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        loader = ImageLoader.getInstance();
        // EXACTLY_STRETCHED scales the decoded bitmap to the target view's size, up or down;
        // RGB_565 takes half the memory per pixel of ARGB_8888.
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.default_pic)
                .showImageForEmptyUri(R.drawable.default_pic)
                .showImageOnFail(R.drawable.default_pic).cacheInMemory(true)
                .cacheOnDisc(true)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    /**
     * Swaps only the data reference; the context argument is not used and notifyDataSetChanged is
     * not called, so the caller must trigger the refresh.
     */
    public void setList(Context context, ArrayList<HomeSearchItem> data) {
        this.items = data;
    }

    public ArrayList<HomeSearchItem> getArray() {
        return items;
    }

    @Override
    public int getCount() {
        // items must be non-null here; there is no empty fallback.
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final HomeSearchItem item = items.get(position);
        // For module "0" an empty, unbound view is returned.
        if (!"0".equals(item.getModule())) {
            // Photo rows are inflated fresh on every call and never tagged, so any recycled view
            // passed in is dropped here.
            if ("photo".equals(item.getNewsType())) {
                ViewHolder holdView = new ViewHolder();
                convertView = li.inflate(R.layout.view_zhuanti_news_multi_pic, null);
                holdView.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);

                holdView.ivOne = (ImageView) convertView.findViewById(R.id.iv_news_one);
                holdView.ivTwo = (ImageView) convertView.findViewById(R.id.iv_news_two);
                holdView.ivThree = (ImageView) convertView.findViewById(R.id.iv_news_three);

                // All three slots start INVISIBLE and are shown one per picture. A row with 2
                // pictures shows ivOne and ivTwo and keeps ivThree's space empty; pictures past
                // the third match no case and are skipped.
                holdView.ivOne.setVisibility(View.INVISIBLE);
                holdView.ivTwo.setVisibility(View.INVISIBLE);
                holdView.ivThree.setVisibility(View.INVISIBLE);

                List<Map<String, Object>> list = item.getList();
                for (int i = 0; i < list.size(); i++) {
                    // The URL comes from each map's ab1303 entry, with a fixed 1000 by 1000 size
                    // query appended.
                    String url = (String) list.get(i).get("ab1303");
                    url += "?w=1000&h=1000";
                    switch (i) {
                        case 0:
                            loader.displayImage(url, holdView.ivOne, options,
                                    animateFirstListener);
                            holdView.ivOne.setVisibility(View.VISIBLE);
                            break;
                        case 1:
                            loader.displayImage(url, holdView.ivTwo, options,
                                    animateFirstListener);
                            holdView.ivTwo.setVisibility(View.VISIBLE);
                            break;
                        case 2:
                            loader.displayImage(url, holdView.ivThree, options,
                                    animateFirstListener);
                            holdView.ivThree.setVisibility(View.VISIBLE);
                            break;
                    }
                }
                holdView.tvTitle.setText(item.getTitle());
            } else {
                ViewHolder holdView = null;
                // Only this branch reads the tag, so it is the only path that reuses a recycled
                // view.
                if (convertView == null) {
                    convertView = li.inflate(R.layout.view_news_list_item, null);
                    holdView = new ViewHolder();
                    holdView.ivType = (ImageView) convertView.findViewById(R.id.iv_type);
                    holdView.flIcon = (FrameLayout) convertView.findViewById(R.id.fl_icon);
                    holdView.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
                    holdView.tvContents = (TextView) convertView
                            .findViewById(R.id.tv_contents);
                    holdView.ivNews = (ImageView) convertView.findViewById(R.id.iv_news);
                    holdView.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
                    convertView.setTag(holdView);
                } else {
                    // The placeholder View built for module "0" carries no tag either, so it takes
                    // the same rebuild path below.
                    holdView = (ViewHolder) convertView.getTag();
                    // 多图布局没有设置tag，需重新创建列表布局
                    if (holdView == null) {
                        convertView = li.inflate(R.layout.view_news_list_item, null);
                        holdView = new ViewHolder();
                        holdView.ivType = (ImageView) convertView.findViewById(R.id.iv_type);
                        holdView.flIcon = (FrameLayout) convertView.findViewById(R.id.fl_icon);
                        holdView.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
                        holdView.tvContents = (TextView) convertView
                                .findViewById(R.id.tv_contents);
                        holdView.ivNews = (ImageView) convertView.findViewById(R.id.iv_news);
                        holdView.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
                        convertView.setTag(holdView);
                    }
                }
                holdView.tvTitle.setText(item.getTitle());
                if (!"photo".equals(item.getNewsType())) {
                    // The click count fills the time view.
                    holdView.tvTime.setText(item.getClickCount());
                }
                String str = item.getType();
                // Maps the type code to a badge; 1001 and 1004 share one drawable. Empty or
                // unknown codes clear ivType's background.
                int resid = -1;
                // For example, type 1005 sets the video badge, while 1007 matches no branch,
                // leaves resid at -1 and so clears the badge.
                if (!TextUtils.isEmpty(str)) {
                    if ("1001".equals(str)) resid = R.drawable.news_sub_tuiguang;
                    else if ("1002".equals(str)) resid = R.drawable.news_sub_zuanti;
                    else if ("1003".equals(str)) resid = R.drawable.news_sub_dujia;
                    else if ("1004".equals(str)) {
                        resid = R.drawable.news_sub_tuiguang;
                    } else if ("1005".equals(str)) resid = R.drawable.news_sub_video;
                    else if ("1006".equals(str)) resid = R.drawable.news_sub_yuanchuang;
                }
                if (holdView.ivType != null)
                    holdView.ivType.setBackgroundResource(resid >= 0 ? resid : 0);
                // An empty image URL hides the whole icon frame. Otherwise the frame is shown
                // again, since a recycled row may have hidden it, and a 320 by 201 size query is
                // appended to the URL.
                if (TextUtils.isEmpty(item.getImgUrl())) {
                    holdView.flIcon.setVisibility(View.GONE);
                } else {
                    holdView.flIcon.setVisibility(View.VISIBLE);
                    String url = item.getImgUrl() + "?h=201&w=320";
                    loader.displayImage(url, holdView.ivNews, options,
                            animateFirstListener);
                }
            }
        } else {
            // A bare View is created on every call and carries no holder.
            convertView = new View(parent.getContext());
        }
        return convertView;
    }

    /**
     * Shared by both layouts: the photo branch fills tvTitle and ivOne to ivThree, and the list
     * branch fills ivType, flIcon, tvTitle, tvContents, ivNews and tvTime.
     */
    class ViewHolder {
        TextView tvTitle, tvContents, tvTime;
        ImageView ivOne;
        ImageView ivTwo;
        ImageView ivThree;
        ImageView ivFour;
        FrameLayout flIcon;
        ImageView ivNews;
        ImageView ivType;
    }

    /**
     * 适用于完全展示加载的图片时候，会显示渐渐显示出来的效果
     */
    public static class ImageLoadingListenerImpl extends SimpleImageLoadingListener {
        /**
         * Public static record of URIs already faded in; entries are never removed here, so it
         * grows with each new URI.
         */
        public static final List<String> displayedImages = Collections
                .synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view,
                                      Bitmap loadedImage) {
            // A null bitmap records nothing, so the fade can still run on a later successful load.
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    // 500 is the fade duration in milliseconds; the URI is recorded only after the
                    // fade starts.
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    displayedImages.add(imageUri);
                }
            }
        }
    }

    /**
     * Same first-display fade as ImageLoadingListenerImpl, but with its own static record; this is
     * the listener attached to every image request in this adapter.
     */
    private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {
        static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    displayedImages.add(imageUri);
                }
            }
        }
    }

}
