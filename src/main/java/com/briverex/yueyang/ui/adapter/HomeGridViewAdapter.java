/*
 * Shows each News title in a grid cell. On a click it copies the item's fields into a
 * HomeClickEventModule, and HomeOnClickEvent uses that to open the news. The list is the caller's
 * and is read directly on every call.
 */
package com.briverex.yueyang.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.briverex.yueyang.R;
import com.briverex.yueyang.entry.News;
import com.briverex.yueyang.main.utils.HomeClickEventModule;
import com.briverex.yueyang.main.utils.HomeOnClickEvent;
import com.briverex.yueyang.ui.base.BaseViewHolder;

import java.util.List;

/**
 * 首页模块里封面以外的新闻标题宫格, 点击打开新闻.
 */
public class HomeGridViewAdapter extends BaseAdapter {
	private final Context mContext;
	private final List<News> mList;

	public HomeGridViewAdapter(Context context, List<News> list) {
		mContext = context;
		mList = list;
	}

	@Override
	public int getCount() {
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.view_home_grid_item, parent, false);
		}
		TextView title = BaseViewHolder.get(convertView, R.id.tv_grid_title);
		// Final so the click listener captures this row's item.
		final News item = mList.get(position);
		title.setText(item.getAb0102());
		// Set on every bind, so a recycled cell opens the news it now shows.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A new module per click, so nothing from an earlier click carries over.
				HomeClickEventModule homeModult = new HomeClickEventModule();
				homeModult.setAd0101(item.getAd0101());
				homeModult.setAb0102(item.getAb0102());
				homeModult.setNewstype(item.getNewstype());
				homeModult.setNewsid(item.getNewsid());
				homeModult.setAd0106(item.getAd0106());
				homeModult.setSubject_sign(item.getSubject_sign());
				homeModult.setWeb_link(item.getWeb_link());
				// aa0216 is always sent empty from this grid.
				homeModult.setAa0216("");
				homeModult.setShare(item.getShare_link());
				homeModult.setList(item.getList());
				homeModult.setAb0117(item.getAb0117());
				// The picture URL goes to the module as mPic.
				homeModult.setmPic(item.getImgurl());
				HomeOnClickEvent.NewsCellOnClickEvent(mContext, homeModult);
			}
		});
		return convertView;
	}
}
