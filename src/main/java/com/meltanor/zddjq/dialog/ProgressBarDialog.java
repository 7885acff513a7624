/*
 * Shows a progress dialog that cannot be cancelled and can appear above other apps. The
 * one-argument constructor applies the style, blocks cancelling, stores the context and picks an
 * overlay window type. setShow inflates the progress layout and shows it. Nothing here dismisses
 * it, so the caller must call dismiss when the work ends.
 */
package com.meltanor.zddjq.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meltanor.zddjq.R;

public class ProgressBarDialog extends Dialog {
    private Context context;

    public ProgressBarDialog(@NonNull Context context) {
        this(context, R.style.dialog);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        this.context = context;
        // From API 26 an app overlay must use TYPE_APPLICATION_OVERLAY, and older releases use
        // TYPE_SYSTEM_ALERT; showing it needs the overlay permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
        } else {
            getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        }
    }

    /**
     * Used by the one-argument constructor; used alone, it sets neither the stored context nor the
     * window type.
     */
    public ProgressBarDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    protected ProgressBarDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * Inflates a new view on each call, replacing any earlier content before showing.
     */
    public void setShow(){
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_progress_bar_script, null);
        setContentView(view);
        show();
    }
}
