package com.valdelix.yueyang.net.response;

public class AppReviewResp {
    public DataBean data;

    public static class DataBean {
        /** 1: the store is reviewing this version */
        public int app_is_check;
    }
}
