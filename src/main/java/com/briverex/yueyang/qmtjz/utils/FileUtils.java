/*
 * Creates files and directories under the external storage root and copies streams into them. Each
 * method joins SDPATH with the name it is given, so names are relative to that root.
 */
package com.briverex.yueyang.qmtjz.utils;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {
	private String SDPATH = null;
	public FileUtils() {
		// The trailing "/" lets callers pass bare relative names, e.g. "a/b.jpg".
		SDPATH = Environment.getExternalStorageDirectory() + "/";
	}
	public String getSDPATH() { 
		return SDPATH; 
	}
	//在SD卡上创建文件
	public File createFile(String fileName) throws IOException {
		File file = new File(SDPATH + fileName);
		file.createNewFile();
		return file;
	}
	//在SD卡上创建目录
	public File createDir(String fileName) throws IOException {
		File dir = new File(SDPATH + fileName);
		dir.mkdir();
		return dir;
	}
	//判断SD卡上的文件夹或文件是否存在
	public boolean isExist(String fileName) {
		File file = new File(SDPATH + fileName);
		return file.exists();
	}

	//将一个InputStream里面的数据写入到SD卡中
	public File writeToSDPATHFromInput(String path, String fileName, InputStream input) {
		File file = null;
		OutputStream output = null;
		try {
			
			createDir(path);
			file = createFile(path + fileName);

			output = new FileOutputStream(file);
			byte[] buffer = new byte[1024];
			int temp = 0;
			while ((temp = input.read(buffer)) != -1) {
				output.write(buffer, 0, temp);
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (file != null)
				file.delete();
			file = null;
		} finally {
			try {
				if (output != null)
					output.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return file;
	}
}
