/*
 * Shows a full-screen notice, which the user cannot cancel, saying membership has expired. It
 * offers to open the member center or to close. It uses the same hooks and window sizing as
 * DeviceExitDialog, and both buttons are attached in onActivityCreated after the view exists.
 */
package com.meltanor.zddjq.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.meltanor.zddjq.R;
import com.meltanor.zddjq.activity.MemberCenterActivity;

/**
 * 会员已过期提示，去开通跳转会员中心
 */
public class VipExperienceDialog extends AbsDialogFragment {
    @Override
    protected int getLayoutId() {
        return R.layout.dialog_vip_experience;
    }

    @Override
    protected int getDialogStyle() {
        return R.style.dialog;
    }

    @Override
    protected boolean canCancel() {
        // Back presses and outside taps cannot close it; only update_now or close can.
        return false;
    }

    @Override
    protected void setWindowAttributes(Window window) {
        WindowManager.LayoutParams params = window.getAttributes();
        // The window takes the full display size of the host activity, as in DeviceExitDialog.
        params.width = getActivity().getWindowManager().getDefaultDisplay().getWidth();
        params.height = getActivity().getWindowManager().getDefaultDisplay().getHeight();
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        findViewById(R.id.update_now).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // getActivity() is read here, before the dismiss below, while the fragment is
                // still attached to its host.
                intent.setClass(getActivity(), MemberCenterActivity.class);
                startActivity(intent);
                dismissAllowingStateLoss();
            }
        });
        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close button only dismisses; nothing is opened.
                dismissAllowingStateLoss();
            }
        });
    }
}
