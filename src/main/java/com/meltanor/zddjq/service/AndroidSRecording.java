package com.meltanor.zddjq.service;

import android.accessibilityservice.AccessibilityService;
import android.app.Dialog;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.net.wifi.WifiManager;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.recyclerview.widget.RecyclerView;
import com.google.gson.Gson;
import com.meltanor.zddjq.DB.DaoMaster;
import com.meltanor.zddjq.DB.DaoSession;
import com.meltanor.zddjq.DB.PointBean;
import com.meltanor.zddjq.DB.Project;
import com.meltanor.zddjq.DB.ProjectUtils;
import com.meltanor.zddjq.ScriptEngine.RecordEngine;
import com.meltanor.zddjq.SdxApplication;
import com.meltanor.zddjq.activity.ScreenCapturePermissionActivity;
import com.meltanor.zddjq.adapter.PointAdapter;
import com.meltanor.zddjq.bean.ScriptBean;
import com.meltanor.zddjq.dialog.DiscernImgDialog;
import com.meltanor.zddjq.dialog.ScreenCapturePerDialog;
import com.meltanor.zddjq.dialog.StopFloatDialog;
import com.meltanor.zddjq.utils.MmkvUtils;
import com.meltanor.zddjq.widget.ControlLayerAction;
import com.meltanor.zddjq.widget.ControlLayerImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import org.greenrobot.greendao.database.Database;

public class AndroidSRecording {
    private String mCurProjectName = "record";

    private static final String TAG = "AndroidSRecording";
    private final static int ICON_WIDTH = 80;
    private final static int ICON_HEIGHT = 94;
    public static boolean mIsShow;  // 是否显示面板
    private final static float DEGREE_0 = (float) 1.8;
    private final static float DEGREE_1 = (float) -2.0;
    private final static float DEGREE_2 = (float) 2.0;
    private final static float DEGREE_3 = (float) -1.5;
    private final static float DEGREE_4 = (float) 1.5;
    private static final int ANIMATION_DURATION = 160;

    private PointBean testPointBean;
    private final AccessibilityService service;

    private Context mContext;
    private MediaRecordService mMediaRecord;
    private LayoutInflater mLayoutInflater;
    public static MediaProjectionManager mMediaProjectionManager;
    private ControlLayerAction controlLayerAction = new ControlLayerAction(this);

    public static Intent mResultData;
    public static int mResultCode;
    public static int mType;
    public static boolean serviceIsLive = false;
    private ScreenBroadcastReceiver mScreenReceiver;

    private CountDownTimer mCountDownTimer;

    private Project mCurProject = null;
    private Project mProject = null;
    private int mOrientation = Configuration.ORIENTATION_PORTRAIT;
    private boolean isHide = false;
    private boolean isHideWd = false;


    private WindowManager mWindowManager;
    private View mFloatLayout;
    public ImageView mFloatHideImgView;
    public ControlLayerImageView mFloatExitImgView;
    public RelativeLayout mFloatRunImgView;

    public ControlLayerImageView mFloatSmallImgView;
    public ControlLayerImageView mStopView;
    private int mCount = 0;
    private TextView mScriptTitleView;
    private WindowManager.LayoutParams mFloatLayoutParams;
    private int Width; // 屏幕宽度
    private int Height; // 屏幕高度
    private boolean mOfflineMode = false;
    private DaoMaster.DevOpenHelper mHelper;
    private SQLiteDatabase mDB;
    private DaoSession mDaoSession;
    private int mPageNum = 6;
    private MediaProjection mMediaProjection = null;

    private RelativeLayout mTooleLayout;
    private boolean isSingle = false;

    private View mGreenLayout;

    private View mSmallFloatLayout;

    private boolean isCanUse = true;

    private View mTipLayout;

    private WindowManager.LayoutParams mSetParams;
    private View mSetLayout;
    private LinearLayout mLvSetView;
    private RelativeLayout mRlStopView;

