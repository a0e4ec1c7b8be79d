/*
 * Sends each printer call to android.util.Log when its BasePrinter check passes: verbose at debug
 * priority, info at info, warning at warn, and both error and verboseThrowable at error priority.
 */
package com.torderix.logging.sink;

import android.util.Log;

import com.torderix.logger.printer.BasePrinter;

public class AndroidLogger extends BasePrinter {
    @Override
    public void verbose(String tag, String msg) {
        if (isWarningEnabled()) {
            Log.d(tag, msg);
        }
    }

    @Override
    public void verboseThrowable(String tag, Throwable throwable) {
        if (isVerboseEnabled()) {
            // The empty message leaves the throwable's stack trace as the only content.
            Log.e(tag, "", throwable);
        }
    }

    @Override
    public void info(String tag, String message) {
        if (isInfoEnabled()) {
            Log.i(tag, message);
        }
    }

    @Override
    public void warning(String tag, String message) {
        if (isDebugEnabled()) {
            Log.w(tag, message);
        }
    }

    @Override
    public void error(String tag, String message) {
        if (isVerboseEnabled()) {
            Log.e(tag, message);
        }
    }
}
