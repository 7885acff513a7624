package com.meltanor.zddjq.service;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.NotificationCompat;
import androidx.recyclerview.widget.RecyclerView;
import com.meltanor.zddjq.DB.DaoSession;
import com.meltanor.zddjq.DB.Project;
import com.meltanor.zddjq.DB.ProjectUtils;
import com.meltanor.zddjq.R;
import com.meltanor.zddjq.SdxApplication;
import com.meltanor.zddjq.adapter.PointAdapter;
import com.meltanor.zddjq.bean.AppInfo;
import com.meltanor.zddjq.bean.ScriptBean;
import com.meltanor.zddjq.dialog.AppListDialog;
import com.meltanor.zddjq.dialog.SaveScriptDialog;
import com.meltanor.zddjq.dialog.ScriptListDialog;
import com.meltanor.zddjq.dialog.StopFloatDialog;
import com.meltanor.zddjq.utils.AppUtil;
import com.meltanor.zddjq.utils.DensityUtil;
import com.meltanor.zddjq.utils.MmkvUtils;
import com.meltanor.zddjq.utils.SystemUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * Controls the floating recorder window: screen recording, switching and creating scripts, and
 * closing the window. Dialog callbacks change the fields directly, so the window state depends on
 * the order in which the user answers them.
 */
public class AndroidSRecording {

    private final static String TAG = AndroidSRecording.class.getSimpleName();

    private String mCurProjectName = "record";//当前方案名称
    private Project mCurProject = null;//当前方案
    private Project mProject = null;//数据库中的方案
    private Context mContext;
    private int mOrientation = 1;
    private WindowManager mWindowManager;
    public static boolean mIsShow;
    private boolean isHide = false;
    private boolean isHideWd = false;
    private View mFloatLayout;
    private int mFirstPosition;
    private int mLastPosition;
    private PointAdapter mPointAdapter;
    private LinearLayout recordPointList;
    private LinearLayout mLvSetView;
    private ImageView mPutAway;
    private TextView mScriptTitleView;
    private RecyclerView mPointRecycler;
    /**
     * The number of point rows shown at once. Paging in script selection uses it to choose which
     * points get added.
     */
    private int mPageNum = 6;
    private int Height;
    private int Width;
    public static int mResultCode;
    public static Intent mResultData;
    public static MediaProjectionManager mMediaProjectionManager;
    private MediaRecordService mMediaRecord;
    private MediaProjection mMediaProjection = null;
    private CountDownTimer mRecordCountDownTimer;
    private RelativeLayout mTooleLayout;
    Handler mHandler = new Handler(Looper.getMainLooper());
    private String mAppName, mPackageName, mModifyAppName;
    private Drawable mAppIcon;
    public static int mType = 0;
    private StopFloatDialog stopFloatDialog;
    /**
     * Changes are treated as unsaved when mSaveModifyTime is lower than mScriptModifyTime. Setting
     * both to zero clears that state.
     */
    private int mSaveModifyTime, mScriptRunTime, mScriptModifyTime, mScriptVersionTime;
    private boolean isAddScript;
    private boolean isShowListDialog;
    private DaoSession mDaoSession;

