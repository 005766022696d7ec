// Stand-in for the Baidu location SDK: no location device; start() reports one fix taken from a setting.
package com.baidu.location;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

// The fix comes from SharedPreferences "stand_in_location", keys "latitude" and "longitude"
// (decimal degrees as strings), else 39.9042, 116.4074; it is posted once per start() to the main thread.
public class LocationClient {
    private final Context context;
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private boolean started;

    public LocationClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void setLocOption(LocationClientOption option) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public boolean isStarted() {
        return started;
    }

    public void start() {
        started = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if (!started) {
                    return;
                }
                SharedPreferences sp = context.getSharedPreferences("stand_in_location", Context.MODE_PRIVATE);
                BDLocation location = new BDLocation(parse(sp.getString("latitude", null), 39.9042),
                        parse(sp.getString("longitude", null), 116.4074));
                for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners)) {
                    l.onReceiveLocation(location);
                }
            }
        });
    }

    public void stop() {
        started = false;
    }

    private static double parse(String value, double fallback) {
        try {
            return value == null ? fallback : Double.parseDouble(value.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
