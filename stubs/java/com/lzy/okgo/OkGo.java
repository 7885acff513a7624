// Stand-in for OkGo (com.lzy.okgo), which no registry serves: hands requests on to OkHttp.
package com.lzy.okgo;

import android.app.Application;

import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;

import okhttp3.OkHttpClient;

public class OkGo {
    public static final long DEFAULT_MILLISECONDS = 60000;
    private static final OkGo sInstance = new OkGo();
    private final HttpHeaders mCommonHeaders = new HttpHeaders();
    private OkHttpClient mClient;
    private int mRetryCount;

    public static OkGo getInstance() {
        return sInstance;
    }

    public static <T> GetRequest<T> get(String url) {
        return new GetRequest<>(url);
    }

    public static <T> PostRequest<T> post(String url) {
        return new PostRequest<>(url);
    }

    public OkGo init(Application app) {
        // The Application is ignored here, while OkGo keeps it as its context.
        return this;
    }

    public OkGo setOkHttpClient(OkHttpClient client) {
        mClient = client;
        return this;
    }

    public synchronized OkHttpClient getOkHttpClient() {
        // Unless setOkHttpClient ran first, this is a bare OkHttpClient with OkHttp's own
        // timeouts, not the 60-second ones that DEFAULT_MILLISECONDS names.
        if (mClient == null) mClient = new OkHttpClient();
        return mClient;
    }

    // Only NO_CACHE is used: nothing is cached, so mode and time change nothing.
    public OkGo setCacheMode(CacheMode mode) {
        return this;
    }

    public OkGo setCacheTime(long time) {
        return this;
    }

    public OkGo setRetryCount(int count) {
        mRetryCount = count;
        return this;
    }

    public int getRetryCount() {
        return mRetryCount;
    }

    public OkGo addCommonHeaders(HttpHeaders headers) {
        mCommonHeaders.put(headers);
        return this;
    }

    public HttpHeaders getCommonHeaders() {
        return mCommonHeaders;
    }
}
