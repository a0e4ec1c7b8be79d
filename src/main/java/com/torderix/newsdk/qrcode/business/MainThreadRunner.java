/*
 * Posts a Runnable to the main looper's queue and returns a handle wrapping the Handler used.
 */
package com.torderix.newsdk.qrcode.business;

import android.os.Handler;
import android.os.Looper;

public class MainThreadRunner {

  public static MainThreadHandle postToMainThread(Runnable runnable) {
    // Each call makes a new Handler bound to the main looper.
    Handler mainThreadHandler = new Handler(Looper.getMainLooper());
    mainThreadHandler.post(runnable);
    return new MainThreadHandle(mainThreadHandler);
  }

  public static class MainThreadHandle {
    private Handler handler;

    public MainThreadHandle(Handler handler) {
      this.handler = handler;
    }
  }
}
