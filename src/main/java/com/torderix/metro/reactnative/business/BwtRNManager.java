/*
 * Lets JavaScript send a URL back to itself: postEvent wraps the string in a map under "url" and
 * emits it as a nativeCallback event through the device event emitter. The class also defines the
 * event names that BwtRNActivity sends to JavaScript for user, recharge and bank-card changes.
 */
package com.torderix.metro.reactnative.business;

import androidx.annotation.Nullable;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

/**
 * 提供给 RN 的Native 模块
 */

public class BwtRNManager extends ReactContextBaseJavaModule {

    private final static String MODULE_NAME = "RNManager";
    private static final String EVENT_NAME = "nativeCallback";

    //用户信息更新
    public static final String USER_REFRESH_EVENT = "kNativeUserinfoEvent";
    //发生充值成功时触发
    public static final String RECHARGE_COMPLETED_EVENT = "kNativeRechargeCompletedEvent";
    //绑卡信息修改
    public static final String BANKCARD_EVENT = "kNativeBankCardEvent";

    public BwtRNManager(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return MODULE_NAME;
    }

    /**
     * Emits through RCTDeviceEventEmitter, so JS listeners subscribe by event name. params may be
     * null.
     */
    private void sendEvent(ReactContext reactContext,
                           String eventName,
                           @Nullable WritableMap params) {
        reactContext
                .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit(eventName, params);
    }

    @ReactMethod
    public void postEvent(String url) {
        // For example, postEvent("home") emits nativeCallback with the payload {url: "home"}.
        WritableMap map = Arguments.createMap();
        map.putString("url",url);
        sendEvent(getReactApplicationContext(),EVENT_NAME,map);
    }

}
