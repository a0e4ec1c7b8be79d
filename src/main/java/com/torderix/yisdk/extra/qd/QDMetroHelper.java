/*
 * Wraps a QDMetroService for one hybrid activity and relays its QR code and device-check events to
 * JavaScript callbacks. initSDK creates the service and registers listeners that read the three
 * callback fields each time an event fires, so the add methods can be called before or after it.
 * setUserInfo, start and stop reach the service only after initSDK has run; before that they do
 * nothing but still report success. destroy clears the callbacks and tears down the service.
 */
package com.torderix.yisdk.extra.qd;

import androidx.annotation.NonNull;

import com.torderix.qrcode.callback.Functions;
import com.torderix.sdk.support.SdkUtils;
import com.torderix.yisdk.jsbridge.dispatch.JsCallback;
import com.torderix.yisdk.jsbridge.model.QrCodeResp;
import com.torderix.yisdk.jsbridge.view.BwtYXHybirdActivity;
import com.sdjictec.qdmetro.qrcode.QDMetroService;
import com.sdjictec.qdmetro.qrcode.listener.OnShowQrCodeListener;

import java.util.HashMap;
import java.util.Map;

public class QDMetroHelper {

    private static Map<String, String> sUserIdMap = new HashMap<>();

    QDMetroService qdMetroService;

    private BwtYXHybirdActivity mActivity;

    private JsCallback mDeviceCallback;
    private JsCallback mCodeSuccessCallback;
    private JsCallback mCodeFailCallback;

    private QDMetroHelper(BwtYXHybirdActivity activity) {
        this.mActivity = activity;
    }

    /**
     * Probes the classpath by reflection; a missing class is swallowed and yields false, and
     * Class.forName never returns null, so any loaded class gives true.
     */
    public static boolean isSupport() {

        boolean container = false;
        try {
            container = Class.forName("com.sdjictec.qdmetro.qrcode.QDMetroService") != null;
        } catch (ClassNotFoundException e) {
        }
        return container;
    }

    private static void log(String message) {
        SdkUtils.logDebug("QDMetroHelper: " + message);
    }

    public static final QDMetroHelper newInstance(@NonNull BwtYXHybirdActivity activity) {

        return new QDMetroHelper(activity);
    }

    /**
     * Lets callers branch on whether a helper exists: the consumer gets a non-null helper,
     * otherwise the fallback runnable runs.
     */
    public static final void with(QDMetroHelper qdMetroHelper, Functions.Consumer2<QDMetroHelper> consumer, Runnable runnable) {
        if (qdMetroHelper != null) {
            consumer.accept(qdMetroHelper);
        } else {
            runnable.run();
        }
    }

    public void addCodeFailCallback(JsCallback jsCallback) {
        mCodeFailCallback = jsCallback;
    }

    public void addCodeSuccessCallback(JsCallback jsCallback) {
        mCodeSuccessCallback = jsCallback;
    }

    public void addDeviceCheckListener(JsCallback jsCallback) {
        mDeviceCallback = jsCallback;
    }

    /**
     * Callbacks are cleared first, so a listener event arriving during or after teardown finds
     * null and is dropped.
     */
    public void destroy() {
        mCodeSuccessCallback = null;
        mCodeFailCallback = null;
        mDeviceCallback = null;

        if (qdMetroService != null) {
            qdMetroService.destory();
        }
    }

    /**
     * Each call builds a fresh service, and success is reported synchronously once listeners are
     * attached.
     */
    public void initSDK(String appId, String appKey, String wxId, JsCallback jsCallback) {
        qdMetroService = new QDMetroService(mActivity);
        // the service expects the second argument first
        qdMetroService.init(appKey, appId, wxId);
        qdMetroService.setOnShowQrCodeListener(new OnShowQrCodeListener() {
            @Override
            public void onShowQrCodeError(int errorCode, String errorMsg) {
                if (mCodeFailCallback != null) {
                    log("onShowQrCodeError: code:" + errorCode + " msg:" + errorMsg);
                    // The int error code is sent to JavaScript as its decimal string, e.g. 5
                    // becomes "5".
                    mCodeFailCallback.sendError(errorCode + "", errorMsg);
                }
            }

            @Override
            public void onShowQrCodeSuccess(String qrCodeText, int type) {
                if (mCodeSuccessCallback != null) {
                    log("onShowQrCodeSuccess: status:" + type + "data:" + qrCodeText);
                    QrCodeResp codeResp = new QrCodeResp();
                    codeResp.setSuccess(true);
                    // JavaScript receives the string returned by decodeImage for the text at 300
                    // by 300, not the raw qrCodeText.
                    String encodeQrCode = QrCodeDecodeHelper.decodeImage(qrCodeText, 300, 300);
                    log("onShowQrCodeSuccess: encodedString:" + encodeQrCode);
                    codeResp.setQrCode(encodeQrCode);
                    // Maps type 1 to "01" and 2 to "02"; any other value, such as 0 or 3, becomes
                    // "00".
                    codeResp.setStatus(type == 1 ? "01" : type == 2 ? "02" : "00");
                    mCodeSuccessCallback.sendResult(codeResp);
                }
            }
        });

        qdMetroService.setOnCheckDeviceListener(type -> {
            if (mDeviceCallback != null) {
                log("onCheckDevice:" + type);
                mDeviceCallback.sendResult(Integer.valueOf(type));
            }
        });

        jsCallback.sendSuccess();
    }

    public void setUserInfo(String authToken, JsCallback jsCallback) {
        if (qdMetroService != null) {
            // Skipped silently when initSDK has not run, yet success is still sent below.
            qdMetroService.setUserInfo(authToken);
        }
        jsCallback.sendSuccess();
    }

    public void start(String phoneNum, String wxNum, Boolean isPay, JsCallback jsCallback) {
        if (qdMetroService != null) {
            qdMetroService.setPayChannel(wxNum);
            // The pay channel is set before start.
            qdMetroService.start();
        }
        jsCallback.sendSuccess();
    }

    public void stop(JsCallback jsCallback) {
        if (qdMetroService != null) {
            qdMetroService.stop();
        }
        jsCallback.sendSuccess();
    }
}
