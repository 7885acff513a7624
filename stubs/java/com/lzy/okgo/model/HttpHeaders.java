// Stand-in for OkGo's HttpHeaders (com.lzy.okgo), which no registry serves.
package com.lzy.okgo.model;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Request;

public class HttpHeaders {
    private final LinkedHashMap<String, String> mHeaders = new LinkedHashMap<>();

    public void put(String key, String value) {
        if (key != null && value != null) mHeaders.put(key, value);
    }

    public void put(HttpHeaders headers) {
        mHeaders.putAll(headers.mHeaders);
    }

    public void addTo(Request.Builder builder) {
        for (Map.Entry<String, String> e : mHeaders.entrySet()) builder.header(e.getKey(), e.getValue());
    }
}
