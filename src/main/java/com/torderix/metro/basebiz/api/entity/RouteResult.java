package com.torderix.metro.basebiz.api.entity;

/**
 * Where the current route table can be downloaded (path) and its hash, which names the local copy.
 */
public class RouteResult {
    /**
     * A different hash gives a different local file name.
     */
    private String hashMd5;
    private String path;

    public String getHashMd5() {
        return hashMd5;
    }

    public String getPath() {
        return path;
    }
}
