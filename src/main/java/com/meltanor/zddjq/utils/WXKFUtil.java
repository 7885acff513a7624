/*
 * Opens a WeChat customer-service chat through the WeChat SDK. If AppUtil reports WeChat as
 * missing or unsupported, it shows a toast instead.
 */
package com.meltanor.zddjq.utils;

import android.content.Context;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelbiz.WXOpenCustomerServiceChat;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Opens the WeChat customer-service chat (企业微信客服).
 */
public class WXKFUtil {
    private static final String CORP_ID = "YOUR_CORP_ID";
    private static final String KF_URL = "https://kf.example/kfid/YOUR_KF_ID";

    public static void wxkf(Context context) {
        if (!AppUtil.isWxAppInstalledAndSupported(context)) {
            Toast.makeText(context, "检测到您未安装微信，请安装微信后再联系客服~", Toast.LENGTH_SHORT).show();
            // Returning after the toast means no request goes to an app that cannot take it.
            return;
        }
        // The API is built with AppUtil.WX_APP_ID and with signature checking turned off.
        IWXAPI api = WXAPIFactory.createWXAPI(context, AppUtil.WX_APP_ID, false);
        WXOpenCustomerServiceChat.Req req = new WXOpenCustomerServiceChat.Req();
        req.corpId = CORP_ID;
        req.url = KF_URL;
        api.sendReq(req);
    }
}
