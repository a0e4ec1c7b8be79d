/*
 * Decodes the QR code in an inline image the user long-pressed, and schedules station reminders as
 * notifications. The QR path finds the first WebView in the container and checks that the hit test
 * is an image with a data: source. It then base64-decodes that source to a bitmap and runs the
 * ZXing reader on its pixels. Reminders are Runnables posted on the main looper and kept in a map
 * by id, so a cancel can stop a pending one, and the stored application context lets it clear a
 * shown one too.
 */
package com.torderix.metro.base.webview.common;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.webkit.WebView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.torderix.metro.tools.NotificationUtil;
import com.torderix.metro.webview.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Helpers of the H5 page: the QR code in a long-pressed image, and the station reminders a page
 * sets (a notification after a delay, cancelled by its id).
 */
public class WebViewUtils {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /**
     * Holds only pending reminders, because each one removes its own entry when it runs.
     */
    private static final Map<Integer, Runnable> REMINDERS = new HashMap<>();
    /**
     * Null until the first reminder is scheduled, and before that a cancel cannot clear a shown
     * notification.
     */
    private static Context sAppContext;

    /**
     * The text of the QR code in the image under the long press, or "" when the press is not on an
     * inline (data:) image holding one.
     */
    public static String getQRCodeFromWebView(Activity activity) {
        WebView webView = activity.findViewById(R.id.fl_webview_container) == null ? null
                : findWebView(activity.findViewById(R.id.fl_webview_container));
        if (webView == null) {
            return "";
        }
        WebView.HitTestResult result = webView.getHitTestResult();
        if (result == null || (result.getType() != WebView.HitTestResult.IMAGE_TYPE
                && result.getType() != WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE)) {
            return "";
        }
        String src = result.getExtra();
        if (src == null || !src.startsWith("data:image") || !src.contains(",")) {
            return "";
        }
        try {
            // For data:image/png;base64,AAAA only the text after the first comma, AAAA, is
            // decoded.
            byte[] bytes = Base64.decode(src.substring(src.indexOf(',') + 1), Base64.DEFAULT);
            Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
            bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
            RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
            return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Searches depth-first in child order, so the first WebView met wins, and it returns null when
     * there is none.
     */
    private static WebView findWebView(android.view.View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                WebView found = findWebView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Shows text as notification id after delayMillis; a reminder set again under the same id
     * replaces the earlier one.
     */
    public static void stationNotification(Context context, String title, final String text, long delayMillis, final int id) {
        // The application context is kept rather than the caller's, so a pending reminder holds no
        // activity.
        sAppContext = context.getApplicationContext();
        // Cancelling first makes a repeat with the same id drop both the pending reminder and its
        // shown notification.
        cancelStationNotification(id);
        Runnable reminder = new Runnable() {
            @Override
            public void run() {
                REMINDERS.remove(id);
                NotificationUtil.showNotification(sAppContext, id, text, 0);
            }
        };
        REMINDERS.put(id, reminder);
        MAIN.postDelayed(reminder, delayMillis);
    }

    public static void cancelStationNotification(int id) {
        Runnable reminder = REMINDERS.remove(id);
        if (reminder != null) {
            MAIN.removeCallbacks(reminder);
        }
        if (sAppContext != null) {
            NotificationUtil.cancelNotification(sAppContext, id);
        }
    }
}
