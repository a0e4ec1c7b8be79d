/*
 * Holds one process-wide Volley queue behind a lazily created singleton. The queue is built from
 * the first Context passed to getQueue or init and is reused afterwards.
 */
package com.torderix.newsdk.qrcode.request2;

import android.content.Context;

import com.android.volley.Request;
import com.torderix.newsdk.qrcode.volley.toolbox.Volley;

public class RequestQueue {

    private com.android.volley.RequestQueue queue;

    private static class InstanceHolder {
        private static final RequestQueue INSTANCE = new RequestQueue();
    }

    public static RequestQueue getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private RequestQueue() {
    }

    public com.android.volley.RequestQueue getQueue(Context context) {
        // Once the queue exists, any later context is ignored.
        if (queue == null) {
            queue = Volley.newRequestQueue(context);
        }
        return queue;
    }

    /** Makes sure the queue is built, for callers that then add their request here. */
    public RequestQueue init(Context context) {
        getQueue(context);
        return this;
    }

    public <T> Request<T> add(Request<T> request) {
        // queue stays null until init or getQueue has run, so one of them must be called first.
        return queue.add(request);
    }
}
