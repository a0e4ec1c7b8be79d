/*
 * Turns each java.util.logging record into one text line: a millisecond timestamp, a bracketed
 * block with the app version, fixed SDK type and version strings, the RuntimeFlags.isEnabled()
 * value, the flavor and the user id, then the logger name and the message.
 */
package com.torderix.logging.format;

import com.torderix.sdk.core.AppConfig;
import com.torderix.sdk.core.RuntimeFlags;
import com.torderix.sdk.error.DataHelper2;
import com.torderix.sdk.error.StringCache;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.logging.Formatter;
import java.util.logging.LogRecord;

/**
 * 输出日志格式
 * yyyy-MM-dd HH:mm:ss.SSS
 * [Android {App Version} {Sdk Type} {Sdk Debug flag} {Sdk Version}
 * {Project Flavor} {uid} ] logger name - message
 */
public class LogFormatter extends Formatter {
    private final static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");

    /**
     * Formats the time of this call, not the record's own timestamp, with the shared pattern
     * above.
     */
    private static final String currentTimestamp() {
        return dateFormat.format(new Date());
    }

    @Override
    public String format(LogRecord record) {

        // Nine %s slots are filled in order by the arguments below; the raw message is used
        // without parameter substitution, and each line ends with a newline.
        return String.format(
                /**时间*/
                "%s [Android " +
                        /**app版本号*/
                        "%s" +
                        /**sdk类型*/
                        " %s" +
                        /**sdk是否debug*/
                        " %s" +
                        /**sdk版本号*/
                        " %s" +
                        /**flavor*/
                        " %s" +
                        /**uid*/
                        " %s ] " +
                        /**日志标签*/
                        "%s" +
                        /**日志*/
                        " - %s\n",
                currentTimestamp(),
                StringCache.getAppVersionValue(),
                "YI",
                RuntimeFlags.isEnabled(),
                "1.14.11",
                AppConfig.appFlavor,
                DataHelper2.getUserId(),
                record.getLoggerName(),
                record.getMessage()

        );
    }
}
