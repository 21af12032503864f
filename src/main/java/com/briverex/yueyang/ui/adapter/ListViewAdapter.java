/*
 * Binds each service category to a row: the title is the category name, and an inner grid lists
 * the category's apps, given as maps keyed by field name. Each bind gives the row's grid a new
 * AppAdapter and click listener over that category's list, so a recycled row never shows or opens
 * another category's apps. A click copies the tapped app's fields into a SubInfoTemp wrapped in a
 * HomeClickEventModule and passes it to HomeOnClickEvent.
 */
package com.briverex.yueyang.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.briverex.yueyang.R;
import com.briverex.yueyang.ctrl.OtherGridView;
import com.briverex.yueyang.entry.Subappitem;
import com.briverex.yueyang.main.utils.HomeClickEventModule;
import com.briverex.yueyang.main.utils.HomeOnClickEvent;
import com.briverex.yueyang.main.utils.SubInfoTemp;
import com.briverex.yueyang.ui.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 服务页: 每行一个服务类别, 标题下是该类服务的图标宫格; 点击图标交给 HomeOnClickEvent.
 */
public class ListViewAdapter extends BaseAdapter {
	private final ArrayList<Subappitem> mList;
	private final Context mContext;
	private final DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showStubImage(R.drawable.act_sub_ico_default)
			.showImageForEmptyUri(R.drawable.act_sub_ico_default)
			.showImageOnFail(R.drawable.act_sub_ico_default)
			.cacheInMemory(true).cacheOnDisc(true).build();

	public ListViewAdapter(ArrayList<Subappitem> list, Context context) {
		mList = list;
		mContext = context;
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.act_service_item, parent, false);
		}
		TextView title = BaseViewHolder.get(convertView, R.id.tv_service_title);
		OtherGridView grid = BaseViewHolder.get(convertView, R.id.gv_service_item);
		Subappitem item = mList.get(position);
		title.setText(item.getAa0202());
		// A category without an app list shows an empty grid; the list is final so the listener
		// reads the same list the grid shows.
		final List<Map<String, Object>> apps = item.getList() == null
				? new ArrayList<Map<String, Object>>() : item.getList();
		grid.setAdapter(new AppAdapter(apps));
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
				// pos matches the index in apps because AppAdapter shows them in list order.
				Map<String, Object> app = apps.get(pos);
				SubInfoTemp temp = new SubInfoTemp();
				temp.setAa0201(text(app, "aa0201"));
				temp.setAa0202(text(app, "aa0202"));
				temp.setAa0216(text(app, "aa0216"));
				// News_defflag is always empty from this page.
				temp.setNews_defflag("");
				temp.setBtn_type(text(app, "btn_type"));
				temp.setWeb_link(text(app, "web_link"));
				HomeClickEventModule module = new HomeClickEventModule();
				module.setSubInfo(temp);
				HomeOnClickEvent.NewsCellOnClickEvent(mContext, module);
			}
		});
		return convertView;
	}

	/**
	 * Turns a map value into text: a missing key gives null, and a number such as 12 gives "12".
	 */
	private static String text(Map<String, Object> map, String key) {
		Object value = map.get(key);
		return value == null ? null : value.toString();
	}

	/**
	 * An inner class rather than a static one, so it can reach the outer context and image
	 * options.
	 */
	private class AppAdapter extends BaseAdapter {
		private final List<Map<String, Object>> apps;

		AppAdapter(List<Map<String, Object>> apps) {
			this.apps = apps;
		}

		@Override
		public int getCount() {
			return apps.size();
		}

		@Override
		public Object getItem(int position) {
			return apps.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.act_home_ico_item, parent, false);
			}
			TextView name = BaseViewHolder.get(convertView, R.id.itemTextView);
			ImageView icon = BaseViewHolder.get(convertView, R.id.ItemImageView);
			name.setText(text(apps.get(position), "aa0202"));
			// The aa0208 value is the icon URL; a missing or failing one shows the default icon.
			ImageLoader.getInstance().displayImage(text(apps.get(position), "aa0208"), icon, options);
			return convertView;
		}
	}
}
