/*
 * Feeds a list view with news rows built from NewsItem entries. Items whose news type is "photo"
 * get a multi-picture layout and all others get a single-row layout, with a second pair of layouts
 * when the adapter is built in isZhuanti mode. Images are fetched through the shared ImageLoader
 * singleton using one set of display options built in the constructor. Each completed load passes
 * through AnimateFirstDisplayListener, which fades an image in only the first time its URI
 * completes. The item list is held by reference, so callers that change it or swap it through
 * setList must call notifyDataSetChanged themselves.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.briverex.yueyang.R;
import com.briverex.yueyang.entry.NewsItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 首页新闻列表
 */
@SuppressLint("InflateParams")
public class NewsListtAdapter extends BaseAdapter {
	/**
	 * Held by reference and not copied; getArray hands back this same list, so outside edits show
	 * up on the next getView.
	 */
	private ArrayList<NewsItem> items;
	Context context;
	LayoutInflater li;
	public ImageLoader loader;
	public HashMap<Integer, Boolean> isSelected;
	private DisplayImageOptions options;
	/**
	 * Every image load in this adapter shares this one listener, and its record of seen URIs is
	 * static across all adapter instances.
	 */
	ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	List<String> displayedImages = Collections
			.synchronizedList(new LinkedList<String>());
	/**
	 * Defaults to false, and only the three-argument constructor sets it; it picks the zhuanti
	 * variant of both row layouts.
	 */
	boolean isZhuanti;

	public NewsListtAdapter(Context context, int textViewResourceId,
			ArrayList<NewsItem> items, List<String> tag) {
		this.items = items;
	}

