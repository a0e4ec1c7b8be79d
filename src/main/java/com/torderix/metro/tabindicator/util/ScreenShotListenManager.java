/*
 * Watches the external images collection with a ContentObserver between startListen and
 * stopListen. On each change it queries the newest image and reports it when the image's path
 * contains "screenshot". The image must also be added no earlier than one second before listening
 * began. Only one observer exists at a time, and mStartTime is set once per start.
 */
package com.torderix.metro.tabindicator.util;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import java.util.Locale;

/**
 * Tells a listener when a screenshot is saved while listening: watches the media store for new
 * images whose path names a screenshot.
 */
public class ScreenShotListenManager {

    public interface OnScreenShotListener {
        void onShot(String imagePath);
    }

    private final Context mContext;
    private OnScreenShotListener mListener;
    private ContentObserver mObserver;
    private long mStartTime;

    private ScreenShotListenManager(Context context) {
        // Holds the application context when there is one, so the manager does not keep the
        // passed-in activity referenced while observing.
        mContext = context.getApplicationContext() == null ? context : context.getApplicationContext();
    }

    public static ScreenShotListenManager newInstance(Context context) {
        return new ScreenShotListenManager(context);
    }

    public void setListener(OnScreenShotListener listener) {
        mListener = listener;
    }

    public void startListen() {
        // A second start while already listening is ignored and keeps the first start time.
        if (mObserver != null) {
            return;
        }
        mStartTime = System.currentTimeMillis();
        // The main-looper handler makes onChange, and so the listener, run on the main thread.
        mObserver = new ContentObserver(new Handler(Looper.getMainLooper())) {
            @Override
            public void onChange(boolean selfChange, Uri uri) {
                // A change without a URI falls back to querying the whole images collection.
                checkLatestImage(uri == null ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI : uri);
            }
        };
        // notifyForDescendants is true, so inserts reported on individual item URIs under the
        // collection also trigger onChange.
        mContext.getContentResolver().registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, mObserver);
    }

    public void stopListen() {
        if (mObserver != null) {
            mContext.getContentResolver().unregisterContentObserver(mObserver);
            mObserver = null;
        }
    }

    private void checkLatestImage(Uri uri) {
        String[] columns = {MediaStore.Images.ImageColumns.DATA, MediaStore.Images.ImageColumns.DATE_ADDED};
        // Sorted newest first, and only the first row is read, so earlier images in the same
        // change are not examined.
        try (Cursor cursor = mContext.getContentResolver().query(uri, columns, null, null,
                MediaStore.Images.ImageColumns.DATE_ADDED + " desc")) {
            if (cursor == null || !cursor.moveToFirst()) {
                return;
            }
            String path = cursor.getString(0);
            // DATE_ADDED is in seconds, so it is scaled to milliseconds before comparing. For
            // example, 5 becomes 5000.
            long addedMillis = cursor.getLong(1) * 1000;
            // The one-second slack covers images added in the second listening started. With a
            // start at 10,400 ms, an image stamped 10 s gives 10,000 ≥ 9,400 and passes.
            // Locale.ROOT keeps the lower-casing independent of the device language.
            if (path != null && addedMillis >= mStartTime - 1000
                    && path.toLowerCase(Locale.ROOT).contains("screenshot") && mListener != null) {
                mListener.onShot(path);
            }
        } catch (Exception e) {
            // no media permission: nothing to report
        }
    }
}
