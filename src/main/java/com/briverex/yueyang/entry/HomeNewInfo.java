/*
 * Serializable container for a home-page payload: several string fields with code names, a
 * news_defflag string, a list of News entries and a list of SubSystem entries. Values pass through
 * plain accessors with no checks, and all fields start null. The setters store the caller's lists
 * by reference, so changes the caller makes later show up here. For this object to serialize, both
 * lists and every element in them must be serializable.
 */
package com.briverex.yueyang.entry;

import java.io.Serializable;
import java.util.List;

public class HomeNewInfo implements Serializable {
    /**
     * Explicit version id. Changing it makes previously serialized instances fail to deserialize.
     */
    private static final long serialVersionUID = 1L;

    private String aa0201;
    private String aa0202;
    private String aa0208;
    private String aa0215;
    private String aa0216;
    private String news_defflag;

    private List<News> list;

    private List<SubSystem> subList;
    @Override
    public String toString() {
        return "root:[{aa0201=" + aa0201 + ",aa0202=" + aa0202
                + ",aa0208=" + aa0208 + ",list=" + list +
                ",subList=" + subList + ",aa0215=" + aa0215 +
                ",aa0216=" + aa0216 + "}]";
    }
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
    public String getAa0208() {
        return aa0208;
    }
    public void setAa0208(String aa0208) {
        this.aa0208 = aa0208;
    }
    public String getAa0215() {
        return aa0215;
    }

    public void setAa0215(String aa0215) {
        this.aa0215 = aa0215;
    }

    public List<News> getList() {
        return list;
    }
    public void setSubList(List<SubSystem> sublist) {
        this.subList = sublist;
    }
    public List<SubSystem> getSubList() {
        return subList;
    }
    public void setList(List<News> list) {
        this.list = list;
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
}
