/*
 * Stand-in for Baidu map's BaiduMapNavigation (not served by any registry).
 * There is no map app or navigation service here, so navigation always reports that it is not
 * supported.
 */
package com.baidu.mapapi.navi;

import android.content.Context;

public class BaiduMapNavigation {
    public static void openWebBaiduMapNavi(NaviParaOption option, Context context)
            throws BaiduMapAppNotSupportNaviException {
        throw new BaiduMapAppNotSupportNaviException("no map app is available for navigation");
    }
}
