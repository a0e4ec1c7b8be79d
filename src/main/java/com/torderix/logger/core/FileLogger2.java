/*
 * Static front end that forwards log calls to the printer held by a LoggerConfig2 and packs the
 * log directory into zip archives for collection. init stores a single instance, and each logging
 * method first checks the enabled flag, then that init has run with a non-null config, and
 * otherwise does nothing. The WithDetails variants build one space-separated line through
 * formatMessage before handing it on. collectZipFiles reads the directory from the config, deletes
 * files older than seven days through removeExpiredFiles, zips up to three non-empty .log files
 * with zipLogFile, deletes every .log file and returns a capped list of archives.
 */
package com.torderix.logger.core;

import android.text.TextUtils;

import com.torderix.sdk.error.DataHelper2;
import com.torderix.sdk.support.ObjectUtils;
import com.torderix.sdk.support.SdkLog;
import com.torderix.sdk.support.SdkUtils;
import com.torderix.logger.printer.LogPrinter;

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

public class FileLogger2 {
    private LoggerConfig2 config;
    /**
     * Set only by init, and a second init replaces it; while it is null the logging methods do
     * nothing and collectZipFiles returns null.
     */
    private static FileLogger2 instance;
    /**
     * Label placed at the start of each formatted line; formatMessage writes "?" when it is null
     * or empty.
     */
    private static String processTag;
    /**
     * Checked before anything else by each logging method; it starts true.
     */
    private static boolean enabled = true;

    private FileLogger2(LoggerConfig2 config) {
        this.config = config;
    }

    /**
     * Sorts the given list in place, newest modification first, and returns that same list object.
     */
    public static List<File> sortByModifiedDesc(List<File> list) {
        Collections.sort(list, new Comparator() {
            public int compareFiles(File o1, File o2) {
                // Returning only the sign of the long difference avoids truncating it to an int.
                // Example: o1 at 5000 ms and o2 at 2000 ms give a diff of 3000, so the result is
                // -1 and o1 sorts first.
                long diff = o1.lastModified() - o2.lastModified();
                if (diff > 0)
                    return -1;
                if (diff == 0)
                    return 0;
                return 1;
            }

            @Override
            public boolean equals(Object obj) {
                return true;
            }

            @Override
            public int compare(Object o1, Object o2) {
                // The raw Comparator receives Objects, so the cast assumes every element is a
                // File.
                return compareFiles((File) o1, (File) o2);
            }
        });
        return list;
    }

    // Deletes files last modified seven or more days ago and returns the rest.
    public static List<File> removeExpiredFiles(File[] files) {
        List<File> remainingFiles = new ArrayList<>();
        for (File file : files) {
            // Age is now minus lastModified; a file last changed eight days ago is 691200000 ms
            // old, which is past the 604800000 ms limit, so it is deleted.
            long time = file.lastModified();
            if (System.currentTimeMillis() - time >= 604800000L) {
                // The result of delete is ignored, but the file is left out of the returned list
                // either way.
                file.delete();
            } else {
                remainingFiles.add(file);
            }
        }
        return remainingFiles;
    }

    public static void init(LoggerConfig2 config) {
        // Logging and collectZipFiles depend on this having run with a config whose printer and
        // directory are set.
        instance = new FileLogger2(config);
    }

    private static void zipLogFile(String logPath, File originLogFile) {
        // Nothing is written for a missing or zero-length source file, or when no directory is
        // given.
        if (originLogFile == null || !originLogFile.exists() || originLogFile.length() == 0) {
            return;
        }
        if (TextUtils.isEmpty(logPath)) {
            return;
        }
        ZipOutputStream zipOutputStream = null;
        FileInputStream fis = null;
        try {
            byte[] buffer = new byte[1024];
            String userId = DataHelper2.getUserId();
            // Without a user id the archive name starts with "?_"; otherwise it starts with the id
            // and an underscore.
            String prefix = "?_";
            if (!ObjectUtils.isEmpty(userId)) {
                prefix = userId + "_";
            }
            // Millisecond timestamps, with a counter added on a clash, keep names distinct when
            // several files are zipped in one pass.
            String data = SdkUtils.formatNow("yyyyMMddHHmmssSSS");
            String zipFileName = prefix + data + ".zip";
            File zipFile = new File(logPath, zipFileName);
            int n = 1;
            // Example: if prefix + stamp + ".zip" already exists, the loop tries the name with
            // "_1", then "_2", until a free name is found.
            while (zipFile.exists()) {
                zipFile = new File(logPath, prefix + data + "_" + n++ + ".zip");
            }
            zipOutputStream = new ZipOutputStream(new FileOutputStream(zipFile));
            fis = new FileInputStream(originLogFile);
            // The archive holds a single entry named after the source file, without its directory.
            zipOutputStream.putNextEntry(new ZipEntry(originLogFile.getName()));
            int len = -1;
            // Copies in 1024-byte chunks; read returns -1 at end of file, which stops the loop.
            while ((len = fis.read(buffer)) > 0) {
                zipOutputStream.write(buffer, 0, len);
            }
            zipOutputStream.closeEntry();
            fis.close();
            zipOutputStream.close();
        } catch (FileNotFoundException e) {
            SdkLog.logDebug("-->日志文件压缩失败:" + e.getMessage());
        } catch (IOException e) {
            SdkLog.logDebug("-->日志文件压缩失败:" + e.getMessage());
        }
    }

