package com.valdelix.yueyang.data.local;

/**
 * One entry of the share sheet: id 1 WeChat, 2 Moments, 3 Weibo, 4 complaint, 5 copy link.
 */
public class ShareItemBean {
    public final int id;
    public final String name;
    public final int resourceId;

    public ShareItemBean(int id, String name, int resourceId) {
        this.id = id;
        this.name = name;
        this.resourceId = resourceId;
    }
}
