package com.meltanor.zddjq.service;
import android.app.Dialog;
import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.meltanor.zddjq.DB.PointBean;
import com.meltanor.zddjq.DB.Project;
import com.meltanor.zddjq.R;
import com.meltanor.zddjq.utils.DensityUtil;
import com.meltanor.zddjq.utils.MmkvUtils;
import java.util.HashMap;

/**
 * Shows the per-point function menu and the first-run guide as overlay windows.
 */
public class AndroidSRecording {
    private static final String TAG;

    private Context mContext;

    private View mTipLayout = null;

    private Project mCurProject = null;

    private WindowManager mWindowManager;
    private LayoutInflater mLayoutInflater;
    private boolean isCanUse = true;


    /**
     * Opens the function menu next to boundsView and closes any menu already open. Only one menu
     * exists at a time, tracked by mTipLayout.
     */
    private void showPointTip(final WindowManager windowManager, LayoutInflater layoutInflater,final PointBean pointBean, final View boundsView) {
        final View editLayout;
        final ImageView img = boundsView.findViewById(R.id.img);
        final TextView textView = boundsView.findViewById(R.id.text);
        // The tapped point is styled with false while its menu is open. Every path that closes the
        // menu sets it back with true.
        SetPointClickStyle(img, textView, false);
        try {
            int layoutId = 0;
            if (mTipLayout != null) {
                // The tag on mTipLayout holds the index of the point whose menu is open. That
                // point's style is restored before its menu is removed, so only one menu is ever
                // attached.
                int index = (int) mTipLayout.getTag();
                PointBean bean = mCurProject.Points.get(index);

                if (bean.FloatView != null) {
                    //设置之前的样式
                    ImageView lastImg = bean.FloatView.findViewById(R.id.img);
                    TextView lastText = bean.FloatView.findViewById(R.id.text);
                    SetPointClickStyle(lastImg, lastText, true);
                }

                windowManager.removeView(mTipLayout);
                mTipLayout = null;
            }
            Display defaultDisplay = windowManager.getDefaultDisplay();
            Point outPoint = new Point();
            defaultDisplay.getSize(outPoint);
            int screenRealW = outPoint.x;
            int screenRealH = outPoint.y;
            int[] location = new int[2];
            boundsView.getLocationOnScreen(location);// 获取item在屏幕中的显示坐标
            int width = boundsView.getWidth();
            int height = boundsView.getHeight();
            final int viewW = DensityUtil.dip2px(mContext, 102);//功能菜单宽度
            final int viewH = DensityUtil.dip2px(mContext, 154);//功能菜单高度
            int x = 0;
            int y = 0;
            WindowManager.LayoutParams winParam = new WindowManager.LayoutParams();
            // TYPE_ACCESSIBILITY_OVERLAY is accepted only when windowManager comes from an
            // AccessibilityService. Below O, TYPE_APPLICATION_OVERLAY does not exist, so
            // TYPE_PHONE is used.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
                // 12.0及以上
                winParam.type = WindowManager.LayoutParams.TYPE_ACCESSIBILITY_OVERLAY;
            } else if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // 8.0
                winParam.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            } else {
                // 8.0以下
                winParam.type = WindowManager.LayoutParams.TYPE_PHONE;
            }
            winParam.format = PixelFormat.RGBA_8888;
            // Without focus, touches outside the menu pass to the windows behind it and do not
            // close the menu.
            winParam.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;//拖动功能菜单时，点击外部不关闭功能菜单

