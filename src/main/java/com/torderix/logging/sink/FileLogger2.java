/*
 * Writes log lines to files through a java.util.logging Logger, opening a new file when the
 * current one is missing, reaches LogConfig.maxFileSize or the date changes. Each level method
 * passes its tag and message to writeLog, which queues the work on a single-thread executor, so
 * rotation and writing run one at a time in call order. init sets the directory and formatter and
 * opens the first handler; reopenHandler is synchronized because init calls it on the caller's
 * thread and queued tasks on the executor's.
 */
package com.torderix.logging.sink;

import android.os.HandlerThread;
import android.text.TextUtils;
import android.util.Log;

import com.torderix.sdk.core.LogConfig;
import com.torderix.sdk.support.ObjectUtils;
import com.torderix.sdk.support.SdkLog;
import com.torderix.logger.printer.BasePrinter;
import com.torderix.logger.printer.PathProvider;
import com.torderix.logging.time.TimeUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.logging.FileHandler;
import java.util.logging.Formatter;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

/**
 * 文件日志，按文件大小和日期滚动
 */
public class FileLogger2 extends BasePrinter implements PathProvider {
    private static final SimpleDateFormat timestampFormat = new SimpleDateFormat("yyyyMMdd HH:mm:ss.SSS");
    private ExecutorService executor = Executors.newFixedThreadPool(1);
    private String logDir;
    private String fileNameSuffix;
    private FileHandler fileHandler;
    /**
     * java.util.logging returns the same Logger for the same name, so every instance of this class
     * shares this logger and its handlers.
     */
    private final Logger logger = Logger.getLogger("torderixYI1.14.11");
    private volatile File currentFile;
    private Formatter formatter;
    private HandlerThread handlerThread;
    /**
     * Time of the last rotation or date check; dates are compared only once a minute has passed
     * since it.
     */
    private long lastRotateMillis;

    public FileLogger2() {
        // Records reach only the handlers added here, not those of parent loggers.
        logger.setUseParentHandlers(false);
        handlerThread = new HandlerThread("FileLogger");
        handlerThread.start();
        lastRotateMillis = System.currentTimeMillis();
    }

