/*
 * Shows a full-width login popup that lets the user sign in with WeChat only after ticking a
 * policy-agreement row. The constructor inflates the layout and wires every click handler. The
 * tick state lives in isSelectPolicy: the policy row flips it and the login button reads it.
 * Tapping the backdrop reports a failed, unauthorised login and closes the popup. A login tap
 * without agreement shakes the policy row; with agreement it checks that WeChat is installed,
 * sends an auth request and closes. The context must be an AppCompatActivity because it is cast
 * directly.
 */
package com.meltanor.zddjq.dialog;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.meltanor.zddjq.R;
import com.meltanor.zddjq.activity.PrivacyActivity;
import com.meltanor.zddjq.activity.ServiceAgreementActivity;
import com.meltanor.zddjq.utils.AppUtil;

public class LoginPopupWindow extends PopupWindow {

    private View contentView;
    /**
     * Host activity used for toasts, resources and starting activities; the constructor's cast
     * throws ClassCastException for any other kind of context.
     */
    AppCompatActivity mActivity;

    LinearLayout lvLoginPolicy;

    /**
     * Starts false for each new popup, so the user must tick the row again every time the popup is
     * built.
     */
    boolean isSelectPolicy;

    public LoginPopupWindow(Context context){
        super(context);
        mActivity = (AppCompatActivity) context;
        contentView = LayoutInflater.from(context).inflate(R.layout.login_popup, null);
        setContentView(contentView);
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setOutsideTouchable(true);
        setTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.parseColor("#4D000000")));

        lvLoginPolicy = contentView.findViewById(R.id.lv_login_policy);
        ImageView loginPolicyImg = contentView.findViewById(R.id.login_policy_img);
        TextView login = contentView.findViewById(R.id.login);

        // The root background catches taps outside the card; closing this way counts as declining,
        // so the failure toast is shown before dismissing.
        contentView.findViewById(R.id.rl_bg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(mActivity,"登录失败，未授权登录",Toast.LENGTH_SHORT).show();
                dismiss();
            }
        });
        // An empty listener makes the card clickable so it consumes taps; otherwise a tap on the
        // card could reach the background and dismiss the popup.
        contentView.findViewById(R.id.pop_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        lvLoginPolicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the flag and swaps the icon in the same branch, so the picture always
                // matches the state the login button will read.
                if(!isSelectPolicy){
                    isSelectPolicy = true;
                    loginPolicyImg.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.ic_policy_select));
                }else{
                    isSelectPolicy = false;
                    loginPolicyImg.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.ic_policy_unselect));
                }
            }
        });

        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isSelectPolicy){
                    Toast.makeText(mActivity,"请先勾选同意《隐私政策》《用户协议》",Toast.LENGTH_SHORT).show();
                    // Shakes the row horizontally between -20 and 20 px: 300 ms per pass, reversed
                    // and repeated 3 times, so 4 passes, about 1.2 s in all.
                    TranslateAnimation animation = new TranslateAnimation(-20, 20, 0, 0);
                    animation.setDuration(300);
                    animation.setRepeatCount(3);
                    animation.setRepeatMode(Animation.REVERSE);
                    lvLoginPolicy.startAnimation(animation);
                }else{
                    // Returns before building the request and leaves the popup open, so the user
                    // can install WeChat and tap again.
                    if (!AppUtil.isWxAppInstalledAndSupported(mActivity)){
                        Toast.makeText(mActivity,"检测到您未安装微信，请安装微信登录后再进行登录操作~",Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The auth response does not come back to this popup; the SDK delivers it
                    // later through its own callback, and state is echoed back unchanged.
                    final IWXAPI api = WXAPIFactory.createWXAPI(mActivity, "YOUR_WECHAT_APP_ID", false);
                    SendAuth.Req req = new SendAuth.Req();
                    req.scope = "snsapi_userinfo";
                    req.state = "none";
                    api.sendReq(req);
                    // Dismisses right after sending, without waiting for the user to confirm in
                    // WeChat.
                    LoginPopupWindow.this.dismiss();
                }
            }
        });

        contentView.findViewById(R.id.login_service).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(mActivity, ServiceAgreementActivity.class);
                mActivity.startActivity(intent);
            }
        });

        contentView.findViewById(R.id.login_policy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(mActivity, PrivacyActivity.class);
                mActivity.startActivity(intent);
            }
        });
    }

    /**
     * Only delegates to PopupWindow; callers choose the anchor, gravity and offsets.
     */
    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
    }
}
