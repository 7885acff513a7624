package com.meltanor.zddjq.service;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Build;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.meltanor.zddjq.DB.PointBean;
import com.meltanor.zddjq.DB.Project;
import com.meltanor.zddjq.R;
import com.meltanor.zddjq.ScriptEngine.RecordEngine;
import com.meltanor.zddjq.activity.ScreenCaptureActivity;
import com.meltanor.zddjq.activity.ScreenCapturePermissionActivity;
import com.meltanor.zddjq.adapter.PointAdapter;
import com.meltanor.zddjq.dialog.DiscernImgDialog;
import com.meltanor.zddjq.dialog.ScreenCaptureTipsDialog;
import com.meltanor.zddjq.utils.DensityUtil;
import com.meltanor.zddjq.utils.LogUtil;
import com.meltanor.zddjq.utils.Rom;
import com.meltanor.zddjq.utils.SystemUtils;

/**
 * Recording-side state for one project: its point list, the floating markers drawn for those
 * points, and the menu for adding gestures. Each time a point is added, mScriptModifyTime goes up
 * by one.
 */
public class AndroidSRecording {
    //当前项目
    private Project mCurProject = null;
    private PointAdapter mPointAdapter;
    private TextView recordTxt;
    /**
     * mFirstPosition and mLastPosition hold the inclusive index range last passed to addPoint by
     * refreshPointShow.
     */
    private int mLastPosition;
    private int mFirstPosition;
    private WindowManager mWindowManager;
    private LayoutInflater mLayoutInflater;
    private int mOrientation = Configuration.ORIENTATION_PORTRAIT;
    private Context mContext;
    private int mScriptModifyTime;
    private RecyclerView mPointRecycler;
    private RecordEngine mSimpleEngine;
    private PointBean testPointBean;
    /**
     * 隐藏/取消面板
     */
    private boolean isHideWd = false;
    //recycleView一屏的点数
    private int mPageNum = 6;
    private DiscernImgDialog discernImgDialog = null;
    /**
     * A value of 0 makes clickTest open the permission flow instead of running the test.
     */
    private int screenCapturePermissionResult = 0;

    /**
     * 显示 startIndex 到 endIndex 之间的点，移除范围之外的点的悬浮视图
     * startIndex起始坐标
     * endIndex 终止坐标
     */
    public void addPoint(int startIndex, int endIndex) {
        // The services are looked up before the project check, so they are available even when
        // there is no project yet.
        if (mLayoutInflater == null)
            mLayoutInflater = (LayoutInflater) getService().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (mWindowManager == null)
            mWindowManager = (WindowManager) getService().getSystemService(Context.WINDOW_SERVICE);
        if (mCurProject == null)
            return;
        if (mPointAdapter != null) {
            mPointAdapter.setPosition(startIndex, endIndex);
        }
        // The range is inclusive at both ends. Only points inside it get floating views, and every
        // point outside it has its views removed from the window and released. This keeps the
        // overlay count at or below the page size.
        for (int i = 0; i < mCurProject.Points.size(); i++) {
            PointBean pb = mCurProject.Points.get(i);
            if (i >= startIndex && i <= endIndex) {
                // Views are only created while FloatView is null, so calling this again for the
                // same range does not add duplicate markers.
                if (pb.FloatView == null) {
                    if (pb.getGestureType() == 3) {
                        PointBean isPb = showSlidePoint(mWindowManager, mLayoutInflater, pb, true);
                        pb.FloatView = isPb.FloatView;
                        pb.FloatView1 = isPb.FloatView1;
                        com.meltanor.zddjq.widget.CustomBgView = com.meltanor.zddjq.widget.CustomBgView;
                    } else if (pb.getGestureType() == 4) {
                        PointBean isPb = showMultiPoint(mWindowManager, mLayoutInflater, pb, true);
                        pb.FloatView = isPb.FloatView;
                        pb.FloatView1 = isPb.FloatView1;
                        com.meltanor.zddjq.widget.CustomBgView = null;
                    } else if (pb.getGestureType() == 6) {
                        // Gesture type 6 is the image-recognition step, which has no on-screen
                        // marker.
                        pb.FloatView = null;
                    } else {
                        pb.FloatView = showPoint(mWindowManager, mLayoutInflater, pb, true);
                    }
                }
            } else {
                if (pb != null) {
                    if (pb.FloatView != null) {
                        // Each view is removed from the window manager before ReleaseView drops
                        // the point's references to it.
                        mWindowManager.removeView(pb.FloatView);
                    }
                    if (pb.FloatView1 != null) {
                        mWindowManager.removeView(pb.FloatView1);
                    }
                    if (com.meltanor.zddjq.widget.CustomBgView != null) {
                        mWindowManager.removeView(com.meltanor.zddjq.widget.CustomBgView);
                    }
                    pb.ReleaseView();
                }
            }
        }
    }

