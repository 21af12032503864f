/*
 * Serializable record for one main-page image or news card. It holds image and news ids, image URL
 * and type, news type, a comments count, web link, button type, a subject flag, code-named fields,
 * and a list of maps for nested rows. Its fields are those of News minus ab0302 and share_link.
 * Unlike News, ab0117 starts null here, as every field does. Values pass through plain accessors
 * with no checks.
 */
package com.briverex.yueyang.entry;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class MainImgItem implements Serializable {

    /**
     * Explicit version id. Changing it makes previously serialized instances fail to deserialize.
     */
    private static final long serialVersionUID = 1L;
    private String imgid;
    private String imgurl;
    private String imgtype;
    private String newsid;
    private String newstype;
    private String ab0102;
    private String ab0117;
    /**
     * Stored as a string, so callers that need a number must parse it and handle null or
     * non-numeric text.
     */
    private String commentscount;// 留言数
    private String ad0101;
    private String ad0106;
    private String web_link;
    private String btn_type;
    private String subject_sign;
    /**
     * Package-private, so classes in this package can reach it directly. It is stored by
     * reference, and every map and value in it must be serializable for this object to serialize.
     */
    List<Map<String, Object>> list;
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

    public void setList(List<Map<String, Object>> list) {
        this.list = list;
    }

    public List<Map<String, Object>> getList() {
        return list;
    }

    @Override
    public String toString() {
        return "root:[{imgid=" + imgid + ",imgurl=" + imgurl + ",imgtype="
                + imgtype + ",newsid=" + newsid + ",newstype=" + newstype
                + ",ab0102=" + ab0102 + ",commentscount=" + commentscount
                + "}]";
    }

    public String getImgid() {
        return imgid;
    }

    public void setImgid(String imgid) {
        this.imgid = imgid;
    }

    public String getImgurl() {
        return imgurl;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

    public String getImgtype() {
        return imgtype;
    }

    public void setImgtype(String imgtype) {
        this.imgtype = imgtype;
    }

    public String getNewsid() {
        return newsid;
    }

    public void setNewsid(String newsid) {
        this.newsid = newsid;
    }

    public String getNewstype() {
        return newstype;
    }

    public void setNewstype(String newstype) {
        this.newstype = newstype;
    }

    public String getAb0102() {
        return ab0102;
    }

    public void setAb0102(String ab0102) {
        this.ab0102 = ab0102;
    }

    public String getCommentscount() {
        return commentscount;
    }

    public void setCommentscount(String commentscount) {
        this.commentscount = commentscount;
    }

    /**
     * Static accessor that returns the class-wide serialVersionUID constant, 1L.
     */
    public static long getSerialversionuid() {
        return serialVersionUID;
    }

}
