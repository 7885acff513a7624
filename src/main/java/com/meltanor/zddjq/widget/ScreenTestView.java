/*
 * Draws a dimming overlay across the view and cuts a transparent window at each match position in
 * a MatchingData, labelling each window with the match percentage. setData stores the data and
 * requests a redraw. onDraw divides every match coordinate and the source size by
 * BitmapUtil.getRatio to map bitmap space to view space. Each touch event goes to the listener's
 * onTouch before default View handling.
 */
package com.meltanor.zddjq.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.meltanor.zddjq.bean.MatchingData;
import com.meltanor.zddjq.utils.BitmapUtil;
import com.meltanor.zddjq.utils.DensityUtil;
import com.meltanor.zddjq.utils.EmptyUtils;
import com.meltanor.zddjq.utils.LogUtil;

public class ScreenTestView extends View {
    private int startX;
    private int startY;
    private int endX;
    private int endY;

    private Rect markedArea;

    private static final int DEFAULT_MARKED_COLOR = Color
            .parseColor("#CC000000");
    private static final int DEFAULT_UNMARKED_COLOR = Color
            .parseColor("#CC000000");
    private static final int DEFAULT_STROKE_WIDTH = 2;

    private int markedColor = DEFAULT_MARKED_COLOR;
    private int unmarkedColor = DEFAULT_UNMARKED_COLOR;

    private Paint unMarkPaint;
    private Paint markPaint;
    private int strokeWidth = DensityUtil.dp2px(DEFAULT_STROKE_WIDTH);
    private onClickListener mOnClickListener;
    private MatchingData matchingData;

    public ScreenTestView(Context context) {
        super(context);
        init(context, null);
    }

    /**
     * Runs for every touch event, including down, move and up, not only for clicks.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mOnClickListener.onTouch();
        return super.onTouchEvent(event);
    }

    public ScreenTestView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        unMarkPaint = new Paint();
        unMarkPaint.setColor(unmarkedColor);
        unMarkPaint.setAntiAlias(true);

        markPaint = new Paint();
        markPaint.setColor(markedColor);
        markPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        // CLEAR erases the rectangle's pixels instead of painting them, which is what opens a
        // window in the dim overlay drawn first.
        markPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        markPaint.setColor(markedColor);
        markPaint.setStrokeWidth(strokeWidth);
        markPaint.setAntiAlias(true);
        markedArea = new Rect();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawRect(0, 0, getWidth(), getHeight(), unMarkPaint);

        if (EmptyUtils.isNotEmpty(matchingData)) {
            for (int i = 0; i < matchingData.getMmrList().size(); i++) {

                // With a ratio of 2, x = 400 and sourceWidth = 100, this gives startX = 200 and
                // endX = 250; all windows share the source's size.
                startX = (int) (matchingData.getMmrList().get(i).getX() / BitmapUtil.getRatio());
                endX = (int) (startX + matchingData.getSourceWidth() / BitmapUtil.getRatio());
                startY = (int) (matchingData.getMmrList().get(i).getY() / BitmapUtil.getRatio());
                endY = (int) (startY + matchingData.getSourceHeight() / BitmapUtil.getRatio());
                LogUtil.e("startX:" + startX + "endX:" + endX + "startY:" + startY + "endY:" + endY);
                markedArea.set(startX, startY, endX, endY);

                Paint paint = new Paint();
                paint.setAntiAlias(true);
                paint.setStyle(Paint.Style.FILL);
                paint.setTextAlign(Paint.Align.LEFT);
                paint.setTextSize(DensityUtil.dp2px(14));
                paint.setColor(Color.parseColor("#00FF19"));
                canvas.drawRect(markedArea, markPaint);
                // The score is truncated, not rounded: 0.876 shows as 87%.
                canvas.drawText((int) (matchingData.getMatching() * 100.0) + "%", getTxtStartPoint(startX, startY, endX, endY)[0], getTxtStartPoint(startX, startY, endX, endY)[1], paint);
            }
        }
        super.onDraw(canvas);
    }

    /**
     * On the first call, when the data's x and y are both 0, the window's horizontal centre and
     * half its height are stored into the MatchingData. Later calls and later matches reuse those
     * values, so all labels share one x. For example, a window from (100, 50) to (300, 150) stores
     * x = 200 and y = 50. If more than 70dp remains below that y, the label goes 20dp under the
     * window; otherwise it is placed at the stored y.
     */
    private float[] getTxtStartPoint(int startX, int startY, int endX, int endY) {
        float[] xy = {0, 0};
        if (matchingData.getX() == 0 && matchingData.getY() == 0) {
            matchingData.setX(startX + (endX - startX) / 2);
            matchingData.setY((endY - startY) / 2);
        }
        float x;
        float y;

        if (getHeight() - matchingData.getY() > DensityUtil.dp2px(70)) {
            x = matchingData.getX() - DensityUtil.dp2px(12);
            y = endY + DensityUtil.dp2px(20);//70dp放得下计算文字的y
        } else if (0 > DensityUtil.dp2px(40)) {
            x = matchingData.getX() - DensityUtil.dp2px(12);
            y = endY - DensityUtil.dp2px(12);
        } else {
            x = matchingData.getX() - DensityUtil.dp2px(12);
            y = matchingData.getY();
        }
        xy[0] = x;
        xy[1] = y;
        return xy;
    }

    public void setmOnClickListener(onClickListener mOnClickListener) {
        this.mOnClickListener = mOnClickListener;
    }

    /**
     * When EmptyUtils treats the data as empty, onDraw paints only the dim overlay.
     */
    public void setData(MatchingData matchingData) {
        this.matchingData = matchingData;
        invalidate();
    }
    /**
     * onTouch is called from onTouchEvent; onCancel is never called in this class.
     */
    public interface onClickListener {
         void onTouch();
         void onCancel();
    }

}
