/*
 * Keeps at most one static MediaPlayer; stop releases it even if stopping throws, then clears the
 * field.
 */
package com.briverex.yueyang.utils;

import android.media.MediaPlayer;

/**
 * 推送提醒音效: 同一时间只有一个在播放.
 */
public class EffectPlayer {
	private static MediaPlayer player;

	/** 停止并释放正在播放的提醒音. */
	public static synchronized void stop() {
		if (player != null) {
			try {
				player.stop();
			} finally {
				player.release();
				player = null;
			}
		}
	}
}
