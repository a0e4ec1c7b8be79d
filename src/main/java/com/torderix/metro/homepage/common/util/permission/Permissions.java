package com.torderix.metro.homepage.common.util.permission;

import android.Manifest;

/**
 * Permission groups the home screens ask for.
 */
public final class Permissions {
    public static final String[] PERMISSIONS_CAMERA = {Manifest.permission.CAMERA};

    private Permissions() {
    }
}
