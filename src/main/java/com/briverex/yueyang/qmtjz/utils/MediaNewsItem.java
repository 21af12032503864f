/*
 * Serializable bean for one news record. SearchMediaNewsInfo fills every field except picUrl from
 * one map in the response's "root" list. It also replaces "<br>" in newscontent with newlines
 * before storing it. picInfo holds one MediaNewSubItem for each element of the record's "list"
 * array. Both types implement Serializable, and the parser stores picInfo in an ArrayList, so a
 * filled item can be serialized whole.
 */
package com.briverex.yueyang.qmtjz.utils;

import java.io.Serializable;
import java.util.List;

public class MediaNewsItem implements Serializable {
	private String ab0101;// 新闻ID;
	private String ab0102;// 新闻类型;
	private String aa0202;// aa0202拟稿人
	private String aa0207;// 发稿单位
	private String newscontent;// 新闻内容;
	private String ab0106;
	private String ab0106_desc;// 状态名;
	private String ab0109;// 上传时间
	/**
	 * Set only through setPicUrl; the search parser leaves it null.
	 */
	private String[] picUrl;

	public String[] getPicUrl() {
		return picUrl;
	}

	public void setPicUrl(String[] picUrl) {
		this.picUrl = picUrl;
	}

	public String getAb0101() {
		return ab0101;
	}

	public void setAb0101(String ab0101) {
		this.ab0101 = ab0101;
	}

	public String getAb0102() {
		return ab0102;
	}

	public void setAb0102(String ab0102) {
		this.ab0102 = ab0102;
	}

	public String getAa0202() {
		return aa0202;
	}

	public void setAa0202(String aa0202) {
		this.aa0202 = aa0202;
	}

	public String getAa0207() {
		return aa0207;
	}

	public void setAa0207(String aa0207) {
		this.aa0207 = aa0207;
	}

	public String getNewscontent() {
		return newscontent;
	}

	public void setNewscontent(String newscontent) {
		this.newscontent = newscontent;
	}

	public String getAb0106() {
		return ab0106;
	}

	public void setAb0106(String ab0106) {
		this.ab0106 = ab0106;
	}

	public String getAb0106_desc() {
		return ab0106_desc;
	}

	public void setAb0106_desc(String ab0106_desc) {
		this.ab0106_desc = ab0106_desc;
	}

	public String getAb0109() {
		return ab0109;
	}

	public void setAb0109(String ab0109) {
		this.ab0109 = ab0109;
	}

	public List<MediaNewSubItem> getPicInfo() {
		return picInfo;
	}

	public void setPicInfo(List<MediaNewSubItem> picInfo) {
		this.picInfo = picInfo;
	}

	/**
	 * Holds one entry for each element of the record's "list" array, in response order.
	 */
	private List<MediaNewSubItem> picInfo;

}
