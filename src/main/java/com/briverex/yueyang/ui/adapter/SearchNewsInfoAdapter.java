/*
 * Renders the rows of one search section from a list of string-keyed maps: the title comes from
 * "ab0102", the body from "ab0107", and an icon is loaded from the URL in "aa0208". getItem
 * returns these same maps, and SearchHomeParAdapter's click handler reads them back.
 */
package com.briverex.yueyang.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.briverex.yueyang.R;
import com.briverex.yueyang.application.YYApplication;
import com.briverex.yueyang.ui.base.BaseViewHolder;

import java.util.List;
import java.util.Map;

public class SearchNewsInfoAdapter extends BaseAdapter {
	private List<Map<String, Object>> mList;
	public ImageLoader loader;
	private DisplayImageOptions options;
	ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	
	public SearchNewsInfoAdapter(
			Context mContext,
			List<Map<String, Object>> list) {
		mList=list;
		loader = ImageLoader.getInstance();
		// Stub, empty and failed loads all show default_pic, and EXACTLY_STRETCHED lets an image
		// be scaled up to fill its target size.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.default_pic)
				.showImageForEmptyUri(R.drawable.default_pic)
				.showImageOnFail(R.drawable.default_pic).cacheInMemory(true)
				.cacheOnDisc(true).imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	@Override
	public int getCount() {
		// The list must be non-null, because its size is read directly here.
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
			convertView = LayoutInflater.from(YYApplication.getContext())
					.inflate(R.layout.act_home_search_child, parent, false);
		}
		ImageView subIco = BaseViewHolder.get(convertView,
				R.id.img_search_sub_ico);
		TextView subTitle = BaseViewHolder.get(convertView,
				R.id.tv_search_sub_title);
		TextView subContent = BaseViewHolder.get(convertView,
				R.id.tv_search_sub_content);
		Map<String, Object> obj = mList.get(position);
		// Each field is written only when its key has a non-null value, so on a recycled row a
		// missing key leaves the previous row's text in place.
		if(obj != null){
			if((String) obj.get("ab0102") != null){
				subTitle.setText((String) obj.get("ab0102"));
			}
			if((String) obj.get("ab0107") != null){
				String contents = (String) obj.get("ab0107");
				if (!TextUtils.isEmpty(contents)) {
					// Line breaks in the text become real newlines, so "a<br>b" shows on two
					// lines.
					contents = contents.replace("<br>", "\n");
				}
				subContent.setText(contents);
			}
			// When "aa0208" is present, the icon is shown and "aa0202", if set, replaces the
			// "ab0102" title; otherwise the icon is removed with GONE.
			if((String) obj.get("aa0208") != null){
				subIco.setVisibility(View.VISIBLE);
				loader.displayImage((String) obj.get("aa0208"), subIco,
						options, animateFirstListener);
				if((String) obj.get("aa0202") != null){
					subTitle.setText((String) obj.get("aa0202"));
				}
			}else{
				subIco.setVisibility(View.GONE);
			}
		}
		return convertView;
	}
}
