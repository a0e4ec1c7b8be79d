/*
 * Holds one instance built lazily through a holder class; getValue returns null.
 */
package com.torderix.sdk.error;

public class Singleton {

    private Singleton() {
    }

    private static class InstanceHolder {

        private static final Singleton instance = new Singleton();

    }

    public static final Singleton getSharedInstance() {

        return InstanceHolder.instance;

    }

    public String getValue() {

        return null;
    }
}
