/*
 * Stores each string as one UTF-8 file under cacheDir/ACache, named by the MD5 of its key, so any
 * key maps to a fixed-length file name. put overwrites and a null value removes the entry. IO
 * errors are printed and swallowed, and a failed read returns null. Every get builds a new
 * instance on the same directory.
 */
package com.briverex.yueyang.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;

/**
 * 文本缓存: 每个键一个文件, 存放在应用缓存目录的ACache文件夹下, 应用重启后仍在.
 */
public class ACache {
	private static final Charset UTF8 = Charset.forName("UTF-8");
	private final File dir;

	private ACache(File dir) {
		this.dir = dir;
		// mkdirs result ignored; an existing directory is fine.
		dir.mkdirs();
	}

	public static ACache get(Context context) {
		return new ACache(new File(context.getApplicationContext().getCacheDir(), "ACache"));
	}

	private File file(String key) {
		return new File(dir, MD5.md5(key));
	}

	public void put(String key, String value) {
		if (value == null) {
			remove(key);
			return;
		}
		// Recreated before each write because cache clearing such as
		// DataCleanManager.cleanApplicationData deletes this folder.
		dir.mkdirs();
		try (OutputStream out = new FileOutputStream(file(key))) {
			out.write(value.getBytes(UTF8));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/** 键不存在时返回null. */
	public String getAsString(String key) {
		File f = file(key);
		if (!f.exists()) {
			return null;
		}
		byte[] data = new byte[(int) f.length()];
		try (InputStream in = new FileInputStream(f)) {
			int off = 0;
			int n;
			// read may return fewer bytes than asked, so this loops until the array is full or
			// EOF; a file that shrank decodes only the bytes read.
			while (off < data.length && (n = in.read(data, off, data.length - off)) > 0) {
				off += n;
			}
			return new String(data, 0, off, UTF8);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	public void remove(String key) {
		file(key).delete();
	}
}
