/*
 * Holds one Volley RequestQueue for the process; the nested holder class creates the singleton on
 * the first getInstance call.
 */
package com.torderix.request;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

public class RequestManager {

    private RequestQueue requestQueue;


    private RequestManager(){

    }

    public static RequestManager getInstance() {
        return RequestHolder.sInstance;
    }

    private static class RequestHolder {
        private static final RequestManager sInstance = new RequestManager();
    }

    /**
     * The queue is created from the Context of the first call; later calls return that queue and
     * ignore their own Context.
     */
    public RequestQueue getRequestQueue(Context context) {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context);
        }
        return requestQueue;
    }


}
