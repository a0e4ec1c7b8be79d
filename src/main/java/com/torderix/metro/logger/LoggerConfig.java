/*
 * Builds the logger chain that Logger uses: a Builder collects loggers, level, debug flag and
 * directories, and build creates an InnerLogger that passes every call to each logger in the order
 * added. When file logging is enabled with a directory, a FileLogger is added last. That logger
 * supplies the log directories and active file name Logger reads when gathering files. A static
 * maximum log file size is also kept here, changeable only within two to ten megabytes.
 */
package com.torderix.metro.logger;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.torderix.metro.logger.base.IFileLogger;
import com.torderix.metro.logger.base.ILogger;
import com.torderix.metro.logger.formatter.SimpleFormatter;
import com.torderix.metro.logger.logger.FileLogger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Formatter;

public class LoggerConfig {

    /**
     * Composite handed out by getLogger; it holds the only reference to the file logger.
     */
    private InnerLogger mInnerLogger;

    /**
     * 4 * 1024 * 1024 = 4,194,304 bytes. It is public and static, so every config shares one
     * value.
     */
    public static long LOG_FILE_MAX_SIZE = 4 * 1024 * 1024;

    public static long getLogFileMaxSize() {
        return LOG_FILE_MAX_SIZE;
    }

    /**
     * 设置日志文件大小（范围：2M ~ 10M）
     *
     * @param logFileMaxSize 日志文件大小
     */
    public static void setLogFileMaxSize(long logFileMaxSize) {
        // Bounds are inclusive, so 2,097,152 and 10,485,760 bytes are both accepted. Anything
        // outside keeps the old size and sends a note through Logger.d, which does nothing before
        // Logger.init.
        if (logFileMaxSize < 2 * 1024 * 1024) {
            Logger.d("setLogFileMaxSize", "-->日志文件大小不能小于2M");
            return;
        }
        if (logFileMaxSize > 10 * 1024 * 1024) {
            Logger.d("setLogFileMaxSize", "-->日志文件大小不能大于10M");
            return;
        }
        LOG_FILE_MAX_SIZE = logFileMaxSize;
    }

    private LoggerConfig(Builder builder) {
        mInnerLogger = new InnerLogger();
        // Loggers from the Builder go in first, in Builder order, so each call reaches them before
        // the file logger.
        if (builder.loggerList != null) {
            for (ILogger logger : builder.loggerList) {
                mInnerLogger.addLogger(logger);
            }
        }
        // The FileLogger is only created when a non-empty directory is set. fileLogger(true) alone
        // adds nothing, and the directory getters then return null.
        if (builder.enableFileLogger && !TextUtils.isEmpty(builder.fileDirectory)) {
            FileLogger fileLogger = new FileLogger();
            if (builder.fileFormatter == null) {
                builder.fileFormatter = new SimpleFormatter();
            }
            fileLogger.setLogDirectoryAndFormatter(builder.fileDirectory, builder.fileFormatter);
            fileLogger.setSDKLogDirectory(builder.sdkFileDirectory);
            fileLogger.setFileNamePrefix(builder.fileNamePrefix);
            mInnerLogger.addLogger(fileLogger);
        }
        // Level and debug flag are pushed after all loggers are added, so the file logger receives
        // them too.
        mInnerLogger.setLogLevel(builder.logLevel);
        mInnerLogger.setDebug(builder.debug);

    }

    public ILogger getLogger() {
        return mInnerLogger;
    }

    public String getFileLogDir() {
        // Returns null without a file logger, which makes Logger.getLogFiles return null.
        IFileLogger fileLogger = mInnerLogger.getFileLogger();
        if (fileLogger == null) {
            return null;
        }
        return fileLogger.logDirectory();
    }

    public String getSDKFileLogDir() {
        IFileLogger fileLogger = mInnerLogger.getFileLogger();
        if (fileLogger == null) {
            return null;
        }
        return fileLogger.sdkLogDirectory();
    }

    public String getCurrLogFileName() {
        IFileLogger fileLogger = mInnerLogger.getFileLogger();
        if (fileLogger == null) {
            return null;
        }
        return fileLogger.getCurrFileName();
    }

    class InnerLogger implements ILogger {
        private List<ILogger> loggerList;

        /**
         * Returns the first IFileLogger in the list. An IFileLogger added through
         * Builder.addLogger therefore takes precedence over the FileLogger appended after it.
         */
        public IFileLogger getFileLogger() {
            if (loggerList != null && !loggerList.isEmpty()) {
                for (ILogger logger : loggerList) {
                    if (logger instanceof IFileLogger) {
                        return (IFileLogger) logger;
                    }
                }
            }
            return null;
        }

