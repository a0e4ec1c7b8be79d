/*
 * Checked exception that carries an integer error code alongside the usual message and cause.
 * Every constructor requires a code, and both stack-trace printers write the code on its own line
 * before the standard trace.
 */
package com.netease.NetSecKit;

import java.io.PrintStream;
import java.io.PrintWriter;

public class SecException extends Exception{

    /**
     * Code for a null context. It is negative, unlike the positive codes in SecExceptionCode.
     */
    public static final int ERROR_NULL_CONTEXT = -100;

    private int errorCode;

    public SecException( int i) {
        errorCode = i;
    }

    public SecException(String s, int i) {
        super(s);
        errorCode = i;
    }

    public SecException(String s, Throwable throwable, int i) {
        super(s, throwable);
        errorCode = i;
    }

    public SecException(Throwable throwable, int i) {
        super(throwable);
        errorCode = i;
    }

    public int getErrorCode() {
        return errorCode;
    }

    @Override
    public void printStackTrace(PrintStream printstream)
    {
        printstream.println("ErrorCode = " + getErrorCode());
        super.printStackTrace(printstream);
    }

    @Override
    public void printStackTrace(PrintWriter printwriter)
    {
        printwriter.println("ErrorCode = " + getErrorCode());
        super.printStackTrace(printwriter);
    }

    public void setErrorCode(int i) {
        errorCode = i;
    }

}
