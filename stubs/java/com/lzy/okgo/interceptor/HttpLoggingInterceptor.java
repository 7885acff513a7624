// Stand-in for OkGo's HttpLoggingInterceptor (com.lzy.okgo), which no registry serves: logs each exchange with android.util.Log.
package com.lzy.okgo.interceptor;

import android.util.Log;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okio.Buffer;

public class HttpLoggingInterceptor implements Interceptor {

    public enum Level {
        NONE, BASIC, HEADERS, BODY
    }

    private final String mTag;
    private Level mPrintLevel = Level.NONE;
    private int mPriority = Log.DEBUG;

    public HttpLoggingInterceptor(String tag) {
        mTag = tag;
    }

    public void setPrintLevel(Level level) {
        mPrintLevel = level;
    }

    public void setColorLevel(java.util.logging.Level level) {
        int value = level.intValue();
        mPriority = value >= java.util.logging.Level.SEVERE.intValue() ? Log.ERROR
                : value >= java.util.logging.Level.WARNING.intValue() ? Log.WARN
                : value >= java.util.logging.Level.INFO.intValue() ? Log.INFO : Log.DEBUG;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (mPrintLevel == Level.NONE) return chain.proceed(request);
        boolean headers = mPrintLevel.compareTo(Level.HEADERS) >= 0;
        boolean body = mPrintLevel == Level.BODY;
        log("--> " + request.method() + " " + request.url());
        if (headers) log(request.headers().toString());
        // Any request body is written out as UTF-8 text, binary and multipart ones too, where
        // OkGo's interceptor prints only plain-text bodies.
        if (body && request.body() != null) {
            Buffer buffer = new Buffer();
            request.body().writeTo(buffer);
            log(buffer.readUtf8());
        }
        long start = System.nanoTime();
        Response response;
        try {
            response = chain.proceed(request);
        } catch (IOException e) {
            log("<-- HTTP FAILED: " + e);
            throw e;
        }
        log("<-- " + response.code() + " " + response.message() + " " + request.url()
                + " (" + (System.nanoTime() - start) / 1000000 + "ms)");
        if (headers) log(response.headers().toString());
        // At most the first MiB of the response body is printed; peekBody leaves the body itself
        // unread for the caller.
        if (body && response.body() != null) log(response.peekBody(1024 * 1024).string());
        return response;
    }

    private void log(String message) {
        Log.println(mPriority, mTag, message);
    }
}
