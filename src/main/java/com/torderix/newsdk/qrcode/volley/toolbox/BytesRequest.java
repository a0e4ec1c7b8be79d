/*
 * Base Volley request that sends an optional string body as UTF-8 JSON and delivers parsed results
 * to a success listener; subclasses supply the parsing. MultipartRequest overrides getBody and the
 * content type. getPostBody follows getBody, so both paths send the same bytes.
 */
package com.torderix.newsdk.qrcode.volley.toolbox;

import androidx.annotation.GuardedBy;
import androidx.annotation.Nullable;

import com.android.volley.Response;
import com.android.volley.VolleyLog;
import com.android.volley.Request;

import java.io.UnsupportedEncodingException;

public abstract class BytesRequest<T> extends Request<T> {

    private final Object mLock = new Object();

    @Nullable
    @GuardedBy("mLock")
    private  Response.Listener<T> mListener;

    private static final String PROTOCOL_CONTENT_TYPE =
            String.format("application/json; charset=%s", "utf-8");

    public BytesRequest(int method, String url, @Nullable String requestBody, Response.Listener<T> listener,
                           @Nullable Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.mListener = listener;
        this.mBody = requestBody;
    }

    @Override
    protected void deliverResponse(T response) {
        Response.Listener<T> listener = null;
        // The listener is read under mLock so delivery sees one consistent reference; the callback
        // itself runs outside the lock.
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
    public byte[] getPostBody() {
        return getBody();
    }

    @Override
    public String getBodyContentType() {
        return PROTOCOL_CONTENT_TYPE;
    }

    @Override
    public byte[] getBody() {
        try {
            // A null body means the request sends no payload.
            return mBody == null ? null : mBody.getBytes("utf-8");
        } catch (UnsupportedEncodingException uee) {
            VolleyLog.e("Unsupported Encoding while trying to get the bytes of %s using %s",
                    mBody, "utf-8");
            return null;
        }
    }

}
