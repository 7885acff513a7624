/*
 * Shows a full-screen notice, which the user cannot cancel, saying the login has lapsed, with one
 * button that closes it. AbsDialogFragment calls the overridden hooks for layout, style,
 * cancelability and window size. The click listener is attached in onActivityCreated, after the
 * view has been inflated.
 */
package com.meltanor.zddjq.dialog;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.meltanor.zddjq.R;

/**
 * 登录失效（设备已退出登录）提示
 */
public class DeviceExitDialog extends AbsDialogFragment {
    @Override
    protected int getLayoutId() {
        return R.layout.dialog_device_exit;
    }

    @Override
    protected int getDialogStyle() {
        return R.style.dialog;
    }

    @Override
    protected boolean canCancel() {
        // Returning false stops back presses and outside taps from closing the dialog, so the know
        // button is the only way out.
        return false;
    }

    @Override
    protected void setWindowAttributes(Window window) {
        WindowManager.LayoutParams params = window.getAttributes();
        // Width and height come from the host activity's display, so the window covers the whole
        // screen.
        params.width = getActivity().getWindowManager().getDefaultDisplay().getWidth();
        params.height = getActivity().getWindowManager().getDefaultDisplay().getHeight();
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        findViewById(R.id.know).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismissAllowingStateLoss does not throw when the host has already saved its
                // state, which plain dismiss would.
                dismissAllowingStateLoss();
            }
        });
    }
}
