package com.torderix.metro.logger.base;

/**
 * A logger that writes files: where the app's and the SDK's logs lie, and the file being written.
 */
public interface IFileLogger extends ILogger {
    String logDirectory();

    String sdkLogDirectory();

    String getCurrFileName();
}
