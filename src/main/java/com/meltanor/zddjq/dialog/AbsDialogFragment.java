/*
 * Builds a DialogFragment's dialog from four subclass hooks: layout, theme, cancel behavior and
 * window setup. onCreateDialog inflates the layout and keeps its root, so findViewById works only
 * after that call, which precedes onActivityCreated.
 */
package com.meltanor.zddjq.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentTransaction;

public abstract class AbsDialogFragment extends DialogFragment {
    private View mRootView;

    protected abstract int getLayoutId();

    protected abstract int getDialogStyle();

    protected abstract boolean canCancel();

    protected abstract void setWindowAttributes(Window window);

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(requireActivity(), getDialogStyle());
        // The dialog's context resolves theme attributes against getDialogStyle; with a null
        // parent, the root's XML layout size is ignored.
        mRootView = LayoutInflater.from(dialog.getContext()).inflate(getLayoutId(), null);
        dialog.setContentView(mRootView);
        // DialogFragment hands its own flag to the dialog after this method returns.
        setCancelable(canCancel());
        dialog.setCanceledOnTouchOutside(canCancel());
        setWindowAttributes(dialog.getWindow());
        return dialog;
    }

    /**
     * mRootView is null until onCreateDialog runs, so an earlier call throws NullPointerException.
     */
    public View findViewById(int id) {
        return mRootView.findViewById(id);
    }

    /**
     * Commits with state loss allowed, so it works after the host has saved state; the given
     * transaction is used up and cannot be committed again.
     */
    public void showAllowingStateLoss(FragmentTransaction transaction, String tag) {
        transaction.add(this, tag);
        transaction.commitAllowingStateLoss();
    }
}
