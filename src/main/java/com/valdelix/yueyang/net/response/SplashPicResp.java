package com.valdelix.yueyang.net.response;

import java.util.List;

public class SplashPicResp {
    public List<DataBean> data;

    public static class DataBean {
        public String img_path;
        /** Seconds the picture stays. */
        public float show_time;
        /** Page opened by a tap, may be empty. */
        public String path;
    }
}
