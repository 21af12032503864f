/*
 * Binds a list of MediaNewsItem entries to swipeable rows. Each row shows a title, a state text
 * and content, plus a right-hand panel sized to the width given at construction; a click on that
 * panel is passed to the registered listener with the row position. Each row also shows a grid of
 * addresses. getView writes the chosen address array back into the item with setPicUrl, and the
 * grid's click handler reads it from there. Depending on whether ab0109 is empty, that handler
 * opens either the image pager or an external video player.
 */
package com.briverex.yueyang.qmtjz;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.briverex.yueyang.R;
import com.briverex.yueyang.qmtjz.utils.MediaNewSubItem;
import com.briverex.yueyang.qmtjz.utils.MediaNewsItem;
import com.briverex.yueyang.qmtjz.utils.NoScrollGridView;

import java.util.ArrayList;

/**
 * 自定义Adapter
 */
public class MediaNewsListtAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private ArrayList<MediaNewsItem> mList;
	private Context mContext = null;
	/**
	 * Width applied to each row's right panel as a LayoutParams width; the activity passes the
	 * list's right view width.
	 */
	private int mRightWidth = 0;
	private String [] url=null;
	private onMediaRightItemClickListener mListener = null;

	/** 右侧菜单项被点击的接口 */
	public interface onMediaRightItemClickListener {
		void onMediaRightItemClick(View v, int position);
	}

	/**
	 * 构造函数
	 * 
	 * @param context
	 * @param data
	 * @param rightWidth
	 *            右侧菜单宽度
	 */
	public MediaNewsListtAdapter(Context context,
			ArrayList<MediaNewsItem> data, int rightWidth) {
		mInflater = LayoutInflater.from(context);
		mContext = context;
		mList = data;
		mRightWidth = rightWidth;
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public MediaNewsItem getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * 设置菜单项点击监听器
	 */
	public void setOnMediaRightItemClickListener(
			onMediaRightItemClickListener listener) {
		mListener = listener;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Rows are recycled: a layout is inflated and its views looked up only when no convertView
		// is offered, otherwise the holder stored in the view's tag is reused.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater
					.inflate(R.layout.act_search_media_news_list_item, null);

			holder.item_left = (RelativeLayout) convertView
					.findViewById(R.id.img_info);
			holder.item_right = (RelativeLayout) convertView
					.findViewById(R.id.item_right);

			holder.tvTitle = (TextView) convertView
					.findViewById(R.id.news_title);
			holder.news_content = (TextView) convertView
					.findViewById(R.id.news_content);
			holder.tv_state = (TextView) convertView
					.findViewById(R.id.tv_state);
			holder.gridView = (NoScrollGridView) convertView
					.findViewById(R.id.news_pic);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);

		LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(mRightWidth,
				LinearLayout.LayoutParams.MATCH_PARENT);
		// Set on every bind, recycled rows included, so each right panel matches mRightWidth.
		holder.item_right.setLayoutParams(lp2);

		// A new listener is attached on each bind so the captured position belongs to the row's
		// current item, not the item it showed before being recycled.
		holder.item_right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onMediaRightItemClick(v, position);
				}
			}
		});
       final  MediaNewsItem item = getItem(position);
		// With no ab0109 the array holds each picture's ab1303 in order, so three pictures give
		// three addresses. With ab0109 set, it has one slot more than the pictures, and only slot
		// 0, holding ab0109, is filled.
		if(TextUtils.isEmpty(item.getAb0109())){
		url = new String[item.getPicInfo().size()];
		for(int i=0;i<item.getPicInfo().size();i++){
		 url[i] = item.getPicInfo().get(i).ab1303;
		}
		}else{
			url = new String[item.getPicInfo().size()+1];
			url[0]=item.getAb0109();
		}
		item.setPicUrl(url);
		holder.tvTitle.setText(item.getAb0102());
		holder.tv_state.setText(item.getAb0106_desc());
		holder.news_content.setText(item.getNewscontent());
		// An empty array, as when there are no pictures and no ab0109, hides the grid; visibility
		// is set on every bind because a recycled row may carry the other state.
		if(url.length>0){
			holder.gridView.setVisibility(View.VISIBLE);
		holder.gridView.setAdapter(new MyGridAdapter(url, mContext));
		holder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				NoScrollGridView  ss = (NoScrollGridView)parent;
			    // The position here is the tapped grid cell, not the row. For a picture row the
			    // pager opens at that cell; for a video row the grid adapter's item at that cell
			    // is sent as video/mp4 to any app that can view it.
			    if(TextUtils.isEmpty(item.getAb0109())){
				imageBrower(position, item.getPicUrl());
			    }else{
			    	Intent it = new Intent(Intent.ACTION_VIEW); 
					it.setDataAndType(Uri.parse(ss.getAdapter().getItem(position).toString()), "video/mp4");
					Log.d("视频路径", ss.getAdapter().getItem(position).toString());
					mContext.startActivity(it);
			    }
				
			}
		});
		}else{
			holder.gridView.setVisibility(View.GONE);
		}
		return convertView;
	}

	class ViewHolder {
		TextView tvTitle;
		TextView news_content;
		RelativeLayout item_left;
		RelativeLayout item_right;
		TextView tv_state;
		NoScrollGridView gridView;
	}
	
	// 打开图片查看器
		private void imageBrower(int position, String[] urls) {
			// Sends the whole address array under image_urls and the tapped cell index under
			// image_index.
			Intent intent = new Intent(mContext, ImagePagerActivity.class);
			intent.putExtra("image_urls", urls);
			intent.putExtra("image_index", position);
			mContext.startActivity(intent);
		}
}
