/*
 * Asks for confirmation before deleting a script: cancel just closes, delete closes and then tells
 * the registered listener. The dialog deletes nothing itself; the listener does the work.
 */
package com.meltanor.zddjq.dialog;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.meltanor.zddjq.R;

/**
 * 删除脚本确认
 */
public class DeleteScriptDialog extends AbsDialogFragment {
    /**
     * Held only in this field, not in the arguments, so an instance the framework recreates after
     * a configuration change has no listener, and delete merely closes it.
     */
    private OnDeleteClickListener onDeleteClickListener;

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_delete_script;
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
        findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });
        findViewById(R.id.delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismiss runs first, so the listener runs with the removal already queued; a null
                // listener makes delete act like cancel.
                dismissAllowingStateLoss();
                if (onDeleteClickListener != null) {
                    onDeleteClickListener.deleteClick();
                }
            }
        });
    }

    public void setOnDeleteClickListener(OnDeleteClickListener onDeleteClickListener) {
        this.onDeleteClickListener = onDeleteClickListener;
    }

    /**
     * The callback takes no arguments, so the caller must know which script was being deleted.
     */
    public interface OnDeleteClickListener {
        void deleteClick();
    }
}