            // Placement order is left, then right, then below, then above. Left is used only when
            // location[0] > viewW + width + 1. At density 3, viewW is 306 px. A point at x=200
            // with width 60 fails that test (200 <= 367). With a screen width of 1080 there are
            // 820 px to the right, which is more than 306, so the right layout is used.
            if (screenRealW > screenRealH) {//横屏
                //左侧放不下，默认右侧显示
                if (location[0] <= viewW + width + 1) {
                    if (screenRealW - location[0] - width > viewW) {//判断右侧是否足够放置
                        // Only landscape shifts x by GetBarHeight; the portrait branches do not.
                        x = location[0] + width - DensityUtil.GetBarHeight(mContext);
                        y = location[1] + height / 2 - viewH / 2;
                        // With TOP | START gravity, winParam.x and winParam.y are offsets from the
                        // top-left corner, which is the same origin as getLocationOnScreen.
                        winParam.gravity = Gravity.TOP | Gravity.START;
                        layoutId = R.layout.view_float_point_func_right;
                    } else {//横屏下放不下右侧，显示下侧
                        if (screenRealH - location[1] > viewH + height) {//下侧放得下
                            x = location[0] + width / 2 - viewW / 2;
                            y = location[1] + height / 2;
                            winParam.gravity = Gravity.TOP | Gravity.START;
                            layoutId = R.layout.view_float_point_func_bottom;
                        } else {//横屏下放不下右侧，放不下下侧，显示上侧
                            x = location[0] + width / 2 - viewW / 2;
                            y = location[1] - height / 2 - viewH;
                            winParam.gravity = Gravity.TOP | Gravity.START;
                            layoutId = R.layout.view_float_point_func_top;
                        }
                    }

                } else {//默认左侧显示
                    x = location[0] - viewW - DensityUtil.GetBarHeight(mContext);
                    y = location[1] + height / 2 - viewH / 2;
                    winParam.gravity = Gravity.TOP | Gravity.START;
                    layoutId = R.layout.view_float_point_func_left;
                }
            } else {
                //左侧放不下，默认右侧显示
                if (location[0] <= viewW + width + 1) {
                    if (screenRealW - location[0] - width > viewW) {//判断右侧是否足够放置
                        x = location[0] + width;
                        y = location[1] - height - viewH / 2;
                        winParam.gravity = Gravity.TOP | Gravity.START;
                        layoutId = R.layout.view_float_point_func_right;
                    } else {//竖屏下放不下右侧，显示下侧
                        if (screenRealH - location[1] > viewH + height) {//下侧放得下
                            x = location[0] + width / 2 - viewW / 2;
                            y = location[1] + height / 2;
                            winParam.gravity = Gravity.TOP | Gravity.START;
                            layoutId = R.layout.view_float_point_func_bottom;
                        } else {//竖屏下放不下右侧，放不下下侧，显示上侧
                            x = location[0] + width / 2 - viewW / 2;
                            y = location[1] - height / 2 - viewH;
                            winParam.gravity = Gravity.TOP | Gravity.START;
                            layoutId = R.layout.view_float_point_func_top;
                        }
                    }

                } else {//默认左侧显示
                    x = location[0] - viewW;
                    y = location[1] - viewH / 2 - height / 2;
                    winParam.gravity = Gravity.TOP | Gravity.START;
                    layoutId = R.layout.view_float_point_func_left;
                }
            }

