/*
 * Common base for printers that turns a numeric level into per-severity flags and stores an on/off
 * switch, leaving the log methods to subclasses.
 */
package com.torderix.logger.printer;

public abstract class BasePrinter implements LogPrinter {
    private boolean errorEnabled;
    private boolean warningEnabled;
    private boolean infoEnabled;
    private boolean debugEnabled;
    private boolean verboseEnabled;
    private int level = 0;
    private boolean enabled;

    @Override
    public void setLevel(int level) {
        this.level = level;
        errorEnabled = false;
        warningEnabled = false;
        infoEnabled = false;
        debugEnabled = false;
        verboseEnabled = false;

        // Higher levels switch on more severities: 1 enables only verbose, 3 enables info, debug
        // and verbose, and 5 enables all five. Every flag is cleared first, so lowering the level
        // turns flags off.
        if(5 <= this.level) {
            errorEnabled = true;
        }

        if(4 <= this.level) {
            warningEnabled = true;
        }

        if(3 <= this.level) {
            infoEnabled = true;
        }

        if(2 <= this.level) {
            debugEnabled = true;
        }

        if(1 <= this.level) {
            verboseEnabled = true;
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isWarningEnabled() {
        return warningEnabled;
    }

    public boolean isVerboseEnabled() {
        return verboseEnabled;
    }

    public boolean isInfoEnabled() {
        return infoEnabled;
    }

    public boolean isDebugEnabled() {
        return debugEnabled;
    }
}
