/*
 * Formats each log record as one line: a millisecond timestamp, then a bracketed block of fixed
 * literals and SDK state (sign cache, monitor flag, package name, user id), then the logger name
 * and the message.
 */
package com.torderix.newsdk.qrcode.logging.format;

import com.torderix.newsdk.qrcode.AuthCallbackHolder;
import com.torderix.newsdk.qrcode.SdkFactory;
import com.torderix.newsdk.qrcode.cache.StringCache;
import com.torderix.newsdk.qrcode.cache.UserInfoHelper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.logging.Formatter;
import java.util.logging.LogRecord;

/**
 * 日志格式化定义<br>
 * 
 *
 */
public class RecordFormatter extends Formatter {

    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");

    private static final String now() {
        return dateFormat.format(new Date());
    }

    @Override
    public String format(LogRecord record) {
        // The logger name is the category that WriteTask sets. A record named error with message
        // boom therefore ends in "] error - boom" followed by a newline.
        return String.format("%s [Android %s %s %s %s %s %s ] %s - %s\n", now(), StringCache.getSignCache(), "TRIP",
                Boolean.valueOf(SdkFactory.isMonitorEnabled()), "2.12.4", AuthCallbackHolder.getPackageName(), UserInfoHelper
                .getUserId(), record.getLoggerName(), record.getMessage());
    }

}
