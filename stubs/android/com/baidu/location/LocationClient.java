/*
 * Stand-in for Baidu location's LocationClient (not served by any registry).
 * There is no location service here. The fix comes from system properties:
 * baidu.location.latitude and baidu.location.longitude (both needed), and optionally
 * baidu.location.province, .city, .district and .addr; it is reported as a network fix.
 * Without them nothing is reported. After start() the fix is delivered on the main thread, then
 * again every scan span (1000 ms or more) until stop().
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final Runnable tick = new Runnable() {
        public void run() {
            if (!started) {
                return;
            }
            BDLocation fix = currentFix();
            if (fix != null) {
                for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners)) {
                    l.onReceiveLocation(fix);
                }
            }
            if (started && option.scanSpan >= 1000) {
                handler.postDelayed(this, option.scanSpan);
            }
        }
    };

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        if (!started) {
            started = true;
            handler.post(tick);
        }
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(tick);
    }

    private static BDLocation currentFix() {
        String lat = System.getProperty("baidu.location.latitude");
        String lng = System.getProperty("baidu.location.longitude");
        if (lat == null || lng == null) {
            return null;
        }
        try {
            return new BDLocation(Double.parseDouble(lat), Double.parseDouble(lng),
                    System.getProperty("baidu.location.province"), System.getProperty("baidu.location.city"),
                    System.getProperty("baidu.location.district"), System.getProperty("baidu.location.addr"));
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
