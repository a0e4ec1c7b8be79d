/*
 * Static facade that sends tagged log calls to the ILogger held by a LoggerConfig, and bundles
 * recent log files into zip archives for collection. init must run first. Until then, or while the
 * config is null, every logging call does nothing and both file getters return null. The
 * four-argument and Context overloads put a header in front of the message: time, user id,
 * platform, brand, OS name and level, separated by spaces. The synchronized buildMsg methods build
 * that header from the shared USERID. getLogFiles and getSDKLogFiles delete files older than a
 * week, zip the newest logs and return a capped set of zip files.
 */
package com.torderix.metro.logger;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.torderix.R;
import com.torderix.metro.logger.base.ILogger;
import com.torderix.metro.logger.utils.DateUtil;
import com.torderix.metro.tools.CommonUtil;
import com.torderix.metro.tools.TimeUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class Logger {
    /**
     * Only source of the ILogger and the log directories. It is read on every call, so callers
     * check it and INSTANCE for null first.
     */
    private LoggerConfig mConfig;
    /**
     * Set by init and replaced on each later init call; null until then.
     */
    private static Logger INSTANCE;
    /**
     * Shared by all buildMsg variants. When null or empty, the headers use "?" for SDK records or
     * "000000" for file records instead.
     */
    private static String USERID;

    public static void init(LoggerConfig config) {
        // A second init replaces the singleton, so later calls use the new config's loggers and
        // directories.
        INSTANCE = new Logger(config);
    }

    public static void setUserId(String userId) {
        Logger.USERID = userId;
    }

    private Logger(LoggerConfig config) {
        mConfig = config;
    }

    private static ILogger getLogger() {
        // Has no null check of its own. Every caller tests INSTANCE and mConfig first, because a
        // null here would throw NullPointerException.
        return INSTANCE.mConfig.getLogger();
    }

    /**
     * This and the other two-argument overloads pass tag and message through unchanged; nothing is
     * logged before init.
     */
    public static void v(String tag, String msg) {
        if (INSTANCE != null && INSTANCE.mConfig != null) {
            getLogger().v(tag, msg);
        }
    }

    public static void d(String tag, String msg) {
        if (INSTANCE != null && INSTANCE.mConfig != null) {
            getLogger().d(tag, msg);
        }
    }

    public static void i(String tag, String msg) {
        if (INSTANCE != null && INSTANCE.mConfig != null) {
            getLogger().i(tag, msg);
        }
    }

    public static void w(String tag, String msg) {
        if (INSTANCE != null && INSTANCE.mConfig != null) {
            getLogger().w(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        if (INSTANCE != null && INSTANCE.mConfig != null) {
            getLogger().e(tag, msg);
        }
    }

    public static void e(String tag, Throwable throwable) {
        if (INSTANCE != null && INSTANCE.mConfig != null) {
            getLogger().e(tag, throwable);
        }
    }

    /**
     * 调试 写文件日志
     *
     * @param tag  tag
     * @param func 方法名
     * @param code 错误码
     * @param msg  消息
     */
    public static void d(String tag, String func, String code, String msg) {
        if (INSTANCE != null && INSTANCE.mConfig != null) {
            // The level word ("log", "info", "warning", "error") goes into the header. With no
            // user id set, a record reads "<time> 000000 Android <brand> <os> log <func> <code>
            // <msg>".
            getLogger().d(tag, buildMsg("log", func, code, msg));
        }
    }

    /**
     * 普通 写文件日志
     *
     * @param tag  tag
     * @param func 方法名
     * @param code 错误码
     * @param msg  消息
     */
    public static void i(String tag, String func, String code, String msg) {
        if (INSTANCE != null && INSTANCE.mConfig != null) {
            getLogger().i(tag, buildMsg("info", func, code, msg));
        }
    }

    /**
     * 警告 写文件日志
     *
     * @param tag  tag
     * @param func 方法名
     * @param code 错误码
     * @param msg  消息
     */
    public static void w(String tag, String func, String code, String msg) {
        if (INSTANCE != null && INSTANCE.mConfig != null) {
            getLogger().w(tag, buildMsg("warning", func, code, msg));
        }
    }

    /**
     * 错误 写文件日志
     *
     * @param tag  tag
     * @param func 方法名
     * @param code 错误码
     * @param msg  消息
     */
    public static void e(String tag, String func, String code, String msg) {
        if (INSTANCE != null && INSTANCE.mConfig != null) {
            getLogger().e(tag, buildMsg("error", func, code, msg));
        }
    }

    /**
     * 调试 写文件日志 会带 App 版本信息
     *
     * @param tag  tag
     * @param func 方法名
     * @param code 错误码
     * @param msg  消息
     */
    public static void d(Context context, String tag, String func, String code, String msg) {
        if (INSTANCE != null && INSTANCE.mConfig != null) {
            // Uses the longer header that also carries app name, version name and version code.
            // context must be non-null because buildMsg dereferences it.
            getLogger().d(tag, buildMsg(context, "log", func, code, msg));
        }
    }

    /**
     * 普通 写文件日志 会带 App版本信息
     *
     * @param tag  tag
     * @param func 方法名
     * @param code 错误码
     * @param msg  消息
     */
    public static void i(Context context, String tag, String func, String code, String msg) {
        if (INSTANCE != null && INSTANCE.mConfig != null) {
            getLogger().i(tag, buildMsg(context, "info", func, code, msg));
        }
    }

    /**
     * 警告 写文件日志 会带 App版本信息
     *
     * @param tag  tag
     * @param func 方法名
     * @param code 错误码
     * @param msg  消息
     */
    public static void w(Context context, String tag, String func, String code, String msg) {
        if (INSTANCE != null && INSTANCE.mConfig != null) {
            getLogger().w(tag, buildMsg(context, "warning", func, code, msg));
        }
    }

    /**
     * 错误 写文件日志 会带 App版本信息
     *
     * @param tag  tag
     * @param func 方法名
     * @param code 错误码
     * @param msg  消息
     */
    public static void e(Context context, String tag, String func, String code, String msg) {
        if (INSTANCE != null && INSTANCE.mConfig != null) {
            getLogger().e(tag, buildMsg(context, "error", func, code, msg));
        }
    }

    /**
     * 写 sdk 日志文件
     *
     * @param level 日志等级。
     * @param msg   消息
     */
    public static void h(String level, String msg) {
        if (INSTANCE != null && INSTANCE.mConfig != null) {
            // Defaults to "i", so an unrecognised level still maps to a letter. A null level makes
            // the String switch throw NullPointerException.
            String sdkLevel = "i";
            switch (level) {
                case "error":
                    sdkLevel = "e";
                    break;
                case "warning":
                    sdkLevel = "w";
                    break;
                case "log":
                    sdkLevel = "l";
                    break;
                case "info":
                    sdkLevel = "i";
                    break;
            }
            // The short letter is passed as the tag and the record always goes through e. For
            // example, level "warning" reaches every ILogger as e("w", "<userId> Android <msg>").
            getLogger().e(sdkLevel, buildMsg(level, msg));
        }
    }

    private synchronized static String buildMsg(String level, String msg) {
        // Produces "<userId> Android <msg>", with "?" standing in for an unset user id.
        String userId = TextUtils.isEmpty(USERID) ? "?" : USERID;
        return userId + " " + "Android" + " " + msg;
    }

    private synchronized static String buildMsg(String level, String func, String code, String msg) {
        StringBuilder stringBuilder = new StringBuilder();
        // Fields come in a fixed order separated by single spaces, starting with the time to the
        // second. func and code are joined by string concatenation, so a null becomes the text
        // "null".
        stringBuilder.append(TimeUtil.getCurrDate("yyyyMMddHHmmss")).append(" ");
        if (TextUtils.isEmpty(USERID)) {
            stringBuilder.append("000000").append(" ");
        } else {
            stringBuilder.append(USERID).append(" ");
        }
        stringBuilder.append("Android").append(" ");
        String deviceName = Build.BRAND;
        stringBuilder.append(deviceName).append(" ");
        // CommonUtil turns the API level into a version name, which is written as returned.
        String os = CommonUtil.transformSystemVersionToName(Build.VERSION.SDK_INT);
        stringBuilder.append(os).append(" ");
        stringBuilder.append(level).append(" ");
        stringBuilder.append(func + " ");
        stringBuilder.append(code + " ");
        stringBuilder.append(msg);
        return stringBuilder.toString();
    }

    private synchronized static String buildMsg(Context context, String level, String func,
                                                String code, String msg) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(TimeUtil.getCurrDate("yyyyMMddHHmmss")).append(" ");

        if (TextUtils.isEmpty(USERID)) {
            stringBuilder.append("000000").append(" ");
        } else {
            stringBuilder.append(USERID).append(" ");
        }
        stringBuilder.append("Android").append(" ");
        String deviceName = Build.BRAND;
        stringBuilder.append(deviceName).append(" ");
        String os = CommonUtil.transformSystemVersionToName(Build.VERSION.SDK_INT);
        stringBuilder.append(os).append(" ");
        // Looks up the app name from resources, so this overload needs a live Context.
        stringBuilder.append(context.getResources().getString(R.string.app_name)).append(" ");
        String appVersion = CommonUtil.getBwtVersion(context);
        stringBuilder.append(appVersion).append(" ");
        String appCode = CommonUtil.getVersionCode(context) + "";
        stringBuilder.append(appCode).append(" ");
        stringBuilder.append(level).append(" ");
        stringBuilder.append(func + " ");
        stringBuilder.append(code + " ");
        stringBuilder.append(msg);
        return stringBuilder.toString();
    }

    /**
     * Returns null if the logger is not initialised, no file logger directory is configured, or
     * the directory is missing or empty. It also returns null if every file is at least a week
     * old. Otherwise it returns at most three zip files, possibly an empty list.
     */
    public static List<File> getLogFiles() {
        if (INSTANCE == null || INSTANCE.mConfig == null) {
            return null;
        }
        String logDir = INSTANCE.mConfig.getFileLogDir();
        if (logDir == null) {
            return null;
        }
        File fileDir = new File(logDir);
        File[] files = fileDir.listFiles();
        if (files == null || files.length == 0) {
            return null;
        }
        // checkFile deletes every file at least seven days old, old zips included, before any
        // other rule is applied.
        List<File> infoFiles = checkFile(files);
        if (infoFiles == null || infoFiles.isEmpty()) {
            return null;
        }
        // Files are sorted newest first only when there are more than three. With three or fewer,
        // listFiles order is kept, and all of them fit under the three-archive limit anyway.
        if (infoFiles.size() > 3) {
            infoFiles = orderByDate(infoFiles);
        }
        // Name of the file being written. Its part before the first dot is used as a prefix, so
        // the active file and any file sharing that stem are left alone.
        String currFileName = INSTANCE.mConfig.getCurrLogFileName();
        List<String> zipFileNameList = new ArrayList<>();
        int fileCount = 0;
        for (File file : infoFiles) {
            if (!file.getName().endsWith(".log")) {
                continue;
            }
            //如果当前日志正在写入。不处理
            if (currFileName != null) {
                // Trimming repeats on each pass but changes the value only once: "current.log"
                // becomes "current" and then has no dot left.
                int indexPos = currFileName.indexOf(".");
                if (indexPos != -1) {
                    currFileName = currFileName.substring(0, indexPos);
                }
            }
            if (!TextUtils.isEmpty(currFileName)) {
                // Every non-active log is consumed. Empty ones are deleted. The first three
                // non-empty ones (newest first when sorted) are each zipped into their own
                // archive. Every one is deleted afterwards, zipped or not.
                if (!file.getName().startsWith(currFileName)) {
                    if (file.getName().endsWith(".lck")) {
                        file.delete();
                        continue;
                    }
                    long fileLen = file.length();
                    if (fileLen == 0) {
                        file.delete();
                        continue;
                    }
                    if (fileCount < 3) {
                        fileCount++;
                        zipFile(logDir, file);
                    }
                    file.delete();
                }
            } else {
                // With no active file name, the same rules apply to every log file in the
                // directory.
                if (file.getName().endsWith(".lck")) {
                    file.delete();
                    continue;
                }
                long fileLen = file.length();
                if (fileLen == 0) {
                    file.delete();
                    continue;
                }
                if (fileCount < 3) {
                    fileCount++;
                    zipFile(logDir, file);
                    file.delete();
                } else {
                    file.delete();
                }
            }
        }
        List<File> zipFileList = new ArrayList<>();
        // The directory is listed again so the new archives are included, and checkFile prunes by
        // age a second time.
        files = fileDir.listFiles();
        if (files == null) {
            return null;
        }
        List<File> zipList = checkFile(files);
        fileCount = 0;
        if (zipList != null) {
            for (File file : zipList) {
                if (file.getName().endsWith(".zip")) {
                    // This list is not sorted. Which three zips are returned and which are deleted
                    // follows listFiles order, which Java does not guarantee.
                    if (fileCount < 3) {
                        fileCount++;
                        zipFileList.add(file);
                    } else {
                        file.delete();
                    }
                }
            }
        }
        return zipFileList;
    }

    /**
     * Same flow on the SDK directory, with a limit of one archive. The log files themselves are
     * kept; only empty ones are deleted.
     */
    public static List<File> getSDKLogFiles() {
        if (INSTANCE == null || INSTANCE.mConfig == null) {
            return null;
        }
        String logDir = INSTANCE.mConfig.getSDKFileLogDir();
        if (logDir == null) {
            return null;
        }
        File fileDir = new File(logDir);
        File[] files = fileDir.listFiles();
        if (files == null || files.length == 0) {
            return null;
        }
        List<File> infoFiles = checkFile(files);
        if (infoFiles == null || infoFiles.isEmpty()) {
            return null;
        }
        if (infoFiles.size() > 1) {
            infoFiles = orderByDate(infoFiles);
        }
        String currFileName = INSTANCE.mConfig.getCurrLogFileName();
        List<String> zipFileNameList = new ArrayList<>();
        int fileCount = 0;
        for (File file : infoFiles) {
            if (!file.getName().endsWith(".log")) {
                continue;
            }
            if (currFileName != null) {
                int indexPos = currFileName.indexOf(".");
                if (indexPos != -1) {
                    currFileName = currFileName.substring(0, indexPos);
                }
            }
            if (file.getName().endsWith(".lck")) {
                file.delete();
                continue;
            }
            long fileLen = file.length();
            if (fileLen == 0) {
                file.delete();
                continue;
            }
            // Only the first non-empty log, newest first when several remain, is zipped. The loop
            // keeps going only to delete empty files.
            if (fileCount < 1) {
                fileCount++;
                zipFile(logDir, file);
            }
        }
        List<File> zipFileList = new ArrayList<>();
        files = fileDir.listFiles();
        if (files == null) {
            return null;
        }
        List<File> zipList = checkFile(files);
        fileCount = 0;
        if (zipList != null) {
            for (File file : zipList) {
                if (file.getName().endsWith(".zip")) {
                    // Keeps the first zip in listFiles order and deletes every other zip in the
                    // SDK directory.
                    if (fileCount < 1) {
                        fileCount++;
                        zipFileList.add(file);
                    } else {
                        file.delete();
                    }
                }
            }
        }
        return zipFileList;
    }

    /**
     * 压缩文件
     *
     * @param rootPath 压缩文件所在目录
     * @param srcFile  要压缩的文件
     */
    private static void zipFile(String rootPath, File srcFile) {
        // Returns early for a missing or empty source or an empty root path, so no empty archive
        // is written.
        if (srcFile == null || !srcFile.exists() || srcFile.length() == 0) {
            return;
        }
        if (TextUtils.isEmpty(rootPath)) {
            return;
        }
        byte[] buffer = new byte[1024];
        // The archive name is the time to the millisecond (17 digits) followed by ".zip", placed
        // in rootPath next to the logs.
        String zipFileName = DateUtil.getCurrDate("yyyyMMddHHmmssSSS") + ".zip";
        try {
            File zipFile = new File(rootPath, zipFileName);
            ZipOutputStream zipOutputStream = new ZipOutputStream(new FileOutputStream(zipFile));
            FileInputStream fis = new FileInputStream(srcFile);
            // Each archive holds one entry named after the source file, so unzipping restores the
            // original log name.
            zipOutputStream.putNextEntry(new ZipEntry(srcFile.getName()));
            int len = 0;
            // Copies in 1024-byte chunks. read returns -1 at end of file, which ends the loop.
            while ((len = fis.read(buffer)) > 0) {
                zipOutputStream.write(buffer, 0, len);
            }
            zipOutputStream.closeEntry();
            fis.close();
            zipOutputStream.close();
        } catch (FileNotFoundException e) {
            // Failures are reported through d(tag, msg), which goes back through the configured
            // loggers, including any file logger.
            d("zipFile", "-->日志文件压缩失败:" + e.getMessage());
        } catch (IOException e) {
            d("zipFile", "-->日志文件压缩失败:" + e.getMessage());
        }
    }

    /**
     * 压缩文件
     *
     * @param fileList
     * @return 压缩文件名
     */
    private static String zipFiles(String rootPath, List<File> fileList) {
        // Puts every listed file into one timestamped archive in rootPath and returns its name.
        // Returns null for a null or empty list, or on any IOException, including
        // FileNotFoundException.
        if (fileList == null || fileList.isEmpty()) {
            return null;
        }
        byte[] buffer = new byte[1024];
        String zipFileName = DateUtil.getCurrDate("yyyyMMddHHmmssSSS") + ".zip";
        try {
            File zipFile = new File(rootPath, zipFileName);
            ZipOutputStream zipOutputStream = new ZipOutputStream(new FileOutputStream(zipFile));
            int len = 0;
            for (File srcFile : fileList) {
                FileInputStream fis = new FileInputStream(srcFile);
                zipOutputStream.putNextEntry(new ZipEntry(srcFile.getName()));
                while ((len = fis.read(buffer)) > 0) {
                    zipOutputStream.write(buffer, 0, len);
                }
                zipOutputStream.closeEntry();
                fis.close();
            }
            zipOutputStream.close();
            return zipFileName;
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * 使用 Collections 将文件按照修改时间（降序）来排序，最新的放在第一个
     */
    public static List<File> orderByDate(List<File> fileList) {
        // Sorts in place, newest first. A positive difference means the first file is newer, so -1
        // puts it earlier. Comparing the sign avoids casting the long difference to int.
        Collections.sort(fileList, new Comparator<File>() {
            @Override
            public int compare(final File file, final File file1) {
                final long diff = file.lastModified() - file1.lastModified();
                if (diff > 0) {
                    return -1;
                } else if (diff == 0) {
                    return 0;
                } else {
                    return 1;
                }
            }

            public boolean equals(final Object obj) {
                return true;
            }
        });
        return fileList;
    }

    /**
     * 去掉一周以上的
     */
    public static List<File> checkFile(File[] files) {
        List<File> list = new ArrayList<>();
        for (File file : files) {
            long lastUpdateTime = file.lastModified();
            long now = System.currentTimeMillis();
            // 7 * 24 * 60 * 60 * 1000 is 604,800,000 ms, one week, which still fits in int. Files
            // at least that old are deleted whatever their type, and the rest are returned in
            // input order.
            if (now - lastUpdateTime >= 7 * 24 * 60 * 60 * 1000) {
                file.delete();
            } else {
                list.add(file);
            }
        }
        return list;
    }


}
