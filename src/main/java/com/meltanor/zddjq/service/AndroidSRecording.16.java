package com.meltanor.zddjq.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import com.meltanor.zddjq.DB.PointBean;
import com.meltanor.zddjq.DB.Project;
import com.meltanor.zddjq.R;
import com.meltanor.zddjq.ScriptEngine.RecordEngine;
import com.meltanor.zddjq.dialog.DiscernImgDialog;
import com.meltanor.zddjq.utils.AppUtil;
import com.meltanor.zddjq.utils.MmkvUtils;
import com.meltanor.zddjq.widget.CustomBgView;

import java.io.File;

/**
 * 脚本录制 + 悬浮窗管理
 * 广播接收器：ActionBroadcastReceiver（点击/滑动/多点/跳过点显示等回调分发）、LoopFirst（重命名录制文件、停止录制和计时器）、AppInfo（更新包名、获取应用图标和名称）、ScreenCapture（识别图片/取图/权限/测试）
 */
public class AndroidSRecording {

    private static final String TAG;
    private Context mContext;//context
    private String mPackageName;
    private Drawable mAppIcon;
    private String mAppName;
    private WindowManager mWindowManager;
    private LayoutInflater mLayoutInflater;
    // 脚本引擎，用于运行测试
    private RecordEngine mSimpleEngine;
    /**
     * Static and public, so it is shared by every instance. The branches below test the values 1
     * and 2.
     */
    public static int mType = 0;
    private PointBean testPointBean;
    private String mCurProjectName = "record";
    private Project mCurProject = null;
    private int mOrientation = 1;
    private boolean isHide = false;
    private boolean isHideWd = false;
    /**
     * Set by each broadcast before its timers are created, so its value only reflects the latest
     * broadcast.
     */
    private boolean isSingle = false;//是否复用已有坐标点视图
    private DiscernImgDialog discernImgDialog = null;//识别图片弹窗
    /**
     * Filled from the resultCode extra of screen-capture broadcasts types 3 and 8. It stays 0
     * until one arrives.
     */
    private int screenCapturePermissionResult = 0;
    // 收到消息 0 时隐藏坐标点悬浮窗
    private Handler screenCaptureHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            if (message.what == 0) {
                HidePointWnd();
            }
        }
    };
    // 录制计时器
    private CountDownTimer mRecordCountDownTimer;
    /**
     * Decides which receivers act: app info is loaded only for a new script, and the recording
     * file is renamed only when editing an existing one.
     */
    private boolean isAddScript;//是否为新增脚本
    /**
     * Handles only the "shudaxia.clicker.action" action and dispatches on its "type" extra.
     */
    class ActionBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                String action = intent.getAction();
                if (action.equals("shudaxia.clicker.action")) {
                    String type = intent.getStringExtra("type");
                    if ("showSetup".equals(type)) {
                        showSetUpDirectly();
                    } else if ("saveScript".equals(type)) {
                        performSaveScript();
                    } else if (type.equals("click")) {
                        // While hidden with mType 1, click feedback is dropped entirely and no
                        // view is created.
                        if (isHide && mType == 1) {
                            return;
                        }
                        // With no index extra the -1 default makes Points.get throw. The outer
                        // catch logs this and nothing is shown.
                        final int mIndex = intent.getIntExtra("index", -1);
                        long endTime = 0;
                        final int gestureTime = intent.getIntExtra("gestureTime", 1);
                        PointBean point = mCurProject.Points.get(mIndex);
                        // 首次显示时创建坐标点视图，之后复用已有视图
                        if (point != null && point.FloatView == null) {
                            isSingle = false;
                            point.FloatView = showPoint(mWindowManager, mLayoutInflater, point, false);
                        } else {
                            isSingle = true;
                        }
                        // Gesture type 6 also posts message 0 after 60 ms, which hides the point
                        // windows through screenCaptureHandler.
                        if (point.getGestureType() == 6) {
                            screenCaptureHandler.sendEmptyMessageDelayed(0, 60);
                        }
                        final View convertView = point.FloatView;
                        final ImageView img = (ImageView) convertView.findViewById(R.id.img);
                        final TextView text = (TextView) convertView.findViewById(R.id.text);
                        // false switches the icon to its pressed look, true restores it. The text
                        // turns green while pressed and goes back to colorPrimary.
                        SetPointClickType(img, false);
                        text.setTextColor(mContext.getResources().getColor(R.color.color_green));
                        // 新建的视图在 mType == 2 时于全部点击结束后移除
                        if (!isSingle && mType == 2) {
                            // Removal delay covers every repetition, e.g. interval 100,
                            // gestureTime 50 and 3 clicks give (100 + 50) * 3 = 450 ms. The tick
                            // interval is gestureTime, but onTick is empty, so only onFinish
                            // matters.
                            endTime = (point.ClickInterval + gestureTime) * point.ClickTimes;
                            new CountDownTimer(endTime, gestureTime) {
                                @Override
                                public void onTick(long l) {
                                }

                                @Override
                                public void onFinish() {
                                    // The project is read again when the timer fires, because the
                                    // list may have changed or shrunk during the delay. An index
                                    // past the end then removes nothing.
                                    if (mCurProject != null && mCurProject.Points != null) {
                                        if (mIndex < mCurProject.Points.size()) {
                                            PointBean myPoint = mCurProject.Points.get(mIndex);
                                            if (myPoint.FloatView != null) {
                                                mWindowManager.removeView(myPoint.FloatView);
                                            }
                                            if (myPoint.FloatView1 != null) {
                                                mWindowManager.removeView(myPoint.FloatView1);
                                            }
                                            if (com.meltanor.zddjq.widget.CustomBgView != null) {
                                                mWindowManager.removeView(com.meltanor.zddjq.widget.CustomBgView);
                                            }
                                            // Called only after both point views and the
                                            // background view have been taken off the window
                                            // manager.
                                            myPoint.ReleaseView();
                                        }
                                    }
                                }
                            }.start();
                        }
                        //间隔结束后恢复点击状态
                        endTime = gestureTime;
                        // millisInFuture equals the interval, so onFinish fires once after
                        // gestureTime ms, or 1 ms when the extra is absent.
                        new CountDownTimer(endTime, gestureTime) {
                            @Override
                            public void onTick(long l) {
                            }

                            @Override
                            public void onFinish() {
                                SetPointClickType(img, true);
                                text.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
                            }
                        }.start();
                    } else if (type.equals("skip_click")) {//跳过本次点击
                        // A skipped click only changes the icon and text colour when the view
                        // already exists. No timer restores them.
                        int mIndex = intent.getIntExtra("index", -1);
                        PointBean point = mCurProject.Points.get(mIndex);
                        View convertView = point.FloatView;
                        if (convertView != null) {
                            ImageView img = (ImageView) convertView.findViewById(R.id.img);
                            TextView text = (TextView) convertView.findViewById(R.id.text);
                            img.setImageDrawable(mContext.getDrawable(R.drawable.ic_icon_trigger_skip));
                            text.setTextColor(mContext.getResources().getColor(R.color.red));
                        }
                    } else if (type.equals("slide")) {
                        if (isHide && mType == 1) {
                            return;
                        }
                        int mIndex = intent.getIntExtra("index", -1);
                        long endTime = 0;
                        final int gestureTime = intent.getIntExtra("gestureTime", 1);
                        PointBean point = mCurProject.Points.get(mIndex);
                        // 首次显示时创建坐标点视图，之后复用已有视图
                        if (point != null && point.FloatView == null) {
                            // showSlidePoint returns a bean whose two views are copied onto the
                            // stored point, so later broadcasts reuse them.
                            PointBean pointBean = showSlidePoint(mWindowManager, mLayoutInflater, point, false);
                            point.FloatView1 = pointBean.FloatView1;
                            point.FloatView = pointBean.FloatView;
                            com.meltanor.zddjq.widget.CustomBgView = com.meltanor.zddjq.widget.CustomBgView;
                            isSingle = false;
                        } else {
                            isSingle = true;
                        }
                        final View convertView = point.FloatView;
                        final ImageView img = (ImageView) convertView.findViewById(R.id.img);
                        final TextView text = (TextView) convertView.findViewById(R.id.text);
                        // A slide point always has a second view here. Both views are marked
                        // pressed and restored together.
                        final View convertView1 = point.FloatView1;
                        final ImageView img1 = (ImageView) convertView1.findViewById(R.id.img);
                        final TextView text1 = (TextView) convertView1.findViewById(R.id.text);
                        SetPointClickType(img, false);
                        SetPointClickType(img1, false);
                        text.setTextColor(mContext.getResources().getColor(R.color.color_green));
                        text1.setTextColor(mContext.getResources().getColor(R.color.color_green));
                        final CustomBgView customBgView = (CustomBgView) com.meltanor.zddjq.widget.CustomBgView;
                        // 切换为滑动中状态
                        customBgView.setSlideStatus();
                        if (!isSingle && mType == 2) {
                            // Same removal delay as for a click: (ClickInterval + gestureTime) *
                            // ClickTimes.
                            endTime = (point.ClickInterval + gestureTime) * point.ClickTimes;
                            new CountDownTimer(endTime, gestureTime) {
                                @Override
                                public void onTick(long l) {
                                }

                                @Override
                                public void onFinish() {
                                    if (mCurProject != null && mCurProject.Points != null) {
                                        if (mIndex < mCurProject.Points.size()) {
                                            PointBean myPoint = mCurProject.Points.get(mIndex);
                                            if (myPoint.FloatView != null) {
                                                mWindowManager.removeView(myPoint.FloatView);
                                            }
                                            if (myPoint.FloatView1 != null) {
                                                mWindowManager.removeView(myPoint.FloatView1);
                                            }
                                            if (com.meltanor.zddjq.widget.CustomBgView != null) {
                                                mWindowManager.removeView(com.meltanor.zddjq.widget.CustomBgView);
                                            }
                                            myPoint.ReleaseView();
                                        }
                                    }
                                }
                            }.start();
                        }
                        //间隔结束后恢复点击状态
                        endTime = gestureTime;
                        new CountDownTimer(endTime, gestureTime) {
                            @Override
                            public void onTick(long l) {
                            }

                            @Override
                            public void onFinish() {
                                //滑动完成后恢复滑动背景
                                if (customBgView != null) {
                                    customBgView.setSlide();
                                }
                                SetPointClickType(img, true);
                                text.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
                                SetPointClickType(img1, true);
                                text1.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
                            }
                        }.start();
                    } else if (type.equals("MultiPointClick")) {
                        if (isHide && mType == 1) {
                            return;
                        }
                        int mIndex = intent.getIntExtra("index", -1);
                        long endTime = 0;
                        final int gestureTime = intent.getIntExtra("gestureTime", 1);
                        PointBean point = mCurProject.Points.get(mIndex);
                        // 首次显示时创建坐标点视图，之后复用已有视图
                        if (point != null && point.FloatView == null) {
                            PointBean pointBean = showMultiPoint(mWindowManager, mLayoutInflater, point, false);
                            point.FloatView1 = pointBean.FloatView1;
                            point.FloatView = pointBean.FloatView;
                            com.meltanor.zddjq.widget.CustomBgView = null;
                            isSingle = false;
                        } else {
                            isSingle = true;
                        }
                        // Reads the views from the list entry, which is the same object as point.
                        View convertView = mCurProject.Points.get(mIndex).FloatView;
                        final ImageView img = (ImageView) convertView.findViewById(R.id.img);
                        final TextView text = (TextView) convertView.findViewById(R.id.text);
                        View convertView1 = mCurProject.Points.get(mIndex).FloatView1;
                        final ImageView img1 = (ImageView) convertView1.findViewById(R.id.img);
                        final TextView text1 = (TextView) convertView1.findViewById(R.id.text);
                        SetPointClickType(img, false);
                        SetPointClickType(img1, false);
                        text.setTextColor(mContext.getResources().getColor(R.color.color_green));
                        text1.setTextColor(mContext.getResources().getColor(R.color.color_green));
                        // 新建的视图在 mType == 2 时于全部点击结束后移除
                        if (!isSingle && mType == 2) {
                            // Same removal delay as for a click. Unlike the other branches, this
                            // onFinish does not check mCurProject or Points for null.
                            endTime = (point.ClickInterval + gestureTime) * point.ClickTimes;
                            new CountDownTimer(endTime, gestureTime) {
                                @Override
                                public void onTick(long l) {

                                }

                                @Override
                                public void onFinish() {
                                    if (mIndex < mCurProject.Points.size()) {
                                        PointBean myPoint = mCurProject.Points.get(mIndex);
                                        if (myPoint.FloatView != null) {
                                            mWindowManager.removeView(myPoint.FloatView);
                                        }
                                        if (myPoint.FloatView1 != null) {
                                            mWindowManager.removeView(myPoint.FloatView1);
                                        }
                                        if (com.meltanor.zddjq.widget.CustomBgView != null) {
                                            mWindowManager.removeView(com.meltanor.zddjq.widget.CustomBgView);
                                        }
                                        myPoint.ReleaseView();
                                    }
                                }
                            }.start();
                        }
                        //间隔结束后恢复点击状态
                        endTime = gestureTime;
                        new CountDownTimer(endTime, gestureTime) {
                            @Override
                            public void onTick(long l) {

                            }

                            @Override
                            public void onFinish() {
                                SetPointClickType(img, true);
                                text.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
                                SetPointClickType(img1, true);
                                text1.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
                            }
                        }.start();
                    } else if (type.equals("showFloat")) {
                        int value = intent.getIntExtra("TYPE", 0);
                        // The panel is shown only when the sender's TYPE matches the current
                        // mType. Otherwise the user is told it is already shown.
                        if (value == mType) {
                            showFloatWnd();
                        } else {
                            Toast.makeText(mContext, "面板已显示", Toast.LENGTH_LONG).show();
                        }
                    } else if (type.equals("showSetup")) {
                        showSetUpDirectly();
                    } else if (type.equals("stopService")) {
                        stopService();
                    } else if (type.equals("updateControlButtonSize")) {
                        // The size defaults are 50 px for control buttons and 60 px for click
                        // buttons when the extra is missing.
                        int newSize = intent.getIntExtra("controlButtonSize", 50);
                        Log.d("AndroidSRecording", "收到更新控件按钮大小广播: " + newSize + "px");
                        updateControlButtonSize(newSize);
                    } else if (type.equals("updateClickButtonSize")) {
                        int newSize = intent.getIntExtra("clickButtonSize", 60);
                        updateClickButtonSize(newSize);
                    } else if (type.equals("resetButtonSize")) {
                        // 恢复按钮原始大小
                        restoreButtonToOriginal();
                    }
                }

            } catch (Exception e) {
                // Every exception in dispatch is logged at debug level and swallowed, so one bad
                // broadcast never stops the receiver.
                Log.d(TAG, "ActionBroadcastReceive error:" + e.getMessage());
            }
        }
    }
    /**
     * Accepts a package name only if the running app's label equals the AppName extra.
     */
    private class AppInfoBroadcastReceiver extends BroadcastReceiver {
        private String action = null;

        @Override
        public void onReceive(Context context, Intent intent) {
            action = intent.getAction();
            if ("shudaxia.using.name".equals(action)) {
                String PackageNamevalue = intent.getStringExtra("PackageName");
                String AppName = intent.getStringExtra("AppName");
                PackageInfo packageInfo = AppUtil.getRunningApp(PackageNamevalue,mContext);
                if (packageInfo != null) {
                    String name = (String) packageInfo.applicationInfo.loadLabel(mContext.getPackageManager()).toString();
                    if (name.equals(AppName)) {
                        mPackageName = PackageNamevalue;
                        // Icon and name are loaded 5 ms later, and only for a new script.
                        // mPackageName is read when the runnable runs, so a newer broadcast within
                        // that delay wins.
                        if(isAddScript){
                            Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    PackageInfo packageInfo2 = AppUtil.getRunningApp(mPackageName,mContext);
                                    if (packageInfo2 != null) {
                                        mAppIcon = packageInfo2.applicationInfo.loadIcon(mContext.getPackageManager());
                                        mAppName = packageInfo2.applicationInfo.loadLabel(mContext.getPackageManager()).toString();
                                    }
                                }
                            }, 5);
                        }
                    }
                }
            }
        }
    }
    /**
     * When a loop first starts, replaces the project's recording with the fresh "record.mp4", then
     * stops recording.
     */
    private class LoopFirstBroadcastReceiver extends BroadcastReceiver {
        private String action = null;
        @Override
        public void onReceive(Context context, Intent intent) {
            action = intent.getAction();
            if("shudaxia.intent.action.loop.first".equals(action)){
                if(!isAddScript){
                    File file = new File(mContext.getFilesDir().getAbsolutePath(), "record.mp4");//新录制的文件
                    File file1 = new File(mContext.getFilesDir().getAbsolutePath(), mCurProjectName + ".mp4");//旧文件

                    // The target is deleted first so the rename does not depend on how the
                    // platform treats an existing destination.
                    if (file1.exists()) {
                        file1.delete();
                    }
                    boolean renameSuccess = file.renameTo(file1);
                    // Recording stops and the timer is cancelled whether or not the rename
                    // succeeded. Success is only logged.
                    stopRecord();
                    if (mRecordCountDownTimer != null) {
                        mRecordCountDownTimer.cancel();
                        mRecordCountDownTimer = null;
                    }
                    if (renameSuccess) {
                        Log.i("mmmmmmmm-", "重命名成功！！");
                    }
                }
            }
        }
    }
    /**
     * Screen-capture results arrive as an int "type" extra. Types 4 to 7 only report events, and
     * unknown types are ignored.
     */
    private class ScreenCaptureReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("shudaxia.intent.action.screenCapture".equals(action)) {
                int type = intent.getIntExtra("type", 0);
                String fileName = intent.getStringExtra("fileName");
                if (type == 1) {
                    // Called here only while isHideWd is false, so it hides the window. Type 9
                    // calls it only while isHideWd is true, to bring it back.
                    if (!isHideWd) {
                        hideAndShowWindow();
                    }
                    // discernImgDialog starts as null and must be set before a type 1 or 2
                    // broadcast arrives.
                    discernImgDialog.setFileName(fileName);
                    // A missing centre extra defaults to 0.
                    discernImgDialog.setCenterPoint(intent.getIntExtra("centerX", 0), intent.getIntExtra("centerY", 0));
                    discernImgDialog.setOrientation(mOrientation);
                    showAllPoint();
                } else if (type == 2) {
                    if (!isHideWd) {
                        hideAndShowWindow();
                    }
                    // Points are shown again only when the "Run" flag in MMKV is false or absent.
                    boolean isRun = MmkvUtils.getValue("Run", false);
                    if (!isRun) {
                        discernImgDialog.setOrientation(mOrientation);
                        showAllPoint();
                    }
                } else if (type == 3) {
                    screenCapturePermissionResult = intent.getIntExtra("resultCode", 0);
                    // The permission result is stored before the current project is run with 1.
                    RunCurProject(1);
                } else if (type == 4) {
                    AutoClickService.getInstance().reportSensorsData("screenCapture_img_success");
                } else if (type == 5) {
                    AutoClickService.getInstance().reportSensorsData("screenCapture_change_img_succe");
                } else if (type == 6) {
                    AutoClickService.getInstance().reportSensorsData("screenCapture_img_fail");
                } else if (type == 7) {
                    AutoClickService.getInstance().reportSensorsData("screenCapture_change_img_fail");
                } else if (type == 8) {
                    screenCapturePermissionResult = intent.getIntExtra("resultCode", 0);
                    if (!isHideWd) {
                        hideAndShowWindow();
                    }
                    // The loading view is shown before the test of testPointBean starts.
                    showLoading();
                    mSimpleEngine.runTest(testPointBean, mContext);
                } else if (type == 9) {
                    if (isHideWd) {
                        hideAndShowWindow();
                    }
                }
            }
        }
    }
}