    /**
     * 弹出添加手势操作的选择菜单
     */
    public void addPoint() {
        // Adds a new gesture. A single PointBean is shared by all the menu options, and whichever
        // option is clicked fills it in and appends it.
        Intent intent = new Intent("shudaxia.intent.action.screenCapture_finish");
        mContext.sendBroadcast(intent);
        View view;
        if (mOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            view = LayoutInflater.from(mContext).inflate(R.layout.gesture_type_landscap_layout, null);
        } else {
            view = LayoutInflater.from(mContext).inflate(R.layout.gesture_type_layout, null);
        }
        Dialog dialog = new Dialog(mContext, R.style.dialog);
        dialog.setContentView(view, new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT));
        // From API 26, overlay windows must use TYPE_APPLICATION_OVERLAY. TYPE_SYSTEM_ALERT is
        // only used below that level.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {//26 8.0
            dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
        } else {
            dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        }
        // The menu can only be left through the close button or an option. Each of these calls
        // hideAndShowWindow again, pairing it with the call just before show().
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        hideAndShowWindow();
        dialog.show();
        final RelativeLayout longPress = view.findViewById(R.id.long_press);
        final RelativeLayout doubleClick = view.findViewById(R.id.double_click);
        final RelativeLayout gestureSlide = view.findViewById(R.id.slide);
        final LinearLayout gestureClick = view.findViewById(R.id.gesture_click);
        final RelativeLayout multiPoint = view.findViewById(R.id.multipoint);
        final RelativeLayout discernImg = view.findViewById(R.id.discernImg);
        final PointBean pt = new PointBean();
        pt.id = null;
        View closeBtn = view.findViewById(R.id.close);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideAndShowWindow();
                dialog.dismiss();
            }
        });
        Display display = mWindowManager.getDefaultDisplay();
        Point ptScreen = new Point();
        display.getSize(ptScreen);
        // The starting position is random: x falls in [w/2, 0.7w) and y in [0.3h, 0.7h). For a
        // 1080x2340 screen that gives ViewX 540..755 and ViewY 702..1637.
        pt.ViewX = ptScreen.x / 2 + (int) (Math.random() * ptScreen.x * 0.2);
        pt.ViewY = (int) (ptScreen.y * 0.3) + (int) (Math.random() * ptScreen.y * 0.4);
        discernImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCurProject == null || mCurProject.Points == null) {
                    return;
                }
                // On MIUI without the background-start permission, the menu closes and a tip is
                // shown instead. No point is added in that case.
                if (Rom.isMiui() && !SystemUtils.isXiaomiBgStartPermissionAllowed(mContext)) {
                    dialog.dismiss();
                    showMiUiTips();
                } else {
                    // Index is the list size read before the add, so it matches the new point's
                    // position in the list.
                    pt.Index = mCurProject.Points.size();
                    pt.FloatView = null;
                    pt.X = 0;
                    pt.Y = 0;
                    // The image step has no tap position yet. Its coordinates stay zero until
                    // onSaveClick copies the view position into them.
                    pt.ViewX = 0;
                    pt.ViewY = 0;
                    pt.ProjectId = mCurProject.id;
                    pt.setGestureType(6);
                    pt.setGestureTime(1);
                    pt.setScreenCaptureNextAction(1);
                    pt.setScreenCaptureTimeOutAction(1);
                    pt.setScreenCaptureWaitTime(500);
                    mCurProject.Points.add(pt);
                    mPointAdapter.setList(mCurProject.Points);
                    mScriptModifyTime++;
                    discernImgDialog = new DiscernImgDialog(mContext);
                    discernImgDialog.setPointBean(pt);
                    discernImgDialog.setOrientation(mOrientation);
                    discernImgDialog.setOnClickListener(new DiscernImgDialog.OnClickListener() {
                        @Override
                        public void onSaveClick(PointBean pointBean) {
                            // On save, the marker's view position becomes the recorded tap
                            // position.
                            pointBean.setX(pointBean.getViewX());
                            pointBean.setY(pointBean.getViewY());
                            mPointAdapter.setList(mCurProject.Points);
                            LogUtil.e(pointBean.getX() + "," + pointBean.getY());
                            discernImgDialog.dismiss();
                            hideAndShowWindow();
                        }

                        @Override
                        public void onScreenCaptureClick(final int screenType) {
                            HidePointWnd();
                            discernImgDialog.dismiss();
                            ScreenCaptureTipsDialog dialog = new ScreenCaptureTipsDialog(mContext);
                            dialog.setOrientation(mOrientation);
                            dialog.setOnClickListener(new ScreenCaptureTipsDialog.OnClickListener() {
                                @Override
                                public void onClick() {
                                    Intent intent = new Intent(mContext, ScreenCaptureActivity.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    intent.putExtra("screenType", screenType);
                                    intent.putExtra("type", 1);
                                    mContext.startActivity(intent);
                                    // The panel is only toggled when it is not already hidden, so
                                    // it is not flipped back to hidden.
                                    if (!isHideWd) {
                                        hideAndShowWindow();
                                    }
                                }
                            });
                            AutoClickService.getInstance().reportSensorsData("get_screenshot_permission");
                            dialog.show();
                        }

                        @Override
                        public void onCancel() {
                            discernImgDialog.dismiss();
                            if (!isHideWd) {
                                hideAndShowWindow();
                            }
                        }

                        @Override
                        public void clickHelp() {
                            getList(String.valueOf(6));
                            discernImgDialog.dismiss();
                            hideAndShowWindow();
                        }

                        @Override
                        public void clickTest(PointBean pointBean) {
                            discernImgDialog.dismiss();
                            if (!isHideWd) {
                                hideAndShowWindow();
                            }
                            // The point under test is kept in testPointBean before the permission
                            // check, so it survives the permission path.
                            testPointBean = pointBean;
                            // Without screen-capture permission, this opens the permission
                            // activity with type 4 and returns without running the test.
                            if (screenCapturePermissionResult == 0) {
                                ScreenCaptureTipsDialog dialog = new ScreenCaptureTipsDialog(mContext);
                                dialog.setOrientation(mOrientation);
                                dialog.setOnClickListener(new ScreenCaptureTipsDialog.OnClickListener() {
                                    @Override
                                    public void onClick() {
                                        Intent intent = new Intent();
                                        intent.setClass(mContext, ScreenCapturePermissionActivity.class);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        intent.putExtra("type", 4);
                                        getService().startActivity(intent);
                                    }
                                });
                                dialog.show();
                                return;
                            } else {
                                showLoading();
                                mSimpleEngine.runTest(testPointBean, mContext);
                            }
                        }
                    });
                    AutoClickService.getInstance().reportSensorsData("add_screenCapture_action");
                    // The gesture menu closes only after the image dialog has been set up. The
                    // image dialog is not shown from here.
                    dialog.dismiss();
                    recordTxt.setText("继续录制");
                }
            }
        });
        longPress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pt.Index = mCurProject.Points.size();
                pt.FloatView = showPoint(mWindowManager, mLayoutInflater, pt, true);
                pt.X = pt.ViewX;
                // The tap lands at the vertical middle of the marker, so half the marker's height
                // is added to its top edge.
                pt.Y = pt.ViewY + pt.FloatView.getHeight() / 2;
                pt.ProjectId = mCurProject.id;
                pt.setGestureType(2);
                if (mCurProject != null && mCurProject.Points != null) {
                    mCurProject.Points.add(pt);
                }
                mPointAdapter.setList(mCurProject.Points);
                mScriptModifyTime++;
                AutoClickService.getInstance().reportSensorsData("add_long_press");
                hideAndShowWindow();
                dialog.dismiss();
                recordTxt.setText("继续录制");
                refreshPointShow();
            }
        });
        gestureSlide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The slide's start and end markers are placed around the screen centre. For
                // example, if dip2px gives 96, 276 and 84 px for 32, 92 and 28 dp on a 1080x2340
                // screen, then ViewX = 540 - 48 = 492, ViewY = 1170 - 138 = 1032 and ViewY1 = 1170
                // + 42 = 1212.
                pt.ViewX = ptScreen.x / 2 - DensityUtil.dip2px(mContext, 32) / 2;
                pt.ViewY = ptScreen.y / 2 - DensityUtil.dip2px(mContext, 92) / 2;
                pt.ViewX1 = ptScreen.x / 2 - DensityUtil.dip2px(mContext, 32) / 2;
                pt.ViewY1 = ptScreen.y / 2 + DensityUtil.dip2px(mContext, 28) / 2;
                pt.Index = mCurProject.Points.size();
                PointBean isPb = showSlidePoint(mWindowManager, mLayoutInflater, pt, true);
                pt.FloatView1 = isPb.FloatView1;
                pt.FloatView = isPb.FloatView;
                pt.CustomBgView = com.meltanor.zddjq.widget.CustomBgView;
                pt.X = pt.ViewX;
                // The recorded points sit half a 32 dp marker below each view's top, so Y = 1032 +
                // 48 = 1080 in the example above.
                pt.Y = pt.ViewY + DensityUtil.dip2px(mContext, 32) / 2;
                pt.X1 = pt.ViewX1;
                pt.Y1 = pt.ViewY1 + DensityUtil.dip2px(mContext, 32) / 2;
                pt.ProjectId = mCurProject.id;
                pt.setGestureType(3);
                if (mCurProject != null && mCurProject.Points != null) {
                    mCurProject.Points.add(pt);
                }
                mPointAdapter.setList(mCurProject.Points);
                mScriptModifyTime++;
                AutoClickService.getInstance().reportSensorsData("add_slide");
                refreshPointShow();
                hideAndShowWindow();
                dialog.dismiss();
                recordTxt.setText("继续录制");
            }
        });
        gestureClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty list gives index 0, which is the same as its size.
                if (mCurProject.Points == null || mCurProject.Points.size() == 0) {
                    pt.Index = 0;
                } else {
                    pt.Index = mCurProject.Points.size();
                }
                pt.FloatView = showPoint(mWindowManager, mLayoutInflater, pt, true);
                pt.X = pt.ViewX;
                pt.Y = pt.ViewY + pt.FloatView.getHeight() / 2;
                pt.ProjectId = mCurProject.id;
                pt.setGestureType(1);
                if (mCurProject != null && mCurProject.Points != null) {
                    mCurProject.Points.add(pt);
                }
                mScriptModifyTime++;
                hideAndShowWindow();
                dialog.dismiss();
                mPointAdapter.setList(mCurProject.Points);
                recordTxt.setText("继续录制");
                refreshPointShow();
            }
        });
        doubleClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pt.Index = mCurProject.Points.size();
                pt.FloatView = showPoint(mWindowManager, mLayoutInflater, pt, true);
                pt.X = pt.ViewX;
                pt.Y = pt.ViewY + pt.FloatView.getHeight() / 2;
                pt.ProjectId = mCurProject.id;
                pt.setGestureType(5);
                // A double click is stored with gesture time 20.
                pt.setGestureTime(20);
                if (mCurProject != null && mCurProject.Points != null) {
                    mCurProject.Points.add(pt);
                }
                mPointAdapter.setList(mCurProject.Points);
                mScriptModifyTime++;
                AutoClickService.getInstance().reportSensorsData("add_double_click");
                hideAndShowWindow();
                refreshPointShow();
                dialog.dismiss();
                recordTxt.setText("继续录制");
            }
        });
        multiPoint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pt.ViewX = ptScreen.x / 2 - DensityUtil.dip2px(mContext, 32) / 2;
                pt.ViewY = ptScreen.y / 2 - DensityUtil.dip2px(mContext, 92) / 2;
                pt.ViewX1 = ptScreen.x / 2 - DensityUtil.dip2px(mContext, 32) / 2;
                pt.ViewY1 = ptScreen.y / 2 + DensityUtil.dip2px(mContext, 28) / 2;
                pt.Index = mCurProject.Points.size();
                PointBean isPb = showMultiPoint(mWindowManager, mLayoutInflater, pt, true);
                pt.FloatView1 = isPb.FloatView1;
                pt.FloatView = isPb.FloatView;
                pt.X = pt.ViewX;
                pt.Y = pt.ViewY + DensityUtil.dip2px(mContext, 32) / 2;
                pt.X1 = pt.ViewX1;
                pt.Y1 = pt.ViewY1 + DensityUtil.dip2px(mContext, 32) / 2;
                pt.ProjectId = mCurProject.id;
                pt.setGestureType(4);
                if (mCurProject != null && mCurProject.Points != null) {
                    mCurProject.Points.add(pt);
                }
                mScriptModifyTime++;
                AutoClickService.getInstance().reportSensorsData("add_multipoint");
                hideAndShowWindow();
                dialog.dismiss();
                recordTxt.setText("继续录制");
                refreshPointShow();
            }
        });
    }

    /**
     * Shows markers for only the newest mPageNum points and scrolls the list to match. With 10
     * points and mPageNum 6, the range is 4..9. With 6 or fewer points it is 0..size-1, and an
     * empty list gives 0..-1, which covers no point.
     */
    private void refreshPointShow() {
        if (mCurProject != null && mCurProject.Points != null) {
            if (mCurProject.Points.size() > mPageNum) {
                // The list is scrolled to the last item so the list view and the floating markers
                // show the same newest points.
                mPointRecycler.scrollToPosition(mCurProject.Points.size() - 1);
                addPoint(mCurProject.Points.size() - mPageNum, mCurProject.Points.size() - 1);
                mFirstPosition = mCurProject.Points.size() - mPageNum;
                mLastPosition = mCurProject.Points.size() - 1;
            } else {
                addPoint(0, mCurProject.Points.size() - 1);
                mFirstPosition = 0;
                mLastPosition = mCurProject.Points.size() - 1;
            }
        }
    }
}
