package com.meltanor.zddjq.service;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import com.meltanor.zddjq.DB.PointBean;
import com.meltanor.zddjq.DB.Project;
import com.meltanor.zddjq.R;
import com.meltanor.zddjq.utils.DensityUtil;
import com.meltanor.zddjq.utils.MmkvUtils;
import com.meltanor.zddjq.widget.PointView;
import java.util.HashMap;
import java.util.Map;

/**
 * Places numbered point markers over other apps as floating windows through WindowManager. A tap
 * or long press on a marker opens or closes a tip window for that point.
 */
public class AndroidSRecording {

    private static final String TAG;
    /**
     * Holds at most one open tip window, or null when none is shown. Its tag is the index of the
     * point it belongs to, and the handlers compare that index before closing it.
     */
    private View mTipLayout = null;
    private Project mCurProject = null;

    /**
     * Time in milliseconds of the last drag. Taps and long presses that come within 200 ms of it
     * are ignored.
     */
    private long mLastMove = 0;

    private Context mContext;
    /**
     * 显示双事件点
     */
    private PointBean showMultiPoint(WindowManager winMgr, LayoutInflater layoutInflater, PointBean points, boolean isEdit) {
        try {
            WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            //总是出现在应用程序窗口之上
            if (android.os.Build.VERSION.SDK_INT >= 31) {
                //Android 12或更高版本
                params.type = 2032;
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {//8.0新特性
                    params.type = 2038;
                } else {
                    //设置window type
                    params.type = WindowManager.LayoutParams.TYPE_PHONE;
                }
            }
            //剪切模式
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                // Lets the window be laid out into the display cutout on the short edges, so
                // positions near the top edge can land there.
                params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            }

            params.format = PixelFormat.RGBA_8888;//设置图片格式，效果为背景透明

            //设置浮动窗口不可聚焦(实现操作除浮动窗口外的其他可见窗口的操作)
            if(isEdit){
                params.flags = WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON
                        | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE  //不可聚焦
                        | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                        | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR;
            }else{
                params.flags = WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON
                        | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE  //不可聚焦
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE  //不可触摸
                        | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                        | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR;
            }

            params.gravity = Gravity.LEFT | Gravity.TOP;     //使x,y的值以左上角为坐标

            params.x = points.ViewX;
            params.y = points.ViewY;

            params.width = WindowManager.LayoutParams.WRAP_CONTENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;

            // Needs its own params object because the second marker has a different x and y.
            WindowManager.LayoutParams params1 = new WindowManager.LayoutParams();
            //总是出现在应用程序窗口之上
            if (android.os.Build.VERSION.SDK_INT >= 31) {
                //Android 12或更高版本
                params1.type = 2032;
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {//8.0新特性
                    params1.type = 2038;
                } else {
                    //设置window type
                    params1.type = WindowManager.LayoutParams.TYPE_PHONE;
                }
            }
            //剪切模式
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                params1.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            }

            params1.format = PixelFormat.RGBA_8888;//设置图片格式，效果为背景透明

            //设置浮动窗口不可聚焦(实现操作除浮动窗口外的其他可见窗口的操作)
            if(isEdit){
                params1.flags = WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON
                        | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE  //不可聚焦
                        | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                        | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR;
            }else{
                params1.flags = WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON
                        | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE  //不可聚焦
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE  //不可触摸
                        | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                        | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR;
            }


            params1.gravity = Gravity.LEFT | Gravity.TOP;     //使x,y的值以左上角为坐标

            //第二个点未设置位置时，放在第一个点的上方或下方
            if(points.ViewX1 == 0 && points.ViewY1 == 0){
                points.ViewX1 = points.ViewX;

                if((points.ViewY + 200) > DensityUtil.getWindowHeight(mContext))
                    points.ViewY1 = points.ViewY - 200;
                else
                    points.ViewY1 = points.ViewY + 200;
            }
            params1.x = points.ViewX1;
            params1.y = points.ViewY1;
            params1.width = WindowManager.LayoutParams.WRAP_CONTENT;
            params1.height = WindowManager.LayoutParams.WRAP_CONTENT;

            PointView pointLayout = new PointView(mContext);
            PointView pointLayout1 = new PointView(mContext);
            TextView textView = (TextView) (pointLayout.findViewById(R.id.text));
            // The addition runs before the string join, so Index 0 gives "1a", not "01a".
            textView.setText(points.Index + 1 + "a");
            // Both markers carry the same index tag. The handlers read it back with getTag() to
            // look the point up in mCurProject.Points, so either marker refers to the same point.
            pointLayout.setTag(points.Index);
            textView.setTag(points.Index);

