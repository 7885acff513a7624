/*
 * Receives the result of a WeChat authorization request and turns it into an app login. A fresh
 * launch (onCreate) and a reuse of the running instance (onNewIntent) both pass their intent to
 * the WeChat API object, which calls back onResp on this handler. A successful SendAuth response
 * has its one-time code posted to the server. The server callback then does one of two things: it
 * opens the device list with the user data as extras when the account has no place, or it stores
 * the session in MMKV and posts a LoginSuccessEvent. Every branch of onResp ends by finishing the
 * activity.
 */
package com.meltanor.zddjq.wxapi;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.widget.Toast;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.meltanor.zddjq.R;
import com.meltanor.zddjq.activity.BaseActivity;
import com.meltanor.zddjq.activity.DeviceListActivity;
import com.meltanor.zddjq.bean.BaseResult;
import com.meltanor.zddjq.bean.LoginData;
import com.meltanor.zddjq.event.LoginSuccessEvent;
import com.meltanor.zddjq.http.HttpCallback;
import com.meltanor.zddjq.utils.ApiSign;
import com.meltanor.zddjq.utils.MmkvUtils;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

public class WXEntryActivity extends BaseActivity implements IWXAPIEventHandler {

    /**
     * Created in onCreate before any intent is handled, and onNewIntent depends on it being
     * non-null.
     */
    private IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before handleIntent below, which dispatches to onReq or onResp on this
        // handler.
        api = WXAPIFactory.createWXAPI(this,"",false);
        setContentView(R.layout.activity_wx_entry);

        // Exceptions thrown while handling the launch intent are only printed, so a bad intent
        // does not crash the activity.
        try {
            Intent intent = getIntent();
            api.handleIntent(intent,this);
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent keeps getIntent() in step with the latest launch when this
        // same instance receives a later WeChat callback.
        setIntent(intent);
        api.handleIntent(intent,this);
    }

    // 微信发送请求到第三方应用时，会回调到该方法
    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Only a successful auth response is exchanged with the server. A user cancel shows a
        // toast, and any other error or response type simply closes the activity.
        if ((resp.errCode == BaseResp.ErrCode.ERR_OK) && (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH)){
            String code = ((SendAuth.Resp) resp).code;
            // The request is tagged Login, so the pending call can be found through OkGo by that
            // tag.
            PostRequest postRequest = OkGo.post(ApiSign.getUrl("/api/app/v2/user/wechat/login",new HashMap<>())).tag("Login");
            postRequest.params("code",code);
            // The device name joins brand and model with an underscore. For example, brand X and
            // model Y give X_Y.
            postRequest.params("device_name", Build.BRAND + "_" + Build.MODEL);
            postRequest.execute(new HttpCallback<BaseResult<LoginData>>() {
                @Override
                public void onError(Response<BaseResult<LoginData>> response) {
                    super.onError(response);
                    Toast.makeText(WXEntryActivity.this, "", Toast.LENGTH_SHORT).show();
                    finish();
                }
                @Override
                public void onSuccess(Response<BaseResult<LoginData>> response) {
                    // A missing body or data is treated as a failed login before any getter below
                    // is called on it.
                    if (response.body() == null || response.body().data == null){
                        Toast.makeText(WXEntryActivity.this, "", Toast.LENGTH_SHORT).show();
                        finish();
                        return;
                    }
                    if (response.code() != 200){
                        Toast.makeText(WXEntryActivity.this, "", Toast.LENGTH_SHORT).show();
                        finish();
                        return;
                    }
                    String nickName = response.body().data.getUserinfo().getNickname();
                    String userId = response.body().data.getUserinfo().getUid()+"";
                    String userHeadUrl = response.body().data.getUserinfo().getHeadimgurl();
                    response.body().data.getDevice_info().getDevice_num();
                    // placeId picks the branch. Zero sends the user to device selection with the
                    // session passed only as intent extras, and nothing is stored.
                    int placeId = response.body().data.getDevice_info().getPlace_id();

                    if (placeId == 0){
                        Intent intent = new Intent();
                        intent.setClass(WXEntryActivity.this, DeviceListActivity.class);
                        intent.putExtra("Nickname",nickName);
                        intent.putExtra("UserId",userId);
                        intent.putExtra("UserHeadUrl",userHeadUrl);
                        // The authorization value is the grant prefix concatenated directly with
                        // the token, with no separator added here.
                        intent.putExtra("Authorization",response.body().data.getGrant().getPrefix() + response.body().data.getGrant().getToken());
                        startActivity(intent);
                    }else {
                        // For a non-zero place, the user, token and device or VIP fields are
                        // persisted under fixed MMKV keys, and IsLogin is written last.
                        MmkvUtils.store("Nickname",nickName);
                        MmkvUtils.store("UserId",userId);
                        MmkvUtils.store("UserHeadUrl",userHeadUrl);

                        MmkvUtils.store("EffectivePlace",true);
                        String authorization = response.body().data.getGrant().getPrefix() + response.body().data.getGrant().getToken();
                        MmkvUtils.store("Authorization",authorization);

                        MmkvUtils.store("ExpiresTime",response.body().data.getDevice_info().getVip_expire_time());
                        MmkvUtils.store("RecentlyCreated",response.body().data.getDevice_info().isWas_recently_created());
                        MmkvUtils.store("ExperienceDay",response.body().data.getDevice_info().getExperience_day());
                        MmkvUtils.store("IsVipExperience",response.body().data.getDevice_info().isIs_vip_expire());
                        MmkvUtils.store("vipType",response.body().data.getDevice_info().getVip_type());
                        MmkvUtils.store("PlaceId",response.body().data.getDevice_info().getPlace_id());
                        MmkvUtils.store("IsLogin",true);
                        // The event is posted only after every value is stored, so subscribers
                        // that read MMKV on receipt see the new session.
                        EventBus.getDefault().post(new LoginSuccessEvent());
                        Toast.makeText(WXEntryActivity.this, "", Toast.LENGTH_SHORT).show();

                    }

                    // Reached from both branches, so the activity closes whether it opened the
                    // device list or stored the session.
                    finish();
                }
            });
        }else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL){
            // The user cancelled the WeChat authorization.
            Toast.makeText(this, "\u53d6\u6d88\u767b\u5f55\u6210\u529f", Toast.LENGTH_SHORT).show();
            finish();
        }else {
            finish();
        }

    }


}
