package com.torderix.sdk.core;

/**
 * Values the SDK keeps for the process: the device id once worked out.
 */
public class AppConfig {
    public static String cachedDeviceId;
}
