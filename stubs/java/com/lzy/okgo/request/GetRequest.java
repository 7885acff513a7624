// Stand-in for OkGo's GetRequest (com.lzy.okgo), which no registry serves.
package com.lzy.okgo.request;

import okhttp3.Request;

public class GetRequest<T> extends BaseRequest<T, GetRequest<T>> {

    public GetRequest(String url) {
        super(url);
    }

    @Override
    protected Request build(Request.Builder builder) {
        return builder.get().build();
    }
}
