/*
 * Shows a cancelable full-screen prompt with two buttons: one opens the system accessibility
 * settings through PermissionUtil, the other just closes. It fills AbsDialogFragment's hooks and
 * wires the buttons in onActivityCreated, which runs after onCreateDialog has set the root view.
 */
package com.meltanor.zddjq.dialog;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.meltanor.zddjq.R;
import com.meltanor.zddjq.utils.PermissionUtil;

/**
 * 无障碍服务未开启提示
 */
public class AccessibilityDialog extends AbsDialogFragment {
    @Override
    protected int getLayoutId() {
        return R.layout.dialog_accessibility;
    }

    @Override
    protected int getDialogStyle() {
        return R.style.dialog;
    }

    @Override
    protected boolean canCancel() {
        return true;
    }

    @Override
    protected void setWindowAttributes(Window window) {
        WindowManager.LayoutParams params = window.getAttributes();
        // Width and height take the full default display size, so the window covers the screen
        // whatever the layout's own size.
        params.width = getActivity().getWindowManager().getDefaultDisplay().getWidth();
        params.height = getActivity().getWindowManager().getDefaultDisplay().getHeight();
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });
        findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Settings open before the dialog closes; both buttons dismiss with state loss
                // allowed, so a click after the host saved state does not throw.
                PermissionUtil.startAccessibilitySettingsActivity(getActivity());
                dismissAllowingStateLoss();
            }
        });
    }
}
