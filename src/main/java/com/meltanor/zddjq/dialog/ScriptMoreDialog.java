/*
 * Small top-right menu dialog with two actions, download and delete, built on AbsDialogFragment's
 * hooks for layout, style, cancelability and window sizing. The host sets a listener first; each
 * tap then calls that listener and dismisses the dialog.
 */
package com.meltanor.zddjq.dialog;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.meltanor.zddjq.R;
import com.meltanor.zddjq.utils.DensityUtil;

public class ScriptMoreDialog extends AbsDialogFragment {
    private OnClickListener listener;
    @Override
    protected int getLayoutId() {
        return R.layout.dialog_script_more;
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
        WindowManager.LayoutParams wl = window.getAttributes();
        // Sizes are in dp and are converted to pixels for the screen density, so the menu keeps
        // its physical size; TOP | RIGHT pins it to the top-right corner.
        wl.width = DensityUtil.dip2px(getActivity(), 120);
        wl.height = DensityUtil.dip2px(getActivity(), 200);
        wl.gravity = Gravity.TOP | Gravity.RIGHT;
        window.setAttributes(wl);
    }

    /**
     * Taken from the "Key" argument when arguments exist, otherwise left null.
     */
    String Key;
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle bundle=getArguments();
        if (bundle!=null){
            Key=bundle.getString("Key");
        }
        // dismissAllowingStateLoss avoids the IllegalStateException that plain dismiss throws when
        // the tap lands after the host has saved its state.
        findViewById(R.id.down_video).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              listener.onDownClick();
              dismissAllowingStateLoss();
            }
        });

        findViewById(R.id.delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onDeleteClick();
                dismissAllowingStateLoss();
            }
        });

    }

    /**
     * Must be called before the menu is shown, since both handlers call the listener without a
     * check.
     */
    public void setOnClickListener(OnClickListener listener) {
        this.listener = listener;
    }

    public interface OnClickListener{
        void onDownClick();

        void onDeleteClick();
    }
}
