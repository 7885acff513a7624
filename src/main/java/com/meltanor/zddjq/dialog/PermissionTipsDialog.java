/*
 * Shows a confirmation dialog that cannot be cancelled and passes the confirm tap to a listener
 * supplied by the caller. The one-argument constructor applies the style, blocks cancelling and
 * stores the context. setOnClickListener should run before the user taps; setOrientation inflates
 * the layout, wires both buttons, sets the content and shows the dialog.
 */
package com.meltanor.zddjq.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meltanor.zddjq.R;

public class PermissionTipsDialog extends Dialog {
    /**
     * Read at tap time, so the listener can still be set after setOrientation as long as that
     * happens before the tap.
     */
    private OnClickListener listener;
    Context context;

    public PermissionTipsDialog(@NonNull Context context) {
        this(context, R.style.dialog);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        this.context = context;
    }

    public PermissionTipsDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    protected PermissionTipsDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * Each call inflates and shows a new view; the inflater uses the stored context, which only
     * the one-argument constructor sets.
     */
    public void setOrientation(int orientation) {
        View view;
        view = LayoutInflater.from(context).inflate(R.layout.dialog_permission_tips_layout, null);
        view.findViewById(R.id.get_record_per).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm dismisses only when a listener is set; without one the tap does nothing
                // and the dialog stays open.
                if (listener != null) {
                    listener.onSelectClick();
                    dismiss();
                }
            }
        });
        // Cancel only dismisses and never calls the listener.
        view.findViewById(R.id.get_record_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PermissionTipsDialog.this.dismiss();
            }
        });
        setContentView(view);
        show();
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();
    }

    public void setOnClickListener(OnClickListener listener) {
        this.listener = listener;
    }


    /**
     * Callback for the confirm button; the dialog dismisses itself right after calling it.
     */
    public interface OnClickListener {
        void onSelectClick();
    }
}
