/*
 * Receives WeChat SDK callbacks. The API handles the incoming intent and dispatches it to onReq or
 * onResp. onResp turns a pay response's errCode into a PayMessageEvent on the default EventBus,
 * then finishes the activity for any response type.
 */
package com.meltanor.zddjq.wxapi;

import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.meltanor.zddjq.activity.BaseActivity;
import com.meltanor.zddjq.event.PayMessageEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * WeChat delivers the pay result here; it goes on to MemberCenterActivity as a PayMessageEvent
 * carrying errCode ("0" = paid).
 */
public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
        // An intent that is not a WeChat callback will never reach onResp, so the activity closes
        // at once.
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent current when the activity is reused, and the new intent is
        // handed to the SDK in the same way.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Other response types post nothing, but the activity still finishes.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // The int errCode becomes text, e.g. -2 becomes "-2".
            EventBus.getDefault().post(new PayMessageEvent(String.valueOf(resp.errCode)));
        }
        finish();
    }
}
