/*
 * Shows an overlay dialog asking for screen capture permission, built from tips layouts that add a
 * get_record_cancel button. setOrientation picks the landscape or portrait layout, replaces the
 * message, hides close and shows the dialog. get_record_per runs the callback from
 * setOnClickListener, while get_record_cancel just closes the dialog.
 */
package com.meltanor.zddjq.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.meltanor.zddjq.R;

public class ScreenCaptureTipsDialog extends Dialog {
    int mOrientation;
    Context context;
    private OnClickListener listener;

    /**
     * Only this constructor stores context, which setOrientation needs. The window type is
     * TYPE_APPLICATION_OVERLAY from API 26 and TYPE_SYSTEM_ALERT before it, so the dialog can
     * appear over other apps.
     */
    public ScreenCaptureTipsDialog(Context context) {
        this(context, R.style.dialog);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        this.context = context;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
        } else {
            getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        }


    }

    public ScreenCaptureTipsDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected ScreenCaptureTipsDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public void setOrientation(int mOrientation) {

        View mRootView;
        if (mOrientation == Configuration.ORIENTATION_LANDSCAPE) {//横屏
            mRootView = LayoutInflater.from(context).inflate(R.layout.dialog_record_tips_landscap, null);

        } else {//竖屏
            mRootView = LayoutInflater.from(context).inflate(R.layout.dialog__tips_record, null);
        }
        // close is hidden and cancelling is off, which leaves get_record_cancel as the visible way
        // to decline.
        mRootView.findViewById(R.id.close).setVisibility(View.INVISIBLE);
        TextView mText = mRootView.findViewById(R.id.record_context);
        // The message says image-recognition actions in the script need screen capture, and that
        // those actions are skipped without it.
        mText.setText("您当前要运行的脚本中包含识图动作，执行识图动作需要开启截图权限用来识别您屏幕中的画面及内容，不开启则跳过识图动作，请点击「立即开始」");
        mRootView.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        mRootView.findViewById(R.id.get_record_per).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener the tap does nothing and the dialog stays open.
                if (listener != null) {
                    listener.onClick();
                    dismiss();
                }
            }
        });
        // Declining closes the dialog without any callback, so the caller learns of a refusal only
        // by the absence of onClick.
        mRootView.findViewById(R.id.get_record_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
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