    private ImageView mPutAway;
    private LinearLayout mSmallTooleLayout;
    private RecyclerView mPointRecycler;
    private LinearLayout recordPointList;
    private TextView recordTxt;

    private int mLastPosition, mFirstPosition;
    private PointAdapter mPointAdapter;

    private WindowManager.LayoutParams mParams;
    private SettingBroadcastReceiver mSettingBroadcastReceiver = null;
    private ActionBroadcastReceiver mActionBroadcastReceiver = null;
    private AppInfoBroadcastReceiver mAppInfoBroadcastReceiver = null;
    private LoopFirstBroadcastReceiver mLoopFirstBroadcastReceiver = null;


    private int TriggerIntervalTime = 0;
    private long mBeginDownTime = 0, mBeginTime;
    private int gestureTime = 0;
    private long mLastMove = 0;
    private RecordEngine mSimpleEngine;

    private int disPointX = 0;
    private int disPointY = 0;
    private int disPointX1 = 0;
    private int disPointY1 = 0;
    private DiscernImgDialog discernImgDialog = null;

    private ScreenCaptureReceiver screenCaptureReceiver = null;
    private int screenCapturePermissionResult = 0;


    private String mScriptTitle;
    private int mScriptVersionTime;
    private String mScriptCreateTime;
    private String mAppName;
    private String mPackageName;
    private Drawable mAppIcon;
    private int mScriptModifyTime;
    private int mSaveModifyTime;
    private String mModifyAppName;
    private int mScriptRunTime;
    private boolean mRecordPause;
    private long mShareTime;
    private String mBucket;
    private String mShareId;
    private boolean isAddScript;
    private boolean isShowListDialog;
    private StopFloatDialog stopFloatDialog;
    private ScriptBean mNewScriptBean;
    private Dialog mPointEditDialog = null;
    private CountDownTimer mRecordCountDownTimer;

    Handler mHandler = new Handler(Looper.getMainLooper());

