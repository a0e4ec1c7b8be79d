package com.lansalix.metrolib.studentcard.common;

import androidx.annotation.Nullable;

/**
 * A simple immutable wrapper which holds metadata for the received response. It also handles
 * errors
 * that occurred during making the request. Only one of this parameters will be set.
 *
 * @param <T> response data type
 */
public final class Result<T> {
    /**
     * Returns a Result which represents an error.
     */
    public static <T> Result<T> error(Throwable error) {
        // Both factories reject null, so exactly one of response and error is non-null.
        if (error == null) throw new NullPointerException("error == null");
        return new Result<>(null, error);
    }

    /**
     * A null payload cannot be wrapped; use error for that case instead.
     */
    public static <U> Result<U> data(U u) {
        if (u == null) throw new NullPointerException("response == null");
        return new Result<>(u, null);
    }

    @Nullable
    private final T response;
    @Nullable
    private final Throwable error;

    private Result(@Nullable T response, @Nullable Throwable error) {
        this.response = response;
        this.error = error;
    }

    /**
     * Returns the response data.
     */
    @Nullable
    public T data() {
        return response;
    }

    /**
     * Returns an error if one occurred during the request, null otherwise.
     */
    @Nullable
    public Throwable error() {
        return error;
    }

    /**
     * Depends only on error. When this is true, data() is non-null.
     */
    public boolean success() {
        return error == null;
    }
}
