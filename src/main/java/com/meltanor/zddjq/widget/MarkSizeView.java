/*
 * Full-view area selector. A drag outside the buttons builds a GraphicPath. On release, its
 * bounding box is clipped to the view and kept as the marked area if each side is at least
 * MIN_SIZE_DP. Cancel and Confirm buttons are then placed beside the area. A button press is
 * tracked from DOWN to UP, and a touch anywhere else starts a new mark. onDraw dims everything
 * outside the area and outlines it in green. It shows either the prompt text or the two buttons.
 */
package com.meltanor.zddjq.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 框选识图区域：按住拖动（对角拖动或圈出区域），松手后框住手指轨迹的外接矩形，
 * 在矩形旁显示「取消」「确定」。确定 -> OnMarkListener.onConfirm(矩形，本 View 坐标)，取消 -> onCancel()。
 */
public class MarkSizeView extends View {
    /**
     * The minimum side in dp, turned into pixels in finishMark: 30 px at density 3.
     */
    private static final int MIN_SIZE_DP = 10;
    private final float mDensity;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect mMarkedArea = new Rect();
    private final RectF mCancelRect = new RectF();
    private final RectF mConfirmRect = new RectF();
    private GraphicPath mGraphicPath;
    private boolean mMarked;
    // 按下的按钮：0 无，1 取消，2 确定
    private int mPressedButton;
    private OnMarkListener mListener;

    public MarkSizeView(Context context) {
        this(context, null);
    }

    public MarkSizeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDensity = getResources().getDisplayMetrics().density;
    }

    public void setOnMarkListener(OnMarkListener listener) {
        mListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The buttons count only while a mark exists. Any other DOWN sets 0, drops the old
                // mark and starts a fresh path at the finger.
                mPressedButton = !mMarked ? 0 : mCancelRect.contains(x, y) ? 1 : mConfirmRect.contains(x, y) ? 2 : 0;
                if (mPressedButton == 0) {
                    mMarked = false;
                    mGraphicPath = new GraphicPath(x, y);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mPressedButton == 0 && mGraphicPath != null) {
                    mGraphicPath.addPoint(x, y);
                }
                break;
            case MotionEvent.ACTION_UP:
                // A button fires only if UP lands inside the same button that was pressed on DOWN,
                // so sliding off it does nothing.
                if (mPressedButton == 1 && mCancelRect.contains(x, y)) {
                    if (mListener != null) {
                        mListener.onCancel();
                    }
                } else if (mPressedButton == 2 && mConfirmRect.contains(x, y)) {
                    if (mListener != null) {
                        // A copy is passed, so the listener cannot change mMarkedArea.
                        mListener.onConfirm(new Rect(mMarkedArea));
                    }
                } else if (mPressedButton == 0 && mGraphicPath != null) {
                    // The UP point is added before finishing, so the box includes where the finger
                    // lifted.
                    mGraphicPath.addPoint(x, y);
                    finishMark();
                }
                break;
            default:
                break;
        }
        // Redraws after every event so the trail and the buttons follow the finger; all events are
        // consumed.
        invalidate();
        return true;
    }

    private void finishMark() {
        mMarkedArea.set(mGraphicPath.getRect());
        int min = (int) (MIN_SIZE_DP * mDensity);
        // intersect clips the box to the view and returns false when they do not overlap. At
        // density 2 the minimum is 20 px, so a 15x200 box fails.
        mMarked = mMarkedArea.intersect(0, 0, getWidth(), getHeight())
                && mMarkedArea.width() >= min && mMarkedArea.height() >= min;
        if (!mMarked) {
            // Dropping the path makes onDraw fall back to full dimming and the prompt.
            mGraphicPath = null;
            return;
        }
        // Buttons are 64x34 dp with an 8 dp gap, scaled by density.
        float w = 64 * mDensity, h = 34 * mDensity, gap = 8 * mDensity;
        float top = mMarkedArea.bottom + gap;
        // Buttons go below the box if they fit; otherwise above it; and if that runs off the top,
        // just inside the box's bottom edge.
        if (top + h > getHeight()) {
            top = mMarkedArea.top - gap - h;
        }
        if (top < 0) {
            top = mMarkedArea.bottom - gap - h;
        }
        // The right edge follows the box but is at least 2w + gap, so Cancel never starts left of
        // 0, and at most the view width. At density 2, w = 128 and gap = 16; a box ending at x =
        // 100 gives right = 272, Confirm at 144..272 and Cancel at 0..128.
        float right = Math.min(Math.max(mMarkedArea.right, 2 * w + gap), getWidth());
        mConfirmRect.set(right - w, top, right, top + h);
        mCancelRect.set(right - 2 * w - gap, top, right - w - gap, top + h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth(), height = getHeight();
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(0x88000000);
        if (mMarked) {
            Rect r = mMarkedArea;
            // Four strips around the area, rather than one full rect, keep the selection itself
            // undimmed.
            canvas.drawRect(0, 0, width, r.top, mPaint);
            canvas.drawRect(0, r.bottom, width, height, mPaint);
            canvas.drawRect(0, r.top, r.left, r.bottom, mPaint);
            canvas.drawRect(r.right, r.top, width, r.bottom, mPaint);
        } else {
            canvas.drawRect(0, 0, width, height, mPaint);
        }
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(2 * mDensity);
        mPaint.setColor(Color.GREEN);
        if (mMarked) {
            canvas.drawRect(mMarkedArea, mPaint);
        } else if (mGraphicPath != null) {
            // While dragging, both the raw trail and its current bounding box are drawn.
            canvas.drawPath(mGraphicPath, mPaint);
            canvas.drawRect(mGraphicPath.getRect(), mPaint);
        }
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(15 * mDensity);
        if (!mMarked) {
            mPaint.setColor(Color.WHITE);
            canvas.drawText("按住拖动，框选要识别的图片区域", width / 2f, 80 * mDensity, mPaint);
            return;
        }
        drawButton(canvas, mCancelRect, Color.GRAY, "取消");
        drawButton(canvas, mConfirmRect, 0xFF2DBE60, "确定");
    }

    private void drawButton(Canvas canvas, RectF rect, int color, String text) {
        mPaint.setColor(color);
        canvas.drawRoundRect(rect, 6 * mDensity, 6 * mDensity, mPaint);
        mPaint.setColor(Color.WHITE);
        // Offsetting the baseline by -(ascent + descent) / 2 centres the text vertically in the
        // button.
        canvas.drawText(text, rect.centerX(), rect.centerY() - (mPaint.ascent() + mPaint.descent()) / 2, mPaint);
    }

    /**
     * 框选时手指的轨迹，记录外接矩形
     */
    public static class GraphicPath extends Path {
        /**
         * The bounds are tracked by hand as points are added. Extending Path lets onDraw draw the
         * trail directly.
         */
        private float mLeft, mTop, mRight, mBottom;

        public GraphicPath(float x, float y) {
            moveTo(x, y);
            mLeft = mRight = x;
            mTop = mBottom = y;
        }

        public void addPoint(float x, float y) {
            lineTo(x, y);
            mLeft = Math.min(mLeft, x);
            mTop = Math.min(mTop, y);
            mRight = Math.max(mRight, x);
            mBottom = Math.max(mBottom, y);
        }

        public Rect getRect() {
            // Rounds the float bounds to whole pixels.
            return new Rect(Math.round(mLeft), Math.round(mTop), Math.round(mRight), Math.round(mBottom));
        }
    }

    /**
     * Confirm receives the area in this view's coordinates.
     */
    public interface OnMarkListener {
        void onConfirm(Rect markedArea);

        void onCancel();
    }
}
