// Stand-in for OkGo's DBCookieStore (com.lzy.okgo), which no registry serves: cookies in memory, the persistent ones also in SharedPreferences.
package com.lzy.okgo.cookie.store;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

public class DBCookieStore {
    private final SharedPreferences mPrefs;
    private final Map<String, Cookie> mCookies = new LinkedHashMap<>();

    public DBCookieStore(Context context) {
        mPrefs = context.getSharedPreferences("okgo_cookies", Context.MODE_PRIVATE);
        for (Map.Entry<String, ?> e : mPrefs.getAll().entrySet()) {
            // Each value is "<url> <Set-Cookie header>".
            String[] parts = String.valueOf(e.getValue()).split(" ", 2);
            HttpUrl url = HttpUrl.parse(parts[0]);
            Cookie cookie = url == null || parts.length < 2 ? null : Cookie.parse(url, parts[1]);
            if (cookie != null) mCookies.put(e.getKey(), cookie);
        }
    }

    public synchronized void save(List<Cookie> cookies) {
        SharedPreferences.Editor editor = mPrefs.edit();
        for (Cookie c : cookies) {
            String key = c.domain() + c.path() + "|" + c.name();
            if (c.expiresAt() < System.currentTimeMillis()) {
                mCookies.remove(key);
                editor.remove(key);
            } else {
                mCookies.put(key, c);
                if (c.persistent()) editor.putString(key, (c.secure() ? "https://" : "http://") + c.domain() + c.path() + " " + c);
            }
        }
        editor.apply();
    }

    public synchronized List<Cookie> load(HttpUrl url) {
        List<Cookie> list = new ArrayList<>();
        for (Cookie c : mCookies.values()) {
            if (c.expiresAt() >= System.currentTimeMillis() && c.matches(url)) list.add(c);
        }
        return list;
    }
}