        public void addLogger(ILogger logger) {
            if (loggerList == null) {
                loggerList = new ArrayList<>();
            }
            loggerList.add(logger);
        }


        @Override
        public void d(String tag, String msg) {
            if (loggerList != null) {
                for (ILogger logger : loggerList) {
                    logger.d(tag, msg);
                }
            }
        }

        @Override
        public void setLogLevel(int level) {
            if (loggerList != null) {
                for (ILogger logger : loggerList) {
                    logger.setLogLevel(level);
                }
            }
        }

        @Override
        public void setDebug(boolean isDebug) {
            if (loggerList != null) {
                for (ILogger logger : loggerList) {
                    logger.setDebug(isDebug);
                }
            }
        }

        @Override
        public void v(String tag, String msg) {
            if (loggerList != null) {
                for (ILogger logger : loggerList) {
                    logger.v(tag, msg);
                }
            }
        }

        @Override
        public void i(String tag, String msg) {
            if (loggerList != null) {
                for (ILogger logger : loggerList) {
                    logger.i(tag, msg);
                }
            }
        }

        @Override
        public void w(String tag, String msg) {
            if (loggerList != null) {
                for (ILogger logger : loggerList) {
                    logger.w(tag, msg);
                }
            }
        }

        @Override
        public void e(String tag, String msg) {
            if (loggerList != null) {
                for (ILogger logger : loggerList) {
                    logger.e(tag, msg);
                }
            }
        }

        @Override
        public void e(String tag, Throwable throwable) {
            if (loggerList != null) {
                for (ILogger logger : loggerList) {
                    logger.e(tag, throwable);
                }
            }
        }
    }

    public static class Builder {
        /**
         * -1 means unset, and build turns it into 0.
         */
        private int logLevel = -1;
        private boolean debug;
        private String userId;
        private boolean enableFileLogger;
        private String fileDirectory;
        private String sdkFileDirectory;
        private String fileNamePrefix;
        private Formatter fileFormatter;
        private Context context;

        public Builder(Context context) {
            // Only the application context is kept, not the one passed in; context itself must be
            // non-null.
            this.context = context.getApplicationContext();
        }

        private List<ILogger> loggerList;

        public Builder addLogger(ILogger logger) {
            if (loggerList == null) {
                loggerList = new ArrayList<>();

            }
            loggerList.add(logger);
            return this;
        }

        public Builder setLogLevel(int level) {
            this.logLevel = level;
            return this;
        }

        public Builder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public Builder setUserId(String userId) {
            this.userId = userId;
            return this;
        }

        public Builder fileLogger(boolean enableFileLogger) {
            this.enableFileLogger = enableFileLogger;
            return this;
        }

        public Builder fileDirectory(String fileDirectory) {
            // Null or empty paths throw. A failed mkdirs is only reported through
            // android.util.Log, and the path is still stored.
            if (TextUtils.isEmpty(fileDirectory)) {
                throw new IllegalArgumentException("Unexpected path");
            }
            File file = new File(fileDirectory);
            if (!file.exists()) {
                boolean success = file.mkdirs();
                if (!success) {
                    Log.e("Logger", "Make dir fail, please check permission.");
                }
            }
            this.fileDirectory = fileDirectory;
            return this;
        }

        /**
         * Same checks as fileDirectory, for the directory that Logger.getSDKLogFiles reads.
         */
        public Builder sdkFileDirectory(String fileDirectory) {
            if (TextUtils.isEmpty(fileDirectory)) {
                throw new IllegalArgumentException("Unexpected path");
            }
            File file = new File(fileDirectory);
            if (!file.exists()) {
                boolean success = file.mkdirs();
                if (!success) {
                    Log.e("Logger", "Make dir fail, please check permission.");
                }
            }
            this.sdkFileDirectory = fileDirectory;
            return this;
        }

        public Builder fileFormatter(Formatter formatter) {
            this.fileFormatter = formatter;
            return this;
        }

        public Builder setFileNamePrefix(String fileNamePrefix) {
            this.fileNamePrefix = fileNamePrefix;
            return this;
        }

        public LoggerConfig build() {
            // An unset level becomes 0 before the constructor pushes it to every logger.
            if (logLevel == -1) {
                logLevel = 0;
            }
            return new LoggerConfig(this);
        }
    }
}
