package com.torderix.metro.logger.base;

/**
 * A logger that writes files: the app's log directory, the SDK log directory and the file being
 * written now.
 */
public interface IFileLogger extends ILogger {

    String logDirectory();

    String sdkLogDirectory();

    /** Name of the file being written, null before the first line. */
    String getCurrFileName();
}
