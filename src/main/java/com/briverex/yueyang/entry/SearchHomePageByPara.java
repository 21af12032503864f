/*
 * Holds one paged block of the application-centre module: three coded strings plus lists of maps
 * for news, photos and apps. It is Serializable with a fixed serialVersionUID.
 */
package com.briverex.yueyang.entry;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * @desc 应用中心模块分页信息
 *
 */
public class SearchHomePageByPara implements Serializable{

    private static final long serialVersionUID = 1L;
    private String aa0201;
    private String aa0202;
    private String aa0208;
    /**
     * All three lists start as null, and their setters store the given list reference itself, so
     * later changes to that list show through the getters.
     */
    private List<Map<String, Object>> newsInfo = null;
    private List<Map<String, Object>> photo = null;
    private List<Map<String, Object>> appList = null;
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
    public List<Map<String, Object>> getNewsInfo() {
        return newsInfo;
    }
    public void setNewsInfo(List<Map<String, Object>> newsInfo) {
        this.newsInfo = newsInfo;
    }
    public List<Map<String, Object>> getPhoto() {
        return photo;
    }
    public void setPhoto(List<Map<String, Object>> photo) {
        this.photo = photo;
    }
    public List<Map<String, Object>> getAppList() {
        return appList;
    }
    public void setAppList(List<Map<String, Object>> appList) {
        this.appList = appList;
    }
    @Override
    public String toString() {
        // Prints newsInfo under the label newlist and photo under the label list, and leaves
        // appList out, so the output shows only those five values.
        return "root:[{aa0201="+aa0201+",aa0202="+aa0202+",aa0208="+aa0208+",newlist="+newsInfo+",list="+photo+"}]";
    }
   
}
