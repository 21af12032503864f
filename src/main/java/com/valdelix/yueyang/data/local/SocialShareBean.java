/*
 * Mutable holder of five strings with plain getters and setters. Each value is null until set and
 * is stored as given, without checks. The title bar and sharing code reads it, so a field left
 * unset stays null for them.
 */
package com.valdelix.yueyang.data.local;

/**
 * What a web page hands over for its title bar and for sharing.
 */
public class SocialShareBean {
    private String url;
    private String title;
    /**
     * Kept separately from title; nothing here copies one into the other.
     */
    private String pageTitle;
    private String thumbUrl;
    private String shareObjectDesc;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPageTitle() {
        return pageTitle;
    }

    public void setPageTitle(String pageTitle) {
        this.pageTitle = pageTitle;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public String getShareObjectDesc() {
        return shareObjectDesc;
    }

    public void setShareObjectDesc(String shareObjectDesc) {
        this.shareObjectDesc = shareObjectDesc;
    }
}
