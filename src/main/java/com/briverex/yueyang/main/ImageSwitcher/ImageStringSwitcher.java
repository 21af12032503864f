/*
 * Banner whose pages are images loaded by Universal Image Loader from the URL strings in mData,
 * center-cropped.
 */
package com.briverex.yueyang.main.ImageSwitcher;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 按图片地址轮播.
 */
public class ImageStringSwitcher extends BaseImageSwitcher {
	private List<String> mData = new ArrayList<String>();

	public ImageStringSwitcher(Context context) {
		super(context);
	}

	public void setData(List<String> data) {
		mData = data;
		// setData does not call setMaxCount; it must be set to at most data.size(), since
		// getItemView indexes mData with the real position.
		notifyData();
	}

	@Override
	protected View getItemView(int position, View convertView, ViewGroup parent) {
		// Reuses the recycled view when it is an ImageView.
		ImageView image = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(getContext());
		image.setScaleType(ImageView.ScaleType.CENTER_CROP);
		ImageLoader.getInstance().displayImage(mData.get(position), image);
		return image;
	}
}
