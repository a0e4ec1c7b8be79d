package com.torderix.router;

import com.torderix.router.entity.RouteClassInfo;

import java.util.List;
import java.util.Map;

/**
 * Called once each time the route table is loaded (Router.init), with the routes grouped by their
 * group tag and the page names mapped to their route urls.
 */
public interface RouteInitInterceptor {
    void onIntercept(Map<String, List<RouteClassInfo>> routeClassInfoMap, Map<String, String> routeItemMap);
}
