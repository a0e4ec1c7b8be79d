/*
 * Runnable executed on FileAppender's executor. It checks rotation, filters by tag, maps the tag
 * to a category name and logs one record through the owner's logger.
 */
package com.torderix.newsdk.qrcode.logging.target;

import android.text.TextUtils;

import com.torderix.newsdk.qrcode.business.CheckUtils;
import com.torderix.newsdk.qrcode.business.DebugLogger;

import java.util.logging.Level;
import java.util.logging.LogRecord;

class WriteTask implements Runnable {

    final String tag;
    final String message;
    final Level level;

    final FileAppender owner;

    WriteTask(FileAppender owner, String tag, String message, Level level) {
        this.owner = owner;
        this.tag = tag;
        this.message = message;
        this.level = level;
    }

    @Override
    public void run() {
        // 日志滚动
        DebugLogger.log("--> file log");
        // Rotation runs before the tag filter, so even a discarded message can open a new file.
        owner.checkRotation();
        String tagType = "CONCURRENT";
        // Only i, l, e, w and tags that CheckUtils.startsWith accepts against CONCURRENT are
        // written, and empty messages are dropped as well.
        if (!"i".equals(this.tag) && !"l".equals(this.tag) && !"e".equals(this.tag) && !"w".equals(this.tag)
                && !CheckUtils.startsWith(this.tag, "CONCURRENT")) {
            return;
        }

        if (TextUtils.isEmpty(message)) {
            return;
        }
        if ("i".equals(this.tag)) {
            tagType = "info";
        } else if ("l".equals(this.tag)) {
            tagType = "log";
        } else if ("CONCURRENT-".equals(this.tag)) {
            tagType = "warning";
        } else if ("e".equals(this.tag)) {
            tagType = "error";
        } else if ("w".equals(this.tag)) {
            tagType = "warning";
        } else if (!"CONCURRENT".equals(this.tag)) {
            // 其他类别统一标记为"?"，"CONCURRENT"保持原样
            tagType = "?";
        }

        LogRecord lr = new LogRecord(level, message);
        // The category becomes the logger name, which RecordFormatter prints before the message.
        lr.setLoggerName(tagType);
        lr.setMillis(System.currentTimeMillis());
        owner.logger.log(lr);
    }
}
