/*
 * Adapter over the caller's list of SubSystem entries, changed in place, which DragGrid and the
 * move-in and move-out steps drive. Cells are hidden with INVISIBLE rather than removed, so they
 * keep their place in the grid. isListChanged records that an add, remove or exchange happened.
 */
package com.briverex.yueyang.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.briverex.yueyang.R;
import com.briverex.yueyang.entry.SubSystem;
import com.briverex.yueyang.ui.base.BaseViewHolder;

import java.util.List;

/**
 * 定制服务里"我的服务"宫格. 移入的新项先隐藏(setVisible(false)), 动画结束再显示;
 * 移出的项先记下位置(setRemove), 动画结束再删除(remove). DragGrid 长按拖动时换位(exchange).
 */
public class DragAdapter extends BaseAdapter {
	private final Context mContext;
	/**
	 * This is the same object given to the constructor, so the caller sees every change.
	 */
	public List<SubSystem> channelList;
	private boolean isVisible = true;
	/**
	 * -1 means no item is marked.
	 */
	private int removePosition = -1;
	/**
	 * Set by every change of content or order and never cleared here.
	 */
	private boolean isListChanged = false;
	private final DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showStubImage(R.drawable.act_sub_ico_default)
			.showImageForEmptyUri(R.drawable.act_sub_ico_default)
			.showImageOnFail(R.drawable.act_sub_ico_default)
			.cacheInMemory(true).cacheOnDisc(true).build();

	public DragAdapter(Context context, List<SubSystem> channelList) {
		mContext = context;
		this.channelList = channelList;
	}

	@Override
	public int getCount() {
		return channelList.size();
	}

	@Override
	public SubSystem getItem(int position) {
		return channelList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.subscribe_item, parent, false);
		}
		ImageView icon = BaseViewHolder.get(convertView, R.id.subscribe_item_icon);
		TextView name = BaseViewHolder.get(convertView, R.id.subscribe_item_text);
		SubSystem item = channelList.get(position);
		name.setText(item.getAa0202());
		ImageLoader.getInstance().displayImage(item.getAa0208(), icon, options);
		// Reads as (!isVisible && last) || marked, so a cell is hidden when it is the newly added
		// last item or the item marked for removal.
		boolean hidden = !isVisible && position == channelList.size() - 1 || position == removePosition;
		convertView.setVisibility(hidden ? View.INVISIBLE : View.VISIBLE);
		return convertView;
	}

	/** 加到最后 */
	public void addItem(SubSystem channel) {
		channelList.add(channel);
		isListChanged = true;
		// Redraws so the new item appears, hidden if setVisible(false) was called first.
		notifyDataSetChanged();
	}

	/** 标记将要移出的项 */
	public void setRemove(int position) {
		removePosition = position;
		notifyDataSetChanged();
	}

	/** 移出 setRemove 标记的项 */
	public void remove() {
		// An out-of-range or unset mark removes nothing but is still cleared.
		if (removePosition >= 0 && removePosition < channelList.size()) {
			channelList.remove(removePosition);
			isListChanged = true;
		}
		removePosition = -1;
		notifyDataSetChanged();
	}

	/** 把 from 处的项移到 to 处 */
	public void exchange(int from, int to) {
		// Removes and then inserts: moving from 1 to 3 in [A,B,C,D,E] gives [A,C,D,B,E].
		channelList.add(to, channelList.remove(from));
		isListChanged = true;
		notifyDataSetChanged();
	}

	/** false 时最后一项隐藏 */
	public void setVisible(boolean visible) {
		// Does not redraw; the next getView applies the change.
		isVisible = visible;
	}

	public boolean isListChanged() {
		return isListChanged;
	}
}
