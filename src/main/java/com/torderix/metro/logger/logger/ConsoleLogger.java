package com.torderix.metro.logger.logger;

import android.util.Log;

import com.torderix.metro.logger.base.ILogger;

/**
 * Writes to logcat, the priorities the level allows (see ILogger).
 */
public class ConsoleLogger implements ILogger {

    private int mLevel;

    @Override
    public void v(String tag, String msg) {
        if (mLevel >= 5) {
            Log.v(tag, String.valueOf(msg));
        }
    }

    @Override
    public void d(String tag, String msg) {
        if (mLevel >= 4) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    @Override
    public void i(String tag, String msg) {
        if (mLevel >= 3) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    @Override
    public void w(String tag, String msg) {
        if (mLevel >= 2) {
            Log.w(tag, String.valueOf(msg));
        }
    }

    @Override
    public void e(String tag, String msg) {
        if (mLevel >= 1) {
            Log.e(tag, String.valueOf(msg));
        }
    }

    @Override
    public void e(String tag, Throwable throwable) {
        if (mLevel >= 1) {
            Log.e(tag, "", throwable);
        }
    }

    @Override
    public void setLogLevel(int level) {
        mLevel = level;
    }

    @Override
    public void setDebug(boolean isDebug) {
    }
}
