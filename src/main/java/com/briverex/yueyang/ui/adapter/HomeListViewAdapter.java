/*
 * Binds each home-page section to a row with a small type icon, one large cover story with its
 * title, and a nested grid of the section's other stories, all inside a block sized 16:9 across
 * the screen width. getView takes every value from the HomeNewInfo at the row's position. It loads
 * images through the shared ImageLoader with one of two option sets, and attaches click handlers
 * that build a HomeClickEventModule and pass it to HomeOnClickEvent. updateCell later swaps one
 * visible row's stories in place without rebinding the whole list. Through the attached listener,
 * an image fades in only the first time its URI is shown.
 */
package com.briverex.yueyang.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.briverex.yueyang.R;
import com.briverex.yueyang.ctrl.HomeListView;
import com.briverex.yueyang.entry.HomeNewInfo;
import com.briverex.yueyang.entry.News;
import com.briverex.yueyang.entry.SubSystem;
import com.briverex.yueyang.main.utils.HomeClickEventModule;
import com.briverex.yueyang.main.utils.HomeOnClickEvent;
import com.briverex.yueyang.main.utils.SubInfoTemp;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

//首页列表adapter
@SuppressLint("InflateParams")
public class HomeListViewAdapter extends BaseAdapter {
    /**
     * Shared by every image request in this adapter; its record of faded URIs is static, so a URI
     * faded once is not faded again by any instance of this adapter.
     */
    ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
    List<String> displayedImages = Collections.synchronizedList(new LinkedList<>());
    private Context mContext;
    private ArrayList<HomeNewInfo> mList;
    public ImageLoader loader;
    private DisplayImageOptions options;
    private DisplayImageOptions optionsType;
    /**
     * Reassigned on every getView call to the holder of the row being bound, so it is not tied to
     * any one row.
     */
    ViewHolder holder = null;
    /**
     * Collects each distinct getAa0201 value from rows that have been bound; entries are only
     * added here, never removed.
     */
    private List<String> reFreshList = null;
    /**
     * Set back to false at the end of every updateCell call, whether or not the grid was replaced.
     */
    public boolean isRequest = false;
    private ImageView image = null;
    /**
     * Cover block aspect ratio of width 16 to height 9; setting either field to -1 stops getView
     * from resizing the block.
     */
    private int widthRat = 16;
    private int heightRat = 9;
    private int dmWidth;
    private int width;
    private int height;

    public HomeListViewAdapter(ArrayList<HomeNewInfo> mList, Context mContext) {
        //获取屏幕的宽度
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metric = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metric);
        dmWidth = metric.widthPixels;

        this.mList = mList;
        reFreshList = new ArrayList<String>();
        this.mContext = mContext;

