/*
 * Non-cancelable overlay dialog that asks what to do with an unsaved or updated script, with save,
 * exit and cancel outcomes. Callers construct it with the one-argument constructor, set the
 * listener, and call setOrientation. setOrientation builds the view, applies save or update
 * styling, optionally relabels the close button and shows the dialog. Each of the three buttons
 * reports to the listener first and then dismisses.
 */
package com.meltanor.zddjq.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meltanor.zddjq.R;

public class StopFloatDialog extends Dialog {
    /**
     * Inflation context for setOrientation; assigned only by the one-argument constructor.
     */
    Context context;

    /**
     * Themed, with back-key and outside-touch cancellation turned off so only the three buttons
     * close the dialog.
     */
    public StopFloatDialog(Context context) {
        this(context, R.style.dialog);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        this.context = context;
        // Overlay window type, TYPE_APPLICATION_OVERLAY from Android O and TYPE_PHONE below, so
        // the dialog can show above other apps; this needs the draw-over-other-apps permission and
        // must be set before show.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
        } else {
            getWindow().setType(WindowManager.LayoutParams.TYPE_PHONE);
        }
    }

    /**
     * ScriptListFloatDialog also takes this same interface for its listener.
     */
    private OnClickListener listener;
    int mOrientation;

    /**
     * Sets only the theme; the context field and the overlay window type stay unset on this path.
     */
    public StopFloatDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected StopFloatDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * tips fills delete_txt. A non-empty closeText replaces the close button label; otherwise the
     * layout default stays. isSaveMode picks the red save or orange update styling.
     */
    public void setOrientation(int orientation, String tips, String closeText, boolean isSaveMode) {
        View view = null;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            view = LayoutInflater.from(context).inflate(R.layout.dialog_stop_float_landscap_view, null);
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.dialog_stop_float_landscap_view, null);
        }
        // The close icon reports onCancel before dismissing, giving a third outcome apart from
        // save and exit.
        view.findViewById(R.id.close_dialog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onCancel();
                dismiss();
            }
        });
        TextView mDelete = view.findViewById(R.id.delete_txt);
        mDelete.setText(tips);
        TextView mMinimize = view.findViewById(R.id.minimize);
        ImageView mTips = view.findViewById(R.id.tips);
        TextView mTitle = view.findViewById(R.id.title);
        TextView mClose = view.findViewById(R.id.close);
        // The mode styling below changes only the close button's background, so a custom label
        // survives in either mode; closeText of null or "" keeps the layout's own label.
        if (!TextUtils.isEmpty(closeText)) {
            mClose.setText(closeText);
        }
        if (isSaveMode) {
            mTips.setImageDrawable(getContext().getResources().getDrawable(R.drawable.ic_icon_save_tips));
            mTitle.setText("脚本未保存！");
            mTitle.setTextColor(getContext().getResources().getColor(R.color.red));
            mMinimize.setText("保存脚本");
            mClose.setBackground(getContext().getResources().getDrawable(R.drawable.delete_script_bg));
        } else {
            mTips.setImageDrawable(getContext().getResources().getDrawable(R.drawable.ic_icon_update_tips));
            mTitle.setText("脚本更新未保存！");
            mTitle.setTextColor(getContext().getResources().getColor(R.color.orange));
            mMinimize.setText("更新脚本");
            mClose.setBackground(getContext().getResources().getDrawable(R.drawable.close_script_bg));
        }
        // The listener runs before dismiss, while the dialog is still showing.
        mMinimize.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onSaveClick();
                dismiss();
            }
        });
        mClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onExit();
                dismiss();
            }
        });
        setContentView(view);
        show();
    }


    @Override
    public void onContentChanged() {
        super.onContentChanged();
    }

    /**
     * Must be set before any button is tapped, since all three handlers call it without a null
     * check.
     */
    public void setOnClickListener(OnClickListener listener) {
        this.listener = listener;
    }

    /**
     * The three callbacks map to the minimize, close and close_dialog views.
     */
    public interface OnClickListener {
        // 保存脚本
        void onSaveClick();

        // 退出不保存
        void onExit();

        //取消
        void onCancel();
    }
}
