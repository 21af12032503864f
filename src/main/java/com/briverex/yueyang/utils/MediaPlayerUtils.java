/*
 * Builds a new list pairing each bundled raw sound's resource ID with its name, matched by index.
 */
package com.briverex.yueyang.utils;

import com.briverex.yueyang.R;
import com.briverex.yueyang.entry.RawInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用自带的提醒铃声(res/raw).
 */
public class MediaPlayerUtils {
	private static final int[] SOUNDS = { R.raw.alarm1, R.raw.alarm2, R.raw.alarm3, R.raw.alarm4 };
	/**
	 * Must stay the same length and order as SOUNDS; the loop indexes both by SOUNDS.length.
	 */
	private static final String[] NAMES = { "alarm1", "alarm2", "alarm3", "alarm4" };

	/** 铃声列表: 文件名(服务端保存的设置值)与资源ID. */
	public static List<RawInfo> getMediaResoureList() {
		List<RawInfo> list = new ArrayList<RawInfo>();
		for (int i = 0; i < SOUNDS.length; i++) {
			RawInfo info = new RawInfo();
			info.setFileName(NAMES[i]);
			info.setResoure(SOUNDS[i]);
			list.add(info);
		}
		return list;
	}
}
