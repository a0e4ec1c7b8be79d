/*
 * Builds an in-memory route table from a JSON asset and turns names or urls into RouteInfo objects
 * that carry the parsed uri, the matching table entry and the query parameters as string extras.
 * init must run before any build, since every lookup reads the static maps it fills, and a
 * repeated init clears and reloads them. build applies the url interceptor, then the page-name
 * lookup, then route resolution; it does not call the RouteInterceptor, which is only stored here
 * for callers to fetch.
 */
package com.torderix.router;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.torderix.router.entity.RouteClassInfo;
import com.torderix.router.entity.RouteInfo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Resolves page names ("BWTLoginPage") and route urls ("msx://m.torderix.com/login/code?...") to the
 * classes they open, through the route table shipped as the asset {@link RouteConsts#mRouteFileName}:
 * {"whiteList": [hosts], "pages": {name: url}, "routes": {groupTag: [{url, activityClass}]}}.
 * Routes of the msx schemes are matched by their path, whatever host the caller writes.
 */
public class Router {

    private static final String TAG = "Router";

    private static final Router INSTANCE = new Router();

    private static Context sContext;

    private static RouteInitInterceptor sInitInterceptor;

    private static final Map<String, String> sPages = new HashMap<>();

    /**
     * Each route goes in twice, under its key with the query and under its key without.
     */
    private static final Map<String, RouteClassInfo> sRoutes = new HashMap<>();

    private static final Map<String, List<RouteClassInfo>> sGroups = new LinkedHashMap<>();

    private static final List<String> sWhiteList = new ArrayList<>();

    private RouteUrlInterceptor mUrlInterceptor;

    private RouteInterceptor mInterceptor;

    private Router() {
    }

    public static Router getInstance() {
        return INSTANCE;
    }

    /**
     * Loads the route table synchronously, then hands it to the init interceptor.
     */
    public static synchronized void init(Context context) {
        // Keeps the application context when there is one, so the static field does not hold an
        // activity.
        sContext = context.getApplicationContext() == null ? context : context.getApplicationContext();
        // Clearing first makes a repeated init a full reload; if parsing fails, the maps keep what
        // was read before the error, so the table can be partly filled.
        sPages.clear();
        sRoutes.clear();
        sGroups.clear();
        sWhiteList.clear();
        try {
            InputStream is = sContext.getAssets().open(RouteConsts.mRouteFileName);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = is.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            is.close();
            JSONObject table = new JSONObject(out.toString("UTF-8"));
            JSONObject pages = table.optJSONObject("pages");
            if (pages != null) {
                Iterator<String> names = pages.keys();
                while (names.hasNext()) {
                    String name = names.next();
                    sPages.put(name, pages.getString(name));
                }
            }
            JSONObject groups = table.optJSONObject("routes");
            if (groups != null) {
                Iterator<String> tags = groups.keys();
                while (tags.hasNext()) {
                    String tag = tags.next();
                    JSONArray array = groups.getJSONArray(tag);
                    List<RouteClassInfo> infos = new ArrayList<>();
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject item = array.getJSONObject(i);
                        // A missing activityClass gives null; a missing url throws and stops the
                        // load at that entry.
                        RouteClassInfo info = new RouteClassInfo(item.getString("url"), item.optString("activityClass", null));
                        infos.add(info);
                        // The full key always overwrites, so a later route with the same path and
                        // query replaces an earlier one.
                        sRoutes.put(routeKey(info.url, true), info);
                        String pathKey = routeKey(info.url, false);
                        if (!sRoutes.containsKey(pathKey)) {
                            sRoutes.put(pathKey, info);
                        }
                    }
                    sGroups.put(tag, infos);
                }
            }
            JSONArray white = table.optJSONArray("whiteList");
            for (int i = 0; white != null && i < white.length(); i++) {
                sWhiteList.add(white.getString(i));
            }
        } catch (Exception e) {
            Log.e(TAG, "route table not loaded: " + e);
        }
        // Runs even after a failed load, with whatever was filled; the live maps are passed, so
        // changes to the page map affect later builds.
        if (sInitInterceptor != null) {
            sInitInterceptor.onIntercept(sGroups, sPages);
        }
    }

    public static void setInitInterceptor(RouteInitInterceptor initInterceptor) {
        sInitInterceptor = initInterceptor;
    }

    public static Context getContext() {
        return sContext;
    }

    static List<String> getWhiteList() {
        return sWhiteList;
    }

    public void setUrlInterceptor(RouteUrlInterceptor urlInterceptor) {
        mUrlInterceptor = urlInterceptor;
    }

    public void setInterceptor(RouteInterceptor interceptor) {
        mInterceptor = interceptor;
    }

    public RouteInterceptor getInterceptor() {
        return mInterceptor;
    }

    /**
     * A route url, or a page name of the table.
     */
    public RouteInfo buildWithUrl(String url) {
        return build(url, false);
    }

    public RouteInfo buildWithName(String name) {
        return build(name, false);
    }

    /**
     * Like buildWithUrl, but a route registered with the same query (e.g. "?city=wuxi") wins over
     * the one registered for the path alone.
     */
    public RouteInfo buildWithUrlByFullUri(String url) {
        return build(url, true);
    }

    private RouteInfo build(String url, boolean fullUri) {
        // The rewrite comes before the page-name lookup, so an interceptor may turn a url into a
        // page name.
        if (mUrlInterceptor != null && !TextUtils.isEmpty(url)) {
            String rewritten = mUrlInterceptor.onIntercept(url);
            if (!TextUtils.isEmpty(rewritten)) {
                url = rewritten;
            }
        }
        // Page names are exact keys; text that is not a name passes through unchanged.
        if (url != null && sPages.containsKey(url)) {
            url = sPages.get(url);
        }
        Uri uri = TextUtils.isEmpty(url) ? null : Uri.parse(url);
        // An unknown url still yields a RouteInfo, with a null entry; an empty url also gives a
        // null uri.
        RouteInfo routeInfo = new RouteInfo(uri, resolve(url, fullUri));
        for (Map.Entry<String, String> entry : parseQueryParams(uri).entrySet()) {
            routeInfo.getExtras().putString(entry.getKey(), entry.getValue());
        }
        return routeInfo;
    }

    /**
     * The table entry for a url, or null when the table has none.
     */
    public RouteClassInfo resolve(String url, boolean fullUri) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        RouteClassInfo info = fullUri ? sRoutes.get(routeKey(url, true)) : null;
        return info != null ? info : sRoutes.get(routeKey(url, false));
    }

    private static String routeKey(String url, boolean withQuery) {
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        // Urls without an msx scheme, or with no scheme at all, are keyed by their whole text,
        // with the query cut off for the path key: "page/a?x=1" gives "page/a".
        if (scheme == null || !scheme.startsWith("msx")) {
            int q = url.indexOf('?');
            return withQuery || q < 0 ? url : url.substring(0, q);
        }
        String key = uri.getPath() == null ? "" : uri.getPath();
        if (withQuery && uri.getEncodedQuery() != null) {
            key += "?" + uri.getEncodedQuery();
        }
        return key;
    }

    /**
     * The decoded query parameters of a route uri (never null).
     */
    public Map<String, String> parseQueryParams(Uri uri) {
        Map<String, String> params = new LinkedHashMap<>();
        // Opaque uris have no query to read, and getQueryParameterNames throws on them.
        if (uri == null || uri.isOpaque()) {
            return params;
        }
        for (String name : uri.getQueryParameterNames()) {
            String value = uri.getQueryParameter(name);
            // A repeated name keeps its first value, as getQueryParameter returns the first; a
            // null value is stored as an empty string.
            params.put(name, value == null ? "" : value);
        }
        return params;
    }

    public Map<String, String> getBunldeMaps(String url) {
        // Empty or null text gives an empty map through the null-uri branch.
        return parseQueryParams(TextUtils.isEmpty(url) ? null : Uri.parse(url));
    }
}
