/*
 * Stand-in for Baidu location's LocationClientOption (not served by any registry): the request
 * settings; only the scan span changes what the stand-in client does.
 */
package com.baidu.location;

public class LocationClientOption {
    boolean openGps;
    String addrType;
    String coorType;
    int scanSpan;

    public void setOpenGps(boolean open) {
        openGps = open;
    }

    public void setAddrType(String type) {
        addrType = type;
    }

    public void setCoorType(String type) {
        coorType = type;
    }

    public void setScanSpan(int millis) {
        scanSpan = millis;
    }
}
