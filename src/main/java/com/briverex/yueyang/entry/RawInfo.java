/*
 * Pairs a file name with an int resource value, both set and read through plain accessors; an
 * unset resource reads as 0.
 */
package com.briverex.yueyang.entry;

public class RawInfo {

	/** 文件名 */
	private String fileName;
	/** 资源 */
	private int resoure;

	public String getFileName() {
		return fileName;
	}
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
	public int getResoure() {
		return resoure;
	}
	public void setResoure(int resoure) {
		this.resoure = resoure;
	}


}
