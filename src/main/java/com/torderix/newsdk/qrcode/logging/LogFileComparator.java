package com.torderix.newsdk.qrcode.logging;

import java.io.File;
import java.util.Comparator;

/**
 * Orders log files oldest first (by last modified time).
 */
class LogFileComparator implements Comparator<File> {
    @Override
    public int compare(File a, File b) {
        // A missing file reports 0 and so sorts first.
        return Long.compare(a.lastModified(), b.lastModified());
    }
}
