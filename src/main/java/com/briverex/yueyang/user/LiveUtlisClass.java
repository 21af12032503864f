/*
 * Holds one home-page live entry as plain strings: type code, default image, jump link, the on-air
 * flag and ad0107. Each field has its own getter and setter. Nothing here checks or converts the
 * values, so a field that is never set stays null.
 */
package com.briverex.yueyang.user;

/**
 * 首页直播是否在播数据
 * 
 */
public class LiveUtlisClass {

	//直播类型编号
	private String woHuoLiveTypeCode;
	//默认显示的图片
	private String ad0101;
	//跳转的链接地址
	private String ad0106;
	//是否在播
	private String ismessage;
	
	private String ad0107;
	
	
	
	public void setAd0107(String ad0107) {
		this.ad0107 = ad0107;
	}

	public String getAd0107() {
		return ad0107;
	}

	/**
	 * The no-argument constructor leaves every field null until its setter is called.
	 */
	public LiveUtlisClass() {
		
	}

	public String getIsmessage() {
		return ismessage;
	}

	public void setIsmessage(String ismessage) {
		this.ismessage = ismessage;
	}

	public String getAd0101() {
		return ad0101;
	}

	public void setAd0101(String ad0101) {
		this.ad0101 = ad0101;
	}

	public String getAd0106() {
		return ad0106;
	}

	public void setAd0106(String ad0106) {
		this.ad0106 = ad0106;
	}

	public String getWoHuoLiveTypeCode() {
		return woHuoLiveTypeCode;
	}

	public void setWoHuoLiveTypeCode(String woHuoLiveTypeCode) {
		this.woHuoLiveTypeCode = woHuoLiveTypeCode;
	}
}
