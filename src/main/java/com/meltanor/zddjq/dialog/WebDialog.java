/*
 * Small top-right menu for a link passed in the "Url" argument, offering to open it in a browser
 * or copy it to the clipboard. AbsDialogFragment's hooks supply the layout, style, cancelability
 * and a 180 by 200 dp window. onActivityCreated reads the argument and wires the two actions.
 */
package com.meltanor.zddjq.dialog;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.meltanor.zddjq.R;
import com.meltanor.zddjq.utils.DensityUtil;

public class WebDialog extends AbsDialogFragment {
    @Override
    protected int getLayoutId() {
        return R.layout.dialog_web;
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
        // The dp sizes are converted to pixels for the screen density; TOP | RIGHT pins the menu
        // to the top-right corner.
        wl.width = DensityUtil.dip2px(getActivity(), 180);
        wl.height = DensityUtil.dip2px(getActivity(), 200);
        wl.gravity = Gravity.TOP | Gravity.RIGHT;
        window.setAttributes(wl);
    }

    /**
     * Null when there are no arguments or no "Url" key; neither action then touches the link.
     */
    String URL;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            URL = bundle.getString("Url");
        }
        findViewById(R.id.open_chrome).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_VIEW with the parsed URI lets the system choose an app to open it; with
                // an empty URL the tap does nothing and the dialog stays open.
                if (!TextUtils.isEmpty(URL)) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    Uri content_url = Uri.parse(URL);
                    intent.setData(content_url);
                    startActivity(intent);
                    WebDialog.this.dismissAllowingStateLoss();
                }
            }
        });
        findViewById(R.id.clipboard).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the open action, this one dismisses the dialog even when the URL is
                // empty, and copies and shows a toast only when it is not.
                if (!TextUtils.isEmpty(URL)) {
                    ClipboardManager cm = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                    cm.setText(URL);
                    Toast.makeText(getActivity(), "链接复制成功", Toast.LENGTH_SHORT).show();
                }

                WebDialog.this.dismissAllowingStateLoss();
            }
        });
    }


}