            TextView textView1 = (TextView) (pointLayout1.findViewById(R.id.text));
            textView1.setText(points.Index + 1 + "b");
            pointLayout1.setTag(points.Index);
            textView1.setTag(points.Index);

            // Closes any open tip before new markers are added, so no tip stays on screen for a
            // marker set that is being replaced.
            if (mTipLayout != null) {
                winMgr.removeView(mTipLayout);
                mTipLayout = null;
            }

            pointLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // While "Run" is true, taps on markers do nothing.
                    if (MmkvUtils.getValue("Run", false)) return;
                    String value = MmkvUtils.getValue("single_click_param");
                    // A missing or empty setting means long-press mode. The click handler acts
                    // only in other modes and the long-click handler only in this one, so exactly
                    // one of them responds to a given gesture.
                    if(value == null  || value.length() == 0) {
                        value = "长按点击按钮控件";
                    }
                    if("长按点击按钮控件".equals(value)) {
                        return;
                    }
                    try {
                        //判断是否拖动/在移动，防止误操作
                        if (System.currentTimeMillis() - mLastMove < 200) {
                            Log.d("TAG", "onClick: 最近一次拖动时间太近了，为防止误操作取消点击操作");
                            return;
                        }

                        // The tag must be the Integer set above. A wrong or missing tag throws,
                        // and the catch below logs it and ignores the tap.
                        int ix = (int) v.getTag();
                        // An index beyond the current list is ignored, which covers markers left
                        // over after points were removed.
                        if (mCurProject.Points.size() > ix) {
                            PointBean point = mCurProject.Points.get(ix);
                            //根据是否有提示框进行判断
                            // 如果有 则仅进行关闭
                            if (mTipLayout != null && (int) mTipLayout.getTag() == ix) {
                                ImageView pointImgView = pointLayout.findViewById(R.id.img);
                                TextView textView = pointLayout.findViewById(R.id.text);
                                SetPointClickStyle(pointImgView, textView, true);
                                winMgr.removeView(mTipLayout);
                                mTipLayout = null;
                            } else {
                                showPointTip(winMgr, layoutInflater, point, v);
                            }
                        }

                    } catch (Exception ex) {
                        Log.d("TAG", "onClickException: " + ex.getMessage());
                    }
                }


            });
            pointLayout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Returning false leaves the long press unconsumed while running. The click
                    // handler that may follow also returns early on "Run".
                    if (MmkvUtils.getValue("Run", false)) return false;

                    String value = MmkvUtils.getValue("single_click_param");
                    if(value == null  || value.length() == 0) {
                        value = "长按点击按钮控件";
                    }
                    if(!"长按点击按钮控件".equals(value)) {
                        // Returning true consumes the long press even when it is ignored, so no
                        // click is fired after it.
                        return true;
                    }

                    try {

                        //判断是否拖动/在移动，防止误操作
                        if (System.currentTimeMillis() - mLastMove < 200) {
                            Log.d("TAG", "onLongClick: 最近一次拖动时间太近了，为防止误操作取消点击操作");
                            return true;
                        }

                        int ix = (int) v.getTag();
                        if (mCurProject.Points.size() > ix) {
                            PointBean point = mCurProject.Points.get(ix);

                            //根据是否有提示框进行判断
                            // 如果有 则仅进行关闭
                            if (mTipLayout != null && (int) mTipLayout.getTag() == ix) {
                                ImageView pointImgView = pointLayout.findViewById(R.id.img);
                                TextView textView = pointLayout.findViewById(R.id.text);
                                SetPointClickStyle(pointImgView, textView, true);
                                winMgr.removeView(mTipLayout);
                                mTipLayout = null;
                            } else {
                                showPointTip(winMgr, layoutInflater, point, v);
                            }
                        }
                    } catch (Exception ex) {
                        Log.d("TAG", "onLongClickException: " + ex.getMessage());
                    }

                    return true;
                }
            });

            pointLayout1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (MmkvUtils.getValue("Run", false)) return;
                    String value = MmkvUtils.getValue("single_click_param");
                    if(value == null || value.length() == 0) {
                      value = "长按点击按钮控件";
                    }
                    if("长按点击按钮控件".equals(value)) {
                        return;
                    }
                    try {
                        //判断是否拖动/在移动，防止误操作
                        if (System.currentTimeMillis() - mLastMove < 200) {
                            Log.d("TAG", "onClick: 最近一次拖动时间太近了，为防止误操作取消点击操作");
                            return;
                        }

                        int ix = (int) v.getTag();
                        if (mCurProject.Points.size() > ix) {
                            PointBean point = mCurProject.Points.get(ix);
                            //根据是否有提示框进行判断
                            // 如果有 则仅进行关闭
                            if (mTipLayout != null && (int) mTipLayout.getTag() == ix) {
                                ImageView pointImgView = pointLayout1.findViewById(R.id.img);
                                TextView textView = pointLayout1.findViewById(R.id.text);
                                SetPointClickStyle(pointImgView, textView, true);
                                winMgr.removeView(mTipLayout);
                                mTipLayout = null;
                            } else {
                                showPointTip(winMgr, layoutInflater, point, v);
                            }
                        }

                    } catch (Exception ex) {
                        Log.d("TAG", "onClickException: " + ex.getMessage());
                    }
                }


            });
            pointLayout1.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (MmkvUtils.getValue("Run", false)) return false;

                    String value = MmkvUtils.getValue("single_click_param");
                    if(value == null || value.length() == 0) {
                       value = "长按点击按钮控件";
                    }
                    if(!"长按点击按钮控件".equals(value)) {
                       return true;
                    }

                    try {

                        //判断是否拖动/在移动，防止误操作
                        if (System.currentTimeMillis() - mLastMove < 200) {
                            Log.d("TAG", "onLongClick: 最近一次拖动时间太近了，为防止误操作取消点击操作");
                            return true;
                        }

                        int ix = (int) v.getTag();
                        if (mCurProject.Points.size() > ix) {
                            PointBean point = mCurProject.Points.get(ix);

                            //根据是否有提示框进行判断
                            // 如果有 则仅进行关闭
                            if (mTipLayout != null && (int) mTipLayout.getTag() == ix) {
                                ImageView pointImgView = pointLayout1.findViewById(R.id.img);
                                TextView textView = pointLayout1.findViewById(R.id.text);
                                SetPointClickStyle(pointImgView, textView, true);
                                winMgr.removeView(mTipLayout);
                                mTipLayout = null;
                            } else {
                                showPointTip(winMgr, layoutInflater, point, v);
                            }
                        }
                    } catch (Exception ex) {
                        Log.d("TAG", "onLongClickException: " + ex.getMessage());
                    }

                    return true;
                }
            });
            pointLayout.setOnTouchListener(new PointOnTouchListener());
            pointLayout1.setOnTouchListener(new PointOnTouchOneListener());
            // If either addView throws, the method returns null and the bean's FloatView fields
            // stay unset.
            winMgr.addView(pointLayout, params);
            winMgr.addView(pointLayout1, params1);
            // These are set only after both windows were added.
            points.FloatView = pointLayout;
            points.FloatView1 = pointLayout1;
            return points;
        } catch (Exception ex) {

            Map<String, Integer> yzmap = new HashMap<>();
            yzmap.put("showpoint_exception", 1);
            Log.d(TAG, "show_point:" + ex.getMessage());

        }
        return null;
    }

    /**
     * 显示点击事件点
     */
    private View showPoint(WindowManager winMgr, LayoutInflater layoutInflater, PointBean points, boolean isEdit) {
        try {
            WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            //总是出现在应用程序窗口之上
            if (android.os.Build.VERSION.SDK_INT >= 31) {
                //Android 12或更高版本
                params.type = 2032;
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {//8.0新特性
                    params.type = 2038;
                } else {
                    //设置window type
                    params.type = WindowManager.LayoutParams.TYPE_PHONE;
                }
            }
            //剪切模式
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            }

            params.format = PixelFormat.RGBA_8888;//设置图片格式，效果为背景透明

            //设置浮动窗口不可聚焦(实现操作除浮动窗口外的其他可见窗口的操作)
            if(isEdit){
                params.flags = WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON
                        | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE  //不可聚焦
                        | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                        | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR;
            }else{
                params.flags = WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON
                        | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE  //不可聚焦
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE  //不可触摸
                        | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                        | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR;
            }

            params.gravity = Gravity.LEFT | Gravity.TOP;     //使x,y的值以左上角为坐标

            // For gesture type 6 the window is placed from the gesture's own x and y, shifted up
            // and left by 16 dp converted to pixels. If that conversion gives 48, a point at
            // (500,800) puts the window at (452,752). Other types use the stored view position.
            if (points.getGestureType() == 6) {
                params.x = points.getX() - DensityUtil.dip2px(mContext, 16.0F);
                params.y = points.getY() - DensityUtil.dip2px(mContext, 16.0F);
            } else {
                params.x = points.ViewX;
                params.y = points.ViewY;
            }

            //按钮尺寸，限制在90到120之间
            int wHide = 105;
            try {
                wHide = MmkvUtils.getValue("click_button_size", 105);
            } catch (Exception e) {

            }
            if (wHide < 90) {
                wHide = 90;
            }
            if (wHide > 120) {
                wHide = 120;
            }


            // The window and the image get the same size, so the touchable area matches the drawn
            // marker.
            params.width = wHide;
            params.height = wHide;
            PointView pointLayout = new PointView(mContext);

            //动态修改size
            try {
                // Resizes the image to fill the fixed-size window. A failure here is ignored and
                // leaves the image at its layout size.
                ImageView imgView = pointLayout.findViewById(R.id.img);
                if (imgView != null) {
                    //修改imgView的宽度和高度
                    ViewGroup.LayoutParams imgViewLayoutParams = imgView.getLayoutParams();
                    if (imgViewLayoutParams != null) {
                        imgViewLayoutParams.width = wHide;
                        imgViewLayoutParams.height = wHide;
                        imgView.setLayoutParams(imgViewLayoutParams);
                    } else {
                        imgView.setLayoutParams(new ViewGroup.LayoutParams(wHide, wHide));
                    }
                }
            } catch (Exception e) {

            }

            TextView textView = (TextView) (pointLayout.findViewById(R.id.text));
            // The parentheses make the addition run first, so Index 0 shows "1".
            textView.setText("" + (points.Index + 1));
            pointLayout.setTag(points.Index);
            textView.setTag(points.Index);

            if (mTipLayout != null) {
                winMgr.removeView(mTipLayout);
                mTipLayout = null;
            }

            pointLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (MmkvUtils.getValue("Run", false)) return;

                    String value = MmkvUtils.getValue("single_click_param");
                    if(value == null  || value.length() == 0) {
                        value = "长按点击按钮控件";
                    }
                    if("长按点击按钮控件".equals(value)) {
                        return;
                    }

                    try {
                        //判断是否拖动/在移动，防止误操作
                        if (System.currentTimeMillis() - mLastMove < 200) {
                            Log.d("TAG", "onClick: 最近一次拖动时间太近了，为防止误操作取消点击操作");
                            return;
                        }

                        int ix = (int) v.getTag();
                        if (mCurProject.Points.size() > ix) {
                            PointBean point = mCurProject.Points.get(ix);

                            //根据是否有提示框进行判断
                            // 如果有 则仅进行关闭
                            if (mTipLayout != null && (int) mTipLayout.getTag() == ix) {
                                ImageView pointImgView = pointLayout.findViewById(R.id.img);
                                TextView textView = pointLayout.findViewById(R.id.text);
                                SetPointClickStyle(pointImgView, textView, true);
                                winMgr.removeView(mTipLayout);
                                mTipLayout = null;
                            } else {
                                showPointTip(winMgr, layoutInflater, point, v);
                            }
                        }
                    } catch (Exception ex) {
                        Log.d("TAG", "onClickException: " + ex.getMessage());
                    }
                }



            });
            pointLayout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (MmkvUtils.getValue("Run", false)) return false;

                    String value = MmkvUtils.getValue("single_click_param");
                    if(value == null  || value.length() == 0) {
                       value = "长按点击按钮控件";
                    }
                    if(!"长按点击按钮控件".equals(value)) {
                       return true;
                    }

                    try {

                        //判断是否拖动/在移动，防止误操作
                        if (System.currentTimeMillis() - mLastMove < 200) {
                            Log.d("TAG", "onLongClick: 最近一次拖动时间太近了，为防止误操作取消点击操作");
                            return true;
                        }

                        int ix = (int) v.getTag();
                        if (mCurProject.Points.size() > ix) {
                            PointBean point = mCurProject.Points.get(ix);

                            //根据是否有提示框进行判断
                            // 如果有 则仅进行关闭
                            if (mTipLayout != null && (int) mTipLayout.getTag() == ix) {
                                ImageView pointImgView = pointLayout.findViewById(R.id.img);
                                TextView textView = pointLayout.findViewById(R.id.text);
                                SetPointClickStyle(pointImgView, textView, true);
                                winMgr.removeView(mTipLayout);
                                mTipLayout = null;
                            } else {
                                showPointTip(winMgr, layoutInflater, point, v);
                            }
                        }
                    } catch (Exception ex) {
                        Log.d("TAG", "onLongClickException: " + ex.getMessage());
                    }

                    return true;
                }
            });


            winMgr.addView(pointLayout, params);
            pointLayout.setOnTouchListener(new PointOnTouchListener());
            return pointLayout;
        } catch (Exception ex) {
            Map<String, Integer> yzmap = new HashMap<>();
            yzmap.put("showpoint_exception", 1);
        }

        return null;
    }
}
