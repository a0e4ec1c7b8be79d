package com.torderix.newsdk.qrcode.logging.base;

/**
 * 日志输出源接口<br>
 * <p>
 * 可以输出至Logcat<br>
 * File<br>
 * 
 *
 */
public interface Appender {

	/**
	 * Level numbers follow BaseAppender: 1 is error only, 2 adds warn.
	 */
	void setLevel(int level);

	void setEnabled(boolean enable);

	/**
	 * 日志内容(warning)输出
	 *
	 * @param tag 日志类别
	 * @param msg 日志内容
	 */
	void warn(String tag, String msg);

	/**
	 * 日志内容（error）输出
	 *
	 * @param tag 日志类别
	 * @param msg 日志内容
	 */
	void error(String tag, String msg);

}
