/*
 * Stand-in for Umeng share's SHARE_MEDIA (not served by any registry): the platforms the code names,
 * each with the label the share board shows.
 */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    QQ("QQ"),
    QZONE("QQ空间"),
    WEIXIN("微信"),
    WEIXIN_CIRCLE("微信朋友圈"),
    SINA("新浪微博"),
    SMS("短信");

    private final String label;

    SHARE_MEDIA(String label) {
        this.label = label;
    }

    public String toString() {
        return label;
    }
}
