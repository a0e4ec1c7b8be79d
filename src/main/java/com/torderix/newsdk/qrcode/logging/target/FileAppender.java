/*
 * Writes log records to rotating files through java.util.logging. warn and error queue a WriteTask
 * on a single-thread executor, and each task checks rotation and then logs through a Logger whose
 * FileHandler points at the current file. configure opens the first file, which is replaced when
 * it reaches CryptoConfig.MAX_SIZE, when the calendar day changes, or when the file no longer
 * exists. One thread runs every task, so rotation and writes happen in submission order.
 */
package com.torderix.newsdk.qrcode.logging.target;

import android.os.HandlerThread;
import android.text.TextUtils;

import com.torderix.newsdk.qrcode.CryptoConfig;
import com.torderix.newsdk.qrcode.logging.base.BaseAppender;
import com.torderix.newsdk.qrcode.logging.base.LogFileInfo;
import com.torderix.newsdk.qrcode.business.date.format.Timestamps;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.logging.FileHandler;
import java.util.logging.Formatter;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * 文件日志<br>
 * <p>
 * 可以直接输出至本地文件中<br>
 * 
 *
 */
public class FileAppender extends BaseAppender implements LogFileInfo {

    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyyMMdd HH:mm:ss.SSS");
    private String directory;
    private Formatter formatter;
    private FileHandler handler;
    private String prefix;
    private HandlerThread handlerThread;
    /**
     * Volatile because the executor thread replaces it while LogManager reads the file name from
     * another thread.
     */
    private volatile File currentFile;

    private long lastCheckTime;

    /**
     * A single worker keeps writes in order and keeps checkRotation and logger use on one thread.
     */
    private ExecutorService executor = Executors.newFixedThreadPool(1);
    final Logger logger;


    public FileAppender() {
        super();
        // Logger.getLogger returns the same instance for the same name, so every FileAppender in
        // the process shares this logger and its handlers. Turning off parent handlers sends
        // records only to the file.
        this.logger = Logger.getLogger("torderixTRIP2.12.4");
        this.logger.setUseParentHandlers(false);

        handlerThread = new HandlerThread("FileLogger");
        handlerThread.start();
        lastCheckTime = System.currentTimeMillis();
    }

    @Override
    public String getDirectory() {
        return this.directory;
    }

    public void configure(String folder, Formatter formatter) {
        this.directory = folder;
        this.formatter = formatter;
        // buildFileName joins the directory and the name directly, so a trailing slash is ensured
        // here.
        if (!this.directory.endsWith("/")) {
            this.directory += "/";
        }
        openHandler();
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    @Override
    public String getFileName() {
        return currentFile != null ? currentFile.getName() : null;
    }

    @Override
    public void warn(String tag, String msg) {
        // Queued without a level check, whereas error needs a level of 1 or more.
        submit(Level.WARNING, tag, msg, null);
    }

    @Override
    public void error(String tag, String msg) {
        if (isErrorEnabled()) {
            submit(Level.SEVERE, tag, msg, null);
        }
    }

    /**
     * 创建日志文件
     */
    private synchronized void openHandler() {
        // The old handler is flushed, closed and detached, so records never go to two files at
        // once.
        if (handler != null) {
            handler.flush();
            handler.close();
            logger.removeHandler(handler);
            handler = null;
        }
        try {
            currentFile = new File(buildFileName());
            // Appends if the file already exists, and FileHandler also keeps a .lck lock file
            // beside it. If anything throws, the logger is left without a handler and records are
            // dropped until a later rotation opens one.
            handler = new FileHandler(currentFile.toString(), true);// 可追加的方式，写文件
            handler.setFormatter(formatter);
            handler.setEncoding(CryptoConfig.ENCODING);
            logger.addHandler(handler);
        } catch (Exception e) {
            // 日志文件创建失败，丢弃该条日志
        }
    }

    // 拼接日志文件名称
    private String buildFileName() {
        StringBuffer fileName = new StringBuffer();
        fileName.append(directory);

        if (!TextUtils.isEmpty(prefix)) {// 配置日志文件的名称前缀
            fileName.append(prefix);
            fileName.append("_");
        }

        // For example, directory /logs/ and prefix app give /logs/app_TRIP2.12.4, then
        // Timestamps.now(), then .log. The .log suffix is what LogManager collects.
        return fileName.append("TRIP2.12.4").append(Timestamps.now()).append(".log")
                .toString();
    }

    private void submit(Level level, String tag, String msg, Throwable tr) {
        executor.execute(new WriteTask(this, tag, msg, level));
    }

    /**
     * 日志滚动
     */
    final void checkRotation() {
        if (currentFile != null && currentFile.exists()) {
            // 超过最大缓存则需要重新构建一个日志文件
            if (currentFile.length() >= CryptoConfig.MAX_SIZE) {
                openHandler();
                lastCheckTime = System.currentTimeMillis();
            } else if (System.currentTimeMillis() - lastCheckTime > 60000L) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(System.currentTimeMillis());
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                String currentDate = formatter.format(calendar.getTime());

                calendar.setTimeInMillis(lastCheckTime);
                String lastDate = formatter.format(calendar.getTime());
                lastCheckTime = System.currentTimeMillis();
                // For example, with the last check at 23:59:30 and a task at 00:00:45 the next
                // day, the dates differ and a new file opens. Within the same day only
                // lastCheckTime moves forward.
                if (!currentDate.equals(lastDate)) {
                    openHandler();
                }

            }
        } else {
            // Covers the case of no file yet, or a file removed from disk, for example after
            // LogManager zipped and deleted it.
            openHandler();
            lastCheckTime = System.currentTimeMillis();
        }
    }


}
