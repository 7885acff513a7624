// Stand-in for OkGo's HttpParams (com.lzy.okgo), which no registry serves.
package com.lzy.okgo.model;

import java.util.LinkedHashMap;

public class HttpParams {
    private final LinkedHashMap<String, String> mParams = new LinkedHashMap<>();

    public void put(String key, String value) {
        mParams.put(key, value);
    }
}
