/*
 * Trigger-point marker built in code: a centred 32 dp icon with a bold 11 sp label in colorPrimary
 * centred over it. The label starts empty and is reached through R.id.text.
 */
package com.meltanor.zddjq.widget;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.meltanor.zddjq.R;

/**
 * 触发点标记：32dp 的圆形图标（R.id.img），中间是序号（R.id.text）
 */
public class PointView extends FrameLayout {

    public PointView(Context context) {
        super(context);
        // 32 dp rounded to pixels: at density 3, 96 + 0.5 truncates to 96.
        int size = (int) (32 * getResources().getDisplayMetrics().density + 0.5f);
        ImageView img = new ImageView(context);
        img.setId(R.id.img);
        img.setImageResource(R.drawable.ic_icon_trigger_new);
        addView(img, new LayoutParams(size, size, Gravity.CENTER));
        TextView text = new TextView(context);
        text.setId(R.id.text);
        text.setTextColor(getResources().getColor(R.color.colorPrimary));
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        text.getPaint().setFakeBoldText(true);
        // The label is added after the icon, so it is drawn on top of it.
        addView(text, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }
}
