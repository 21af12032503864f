/*
 * Serializable description of one subscription entry. HomeOnClickEvent.startSubInfo reads it to
 * choose which screen to open or which broadcast to send.
 */
package com.briverex.yueyang.main.utils;

import java.io.Serializable;

public class SubInfoTemp implements Serializable{
	private static final long serialVersionUID = 1L;

	private String aa0201;//订阅之父栏目编码
	private String aa0202;//订阅名称
	private String aa0216;//订阅id
	private String news_defflag;
	
	/**
	 * Parsed as an integer: 1 opens lists or the news tab, 2 TV or radio, and 3 the web_link page.
	 * An empty value makes the click do nothing.
	 */
	private String btn_type;
	
	private String web_link;
	
	public String getAa0201() {
		return aa0201;
	}
	public void setAa0201(String aa0201) {
		this.aa0201 = aa0201;
	}
	public String getAa0202() {
		return aa0202;
	}
	public void setAa0202(String aa0202) {
		this.aa0202 = aa0202;
	}
	public String getAa0216() {
		return aa0216;
	}
	public void setAa0216(String aa0216) {
		this.aa0216 = aa0216;
	}
	
	public String getNews_defflag() {
		return news_defflag;
	}
	public void setNews_defflag(String news_defflag) {
		this.news_defflag = news_defflag;
	}
	
	public String getBtn_type() {
		return btn_type;
	}
	public void setBtn_type(String btn_type) {
		this.btn_type = btn_type;
	}
	public String getWeb_link() {
		return web_link;
	}
	public void setWeb_link(String web_link) {
		this.web_link = web_link;
	}
	
	
}
