/*
 * Recording layer for finger gestures. It reports down, move and up in raw screen coordinates to
 * OnViewTouchListener, and draws the trail in view coordinates. Moves that stay within the touch
 * slop of the down point are neither drawn nor reported, so a tap produces only actionDown and
 * actionUp. reset clears the trail between recordings.
 */
package com.meltanor.zddjq.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.meltanor.zddjq.R;

/**
 * 录制层：接收手指的按下/移动/抬起（屏幕坐标）并画出手指轨迹。移动不超过 touchSlop 时不上报，点击仍是点击。
 */
public class MoveQuatoView extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    private final int mTouchSlop;
    private float mDownX, mDownY;
    private boolean mMoved;
    private OnViewTouchListener mListener;

    public MoveQuatoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeWidth(5 * getResources().getDisplayMetrics().density);
        mPaint.setColor(getResources().getColor(R.color.color_green));
    }

    public void setOnViewTouchListener(OnViewTouchListener listener) {
        mListener = listener;
    }

    // 清除轨迹
    public void reset() {
        mPath.reset();
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The listener gets raw screen coordinates, while the path uses getX/getY because the
        // canvas is view-local.
        float x = event.getRawX();
        float y = event.getRawY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Each new touch starts a fresh trail at the finger.
                mPath.reset();
                mPath.moveTo(event.getX(), event.getY());
                mDownX = x;
                mDownY = y;
                mMoved = false;
                if (mListener != null) {
                    mListener.actionDown(x, y);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Once past the slop, mMoved stays true, so later small moves are still drawn and
                // reported.
                if (!mMoved && Math.hypot(x - mDownX, y - mDownY) < mTouchSlop) {
                    break;
                }
                mMoved = true;
                mPath.lineTo(event.getX(), event.getY());
                if (mListener != null) {
                    mListener.actionMove(x, y);
                }
                break;
            case MotionEvent.ACTION_UP:
                // UP is always reported, with or without a move.
                if (mListener != null) {
                    mListener.actionUp(x, y);
                }
                break;
            default:
                break;
        }
        // Redraws the trail and consumes every event, so the whole gesture keeps arriving.
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawPath(mPath, mPaint);
    }

    public interface OnViewTouchListener {
        void actionDown(float x, float y);

        void actionMove(float x, float y);

        void actionUp(float x, float y);
    }
}
