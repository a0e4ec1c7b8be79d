package com.torderix.metro.logger.base;

/**
 * One log output of Logger. The level counts the priorities written, from the most severe: 1
 * errors, 2 and warnings, 3 and info, 4 and debug, 5 and verbose; 0 writes nothing.
 */
public interface ILogger {
    void v(String tag, String msg);

    void d(String tag, String msg);

    void i(String tag, String msg);

    void w(String tag, String msg);

    void e(String tag, String msg);

    void e(String tag, Throwable throwable);

    void setLogLevel(int level);

    void setDebug(boolean isDebug);
}
