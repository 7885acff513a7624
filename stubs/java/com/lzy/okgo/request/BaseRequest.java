// Stand-in for OkGo's request base (com.lzy.okgo), which no registry serves: sends through OkHttp, retries I/O failures, answers on the main thread.
package com.lzy.okgo.request;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.Response;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;

public abstract class BaseRequest<T, R extends BaseRequest<T, R>> {
    private final String mUrl;
    private final HttpHeaders mHeaders = new HttpHeaders();
    private Object mTag;

    BaseRequest(String url) {
        mUrl = url;
    }

    @SuppressWarnings("unchecked")
    public R headers(HttpHeaders headers) {
        mHeaders.put(headers);
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R tag(Object tag) {
        mTag = tag;
        return (R) this;
    }

    protected abstract Request build(Request.Builder builder);

    /**
     * The callback only ever gets onSuccess or onError, and only on the main thread; OkGo's
     * callbacks also get onStart before the request and onFinish after it.
     */
    public void execute(final AbsCallback<T> callback) {
        final OkGo okGo = OkGo.getInstance();
        Request.Builder builder = new Request.Builder().url(mUrl).tag(mTag);
        okGo.getCommonHeaders().addTo(builder);
        mHeaders.addTo(builder);
        okGo.getOkHttpClient().newCall(build(builder)).enqueue(new Callback() {
            private int mRetries;

            @Override
            public void onFailure(Call call, IOException e) {
                if (!call.isCanceled() && mRetries++ < okGo.getRetryCount()) {
                    call.clone().enqueue(this);
                } else {
                    deliver(callback, new Response<T>(-1, null, e), false);
                }
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) {
                T body = null;
                Throwable error = null;
                try {
                    // as OkGo does: 404 and 5xx are errors, any other status goes through the converter
                    if (response.code() != 404 && response.code() < 500) body = callback.convertResponse(response);
                    else error = new IOException("HTTP " + response.code() + " " + response.message());
                } catch (Throwable t) {
                    error = t;
                } finally {
                    response.close();
                }
                deliver(callback, new Response<>(response.code(), body, error), error == null);
            }
        });
    }

    private static <T> void deliver(final AbsCallback<T> callback, final Response<T> response, final boolean success) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (success) callback.onSuccess(response);
                else callback.onError(response);
            }
        });
    }
}
