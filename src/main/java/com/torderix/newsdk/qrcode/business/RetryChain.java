/*
 * Extends TaskChain with guards that let a task run early when a check on one of its arguments
 * passes; all wrappers from one chain share the same countdown.
 */
package com.torderix.newsdk.qrcode.business;

import androidx.annotation.NonNull;

import com.torderix.newsdk.qrcode.function.PairConsumer;
import com.torderix.newsdk.qrcode.function.QuintConsumer;
import com.torderix.newsdk.qrcode.function.TriConsumer;
import com.torderix.newsdk.qrcode.function.ValueMapper;

/**
 * 重试策略辅助类
 */
public class RetryChain extends TaskChain {

    public RetryChain(int remainingTries) {
        super(remainingTries);
    }

    public <T, R> PairConsumer<T, R> guardWhen(
            @NonNull PairConsumer<T, R> task,
            @NonNull ValueMapper<T, Boolean> accessFunc) {
        // The lambda captures this chain, so its calls update the shared remaining count.
        RetryChain chain = this;
        return (param, arg) -> {
            chain.invokeWhen(accessFunc, task, param, arg);
        };
    }

    private void invokeWhen(ValueMapper accessFunc, PairConsumer task, Object param, Object arg) {
        // The count drops on every call, and once it is below zero the check is skipped; e.g.
        // RetryChain(2) with a failing check runs the fallback, the fallback, then the task. A
        // null Boolean from the check throws on unboxing.
        if (--remaining < 0 || (Boolean) accessFunc.apply(param)) {
            task.accept(param, arg);
        } else runFallback();
    }

    public <T, R, V> TriConsumer<T, R, V> guardWhen(
            @NonNull TriConsumer<T, R, V> task,
            @NonNull ValueMapper<R, Boolean> accessFunc) {
        RetryChain chain = this;
        return (param, arg, items) -> {
            chain.invokeWhen(accessFunc, task, param, arg, items);
        };
    }

    private void invokeWhen(ValueMapper accessFunc, TriConsumer task, Object param, Object arg, Object items) {
        // The three- and five-argument forms test the second argument, arg, not the first.
        if (--remaining < 0 || (Boolean) accessFunc.apply(arg)) {
            task.accept(param, arg, items);
        } else runFallback();
    }

    public <T, R, V, P, O> QuintConsumer<T, R, V, P, O> guardWhen(
            @NonNull QuintConsumer<T, R, V, P, O> task,
            @NonNull ValueMapper<R, Boolean> accessFunc) {
        RetryChain chain = this;

        return (param, arg, third, fourth, fifth) -> {
            chain.invokeWhen(accessFunc, task, param, arg, third, fourth, fifth);
        };
    }

    private void invokeWhen(ValueMapper accessFunc, QuintConsumer task, Object param, Object arg, Object third, Object fourth, Object fifth) {
        if (--remaining < 0 || (Boolean) accessFunc.apply(arg)) {
            task.accept(param, arg, third, fourth, fifth);
        } else runFallback();
    }

}
