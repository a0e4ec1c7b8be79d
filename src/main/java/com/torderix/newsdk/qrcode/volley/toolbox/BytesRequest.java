package com.torderix.newsdk.qrcode.volley.toolbox;

import androidx.annotation.GuardedBy;
import androidx.annotation.Nullable;

import com.torderix.newsdk.qrcode.volley.Callbacks;
import com.torderix.newsdk.qrcode.volley.NetLog;
import com.torderix.newsdk.qrcode.volley.NetRequest;

import java.io.UnsupportedEncodingException;

/**
 * Base for requests whose body is a single string sent as UTF-8 JSON; subclasses supply the
 * response parsing.
 */
public abstract class BytesRequest<T> extends NetRequest<T> {

    private final Object mLock = new Object();

    @Nullable
    @GuardedBy("mLock")
    private  Callbacks.SuccessListener<T> mListener;

    /**
     * Every subclass that does not override getBodyContentType advertises JSON in UTF-8.
     */
    private static final String PROTOCOL_CONTENT_TYPE =
            String.format("application/json; charset=%s", "utf-8");

    public BytesRequest(int method, String url, @Nullable String requestBody, Callbacks.SuccessListener<T> listener,
                           @Nullable Callbacks.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.mListener = listener;
        this.mBody = requestBody;
    }

    @Override
    protected void deliverResponse(T response) {
        Callbacks.SuccessListener<T> listener = null;
        // The listener is read under mLock but invoked outside it, so a slow callback never holds
        // the lock.
        synchronized (mLock) {
            listener = mListener;
        }

        if (listener != null) {
            listener.onResponse(response);
        }
    }

    @Nullable
    private final String mBody;

    @Override
    @Deprecated
    public byte[] getBody() {
        return getBodyBytes();
    }

    @Override
    public String getBodyContentType() {
        return PROTOCOL_CONTENT_TYPE;
    }

    @Override
    public byte[] getBodyBytes() {
        try {
            // A null body gives a null byte array, not an empty one.
            return mBody == null ? null : mBody.getBytes("utf-8");
        } catch (UnsupportedEncodingException uee) {
            NetLog.error("Unsupported Encoding while trying to get the bytes of %s using %s",
                    mBody, "utf-8");
            return null;
        }
    }

}
