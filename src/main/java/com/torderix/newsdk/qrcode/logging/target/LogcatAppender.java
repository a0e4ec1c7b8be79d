/*
 * Sends warnings and errors to Android logcat under the caller's tag, each only when
 * BaseAppender's flag for that level is set.
 */
package com.torderix.newsdk.qrcode.logging.target;

import android.util.Log;

import com.torderix.newsdk.qrcode.logging.base.BaseAppender;

public class LogcatAppender extends BaseAppender {

    @Override
    public void warn(String tag, String msg) {
        if (isWarnEnabled()) {
            Log.w(tag, msg);
        }
    }

    @Override
    public void error(String tag, String msg) {
        if(isErrorEnabled()) {
            Log.e(tag, msg);
        }
    }
}
