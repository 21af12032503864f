/*
 * Update check answer: the version, its download url, a subject text and the forced flag.
 */
package com.valdelix.yueyang.net.response;

public class UpdateBean {
    public DataBean data;

    public static class DataBean {
        public String version;
        public String url;
        /** 1: the update can't be declined */
        public int is_forced;
        public String subject;
    }
}
