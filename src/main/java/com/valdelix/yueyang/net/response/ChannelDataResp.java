/*
 * Channel answer: the envelope's data holds two lists, my_channels and recommended_channels, each
 * entry with an id and a name.
 */
package com.valdelix.yueyang.net.response;

import java.util.List;

public class ChannelDataResp {
    public DataBean data;

    public static class DataBean {
        public List<MyChannelsBean> my_channels;
        public List<RecommendedChannelsBean> recommended_channels;

        public static class MyChannelsBean {
            public int id;
            public String name;
            /** 1: fixed at the head, 2: chosen by the user */
            public int channel_type;
        }

        public static class RecommendedChannelsBean {
            public int id;
            public String name;
            /**
             * An Integer, so it stays null when the answer leaves it out, unlike the int in
             * MyChannelsBean, which becomes 0.
             */
            public Integer channel_type;
        }
    }
}
