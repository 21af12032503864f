/*
 * System settings answer; only share_tips is read from data.
 */
package com.valdelix.yueyang.net.response;

public class SystemConfigResp {
    public DataBean data;

    public static class DataBean {
        public String share_tips;
    }
}