        loader = ImageLoader.getInstance();
        // Cover images show default_icon while loading, for an empty URI and on failure. Both
        // option sets cache in memory and on disc, use NONE_SAFE scaling and decode to RGB_565,
        // which takes two bytes per pixel and has no alpha.
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.default_icon)
                .showImageForEmptyUri(R.drawable.default_icon)
                .showImageOnFail(R.drawable.default_icon)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .imageScaleType(ImageScaleType.NONE_SAFE)
                .bitmapConfig(Bitmap.Config.RGB_565).build();

        // Same settings as options, but the type icon falls back to main_sub_title_news instead.
        optionsType = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.main_sub_title_news)
                .showImageForEmptyUri(R.drawable.main_sub_title_news)
                .showImageOnFail(R.drawable.main_sub_title_news)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .imageScaleType(ImageScaleType.NONE_SAFE)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    @Override
    public int getCount() {
        // A null list reads as empty instead of failing.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList == null ? null : mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id changes whenever rows shift.
        return position;
    }

    /**
     * Caches a row's child views on the row view's tag so recycled rows skip findViewById. view
     * and fragment come from the same id, so they are one layout, used once for clicks and once
     * for sizing.
     */
    private class ViewHolder {
        TextView tvMore;//更多
        ImageView ivType;//条目小标题图标
        FrameLayout fragment;//点击对象
        GridView gridView;
        TextView tvTitle;//条目首栏标题
        ImageView ivCover;//条目首栏大图片
        View view;
        public ViewHolder() {
            fragment = null;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final int index = position;
        // A row is inflated only when no recycled view is offered; a recycled one brings back its
        // holder from the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.view_home_news_content_item, null, false);
            holder.view = convertView.findViewById(R.id.fl_item_layout);
            holder.tvMore = (TextView) convertView.findViewById(R.id.news_more);
            holder.ivType = (ImageView) convertView.findViewById(R.id.news_type);
            holder.fragment = (FrameLayout) convertView.findViewById(R.id.fl_item_layout);
            holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
            holder.ivCover = (ImageView) convertView.findViewById(R.id.iv_cover);
            holder.gridView = (GridView) convertView.findViewById(R.id.listview_item_gridview);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        /*************************处理数据********************************/
        if (mList != null) {
            //条目小标题图标
            if (holder.ivType != null) {
                // Adds the row's getAa0201 value only if absent, so each value is kept once
                // however often the row is rebound.
                if (!reFreshList.contains(mList.get(position).getAa0201())) {
                    reFreshList.add(mList.get(index).getAa0201());
                }
                loader.displayImage(mList.get(position).getAa0208(), holder.ivType, optionsType, animateFirstListener);
            }
            //条目首栏大图片
            if (holder.ivCover != null) {
                final HomeNewInfo info = mList.get(position);
                // A row with a null or empty news list clears the cover, title and cover click;
                // "more" still reads the row info from tvMore's tag.
                if (info.getList() != null && info.getList().size() > 0) {
                    // The first story becomes the cover. Storing it and the section on the views'
                    // tags ties each click to the row currently bound, not to the earlier row of a
                    // recycled view.
                    holder.ivCover.setTag(info.getList().get(0));
                    holder.tvMore.setTag(info);

                    loader.displayImage(info.getList().get(0).getImgurl(), holder.ivCover, options, animateFirstListener);
                    holder.tvTitle.setText(info.getList().get(0).getAb0102());
                    if (mList.get(position).getList() != null && mList.get(position).getList().size() > 0) {
                        if (holder.view != null) {
                            final News item = info.getList().get(0);
                            holder.view.setTag(item);
                            // A new listener is attached on every bind. It captures this row's
                            // first story and section, and copies the story's fields plus the
                            // section's getAa0216 into the event module.
                            holder.view.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    HomeClickEventModule homeModult = new HomeClickEventModule();
                                    homeModult.setAd0101(item.getAd0101());
                                    homeModult.setAb0102(item.getAb0102());
                                    homeModult.setNewstype(item.getNewstype());
                                    homeModult.setNewsid(item.getNewsid());
                                    homeModult.setAd0106(item.getAd0106());
                                    homeModult.setSubject_sign(item.getSubject_sign());
                                    homeModult.setWeb_link(item.getWeb_link());
                                    homeModult.setAa0216(info.getAa0216());
                                    homeModult.setShare(item.getShare_link());
                                    homeModult.setList(item.getList());
                                    homeModult.setAb0117(item.getAb0117());
                                    homeModult.setmPic(item.getImgurl());//背景图
                                    HomeOnClickEvent.NewsCellOnClickEvent(mContext, homeModult);
                                }
                            });
                        }
                    }
                } else {
                    // Each field set in the other branch is reset here because a recycled row
                    // would otherwise keep the previous section's cover, title and click.
                    holder.ivCover.setTag(null);
                    holder.tvMore.setTag(info);
                    loader.displayImage(null, holder.ivCover, options, animateFirstListener);
                    holder.tvTitle.setText("");
                    if (holder.view != null) {
                        holder.view.setTag(null);
                        holder.view.setOnClickListener(null);
                    }
                }
                // 宫格显示除首条以外的新闻
                if (holder.gridView != null) {
                    // The grid gets every story after the first, since the first is already the
                    // cover. With 5 stories the grid gets indexes 1 to 4; with one story it gets
                    // an empty list. A section without stories detaches the grid's adapter.
                    if (mList.get(position).getList() != null && mList.get(position).getList().size() > 0) {
                        List<News> arrayListForEveryGridView = mList.get(position).getList();
                        List<News> subList = new ArrayList<News>();
                        for (int i = 1; i < arrayListForEveryGridView.size(); i++) {
                            subList.add(info.getList().get(i));
                        }
                        HomeGridViewAdapter gridViewAdapte = new HomeGridViewAdapter(mContext, subList);
                        holder.gridView.setAdapter(gridViewAdapte);
                    } else {
                        holder.gridView.setAdapter(null);
                    }
                }
                // With the 16:9 ratio and a 1080-pixel screen, height is 1080 / 16 * 9 = 607.5,
                // truncated to 607, so the frame becomes 1080 by 607.
                if (widthRat != -1 && heightRat != -1) {
                    width = dmWidth;
                    height = (int) (dmWidth * 1.0F / widthRat * heightRat);
                    ViewGroup.LayoutParams rl_param = holder.fragment.getLayoutParams();
                    // A frame without layout params gets new ones; otherwise the existing object
                    // is resized in place, keeping its other settings.
                    if (rl_param == null) {
                        rl_param = new RelativeLayout.LayoutParams(width, height);
                    } else {
                        rl_param.width = width;
                        rl_param.height = height;
                    }
                    holder.fragment.setLayoutParams(rl_param);
                }
                holder.tvMore.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The section is read from the button's tag when the click happens, so it
                        // is whatever row the view shows at that moment.
                        HomeNewInfo newsInfo = (HomeNewInfo) v.getTag();
                        HomeClickEventModule homeModult = new HomeClickEventModule();
                        SubInfoTemp temp = new SubInfoTemp();
                        // A section whose getAa0215 equals this fixed code gets sub info with that
                        // value, button type 1 and an empty link.
                        if (newsInfo.getAa0215().equals("00000000040001")) {
                            temp.setAa0201(newsInfo.getAa0215());
                            temp.setBtn_type("1");
                            temp.setWeb_link("");
                            homeModult.setSubInfo(temp);
                        } else {
                            // Otherwise the first SubSystem's fields are copied; with an empty sub
                            // list no sub info is set, but the event below is still sent.
                            if (newsInfo.getSubList().size() > 0) {
                                SubSystem system = newsInfo.getSubList().get(0);
                                temp.setAa0201(system.getAa0201());
                                temp.setAa0202(system.getAa0202());
                                temp.setAa0216(system.getAa0216());
                                temp.setNews_defflag(newsInfo.getNews_defflag());
                                temp.setBtn_type(newsInfo.getSubList().get(0).getBtn_type());
                                temp.setWeb_link(newsInfo.getSubList().get(0).getWeb_link());
                                homeModult.setSubInfo(temp);
                            }
                        }
                        HomeOnClickEvent.NewsCellOnClickEvent(mContext, homeModult);
                    }
                });
            }
        }
        return convertView;
    }

    /**
     * @param postion 位置
     * @param listView listview
     * @Title: updateCell
     * @Description: 更新每一行嵌套的GridView
     */
    public void updateCell(final int postion, HomeListView listView, List<News> newsList) {
        cancelAcimation();
        // getChildAt counts only visible children, so subtracting the first visible position maps
        // the adapter position to a child. An off-screen row gives null, and then only isRequest
        // changes.
        View v = listView.getChildAt(postion - listView.getFirstVisiblePosition());
        if (v != null) {
            GridView gridView = (GridView) v.findViewById(R.id.listview_item_gridview);
            if (gridView != null) {
                // An empty result keeps the row's old stories and only shows a toast.
                if (newsList.size() == 0) {
                    Toast.makeText(mContext, "暂无最新推荐", Toast.LENGTH_LONG).show();
                } else {
                    // The data is read at postion - 1 while the child is found at postion, so
                    // postion must be at least 1 and runs one ahead of the mList index. The old
                    // list is cleared before the new one is set, so anything else holding the old
                    // list sees it empty.
                    mList.get(postion - 1).getList().clear();
                    mList.get(postion - 1).setList(newsList);

                    // The copy for the grid drops index 0, as getView does, because that story is
                    // the cover; newsList itself keeps every entry. The cover and title views are
                    // not rebound here, so they show the old first story until getView runs again.
                    List<News> list = new ArrayList<News>();
                    for (int i = 0; i < newsList.size(); i++) {
                        list.add(newsList.get(i));
                    }
                    list.remove(0);
                    HomeGridViewAdapter gridViewAdapte = new HomeGridViewAdapter(mContext, list);
                    gridView.setAdapter(gridViewAdapte);
                }
            }
        }
        isRequest = false;
    }

    public void cancelAcimation() {
        if (image != null) {
            image.clearAnimation();
        }
    }

    /**
     * 适用于完全展示加载的图片时候，会显示渐渐显示出来的效果
     */
    public static class ImageLoadingListenerImpl extends SimpleImageLoadingListener {
        /**
         * Public and static, so every user of this listener class shares one record of faded URIs
         * for the life of the process.
         */
        public static final List<String> displayedImages = Collections
                .synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view,
                                      Bitmap loadedImage) {
            // A null bitmap records nothing, so a URI that failed can still fade in on a later
            // successful load.
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    // Fades the view in over 500 milliseconds, then records the URI so later
                    // displays of that image appear at once.
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    displayedImages.add(imageUri);
                }
            }
        }
    }

    /**
     * Same first-display fade as ImageLoadingListenerImpl, but with its own static record, so a
     * URI faded under one class can still fade once under the other.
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
