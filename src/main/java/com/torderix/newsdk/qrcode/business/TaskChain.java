/*
 * Wraps consumers so that each call decrements a shared count and runs the fallback until that
 * count drops below zero, after which the task runs.
 */
package com.torderix.newsdk.qrcode.business;

import androidx.annotation.NonNull;

import com.torderix.newsdk.qrcode.function.PairConsumer;
import com.torderix.newsdk.qrcode.function.TriConsumer;

public class TaskChain {
  private Runnable fallback;

  public TaskChain setFallback(@NonNull Runnable fallback) {
    this.fallback = fallback;
    return this;
  }

  public TaskChain(int remainingTries) {
    this.remaining = remainingTries;
  }

  protected int remaining;

  public void runFallback() {
    fallback.run();
  }

  public <T,R,V> TriConsumer<T,R,V> guard(@NonNull TriConsumer<T, R, V> task) {
    TaskChain chain = this;
    return (param,arg,items)->{
      chain.invokeOrFallback(task,param,arg,items);
    };
  }

  private void invokeOrFallback(TriConsumer task,Object param,Object arg,Object items) {
    // TaskChain(1) runs the fallback on the first call and the task from the second on;
    // TaskChain(0) runs the task at once. setFallback must have been called first.
    if (--remaining < 0) {
      task.accept(param,arg,items);
    } else runFallback();
  }

  public <T,R> PairConsumer<T,R> guard(@NonNull PairConsumer<T, R> task) {
    TaskChain chain = this;
    return (param,arg)->{
      chain.invokeOrFallback(task,param,arg);
    };
  }

  private void invokeOrFallback(PairConsumer task,Object param,Object arg) {
    if (--remaining < 0) {
      task.accept(param,arg);
    } else runFallback();
  }
}
