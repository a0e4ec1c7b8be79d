package com.torderix.metro.logger.base;

/**
 * One log output. Levels: 1 error, 2 warning, 3 info, 4 debug, 5 verbose; a logger writes the
 * messages whose level is at most its log level.
 */
public interface ILogger {
    int LEVEL_ERROR = 1;
    int LEVEL_WARN = 2;
    int LEVEL_INFO = 3;
    int LEVEL_DEBUG = 4;
    int LEVEL_VERBOSE = 5;

    void setLogLevel(int level);

    void setDebug(boolean isDebug);

    void v(String tag, String msg);

    void d(String tag, String msg);

    void i(String tag, String msg);

    void w(String tag, String msg);

    void e(String tag, String msg);

    void e(String tag, Throwable throwable);
}
