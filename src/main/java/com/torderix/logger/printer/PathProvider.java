/*
 * Gives a printer's log directory and tag for collecting log files.
 */
package com.torderix.logger.printer;

public interface PathProvider {
    String getDirectory();

    String getTag();
}
