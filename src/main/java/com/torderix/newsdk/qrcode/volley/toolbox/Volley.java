package com.torderix.newsdk.qrcode.volley.toolbox;

import android.content.Context;

import com.torderix.newsdk.qrcode.volley.NetRequestQueue;
import com.torderix.newsdk.qrcode.volley.NetworkPerformer;

import java.io.File;

public class Volley {

    /**
     * 入口
     *
     * @param context A {@link Context} to use for creating the cache dir.
     * @param stack   A {@link HttpTransport} to use for making the HTTP requests.
     * @return A started {@link NetRequestQueue}.
     */
    public static NetRequestQueue newRequestQueue(Context context, HttpTransport stack) {
        // A null transport falls back to UrlConnectionTransport wrapped in a TransportNetwork.
        return buildRequestQueue(context, stack == null ? new TransportNetwork(new UrlConnectionTransport()) :
                new TransportNetwork(stack));
    }

    private static NetRequestQueue buildRequestQueue(Context context, NetworkPerformer network) {
        // Responses are cached in a "volley" folder inside the app's cache dir.
        File cacheDir = new File(context.getCacheDir(), "volley");

        NetRequestQueue queue = new NetRequestQueue(new FileCache(cacheDir), network);
        // The queue is started before it is returned, so callers can add requests at once.
        queue.start();

        return queue;
    }

    public static NetRequestQueue newRequestQueue(Context context) {
        return newRequestQueue(context, null);
    }

}
