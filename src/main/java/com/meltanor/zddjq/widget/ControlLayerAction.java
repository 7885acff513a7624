/*
 * Routes clicks on the floating control buttons to AndroidSRecording, picking the action by which
 * of its views was hit. It also moves a floating window by drag deltas through WindowManager.
 */
package com.meltanor.zddjq.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.meltanor.zddjq.service.AndroidSRecording;

/**
 * 悬浮面板控制按钮的动作：关闭按钮 -> stopService()（最小化，未保存时先提示），
 * 运行中的停止按钮 -> stopRun()，最小化图标 -> showFloatWnd()；拖动按钮时移动它所在的悬浮窗。
 */
public class ControlLayerAction {
    private final AndroidSRecording mRecording;

    public ControlLayerAction(AndroidSRecording recording) {
        mRecording = recording;
    }

    public void onClick(View view) {
        // Views are compared by identity against AndroidSRecording's fields, so only those exact
        // instances act; any other view is ignored.
        if (view == mRecording.mFloatExitImgView) {
            mRecording.stopService();
        } else if (view == mRecording.mStopView) {
            mRecording.stopRun();
        } else if (view == mRecording.mFloatSmallImgView) {
            mRecording.showFloatWnd();
        }
    }

    public void onMove(View view, int dx, int dy) {
        View root = view.getRootView();
        ViewGroup.LayoutParams lp = root.getLayoutParams();
        // Only a root view that was added through WindowManager, with window LayoutParams, and is
        // still attached can be moved; otherwise nothing happens.
        if (!(lp instanceof WindowManager.LayoutParams) || root.getWindowToken() == null) {
            return;
        }
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) lp;
        // dx and dy are deltas since the last report, so a finger moving 12 px right adds 12 to x.
        params.x += dx;
        params.y += dy;
        ((WindowManager) view.getContext().getSystemService(Context.WINDOW_SERVICE)).updateViewLayout(root, params);
    }
}
