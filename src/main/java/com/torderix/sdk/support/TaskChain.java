package com.torderix.sdk.support;

import com.torderix.qrcode.callback.Functions;

/**
 * Runs one engine step (session auth, QR auth, rule sync, city list) and retries it: a failure
 * reported through a wrapped callback starts the step again while retries are left (and, when a
 * retry rule is given, the error code allows it); otherwise the failure is passed on.
 */
public class TaskChain {
    /**
     * Retries still allowed; each accepted retry takes one, so TaskChain(3) runs the task at most
     * 4 times in all.
     */
    private int remaining;
    private Runnable task;

    public TaskChain(int retries) {
        this.remaining = retries;
    }

    public TaskChain task(Runnable task) {
        this.task = task;
        return this;
    }

    public void start() {
        task.run();
    }

    /**
     * Synchronized so two failures reported at once cannot both take the last retry. Zero or
     * negative retries, a missing task, or a rule that rejects the code all end in false.
     */
    private synchronized boolean retry(String errorCode, Functions.Predicate<String> rule) {
        if (remaining <= 0 || task == null || (rule != null && !rule.test(errorCode))) {
            return false;
        }
        remaining--;
        return true;
    }

    public <T, R> Functions.BiConsumer<T, R> wrap(Functions.BiConsumer<T, R> onFail) {
        return (code, msg) -> {
            // The code is turned into text for the rule, so a null code is tested as "null".
            if (retry(String.valueOf(code), null)) {
                // Runs the same task again from the start, on the thread that reported the
                // failure.
                start();
            } else {
                onFail.accept(code, msg);
            }
        };
    }

    /** The error code is the first value (code, message, key). */
    public <T, R, V> Functions.Consumer3<T, R, V> wrap(Functions.Consumer3<T, R, V> onFail,
                                                       Functions.Predicate<String> rule) {
        return (code, msg, key) -> {
            if (retry(String.valueOf(code), rule)) {
                start();
            } else {
                onFail.accept(code, msg, key);
            }
        };
    }

    /** The error code is the second value (needSessionAuth, code, message). */
    public <T, R, V> Functions.Consumer3<T, R, V> wrap(Functions.Consumer3<T, R, V> onFail) {
        return (first, code, msg) -> {
            if (retry(String.valueOf(code), null)) {
                start();
            } else {
                onFail.accept(first, code, msg);
            }
        };
    }

    /** The error code is the second value (needSessionAuth, code, message, key). */
    public <T, R, V, W> Functions.Consumer4<T, R, V, W> wrap(Functions.Consumer4<T, R, V, W> onFail,
                                                             Functions.Predicate<String> rule) {
        return (first, code, msg, key) -> {
            if (retry(String.valueOf(code), rule)) {
                start();
            } else {
                onFail.accept(first, code, msg, key);
            }
        };
    }
}
