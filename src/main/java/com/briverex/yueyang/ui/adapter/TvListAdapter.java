/*
 * Lists channels from a SearchPanelList, showing each channel's title and icon image. The
 * ImageLoader is supplied by the caller rather than taken from the singleton, and the display
 * options are built once in the constructor.
 */
package com.briverex.yueyang.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.briverex.yueyang.R;
import com.briverex.yueyang.ctrl.myImageView;
import com.briverex.yueyang.live.biz.SearchPanelList;
import com.briverex.yueyang.ui.base.BaseViewHolder;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class TvListAdapter extends BaseAdapter{

	private Context mContext = null;
	private SearchPanelList mList = null;
	private ImageLoader loader = null;
	private DisplayImageOptions options;
	ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	/**
	 * Read by the inner listener, which is a non-static inner class and so sees this adapter's own
	 * list.
	 */
	List<String> displayedImages = Collections
			.synchronizedList(new LinkedList<String>());
	
	/**
	 * 频道列表adapter
	 * @param context
	 * @param list
	 * @param loader
	 */
	public TvListAdapter(Context context, SearchPanelList list,ImageLoader loader) {
		mContext = context;
		mList = list;
		// Used as given, and it must be non-null, because getView calls it for every row while
		// mList is set.
		this.loader = loader;
		// Stub, empty-URI and failed loads all fall back to default_icon, with memory and disc
		// caching and RGB_565 decoding.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.default_icon)
				.showImageForEmptyUri(R.drawable.default_icon)
				.showImageOnFail(R.drawable.default_icon)
				.cacheInMemory(true).cacheOnDisc(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	@Override
	public int getCount() {
		// mList must be non-null, because getCount reads its size without a check.
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated with a null root, so the layout parameters declared on the row's root
			// element are not applied.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.view_tv_item,
					null, false);
		}
		TextView tvTitle = BaseViewHolder.get(convertView, R.id.tv_tv_name);
		TextView tvContents = BaseViewHolder.get(convertView, R.id.tv_contents);
		myImageView  ivIcon = BaseViewHolder.get(convertView, R.id.iv_icon);
		if(mList != null){
			tvTitle.setText(mList.get(position).getTitle());
			// The icon URL is passed unchanged, with no size query appended.
			this.loader.displayImage(mList.get(position).getImgUrl(), ivIcon, options,
					animateFirstListener);
		}
		return convertView;
	}

	class AnimateFirstDisplayListener extends SimpleImageLoadingListener {
		private AnimateFirstDisplayListener() {
		}

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			ImageView imageView = null;
			if (loadedImage != null) {
				imageView = (ImageView) view;
				if (!displayedImages.contains(imageUri)) {
					return;
				}
			}
			boolean animate = false;
			if (animate) {
				FadeInBitmapDisplayer.animate(imageView, 300);
				displayedImages.add(imageUri);
			}
		}
	}
}
