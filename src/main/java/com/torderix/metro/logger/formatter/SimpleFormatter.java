package com.torderix.metro.logger.formatter;

import java.util.logging.Formatter;
import java.util.logging.LogRecord;

/**
 * One line a record: "tag message" (the message already carries time and user, see Logger).
 */
public class SimpleFormatter extends Formatter {

    @Override
    public String format(LogRecord record) {
        return record.getLoggerName() + " " + record.getMessage() + "\n";
    }
}
