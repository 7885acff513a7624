package com.meltanor.zddjq.activity;

/**
 * 隐私政策, shipped as a local page in assets.
 */
public class PrivacyActivity extends WebViewActivity {
    @Override
    protected String getPageUrl() {
        return "file:///android_asset/privacy.html";
    }

    @Override
    protected String getPageTitle() {
        return "隐私政策";
    }
}
