/*
 * Fetches one location fix and hands it to a callback. locate checks both location permissions,
 * unregisters any earlier request's listener and stores a new listener in a static field.
 * requestLocation then picks the network provider, or GPS if only that is enabled, and registers
 * the listener with the LocationManager. The listener unregisters itself on its first fix and
 * passes the Location on, while failures before registration report null. If no fix ever arrives,
 * the callback is not called.
 */
package com.torderix.sdk.support;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.content.PermissionChecker;

import java.util.List;

public class LocationHelper {

    /**
     * Shared by all instances and holding only the newest request, so a new locate replaces and
     * unregisters the previous listener.
     */
    private static LocationUpdateListener locationListener;

    private static LocationHelper instance;

    /**
     * Created on first call and reused afterwards.
     */
    public static LocationHelper getInstance() {
        if (instance == null)
            instance = new LocationHelper();
        return instance;
    }

    //获取最优位置数据提供者
    private String getBestProvider(LocationManager locationManager) {
        String provider = null;

        // 获取所有可用位置提供器
        List<String> providers = locationManager.getProviders(true);
        // Only enabled providers are listed; network wins over GPS, and null is returned when
        // neither is enabled.
        if (providers.contains(LocationManager.NETWORK_PROVIDER)) {
            provider = LocationManager.NETWORK_PROVIDER;

        } else if (providers.contains(LocationManager.GPS_PROVIDER)) { // 其次选择：GPS定位
            provider = LocationManager.GPS_PROVIDER;
        }


        return provider;
    }

    /**
     * 请求定位，通过LocationManager的requestLocationUpdates方法请求系统定位
     */
    private void requestLocation(final Context context, final LocationCallback callback) {
        LocationManager locationManager = (LocationManager) context.getSystemService(context.LOCATION_SERVICE);
        if (locationManager == null) {
            callback.locationCallBack(null);
            return;
        }
        String provider = getBestProvider(locationManager);
        // 获取定位位置提供器
        if (TextUtils.isEmpty(provider)) {
            callback.locationCallBack(null);
            return;
        }
        if (!isLocationPermitted(context)) {
            callback.locationCallBack(null);
            return;
        }
        // 请求位置更新
        locationListener.locationManager = locationManager;
        // Asks for updates at least 2000 ms and 100 m apart. This overload delivers them through
        // the calling thread's Looper, so that thread must have one.
        locationManager.requestLocationUpdates(provider, 2000, 100, locationListener);
    }

    /**
     * 定位接口，需要SDK调用方处理位置权限；没有权限或无法定位时回调null
     */
    public void locate(final Context context, final LocationCallback callback) {
        if (callback == null) {
            return;
        }
        if (isLocationPermitted(context)) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Unregistering first means a superseded request never reaches its callback.
                    if (locationListener != null && locationListener.locationManager != null) {
                        locationListener.locationManager.removeUpdates(locationListener);
                    }
                    locationListener = null;
                    locationListener = new LocationUpdateListener(callback);
                    requestLocation(context, callback);
                }
            }).run();
        } else {
            callback.locationCallBack(null);
        }
    }


    /**
     * 判断是否已获取精确定位和粗略定位权限
     */
    @SuppressLint("WrongConstant")
    public boolean isLocationPermitted(Context context) {
        // On M and later the Context method is used; older versions go through PermissionChecker.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return !(context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                    || context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED);
        }
        return !(PermissionChecker.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PermissionChecker.PERMISSION_GRANTED
                || PermissionChecker.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PermissionChecker.PERMISSION_GRANTED);
    }


    /**
     * Bound to one callback; requestLocation sets locationManager before registering it.
     */
    class LocationUpdateListener implements LocationListener {
        LocationCallback callback;
        LocationManager locationManager;

        LocationUpdateListener(LocationCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onLocationChanged(Location location) {
            SdkLog.logDebug("requestLocationUpdates-->定位成功");
            if (locationManager != null) {
                // Unregistering before the callback ends the request after its first fix.
                locationManager.removeUpdates(this);
            }

            if (callback != null) {
                callback.locationCallBack(location);
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    }

    public interface LocationCallback {
        void locationCallBack(Location location);//null则表示定位失败或者没有权限
    }
}
