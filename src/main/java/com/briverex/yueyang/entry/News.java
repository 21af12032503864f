/*
 * Serializable record for one news entry, the element type of HomeNewInfo's list. It holds image
 * and news ids, image URL and type, news type, a comments count, web link, button type, subject
 * flag, share link, code-named fields, and a list of maps for nested rows. All values pass through
 * plain accessors with no checks. Every field starts null except ab0117; share_link and list are
 * set to null explicitly, which matches the default.
 */
package com.briverex.yueyang.entry;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class News implements Serializable {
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
    /**
     * The only field with a non-null default, so getAb0117 returns "" until it is set. The same
     * field in MainImgItem starts null instead.
     */
    private String ab0117 = "";
    private String commentscount;// 留言数
    private String ad0101;
    private String ad0106;
    private String ab0302;
    private String web_link;
    private String btn_type;
    private String subject_sign;
    private String share_link = null;
    /**
     * setList keeps the caller's list rather than a copy. Every map and value in it must be
     * serializable for this entry to serialize.
     */
    private List<Map<String, Object>> list = null;

    public String getAb0117() {
		return ab0117;
	}

	public void setAb0117(String ab0117) {
		this.ab0117 = ab0117;
	}

	public String getShare_link() {
		return share_link;
	}

	public void setShare_link(String share_link) {
		this.share_link = share_link;
	}

	public String getSubject_sign() {
        return subject_sign;
    }

    public void setSubject_sign(String subject_sign) {
        this.subject_sign = subject_sign;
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

	public String getAb0302() {
        return ab0302;
    }

    public void setAb0302(String ab0302) {
        this.ab0302 = ab0302;
    }

    public List<Map<String, Object>> getList() {
        return list;
    }

    public void setList(List<Map<String, Object>> list) {
        this.list = list;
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

}
