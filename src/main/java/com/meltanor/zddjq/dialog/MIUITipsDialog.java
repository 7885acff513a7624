/*
 * Builds a tips dialog that cannot be cancelled and can appear above other apps. The one-argument
 * constructor applies the dialog style, blocks back-press and outside-touch cancelling, stores the
 * context and picks an overlay window type. setShow then inflates the layout, makes both buttons
 * dismiss the dialog and shows it, so the dialog has no content until setShow runs.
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

public class MIUITipsDialog extends Dialog{
    private Context context;
    public MIUITipsDialog(@NonNull Context context) {
        this(context, R.style.dialog);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        this.context = context;
        // From API 26 an app overlay must use TYPE_APPLICATION_OVERLAY, and older releases use
        // TYPE_SYSTEM_ALERT; either way, showing needs the draw-over-other-apps permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
        } else {
            getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        }
    }

    /**
     * Called by the one-argument constructor; used alone, it sets neither the stored context nor
     * the window type.
     */
    public MIUITipsDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    protected MIUITipsDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * Inflates a fresh view on each call, so repeated calls replace the content rather than
     * stacking it.
     */
    public void setShow(){
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_miui_tips_view, null);
        setContentView(view);
        view.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MIUITipsDialog.this.dismiss();
            }
        });
        view.findViewById(R.id.exit_out).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MIUITipsDialog.this.dismiss();
            }
        });
        show();
    }
}