    /**
     * 将日志记录到文件中
     *
     * @param level     日志级别 {@link Level#INFO}...
     * @param type      日志类型，只记录 i、l、e、w 和 CONCURRENT 类型，决定日志标签
     * @param msg       日志内容，为空时不记录
     * @param throwable 异常
     */
    private void writeLog(final Level level, final String type, final String msg, final Throwable throwable) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                SdkLog.logDebug("--> file log");
                // Runs before the filter below, so even a dropped record can start a new file.
                rotateIfNeeded();
                // The tag given to the public methods arrives here as type, so records under any
                // other tag are dropped.
                if (!"i".equals(type) && !"l".equals(type) && !"e".equals(type) && !"w".equals(type)
                        && !ObjectUtils.isEqual(type, "CONCURRENT")) {
                    return;
                }
                // Empty or null messages are dropped unless a throwable is given, so the
                // throwable-only path from verboseThrowable is still written.
                if (TextUtils.isEmpty(msg) && throwable == null) {
                    return;
                }
                String loggerType;
                // The chosen name becomes the record's logger name, which a formatter such as
                // LogFormatter prints before the message.
                switch (type) {
                    case "i":
                        loggerType = "info";
                        break;
                    case "l":
                        loggerType = "log";
                        break;
                    case "CONCURRENT":
                        loggerType = "CONCURRENT";
                        break;
                    case "CONCURRENT-":
                        loggerType = "warning";
                        break;
                    case "e":
                        loggerType = "error";
                        break;
                    case "w":
                        loggerType = "warning";
                        break;
                    default:
                        loggerType = "?";
                        break;
                }
                // LogFormatter prints only the message, so a throwable-only record carries its
                // stack trace as the message.
                LogRecord record = new LogRecord(level, TextUtils.isEmpty(msg) ? Log.getStackTraceString(throwable) : msg);
                record.setLoggerName(loggerType);
                record.setMillis(System.currentTimeMillis());
                // The record goes to the handler set by reopenHandler; with no handler open it is
                // written nowhere.
                logger.log(record);
            }
        });
    }

    private synchronized void reopenHandler() {
        // The old handler is flushed, closed and detached first, so later records go only to the
        // new file.
        if (fileHandler != null) {
            fileHandler.flush();
            fileHandler.close();
            logger.removeHandler(fileHandler);
            fileHandler = null;
        }
        // Failures are ignored: currentFile may already hold the new path while fileHandler stays
        // null, so records are dropped until a later check reopens.
        try {
            currentFile = new File(buildFileName());
            fileHandler = new FileHandler(currentFile.toString(), true);
            fileHandler.setFormatter(formatter);
            fileHandler.setEncoding(LogConfig.encoding);
            logger.addHandler(fileHandler);
        } catch (Exception e) {

        }
    }

    /**
     * Example: logDir /data/logs/ and suffix app give /data/logs/app_YI1.14.11, then the 17-digit
     * timestamp and .log; with no suffix the underscore is left out too.
     */
    private String buildFileName() {
        StringBuffer fileNameStringBuilder = new StringBuffer();
        fileNameStringBuilder.append(logDir);
        if (!TextUtils.isEmpty(fileNameSuffix)) {
            fileNameStringBuilder.append(fileNameSuffix);
            fileNameStringBuilder.append("_");
        }
        fileNameStringBuilder.append("YI1.14.11");
        fileNameStringBuilder.append(TimeUtils.timestampNumber());
        fileNameStringBuilder.append(".log");
        return fileNameStringBuilder.toString();
    }

    private void rotateIfNeeded() {
        // Checked on every write: no file yet, a deleted file, or a size at or over the limit
        // opens a new one.
        if (currentFile == null || !currentFile.exists() || currentFile.length() >= LogConfig.maxFileSize) {
            reopenHandler();
            lastRotateMillis = System.currentTimeMillis();
        }else{
            //距上次检查超过一分钟时，日期变化则新建日志文件
            if ((System.currentTimeMillis() - lastRotateMillis) > 60 * 1000) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(System.currentTimeMillis());
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                String currentDate = dateFormat.format(calendar.getTime());
                calendar.setTimeInMillis(lastRotateMillis);
                String lastDate = dateFormat.format(calendar.getTime());
                // Stored whether or not the date changed: a check at 23:59:50 makes a write at
                // 00:00:10 skip the check, and a write at 00:00:51 then sees the new date and
                // opens a new file.
                lastRotateMillis =  System.currentTimeMillis();
                if (!currentDate.equals(lastDate)) {
                    reopenHandler();
                }
            }
        }
    }

    public void setFileNameSuffix(String fileNameSuffix) {
        this.fileNameSuffix = fileNameSuffix;
    }

    @Override
    public void verbose(String tag, String msg) {
        if (isWarningEnabled()) {
            writeLog(Level.INFO, tag, msg, null);
        }
    }

    @Override
    public void verboseThrowable(String tag, Throwable throwable) {
        // SEVERE with a null message, which takes the throwable-only path in writeLog.
        if (isVerboseEnabled()) {
            writeLog(Level.SEVERE, tag, null, throwable);
        }
    }

    /**
     * A null logDir throws NullPointerException at endsWith; the trailing slash lets buildFileName
     * append the file name directly.
     */
    public void init(String logDir, Formatter formatter) {
        this.logDir = logDir;
        this.formatter = formatter;
        if (!this.logDir.endsWith("/")) {
            this.logDir = this.logDir + "/";
        }
        reopenHandler();
    }

    @Override
    public String getDirectory() {
        return logDir;
    }

    @Override
    public String getTag() {
        return currentFile != null ? currentFile.getName() : null;
    }

    @Override
    public void info(String tag, String message) {
        if (isInfoEnabled()) {
            writeLog(Level.INFO, tag, message, null);
        }
    }

    @Override
    public void warning(String tag, String message) {
        // Written with no enable check, unlike the other level methods.
        writeLog(Level.WARNING, tag, message, null);
    }

    @Override
    public void error(String tag, String message) {
        if (isVerboseEnabled()) {
            writeLog(Level.SEVERE, tag, message, null);
        }
    }
}
