/*
 * Contract each printer meets: four message severities, a throwable form of verbose, and level and
 * on/off settings that CompositePrinter fans out.
 */
package com.torderix.logger.printer;

public interface LogPrinter {
    void error(String tagSuffix, String message);
    void warning(String tagSuffix, String message);
    void info(String tagSuffix, String message);
    void verboseThrowable(String tagSuffix, Throwable exception);
    void verbose(String tagSuffix, String message);
    void setLevel(int level);
    void setEnabled(boolean enabled);
}
