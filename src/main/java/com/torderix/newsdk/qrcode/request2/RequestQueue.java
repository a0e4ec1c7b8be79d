package com.torderix.newsdk.qrcode.request2;

import android.content.Context;

import com.torderix.newsdk.qrcode.volley.NetRequestQueue;
import com.torderix.newsdk.qrcode.volley.toolbox.Volley;

public class RequestQueue {

    private NetRequestQueue queue;

    /**
     * Holder class: INSTANCE is created once, when getInstance first loads this class.
     */
    private static class InstanceHolder {
        private static final RequestQueue INSTANCE = new RequestQueue();
    }

    public static RequestQueue getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private RequestQueue() {
    }

    public NetRequestQueue getQueue(Context context) {
        // The queue is built on the first call; later calls ignore their context argument.
        if (queue == null) {
            queue = Volley.newRequestQueue(context);
        }
        return queue;
    }

}
