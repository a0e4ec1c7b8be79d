package com.torderix.router;

/**
 * Rewrites a route url or page name before it is resolved; an empty result keeps the given one.
 */
public interface RouteUrlInterceptor {
    /**
     * Runs before the page-name lookup, so it may return a page name; null or "" keeps the given
     * url.
     */
    String onIntercept(String url);
}