    /**
     * Passes the message on unchanged, without the formatMessage prefix.
     */
    public static void verbose(String tagSuffix, String message) {
        if (!enabled)
            return;
        if (instance != null && instance.config != null) {
            getPrinter().verbose(tagSuffix, message);
        }
    }

    public static void infoWithDetails(String tagSuffix, String payload, String extra, String clazz) {
        if (!enabled)
            return;
        if (instance != null && instance.config != null) {
            getPrinter().info(tagSuffix, formatMessage("info", payload, extra, clazz));
        }
    }

    public static void verboseThrowable(String tagSuffix, Throwable exception) {
        if (!enabled)
            return;
        if (instance != null && instance.config != null) {
            getPrinter().verboseThrowable(tagSuffix, exception);
        }
    }

    public static boolean isEnabled() {
        return enabled;
    }

    // Zips up to three log files, deletes the originals and returns at most three zip archives.
    public static List<File> collectZipFiles() {
        // Null rather than an empty list comes back when init has not run, no directory is
        // configured, the directory lists nothing, or every file has expired.
        if (instance == null)
            return null;
        if (instance.config == null)
            return null;
        String logPath = instance.config.getDirectory();
        // getDirectory is null when no printer in the config provides a directory.
        if (logPath == null)
            return null;
        File logDir = new File(logPath);
        // listFiles returns null when the path is not a readable directory.
        File[] files = logDir.listFiles();
        if (files == null || files.length == 0)
            return null;
        List<File> remainingFiles = removeExpiredFiles(files);
        if (remainingFiles == null || remainingFiles.isEmpty())
            return null;
        // Sorting matters only when more than three files remain, because then the cap of three
        // picks the newest .log files.
        if (remainingFiles.size() > 3) {
            remainingFiles = sortByModifiedDesc(remainingFiles);
        }
        String tag = instance.config.getTag();
        int logCount = 0;
        List<File> tmpLogFiles = new ArrayList<>();
        for (File file : remainingFiles) {
            String fileName = file.getName();
            if (!fileName.endsWith(".log"))
                continue;
            if (tag != null) {
                int i = tag.indexOf(".");
                if (i != -1) {
                    tag = tag.substring(0, i);
                }

            }

            // Empty .log files and those after the first three are not zipped, but the delete
            // below still removes them.
            if (!fileName.endsWith(".lck") && file.length() != 0 && logCount < 3) {
                logCount++;
                zipLogFile(logPath, file);
            }
            // Every .log file is deleted here, whether it was zipped or not.
            file.delete();
        }
        List<File> tmpZipFiles = new ArrayList<>();
        int zipCount = 0;
        // The directory is listed again so the archives just written are included.
        File[] noZipFiles = logDir.listFiles();
        if (noZipFiles == null)
            return null;
        // This second pass also deletes any archive older than seven days.
        List<File> validFiles = removeExpiredFiles(noZipFiles);
        if (validFiles != null) {
            for (File file2 : validFiles) {
                String name = file2.getName();
                if (name.endsWith(".zip")) {
                    // listFiles gives no guaranteed order, so which three archives are returned
                    // and which are deleted follows that listing.
                    if (zipCount < 3) {
                        zipCount++;
                        tmpZipFiles.add(file2);
                    }
                    else {
                        file2.delete();
                    }
                }
            }
        }
        return tmpZipFiles;
    }

    public static void warning(String tagSuffix, String message) {
        if (!enabled)
            return;
        if (instance != null && instance.config != null) {
            getPrinter().warning(tagSuffix, message);
        }
    }

    public static void warningWithDetails(String tagSuffix, String payload, String extra, String clazz) {
        if (!enabled)
            return;
        if (instance != null && instance.config != null) {
            getPrinter().warning(tagSuffix, formatMessage("warning", payload, extra, clazz));
        }
    }

    /**
     * Assumes that instance and its config are non-null; every caller checks both first.
     */
    private static LogPrinter getPrinter() {
        return instance.config.getPrinter();
    }

    public static void error(String tagSuffix, String message) {
        if (!enabled)
            return;
        if (instance != null && instance.config != null) {
            getPrinter().error(tagSuffix, message);
        }
    }

    public static void errorWithDetails(String tagSuffix, String payload, String extra, String clazz) {
        if (!enabled)
            return;
        if (instance != null && instance.config != null) {
            getPrinter().error(tagSuffix, formatMessage("error", payload, extra, clazz));
        }
    }

    /**
     * Example: level "info", payload "p", extra "x" and clazz "C" with no processTag give "?
     * Android info p x C"; null arguments appear as the text null.
     */
    private static synchronized String formatMessage(String level, String payload, String extra, String clazz) {
        return (TextUtils.isEmpty(processTag) ? "?" : processTag) + " "
                + "Android" + " " + level + " " + payload + " "
                + extra + " " + clazz;
    }

}
