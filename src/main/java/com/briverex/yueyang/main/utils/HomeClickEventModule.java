/*
 * Carries the data of one tapped home item to HomeOnClickEvent, which reads subInfo, subject_sign,
 * newstype and ad0106 to choose the screen to open. It is Serializable because HomeOnClickEvent
 * puts the whole object into an Intent extra named "newsItem". Its non-transient fields, including
 * list and subInfo, are written with it.
 */
package com.briverex.yueyang.main.utils;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class HomeClickEventModule implements Serializable{

	/**
	 * Kept fixed so that a serialized instance can be read back while the field layout stays
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;

	private String ad0101;
	private String newstype;//新闻类型
	private String newsid;
	/**
	 * For video items this is parsed with Integer.valueOf, and 1001, 1002 and 1003 each lead to a
	 * different screen.
	 */
	private String ad0106;
	/**
	 * The value "1001" sends a click to the topic branch of HomeOnClickEvent. Any other non-null
	 * value goes to the video or article branches.
	 */
	private String subject_sign;
	
	private String aa0216;
	private String ab0102;
	private String share;
	private String ab0117;
	private String imgUrl;
	private String content;
	
	private String web_link;
	
	private List<Map<String,Object>> list=null;
	/**
	 * When this is non-null, HomeOnClickEvent ignores the news fields and routes the click by this
	 * object's btn_type instead.
	 */
	private SubInfoTemp  subInfo=null;
	private String mPic;
	
	public SubInfoTemp getSubInfo() {
		return subInfo;
	}
	public void setSubInfo(SubInfoTemp subInfo) {
		this.subInfo = subInfo;
	}
	public String getAd0101() {
		return ad0101;
	}
	public void setAd0101(String ad0101) {
		this.ad0101 = ad0101;
	}
	public String getNewstype() {
		return newstype;
	}
	public void setNewstype(String newstype) {
		this.newstype = newstype;
	}
	public String getNewsid() {
		return newsid;
	}
	public void setNewsid(String newsid) {
		this.newsid = newsid;
	}
	public String getAd0106() {
		return ad0106;
	}
	public void setAd0106(String ad0106) {
		this.ad0106 = ad0106;
	}
	public String getSubject_sign() {
		return subject_sign;
	}
	public void setSubject_sign(String subject_sign) {
		this.subject_sign = subject_sign;
	}
	public String getWeb_link() {
		return web_link;
	}
	public void setWeb_link(String web_link) {
		this.web_link = web_link;
	}
	
	public List<Map<String, Object>> getList() {
		return list;
	}
	public void setList(List<Map<String, Object>> list) {
		this.list = list;
	}
	public String getAa0216() {
		return aa0216;
	}
	public void setAa0216(String aa0216) {
		this.aa0216 = aa0216;
	}
	public String getAb0102() {
		return ab0102;
	}
	public void setAb0102(String ab0102) {
		this.ab0102 = ab0102;
	}
	public String getShare() {
		return share;
	}
	public void setShare(String share) {
		this.share = share;
	}
	public String getAb0117() {
		return ab0117;
	}
	public void setAb0117(String ab0117) {
		this.ab0117 = ab0117;
	}
	public String getImgUrl() {
		return imgUrl;
	}
	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public void setmPic(String mPic){
		this.mPic=mPic;
		
	}
	public String getmPic(){
		return mPic;
	}
	

}
