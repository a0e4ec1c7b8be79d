package com.torderix.router;

import com.torderix.router.entity.RouteInfo;

/**
 * Sees every route before it is opened; it may change its uri and extras. Returning true stops the
 * navigation.
 */
public interface RouteInterceptor {
    /**
     * The target class is fixed when the route is built, so a new uri does not change it.
     */
    boolean onIntercept(RouteInfo routeInfo);
}
