/*
 * Keeps all of DragAdapter's behaviour under its own type, adding, marking and removing items the
 * same way.
 */
package com.briverex.yueyang.ui.adapter;

import android.content.Context;

import com.briverex.yueyang.entry.SubSystem;

import java.util.ArrayList;

/**
 * 定制服务里"其他服务"宫格: 与"我的服务"同样移入移出, 但不拖动.
 */
public class OtherAdapter extends DragAdapter {

	public OtherAdapter(Context context, ArrayList<SubSystem> channelList) {
		super(context, channelList);
	}
}
