package com.torderix.newsdk.qrcode.logging.base;

/**
 * 日志文件信息接口<br>
 * <p>
 * 如日志文件名称定义；日志文件存储目录的定义<br>
 * 
 *
 */
public interface LogFileInfo {

	/**
	 * 日志文件名称
	 */
	String getFileName();

	/**
	 * 日志文件存储目录
	 */
	String getDirectory();

}
