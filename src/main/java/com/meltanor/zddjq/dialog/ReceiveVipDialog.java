/*
 * Shows a full-screen fragment dialog that cannot be cancelled and tells the user about a granted
 * trial membership, reading the day count and expiry string from the MMKV keys "ExperienceDay" and
 * "ExpiresTime". AbsDialogFragment takes its style, layout and window setup from the overrides.
 * onActivityCreated fills the texts once the views exist and wires the know button, which stores
 * false under "RecentlyCreated" and then closes the dialog.
 */
package com.meltanor.zddjq.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.meltanor.zddjq.R;
import com.meltanor.zddjq.utils.MmkvUtils;

public class ReceiveVipDialog extends AbsDialogFragment {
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
        return R.layout.dialog_vip_view;
    }

    @Override
    protected void setWindowAttributes(Window window) {
        WindowManager.LayoutParams lp = window.getAttributes();
        // Width and height are the default display's own, so the centered window covers the whole
        // screen.
        lp.width = getActivity().getWindowManager().getDefaultDisplay().getWidth();
        lp.height = getActivity().getWindowManager().getDefaultDisplay().getHeight();
        lp.gravity = Gravity.CENTER;
        window.setAttributes(lp);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        TextView mExperienceDay = (TextView) findViewById(R.id.experience_day);
        TextView mExpireTime = (TextView) findViewById(R.id.vip_expire_time);
        TextView mProTitle = (TextView) findViewById(R.id.pro_title);
        // The day texts are filled only when an expiry is stored, and otherwise the layout's own
        // text stays.
        if (!TextUtils.isEmpty(MmkvUtils.getValue("ExpiresTime"))) {
            mExperienceDay.setText("恭喜你获得" + MmkvUtils.getValue("ExperienceDay") + "天");
            mProTitle.setText(MmkvUtils.getValue("ExperienceDay") + "天Pro会员「体验」");
        }
        // The length check guards substring(0, 11): a stored expiry of 19 characters shows only
        // its first 11, while one of 10 or fewer characters leaves the expiry text untouched.
        if (!TextUtils.isEmpty(MmkvUtils.getValue("ExpiresTime")) && MmkvUtils.getValue("ExpiresTime").length() > 10) {
            mExpireTime.setText("有效期至：" + MmkvUtils.getValue("ExpiresTime").substring(0, 11));
        }

        findViewById(R.id.know).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MmkvUtils.store("RecentlyCreated", false);
                dismissAllowingStateLoss();
            }
        });


    }
}