    /**
     * 开始录屏
     */
    public void startRecord() {
        // Recording does not start while the "Run" flag is set.
        if (MmkvUtils.getValue("Run", false))
            return;
        // The projection result is read again from the application on every call. The projection
        // itself is only requested while mMediaProjection is null, so an existing one is reused.
        mResultData = ((SdxApplication)getService().getApplication()).getIntent();
        mResultCode = ((SdxApplication)getService().getApplication()).getResult();
        if (mMediaProjectionManager == null)
            mMediaProjectionManager = ((SdxApplication)getService().getApplication()).getMediaProjectionManager();
        if (mMediaProjectionManager != null && mMediaProjection == null)
            mMediaProjection = mMediaProjectionManager.getMediaProjection(mResultCode, mResultData);
        // Without a projection, nothing starts, including the timer.
        if (mMediaProjection != null) {
            File file = new File(mContext.getFilesDir().getAbsolutePath(), "record.mp4");
            // Any old record.mp4 is removed so the recorder writes a fresh file.
            if (file.exists())
                file.delete();

            Width = DensityUtil.getWindowWidth(mContext);
            Height = SystemUtils.getScreenHeight(mContext);
            Log.i("vvvv-width", Width + "");
            Log.i("vvvv-height", Height + "");
            mMediaRecord = new MediaRecordService(Width, Height, 1, mMediaProjection, file.getAbsolutePath());
            mMediaRecord.start();

            // Recording is capped at 60 seconds. The 1-second ticks do nothing; only onFinish
            // matters.
            mRecordCountDownTimer = new CountDownTimer(60 * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    // Only a script that already exists gets the video renamed to its project
                    // name. A new script keeps record.mp4 until it is saved.
                    if (!isAddScript) {
                        File file = new File(mContext.getFilesDir().getAbsolutePath(), "record.mp4");
                        File renameFille = new File(mContext.getFilesDir().getAbsolutePath(), mCurProjectName + ".mp4");
                        // Any earlier video for this project is deleted so the new recording
                        // replaces it.
                        if (renameFille.exists()) {
                            renameFille.delete();
                        }
                        boolean rename = file.renameTo(renameFille);
                        if (rename) {
                            Log.i("xxxxxxxxx", "重命名成功！！");
                        }
                    }
                    // Recording stops whether or not the rename succeeded.
                    stopRecord();
                }
            }.start();
        }
    }

    private void clickScriptTitleDialog() {
        // With unsaved changes the user must confirm before switching. Otherwise the selection
        // list opens directly.
        if (mSaveModifyTime < mScriptModifyTime) {
            Log.i("isAddScript", "" + isAddScript);
            String fliePathTips = isAddScript ? "当前脚本未保存，是否删除所有触发点并切换脚本？" : "本次运行该脚本有修改行为，是否舍弃本次修改并切换脚本？";
            if (stopFloatDialog == null) {
                stopFloatDialog = new StopFloatDialog(mContext);
            }
            // The dialog is reused, and its listener is replaced on each call so the callbacks
            // refer to the current action.
            stopFloatDialog.setOnClickListener(new StopFloatDialog.OnClickListener() {
                @Override
                public void onSaveClick() {
                    SaveScriptDialog saveScriptDialog = new SaveScriptDialog(mContext);
                    saveScriptDialog.setOrientation(mOrientation, isAddScript, mScriptTitle, mCurProjectName, mAppIcon, mAppName);
                    saveScriptDialog.setOnClickListener(new SaveScriptDialog.OnClickListener() {
                        @Override
                        public void onSaveClick(String scriptName, String showName, Drawable draw, String packageName) {
                            saveScript(scriptName, showName, draw, packageName);
                            hideAndShowWindow();
                        }

                        @Override
                        public void onSelectClick() {
                            AppListDialog appListDialog = new AppListDialog(mContext);
                            appListDialog.setOrientation(mOrientation);
                            appListDialog.setOnClickListener(new AppListDialog.OnClickListener() {
                                @Override
                                public void onSelectClick(AppInfo info) {
                                    saveScriptDialog.setAppInfo(info.getDrawable(), info.getName());
                                    // For an existing script the new icon is written right away
                                    // under the project name. A new script gets its icon when it
                                    // is saved.
                                    if (!isAddScript) {
                                        savePng(AppUtil.drawable2Bitmap(info.getDrawable()), mCurProjectName + ".png");
                                        mModifyAppName = info.getName();
                                    }
                                }
                            });
                        }

                        @Override
                        public void onCancel() {
                            hideAndShowWindow();
                        }
                    });
                }

                @Override
                public void onExit() {
                    // Choosing exit discards the changes and goes straight to the script list.
                    showScriptSelectDialog(1);
                    hideAndShowWindow();
                }

                @Override
                public void onCancel() {
                    hideAndShowWindow();
                }
            });

            stopFloatDialog.setOrientation(mOrientation, fliePathTips, "切换脚本", isAddScript);
        } else {
            showScriptSelectDialog(1);
        }
    }

    private void showScriptSelectDialog(int type) {
        File file = new File(mContext.getFilesDir().getAbsolutePath(), "scriptlist.txt");
        // Without a script list file the dialog never opens, and nothing is reported.
        if (!file.exists()) {
            return;
        }
        ScriptListDialog scriptListDialog = new ScriptListDialog(mContext);
        scriptListDialog.setOrientation(mOrientation, mCurProjectName);
        scriptListDialog.setOnClickListener(new ScriptListDialog.OnClickListener() {
            @Override
            public void onSelectClick(ScriptBean scriptBean) {
                mCurProjectName = scriptBean.getScriptNumber();
                // An empty script number leaves everything as it was, apart from mCurProjectName
                // itself.
                if (!TextUtils.isEmpty(mCurProjectName)) {
                    isAddScript = false;
                    HidePointWnd();
                    mProject = ProjectUtils.getProject(mDaoSession, mCurProjectName);
                    if (mProject != null) {
                        // The working copy takes only the loop settings from the stored project.
                        // It then shares that project's point list.
                        mCurProject = new Project(null, "default", mProject.LoopTimes,
                                mProject.LoopInterval, mProject.JumpLoopInterval);
                        if (mCurProject.Points == null) {
                            mCurProject.Points = new ArrayList<>(0);
                        }
                        mCurProject.Points = mProject.getPoints();
                        if (mPointAdapter != null) {
                            mPointAdapter.setList(mCurProject.Points);
                        }
                    }
                    readFile(mCurProjectName);
                    if (mCurProject.Points != null && mCurProject.Points.size() > 0) {
                        // Only the last mPageNum points are added. For example, with 10 points and
                        // mPageNum 6, points 4 through 9 are added, mFirstPosition is 4 and
                        // mLastPosition is 9.
                        if (mCurProject.Points.size() > mPageNum) {
                            mPointRecycler.scrollToPosition(mCurProject.Points.size() - 1);
                            addPoint(mCurProject.Points.size() - mPageNum, mCurProject.Points.size() - 1);
                            mFirstPosition = mCurProject.Points.size() - mPageNum;
                            mLastPosition = mCurProject.Points.size() - 1;
                        } else {
                            // Six points or fewer are all added, from 0 to size minus 1.
                            addPoint(0, mCurProject.Points.size() - 1);
                            mFirstPosition = 0;
                            mLastPosition = mCurProject.Points.size() - 1;
                        }
                    }
                    if (!TextUtils.isEmpty(mScriptTitle)) {
                        mScriptTitleView.setText(mScriptTitle);
                    }
                }
            }

            @Override
            public void onAddScript() {
                isAddScript = true;
                // Only type 1 resets the state. For any other type, only isAddScript is set.
                if (type == 1) {
                    // Zeroing the time counters means the new script counts as unmodified until it
                    // is changed.
                    mScriptVersionTime = 0;
                    mScriptRunTime = 0;
                    mScriptModifyTime = 0;
                    mSaveModifyTime = 0;
                    mModifyAppName = "";
                    mScriptTitle = "";
                    //新建脚本
                    isAddScript = true;
                    mCurProjectName = "default";
                    mPackageName = "";
                    mAppIcon = null;
                    mAppName = "";
                    mIsShow = true;
                    isHide = false;
                    HidePointWnd();
                    mProject = new Project(null, mCurProjectName, 0, 10, 1);
                    // A failed insert is only logged. The window still switches to the new script.
                    if (!ProjectUtils.insertProject(mDaoSession, mProject)) {
                        Log.e(TAG, "插入默认方案失败");
                    }
                    // This is a separate instance from the one stored in the database, with its
                    // own empty point list.
                    mCurProject = new Project(null, mCurProjectName, 0, 10, 1);
                    mCurProject.Points = new ArrayList<>(0);
                    if (mPointAdapter != null) {
                        mPointAdapter.setList(mCurProject.Points);
                    }
                    mScriptTitleView.setText("未保存的脚本...");
                }
            }
        });
    }

    public void stopService() {
        // The method does nothing unless the window is showing and its layout still exists, so a
        // second call after closing has no effect.
        if (mIsShow && mFloatLayout != null) {
            if (mType != 1) {
                AutoClickService.getInstance().reportSensorsData("stop_recorder");
            }
            if (mSaveModifyTime < mScriptModifyTime) {
                String fliePathTips = isAddScript ? "当前脚本未保存，是否删除所有触发点并关闭自动点击器？" : "本次运行该脚本有修改行为，是否舍弃本次修改并关闭自动点击器？";
                if (stopFloatDialog == null) {
                    stopFloatDialog = new StopFloatDialog(mContext);
                }
                stopFloatDialog.setOnClickListener(new StopFloatDialog.OnClickListener() {
                    @Override
                    public void onSaveClick() {
                        SaveScriptDialog saveScriptDialog = new SaveScriptDialog(mContext);
                        saveScriptDialog.setOrientation(mOrientation, isAddScript, mScriptTitle, mCurProjectName, mAppIcon, mAppName);
                        saveScriptDialog.setOnClickListener(new SaveScriptDialog.OnClickListener() {
                            @Override
                            public void onSaveClick(String scriptName, String showName, Drawable draw, String packageName) {
                                saveScript(scriptName, showName, draw, packageName);
                                hideAndShowWindow();
                            }

                            @Override
                            public void onSelectClick() {
                                // This stops a second app list from opening. The flag is cleared
                                // only when an app is picked.
                                if (isShowListDialog) {
                                    return;
                                }
                                isShowListDialog = true;
                                AppListDialog appListDialog = new AppListDialog(mContext);
                                appListDialog.setOrientation(mOrientation);
                                appListDialog.setOnClickListener(new AppListDialog.OnClickListener() {
                                    @Override
                                    public void onSelectClick(AppInfo info) {
                                        saveScriptDialog.setAppInfo(info.getDrawable(), info.getName());
                                        if (!isAddScript) {
                                            savePng(AppUtil.drawable2Bitmap(info.getDrawable()), mCurProjectName + ".png");
                                            mModifyAppName = info.getName();
                                        }
                                        isShowListDialog = false;
                                    }
                                });
                            }

                            @Override
                            public void onCancel() {
                                hideAndShowWindow();
                            }
                        });
                    }

                    @Override
                    public void onExit() {
                        try {
                            // The minimized window is shown before the main layout is removed.
                            // Clearing mFloatLayout and mIsShow marks the window as closed.
                            showMinimizeWindow();
                            HidePointWnd();
                            isHide = true;
                            mTooleLayout.setVisibility(View.GONE);
                            mWindowManager.removeView(mFloatLayout);
                            mFloatLayout = null;
                            mIsShow = false;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onCancel() {
                        hideAndShowWindow();
                    }
                });
                stopFloatDialog.setOrientation(mOrientation, fliePathTips, "关闭自动点击器", isAddScript);
                // This toggles the panel while the confirmation dialog is up.
                hideAndShowWindow();
            } else {
                try {
                    showMinimizeWindow();
                    HidePointWnd();
                    isHide = true;
                    mTooleLayout.setVisibility(View.GONE);
                    mWindowManager.removeView(mFloatLayout);
                    mFloatLayout = null;
                    mIsShow = false;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void hideAndShowWindow() {
        // The panel collapses immediately. Expanding is delayed by 100 ms on the main looper.
        if (!isHideWd) {
            mLvSetView.setVisibility(View.GONE);
            recordPointList.setVisibility(View.GONE);
            // The analytics event name depends on mType and is only sent when collapsing.
            if (mType == 1) {
                AutoClickService.getInstance().reportSensorsData("contraction_floating_window");
            } else {
                AutoClickService.getInstance().reportSensorsData("contraction_recorder_window");
            }
            mPutAway.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_icon_expand_window));
        } else {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mLvSetView.setVisibility(View.VISIBLE);
                    recordPointList.setVisibility(View.VISIBLE);
                    mPutAway.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_icon_put_away));
                }
            }, 100);
        }
        // The flag flips right away, even though expanding happens later.
        isHideWd = !isHideWd;
    }

    private Notification createForegroundNotification() {
        NotificationManager nm = (NotificationManager) getService().getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification channels exist only from Android O onward. Older versions use the builder
        // alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = mContext.getString(R.string.app_name);
            // This ID has to match the channel string passed to the builder below.
            String CHANNEL_ONE_ID = "notification_shudaxia_01";
            String CHANNEL_ONE_NAME = name.toString();
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ONE_ID,
                    CHANNEL_ONE_NAME, NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.setDescription(mContext.getString(R.string.notification_forground));
            notificationChannel.enableLights(false);
            notificationChannel.setLightColor(Color.RED);
            notificationChannel.enableVibration(false);
            notificationChannel.setSound(null, null);
            notificationChannel.setVibrationPattern(new long[]{0});
            if (nm != null) {
                // Creating a channel again with the same ID does not change its importance.
                nm.createNotificationChannel(notificationChannel);
            }
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext, "notification_shudaxia_01");
        builder.setSmallIcon(R.mipmap.ic_launcher);
        builder.setLargeIcon(BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.ic_launcher));
        builder.setContentTitle(mContext.getString(R.string.app_name));
        builder.setContentText(mContext.getString(R.string.notification_forground));
        builder.setWhen(System.currentTimeMillis());
        builder.setDefaults(Notification.FLAG_ONLY_ALERT_ONCE);
        builder.setVibrate(new long[]{0});
        builder.setSound(null);
        return builder.build();
    }

}
