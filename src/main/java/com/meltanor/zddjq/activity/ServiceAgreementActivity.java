package com.meltanor.zddjq.activity;

/**
 * 用户协议, shipped as a local page in assets.
 */
public class ServiceAgreementActivity extends WebViewActivity {
    @Override
    protected String getPageUrl() {
        return "file:///android_asset/service_agreement.html";
    }

    @Override
    protected String getPageTitle() {
        return "用户协议";
    }
}
