/*
 * Walks the internal and external cache directories recursively. One pass sums file lengths, the
 * other deletes everything below each directory but keeps the directories themselves. A null or
 * missing directory counts as 0 bytes and is skipped when deleting, as getExternalCacheDir can
 * return null.
 */
package com.briverex.yueyang.user.biz;

import android.content.Context;

import java.io.File;
import java.util.Locale;

/**
 * 缓存管理: 应用缓存目录(内部与外部)的大小与清除.
 */
public class DataCleanManager {

	/** 缓存总大小, 以M为单位保留一位小数, 如"1.5M". */
	public static String getTotalCacheSize(Context context) throws Exception {
		long size = getFolderSize(context.getCacheDir()) + getFolderSize(context.getExternalCacheDir());
		// Example: 1572864 bytes gives 1.5, shown as "1.5M"; Locale.US keeps a dot as the decimal
		// separator.
		return String.format(Locale.US, "%.1fM", size / 1024.0 / 1024.0);
	}

	/** 清除内部与外部缓存目录中的全部文件. */
	public static void cleanApplicationData(Context context) {
		deleteContents(context.getCacheDir());
		deleteContents(context.getExternalCacheDir());
	}

	private static long getFolderSize(File file) {
		if (file == null || !file.exists()) {
			return 0;
		}
		if (file.isFile()) {
			return file.length();
		}
		long size = 0;
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				size += getFolderSize(child);
			}
		}
		return size;
	}

	private static void deleteContents(File dir) {
		File[] children = dir == null ? null : dir.listFiles();
		if (children == null) {
			return;
		}
		for (File child : children) {
			// Contents go first because File.delete fails on a non-empty directory; failed deletes
			// are ignored.
			deleteContents(child);
			child.delete();
		}
	}
}
