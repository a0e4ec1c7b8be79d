/*
 * Registers this feature's React Native native modules and keeps the BwtNativeManager it creates
 * so native code can push events to JavaScript through sendEvent. createNativeModules builds six
 * modules with the same context and stores a new manager each time it runs. sendEvent forwards to
 * whichever manager was stored last and does nothing before the first call.
 */
package com.torderix.metro.reactnative.business;

import androidx.annotation.Nullable;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BwtRNPackage implements ReactPackage {

    private BwtNativeManager mNativeManager;

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        List<NativeModule> modules = new ArrayList<>();

        mNativeManager = new BwtNativeManager(reactContext);

        modules.add(mNativeManager);
        modules.add(new BwtNativeUserManager(reactContext));
        modules.add(new BwtRNRequest(reactContext));
        modules.add(new BwtRNManager(reactContext));
        modules.add(new BwtRNConstant(reactContext));
        modules.add(new BwtNativePopupManager(reactContext));
        return modules;
    }

    /**
     * 通过原生模块向JS发送事件
     */
    public void sendEvent(String eventName, @Nullable WritableMap params) {
        // Null until React Native has called createNativeModules, so events sent before then are
        // dropped.
        if (mNativeManager != null) {
            mNativeManager.sendEvent(eventName, params);
        }
    }
}
