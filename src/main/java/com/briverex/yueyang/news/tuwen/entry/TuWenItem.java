package com.briverex.yueyang.news.tuwen.entry;

/**
 * One post of a picture-text live feed (PicLiveNews root row): ctime "yyyy-MM-dd HH:mm", pics one
 * URL or several separated by commas.
 */
public class TuWenItem {
    private String picliveid;
    private String ctime;
    private String content;
    private String pics;

    public String getPicliveid() {
        return picliveid;
    }

    public void setPicliveid(String picliveid) {
        this.picliveid = picliveid;
    }

    public String getCtime() {
        return ctime;
    }

    public void setCtime(String ctime) {
        this.ctime = ctime;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getPics() {
        return pics;
    }

    public void setPics(String pics) {
        this.pics = pics;
    }
}
