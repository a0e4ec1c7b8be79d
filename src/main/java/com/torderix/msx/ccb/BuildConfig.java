package com.torderix.msx.ccb;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.torderix.msx.ccb";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "finalArchive";
    public static final int VERSION_CODE = 54;
    public static final String VERSION_NAME = "1.0.22";
}
