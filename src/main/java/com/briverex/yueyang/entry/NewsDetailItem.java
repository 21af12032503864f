/*
 * Serializable record for the detail view of one news item: title, image and video URLs, play
 * time, date, writer, source, contents, share link, a favorites flag and one code-named field.
 * Every value is a string passed through plain setters and getters with no parsing, so play time
 * and date keep whatever format the caller supplied. All fields start null until they are set.
 */
package com.briverex.yueyang.entry;

import java.io.Serializable;

public class NewsDetailItem implements Serializable{

	private String sTitle, sImgUrl, sVideoUrl, sPlayTime;
	private String sDate, sWrite, sSource, sContents, sShareLink,isfavorites;
    private String ab0117;
    /**
     * Explicit version id. Changing it makes previously serialized instances fail to deserialize.
     */
    private static final long serialVersionUID = -4720455348927560383L;
	
	public void setTitle(String title) {
		sTitle = title;
	}
	
	public void setImgUrl(String url) {
		sImgUrl = url;
	}
	
	public void setVideoUrl(String url) {
		sVideoUrl = url;
	}
	
	public void setPlayTime(String time) {
		sPlayTime = time;
	}
	
	public void setDate(String date) {
		sDate = date;
	}
	
	public void setWrite(String write) {
		sWrite = write;
	}
	
	public void setSource(String source) {
		sSource = source;
	}
	
	public void setContents(String contents) {
		sContents = contents;
	}

	public void setShareLink(String link) {
		sShareLink = link;
	}
	
	public void setIsfavorites(String favorites) {
		isfavorites = favorites;
	}

    public void setAb0117(String ab0117) {
        this.ab0117 = ab0117;
    }

    public String getTitle() {
		return sTitle;
	}
	
	public String getImgUrl() {
		return sImgUrl;
	}
	
	public String getVideoUrl() {
		return sVideoUrl;
	}
	
	public String getPlayTime() {
		return sPlayTime;
	}
	
	public String getDate() {
		return sDate;
	}
	
	public String getWrite() {
		return sWrite;
	}
	
	public String getSource() {
		return sSource;
	}
	
	public String getContents() {
		return sContents;
	}
	
	public String getShareLink() {
		return sShareLink;
	}
	
	public String getIsfavorites() {
		return isfavorites;
	}

    public String getAb0117() {
        return ab0117;
    }

}
