package com.torderix.sdk.core;

/**
 * Settings of the SDK's file log (logging.sink.FileLogger2): the text encoding and the size at
 * which a new file is started.
 */
public class LogConfig {
    public static final String encoding = "UTF-8";
    /**
     * 1 MiB, that is 1,048,576 bytes.
     */
    public static final long maxFileSize = 1024 * 1024;
}
