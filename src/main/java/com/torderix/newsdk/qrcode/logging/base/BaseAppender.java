/*
 * Holds the level and enabled state shared by appenders. setLevel turns a single threshold number
 * into per-level flags that subclasses check before writing.
 */
package com.torderix.newsdk.qrcode.logging.base;

/**
 * Appender的源生实现<br>
 * <p>
 * 此类提供默认的属性实现：<br>
 * 日志输出级别的处理<br>
 * 组件是否使能的处理<br>
 * 
 *
 */
public abstract class BaseAppender implements Appender {

	private int level = 0;
	private boolean traceEnabled = false;
	private boolean debugEnabled = false;
	private boolean infoEnabled = false;
	private boolean warnEnabled = false;
	private boolean errorEnabled = false;
	private boolean enabled = false;

	@Override
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	@Override
	public void setLevel(int level) {
		this.level = level;

		this.traceEnabled = false;
		this.debugEnabled = false;
		this.infoEnabled = false;
		this.warnEnabled = false;
		this.errorEnabled = false;
		// Flags are cleared first so that lowering the level takes effect. A level enables every
		// flag whose threshold is at or below it: 2 sets warn and error, while 0 or a negative
		// level sets none.
		if (5 <= this.level) {
			traceEnabled = true;
		}
		if (4 <= this.level) {
			debugEnabled = true;
		}
		if (3 <= this.level) {
			infoEnabled = true;
		}
		if (2 <= this.level) {
			warnEnabled = true;
		}
		if (1 <= this.level) {
			errorEnabled = true;
		}

	}

	/**
	 *ERROR层级日志是否允许输出
	 */
	public boolean isErrorEnabled() {
		return errorEnabled;
	}

	/**
	 *WARN层级日志是否允许输出
	 */
	public boolean isWarnEnabled() {
		return warnEnabled;
	}

}
