// Stand-in for AMap's POI search (a server with a map database, not to be had on the host): PoiSearch under
// Robolectric, named in src/test/resources/robolectric.properties. It keeps the query, bound and listener given;
// searchPOIAsyn answers on the main thread, with 1000, the map's POIs of the query's type within the bound's radius
// of its centre, nearest first, at most the query's page size. The map holds the subway stations (type 150500) that
// the stand-in backend's line table names: the station's name as title, its gaodeid as POI id, its coordinates, its
// line's name as snippet.
package com.amap.api.services.poisearch;

import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.internal.DoNotInstrument;

import server.MetroLibHandler;

@DoNotInstrument // its package is instrumented for PoiSearch
@Implements(value = PoiSearch.class, isInAndroidSdk = false)
public class ShadowPoiSearch {

    private static final String SUBWAY_STATION = "150500";

    private PoiSearch.Query query;
    private PoiSearch.SearchBound bound;
    private PoiSearch.OnPoiSearchListener listener;

    @Implementation
    protected void __constructor__(Context context, PoiSearch.Query query) {
        this.query = query;
    }

    @Implementation
    protected void setBound(PoiSearch.SearchBound bound) {
        this.bound = bound;
    }

    @Implementation
    protected void setOnPoiSearchListener(PoiSearch.OnPoiSearchListener listener) {
        this.listener = listener;
    }

    @Implementation
    protected void searchPOIAsyn() {
        // Query and bound are captured at call time, so changing them after searchPOIAsyn does not
        // alter the pending answer.
        final PoiSearch.Query asked = query;
        final PoiSearch.SearchBound within = bound;
        new Handler(Looper.getMainLooper()).post(() -> {
            // The item list passed in is already cut to the page size by search.
            PoiResult result = PoiResult.createPagedResult(asked, within, new ArrayList<>(), new ArrayList<>(),
                    asked.getPageSize(), 1, search(asked, within));
            // Read at delivery, so a listener set after the call but before the looper runs still
            // gets the answer.
            if (listener != null) {
                listener.onPoiSearched(result, 1000);
            }
        });
    }

    private static ArrayList<PoiItem> search(PoiSearch.Query query, PoiSearch.SearchBound bound) {
        ArrayList<PoiItem> found = new ArrayList<>();
        // Any other category, including none, gets an empty list.
        if (!SUBWAY_STATION.equals(query.getCategory())) {
            return found;
        }
        // The line table is parsed on every search. A station listed on two lines appears once for
        // each line.
        for (JsonElement line : JsonParser.parseString(MetroLibHandler.LINES).getAsJsonArray()) {
            JsonArray stations = line.getAsJsonObject().getAsJsonArray("standList");
            for (JsonElement element : stations) {
                JsonObject station = element.getAsJsonObject();
                LatLonPoint point = new LatLonPoint(station.get("latitude").getAsDouble(), station.get("longitude").getAsDouble());
                PoiItem item = new PoiItem(station.get("gaodeid").getAsString(), point, station.get("cname").getAsString(),
                        line.getAsJsonObject().get("cname").getAsString());
                item.setTypeCode(SUBWAY_STATION);
                // A bound must be set before searching. The int cast truncates, so 99.9 m becomes
                // 99.
                item.setDistance((int) metres(bound.getCenter(), point));
                // The range is inclusive: a station exactly at the range counts.
                if (item.getDistance() <= bound.getRange()) {
                    found.add(item);
                }
            }
        }
        // A stable sort: stations at equal distance keep their table order.
        Collections.sort(found, Comparator.comparingInt(PoiItem::getDistance));
        // Capped at the page size. For example, 12 found with page size 10 gives the nearest 10.
        // The copy keeps the result from holding a view of found.
        return new ArrayList<>(found.subList(0, Math.min(query.getPageSize(), found.size())));
    }

    private static float metres(LatLonPoint from, LatLonPoint to) {
        float[] result = new float[1];
        Location.distanceBetween(from.getLatitude(), from.getLongitude(), to.getLatitude(), to.getLongitude(), result);
        return result[0];
    }
}