            winParam.width = WindowManager.LayoutParams.WRAP_CONTENT;
            winParam.height = WindowManager.LayoutParams.WRAP_CONTENT;
            winParam.x = x;
            winParam.y = y;
            editLayout = layoutInflater.inflate(layoutId, null, false);
            mTipLayout = editLayout;
            View deleteBtn = editLayout.findViewById(R.id.delete_gesture);
            View cancelBtn = editLayout.findViewById(R.id.delete_cancel);
            // The point index is stored in the tags, and the delete and edit listeners read it
            // back. They check it against Points.size() because the list can shrink while the menu
            // is open.
            editLayout.setTag(pointBean.Index);
            deleteBtn.setTag(pointBean.Index);
            cancelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mTipLayout != null) {
                        SetPointClickStyle(img, textView, true);

                        // Cancel is the only path here that calls refreshPoint.
                        refreshPoint(isCanUse);
                        windowManager.removeView(mTipLayout);
                        mTipLayout = null;
                    }
                }
            });
            deleteBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        SetPointClickStyle(img, textView, true);
                        int index = (int) v.getTag();
                        if (mCurProject.Points.size() > index) {
                            // The point is handed to showDeletePoint before the menu window is
                            // removed.
                            showDeletePoint(pointBean, index);
                            if (mTipLayout != null) {
                                windowManager.removeView(mTipLayout);
                                mTipLayout = null;
                            } else {
                                Log.e(TAG, "点信息窗口不存在？！");
                            }
                        } else {
                            Log.e(TAG, "tip窗口删除点时，点序号错误， 不能删除点:" + (index + 1));
                        }
                    } catch (Exception exception) {
                    }
                }
            });
            View editBtn = editLayout.findViewById(R.id.set_gesture);
            editBtn.setTag(pointBean.Index);
            editBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        SetPointClickStyle(img, textView, true);
                        int index = (int) v.getTag();
                        if (mCurProject.Points.size() > index) {
                            PointBean bean = mCurProject.Points.get(index);
                            showPointEdit(bean);
                            if (mTipLayout != null) {
                                windowManager.removeView(mTipLayout);
                                mTipLayout = null;
                            }
                        } else {
                            Log.e(TAG, "tip窗口弹出点编辑窗口时，点序号错误， 不能编辑:" + (index + 1));
                        }
                    } catch (Exception exception) {
                        HashMap<String, Integer> eventMap = new HashMap<>();
                        eventMap.put("tip_edit_exception", 1);
                    }
                }
            });
            // The window is added only after the layout and all listeners are set up. Any
            // exception in this method is swallowed.
            windowManager.addView(editLayout, winParam);

        } catch (Exception exception) {

        }
    }

    // 显示引导弹窗
    private void showGuide() {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View guideView = inflater.inflate(R.layout.guide_layout, null);
        Dialog d = new Dialog(mContext, R.style.dialog_guide);
        guideView.measure(0, 0);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        d.setContentView(guideView, params);
        // The guide dialog uses TYPE_APPLICATION_OVERLAY even on S and above, unlike the point
        // menu.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            d.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
        } else {
            d.getWindow().setType(WindowManager.LayoutParams.TYPE_PHONE);
        }
        // ColorDrawable(0) is fully transparent, so only guideView is visible.
        d.getWindow().setBackgroundDrawable(new ColorDrawable(0));

        d.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        // The guide can be closed only through the mascot or robot views, never with back or an
        // outside tap.
        d.setCancelable(false);
        d.setCanceledOnTouchOutside(false);
        // hideAndShowWindow runs both before the guide is shown and again when it is dismissed.
        hideAndShowWindow();
        d.show();
        // Records that the guide has been shown.
        MmkvUtils.store("showGuide", true);
        LinearLayout mascot = guideView.findViewById(R.id.mascot);
        TextView robot = guideView.findViewById(R.id.robot);

        // These are fetched lazily because the click handlers pass them to showPointTip.
        if (mLayoutInflater == null) {
            mLayoutInflater = (LayoutInflater) getService().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        if (mWindowManager == null) {
            mWindowManager = (WindowManager) getService().getSystemService(Context.WINDOW_SERVICE);
        }

        // With no points, pt is a new PointBean, and the menu opens only if that bean's FloatView
        // is non-null.
        PointBean pt = new PointBean();
        if (mCurProject != null && mCurProject.Points != null && mCurProject.Points.size() > 0) {
            pt = mCurProject.Points.get(0);
        }

        // pt is reassigned above, so it must be copied into a final variable before the listeners
        // can capture it.
        PointBean finalPt = pt;
        mascot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideAndShowWindow();
                d.dismiss();
                if (finalPt.FloatView != null) {
                    showPointTip(mWindowManager, mLayoutInflater, finalPt, finalPt.FloatView);
                }
            }
        });

        robot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideAndShowWindow();
                d.dismiss();
                if (finalPt.FloatView != null) {
                    showPointTip(mWindowManager, mLayoutInflater, finalPt, finalPt.FloatView);
                }
            }
        });

    }

}
