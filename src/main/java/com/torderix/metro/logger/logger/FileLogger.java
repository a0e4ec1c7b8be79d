package com.torderix.metro.logger.logger;

import com.torderix.metro.logger.LoggerConfig;
import com.torderix.metro.logger.base.IFileLogger;
import com.torderix.metro.logger.utils.DateUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.logging.Formatter;
import java.util.logging.Level;
import java.util.logging.LogRecord;

/**
 * Writes the priorities the level allows (see ILogger) to .log files in the log directory, one
 * thread in order. A new file ("prefix_yyyyMMddHHmmssSSS.log") starts when the current one reaches
 * LoggerConfig's size limit; Logger zips and uploads the others.
 */
public class FileLogger implements IFileLogger {

    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "FileLogger");
        t.setDaemon(true);
        return t;
    });
    private String mLogDir;
    private String mSdkLogDir;
    private String mPrefix;
    private Formatter mFormatter;
    private volatile File mCurrFile;
    private int mLevel;

    public void setLogDirectoryAndFormatter(String logDir, Formatter formatter) {
        mLogDir = logDir;
        mFormatter = formatter;
    }

    public void setSDKLogDirectory(String sdkLogDir) {
        mSdkLogDir = sdkLogDir;
    }

    public void setFileNamePrefix(String prefix) {
        mPrefix = prefix;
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
        File file = mCurrFile;
        return file == null ? null : file.getName();
    }

    @Override
    public void v(String tag, String msg) {
        write(5, Level.FINEST, tag, msg, null);
    }

    @Override
    public void d(String tag, String msg) {
        write(4, Level.FINE, tag, msg, null);
    }

    @Override
    public void i(String tag, String msg) {
        write(3, Level.INFO, tag, msg, null);
    }

    @Override
    public void w(String tag, String msg) {
        write(2, Level.WARNING, tag, msg, null);
    }

    @Override
    public void e(String tag, String msg) {
        write(1, Level.SEVERE, tag, msg, null);
    }

    @Override
    public void e(String tag, Throwable throwable) {
        write(1, Level.SEVERE, tag, String.valueOf(throwable), throwable);
    }

    @Override
    public void setLogLevel(int level) {
        mLevel = level;
    }

    @Override
    public void setDebug(boolean isDebug) {
    }

    private void write(int priority, Level level, String tag, String msg, Throwable throwable) {
        if (mLevel < priority || mLogDir == null || mFormatter == null) {
            return;
        }
        final LogRecord record = new LogRecord(level, msg);
        record.setLoggerName(tag);
        record.setThrown(throwable);
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                File file = currentFile();
                try (Writer writer = new OutputStreamWriter(new FileOutputStream(file, true), StandardCharsets.UTF_8)) {
                    writer.write(mFormatter.format(record));
                } catch (IOException e) {
                    // a log line that cannot be written is dropped
                }
            }
        });
    }

    private File currentFile() {
        File file = mCurrFile;
        if (file == null || file.length() >= LoggerConfig.getLogFileMaxSize()) {
            File dir = new File(mLogDir);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            String name = (mPrefix == null || mPrefix.isEmpty() ? "" : mPrefix + "_")
                    + DateUtil.getCurrDate("yyyyMMddHHmmssSSS") + ".log";
            file = new File(dir, name);
            mCurrFile = file;
        }
        return file;
    }
}
