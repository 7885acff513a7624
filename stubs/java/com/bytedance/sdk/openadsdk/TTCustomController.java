// Stand-in for the ad SDK's TTCustomController (com.bytedance.sdk.openadsdk), which no registry serves.
package com.bytedance.sdk.openadsdk;

import java.util.Map;

public interface TTCustomController {
    boolean isCanUseWifiState();

    boolean alist();

    boolean isCanUsePhoneState();

    boolean isCanUseLocation();

    Map<String, Object> userPrivacyConfig();
}
