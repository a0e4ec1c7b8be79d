// Stand-in for AMap's route search (a server with a road map, not to be had on the host): RouteSearch under
// Robolectric, named in src/test/resources/robolectric.properties. calculateWalkRouteAsyn answers on the main thread,
// with 1000, one walking path whose distance is the straight line between the two points and whose duration is that
// distance at a walking pace.
package com.amap.api.services.route;

import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;

import java.util.Collections;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.internal.DoNotInstrument;

@DoNotInstrument // its package is instrumented for RouteSearch
@Implements(value = RouteSearch.class, isInAndroidSdk = false)
public class ShadowRouteSearch {

    /**
     * For example, 600 m takes 500 s.
     */
    private static final double WALKING_METRES_PER_SECOND = 1.2;

    private RouteSearch.OnRouteSearchListener listener;

    @Implementation
    protected void __constructor__(Context context) {
    }

    @Implementation
    protected void setRouteSearchListener(RouteSearch.OnRouteSearchListener listener) {
        this.listener = listener;
    }

    @Implementation
    protected void calculateWalkRouteAsyn(RouteSearch.WalkRouteQuery query) {
        LatLonPoint from = query.getFromAndTo().getFrom();
        LatLonPoint to = query.getFromAndTo().getTo();
        float[] metres = new float[1];
        // Straight-line metres written into metres[0], computed at call time. Roads are ignored.
        Location.distanceBetween(from.getLatitude(), from.getLongitude(), to.getLatitude(), to.getLongitude(), metres);
        WalkPath path = new WalkPath();
        path.setDistance(metres[0]);
        // Rounded to the nearest second: 100 m gives 83.33, which becomes 83.
        path.setDuration(Math.round(metres[0] / WALKING_METRES_PER_SECOND));
        WalkRouteResult result = new WalkRouteResult();
        result.setPaths(Collections.singletonList(path));
        new Handler(Looper.getMainLooper()).post(() -> {
            // Read at delivery, so a listener removed before the looper runs gets nothing.
            if (listener != null) {
                listener.onWalkRouteSearched(result, 1000);
            }
        });
    }
}
