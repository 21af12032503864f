package com.valdelix.yueyang.net.response;

public class ThemeColorResp {
    public DataBean data;

    public static class DataBean {
        /** "red" or "gray" */
        public String app_theme;
        /** Toolbar background picture, may be empty. */
        public String app_images;
    }
}
