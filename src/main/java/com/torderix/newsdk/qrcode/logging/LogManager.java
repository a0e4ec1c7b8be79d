/*
 * Static facade over one LogPipeline. init stores the pipeline, and warn, error and logWarning
 * forward to its composite appender. collectZipFiles packs recent log files from the pipeline's
 * directory into zip archives and returns them. The logging and collecting methods return quietly,
 * or return null, until init has run with a pipeline. collectZipFiles reads the directory from the
 * pipeline, deletes expired, empty and surplus files, and returns at most three zip files.
 */
package com.torderix.newsdk.qrcode.logging;

import android.text.TextUtils;

import com.torderix.newsdk.qrcode.business.CheckUtils;
import com.torderix.newsdk.qrcode.business.DebugLogger;
import com.torderix.newsdk.qrcode.business.QrCodeUtils;
import com.torderix.newsdk.qrcode.logging.base.Appender;
import com.torderix.newsdk.qrcode.cache.DataHelper2;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class LogManager{

	/**
	 * Set only by init and null until then; each later call to init replaces it.
	 */
	private static LogManager instance;
	private LogPipeline pipeline;

	/**
	 * Starts true, and this class has no method that changes it.
	 */
	private static boolean enabled = true;
	private static String appTag;

	public static void init(LogPipeline pipe) {
		instance = new LogManager(pipe);
	}

	private LogManager(LogPipeline pipe) {
		super();
		this.pipeline = pipe;
	}

	public static boolean isEnabled() {
		return enabled;
	}

	private static Appender appender() {
		// Assumes instance and its pipeline are non-null, so every caller checks both first.
		return instance.pipeline.getAppender();
	}

	public static void warn(String tag, String msg) {
		if (!enabled) {
			return;
		}
		if (instance == null || instance.pipeline == null)
			return;
		appender().warn(tag, msg);
	}

	public static void error(String tag, String msg) {
		if (!enabled) {
			return;
		}
		if (instance == null || instance.pipeline == null)
			return;
		appender().error(tag, msg);
	}

	public static void logWarning(String tag, String str, String val, String reason) {
		if (!enabled) {
			return;
		}
		if (instance == null || instance.pipeline == null)
			return;
		// The composed text goes out under the caller's tag, and FileAppender's WriteTask still
		// discards it unless that tag is one it accepts.
		appender().warn(tag, formatMessage("warning", str, val, reason));
	}

	/**
	 * Joins the app tag (or ? when empty), the literal Android, str, val and reason with single
	 * spaces. For example, no app tag, str scan, val 42 and reason timeout give "? Android scan 42
	 * timeout". A null argument appears as the text null.
	 */
	private static synchronized String formatMessage(String tag, String str, String val, String reason) {
		StringBuilder sb = new StringBuilder();
		sb.append(TextUtils.isEmpty(appTag) ? "?" : appTag).append(" ");
		sb.append("Android").append(" ");
		sb.append(str).append(" ");
		sb.append(val).append(" ");
		sb.append(reason);

		return sb.toString();
	}

	/**
	 * 获取日志文件目录，并压缩日志文件
	 * 
	 * @return 压缩后的日志文件集合
	 */
	public static List<File> collectZipFiles() {
		// Returns null, not an empty list, when there is no pipeline, no file appender directory,
		// nothing listable, or nothing younger than seven days.
		if (instance == null || instance.pipeline == null) {
			return null;
		}
		String dir = instance.pipeline.getDirectory();
		if (dir == null) {
			return null;
		}
		File file = new File(dir);
		File[] files = file.listFiles();
		if (files == null || files.length == 0) {
			return null;
		}

		// filterRecentFiles also deletes each file that is at least seven days old, so this call
		// clears expired logs and zips as a side effect.
		List<File> fileList = filterRecentFiles(files);
		if (fileList == null || fileList.isEmpty()) {
			return null;
		} else if (fileList.size() > 3) {
			// Only lists longer than three are sorted, because with three or fewer files the cap
			// of three below never applies.
			fileList = sortByModified(fileList);
		}
		String fileName = instance.pipeline.getFileName();
		List<File> list = new ArrayList<File>();
		int zipFileCount = 0;// 记录已压缩文件个数
		for (File ff : fileList) {
			// 只处理日志文件
			if (!ff.getName().endsWith(".log")) {
				continue;
			}
			String filePrefix = fileName;
			if (filePrefix != null) {
				int index = filePrefix.indexOf(".");
				if (index != -1) {
					filePrefix = filePrefix.substring(0, index);
				}
			}

			if (ff.getName().endsWith(".lck")) {
				// 删除脏文件
				ff.delete();
				continue;
			}
			if (ff.length() == 0) {
				ff.delete();
				continue;
			}
			// Once three .log files have been zipped, each further non-empty .log file is deleted
			// without being archived. For example, five non-empty logs give three zips and two
			// deletions.
			if (zipFileCount >= 3) {
				ff.delete();
				continue;
			}
			zipFileCount++;
			// Each log goes into its own zip in the same directory. The source is then deleted
			// whether or not zipping succeeded, and this includes the file FileAppender is
			// currently writing.
			zipLogFile(dir, ff);
			ff.delete();

		}
		List<File> returnList = new ArrayList<File>();
		// Listing again picks up the zips just written, as well as older zips that are still under
		// seven days old.
		files = file.listFiles();
		if (files == null) {
			return null;
		}
		fileList = filterRecentFiles(files);
		int zipCount = 0;
		if (fileList != null) {
			for (File ff : fileList) {
				if (ff.getName().endsWith(".zip")) {
					// Zips are taken in listing order, unsorted, and any zip past the third is
					// deleted, so at most three are returned.
					if (zipCount >= 3) {
						ff.delete();
						continue;
					}
					zipCount++;
					returnList.add(ff);
				}
			}
		}
		return returnList;
	}

	private static void zipLogFile(String logPath, File currentFile) {
		if (currentFile == null || !currentFile.exists() || currentFile.length() == 0) {
			return;
		}
		if (TextUtils.isEmpty(logPath)) {
			return;
		}
		final int BUFFER_SIZE = 1024;
		int len;
		byte zipBuff[] = new byte[BUFFER_SIZE];
		String userId = DataHelper2.getUserId();
		String zipStr = CheckUtils.isEmpty(userId) ? "?" : userId;
		// Names the archive from the user id (or ? when empty) and the current time in
		// yyyyMMddHHmmssSSS form, with a .zip suffix.
		String zipFileName = zipStr + "_" + QrCodeUtils.formatCurrentTime("yyyyMMddHHmmssSSS") + ".zip";

		File file = null;
		ZipOutputStream zipos = null;
		try {
			file = new File(logPath, zipFileName);
			zipos = new ZipOutputStream(new FileOutputStream(file));
			// 输入流
			FileInputStream fis = new FileInputStream(currentFile);

			// 写入指定路径下的文件到ZIP文件中
			zipos.putNextEntry(new ZipEntry(currentFile.getName()));

			// Copies the log in 1024-byte chunks into a single entry named after the source file.
			while ((len = fis.read(zipBuff)) > 0) {
				zipos.write(zipBuff, 0, len);
			}
			zipos.closeEntry();
			fis.close();
			zipos.close();
		} catch (FileNotFoundException e) {
			// Failures are only reported to DebugLogger, and the caller deletes the source file
			// regardless.
			DebugLogger.log("-->日志文件压缩失败:" + e.getMessage());

		} catch (IOException e) {
			DebugLogger.log("-->日志文件压缩失败:" + e.getMessage());
		}
	}

	public static List<File> sortByModified(List<File> mzFiles) {
		// Sorts in place with LogFileComparator and returns the same list.
		Collections.sort(mzFiles, new LogFileComparator());
		return mzFiles;
	}

	public static List<File> filterRecentFiles(File[] files) {
		List<File> fileList = new ArrayList<File>();
		for (File file : files) {
			long modifyTime = file.lastModified();
			long daysBetween = System.currentTimeMillis() - modifyTime;
			// 超过7天的文件直接删除
			if (daysBetween >= 7 * 24 * 60 * 60 * 1000) {
				file.delete();
				continue;
			}
			fileList.add(file);

		}
		return fileList;
	}

}
