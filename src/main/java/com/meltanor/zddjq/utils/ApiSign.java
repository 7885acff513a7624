/*
 * Builds a request URL from the configured API base URL, a path and query parameters,
 * percent-encoding each key and value with Uri.encode.
 */
package com.meltanor.zddjq.utils;

import android.net.Uri;

import com.meltanor.zddjq.SdxApplication;

import java.util.Map;

public class ApiSign {

    public static String getUrl(String path, Map<?, ?> params) {
        StringBuilder url = new StringBuilder(ManifestValueUtil.getAPI_BASE_URL(SdxApplication.getInstance())).append(path);
        if (params != null) {
            // A path that already has a query string gets '&' before the first parameter. For
            // example, path "/a?x=1" with {y: 2} gives base + "/a?x=1&y=2".
            char sep = path.contains("?") ? '&' : '?';
            for (Map.Entry<?, ?> entry : params.entrySet()) {
                url.append(sep).append(Uri.encode(String.valueOf(entry.getKey())))
                        .append('=').append(Uri.encode(entry.getValue() == null ? "" : String.valueOf(entry.getValue())));
                sep = '&';
            }
        }
        return url.toString();
    }
}
