/*
 * Builds and holds the appender chain used by LogManager. Builder collects caller appenders, a
 * level, an enabled flag and an optional log folder, and the private constructor wraps them in one
 * CompositeAppender. When file logging is on and a folder is set, a FileAppender is added after
 * the caller's appenders, with RecordFormatter as the default formatter. The level and enabled
 * flag are then pushed to every member, overriding any values an appender had before. getDirectory
 * and getFileName expose the first LogFileInfo member, so LogManager can find and archive log
 * files.
 */
package com.torderix.newsdk.qrcode.logging;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.torderix.newsdk.qrcode.logging.base.Appender;
import com.torderix.newsdk.qrcode.logging.base.LogFileInfo;
import com.torderix.newsdk.qrcode.logging.format.RecordFormatter;
import com.torderix.newsdk.qrcode.logging.target.FileAppender;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Formatter;

/**
 * 日志处理管道<br>
 * 此类中处理日志，日志的存储等<br>
 * 
 *
 */
public class LogPipeline {

    private CompositeAppender composite = new CompositeAppender();

    private LogPipeline(Builder builder) {

        // Caller appenders go in first, in the order they were added, so they receive each record
        // before the FileAppender does.
        if (builder.appenders != null) {
            for (Appender appender : builder.appenders) {
                composite.add(appender);
            }
        }

        // 配置日志文件的保存目录
        // 配置日志文件输出格式
        if (builder.fileEnabled && !TextUtils.isEmpty(builder.folder)) {
            FileAppender fa = new FileAppender();
            if (builder.formatter == null) {
                // The default is written into the builder itself, so a reused builder keeps
                // RecordFormatter for later builds.
                builder.formatter = new RecordFormatter();
            }
            // configure opens the first log file immediately.
            fa.configure(builder.folder, builder.formatter);
            // The prefix arrives after configure has already opened a file, so it appears only in
            // file names built by later rotations.
            fa.setPrefix(builder.prefix);
            composite.add(fa);

        }
        // Applied after all adds, so every member gets the same level; the default of 0 turns off
        // every level flag in BaseAppender.
        composite.setLevel(builder.level);
        composite.setEnabled(builder.enabled);

    }

    public Appender getAppender() {
        return composite;
    }

    public String getDirectory() {
        // A caller appender that implements LogFileInfo is found before the FileAppender because
        // it was added earlier. A null result makes LogManager skip archiving.
        LogFileInfo info = composite.getFileAppender();
        return info == null ? null : info.getDirectory();
    }

    public String getFileName() {
        LogFileInfo info = composite.getFileAppender();
        return info == null ? null : info.getFileName();
    }



    /**
     * 复合Appender<br>
     * <p>
     * 可以添加多个Appender，<br>
     * 此处实现各个操作的管道化，即对于各个appender一个一个的日志操作
     *
     *
     */
    class CompositeAppender implements Appender {

        /**
         * Created lazily on the first add, which is why every method guards against null.
         */
        private List<Appender> appenders;

        public LogFileInfo getFileAppender() {
            if (appenders == null || appenders.isEmpty())
                return null;
            for (Appender a : appenders) {
                if (a instanceof LogFileInfo)
                    return (LogFileInfo) a;
            }
            return null;
        }



        public void add(Appender appender) {
            if (appenders == null)
                appenders = new ArrayList<Appender>();
            appenders.add(appender);
        }



        @Override
        public void setLevel(int level) {
            if (appenders != null) {
                for (Appender a : appenders) {
                    a.setLevel(level);
                }
            }
        }

        @Override
        public void setEnabled(boolean enable) {
            if (appenders != null) {
                for (Appender a : appenders) {
                    a.setEnabled(enable);
                }
            }
        }

        @Override
        public void warn(String tag, String msg) {
            if (appenders != null) {
                for (Appender appender : appenders) {
                    appender.warn(tag, msg);
                }
            }
        }

        @Override
        public void error(String tag, String msg) {
            if (appenders != null) {
                for (Appender appender : appenders) {
                    appender.error(tag, msg);
                }
            }
        }

    }

    public static class Builder {

        /**
         * Holds the application context rather than the context passed in.
         */
        private Context context;
        private boolean fileEnabled;
        private String folder;
        private Formatter formatter;
        private List<Appender> appenders;
        private String prefix;
        private boolean enabled;
        /**
         * -1 marks the level as unset, and build maps it to 0.
         */
        private int level = -1;

        public Builder(final Context context) {
            this.context = context.getApplicationContext();
        }

        public Builder addAppender(Appender appender) {
            if (appenders == null)
                appenders = new ArrayList<Appender>();
            appenders.add(appender);
            return this;
        }

        public Builder setLevel(int level) {
            this.level = level;
            return this;
        }

        public Builder setEnabled(final boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        public Builder setFileEnabled(final boolean fileEnabled) {
            this.fileEnabled = fileEnabled;
            return this;

        }

        /**
         * 配置日志文件的保存目录
         */
        public Builder setFolder(final String folder) {
            if (TextUtils.isEmpty(folder)) {
                // Empty paths are rejected at once, while a failed mkdirs is only logged and the
                // folder is still kept.
                throw new IllegalArgumentException("Unexpected path");
            }
            // 根据目录创建文件夹
            File logPath = new File(folder);
            if (!logPath.exists()) {
                boolean success = logPath.mkdirs();
                if (!success) {
                    Log.e("Logger", "Make dir fail, please check permission.");
                }
            }
            this.folder = folder;
            return this;
        }

        /**
         * 配置格式
         */
        public Builder setFormatter(final Formatter formatter) {
            this.formatter = formatter;
            return this;
        }

        public LogPipeline build() {
            // Level 0 leaves every BaseAppender flag off. Unless setLevel is called,
            // LogcatAppender prints nothing and FileAppender drops errors.
            if (level == -1)
                level = 0;
            return new LogPipeline(this);
        }
    }
}
