// Stand-in for OkGo's PostRequest (com.lzy.okgo), which no registry serves: sends its params as a form body.
package com.lzy.okgo.request;

import okhttp3.FormBody;
import okhttp3.Request;

public class PostRequest<T> extends BaseRequest<T, PostRequest<T>> {
    private final FormBody.Builder mForm = new FormBody.Builder();

    public PostRequest(String url) {
        super(url);
    }

    public PostRequest<T> params(String key, String value, boolean... isReplace) {
        if (value != null) mForm.add(key, value);
        return this;
    }

    public PostRequest<T> params(String key, int value) {
        mForm.add(key, String.valueOf(value));
        return this;
    }

    @Override
    protected Request build(Request.Builder builder) {
        return builder.post(mForm.build()).build();
    }
}
