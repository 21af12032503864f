/*
 * Holds one news or list entry as plain string properties that other code fills through setters
 * and reads back through getters; it has no logic of its own. Besides title, image, video, date,
 * content and share fields, it carries bus number, line, end and reservation, coded fields such as
 * aj0201 and ab0302, and a list of maps for nested rows. Each method touches only one field, so
 * setters can be called in any order, and any getter whose field was never set returns null. It
 * extends History, so it can be used wherever a History is expected.
 */
package com.briverex.yueyang.entry;

import java.util.List;
import java.util.Map;

/**
 * 存放新闻实体的类,方便数据之间的传递
 *
 */
public class NewsItem extends History {
	/**
	 * Written by setNewsType and read by getNewsType; the field name and the accessor names differ
	 * only in case.
	 */
	private String Newstype;
	private String Type;
	private String Id;
	private String Title;
	
	public String getBtn_type() {
		return btn_type;
	}
	public void setBtn_type(String btn_type) {
		this.btn_type = btn_type;
	}
	private String web_link;
	
	public String getWeb_link() {
		return web_link;
	}
	public void setWeb_link(String web_link) {
		this.web_link = web_link;
	}
	/**
	 * Package-private, unlike the other fields, so classes in this package can reach it directly;
	 * setList keeps the caller's list reference, so later changes to that list show through
	 * getList.
	 */
	List<Map<String,Object>> list;
	public void setList(List<Map<String, Object>> list) {
		this.list = list;
	}
	private String btn_type;
	public String getAd0101() {
		return ad0101;
	}
	public void setAd0101(String ad0101) {
		this.ad0101 = ad0101;
	}
	private String ad0101;
	public String getType() {
		return Type;
	}
	/**
	 * The click count is kept in sCount, declared at the bottom of the class; there is no field
	 * named clickCount.
	 */
	public String getClickCount() {
		return sCount;
	}
	public List<Map<String, Object>> getList() {
		return list;
	}

	/**
	 * Stores the string as given into sCount; getClickCount returns it unchanged, so any number
	 * parsing or formatting is up to the caller.
	 */
	public void setClickCount(String saCount) {
		this.sCount = saCount;
	}
	public void setType(String type) {
		this.Type = type;
	}

	public void setaj0201(String aj0201) {
		this.aj0201 = aj0201;
	}
	public void setaj0104(String aj0104) {
		this.aj0104 =  aj0104;
	}
	public void setaj0105(String aj0105) {
		this.aj0105 =  aj0105;
	}
	public void setId(String Id) {
		this.Id = Id;
	}

	public void setTitle(String Title) {
		this.Title = Title;
	}

	public void setImgUrl(String ImgUrl) {
		this.ImgUrl = ImgUrl;
	}

	private String ImgUrl;

	public void setContents(String contents) {
		this.contents = contents;
	}

	private String contents;

	public void setDate(String date) {
		this.date = date;
	}

	private String date;

	public void setVideoUrl(String VideoUrl) {
		this.VideoUrl = VideoUrl;
	}

	private String VideoUrl;
	public void setNewsType(String NewsType) {
		this.Newstype = NewsType;
	}
	public void setab0701(String ab0701) {
		this.ab0701 = ab0701;
	}
	/**
	 * The bus accessors use lower-case names such as setbusNum and getbusLine, so callers must
	 * match that spelling.
	 */
	public void setbusNum(String busNum) {
		this.busNum =  busNum;
	}
	public void setbusLine(String busLine) {
		this.busLine =  busLine;
	}
	public void setbusEnd(String busEnd) {
		this.busEnd =  busEnd;
	}
	public void setaj0301(String aj0301) {
		this.aj0301 =  aj0301;
	}
	public void settimes(String times) {
		this.times =  times;
	}
	public void setaj0202(String aj0202) {
		this.aj0202 = aj0202;
	}
	public void setFrom(String from) {
		this.from = from;
	}
	public void setShare(String share) {
		this.share = share;
	}
	public void setab0302(String ab0302) {
		this.ab0302 = ab0302;
	}
	private String ab0302;
	private String aj0105;
	private String aj0104;
	private String aj0202;
	private String times;
	private String aj0301;
	private String busNum;
	private String busLine;
	private String busEnd;
	private String ab0701;
	private String share;
	private String favorites;
	private String from;
	private String ad0106;
	private String subject_sign;
	public String getFrom() {
		return from;
	}
	public String getaj0201() {
		return aj0201;
	}

	private String aj0201;

	public String getId() {
		return Id;
	}

	public String getTitle() {
		return Title;
	}

	public String getImgUrl() {
		return ImgUrl;
	}

	public String getContents() {
		return contents;
	}
	public String getShare() {
		return share;
	}

	public String getDate() {
		return date;
	}

	public String getVideoUrl() {
		return VideoUrl;
	}
	public String getNewsType() {
		return this.Newstype;
	}
	public String getab0701() {
		return this.ab0701;
	}
	public String getbusNum() {
		return this.busNum;
	}
	public String getbusLine() {
		return this.busLine;
	}
	public String getbusEnd() {
		return this.busEnd;
	}
	public String getaj0301() {
		return this.aj0301;
	}
	public String gettimes() {
		return this.times;
	}
	public String getaj0202() {
		return this.aj0202;
	}
	public String getaj0105() {
		return this.aj0105;
	}
	public String getaj0104() {
		return this.aj0104;
	}
	public String getab0302() {
		return this.ab0302;
	}
	
	public String getBusreserve() {
		return busreserve;
	}
	public void setBusreserve(String busreserve) {
		this.busreserve = busreserve;
	}
	
	public String getFavorites() {
		return favorites;
	}
	public void setFavorites(String favorites) {
		this.favorites = favorites;
	}
	private String busreserve;
	
	public String getAd0106() {
		return ad0106;
	}
	public void setAd0106(String ad0106) {
		this.ad0106 = ad0106;
	}

	private String ab0117;

	public String getAb0117() {
		return ab0117;
	}
	public void setAb0117(String ab0117) {
		this.ab0117 = ab0117;
	}
	public String getSubject_sign() {
		return subject_sign;
	}
	public void setSubject_sign(String subject_sign) {
		this.subject_sign = subject_sign;
	}

    /**
     * Backing field for the click-count accessors; it is a string, so null means it was never set,
     * not a count of zero.
     */
    private String  sCount;
}
