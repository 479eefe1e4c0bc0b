// Plain stand-in for the AMap location SDK (a device): startLocation() hands ONE fix, read from the settings "amap.location.*" (System property or stand-ins.properties), to the listener on the main thread.
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import stubs.Settings;

/**
 * Needs no device: the context is ignored, and each fix comes from readFix, which calls
 * Settings.get again at every delivery, so changed settings show on the next start.
 */
public class AMapLocationClient {
    private static final String PREFIX = "amap.location.";

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private boolean started;

    private final Runnable deliver = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            // One fix per start, whatever the interval: the client stops itself afterwards.
            started = false;
            AMapLocationListener target = listener;
            if (target != null) {
                target.onLocationChanged(readFix(option.isNeedAddress()));
            }
        }
    };

    public AMapLocationClient(Context context) {
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        if (option != null) {
            this.option = option;
        }
    }

    public void startLocation() {
        if (started) {
            return;
        }
        started = true;
        mainHandler.post(deliver);
    }

    public void stopLocation() {
        started = false;
        mainHandler.removeCallbacks(deliver);
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    /**
     * Missing lat or lng gives errorCode 1 and no coordinates; a setting that is not a number
     * throws NumberFormatException out of the posted runnable instead of setting an error code.
     */
    static AMapLocation readFix(boolean withAddress) {
        AMapLocation fix = new AMapLocation("lbs");
        fix.setTime(System.currentTimeMillis());
        String lat = Settings.get(PREFIX + "lat");
        String lng = Settings.get(PREFIX + "lng");
        if (lat == null || lng == null) {
            fix.errorCode = 1;
            fix.errorInfo = "no location: settings " + PREFIX + "lat/" + PREFIX + "lng are missing";
            return fix;
        }
        fix.setLatitude(Double.parseDouble(lat.trim()));
        fix.setLongitude(Double.parseDouble(lng.trim()));
        fix.setAccuracy(Float.parseFloat(get("accuracy", "30")));
        fix.locationType = Integer.parseInt(get("locationType", "5"));
        fix.errorCode = Integer.parseInt(get("errorCode", "0"));
        fix.errorInfo = get("errorInfo", fix.errorCode == 0 ? "success" : "error " + fix.errorCode);
        if (withAddress) {
            fix.country = Settings.get(PREFIX + "country");
            fix.province = Settings.get(PREFIX + "province");
            fix.city = Settings.get(PREFIX + "city");
            fix.cityCode = Settings.get(PREFIX + "cityCode");
            fix.adCode = Settings.get(PREFIX + "adCode");
            fix.district = Settings.get(PREFIX + "district");
            fix.road = Settings.get(PREFIX + "street");
            fix.streetNum = Settings.get(PREFIX + "streetNum");
            fix.address = Settings.get(PREFIX + "address");
        }
        return fix;
    }

    private static String get(String key, String fallback) {
        String value = Settings.get(PREFIX + key);
        return value == null ? fallback : value.trim();
    }
}
