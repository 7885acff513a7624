/*
 * Shows a full-screen, non-cancelable logout confirmation that names the place and device passed
 * as arguments, with the place name in green. Confirming calls the exit listener and then
 * dismisses; close only dismisses.
 */
package com.meltanor.zddjq.dialog;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.meltanor.zddjq.R;

/**
 * 退出登录提示
 */
public class ExitTipDialog extends AbsDialogFragment {

    /**
     * Called without a null check when exit is tapped, so it must be set before the dialog is
     * shown.
     */
    public OnExitClickListener onExitClickListener;

    @Override
    protected void setWindowAttributes(Window window) {
        WindowManager.LayoutParams params = window.getAttributes();
        // Sizes the window to the full display width and height.
        params.width = getActivity().getWindowManager().getDefaultDisplay().getWidth();
        params.height = getActivity().getWindowManager().getDefaultDisplay().getHeight();
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_exit_view;
    }

    @Override
    protected int getDialogStyle() {
        return R.style.dialog;
    }

    @Override
    protected boolean canCancel() {
        return false;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle bundle = getArguments();
        String deviceName = "", placeName = "";
        if (bundle != null) {
            // A missing or null entry keeps the empty default.
            placeName = bundle.getString("PlaceName", "");
            deviceName = bundle.getString("DeviceName", "");
        }
        TextView view = (TextView) findViewById(R.id.exit_out_tips);
        SpannableString ss = new SpannableString("确认退出登录 " + placeName + deviceName);
        // The prefix "确认退出登录 " has 7 characters, so the place name starts at index 7. A
        // two-character place name colors indexes 7 to 9. An empty place name gives an empty span.
        ss.setSpan(new ForegroundColorSpan(Color.parseColor("#0FB820")), 7, 7 + placeName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        view.setText(ss);

        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });

        findViewById(R.id.exit_out).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before the dialog is dismissed.
                onExitClickListener.exitOutClick();
                dismissAllowingStateLoss();
            }
        });
    }

    public void setOnExitClickListener(OnExitClickListener onExitClickListener) {
        this.onExitClickListener = onExitClickListener;
    }

    public interface OnExitClickListener {
        void exitOutClick();
    }
}
