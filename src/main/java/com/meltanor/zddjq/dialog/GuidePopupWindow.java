/*
 * Builds a popup that spans the full width and the window height over a translucent dark backdrop.
 * Touches outside it are allowed, and the context must be a MainActivity.
 */
package com.meltanor.zddjq.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.meltanor.zddjq.R;
import com.meltanor.zddjq.activity.MainActivity;
import com.meltanor.zddjq.utils.DensityUtil;

public class GuidePopupWindow extends PopupWindow {

    private View contentView;
    MainActivity mActivity;

    TextView openAccessibility, openManageOverlay;
    ImageView hasManageOverlay,hasAccessibility;

    public GuidePopupWindow(Context context) {
        super(context);
        // The cast throws ClassCastException if the context is not a MainActivity.
        mActivity = (MainActivity) context;
        contentView = LayoutInflater.from(context).inflate(R.layout.guide_layout, null);
        setContentView(contentView);
        //控制控件的高度和宽度
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // The height comes from DensityUtil rather than MATCH_PARENT.
        setHeight(DensityUtil.getWindowHeight(context));//全屏高度

        // With a background drawable set, a touch outside the popup dismisses it.
        this.setOutsideTouchable(true);
        this.setTouchable(true);

        // The alpha 0x4D is 77 of 255, about 30 percent black.
        setBackgroundDrawable(new ColorDrawable(Color.parseColor("#4D000000")));

    }
}
