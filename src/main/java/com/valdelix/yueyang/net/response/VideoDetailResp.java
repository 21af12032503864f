/*
 * Short-video list answer. Each row of list_rows carries infoid, section_id, a title and is_like.
 * Its info holds the thumbnail, the comment and like counts, a name under ronghehao and the video
 * address. isPreload is not part of the answer and is set on the phone.
 */
package com.valdelix.yueyang.net.response;

import java.util.List;

public class VideoDetailResp {
    public DataBean data;

    public static class DataBean {
        public List<ListRowsBean> list_rows;

        public static class ListRowsBean {
            public int infoid;
            public int section_id;
            public String title;
            /** 1: liked by this user */
            public int is_like;
            public InfoBean info;
            /** Local only: the video has been handed to the preloader. */
            public boolean isPreload;

            public static class InfoBean {
                public String thumb;
                public int comment_num;
                public int like_num;
                public RonghehaoBean ronghehao;
                public VideoBean video;

                public static class RonghehaoBean {
                    public String name;
                }

                public static class VideoBean {
                    /**
                     * The address of the video itself.
                     */
                    public String video;
                }
            }
        }
    }
}
