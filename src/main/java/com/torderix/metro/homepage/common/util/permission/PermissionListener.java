package com.torderix.metro.homepage.common.util.permission;

/**
 * Told when every permission asked for through PermissionHelper is granted.
 */
public interface PermissionListener {
    void onPassed();
}
