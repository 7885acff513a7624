/*
 * Shows a cancelable full-screen dialog with three actions: close, join a group by a key passed in
 * the arguments, or open customer service through WXKFUtil. The key is read in onActivityCreated,
 * after onCreateDialog has set the root view.
 */
package com.meltanor.zddjq.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.meltanor.zddjq.R;
import com.meltanor.zddjq.activity.MainActivity;
import com.meltanor.zddjq.utils.WXKFUtil;

/**
 * 联系客服：QQ群 / 微信客服
 */
public class CustomerDialog extends AbsDialogFragment {
    private String mKey;

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_customer;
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
        params.width = getActivity().getWindowManager().getDefaultDisplay().getWidth();
        params.height = getActivity().getWindowManager().getDefaultDisplay().getHeight();
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Stays null when there are no arguments or no "Key" entry, which the join button
            // treats like an empty key.
            mKey = bundle.getString("Key");
        }
        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });
        findViewById(R.id.join_qq).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty or missing key only shows a toast; the dialog stays open for another
                // try.
                if (TextUtils.isEmpty(mKey)) {
                    Toast.makeText(getActivity(), "暂未获取到QQ群信息，请稍后再试", Toast.LENGTH_SHORT).show();
                    return;
                }
                // If the host is MainActivity and joinQQGroup returns false, a toast shows and the
                // dialog stays open; under any other host no join is tried and the dialog just
                // closes.
                if (getActivity() instanceof MainActivity && !((MainActivity) getActivity()).joinQQGroup(mKey)) {
                    Toast.makeText(getActivity(), "未安装手Q或安装的版本不支持", Toast.LENGTH_SHORT).show();
                    return;
                }
                dismissAllowingStateLoss();
            }
        });
        findViewById(R.id.customer_service).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes right after the call, whatever it did.
                WXKFUtil.wxkf(getActivity());
                dismissAllowingStateLoss();
            }
        });
    }
}
