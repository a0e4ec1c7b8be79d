/*
 * Keeps a static list of ReactPackage classes with no duplicates, then adds a new instance of each
 * class to a ReactInstanceManagerBuilder. Classes must be registered before initPackages runs.
 */
package com.torderix.metro.reactnative;

import com.facebook.react.ReactInstanceManagerBuilder;
import com.facebook.react.ReactPackage;

import java.util.ArrayList;
import java.util.List;

public class BwtInjectPackageManager {

    private static final List<Class<? extends ReactPackage>> injectPackages = new ArrayList<>();

    public static void addInjectPackage(Class<? extends ReactPackage> packageClass) {
        if (injectPackages.contains(packageClass)) {
            return;
        }
        injectPackages.add(packageClass);
    }

    public static ReactInstanceManagerBuilder initPackages(ReactInstanceManagerBuilder builder) {
        // One try block wraps the whole loop. If any class fails to instantiate, the classes after
        // it are skipped and the builder is returned with only the earlier packages.
        try {
            for (Class<? extends ReactPackage> packageClass : injectPackages) {
                builder.addPackage(packageClass.newInstance());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return builder;
    }
}
