package com.torderix.metro.logger.logger;

import android.util.Log;

import com.torderix.metro.logger.LoggerConfig;
import com.torderix.metro.logger.base.IFileLogger;
import com.torderix.metro.logger.utils.DateUtil;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.logging.FileHandler;
import java.util.logging.Formatter;
import java.util.logging.Level;
import java.util.logging.LogRecord;

/**
 * Writes log lines to "<prefix>_<yyyyMMdd>.log" in the log directory, a new file a day or when
 * one reaches LoggerConfig.LOG_FILE_MAX_SIZE. SDK lines (Logger.h: tag "e", "w", "l" or "i") go
 * to the same kind of file in the SDK log directory. Writes run on one background thread.
 */
public class FileLogger implements IFileLogger {
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();
    private String mLogDir;
    private String mSdkLogDir;
    private String mPrefix = "log";
    private Formatter mFormatter;
    private int mLogLevel = LEVEL_VERBOSE;
    private final Sink mAppSink = new Sink();
    private final Sink mSdkSink = new Sink();

    /** One open file of one directory. */
    private class Sink {
        FileHandler handler;
        String fileName;
        File file;

        void write(String dir, Level level, String tag, String msg) {
            if (dir == null) {
                return;
            }
            String name = mPrefix + "_" + DateUtil.getCurrDate("yyyyMMdd");
            File current = file;
            if (handler == null || !name.equals(fileName) || current.length() >= LoggerConfig.getLogFileMaxSize()) {
                reopen(dir, name);
            }
            if (handler != null) {
                LogRecord record = new LogRecord(level, msg);
                record.setLoggerName(tag);
                handler.publish(record);
                handler.flush();
            }
        }

        private void reopen(String dir, String name) {
            if (handler != null) {
                handler.close();
                handler = null;
            }
            // a full file of today is followed by name_1, name_2, ...
            File candidate = new File(dir, name + ".log");
            for (int i = 1; candidate.exists() && candidate.length() >= LoggerConfig.getLogFileMaxSize(); i++) {
                candidate = new File(dir, name + "_" + i + ".log");
            }
            try {
                new File(dir).mkdirs();
                handler = new FileHandler(candidate.getAbsolutePath(), true);
                handler.setFormatter(mFormatter != null ? mFormatter : new com.torderix.metro.logger.formatter.SimpleFormatter());
                fileName = name;
                file = candidate;
            } catch (IOException e) {
                Log.e("FileLogger", "cannot open " + candidate, e);
            }
        }
    }

    public void setLogDirectoryAndFormatter(String logDirectory, Formatter formatter) {
        mLogDir = logDirectory;
        mFormatter = formatter;
    }

    public void setSDKLogDirectory(String sdkLogDirectory) {
        mSdkLogDir = sdkLogDirectory;
    }

    public void setFileNamePrefix(String prefix) {
        if (prefix != null && !prefix.isEmpty()) {
            mPrefix = prefix;
        }
    }

    @Override
    public String logDirectory() {
        return mLogDir;
    }

    @Override
    public String sdkLogDirectory() {
        return mSdkLogDir;
    }

    @Override
    public String getCurrFileName() {
        File file = mAppSink.file;
        return file == null ? null : file.getName();
    }

    @Override
    public void setLogLevel(int level) {
        mLogLevel = level;
    }

    @Override
    public void setDebug(boolean isDebug) {
    }

    private void log(final int levelNo, final Level level, final String tag, final String msg) {
        if (levelNo > mLogLevel) {
            return;
        }
        final boolean sdk = levelNo == LEVEL_ERROR && tag != null && tag.matches("[ewli]");
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                if (sdk) {
                    mSdkSink.write(mSdkLogDir, level, tag, msg);
                } else {
                    mAppSink.write(mLogDir, level, tag, msg);
                }
            }
        });
    }

    @Override
    public void v(String tag, String msg) {
        log(LEVEL_VERBOSE, Level.FINEST, tag, msg);
    }

    @Override
    public void d(String tag, String msg) {
        log(LEVEL_DEBUG, Level.FINE, tag, msg);
    }

    @Override
    public void i(String tag, String msg) {
        log(LEVEL_INFO, Level.INFO, tag, msg);
    }

    @Override
    public void w(String tag, String msg) {
        log(LEVEL_WARN, Level.WARNING, tag, msg);
    }

    @Override
    public void e(String tag, String msg) {
        log(LEVEL_ERROR, Level.SEVERE, tag, msg);
    }

    @Override
    public void e(String tag, Throwable throwable) {
        log(LEVEL_ERROR, Level.SEVERE, tag, Log.getStackTraceString(throwable));
    }
}
