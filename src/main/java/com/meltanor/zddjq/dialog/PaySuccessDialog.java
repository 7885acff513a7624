/*
 * Shows a full-screen payment-success dialog that cannot be cancelled, filled from its fragment
 * arguments. The base class reads the style, layout, cancel flag and window attributes from the
 * overridden hooks. onActivityCreated copies the Bundle into fields and then fills the text views.
 * It prefers the explicit Pro strings and otherwise builds text from VipCount and ReckonUnit. The
 * confirm button dismisses while allowing state loss.
 */
package com.meltanor.zddjq.dialog;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.meltanor.zddjq.R;

public class PaySuccessDialog extends AbsDialogFragment {

    String PlaceName;
    String VipExpireTime;
    int VipCount;
    String ReckonUnit;

    String ProTitle, ProSubTitle, ProTip;

    @Override
    protected boolean canCancel() {
        return false;
    }

    @Override
    protected int getDialogStyle() {
        return R.style.dialog;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_pay_success_view;
    }

    @Override
    protected void setWindowAttributes(Window window) {
        WindowManager.LayoutParams params = window.getAttributes();
        // Sizes the window to the full display so the dialog's own layout decides where the card
        // sits.
        params.width = getActivity().getWindowManager().getDefaultDisplay().getWidth();
        params.height = getActivity().getWindowManager().getDefaultDisplay().getHeight();
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle bundle = this.getArguments();
        // With no arguments the fields keep their defaults: VipCount 0 and null strings, which
        // string concatenation prints as "null".
        if (null != bundle) {
            VipCount = bundle.getInt("VipCount",0);
            ReckonUnit = bundle.getString("ReckonUnit");
            PlaceName = bundle.getString("PlaceName");
            VipExpireTime = bundle.getString("VipExpireTime");

            ProTitle = bundle.getString("ProTitle");
            ProSubTitle = bundle.getString("ProSubTitle");
            ProTip = bundle.getString("ProTip");
        }
        TextView experienceDay = (TextView) findViewById(R.id.experience_day);
        TextView base_vip_expire_time = (TextView) findViewById(R.id.vip_expire_time);
        TextView pro_title = (TextView) findViewById(R.id.pro_title);
        TextView place_name = (TextView) findViewById(R.id.place_name);

        TextView vip_tip = (TextView) findViewById(R.id.vip_tip);

        // The fallback joins a fixed prefix, VipCount, a measure word and ReckonUnit; for example,
        // count 3 puts "3" between the prefix and the unit.
        if (!TextUtils.isEmpty(ProSubTitle)) {
            experienceDay.setText(ProSubTitle);
        } else {
            experienceDay.setText("成功购买" + VipCount + "个" + ReckonUnit);
        }

        // Set only when present; otherwise the layout's own text for this view stays.
        if (!TextUtils.isEmpty(PlaceName)) {
            place_name.setText("设备位：" + PlaceName);
        }
        // Always set, with no empty check, so a missing VipExpireTime shows as "null" after the
        // prefix.
        base_vip_expire_time.setText("有效期至：" + VipExpireTime);

        if (!TextUtils.isEmpty(ProTitle)) {
            pro_title.setText(ProTitle);
        } else {
            pro_title.setText("Pro会员*(" + VipCount + "个" + ReckonUnit + ")");
        }

        if (!TextUtils.isEmpty(ProTip)) {
            vip_tip.setText(ProTip);
        }

        findViewById(R.id.know).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Allowing state loss keeps a tap that lands after the activity saved its state
                // from throwing IllegalStateException.
                dismissAllowingStateLoss();
            }
        });
    }
}
