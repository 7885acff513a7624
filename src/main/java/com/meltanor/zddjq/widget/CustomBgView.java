/*
 * Draws a swipe's line from the start point to the end point. When a point list is set, the line
 * runs through those points instead. The colour shows the swipe state. Each setter stores its
 * values and calls invalidate, so onDraw rebuilds the path from the current fields.
 */
package com.meltanor.zddjq.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import com.meltanor.zddjq.R;
import com.meltanor.zddjq.bean.PointData;

import java.util.ArrayList;

/**
 * 滑动手势两个触发点之间的连线（录制的自由滑动画出轨迹）。作为全屏、不可触摸的悬浮窗添加在 (0,0)。
 */
public class CustomBgView extends View {
    /**
     * mX and mY are the start; mX1 and mY1 are the end, used only when there is no point list.
     */
    private int mX, mY, mX1, mY1;
    private ArrayList<PointData.PointXY> mPointXYList;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();

    public CustomBgView(Context context, int x, int y, int x1, int y1) {
        super(context);
        mX = x;
        mY = y;
        mX1 = x1;
        mY1 = y1;
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        // A 4 dp stroke, e.g. 12 px at density 3.
        mPaint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
        setSlide();
    }

    public void setXY(int x, int y) {
        mX = x;
        mY = y;
        invalidate();
    }

    public void setXY1(int x, int y) {
        mX1 = x;
        mY1 = y;
        invalidate();
    }

    public void setPointXYList(ArrayList<PointData.PointXY> list) {
        mPointXYList = list;
        invalidate();
    }

    // 正常
    public void setSlide() {
        setLineColor(R.color.colorPrimary);
    }

    // 滑动中
    public void setSlideStatus() {
        setLineColor(R.color.color_green);
    }

    // 跳过（不可用）
    public void setNotSlide() {
        setLineColor(R.color.red);
    }

    private void setLineColor(int colorId) {
        mPaint.setColor(getResources().getColor(colorId));
        // Alpha is set after setColor because setColor replaces the alpha; 0xB0 is 176 of 255.
        mPaint.setAlpha(0xB0);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        DisplayMetrics dm = new DisplayMetrics();
        ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRealMetrics(dm);
        // Measures to the real full display size, so screen-pixel coordinates line up when the
        // view sits at (0,0); resolveSize still gives way to exact specs.
        setMeasuredDimension(resolveSize(dm.widthPixels, widthMeasureSpec), resolveSize(dm.heightPixels, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The path is rebuilt on every draw from the current fields.
        mPath.reset();
        mPath.moveTo(mX, mY);
        // With a non-empty list, the path runs from the start through each listed point, and
        // mX1/mY1 are ignored.
        if (mPointXYList != null && mPointXYList.size() > 0) {
            for (PointData.PointXY xy : mPointXYList) {
                mPath.lineTo(xy.getX(), xy.getY());
            }
        } else {
            mPath.lineTo(mX1, mY1);
        }
        canvas.drawPath(mPath, mPaint);
    }
}
