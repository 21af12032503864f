/*
 * When the image loader finishes, fades the picture in over 500 ms, unless its URI has already
 * been shown once while the process runs.
 */
package com.briverex.yueyang.ui.adapter;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * 图片第一次显示时淡入(500 ms), 之后同一地址直接显示.
 */
public class AnimateFirstDisplayListener extends SimpleImageLoadingListener {
	/**
	 * Static and shared by every instance, so a URI fades once across all screens; entries are
	 * never removed.
	 */
	static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		if (loadedImage != null) {
			ImageView imageView = (ImageView) view;
			if (!displayedImages.contains(imageUri)) {
				FadeInBitmapDisplayer.animate(imageView, 500);
				displayedImages.add(imageUri);
			}
		}
	}
}
