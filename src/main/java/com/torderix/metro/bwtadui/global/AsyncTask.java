/*
 * Contract for background jobs that can be started and cancelled.
 */
package com.torderix.metro.bwtadui.global;

public interface AsyncTask {

    void cancel();

    void execute();
}
