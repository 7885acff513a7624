/*
 * Shows an overlay dialog whose get_record_per button hands control to a callback the caller
 * supplies. The one-argument constructor turns off cancelling and sets the overlay window type.
 * setOrientation then builds the landscape or portrait view, wires the buttons and shows the
 * dialog, and setOnClickListener provides the callback.
 */
package com.meltanor.zddjq.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.meltanor.zddjq.R;

public class RecordPerDialog extends Dialog {
    private OnClickListener listener;
    int mOrientation;
    Context context;

    /**
     * Only this constructor stores context, which setOrientation needs for inflating, so callers
     * have to use it.
     */
    public RecordPerDialog(Context context) {
        this(context, R.style.dialog);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        this.context = context;
        // TYPE_APPLICATION_OVERLAY replaces TYPE_SYSTEM_ALERT for apps from Android 8.0 (API 26),
        // and either type lets the window sit above other apps when the draw-over-apps permission
        // is granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
        } else {
            getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        }


    }

    public RecordPerDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected RecordPerDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * Each call inflates a fresh layout, replaces the content and shows the dialog, so this is the
     * call that makes it appear.
     */
    public void setOrientation(int mOrientation) {
        View mRootView;
        if (mOrientation == Configuration.ORIENTATION_LANDSCAPE) {//横屏
            mRootView = LayoutInflater.from(context).inflate(R.layout.dialog_record_landscap, null);

        } else {//竖屏
            mRootView = LayoutInflater.from(context).inflate(R.layout.dialog_record, null);
        }
        mRootView.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        mRootView.findViewById(R.id.get_record_per).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener the button neither calls back nor dismisses. The listener is
                // read at tap time, so it may be set after setOrientation.
                if (listener != null) {
                    listener.onClick();
                    dismiss();
                }
            }
        });
        setContentView(mRootView);
        show();
    }


    public void setOnClickListener(OnClickListener listener) {
        this.listener = listener;
    }

    public interface OnClickListener {
        void onClick();
    }
}