    // 收到 0 号消息时隐藏点面板
    private Handler screenCaptureHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                HidePointWnd();
            }
        }
    };

    public AndroidSRecording(AccessibilityService service) {
        this.service = service;
        mContext = service.getApplicationContext();
    }

    public void onServiceConnected() {
        Notification notification = createForegroundNotification();
        // Notification id 1 promotes the accessibility service to the foreground before the
        // receivers are registered.
        service.startForeground(1, notification);
        RegBroadcastReceiver();
    }

    public void setType(int type, String curProjectName) {
        mType = type;
        // Only type 1 changes the page count, to 7. Other types keep whatever value was set
        // before, which is 6 for a new instance.
        if (type == 1) {
            mPageNum = 7;
        }

        // Null and empty names are both stored as "", and setDatabase treats that as a request to
        // create a new script.
        if (TextUtils.isEmpty(curProjectName) || curProjectName == null) {
            mCurProjectName = "";
        } else {
            mCurProjectName = curProjectName;
        }
    }

    public int getType(){
        return  mType;
    }

    public void showWindow() {

        setDatabase();
        verification();

        serviceIsLive = true;
        mSimpleEngine = new RecordEngine(this);
        // The engine expects a non-null point list, so a missing one is replaced with an empty
        // list.
        if (mCurProject != null && mCurProject.Points == null) {
            mCurProject.Points = new ArrayList<>(0);
        }
        // The floating window is built only once. Later calls reuse the existing layout.
        if (mFloatLayout == null) {
            showFloatingWindow();
        }

        String start_recorder_success = "start_recorder_success";
        // For type 1 the event becomes "start_connecting_point_success". Other types report
        // "start_recorder_success".
        if (mType == 1) {
            AutoClickService.getInstance().reportSensorsData(start_recorder_success.replace("recorder", "connecting_point"));
        } else {
            AutoClickService.getInstance().reportSensorsData(start_recorder_success);
        }
    }

    /**
     * Returns null after a toast if no service was given. Callers receive that null rather than an
     * exception.
     */
    private AccessibilityService getService() {
        if (service == null) {
            Toast.makeText(mContext, "获取无障碍服务异常，请重试~！", Toast.LENGTH_SHORT).show();
            return null;
        }
        return service;
    }

    private void setDatabase() {
        if (mHelper == null) {
            mHelper = new DaoMaster.DevOpenHelper(mContext, "sdx.db") {
                @Override
                public void onUpgrade(Database db, int oldVersion, int newVersion) {
                    // 已知的旧版本按版本补齐缺失的列，其余交给默认升级处理
                    int version = newVersion;
                    if (oldVersion == 1) {
                        db.execSQL("ALTER TABLE PROJECT ADD LOOPTIMES INTEGER DEFAULT 0");
                        db.execSQL("ALTER TABLE PROJECT ADD LOOPINTERVAL INTEGER DEFAULT 10");
                        db.execSQL("ALTER TABLE POINT_BEAN ADD GESTURE_TIMES INTEGER DEFAULT 1");
                        db.execSQL("ALTER TABLE POINT_BEAN ADD TRIGGER_INTERVAL INTEGER DEFAULT 20");
                        db.execSQL("ALTER TABLE POINT_BEAN ADD LONG_PRESS INTEGER DEFAULT 1000");
                        db.execSQL("ALTER TABLE POINT_BEAN ADD GESTURE_TYPE INTEGER DEFAULT 1");
                        db.execSQL("ALTER TABLE POINT_BEAN ADD VIEW_X1 INTEGER DEFAULT 0");
                        db.execSQL("ALTER TABLE POINT_BEAN ADD VIEW_Y1 INTEGER DEFAULT 0");
                        db.execSQL("ALTER TABLE POINT_BEAN ADD X1 INTEGER DEFAULT 0");
                        db.execSQL("ALTER TABLE POINT_BEAN ADD Y1 INTEGER DEFAULT 0");
                        db.execSQL("ALTER TABLE POINT_BEAN ADD SLIDE_TIME INTEGER DEFAULT 300");
                        db.execSQL("ALTER TABLE PROJECT ADD JUMPLOOPINTERVAL INTEGER DEFAULT 1");
                        db.execSQL("ALTER TABLE POINT_BEAN ADD MULTIPOINT_GESTURE_TYPE INTEGER DEFAULT 1");
                        db.execSQL("ALTER TABLE POINT_BEAN ADD POINT_X_Y_LIST TEXT");
                    } else if (oldVersion == 2) {
                        db.execSQL("ALTER TABLE POINT_BEAN ADD LONG_PRESS INTEGER DEFAULT 1000");
                        db.execSQL("ALTER TABLE POINT_BEAN ADD GESTURE_TYPE INTEGER DEFAULT 1");
                        db.execSQL("ALTER TABLE POINT_BEAN ADD VIEW_X1 INTEGER DEFAULT 0");
                        db.execSQL("ALTER TABLE POINT_BEAN ADD VIEW_Y1 INTEGER DEFAULT 0");
                        db.execSQL("ALTER TABLE POINT_BEAN ADD X1 INTEGER DEFAULT 0");
                        db.execSQL("ALTER TABLE POINT_BEAN ADD Y1 INTEGER DEFAULT 0");
                        db.execSQL("ALTER TABLE POINT_BEAN ADD SLIDE_TIME INTEGER DEFAULT 300");
                        db.execSQL("ALTER TABLE PROJECT ADD JUMPLOOPINTERVAL INTEGER DEFAULT 1");
                        db.execSQL("ALTER TABLE POINT_BEAN ADD MULTIPOINT_GESTURE_TYPE INTEGER DEFAULT 1");
                        db.execSQL("ALTER TABLE POINT_BEAN ADD POINT_X_Y_LIST TEXT");
                    } else if (oldVersion == 3) {
                        db.execSQL("ALTER TABLE POINT_BEAN ADD VIEW_X1 INTEGER DEFAULT 0");
                        db.execSQL("ALTER TABLE POINT_BEAN ADD VIEW_Y1 INTEGER DEFAULT 0");
                        db.execSQL("ALTER TABLE POINT_BEAN ADD X1 INTEGER DEFAULT 0");
                        db.execSQL("ALTER TABLE POINT_BEAN ADD Y1 INTEGER DEFAULT 0");
                        db.execSQL("ALTER TABLE POINT_BEAN ADD SLIDE_TIME INTEGER DEFAULT 300");
                        db.execSQL("ALTER TABLE PROJECT ADD JUMPLOOPINTERVAL INTEGER DEFAULT 1");
                        db.execSQL("ALTER TABLE POINT_BEAN ADD MULTIPOINT_GESTURE_TYPE INTEGER DEFAULT 1");
                        db.execSQL("ALTER TABLE POINT_BEAN ADD POINT_X_Y_LIST TEXT");
                    } else if (oldVersion == 4) {
                        db.execSQL("ALTER TABLE PROJECT ADD JUMPLOOPINTERVAL INTEGER DEFAULT 1");
                        db.execSQL("ALTER TABLE POINT_BEAN ADD MULTIPOINT_GESTURE_TYPE INTEGER DEFAULT 1");
                        db.execSQL("ALTER TABLE POINT_BEAN ADD POINT_X_Y_LIST TEXT");
                    } else if (oldVersion == 5) {
                        db.execSQL("ALTER TABLE POINT_BEAN ADD MULTIPOINT_GESTURE_TYPE INTEGER DEFAULT 1");
                        db.execSQL("ALTER TABLE POINT_BEAN ADD POINT_X_Y_LIST TEXT");
                    } else if (oldVersion == 6) {
                        db.execSQL("ALTER TABLE POINT_BEAN ADD POINT_X_Y_LIST TEXT ");
                    } else if (oldVersion == 7) {
                        db.execSQL("ALTER TABLE POINT_BEAN ADD SCREEN_CAPTURE_NEXT_ACTION INTEGER DEFAULT 1");
                        db.execSQL("ALTER TABLE POINT_BEAN ADD SCREEN_CAPTURE_TIMEOUT_ACTION INTEGER DEFAULT 1");
                        db.execSQL("ALTER TABLE POINT_BEAN ADD SCREEN_CAPTURE_SOURCEFILE TEXT ");
                        db.execSQL("ALTER TABLE POINT_BEAN ADD SCREEN_CAPTURE_WAIT_TIME INTEGER DEFAULT 500");
                        db.execSQL("ALTER TABLE POINT_BEAN ADD SCREEN_CAPTURE_MATCHING INTEGER DEFAULT 70");
                    } else if (oldVersion == 8) {
                        db.execSQL("ALTER TABLE POINT_BEAN ADD SCREEN_CAPTURE_MATCHING INTEGER DEFAULT 70");
                    } else {
                        // An unrecognised old version is left entirely to the helper's default
                        // upgrade.
                        version = 0;
                    }
                    // Every branch above leaves version equal to newVersion, so the default
                    // upgrade in super runs only for an old version that no branch recognises.
                    if (version != newVersion) {
                        super.onUpgrade(db, oldVersion, newVersion);
                    }
                }
            };
        }


        if (mDB == null) {
            mDB = mHelper.getWritableDatabase();
        }
        DaoMaster mDaoMaster = new DaoMaster(mDB);
        if (mDaoSession == null) {
            mDaoSession = mDaoMaster.newSession();
        }

        if (!TextUtils.isEmpty(mCurProjectName)) {
            isAddScript = false;
            mProject = ProjectUtils.getProject(mDaoSession, mCurProjectName);
            if (mProject != null) {
                // Only the loop settings are copied into a working project named "default". Its
                // points are then replaced with the stored project's list, so the empty list
                // created just below never survives.
                mCurProject = new Project(null, "default", mProject.LoopTimes, mProject.LoopInterval, mProject.JumpLoopInterval);
                if (mCurProject.Points == null) {
                    mCurProject.Points = new ArrayList<>(0);
                }
                mCurProject.Points = mProject.getPoints();
            }

            // Script metadata is loaded from a file in the app files directory named after the
            // project. If the file is missing, the fields keep their current values.
            readFile(mCurProjectName);
        } else {
            mCurProjectName = "default";
            isAddScript = true;
            mScriptVersionTime = 0;
            mScriptRunTime = 0;
            mScriptModifyTime = 0;
            mSaveModifyTime = 0;
            mModifyAppName = "";

            mProject = new Project(null, mCurProjectName, 0, 10, 1);
            boolean isOk = ProjectUtils.insertProject(mDaoSession, mProject);
            // A failed insert is only logged, and setup carries on with the in-memory project.
            if (!isOk) {
                Log.e(TAG, "插入默认方案失败");
            }

            if (mCurProject == null) {
                mCurProject = new Project(null, mCurProjectName, 0, 10, 1);
                if (mCurProject.Points == null) {
                    mCurProject.Points = new ArrayList<>(0);
                }
            }
        }
    }

    private void readFile(String filename) {
        String result = null;

        try {
            File file = new File(mContext.getFilesDir().getAbsolutePath(), filename);
            if (!file.exists()) {
                return;
            }

            FileInputStream inputStream = mContext.openFileInput(filename);
            // The buffer is sized from available(), and the whole file is read in one read call.
            byte[] buffer = new byte[inputStream.available()];
            int len = inputStream.read(buffer);
            result = new String(buffer, 0, len, "utf-8");
            // An empty file leaves the metadata fields unchanged.
            if (!TextUtils.isEmpty(result)) {
                Gson gson = new Gson();
                ScriptBean infoBean = gson.fromJson(result, ScriptBean.class);
                mScriptVersionTime = infoBean.getScriptVersionTime();
                mScriptRunTime = infoBean.getScriptRunTime();
                mScriptModifyTime = infoBean.getScriptModifyTime();
                mSaveModifyTime = infoBean.getScriptModifyTime();
                mScriptTitle = infoBean.getScriptTitle();
                mAppName = infoBean.getUsingAppName();
                mScriptCreateTime = infoBean.getScriptCreationTime();
                mShareTime = infoBean.getScriptShareTime();
            }
            inputStream.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void onConfigurationChanged() {
        mOrientation = mContext.getResources().getConfiguration().orientation;
        // A rotation clears the capture permission result, so the next run with a screenshot
        // gesture asks for permission again.
        this.screenCapturePermissionResult = 0;
    }

    public void HideFloatWnd() {
        if (mWindowManager == null) {
            return;
        }
        mTooleLayout.setVisibility(View.GONE);
        mRlStopView.setVisibility(View.VISIBLE);
    }

    public void showFloatWnd() {
        isHideWd = false;
        // This runs only when the panel is hidden, and it assumes mSmallFloatLayout is currently
        // attached to the window manager. It resets all script metadata to the new-script state
        // before the panel is rebuilt.
        if (!mIsShow) {
            mWindowManager.removeView(mSmallFloatLayout);
            mScriptVersionTime = 0;
            mScriptRunTime = 0;
            mScriptModifyTime = 0;
            mSaveModifyTime = 0;
            mModifyAppName = "";
            mScriptTitle = "";
            isAddScript = true;
            mCurProjectName = "default";
            mPackageName = "";
            mAppIcon = null;
            mAppName = "";
            mIsShow = true;
            isHide = false;

            // Like the empty-name path in setDatabase, this inserts a new "default" project row
            // and starts the working copy with no points.
            mProject = new Project(null, mCurProjectName, 0, 10, 1);
            boolean isOk = ProjectUtils.insertProject(mDaoSession, mProject);
            if (!isOk) {
                Log.e(TAG, "插入默认方案失败");
            }

            mCurProject = new Project(null, mCurProjectName, 0, 10, 1);
            mCurProject.Points = new ArrayList<>(0);
            showFloatingWindow();
            showScriptSelectDialog(0);

        } else {
            Toast.makeText(mContext, "面板已显示", Toast.LENGTH_LONG).show();
        }
    }

    public void RunCurProject(int type) {
        String mRunStatus = "start_looper";

        if (mType == 1) {
            AutoClickService.getInstance().reportSensorsData(mRunStatus);
        } else {
            AutoClickService.getInstance().reportSensorsData(mRunStatus + "_recorder");
        }

        if (mCurProject == null) {
            return;
        }

        // A loop needs at least one gesture.
        if (mCurProject.Points == null || mCurProject.Points.size() == 0) {
            Toast.makeText(mContext, "无法开始循环，请至少添加1个手势", Toast.LENGTH_SHORT).show();
            return;
        }

        // 已在运行中
        if (MmkvUtils.getValue("Run", false)) {
            return;
        }

        if (!checkPoints(mCurProject)) {
            return;
        }
        // 含截图识别手势且尚未获得截屏权限时，先申请权限
        if (isContainScreen(mCurProject) && this.screenCapturePermissionResult == 0) {
            String mGetPerResource = "get_screenshot_permission";
            AutoClickService.getInstance().reportSensorsData(mGetPerResource);
            ScreenCapturePerDialog screenCapturePerDialog = new ScreenCapturePerDialog(mContext);

            screenCapturePerDialog.setOrientation(mOrientation);
            screenCapturePerDialog.setOnClickListener(new ScreenCapturePerDialog.OnClickListener() {
                @Override
                public void onClick() {

                    Intent intent = new Intent();
                    intent.setClass(mContext, ScreenCapturePermissionActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("type", 2);
                    getService().startActivity(intent);

                }
            });
            return;
        }

        // Both panels are hidden and the tip overlay is removed before the engine starts running
        // the points.
        HidePointWnd();
        HideFloatWnd();
        refreshPoint(isCanUse);

        if (mTipLayout != null && mWindowManager != null) {
            mWindowManager.removeView(mTipLayout);
            mTipLayout = null;
        }

        // The run counter is incremented once per started run, in memory only.
        mScriptRunTime++;

        mSimpleEngine.run(mCurProject, mContext, type);

        WifiManager wifiManager = (WifiManager) getService().getSystemService(Context.WIFI_SERVICE);
        // Only type 0 starts the recording and may request a token.
        if (type == 0) {
            startRecord();
            // 创建超过 48 小时且距上次分享超过 12 小时时获取令牌
            if (!isAddScript && wifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLED) {
                String creatTime = mScriptCreateTime;
                if (!TextUtils.isEmpty(creatTime)) {
                    // The creation time must match "yyyy-MM-dd HH:mm:ss". If it does not parse, no
                    // token is requested for this run.
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    try {
                        long time = simpleDateFormat.parse(creatTime).getTime();
                        if ((System.currentTimeMillis() - time) > (48 * 60 * 60 * 1000)) {
                            if ((System.currentTimeMillis() - mShareTime) > (12 * 60 * 60 * 1000)) {
                                if (!TextUtils.isEmpty(mCurProjectName)) {
                                    getToken();
                                }
                            }
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                } else if ((System.currentTimeMillis() - mShareTime) > (12 * 60 * 60 * 1000)) {
                    if (!TextUtils.isEmpty(mCurProjectName)) {
                        getToken();
                    }
                }

            }
        }

        // The "Run" flag is set only after the engine has started, so every early return above
        // leaves it false and a later call can try again.
        MmkvUtils.store("Run", true);

        // A failure while checking the debug flag or showing the toast is caught, so it cannot
        // undo a run that has already started.
        try {
            if (SdxApplication.getInstance().isDebug()) {
                Toast.makeText(mContext, "开始循环", Toast.LENGTH_LONG).show();
            }
        } catch (Exception ex) {
            ex.printStackTrace();

        }
    }
}
