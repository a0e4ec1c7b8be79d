/*
 * Runs periodic AMap location updates and after each fix picks the nearby POI of type 150500 that
 * is quickest to walk to. A singleton holds the shared state, and initLocation must run before
 * startLocation because the fix handler uses the thread pool and POI search that initLocation
 * creates. Each successful fix starts a background task that resets the candidate state and runs
 * an asynchronous POI search within 50 km. The POI reply starts a chain of walking-route queries,
 * one candidate at a time, each reply advancing index and issuing the next. When the list is
 * exhausted the registered CallBackListner receives true.
 */
package com.torderix.maplocation.gaode;

import android.content.Context;
import android.text.TextUtils;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkRouteResult;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MetroLoaction {

    private static MetroLoaction instance = null;

    private static Context mContext;

    private AMapLocationClient locationClient = null;
    private AMapLocationClientOption locationOption = null;

    private boolean isStartLocation;

    /**
     * Each call replaces the static context and reports privacy consent to the AMap SDK, so
     * consent is set before startLocation builds a client; the context passed last is the one
     * every later search uses.
     */
    public static MetroLoaction getInstance(Context context) {
        mContext = context;

        AMapLocationClient.updatePrivacyShow(mContext, true, true);
        AMapLocationClient.updatePrivacyAgree(mContext, true);
        if (instance == null) {
            instance = new MetroLoaction();
        }
        return instance;
    }

    public AMapLocation mapLocation;
    public CallBackListner callBackListner;
    private PoiItem nearPoiItem;
    private List<PoiItem> list;
    private RouteSearch routeSearch;
    private PoiSearch poiSearch;
    private long nearDuration;
    private int index = 0;
    public boolean isAsyn;
    public boolean isSuccess;
    private LatLonPoint latLonPoint;
    private PoiSearch.Query query;
    public ExecutorService threadPool;
    private LatLng latLng;

    public void initLocation() {
        try {
            /**
             * 保证只是实例化一次
             */
            if (locationOption == null) {

                threadPool = Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors() * 2 + 2);
                //初始化定位参数
                locationOption = new AMapLocationClientOption();
                //设置定位模式为Hight_Accuracy高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
                locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
                //设置定位间隔,单位毫秒
                locationOption.setInterval(30000);
                locationOption.setHttpTimeOut(8000);
                query = new PoiSearch.Query("", "150500", "长春");
                query.setPageSize(5);// 设置每页最多返回多少条poiitem
                query.setPageNum(1);// 设置查第一页
                poiSearch = new PoiSearch(mContext.getApplicationContext(), query);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Any earlier client is stopped and replaced; the new one uses the option from initLocation
     * and delivers fixes to metroLibAMapLocationListener.
     */
    public void startLocation() {
        try {
            if (locationClient != null) {
                stopLocation();
            }
            //初始化AMapLocationClient
            locationClient = new AMapLocationClient(mContext.getApplicationContext());
            //设置定位参数
            locationClient.setLocationOption(locationOption);
            // 设置定位监听
            locationClient.setLocationListener(metroLibAMapLocationListener);
            //启动定位
            locationClient.startLocation();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Detaches the POI and route listeners first so replies still in flight are dropped, then
     * stops updates; with no client it returns before detaching anything.
     */
    public void stopLocation() {

        if (null == locationClient) {
            return;
        }

        if (null != routeSearch) {
            routeSearch.setRouteSearchListener(null);
        }

        if (null != poiSearch) {
            poiSearch.setOnPoiSearchListener(null);
        }

        locationClient.stopLocation();

        locationClient.unRegisterLocationListener(metroLibAMapLocationListener);
    }

    /**
     * Besides releasing the client, shuts the pool down and clears locationOption so a later
     * initLocation rebuilds the pool, options and POI search; with no client it does nothing.
     */
    public void destroyLocation() {
        if (null != locationClient) {

            stopLocation();

            locationClient.onDestroy();


            locationClient = null;
            if (null != threadPool) {
                threadPool.shutdown();
            }
            locationOption = null;
        }
    }

    private AMapLocationListener metroLibAMapLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {

            if (null != aMapLocation) {
                // Error code 0 marks a usable fix; any other code reports false without clearing
                // the listener, so it can still hear the result of a later fix.
                if (aMapLocation.getErrorCode() == 0) {
                    mapLocation = aMapLocation;

                    isStartLocation = true;
                    latLng = new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());

                    // The search chain runs off the callback thread; each fix resets list, best
                    // duration, chosen item and index, so a fix every 30 s restarts selection from
                    // scratch.
                    threadPool.execute(new Runnable() {
                        @Override
                        public void run() {
                            list = null;
                            nearDuration = 0;
                            nearPoiItem = null;
                            index = 0;
                            isAsyn = true;

                            try {
                                // A fresh RouteSearch is built per fix; stopLocation detaches only
                                // the one held in the field.
                                routeSearch = new RouteSearch(mContext.getApplicationContext());
                                routeSearch.setRouteSearchListener(metroLibOnRouteSearchListener);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            latLonPoint = new LatLonPoint(aMapLocation.getLatitude(), aMapLocation.getLongitude());
                            // The reply to this 50000 m radius search arrives in
                            // metroLibPoiSearchListener.
                            poiSearch.setBound(new PoiSearch.SearchBound(latLonPoint, 50000));
                            poiSearch.setOnPoiSearchListener(metroLibPoiSearchListener);
                            poiSearch.searchPOIAsyn();
                        }
                    });


                } else {
                    isSuccess = false;
                    if (null != callBackListner) {
                        callBackListner.callback(false);
                    }
                }
            }
        }
    };
    private PoiSearch.OnPoiSearchListener metroLibPoiSearchListener = new PoiSearch.OnPoiSearchListener() {

        @Override
        public void onPoiSearched(PoiResult poiResult, int rCode) {

            if (isAsyn) {
                // 1000 is the AMap search success code; a null result with that code ends the
                // chain without any callback.
                if (rCode == 1000) {
                    if (poiResult != null) {
                        list = poiResult.getPois();// 取得搜索到的poiitems
                        // No candidates means no walking routes to compare, so false is reported
                        // at once.
                        if (list == null || list.size() == 0) {
                            if (null != callBackListner) {
                                callBackListner.callback(false);
                            }
                        } else {

                            for (PoiItem poiItem : list) {
                                if (!TextUtils.isEmpty(poiItem.getPoiId()) && !TextUtils.isEmpty(poiItem.getTypeCode()) && !TextUtils.isEmpty(poiItem.getSnippet()) && poiItem.getTypeCode().equals("150500")) {
                                    String[] snippetParts = poiItem.getSnippet().split(";");
                                    for (String s : snippetParts) {
                                        if (!s.contains("在建")) {
                                            break;
                                        }
                                    }
                                }
                            }

                            // Starts the walking-route chain at index 0, which the fix task reset.
                            getBestNearStation();

                        }
                    }
                } else {
                    isSuccess = false;
                    if (null != callBackListner) {
                        callBackListner.callback(false);
                    }
                }
            }
        }

        @Override
        public void onPoiItemSearched(PoiItem poiItem, int i) {

        }
    };

    /**
     * Returned by the getters until a walking-route reply selects a candidate, which then
     * overwrites all three.
     */
    private double latitude = 43.909323;
    private double longitude = 125.323084;
    private String poiId = "BV10110231";
    private long lastTime;

    public String getPoiId() {
        return poiId;
    }

    public void setCallBackListner(CallBackListner listner) {
        callBackListner = listner;
    }

    /**
     * Returns the live candidate list, which the next fix's task sets back to null.
     */
    public List<PoiItem> getList() {
        return list;
    }

    /**
     * Receives true once the candidate list is exhausted and false on a location, POI or route
     * failure; getBestNearStation clears it after a true, so it must be set again to hear the next
     * success.
     */
    public interface CallBackListner {
        void callback(boolean state);
    }

    private RouteSearch.OnRouteSearchListener metroLibOnRouteSearchListener = new RouteSearch.OnRouteSearchListener() {
        @Override
        public void onBusRouteSearched(BusRouteResult busRouteResult, int i) {

        }

        @Override
        public void onDriveRouteSearched(DriveRouteResult driveRouteResult, int i) {

        }

        @Override
        public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int rCode) {
            if (isAsyn) {
                if (rCode == 1000) {
                    // A reply counts only when no best exists yet (nearDuration 0) or its first
                    // path is shorter, and the candidate at index exists with a snippet. Example:
                    // durations 600, 420, 900 keep 600, then 420, then leave 420.
                    if ((nearDuration == 0 || nearDuration > walkRouteResult.getPaths().get(0).getDuration()) && null != list && list.size() > index && null != list.get(index)
                            && !TextUtils.isEmpty(list.get(index).getSnippet())) {


                        // The candidate is accepted when at least one semicolon-separated part of
                        // its snippet lacks 在建; a snippet whose every part contains it is skipped.
                        String[] snippetParts = list.get(index).getSnippet().split(";");
                        for (String s : snippetParts) {
                            if (!s.contains("在建")) {
                                nearDuration = walkRouteResult.getPaths().get(0).getDuration();
                                nearPoiItem = list.get(index);
                                poiId = list.get(index).getPoiId();
                                latitude = list.get(index).getLatLonPoint().getLatitude();
                                longitude = list.get(index).getLatLonPoint().getLongitude();
                                lastTime = System.currentTimeMillis();
                                isSuccess = true;
                                break;
                            }
                        }
                    }
                    // Index advances even for a rejected candidate, so each item is queried in
                    // turn.
                    index++;
                    getBestNearStation();
                } else {
                    // A failed route query reports false and ends the chain, since no next query
                    // is issued.
                    isSuccess = false;
                    if (null != callBackListner) {
                        callBackListner.callback(false);
                    }
                }
            }

        }

        @Override
        public void onRideRouteSearched(RideRouteResult rideRouteResult, int i) {

        }
    };

    public boolean isStartLocation() {
        return isStartLocation;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    /**
     * Synchronized, and called from both the POI reply and each route reply. Once index reaches
     * the list size, e.g. 3 of 3, it reports true and clears the listener; otherwise it queries a
     * walking route from the fix to the candidate at index.
     */
    private synchronized void getBestNearStation() {
        if (isAsyn) {
            if (list == null || list.size() <= index) {
                if (null != callBackListner) {
                    callBackListner.callback(true);
                    callBackListner = null;
                }
                return;
            }

            RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(latLonPoint, list.get(index).getLatLonPoint());
            RouteSearch.WalkRouteQuery query = new RouteSearch.WalkRouteQuery(fromAndTo);
            routeSearch.calculateWalkRouteAsyn(query);
        }
    }
}
