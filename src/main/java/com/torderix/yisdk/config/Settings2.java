/*
 * Holds mutable static prefix, suffix and retry-count values in a nested holder class.
 */
package com.torderix.yisdk.config;

public class Settings2 {

    public static final class Values {

        public static String appPrefix;
        public static String appSuffix;
        public static int retryCount;
    }
}