	public NewsListtAdapter(Context context, ArrayList<NewsItem> items) {
		this.items = items;
		this.context = context;
		li = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		loader = ImageLoader.getInstance();

		// Stub, empty-URI and failed loads all show default_icon, and bitmaps are cached in memory
		// and on disc and decoded as RGB_565.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.default_icon)
				.showImageForEmptyUri(R.drawable.default_icon)
				.showImageOnFail(R.drawable.default_icon).cacheInMemory(true)
				.cacheOnDisc(true).imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	public NewsListtAdapter(Context context, ArrayList<NewsItem> items,
			boolean isZhuanti) {
		this.items = items;
		this.context = context;
		this.isZhuanti = isZhuanti;
		li = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		loader = ImageLoader.getInstance();

		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.default_icon)
				.showImageForEmptyUri(R.drawable.default_icon)
				.showImageOnFail(R.drawable.default_icon).cacheInMemory(true)
				.cacheOnDisc(true).imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	/**
	 * Only the reference is replaced: the context argument is not used, and no refresh is
	 * triggered.
	 */
	public void setList(Context context, ArrayList<NewsItem> items) {
		this.items = items;
	}

	public ArrayList<NewsItem> getArray() {
		return items;
	}

	@Override
	public int getCount() {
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
		ViewHolder holder = null;
		NewsItem item = items.get(position);

		// Photo rows always inflate a fresh view and set no tag on it, so any convertView passed
		// in is dropped.
		if ("photo".equals(item.getNewsType())) {
			holder = new ViewHolder();

			if (isZhuanti) {
				convertView = li.inflate(R.layout.view_zhuanti_news_multi_pic,
						null);
			} else {
				convertView = li.inflate(R.layout.view_news_multi_pic, null);
			}
			holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
			holder.ivOne = (ImageView) convertView
					.findViewById(R.id.iv_news_one);
			holder.ivTwo = (ImageView) convertView
					.findViewById(R.id.iv_news_two);
			holder.ivThree = (ImageView) convertView
					.findViewById(R.id.iv_news_three);
			// All three slots start hidden and are shown only as entries fill them, so a list with
			// one entry leaves ivTwo and ivThree invisible.
			holder.ivOne.setVisibility(View.INVISIBLE);
			holder.ivTwo.setVisibility(View.INVISIBLE);
			holder.ivThree.setVisibility(View.INVISIBLE);
			List<Map<String, Object>> list = item.getList();
			if (list != null) {
				for (int i = 0; i < list.size(); i++) {
					// Each entry's "ab1303" value gets a size query appended, so "a.jpg" becomes
					// "a.jpg?h=100&w=175". The default case skips every entry after the third.
					String url = (String) list.get(i).get("ab1303");
					url = url + "?h=100&w=175";
					switch (i) {
					case 0:
						this.loader.displayImage(url, holder.ivOne, options,
								animateFirstListener);
						holder.ivOne.setVisibility(View.VISIBLE);
						break;
					case 1:
						this.loader.displayImage(url, holder.ivTwo, options,
								animateFirstListener);
						holder.ivTwo.setVisibility(View.VISIBLE);
						break;
					case 2:
						this.loader.displayImage(url, holder.ivThree, options,
								animateFirstListener);
						holder.ivThree.setVisibility(View.VISIBLE);
						break;
					default:
						break;
					}
				}
			}

			holder.tvTitle.setText(item.getTitle());
		} else {
			// Non-photo rows reuse convertView through the ViewHolder kept in its tag.
			if (null == convertView) {
				if (isZhuanti) {
					convertView = li.inflate(R.layout.act_zhuanti_item, null);
				} else {
					convertView = li.inflate(R.layout.view_news_list_item, null);
				}

				holder = new ViewHolder();
				holder.ivType = (ImageView) convertView
						.findViewById(R.id.iv_type);
				holder.flIcon = (FrameLayout) convertView
						.findViewById(R.id.fl_icon);
				holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
				holder.tvContents = (TextView) convertView
						.findViewById(R.id.tv_contents);
				holder.ivNews = (ImageView) convertView.findViewById(R.id.iv_news);
				holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
				// A null tag means the recycled view came from the photo branch, which never sets
				// one, so a new standard row is inflated in its place.
				if (holder == null) {
					if (isZhuanti) {
						convertView = li
								.inflate(R.layout.act_zhuanti_item, null);
					} else {
						convertView = li.inflate(R.layout.view_news_list_item,
								null);
					}
					holder = new ViewHolder();
					holder.ivType = (ImageView) convertView
							.findViewById(R.id.iv_type);
					holder.flIcon = (FrameLayout) convertView
							.findViewById(R.id.fl_icon);
					holder.tvTitle = (TextView) convertView
							.findViewById(R.id.tv_title);
					holder.tvContents = (TextView) convertView
							.findViewById(R.id.tv_contents);
					holder.ivNews = (ImageView) convertView
							.findViewById(R.id.iv_news);
					holder.tvTime = (TextView) convertView
							.findViewById(R.id.tv_time);

					convertView.setTag(holder);
				}
			}
			holder.tvTitle.setText(item.getTitle());
			if (!"photo".equals(item.getNewsType())) {
				holder.tvTime.setText(" " + item.getClickCount());
			}
			// The value -1 means no badge. It stays -1 when the type is empty or is not one of the
			// six listed codes, so type "1003" gives news_sub_dujia while "9999" leaves the badge
			// cleared.
			int resid = -1;

			String str = item.getType();
			// A non-empty type blanks tvContents; only rows without a type show the source text
			// from getFrom.
			if (!TextUtils.isEmpty(str)) {
				holder.tvContents.setText("");
				if ("1001".equals(str)) {
					resid = R.drawable.news_sub_tuiguang;
				} else if ("1002".equals(str)) {
					resid = R.drawable.news_sub_zuanti;
				} else if ("1003".equals(str)) {
					resid = R.drawable.news_sub_dujia;
				} else if ("1004".equals(str)) {
					resid = R.drawable.news_sub_live;
				} else if ("1005".equals(str)) {
					resid = R.drawable.news_sub_video;
				} else if ("1006".equals(str)) {
					resid = R.drawable.news_sub_yuanchuang;
				}
			} else {
				// 新闻（显示新闻来源）
				holder.tvContents.setText(item.getFrom());
			}
			if (resid >= 0 && holder.ivType != null) {
				holder.ivType.setBackgroundResource(resid);
			} else {
				holder.ivType.setBackgroundDrawable(null);
			}

			// With no image URL the whole icon frame collapses with GONE. Otherwise "?h=405&w=720"
			// is appended to the URL before it is loaded into ivNews.
			if (TextUtils.isEmpty(item.getImgUrl())) {
				holder.flIcon.setVisibility(View.GONE);
			} else {
				holder.flIcon.setVisibility(View.VISIBLE);
				String url = item.getImgUrl() + "?h=405&w=720";
				this.loader.displayImage(url, holder.ivNews, options,
						animateFirstListener);
			}
		}

		return convertView;
	}

	/**
	 * Caches the child views of one row. The photo branch fills tvTitle and ivOne to ivThree, and
	 * the standard branch fills ivType, flIcon, tvTitle, tvContents, ivNews and tvTime.
	 */
	class ViewHolder {
		ImageView ivOne;
		ImageView ivTwo;
		ImageView ivThree;
		ImageView ivFour;
		TextView tvTitle;
		TextView tvContents;
		ImageView ivType;
		ImageView ivNews;
		TextView tvTime;
		LinearLayout mBanner;
		FrameLayout flIcon;
	}

	/**
	 * Fades an image in over 500 ms the first time its URI finishes loading. The static list
	 * records seen URIs for the whole process, so a URI that loads again, in any adapter instance,
	 * appears without animation. A null bitmap is neither animated nor recorded.
	 */
	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				// contains is a linear scan of the synchronized list, and the check and the add
				// are two separate calls.
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}

	/**
	 * Does the same first-display fade as AnimateFirstDisplayListener, but it is public and keeps
	 * its own public static URI list. A URI already seen by one listener class still fades in once
	 * under the other.
	 */
	public static class ImageLoadingListenerImpl extends
			SimpleImageLoadingListener {

		public static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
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
