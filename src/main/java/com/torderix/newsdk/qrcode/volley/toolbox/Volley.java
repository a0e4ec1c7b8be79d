package com.torderix.newsdk.qrcode.volley.toolbox;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.Network;
import com.android.volley.toolbox.BaseHttpStack;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;

import java.io.File;

public class Volley {

    /**
     * 入口
     *
     * @param context A {@link Context} to use for creating the cache dir.
     * @param stack   A {@link BaseHttpStack} to use for making the HTTP requests.
     * @return A started {@link RequestQueue}.
     */
    public static RequestQueue newRequestQueue(Context context, BaseHttpStack stack) {
        // A null transport falls back to HurlStack wrapped in a BasicNetwork.
        return buildRequestQueue(context, stack == null ? new BasicNetwork(new HurlStack()) :
                new BasicNetwork(stack));
    }

    private static RequestQueue buildRequestQueue(Context context, Network network) {
        // Responses are cached in a "volley" folder inside the app's cache dir.
        File cacheDir = new File(context.getCacheDir(), "volley");

        RequestQueue queue = new RequestQueue(new DiskBasedCache(cacheDir), network);
        // The queue is started before it is returned, so callers can add requests at once.
        queue.start();

        return queue;
    }

    public static RequestQueue newRequestQueue(Context context) {
        return newRequestQueue(context, null);
    }

}
