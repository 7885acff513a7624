// Stand-in for OkGo's CacheMode (com.lzy.okgo), which no registry serves.
package com.lzy.okgo.cache;

public enum CacheMode {
    NO_CACHE
}
