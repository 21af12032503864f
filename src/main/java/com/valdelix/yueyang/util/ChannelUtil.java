package com.valdelix.yueyang.util;

import com.valdelix.yueyang.BuildConfig;

/**
 * The distribution channel this build was made for: its flavor, the same name MainApplication
 * hands to the analytics SDK.
 */
public class ChannelUtil {

    private static final ChannelUtil instance = new ChannelUtil();

    public static ChannelUtil getInstance() {
        return instance;
    }

    public String getChannelName() {
        return BuildConfig.FLAVOR;
    }
}
