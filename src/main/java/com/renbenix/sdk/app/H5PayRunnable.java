/*
 * Carries an order string and a loading flag, so that PayTask.h5Pay can run on the worker thread
 * started by payInterceptorWithUrl.
 */
package com.renbenix.sdk.app;

final class H5PayRunnable implements Runnable {

    PayTask payTask;
    String url;
    boolean showLoading;

    H5PayRunnable(PayTask payTask, String url, boolean showLoading) {
        this.payTask = payTask;
        this.url = url;
        this.showLoading = showLoading;
    }

    @Override
    public void run() {
        payTask.h5Pay(url, showLoading);
    }
}
