/*
 * Stand-in for Baidu location's BDLocationListener (not served by any registry).
 */
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
