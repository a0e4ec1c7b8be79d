/*
 * Fetches one device location and hands it to a callback. getLocation checks permission,
 * unregisters any listener still pending from an earlier request, wraps the new callback in a
 * listener kept in a static field, and beginLocatioon picks a provider and registers that
 * listener. The listener unregisters itself on its first update and passes the Location on. Each
 * failure path, whether missing permission, no LocationManager or no enabled provider, calls back
 * with null instead. Because the listener field is shared, a new request cancels a pending one and
 * the earlier callback is never called.
 */
package com.torderix.metro.base.webview.common;

import android.Manifest;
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

public class LocationUtil {
    public interface LocationCallBack {
        void locationCallBack(Location mLocation);
    }

    private static LocationUtil mInstance;
    /**
     * The single pending listener that beginLocatioon registers; each getLocation call replaces
     * it.
     */
    private static SDKLocationLintener mLocationListener;

    public static LocationUtil getInstance() {
        if (mInstance == null) {
            mInstance = new LocationUtil();
        }
        return mInstance;
    }

    /**
     * A null callback makes this call do nothing at all; without permission the callback receives
     * null at once.
     */
    public void getLocation(final Context context, final LocationCallBack locationCallBack) {
        if (locationCallBack != null) {
            if (checkSelfLocationPermission(context)) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        LocationManager oldManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
                        if (oldManager != null && mLocationListener != null) {
                            oldManager.removeUpdates(mLocationListener);
                        }
                        mLocationListener = null;
                        // The previous listener is removed from the LocationManager before the
                        // static reference is replaced.
                        mLocationListener = new LocationUtil.SDKLocationLintener(locationCallBack);
                        beginLocatioon(context, locationCallBack);
                    }
                }).run();
            } else {
                locationCallBack.locationCallBack(null);
            }

        }

    }

    private void beginLocatioon(Context context, LocationCallBack locationCallBack) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Each failure branch below reports null so the caller is not left waiting.
        if (manager == null) {
            locationCallBack.locationCallBack(null);
        } else {
            String locationProvider = judgeProvider(manager);
            if (!TextUtils.isEmpty(locationProvider)) {
                // Permission is checked again right before registering; a failure here still
                // reports null.
                if (checkSelfLocationPermission(context)) {
                    // Updates arrive at most every 2000 ms and after at least 100 m of movement.
                    // The listener removes itself after delivering the first update.
                    mLocationListener.manager = manager;
                    manager.requestLocationUpdates(locationProvider, 2000,
                            100, mLocationListener);
                } else {
                    locationCallBack.locationCallBack(null);
                }

            } else {
                locationCallBack.locationCallBack(null);
            }
        }
    }

    /**
     * Only enabled providers count, and network is preferred over GPS; e.g. enabled [gps, passive]
     * gives gps, while [passive] alone gives null, which beginLocatioon turns into a null
     * callback.
     */
    private String judgeProvider(LocationManager locationManager) {
        List<String> prodiverlist = locationManager.getProviders(true);
        if (prodiverlist.contains(LocationManager.NETWORK_PROVIDER)) {
            return LocationManager.NETWORK_PROVIDER;
        } else if (prodiverlist.contains(LocationManager.GPS_PROVIDER)) {
            return LocationManager.GPS_PROVIDER;
        }
        return null;
    }

    /**
     * Non-static inner listener holding the callback and, once beginLocatioon sets it, the manager
     * it was registered with.
     */
    class SDKLocationLintener implements LocationListener {

        LocationCallBack callBack;
        /**
         * Must be set before registration; while it is null, onLocationChanged cannot unregister
         * and updates keep arriving.
         */
        LocationManager manager;

        SDKLocationLintener(LocationCallBack callBack) {
            this.callBack = callBack;
        }

        @Override
        public void onLocationChanged(Location location) {
            if (manager != null) {
                manager.removeUpdates(this);
            }
            if (null != callBack) {
                callBack.locationCallBack(location);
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

    /**
     * Returns true only when both fine and coarse location are granted; from Android M onward it
     * asks the Context, below that PermissionChecker, and either check failing makes the result
     * false.
     */
    public boolean checkSelfLocationPermission(Context context) {
        boolean hasPermission = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            hasPermission = true;

            int result = 0;
            result = context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION);
            if (result != PackageManager.PERMISSION_GRANTED) {
                hasPermission = false;
            }

            result = context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION);
            if (result != PackageManager.PERMISSION_GRANTED) {
                hasPermission = false;
            }

        } else {
            int result = 0;
            result = PermissionChecker.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION);
            if (result != PermissionChecker.PERMISSION_GRANTED) {
                hasPermission = false;
            }
            result = PermissionChecker.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION);
            if (result != PermissionChecker.PERMISSION_GRANTED) {
                hasPermission = false;
            }
        }

        return hasPermission;
    }
}
