/*
 * Stand-in for Baidu map's NaviParaOption (not served by any registry): a route's two ends.
 */
package com.baidu.mapapi.navi;

import com.baidu.mapapi.model.LatLng;

public class NaviParaOption {
    LatLng start;
    LatLng end;

    public NaviParaOption startPoint(LatLng point) {
        start = point;
        return this;
    }

    public NaviParaOption endPoint(LatLng point) {
        end = point;
        return this;
    }
}
