package com.torderix.metro.logger.logger;

import android.util.Log;

import com.torderix.metro.logger.base.ILogger;

/**
 * Logcat output (debug builds).
 */
public class ConsoleLogger implements ILogger {
    private int mLogLevel = LEVEL_VERBOSE;

    @Override
    public void setLogLevel(int level) {
        mLogLevel = level;
    }

    @Override
    public void setDebug(boolean isDebug) {
    }

    @Override
    public void v(String tag, String msg) {
        if (mLogLevel >= LEVEL_VERBOSE) {
            Log.v(tag, String.valueOf(msg));
        }
    }

    @Override
    public void d(String tag, String msg) {
        if (mLogLevel >= LEVEL_DEBUG) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    @Override
    public void i(String tag, String msg) {
        if (mLogLevel >= LEVEL_INFO) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    @Override
    public void w(String tag, String msg) {
        if (mLogLevel >= LEVEL_WARN) {
            Log.w(tag, String.valueOf(msg));
        }
    }

    @Override
    public void e(String tag, String msg) {
        if (mLogLevel >= LEVEL_ERROR) {
            Log.e(tag, String.valueOf(msg));
        }
    }

    @Override
    public void e(String tag, Throwable throwable) {
        if (mLogLevel >= LEVEL_ERROR) {
            Log.e(tag, "", throwable);
        }
    }
}
