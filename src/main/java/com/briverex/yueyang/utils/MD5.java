/*
 * Wraps FileUtil's Kotlin companion toMd5 so Java callers can use md5(text).
 */
package com.briverex.yueyang.utils;

import com.valdelix.yueyang.util.FileUtil;

public class MD5 {
	/** 字符串(UTF-8)的MD5, 32位小写十六进制. */
	public static String md5(String text) {
		return FileUtil.Companion.toMd5(text);
	}
}
