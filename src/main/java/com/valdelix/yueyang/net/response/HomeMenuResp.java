/*
 * Home menu answer: each entry of data.menus has a name, two icons (icon and icon_gray) and a
 * target.
 */
package com.valdelix.yueyang.net.response;

import java.util.List;

public class HomeMenuResp {
    public DataBean data;

    public static class DataBean {
        public List<MenusBean> menus;

        public static class MenusBean {
            public String name;
            public String icon;
            public String icon_gray;
            public String target;
        }
    }
}
