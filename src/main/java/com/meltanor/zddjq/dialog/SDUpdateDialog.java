/*
 * Shows a full-screen fragment dialog that the back key cannot close and that its update_now
 * button dismisses. The overrides give AbsDialogFragment its style, layout and display-sized
 * window. onActivityCreated wires that button and adds a key listener that swallows back.
 */
package com.meltanor.zddjq.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.meltanor.zddjq.R;

public class SDUpdateDialog extends AbsDialogFragment {
    private TextView mUpdateNow;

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
        return R.layout.dialog_sdupdate;
    }

    @Override
    protected void setWindowAttributes(Window window) {
        WindowManager.LayoutParams lp = window.getAttributes();
        // Width and height come from the default display, so the dialog covers the whole screen.
        lp.width = getActivity().getWindowManager().getDefaultDisplay().getWidth();
        lp.height = getActivity().getWindowManager().getDefaultDisplay().getHeight();
        lp.gravity = Gravity.CENTER;
        window.setAttributes(lp);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mUpdateNow = (TextView) findViewById(R.id.update_now);
        mUpdateNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button only dismisses, and no other action runs here.
                dismissAllowingStateLoss();
            }
        });
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

                // Back is consumed on both key down and key up, so the dialog's default back
                // handling never sees it, while other keys return false and pass on.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (event.getAction() == KeyEvent.ACTION_UP) {

                        return true;
                    } else {
                        return true; // 已处理
                    }
                }

                return false; // 未处理

            }
        });

    }
}
