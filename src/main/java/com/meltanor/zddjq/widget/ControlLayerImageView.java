/*
 * Floating-window button that decides between a tap and a drag. It tracks the finger in raw screen
 * coordinates from DOWN. If the finger stays within the touch slop, UP becomes performClick, which
 * calls ControlLayerAction.onClick. Leaving the slop turns the gesture into a drag that calls
 * onMove with incremental deltas. Nothing happens on click or drag until setControlLayerInterface
 * has supplied an action.
 */
package com.meltanor.zddjq.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ImageView;

/**
 * 悬浮窗上的控制按钮（关闭、停止、最小化图标）：点击交给 ControlLayerAction 执行，拖动时移动所在的悬浮窗。
 */
public class ControlLayerImageView extends ImageView {
    private ControlLayerAction mAction;
    private final int mTouchSlop;
    /**
     * The down point, the last point passed to onMove and the drag flag, all reset on each
     * ACTION_DOWN.
     */
    private float mDownX, mDownY, mLastX, mLastY;
    private boolean mMoved;

    public ControlLayerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setControlLayerInterface(ControlLayerAction action) {
        mAction = action;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Raw coordinates are used because the window moves during a drag, so view-local
        // coordinates would shift under the finger.
        float x = event.getRawX();
        float y = event.getRawY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastX = x;
                mDownY = mLastY = y;
                mMoved = false;
                setPressed(true);
                break;
            case MotionEvent.ACTION_MOVE:
                // Once the slop is exceeded, mMoved stays true until the next DOWN, so UP will not
                // click.
                if (!mMoved && Math.hypot(x - mDownX, y - mDownY) > mTouchSlop) {
                    mMoved = true;
                    setPressed(false);
                }
                if (mMoved && mAction != null) {
                    // Deltas are truncated to ints, and mLast advances only by that amount, so
                    // fractions carry over: last 100.0 and x 103.7 give dx 3 and last 103.0; then
                    // x 104.5 gives dx 1.
                    int dx = (int) (x - mLastX);
                    int dy = (int) (y - mLastY);
                    mLastX += dx;
                    mLastY += dy;
                    mAction.onMove(this, dx, dy);
                }
                break;
            case MotionEvent.ACTION_UP:
                setPressed(false);
                if (!mMoved) {
                    performClick();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                setPressed(false);
                break;
            default:
                break;
        }
        // Every event is consumed, so MOVE and UP keep arriving after DOWN.
        return true;
    }

    @Override
    public boolean performClick() {
        boolean handled = super.performClick();
        if (mAction != null) {
            mAction.onClick(this);
            // Returns true when an action is set, even if no OnClickListener handled the click.
            return true;
        }
        return handled;
    }
}
