// Stand-in for OkGo's Response (com.lzy.okgo), which no registry serves: the parsed body, the HTTP status (-1 on an I/O failure) and the failure.
package com.lzy.okgo.model;

public class Response<T> {
    private final int mCode;
    private final T mBody;
    private final Throwable mException;

    public Response(int code, T body, Throwable exception) {
        mCode = code;
        mBody = body;
        mException = exception;
    }

    public T body() {
        return mBody;
    }

    public int code() {
        return mCode;
    }

    public Throwable getException() {
        return mException;
    }
}
