/*
 * Builds the printer setup used by the core FileLogger2: a composite that fans every call out to a
 * list of LogPrinters. Builder collects a level, an enabled flag, extra printers and optional
 * file-logging settings, and build turns an unset level into 0 before calling the private
 * constructor. The constructor adds the builder's printers, then a file printer when file logging
 * is on and a path is set, and only then pushes the level and enabled flag to all of them.
 * getDirectory and getTag read from the first printer that implements PathProvider, returning null
 * when there is none.
 */
package com.torderix.logger.core;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.torderix.logging.sink.FileLogger2;
import com.torderix.logging.format.LogFormatter;
import com.torderix.logger.printer.LogPrinter;
import com.torderix.logger.printer.PathProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Formatter;

public class LoggerConfig2 {
    private CompositePrinter printer;

    private LoggerConfig2(Builder builder) {
        printer = new CompositePrinter();
        if (builder.printers != null) {
            for (LogPrinter defaultPrinter : builder.printers) {
                printer.addPrinter(defaultPrinter);
            }
        }
        if (builder.fileEnabled && !TextUtils.isEmpty(builder.path)) {
            // FileLogger2 here is the type imported from the sink package; a single-type import
            // shadows the core class of the same name in this package.
            FileLogger2 filePrinter = new FileLogger2();
            // A missing formatter is replaced with a LogFormatter, which is also written back into
            // the builder.
            if (builder.formatter == null) {
                builder.formatter = new LogFormatter();
            }
            filePrinter.init(builder.path, builder.formatter);
            filePrinter.setFileNameSuffix(builder.prefix);
            printer.addPrinter(filePrinter);
        }
        // Level and enabled are applied after all printers are added so that the file printer
        // receives them too. With the builder's defaults the level is 0 and printing is disabled.
        printer.setLevel(builder.level);
        printer.setEnabled(builder.enabled);
    }

    public LogPrinter getPrinter() {
        return printer;
    }

    public String getDirectory() {
        // Null when no added printer implements PathProvider, for example when file logging is off
        // and only plain printers were added.
        PathProvider filePrinter = printer.getFilePrinter();
        if (filePrinter == null) {
            return null;
        }

        return filePrinter.getDirectory();
    }

    public String getTag() {
        PathProvider filePrinter = printer.getFilePrinter();
        if (filePrinter == null) {
            return null;
        }

        return filePrinter.getTag();
    }

    /**
     * Inner class holding the printers in insertion order; each call loops over them and does
     * nothing while the list has not been created.
     */
    class CompositePrinter implements LogPrinter {
        private List<LogPrinter> printers;

        public PathProvider getFilePrinter() {
            if (printers == null || printers.isEmpty()) {
                return null;
            }

            for (LogPrinter logPrinter : printers) {
                // The first PathProvider in insertion order wins, so a builder printer that
                // implements it would be chosen over the file printer added after it.
                if (logPrinter instanceof PathProvider) {
                    return (PathProvider) logPrinter;
                }
            }

            return null;
        }

        @Override
        public void setLevel(int level) {
            if (printers != null) {
                for (LogPrinter logPrinter : printers) {
                    logPrinter.setLevel(level);
                }
            }
        }

        public void addPrinter(LogPrinter printer) {
            // The list is created on the first add, which is why the fan-out methods check it for
            // null.
            if (printers == null) {
                printers = new ArrayList<>();
            }
            printers.add(printer);
        }

        @Override
        public void verbose(String tagSuffix, String message) {
            if (printers != null) {
                for (LogPrinter logPrinter : printers) {
                    logPrinter.verbose(tagSuffix, message);
                }
            }
        }

        @Override
        public void verboseThrowable(String tagSuffix, Throwable exception) {
            if (printers != null) {
                for (LogPrinter logPrinter : printers) {
                    logPrinter.verboseThrowable(tagSuffix, exception);
                }
            }
        }

        @Override
        public void setEnabled(boolean enabled) {
            if (printers != null) {
                for (LogPrinter logPrinter : printers) {
                    logPrinter.setEnabled(enabled);
                }
            }
        }

        @Override
        public void info(String tagSuffix, String message) {
            if (printers != null) {
                for (LogPrinter logPrinter : printers) {
                    logPrinter.info(tagSuffix, message);
                }
            }
        }

        @Override
        public void warning(String tagSuffix, String message) {
            if (printers != null) {
                for (LogPrinter logPrinter : printers) {
                    logPrinter.warning(tagSuffix, message);
                }
            }
        }

        @Override
        public void error(String tagSuffix, String message) {
            if (printers != null) {
                for (LogPrinter logPrinter : printers) {
                    logPrinter.error(tagSuffix, message);
                }
            }
        }
    }

    public static class Builder {
        private Context context;
        /**
         * -1 marks the level as unset; build turns it into 0, which in BasePrinter enables no
         * severity.
         */
        private int level = -1;
        /**
         * Defaults to false, so printers stay disabled unless setEnabled(true) is called.
         */
        private boolean enabled;
        private String path;
        private List<LogPrinter> printers;
        private String prefix;
        private Formatter formatter;
        private boolean fileEnabled;

        public Builder(Context context) {
            // Only the application context is kept.
            this.context = context.getApplicationContext();
        }

        public Builder setLevel(int level) {
            this.level = level;
            return this;
        }

        public Builder addPrinter(LogPrinter printer) {
            if (this.printers == null) {
                this.printers = new ArrayList<>();
            }

            this.printers.add(printer);
            return this;
        }

        public Builder setPath(String path) {
            // A null or empty path is rejected at once.
            if (TextUtils.isEmpty(path)) {
                throw new IllegalArgumentException("Unexpected path");
            }

            File fs = new File(path);
            if (!fs.exists()) {
                // A failed mkdirs is only logged; the path is still stored and used.
                if (!fs.mkdirs()) {
                    Log.e("Logger", "Make dir fail, please check permission.");
                }
            }

            this.path = path;
            return this;
        }

        public Builder setFormatter(Formatter formatter) {
            this.formatter = formatter;
            return this;
        }

        public Builder setEnabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        public LoggerConfig2 build() {
            if (level == -1) {
                level = 0;
            }
            return new LoggerConfig2(this);
        }

        public Builder setFileEnabled(boolean fileEnabled) {
            this.fileEnabled = fileEnabled;
            return this;
        }
    }
}
