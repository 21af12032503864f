package com.briverex.yueyang.ui.base;

import android.util.SparseArray;
import android.view.View;

/**
 * 列表项的子View缓存: 首次查找后存放在convertView的tag中.
 */
public class BaseViewHolder {
	@SuppressWarnings("unchecked")
	public static <T extends View> T get(View convertView, int id) {
		// The tag must be unset or this array; any other tag object makes this cast throw
		// ClassCastException.
		SparseArray<View> views = (SparseArray<View>) convertView.getTag();
		if (views == null) {
			views = new SparseArray<View>();
			convertView.setTag(views);
		}
		View child = views.get(id);
		if (child == null) {
			child = convertView.findViewById(id);
			views.put(id, child);
		}
		return (T) child;
	}
}
