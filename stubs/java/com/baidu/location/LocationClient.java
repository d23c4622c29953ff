// Stand-in for the Baidu location client: the device fix comes from the system property
// stub.location ("lat,lng[,address,city]"); without it no fix is delivered.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private LocationClientOption option = new LocationClientOption();
    private boolean started;
    private final Runnable scan = new Runnable() {
        @Override
        public void run() {
            String fix = System.getProperty("stub.location");
            if (fix != null && fix.length() > 0) {
                String[] p = fix.split(",");
                // The radius is never set, so getRadius gives 0, unlike the Baidu SDK, which
                // reports the fix's accuracy.
                BDLocation l = new BDLocation();
                l.latitude = Double.parseDouble(p[0].trim());
                l.longitude = Double.parseDouble(p[1].trim());
                if (option.isNeedAddress && p.length > 3) {
                    l.addrStr = p[2];
                    l.city = p[3];
                }
                for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
                    listener.onReceiveLocation(l);
                }
            }
            if (started && option.scanSpan >= 1000) {
                handler.postDelayed(this, option.scanSpan);
            }
        }
    };

    public LocationClient(Context context) {}

    public void setLocOption(LocationClientOption option) { this.option = option; }

    public void registerLocationListener(BDLocationListener listener) { listeners.add(listener); }

    public void unRegisterLocationListener(BDLocationListener listener) { listeners.remove(listener); }

    public boolean isStarted() { return started; }

    public void start() {
        started = true;
        requestLocation();
    }

    public void requestLocation() {
        if (!started) return;
        handler.removeCallbacks(scan);
        handler.post(scan);
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(scan);
    }
}
