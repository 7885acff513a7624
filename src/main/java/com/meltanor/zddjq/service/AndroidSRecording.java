package com.meltanor.zddjq.service;

import android.accessibilityservice.AccessibilityService;
import android.annotation.SuppressLint;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;
import androidx.core.app.NotificationCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.alibaba.fastjson.JSON;
import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.meltanor.zddjq.DB.DaoMaster;
import com.meltanor.zddjq.DB.DaoSession;
import com.meltanor.zddjq.DB.PointBean;
import com.meltanor.zddjq.DB.PointBeanDao;
import com.meltanor.zddjq.DB.Project;
import com.meltanor.zddjq.DB.ProjectUtils;
import com.meltanor.zddjq.R;
import com.meltanor.zddjq.ScriptEngine.RecordEngine;
import com.meltanor.zddjq.SdxApplication;
import com.meltanor.zddjq.activity.MemberCenterActivity;
import com.meltanor.zddjq.activity.RecordActivity;
import com.meltanor.zddjq.activity.ScreenCaptureActivity;
import com.meltanor.zddjq.activity.ScreenCapturePermissionActivity;
import com.meltanor.zddjq.activity.WebViewActivity;
import com.meltanor.zddjq.adapter.PointAdapter;
import com.meltanor.zddjq.bean.AppInfo;
import com.meltanor.zddjq.bean.ArticleSingleData;
import com.meltanor.zddjq.bean.BaseResult;
import com.meltanor.zddjq.bean.OssTokenData;
import com.meltanor.zddjq.bean.PlaceInfoData;
import com.meltanor.zddjq.bean.PointData;
import com.meltanor.zddjq.bean.ScriptBean;
import com.meltanor.zddjq.bean.ScriptData;
import com.meltanor.zddjq.bean.ScriptUpdateRecordBean;
import com.meltanor.zddjq.dialog.AppListDialog;
import com.meltanor.zddjq.dialog.DiscernImgDialog;
import com.meltanor.zddjq.dialog.MIUITipsDialog;
import com.meltanor.zddjq.dialog.ProgressBarDialog;
import com.meltanor.zddjq.dialog.RecordPerDialog;
import com.meltanor.zddjq.dialog.SaveScriptDialog;
import com.meltanor.zddjq.dialog.ScreenCapturePerDialog;
import com.meltanor.zddjq.dialog.ScreenCaptureTipsDialog;
import com.meltanor.zddjq.dialog.ScriptListDialog;
import com.meltanor.zddjq.dialog.StopFloatDialog;
import com.meltanor.zddjq.event.ModifyScriptEvent;
import com.meltanor.zddjq.http.HttpCallback;
import com.meltanor.zddjq.utils.ApiSign;
import com.meltanor.zddjq.utils.AppUtil;
import com.meltanor.zddjq.utils.DensityUtil;
import com.meltanor.zddjq.utils.FileUtil;
import com.meltanor.zddjq.utils.InputFilterMinMax;
import com.meltanor.zddjq.utils.LogUtil;
import com.meltanor.zddjq.utils.MmkvUtils;
import com.meltanor.zddjq.utils.NoDoubleClickListener;
import com.meltanor.zddjq.utils.NoDoubleViewClickListener;
import com.meltanor.zddjq.utils.PermissionUtil;
import com.meltanor.zddjq.utils.Rom;
import com.meltanor.zddjq.utils.SystemUtils;
import com.meltanor.zddjq.utils.ToastUtil;
import com.meltanor.zddjq.widget.ControlLayerAction;
import com.meltanor.zddjq.widget.ControlLayerImageView;
import com.meltanor.zddjq.widget.CustomBgView;
import com.meltanor.zddjq.widget.MoveQuatoView;
import com.meltanor.zddjq.widget.PointView;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.greendao.database.Database;

public class AndroidSRecording {
    //当前方案名称
    private String mCurProjectName = "record";

    private static final String TAG = "AndroidSRecording";
    private final static int ICON_WIDTH = 80;
    private final static int ICON_HEIGHT = 94;
    public static boolean mIsShow;  // 是否显示面板
    private final static float DEGREE_0 = 1.8f;
    private final static float DEGREE_1 = -2.0f;
    private final static float DEGREE_2 = 2.0f;
    private final static float DEGREE_3 = -1.5f;
    private final static float DEGREE_4 = 1.5f;
    private static final int ANIMATION_DURATION = 160;

    private PointBean testPointBean;
    private final AccessibilityService service;

    //context
    private Context mContext;
    private MediaRecordService mMediaRecord;
    // 接收上文传来的布局
    private LayoutInflater mLayoutInflater;
    public static MediaProjectionManager mMediaProjectionManager;
    private ControlLayerAction controlLayerAction = new ControlLayerAction(this);

    public static Intent mResultData;
    public static int mResultCode;
    // 1是轻触，2是录制
    /**
     * Static and public, so it is shared by every instance. The branches below test the values 1
     * and 2.
     */
    public static int mType;
    // Service是否存活
    public static boolean serviceIsLive = false;
    private ScreenBroadcastReceiver mScreenReceiver;

    private CountDownTimer mCountDownTimer;

    //当前方案
    //当前项目
    private Project mCurProject = null;
    //数据库中的方案
    private Project mProject = null;
    //方向
    //手机屏幕方向
    // 屏幕横竖屏切换标识
    /**
     * Selects the landscape or portrait edit layout.
     * 2 means landscape; the field starts at 1.
     */
    private int mOrientation = Configuration.ORIENTATION_PORTRAIT;
    private boolean isHide = false;
    /**
     * 隐藏/取消面板
     */
    private boolean isHideWd = false;


    private WindowManager mWindowManager;
    private View mFloatLayout;
    public ImageView mFloatHideImgView;
    public ControlLayerImageView mFloatExitImgView;
    public RelativeLayout mFloatRunImgView;

    public ControlLayerImageView mFloatSmallImgView;
    public ControlLayerImageView mStopView;
    /**
     * Only grows. Its value modulo 5 picks the shake angle for a rejected long-press time.
     */
    private int mCount = 0;
    private TextView mScriptTitleView;
    // 布局器的参数
    private WindowManager.LayoutParams mFloatLayoutParams;
    private int Width; // 屏幕宽度
    private int Height; // 屏幕高度
    private boolean mOfflineMode = false;
    private DaoMaster.DevOpenHelper mHelper;
    private SQLiteDatabase mDB;
    private DaoSession mDaoSession;
    //recycleView一屏的点数
    // 分页显示每页最大条数
    //缩略图片显示数量
    /**
     * The number of point rows shown at once. Paging in script selection uses it to choose which
     * points get added.
     * Number of most recent points drawn on screen at once.
     */
    private int mPageNum = 6;
    private MediaProjection mMediaProjection = null;

    private RelativeLayout mTooleLayout;
    //是否复用已有坐标点视图
    /**
     * Set by each broadcast before its timers are created, so its value only reflects the latest
     * broadcast.
     */
    private boolean isSingle = false;

    private View mGreenLayout;

    private View mSmallFloatLayout;

    //判断录制 是否可以使用
    //点是否可用
    private boolean isCanUse = true;

    /**
     * Holds at most one open tip window, or null when none is shown. Its tag is the index of the
     * point it belongs to, and the handlers compare that index before closing it.
     */
    private View mTipLayout;

    private WindowManager.LayoutParams mSetParams;
    private View mSetLayout;
    private LinearLayout mLvSetView;
    // 停止结束布局
    private RelativeLayout mRlStopView;

    // 收起展开窗口
    private ImageView mPutAway;
    // 声明一个线性布局器，用来获取外部的布局
    private LinearLayout mSmallTooleLayout;
    // 动作列表
    private RecyclerView mPointRecycler;
    private LinearLayout recordPointList;
    private TextView recordTxt;

    // 屏幕中第一个和最后一个Item的position
    //用户当前滚动在显示图片上面的最上面一个position
    //用户当前滚动在显示图片上面的最下面一个position
    /**
     * mFirstPosition and mLastPosition hold the inclusive index range last passed to addPoint by
     * refreshPointShow.
     */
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
    /**
     * Time in milliseconds of the last drag. Taps and long presses that come within 200 ms of it
     * are ignored.
     */
    private long mLastMove = 0;
    // 脚本引擎，用于运行测试
    private RecordEngine mSimpleEngine;

    private int disPointX = 0;
    private int disPointY = 0;
    private int disPointX1 = 0;
    private int disPointY1 = 0;
    //识别图片弹窗
    private DiscernImgDialog discernImgDialog = null;

    private ScreenCaptureReceiver screenCaptureReceiver = null;
    /**
     * A value of 0 makes clickTest open the permission flow instead of running the test.
     * Filled from the resultCode extra of screen-capture broadcasts types 3 and 8. It stays 0
     * until one arrives.
     */
    private int screenCapturePermissionResult = 0;


    // 脚本名称
    //脚本标题
    private String mScriptTitle;
    private int mScriptVersionTime;
    private String mScriptCreateTime;
    private String mAppName;
    private String mPackageName;
    private Drawable mAppIcon;
    // 脚本修改次数
    /**
     * Changes are treated as unsaved when mSaveModifyTime is lower than mScriptModifyTime. Setting
     * both to zero clears that state.
     * Incremented once per point edit that is applied.
     */
    private int mScriptModifyTime;
    private int mSaveModifyTime;
    //修改脚本时选择的APP
    private String mModifyAppName;
    private int mScriptRunTime;
    private boolean mRecordPause;
    private long mShareTime;
    private String mBucket;
    private String mShareId;
    //是否是添加脚本
    //是否为新增脚本
    /**
     * Decides which receivers act: app info is loaded only for a new script, and the recording
     * file is renamed only when editing an existing one.
     */
    private boolean isAddScript;
    private boolean isShowListDialog;
    private StopFloatDialog stopFloatDialog;
    private ScriptBean mNewScriptBean;
    private Dialog mPointEditDialog = null;
    // 录制计时器
    private CountDownTimer mRecordCountDownTimer;

    Handler mHandler = new Handler(Looper.getMainLooper());

    // 收到 0 号消息时隐藏点面板
    // 收到消息 0 时隐藏坐标点悬浮窗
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
            // the panel was minimized to its icon: it comes back whole, so the icon goes
            if (mSmallFloatLayout != null && mSmallFloatLayout.isAttachedToWindow()) {
                mWindowManager.removeView(mSmallFloatLayout);
                isHide = isHideWd = false;
            }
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
                    // 版本1到6同样缺少版本7以后新增的截图识别列
                    if (oldVersion >= 1 && oldVersion <= 6) {
                        PointBeanDao.addScreenCaptureColumns(db);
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
        // 含截图识别手势且尚未获得截屏权限时，先申请权限（type 1 为已作答：拒绝则跳过识图动作）
        if (isContainScreen(mCurProject) && this.screenCapturePermissionResult == 0 && type == 0) {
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
                if (!TextUtils.isEmpty(mScriptCreateTime)) {
                    // The creation time must match "yyyy-MM-dd HH:mm:ss". If it does not parse, no
                    // token is requested for this run.
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    try {
                        long time = simpleDateFormat.parse(mScriptCreateTime).getTime();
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

    /*
     * Controls the floating recorder window: screen recording, switching and creating scripts, and
     * closing the window. Dialog callbacks change the fields directly, so the window state depends on
     * the order in which the user answers them.
     */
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
        } else if (mResultData == null) {
            // 没有录屏权限时申请（RecordActivity 保存授权），之后的运行开始录屏
            RecordPerDialog recordPerDialog = new RecordPerDialog(mContext);
            recordPerDialog.setOnClickListener(() -> getService().startActivity(new Intent(mContext, RecordActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)));
            recordPerDialog.setOrientation(mOrientation);
        }
    }

    private void clickScriptTitleDialog() {
        // With unsaved changes the user must confirm before switching. Otherwise the selection
        // list opens directly.
        if (mSaveModifyTime < mScriptModifyTime) {
            Log.i("isAddScript", "" + isAddScript);
            String tips = isAddScript ? "当前脚本未保存，是否删除所有触发点并切换脚本？" : "本次运行该脚本有修改行为，是否舍弃本次修改并切换脚本？";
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

            stopFloatDialog.setOrientation(mOrientation, tips, "切换脚本", isAddScript);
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
                String tips = isAddScript ? "当前脚本未保存，是否删除所有触发点并关闭自动点击器？" : "本次运行该脚本有修改行为，是否舍弃本次修改并关闭自动点击器？";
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
                                // when the list closes, whether or not an app was picked.
                                if (isShowListDialog) {
                                    return;
                                }
                                isShowListDialog = true;
                                AppListDialog appListDialog = new AppListDialog(mContext);
                                appListDialog.setOrientation(mOrientation);
                                appListDialog.setOnDismissListener(dialog -> isShowListDialog = false);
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
                stopFloatDialog.setOrientation(mOrientation, tips, "关闭自动点击器", isAddScript);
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

    /*
     * Recording-side state for one project: its point list, the floating markers drawn for those
     * points, and the menu for adding gestures. Each time a point is added, mScriptModifyTime goes up
     * by one.
     */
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
                        PointBean shown = showSlidePoint(mWindowManager, mLayoutInflater, pb, true);
                        pb.FloatView = shown.FloatView;
                        pb.FloatView1 = shown.FloatView1;
                        pb.CustomBgView = shown.CustomBgView;
                    } else if (pb.getGestureType() == 4) {
                        PointBean shown = showMultiPoint(mWindowManager, mLayoutInflater, pb, true);
                        pb.FloatView = shown.FloatView;
                        pb.FloatView1 = shown.FloatView1;
                        pb.CustomBgView = null;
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
                    if (pb.CustomBgView != null) {
                        mWindowManager.removeView(pb.CustomBgView);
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
                    // The gesture menu closes only after the image dialog has been set up; the
                    // image dialog shows itself in setOrientation.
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
                PointBean shown = showSlidePoint(mWindowManager, mLayoutInflater, pt, true);
                pt.FloatView1 = shown.FloatView1;
                pt.FloatView = shown.FloatView;
                pt.CustomBgView = shown.CustomBgView;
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
                PointBean shown = showMultiPoint(mWindowManager, mLayoutInflater, pt, true);
                pt.FloatView1 = shown.FloatView1;
                pt.FloatView = shown.FloatView;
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

    /**
     * Shows one slide point as two draggable handles, "a" at ViewX/ViewY and "b" at ViewX1/ViewY1,
     * with a background view joining them. It returns the same point with FloatView and FloatView1
     * set, or null if any step throws.
     */
    private PointBean showSlidePoint(WindowManager winMgr, LayoutInflater inflater, PointBean point, boolean canMove) {
        try {
            WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            // From Android S on the window is an accessibility overlay. Before that it uses the
            // application overlay (O and up) or the phone window type.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                params.type = WindowManager.LayoutParams.TYPE_ACCESSIBILITY_OVERLAY;
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            } else {
                params.type = WindowManager.LayoutParams.TYPE_PHONE;
            }
            params.format = PixelFormat.RGBA_8888;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                // Short-edge cutout mode lets the stored coordinates reach into the notch area, so
                // positions map to the full screen.
                params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            }
            // movable points stay touchable; otherwise touches pass through
            if (canMove) {
                params.flags = WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON
                        | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                        | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR;
            } else {
                params.flags = WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON
                        | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                        | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                        | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR;
            }
            // Top-left gravity makes x and y absolute pixel offsets from the screen corner,
            // matching the stored ViewX and ViewY.
            params.gravity = Gravity.LEFT | Gravity.TOP;
            params.x = point.ViewX;
            params.y = point.ViewY;
            params.width = WindowManager.LayoutParams.WRAP_CONTENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;


            // The second handle gets its own LayoutParams instance because each added view needs a
            // separate one. Its flags follow the same canMove rule.
            WindowManager.LayoutParams params1 = new WindowManager.LayoutParams();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                params1.type = WindowManager.LayoutParams.TYPE_ACCESSIBILITY_OVERLAY;
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                params1.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            } else {
                params1.type = WindowManager.LayoutParams.TYPE_PHONE;
            }
            params1.format = PixelFormat.RGBA_8888;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                params1.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            }
            if (canMove) {
                params1.flags = WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON
                        | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                        | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR;
            } else {
                params1.flags = WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON
                        | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                        | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                        | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR;
            }
            params1.gravity = Gravity.LEFT | Gravity.TOP;

            if (point.ViewX1 == 0 && point.ViewY1 == 0) {  // no second position stored: place it 200px below the first
                point.ViewX1 = point.ViewX;
                point.ViewY1 = point.ViewY + 200;
            }
            params1.x = point.ViewX1;
            params1.y = point.ViewY1;
            params1.width = WindowManager.LayoutParams.WRAP_CONTENT;
            params1.height = WindowManager.LayoutParams.WRAP_CONTENT;


            View popupView = new PointView(mContext);
            View popupView1 = new PointView(mContext);

            TextView tv_text = popupView.findViewById(R.id.text);
            // The int addition runs before the string concatenation, so Index 0 shows as "1a" and
            // the other handle as "1b".
            tv_text.setText(point.Index + 1+"a");
            // The tag holds the zero-based index that the click handlers use to look up
            // mCurProject.Points. Both handles carry the same index.
            popupView.setTag(point.Index);
            tv_text.setTag(point.Index);

            TextView tv_text1 = popupView1.findViewById(R.id.text);
            tv_text1.setText(point.Index + 1+"b");
            popupView1.setTag(point.Index);
            tv_text1.setTag(point.Index);

            // Only one tip is open at a time, so any open tip is closed before new handles are
            // shown.
            if (mTipLayout != null) {
                winMgr.removeView(mTipLayout);
                mTipLayout = null;
            }

            popupView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // While the "Run" flag is set, taps are ignored. Returning false from the
                    // long-click version leaves the press unconsumed.
                    if (MmkvUtils.getValue("Run", false)) {
                        return;
                    }
                    Log.d(TAG, "onClick: 111");
                    try {
                        String single_param = MmkvUtils.getValue("single_click_param");
                        // A short tap opens the tip only when the click-mode setting is present
                        // and is not the long-press value. Null or empty counts as long-press
                        // mode. If reading the setting throws, it falls through to the tip logic.
                        if (single_param == null || single_param.length() == 0 || "长按点击按钮控件".equals(single_param)) { //非长按点击才会弹出
                            return;
                        }
                    } catch (Exception e) {
                    }
                    try {
                        // Taps within 200 ms of mLastMove are dropped, so releasing a drag is not
                        // taken as a click.
                        if (System.currentTimeMillis() - mLastMove < 200) {
                            return;
                        }
                        int index = (int) view.getTag();
                        // A tag that is out of range for the current points list is skipped. If
                        // mCurProject is null, the outer catch absorbs it.
                        if (mCurProject.Points.size() > index) {
                            PointBean p = mCurProject.Points.get(index);
                            // This toggles the tip. Tapping the point whose tip is open restores
                            // its style and closes the tip; any other point opens its own tip.
                            if (mTipLayout != null && ((int) mTipLayout.getTag()) == index) {
                                ImageView imgViw = popupView.findViewById(R.id.img);
                                TextView txtText = popupView.findViewById(R.id.text);
                                SetPointClickStyle(imgViw, txtText, true);
                                winMgr.removeView(mTipLayout);
                                mTipLayout = null;
                            } else {
                                showPointTip(winMgr, inflater, p, view);
                            }
                        }
                    } catch (Exception ee) {
                        Log.d("TAG", "onClickException: " + ee.getMessage());
                    }
                }
            });

            popupView.setOnLongClickListener((new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    if (MmkvUtils.getValue("Run", false)) {
                        return false;
                    }
                    try {
                        String single_param = MmkvUtils.getValue("single_click_param");
                        // This mirrors the tap rule: a long press acts only in long-press mode. In
                        // other modes it returns true so the press is consumed and no click
                        // follows it.
                        if (single_param == null || single_param.length() == 0 || "长按点击按钮控件".equals(single_param)) { //长按点击才会弹出
                        } else {
                            return true;
                        }
                    } catch (Exception e) {
                    }
                    try {
                        if (System.currentTimeMillis() - mLastMove < 200) {
                            Log.d("TAG", "onLongClick: 最近一次拖动时间太近了，为防止误操作取消点击操作");
                            return true;
                        }
                        int index = (int) view.getTag();
                        if (mCurProject.Points.size() > index) {
                            PointBean p = mCurProject.Points.get(index);
                            if (mTipLayout != null && ((int) mTipLayout.getTag()) == index) {
                                ImageView imgViw = popupView.findViewById(R.id.img);
                                TextView txtText = popupView.findViewById(R.id.text);
                                SetPointClickStyle(imgViw, txtText, true);
                                winMgr.removeView(mTipLayout);
                                mTipLayout = null;
                            } else {
                                showPointTip(winMgr, inflater, p, view);
                            }
                        }
                    } catch (Exception ee) {
                        Log.d("TAG", "onLongClickException: " + ee.getMessage());
                    }
                    return true;
                }
            }));


            popupView1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (MmkvUtils.getValue("Run", false)) {
                        return;
                    }
                    Log.d(TAG, "onClick: 222");
                    try {
                        String single_param = MmkvUtils.getValue("single_click_param");
                        if (single_param == null || single_param.length() == 0 || "长按点击按钮控件".equals(single_param)) { //非长按点击才会弹出
                            return;
                        }
                    } catch (Exception e) {
                    }
                    try {
                        if (System.currentTimeMillis() - mLastMove < 200) {
                            Log.d("TAG", "onClick: 最近一次拖动时间太近了，为防止误操作取消点击操作");
                            return;
                        }
                        int index = (int) view.getTag();
                        if (mCurProject.Points.size() > index) {
                            PointBean p = mCurProject.Points.get(index);
                            if (mTipLayout != null && ((int) mTipLayout.getTag()) == index) {
                                ImageView imgViw = popupView1.findViewById(R.id.img);
                                TextView txtText = popupView1.findViewById(R.id.text);
                                SetPointClickStyle(imgViw, txtText, true);
                                winMgr.removeView(mTipLayout);
                                mTipLayout = null;
                            } else {
                                showPointTip(winMgr, inflater, p, view);
                            }
                        }
                    } catch (Exception ee) {
                    }
                }
            });

            popupView1.setOnLongClickListener((new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    if (MmkvUtils.getValue("Run", false)) {
                        return false;
                    }
                    try {
                        String single_param = MmkvUtils.getValue("single_click_param");
                        if (single_param == null || single_param.length() == 0 || "长按点击按钮控件".equals(single_param)) { //长按点击才会弹出
                        } else {
                            return true;
                        }
                    } catch (Exception e) {
                    }
                    try {
                        if (System.currentTimeMillis() - mLastMove < 200) {
                            Log.d("TAG", "onLongClick: 最近一次拖动时间太近了，为防止误操作取消点击操作");
                            return true;
                        }
                        int index = (int) view.getTag();
                        if (mCurProject.Points.size() > index) {
                            PointBean p = mCurProject.Points.get(index);
                            if (mTipLayout != null && ((int) mTipLayout.getTag()) == index) {
                                ImageView imgViw = popupView1.findViewById(R.id.img);
                                TextView txtText = popupView1.findViewById(R.id.text);
                                SetPointClickStyle(imgViw, txtText, true);
                                winMgr.removeView(mTipLayout);
                                mTipLayout = null;
                            } else {
                                showPointTip(winMgr, inflater, p, view);
                            }
                        }
                    } catch (Exception ee) {
                        Log.d("TAG", "onLongClickException: " + ee.getMessage());
                    }
                    return true;
                }
            }));

            // Each endpoint is a handle position plus half of 32dp, which gives the handle centre.
            // For example, at density 2, 32dp is 64px, half is 32, and a handle at (100,300) gives
            // (132,332).
            CustomBgView customBgView = new CustomBgView(mContext, point.ViewX + DensityUtil.dip2px(mContext, 32) / 2,
                    point.ViewY + DensityUtil.dip2px(mContext, 32) / 2, point.ViewX1 + DensityUtil.dip2px(mContext, 32) / 2,
                    point.ViewY1 + DensityUtil.dip2px(mContext, 32) / 2);
            String pointXYList = point.getPointXYList();
            // If the stored JSON path has at least one entry, the background draws that path and
            // neither handle gets a drag listener, so the handles stay put. A null, empty or
            // entry-less list makes both handles draggable.
            if(!TextUtils.isEmpty(pointXYList)){
                Gson gson = new Gson();
                // Malformed JSON throws here and goes to the outer catch. This happens before any
                // view is added, and the method returns null.
                PointData pointData = gson.fromJson(pointXYList, PointData.class);
                if(pointData !=null && pointData.getList() != null && pointData.getList().size() > 0){
                    customBgView.setPointXYList(pointData.getList());
                }else{
                    popupView.setOnTouchListener(new PointOnTouchListener());
                    popupView1.setOnTouchListener(new PointOnTouchOneListener());
                }
            }else {
                popupView.setOnTouchListener(new PointOnTouchListener());
                popupView1.setOnTouchListener(new PointOnTouchOneListener());
            }

            // Custom BgView
            WindowManager.LayoutParams params_bg = new WindowManager.LayoutParams();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                params_bg.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                params_bg.type = WindowManager.LayoutParams.TYPE_ACCESSIBILITY_OVERLAY;
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                params_bg.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            } else {
                params_bg.type = WindowManager.LayoutParams.TYPE_PHONE;
            }
            params_bg.format = PixelFormat.RGBA_8888;
            // The background is never touchable, whatever canMove is, so it cannot take touches
            // meant for the handles or for what lies beneath. Unlike the handles, it does not set
            // the lock-while-screen-on flag.
            params_bg.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                    | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                    | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                    | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR;
            params_bg.gravity = Gravity.LEFT | Gravity.TOP;
            params_bg.width = WindowManager.LayoutParams.WRAP_CONTENT;
            params_bg.height = WindowManager.LayoutParams.WRAP_CONTENT;

            // The order of adding sets the stacking: handle "b" is lowest, then the background,
            // then handle "a" on top.
            winMgr.addView(popupView1, params1);
            winMgr.addView(customBgView, params_bg);
            winMgr.addView(popupView, params);

            point.CustomBgView = customBgView;
            // The views are kept on the point so later code can move or remove these exact
            // windows.
            point.FloatView = popupView;
            point.FloatView1 = popupView1;
            return point;
        } catch (Exception e) {
            new HashMap<String, Integer>().put("showpoint_exception", 1);
        }
        return null;
    }

    /*
     * Places numbered point markers over other apps as floating windows through WindowManager. A tap
     * or long press on a marker opens or closes a tip window for that point.
     */
    /**
     * 显示双事件点
     */
    private PointBean showMultiPoint(WindowManager winMgr, LayoutInflater layoutInflater, PointBean points, boolean isEdit) {
        try {
            WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            //总是出现在应用程序窗口之上
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                //Android 12或更高版本
                params.type = WindowManager.LayoutParams.TYPE_ACCESSIBILITY_OVERLAY;
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {//8.0新特性
                    params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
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
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                //Android 12或更高版本
                params1.type = WindowManager.LayoutParams.TYPE_ACCESSIBILITY_OVERLAY;
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {//8.0新特性
                    params1.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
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
            TextView textView = pointLayout.findViewById(R.id.text);
            // The addition runs before the string join, so Index 0 gives "1a", not "01a".
            textView.setText(points.Index + 1 + "a");
            // Both markers carry the same index tag. The handlers read it back with getTag() to
            // look the point up in mCurProject.Points, so either marker refers to the same point.
            pointLayout.setTag(points.Index);
            textView.setTag(points.Index);

            TextView textView1 = pointLayout1.findViewById(R.id.text);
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
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                //Android 12或更高版本
                params.type = WindowManager.LayoutParams.TYPE_ACCESSIBILITY_OVERLAY;
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {//8.0新特性
                    params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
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
            int buttonSize = 105;
            try {
                buttonSize = MmkvUtils.getValue("click_button_size", 105);
            } catch (Exception e) {

            }
            if (buttonSize < 90) {
                buttonSize = 90;
            }
            if (buttonSize > 120) {
                buttonSize = 120;
            }


            // The window and the image get the same size, so the touchable area matches the drawn
            // marker.
            params.width = buttonSize;
            params.height = buttonSize;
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
                        imgViewLayoutParams.width = buttonSize;
                        imgViewLayoutParams.height = buttonSize;
                        imgView.setLayoutParams(imgViewLayoutParams);
                    } else {
                        imgView.setLayoutParams(new ViewGroup.LayoutParams(buttonSize, buttonSize));
                    }
                }
            } catch (Exception e) {

            }

            TextView textView = pointLayout.findViewById(R.id.text);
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

    /*
     * Shows the per-point function menu and the first-run guide as overlay windows.
     */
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
            // The window is added only after the layout and all listeners are set up. If any
            // step fails, no menu is left open and the point is shown unselected again.
            windowManager.addView(editLayout, winParam);

        } catch (Exception exception) {
            mTipLayout = null;
            SetPointClickStyle(img, textView, true);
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

    /**
     * Builds and shows the overlay dialog for editing one recorded gesture. The layout follows
     * mOrientation, and the visible rows depend on the gesture type: 1 click, 2 long press, 3
     * slide, 4 multipoint, 5 double-click. Confirming writes the fields into mCurProject.Points at
     * point.Index.
     */
    private void showPointEdit(final PointBean point) {
        try {
            View contentView = null;
            if (mOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                contentView = LayoutInflater.from(mContext).inflate(R.layout.point_edit_landscap_layout, null);
            } else {
                contentView = LayoutInflater.from(mContext).inflate(R.layout.point_edit_layout, null);
            }
            mPointEditDialog = new Dialog(mContext, R.style.dialog);
            mPointEditDialog.setContentView(contentView, new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT));
            // Android 8.0 (API 26) and later accept only TYPE_APPLICATION_OVERLAY for overlays, so
            // earlier releases get TYPE_SYSTEM_ALERT. Without a window type the dialog cannot be
            // drawn outside an activity window.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                mPointEditDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
            } else {
                mPointEditDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
            }
            // Back and outside touches are disabled so that every close goes through the buttons.
            // Each of them calls hideAndShowWindow again, pairing the call made on open.
            mPointEditDialog.setCancelable(false);
            mPointEditDialog.setCanceledOnTouchOutside(false);
            // This is called before show. The doubt, sure and cancel paths each call it again
            // before dismiss.
            hideAndShowWindow();
            mPointEditDialog.show();
            final TextView gest_type = contentView.findViewById(R.id.gesture_type_select);
            gest_type.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showGestureTypeSelect(point);
                }
            });
            final EditText clickTimesEdit = contentView.findViewById(R.id.p_point_et1);
            final EditText clickIntervalEdit = contentView.findViewById(R.id.p_point_et2);
            final EditText gestureTimeEdit = contentView.findViewById(R.id.p_point_et3);
            final EditText triggerInterval = contentView.findViewById(R.id.p_point_et4);
            final RelativeLayout triggerIntervalLayout = contentView.findViewById(R.id.rl_trigger_interval);
            // Looked up through the dialog, which works only after setContentView above has
            // installed contentView.
            final TextView gestureTimeTips = mPointEditDialog.findViewById(R.id.gesture_time_tips);
            final RelativeLayout gestureIntervalLayout = contentView.findViewById(R.id.rl_gesture_interval);
            final LinearLayout lvClickTimeSelect = contentView.findViewById(R.id.lv_click_time_select);
            final LinearLayout lvSlideTimeSelect = contentView.findViewById(R.id.lv_slide_time_select);
            final TextView clickFirst = contentView.findViewById(R.id.click_first);
            final TextView clickSecond = contentView.findViewById(R.id.click_second);
            final TextView clickCustom = contentView.findViewById(R.id.click_custom);
            final TextView slideFastSpeed = contentView.findViewById(R.id.slide_fast_speed);
            final TextView slideMediumSpeed = contentView.findViewById(R.id.slide_medium_speed);
            final TextView slideSlowSpeed = contentView.findViewById(R.id.slide_slow_speed);
            final TextView customSpeed = contentView.findViewById(R.id.slide_custom_speed);
            final TextView div_one = contentView.findViewById(R.id.div_one);
            final TextView div_two = contentView.findViewById(R.id.div_two);
            final RelativeLayout rl_simulation_gesture = contentView.findViewById(R.id.rl_simulation_gesture);
            final TextView multipoint_long_press = contentView.findViewById(R.id.multipoint_long_press);
            final TextView multipoint_click = contentView.findViewById(R.id.multipoint_click);
            final TextView gesture_num = contentView.findViewById(R.id.gesture_num);
            final TextView gesture_interval = contentView.findViewById(R.id.gesture_interval);
            final TextView gesture_time = contentView.findViewById(R.id.gesture_time);
            final TextView gesture_interval_text = contentView.findViewById(R.id.gesture_interval_text);
            final TextView gesture_num_tips = contentView.findViewById(R.id.gesture_num_tips);
            final ImageView pro_mg = contentView.findViewById(R.id.pro_mg);
            final RelativeLayout rlDoubleGestureTimeLayout = contentView.findViewById(R.id.rl_double_gesture_time);
            final RelativeLayout rlGestureTimeLayout = contentView.findViewById(R.id.rl_gesture_time);
            final TextView mDoubleFastSpeed = contentView.findViewById(R.id.double_fast_speed);
            final TextView mDoubleMediumSpeed = contentView.findViewById(R.id.double_medium_speed);
            final TextView mDoubleSlowSpeed = contentView.findViewById(R.id.double_slow_speed);
            // The double-click speed buttons write 10, 20 or 40 into point at once rather than on
            // confirm. Cancelling does not undo that change.
            mDoubleFastSpeed.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mDoubleFastSpeed.setSelected(true);
                    mDoubleMediumSpeed.setSelected(false);
                    mDoubleSlowSpeed.setSelected(false);
                    mDoubleFastSpeed.setTextColor(mContext.getResources().getColor(R.color.white));
                    mDoubleMediumSpeed.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
                    mDoubleSlowSpeed.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
                    point.setGestureTime(10);
                }
            });
            mDoubleMediumSpeed.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDoubleFastSpeed.setSelected(false);
                    mDoubleMediumSpeed.setSelected(true);
                    mDoubleSlowSpeed.setSelected(false);
                    mDoubleFastSpeed.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
                    mDoubleMediumSpeed.setTextColor(mContext.getResources().getColor(R.color.white));
                    mDoubleSlowSpeed.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
                    point.setGestureTime(20);
                }
            });
            mDoubleSlowSpeed.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDoubleFastSpeed.setSelected(false);
                    mDoubleMediumSpeed.setSelected(false);
                    mDoubleSlowSpeed.setSelected(true);
                    mDoubleFastSpeed.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
                    mDoubleMediumSpeed.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
                    mDoubleSlowSpeed.setTextColor(mContext.getResources().getColor(R.color.white));
                    point.setGestureTime(40);
                }
            });
            // Click wording is the default. The long-press, slide and multipoint branches
            // overwrite these labels. Double-click hides the time row instead.
            pro_mg.setVisibility(View.GONE);
            gesture_num.setText("点击次数");
            gesture_interval.setText("点击间隔");
            gesture_time.setText("点击时间");
            // Only a plain click hides this image.
            if (point.getGestureType() == 1) { //点击
                pro_mg.setVisibility(View.GONE);
            } else {
                pro_mg.setVisibility(View.VISIBLE);
            }
            // The multipoint mode toggle and its dividers appear only for type 4.
            if (point.getGestureType() == 4) { //多点
                div_one.setVisibility(View.VISIBLE);
                div_two.setVisibility(View.VISIBLE);
                rl_simulation_gesture.setVisibility(View.VISIBLE);
            } else {
                div_one.setVisibility(View.GONE);
                div_two.setVisibility(View.GONE);
                rl_simulation_gesture.setVisibility(View.GONE);
            }
            // Switching the multipoint mode swaps gestureTimeEdit's range and reloads
            // gestureTimeEdit from LongPressTime (1 to 60000) or GestureTime (1 to 500). Anything
            // already typed in gestureTimeEdit is discarded. The filter is replaced before the text
            // so the loaded value is checked against the new range.
            multipoint_long_press.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    multipoint_long_press.setSelected(true);
                    multipoint_click.setSelected(false);
                    multipoint_long_press.setTextColor(mContext.getResources().getColor(R.color.white));
                    multipoint_click.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
                    gesture_num.setText("多点长按次数");
                    gesture_interval.setText("多点长按间隔");
                    gesture_time.setText("多点长按时间");
                    gesture_num_tips.setText("当前触发点连续长按多少次，默认为1次");
                    gesture_interval_text.setText("即每x时间长按1次，决定了多次长按间隔时间，数值越小，多次长按间间隔越短");
                    gestureTimeTips.setText("即长按执行1次的持续时间「长按默认1000ms，最小时间为300ms，最大时间为60000ms」");
                    lvClickTimeSelect.setVisibility(View.GONE);
                    lvSlideTimeSelect.setVisibility(View.GONE);
                    // Long-press time range for multipoint: 1 to 60000.
                    gestureTimeEdit.setFilters(new InputFilter[]{new InputFilterMinMax(1, 60000)});
                    gestureTimeEdit.setText(String.valueOf(point.LongPressTime));
                }
            });
            multipoint_click.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    multipoint_long_press.setSelected(false);
                    multipoint_click.setSelected(true);
                    multipoint_click.setTextColor(mContext.getResources().getColor(R.color.white));
                    multipoint_long_press.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
                    gesture_num.setText("多点点击次数");
                    gesture_interval.setText("多点点击间隔");
                    gesture_time.setText("多点点击时间");
                    gesture_num_tips.setText("当前触发点连续点击多少次，默认为1次");
                    gesture_interval_text.setText("即每x时间点击1次，决定了多次点击间隔时间，数值越小，多次点击间间隔越短");
                    gestureTimeTips.setText("即点击执行1次的持续时间「点击默认1ms，上限为500ms」");
                    lvClickTimeSelect.setVisibility(View.VISIBLE);
                    lvSlideTimeSelect.setVisibility(View.GONE);
                    // Click time range for multipoint: 1 to 500.
                    gestureTimeEdit.setFilters(new InputFilter[]{new InputFilterMinMax(1, 500)});
                    gestureTimeEdit.setText(String.valueOf(point.GestureTime));
                }
            });
            // The slide presets only set the text. The highlight follows from gestureTimeEdit's
            // watcher, which matches 25, 300 and 2000 exactly. Typing 300 by hand selects the
            // medium button the same way.
            slideFastSpeed.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    gestureTimeEdit.setText("25");
                    gestureTimeEdit.setSelection(gestureTimeEdit.getText().length());
                }
            });
            slideMediumSpeed.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    gestureTimeEdit.setText("300");
                    gestureTimeEdit.setSelection(gestureTimeEdit.getText().length());
                }
            });
            slideSlowSpeed.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    gestureTimeEdit.setText("2000");
                    gestureTimeEdit.setSelection(gestureTimeEdit.getText().length());
                }
            });
            // Only moves the highlight to custom. The values stay as they are, and the next edit
            // in gestureTimeEdit re-evaluates the highlight.
            customSpeed.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    slideFastSpeed.setSelected(false);
                    slideMediumSpeed.setSelected(false);
                    slideSlowSpeed.setSelected(false);
                    customSpeed.setSelected(true);
                    customSpeed.setTextColor(mContext.getResources().getColor(R.color.white));
                    slideFastSpeed.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
                    slideMediumSpeed.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
                    slideSlowSpeed.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
                }
            });
            // Presets 20 + 80 and 2 + 8 are told apart only by their sum, 100 or 10, in the
            // clickIntervalEdit and gestureTimeEdit watchers and at open. Any pair with the same
            // sum, such as 30 and 70, highlights this button too.
            clickFirst.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickIntervalEdit.setText("20");
                    gestureTimeEdit.setText("80");
                    clickIntervalEdit.setSelection(clickIntervalEdit.getText().length());
                    gestureTimeEdit.setSelection(gestureTimeEdit.getText().length());
                }
            });
            clickSecond.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickIntervalEdit.setText("2");
                    gestureTimeEdit.setText("8");
                    clickIntervalEdit.setSelection(clickIntervalEdit.getText().length());
                    gestureTimeEdit.setSelection(gestureTimeEdit.getText().length());
                }
            });
            // Only moves the highlight to custom. The next change in clickIntervalEdit or
            // gestureTimeEdit recomputes it from the sum.
            clickCustom.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickFirst.setSelected(false);
                    clickSecond.setSelected(false);
                    clickFirst.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
                    clickSecond.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
                    clickCustom.setSelected(true);
                    clickCustom.setTextColor(mContext.getResources().getColor(R.color.white));
                }
            });

            // Double-click uses its own speed row, so the normal time row with gestureTimeEdit is
            // hidden for type 5.
            if (point.getGestureType() == 5) { //双击
                rlGestureTimeLayout.setVisibility(View.GONE);
                rlDoubleGestureTimeLayout.setVisibility(View.VISIBLE);
            } else {
                rlGestureTimeLayout.setVisibility(View.VISIBLE);
                rlDoubleGestureTimeLayout.setVisibility(View.GONE);
            }

            if (point.getGestureType() == 1) { //点击
                gest_type.setText("点击");
                // A click time is limited to 1 to 500.
                gestureTimeEdit.setFilters(new InputFilter[]{new InputFilterMinMax(1, 500)});
                gestureTimeEdit.setText(String.valueOf(point.GestureTime));
                gestureTimeTips.setText("即点击执行1次的持续时间「点击默认1ms，上限为500ms」");
                gesture_num_tips.setText("当前触发点连续点击多少次，默认为1次");
                lvClickTimeSelect.setVisibility(View.VISIBLE);
                lvSlideTimeSelect.setVisibility(View.GONE);
                gesture_interval_text.setText("即每x时间点击1次，决定了多次点击的间隔时间，数值越小，多次点击间隔越短");
                // The initial highlight comes from ClickInterval + GestureTime. A sum other than
                // 100 or 10 leaves the three buttons as the layout declares them.
                if (point.ClickInterval + point.GestureTime == 100) {
                    clickFirst.setSelected(true);
                    clickFirst.setTextColor(mContext.getResources().getColor(R.color.white));
                    clickSecond.setSelected(false);
                    clickSecond.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
                    clickCustom.setSelected(false);
                    clickCustom.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
                } else if (point.ClickInterval + point.GestureTime == 10) {
                    clickFirst.setSelected(false);
                    clickFirst.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
                    clickSecond.setSelected(true);
                    clickSecond.setTextColor(mContext.getResources().getColor(R.color.white));
                    clickCustom.setSelected(false);
                    clickCustom.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
                }
            } else if (point.getGestureType() == 2) { //长按
                gest_type.setText("长按");
                // A long-press time is limited to 1 to 60000. Values under 300 pass the filter but
                // are rejected on confirm.
                gestureTimeEdit.setFilters(new InputFilter[]{new InputFilterMinMax(1, 60000)});
                gestureTimeEdit.setText(String.valueOf(point.getLongPressTime()));
                gestureTimeTips.setText("即「长按」执行1次的持续时间，「长按」默认「1000」ms，最小时间为300ms，最大时间为60000ms");
                gesture_num_tips.setText("当前触发点连续长按多少次，默认为1次");
                lvClickTimeSelect.setVisibility(View.GONE);
                lvSlideTimeSelect.setVisibility(View.GONE);
                gesture_interval_text.setText("即每x时间长按1次，决定了多次长按的间隔时间，数值越小，多次长按间隔越短");
                gesture_num.setText("长按次数");
                gesture_interval.setText("长按间隔");
                gesture_time.setText("长按时间");
            } else if (point.getGestureType() == 3) { //滑动
                String text = "滑动";
                // The label becomes "自由滑动" only when the JSON parses to a non-empty list. An empty
                // string or an empty list keeps "滑动". A parse exception ends in the outer catch
                // after the dialog is already showing.
                if (!TextUtils.isEmpty(point.getPointXYList())) {
                    PointData pointList = new Gson().fromJson(point.getPointXYList(), PointData.class);
                    if (pointList.getList() != null && pointList.getList().size() > 0) {
                        text = "自由滑动";
                    }
                }
                gest_type.setText(text);
                // A slide time is limited to 1 to 60000.
                gestureTimeEdit.setFilters(new InputFilter[]{new InputFilterMinMax(1, 60000)});
                gestureTimeEdit.setText(String.valueOf(point.SlideTime));
                gestureTimeTips.setText("即「" + text + "」执行1次的持续时间，" + text + "默认300ms");
                gesture_num_tips.setText("当前触发点连续" + text + "多少次，默认为1次");
                gesture_num.setText(text + "次数");
                gesture_interval.setText(text + "间隔");
                gesture_time.setText(text +"时间");
                gesture_interval_text.setText("即每x时间" + text + "1次，决定了多次" + text + "的间隔时间，数值越小，多次" + text + "间隔越短");
                lvClickTimeSelect.setVisibility(View.GONE);
                lvSlideTimeSelect.setVisibility(View.VISIBLE);
                // The initial slide highlight matches the presets 25, 300 and 2000. Other values
                // leave the buttons as the layout declares them.
                if (point.SlideTime == 25) {
                    slideFastSpeed.setSelected(true);
                    slideMediumSpeed.setSelected(false);
                    slideSlowSpeed.setSelected(false);
                    customSpeed.setSelected(false);
                    slideMediumSpeed.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
                    slideFastSpeed.setTextColor(mContext.getResources().getColor(R.color.white));
                    customSpeed.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
                    slideSlowSpeed.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
                } else if (point.SlideTime == 300) {
                    slideFastSpeed.setSelected(false);
                    slideMediumSpeed.setSelected(true);
                    slideSlowSpeed.setSelected(false);
                    customSpeed.setSelected(false);
                    slideMediumSpeed.setTextColor(mContext.getResources().getColor(R.color.white));
                    slideFastSpeed.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
                    customSpeed.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
                    slideSlowSpeed.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
                } else if (point.SlideTime == 2000) {
                    slideFastSpeed.setSelected(false);
                    slideMediumSpeed.setSelected(false);
                    slideSlowSpeed.setSelected(true);
                    customSpeed.setSelected(false);
                    customSpeed.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
                    slideFastSpeed.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
                    slideMediumSpeed.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
                    slideSlowSpeed.setTextColor(mContext.getResources().getColor(R.color.white));
                }
            } else if (point.getGestureType() == 4) { //多点
                gest_type.setText("多点");
                // A multipoint mode of 1 means click. Any other value is treated as long press.
                if (point.getMultipointGestureType() == 1) {
                    gestureTimeEdit.setFilters(new InputFilter[]{new InputFilterMinMax(1, 500)});
                    gestureTimeEdit.setText(String.valueOf(point.GestureTime));
                    multipoint_click.setSelected(true);
                    multipoint_long_press.setSelected(false);
                    multipoint_click.setTextColor(mContext.getResources().getColor(R.color.white));
                    multipoint_long_press.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
                    gesture_num.setText("多点点击次数");
                    gesture_interval.setText("多点点击间隔");
                    gesture_time.setText("多点点击时间");
                    gesture_num_tips.setText("当前触发点连续点击多少次，默认为1次");
                    gesture_interval_text.setText("即每x时间点击1次，决定了多次点击间隔时间，数值越小，多次点击间间隔越短");
                    gestureTimeTips.setText("即点击执行1次的持续时间「点击默认1ms，上限为500ms」");
                    lvClickTimeSelect.setVisibility(View.VISIBLE);
                    lvSlideTimeSelect.setVisibility(View.GONE);
                    if (point.ClickInterval + point.GestureTime == 100) {
                        clickFirst.setSelected(true);
                        clickFirst.setTextColor(mContext.getResources().getColor(R.color.white));
                        clickSecond.setSelected(false);
                        clickSecond.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
                        clickCustom.setSelected(false);
                        clickCustom.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
                    } else if (point.ClickInterval + point.GestureTime == 10) {
                        clickFirst.setSelected(false);
                        clickFirst.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
                        clickSecond.setSelected(true);
                        clickSecond.setTextColor(mContext.getResources().getColor(R.color.white));
                        clickCustom.setSelected(false);
                        clickCustom.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
                    }
                } else {
                    multipoint_long_press.setSelected(true);
                    multipoint_click.setSelected(false);
                    multipoint_long_press.setTextColor(mContext.getResources().getColor(R.color.white));
                    multipoint_click.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
                    gesture_num.setText("多点长按次数");
                    gesture_interval.setText("多点长按间隔");
                    gesture_time.setText("多点长按时间");
                    gesture_num_tips.setText("当前触发点连续长按多少次，默认为1次");
                    gesture_interval_text.setText("即每x时间长按1次，决定了多次长按间隔时间，数值越小，多次长按间间隔越短");
                    gestureTimeTips.setText("即长按执行1次的持续时间「长按默认1000ms，最小时间为300ms，最大时间为60000ms」");
                    lvClickTimeSelect.setVisibility(View.GONE);
                    lvSlideTimeSelect.setVisibility(View.GONE);
                    gestureTimeEdit.setFilters(new InputFilter[]{new InputFilterMinMax(1, 60000)});
                    gestureTimeEdit.setText(String.valueOf(point.LongPressTime));
                }
            } else if (point.getGestureType() == 5) { //双击
                gest_type.setText("双击");
                lvClickTimeSelect.setVisibility(View.GONE);
                lvSlideTimeSelect.setVisibility(View.GONE);
                gesture_num.setText("双击次数");
                gesture_interval.setText("双击间隔");
                gesture_num_tips.setText("当前触发点连续双击多少次，默认为1次");
                gesture_interval_text.setText("即每x时间双击1次，决定了多次双击间隔时间，数值越小，多次双击间间隔越短");
                if (point.getGestureTime() == 10) {
                    mDoubleFastSpeed.setSelected(true);
                    mDoubleMediumSpeed.setSelected(false);
                    mDoubleSlowSpeed.setSelected(false);
                    mDoubleFastSpeed.setTextColor(mContext.getResources().getColor(R.color.white));
                    mDoubleMediumSpeed.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
                    mDoubleSlowSpeed.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
                } else if (point.getGestureTime() == 20) {
                    mDoubleFastSpeed.setSelected(false);
                    mDoubleMediumSpeed.setSelected(true);
                    mDoubleSlowSpeed.setSelected(false);
                    mDoubleFastSpeed.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
                    mDoubleMediumSpeed.setTextColor(mContext.getResources().getColor(R.color.white));
                    mDoubleSlowSpeed.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
                } else if (point.getGestureTime() == 40) {
                    mDoubleFastSpeed.setSelected(false);
                    mDoubleMediumSpeed.setSelected(false);
                    mDoubleSlowSpeed.setSelected(true);
                    mDoubleFastSpeed.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
                    mDoubleMediumSpeed.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
                    mDoubleSlowSpeed.setTextColor(mContext.getResources().getColor(R.color.white));
                } else {
                    // A double-click time other than 10, 20 or 40 is rewritten to 20 in point
                    // itself. Confirming then stores 20 even if no speed button was pressed.
                    point.setGestureTime(20);
                    mDoubleFastSpeed.setSelected(false);
                    mDoubleMediumSpeed.setSelected(true);
                    mDoubleSlowSpeed.setSelected(false);
                    mDoubleFastSpeed.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
                    mDoubleMediumSpeed.setTextColor(mContext.getResources().getColor(R.color.white));
                    mDoubleSlowSpeed.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
                }
            }

            // Current values are loaded before the filters and watchers below are attached.
            clickTimesEdit.setText(String.valueOf(point.ClickTimes));
            clickIntervalEdit.setText(String.valueOf(point.ClickInterval));
            triggerInterval.setText(String.valueOf(point.TriggerInterval));
            // Only the digits 0 to 9 are accepted, so no sign or decimal point can reach
            // Integer.valueOf.
            clickTimesEdit.setKeyListener(DigitsKeyListener.getInstance("0123456789"));
            clickIntervalEdit.setKeyListener(DigitsKeyListener.getInstance("0123456789"));
            gestureTimeEdit.setKeyListener(DigitsKeyListener.getInstance("0123456789"));
            triggerInterval.setKeyListener(DigitsKeyListener.getInstance("0123456789"));
            // Counts and intervals are capped at 99999999, below the int maximum of 2147483647.
            // Parsing them on confirm cannot overflow. gestureTimeEdit is absent here because its
            // range depends on the gesture type and is set in the branches above.
            clickTimesEdit.setFilters(new InputFilter[]{new InputFilterMinMax(1, 99999999)});
            clickIntervalEdit.setFilters(new InputFilter[]{new InputFilterMinMax(1, 99999999)});
            triggerInterval.setFilters(new InputFilter[]{new InputFilterMinMax(1, 99999999)});
            clickTimesEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence c, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // Typing "0" is replaced by "1". An empty field is allowed while editing and
                    // is refilled on focus loss.
                    if (!TextUtils.isEmpty(editable.toString()) && editable.toString().equals("0"))
                        clickTimesEdit.setText("1");
                }
            });
            clickTimesEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (!hasFocus) {
                        // On focus loss an empty count falls back to the stored ClickTimes, so
                        // confirming with the field left empty keeps the old value.
                        if (TextUtils.isEmpty(clickTimesEdit.getText().toString()))
                            clickTimesEdit.setText(String.valueOf(point.ClickTimes));
                    }
                }
            });
            clickIntervalEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence c, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // A lone "0" becomes "1", so the field can be emptied while typing but never
                    // holds zero. Empty text is skipped before parsing.
                    if (editable.toString().equals("0"))
                        clickIntervalEdit.setText("1");
                    // The preset highlight is recomputed only for a click, or for a multipoint
                    // gesture in click mode. An empty gestureTimeEdit leaves it unchanged.
                    if (!TextUtils.isEmpty(editable.toString()) && Integer.valueOf(editable.toString()) > 0 && (point.getGestureType() == 1 || (point.getGestureType() == 4 && multipoint_click.isSelected()))) {
                        String timeText = gestureTimeEdit.getText().toString();
                        if (!TextUtils.isEmpty(timeText)) {
                            if (Integer.valueOf(timeText) + Integer.valueOf(editable.toString()) == 100) {
                                clickFirst.setSelected(true);
                                clickFirst.setTextColor(mContext.getResources().getColor(R.color.white));
                                clickSecond.setSelected(false);
                                clickSecond.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
                                clickCustom.setSelected(false);
                                clickCustom.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
                            } else if (Integer.valueOf(timeText) + Integer.valueOf(editable.toString()) == 10) {
                                clickFirst.setSelected(false);
                                clickFirst.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
                                clickSecond.setSelected(true);
                                clickSecond.setTextColor(mContext.getResources().getColor(R.color.white));
                                clickCustom.setSelected(false);
                                clickCustom.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
                            } else {
                                clickFirst.setSelected(false);
                                clickSecond.setSelected(false);
                                clickFirst.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
                                clickSecond.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
                                clickCustom.setSelected(true);
                                clickCustom.setTextColor(mContext.getResources().getColor(R.color.white));
                            }
                        }
                    }
                }
            });
            gestureTimeEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    if (editable.toString().equals("0"))
                        gestureTimeEdit.setText("1");
                    // This is the same sum check seen from gestureTimeEdit's side. For a slide, the
                    // single value is matched against the presets instead. Long press, double-click
                    // and multipoint long press get no highlighting.
                    if (!TextUtils.isEmpty(editable.toString()) && Integer.valueOf(editable.toString()) > 0 && (point.getGestureType() == 1 || (point.getGestureType() == 4 && multipoint_click.isSelected()))) {
                        String intervalText = clickIntervalEdit.getText().toString();
                        if (!TextUtils.isEmpty(intervalText)) {
                            if (Integer.valueOf(intervalText) + Integer.valueOf(editable.toString()) == 100) {
                                clickFirst.setSelected(true);
                                clickFirst.setTextColor(mContext.getResources().getColor(R.color.white));
                                clickSecond.setSelected(false);
                                clickSecond.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
                                clickCustom.setSelected(false);
                                clickCustom.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
                            } else if (Integer.valueOf(intervalText) + Integer.valueOf(editable.toString()) == 10) {
                                clickFirst.setSelected(false);
                                clickFirst.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
                                clickSecond.setSelected(true);
                                clickSecond.setTextColor(mContext.getResources().getColor(R.color.white));
                                clickCustom.setSelected(false);
                                clickCustom.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
                            } else {
                                clickFirst.setSelected(false);
                                clickSecond.setSelected(false);
                                clickFirst.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
                                clickSecond.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
                                clickCustom.setSelected(true);
                                clickCustom.setTextColor(mContext.getResources().getColor(R.color.white));
                            }
                        }
                    } else if (!TextUtils.isEmpty(editable.toString()) && Integer.valueOf(editable.toString()) > 0 && point.getGestureType() == 3) {
                        if (Integer.valueOf(editable.toString()) == 25) {
                            slideFastSpeed.setSelected(true);
                            slideMediumSpeed.setSelected(false);
                            slideSlowSpeed.setSelected(false);
                            customSpeed.setSelected(false);
                            slideMediumSpeed.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
                            slideFastSpeed.setTextColor(mContext.getResources().getColor(R.color.white));
                            customSpeed.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
                            slideSlowSpeed.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
                        } else if (Integer.valueOf(editable.toString()) == 300) {
                            slideFastSpeed.setSelected(false);
                            slideMediumSpeed.setSelected(true);
                            slideSlowSpeed.setSelected(false);
                            customSpeed.setSelected(false);
                            slideMediumSpeed.setTextColor(mContext.getResources().getColor(R.color.white));
                            slideFastSpeed.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
                            customSpeed.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
                            slideSlowSpeed.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
                        } else if (Integer.valueOf(editable.toString()) == 2000) {
                            slideFastSpeed.setSelected(false);
                            slideMediumSpeed.setSelected(false);
                            slideSlowSpeed.setSelected(true);
                            customSpeed.setSelected(false);
                            customSpeed.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
                            slideFastSpeed.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
                            slideMediumSpeed.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
                            slideSlowSpeed.setTextColor(mContext.getResources().getColor(R.color.white));
                        } else {
                            slideFastSpeed.setSelected(false);
                            slideMediumSpeed.setSelected(false);
                            slideSlowSpeed.setSelected(false);
                            customSpeed.setSelected(true);
                            customSpeed.setTextColor(mContext.getResources().getColor(R.color.white));
                            slideFastSpeed.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
                            slideMediumSpeed.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
                            slideSlowSpeed.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
                        }
                    }
                }
            });
            triggerInterval.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // Keeps the trigger interval at 1 or more when a bare "0" is typed.
                    if (editable.toString().equals("0"))
                        triggerInterval.setText("1");
                }
            });
            TextView tvPointName = contentView.findViewById(R.id.p_point_name_tv);
            // The gesture number is padded to two digits. Index 0 shows "手势_01" and Index 9 shows
            // "手势_10".
            if (point.Index + 1 < 10)
                tvPointName.setText("手势_0" + (point.Index + 1));
            else
                tvPointName.setText("手势_" + (point.Index + 1));
            contentView.findViewById(R.id.doubt).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closes without saving any field, after calling hideAndShowWindow like the
                    // other close paths.
                    getList("6");
                    hideAndShowWindow();
                    mPointEditDialog.dismiss();
                }
            });
            contentView.findViewById(R.id.normal_dialog_sure).setTag(point.Index);
            contentView.findViewById(R.id.normal_dialog_sure).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        EditText clickTimesEdit = mPointEditDialog.findViewById(R.id.p_point_et1);
                        EditText clickIntervalEdit = mPointEditDialog.findViewById(R.id.p_point_et2);
                        EditText gestureTimeEdit = mPointEditDialog.findViewById(R.id.p_point_et3);
                        EditText triggerInterval = mPointEditDialog.findViewById(R.id.p_point_et4);
                        final TextView gestureTimeTips = mPointEditDialog.findViewById(R.id.gesture_time_tips);
                        String clickTimesStr = clickTimesEdit.getText().toString();
                        String clickIntervalStr = clickIntervalEdit.getText().toString();
                        String gestureTimeStr = gestureTimeEdit.getText().toString();
                        String triggerIntervalStr = triggerInterval.getText().toString();
                        // The target is looked up by the tag set from point.Index, in
                        // mCurProject.Points, not taken from the point passed in. An index at or
                        // past the list size only logs, and the dialog still closes below.
                        final int index = (int) view.getTag();
                        if (mCurProject.Points.size() > index) {
                            PointBean pb = mCurProject.Points.get(index);
                            // With gestureTimeEdit empty, no time is written and the float views
                            // are left alone. Counts and intervals below are still saved.
                            if (!TextUtils.isEmpty(gestureTimeStr)) {
                                int gestureTimeValue = Integer.valueOf(gestureTimeStr);
                                // For click, long press and double-click, the second float view is
                                // removed and the first one's label is renumbered to Index + 1.
                                if ((pb.getGestureType() == 1 || pb.getGestureType() == 2 || pb.getGestureType() == 5)) {
                                    if (pb.FloatView1 != null) {
                                        mWindowManager.removeView(pb.FloatView1);
                                        pb.FloatView1 = null;
                                    }
                                    if (pb.CustomBgView != null) {
                                        mWindowManager.removeView(pb.CustomBgView);
                                        pb.CustomBgView = null;
                                    }
                                    if (pb.FloatView != null) {
                                        TextView textView = pb.FloatView.findViewById(R.id.text);
                                        textView.setText(pb.getIndex() + 1 + "");
                                    }
                                    pb.CustomBgView = null;
                                } else if (pb.getGestureType() == 3) {
                                    Log.i("vvvv", "pt.GestureType--=>>" + pb.GestureType);
                                    if (pb.CustomBgView == null && pb.FloatView != null) {
                                        mWindowManager.removeView(pb.FloatView);
                                        if (pb.FloatView1 != null) {
                                            mWindowManager.removeView(pb.FloatView1);
                                        }
                                        // The slide views are rebuilt through showSlidePoint, and
                                        // the returned views replace the ones on pb.
                                        PointBean tempPB = showSlidePoint(mWindowManager, mLayoutInflater, pb, true);
                                        pb.FloatView = tempPB.FloatView;
                                        pb.FloatView1 = tempPB.FloatView1;
                                        pb.CustomBgView = tempPB.CustomBgView;
                                    }
                                } else if (pb.getGestureType() == 4) {
                                    // The multipoint views are removed and rebuilt from the edited
                                    // bean. The new views are copied back into pb.
                                    if (pb.FloatView != null) {
                                        mWindowManager.removeView(pb.FloatView);
                                    }
                                    if (pb.FloatView1 != null) {
                                        mWindowManager.removeView(pb.FloatView1);
                                    }
                                    if (pb.CustomBgView != null) {
                                        mWindowManager.removeView(pb.CustomBgView);
                                    }
                                    PointBean pointBean = showMultiPoint(mWindowManager, mLayoutInflater, pb, true);
                                    pb.FloatView = pointBean.FloatView;
                                    pb.FloatView1 = pointBean.FloatView1;
                                    pb.CustomBgView = null;
                                }
                                if (pb.getGestureType() == 3) {
                                    // The slide time comes from gestureTimeEdit.
                                    pb.SlideTime = gestureTimeValue;
                                } else if (pb.getGestureType() == 1) {
                                    // The click time comes from gestureTimeEdit.
                                    pb.GestureTime = gestureTimeValue;
                                } else if (pb.getGestureType() == 2) {
                                    // A long press under 300 ms is rejected here: the tip turns
                                    // red and shakes, and the method returns before saving. The
                                    // dialog stays open, ClickTimes, ClickInterval and
                                    // TriggerInterval are not written, and mScriptModifyTime is
                                    // not bumped. The float-view changes made above for this type
                                    // have already run by then.
                                    if (gestureTimeValue < 300) {
                                        // long press shorter than 300ms: highlight the tip and shake it
                                        gestureTimeTips.setTextColor(mContext.getResources().getColor(R.color.red));
                                        float offset = 0;
                                        // mCount only grows, so the shake angle cycles through
                                        // 1.8, -2, 2, -1.5 and 1.5 degrees. Repeated rejections
                                        // therefore swing a little differently each time.
                                        int step = mCount++ % 5;
                                        if (step == 0) offset = DEGREE_0;
                                        else if (step == 1) offset = DEGREE_1;
                                        else if (step == 2) offset = DEGREE_2;
                                        else if (step == 3) offset = DEGREE_3;
                                        else offset = DEGREE_4;
                                        DisplayMetrics dm = new DisplayMetrics();
                                        mWindowManager.getDefaultDisplay().getMetrics(dm);
                                        float density = dm.density;
                                        // The pivot is given in pixels, scaled from dp by the
                                        // display density. At density 3 it sits at (120, 141) px.
                                        // The rotation runs from +offset to -offset over 160 ms.
                                        RotateAnimation rotateAnimation = new RotateAnimation(offset, -offset, ICON_WIDTH * density / 2, ICON_HEIGHT * density / 2);
                                        rotateAnimation.setDuration(ANIMATION_DURATION);
                                        rotateAnimation.setAnimationListener(new Animation.AnimationListener() {
                                            @Override
                                            public void onAnimationStart(Animation animation) {

                                            }

                                            @Override
                                            public void onAnimationEnd(Animation animation) {
                                                // Restores the tip colour once the shake ends, so
                                                // the red only lasts as long as the animation.
                                                gestureTimeTips.setTextColor(mContext.getResources().getColor(R.color.primary_black));
                                            }

                                            @Override
                                            public void onAnimationRepeat(Animation animation) {

                                            }
                                        });
                                        gestureTimeTips.startAnimation(rotateAnimation);
                                        return;
                                    } else {
                                        pb.setLongPressTime(gestureTimeValue);
                                    }
                                } else if (pb.getGestureType() == 4) {
                                    // The multipoint mode saved is whichever toggle is selected.
                                    // If neither is, only counts and intervals are stored.
                                    if (multipoint_click.isSelected()) {
                                        pb.setMultipointGestureType(1);
                                        pb.GestureTime = gestureTimeValue;
                                    } else if (multipoint_long_press.isSelected()) {
                                        pb.setMultipointGestureType(2);
                                        pb.LongPressTime = gestureTimeValue;
                                    }
                                } else if (pb.getGestureType() == 5) {
                                    // The double-click time is not read from gestureTimeEdit, whose
                                    // row is hidden for type 5. It comes from point, which the
                                    // three speed buttons or the normalisation on open set to 10,
                                    // 20 or 40.
                                    pb.GestureTime = point.GestureTime;
                                }
                            }
                            if (!TextUtils.isEmpty(clickTimesStr))
                                pb.ClickTimes = Integer.parseInt(clickTimesStr);
                            if (!TextUtils.isEmpty(clickIntervalStr))
                                pb.ClickInterval = Integer.valueOf(clickIntervalStr);
                            if (!TextUtils.isEmpty(triggerIntervalStr))
                                pb.TriggerInterval = Integer.valueOf(triggerIntervalStr);
                            // Counts only edits that reached this point. Rejected long presses and
                            // out-of-range indexes leave it unchanged.
                            mScriptModifyTime++;
                        } else {
                            Log.i(TAG, "修改点" + (index + 1) + " 失败: 点超出范围");
                        }

                        // The points are refreshed before the dialog is dismissed, just as in the
                        // cancel path.
                        if (mPointEditDialog != null) {
                            refreshPoint(isCanUse);
                            hideAndShowWindow();
                            mPointEditDialog.dismiss();
                        }
                    } catch (Exception e) {
                        HashMap<String, Object> m = new HashMap<String, Object>();
                        m.put("modify_exption", 1);
                    }
                }
            });
            contentView.findViewById(R.id.normal_dialog_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        if (mPointEditDialog != null) {
                            // Cancel still refreshes the points, since the double-click speed
                            // buttons may already have changed point.
                            refreshPoint(isCanUse);
                            hideAndShowWindow();
                            mPointEditDialog.dismiss();
                        } else {
                            HashMap<String, Object> m = new HashMap<String, Object>();
                            m.put("cancel_edit_null", 1);
                        }
                    } catch (Exception e) {
                        HashMap<String, Object> m = new HashMap<String, Object>();
                        m.put("cancel_exception", 1);
                    }
                }
            });
        } catch (Exception e) {
            HashMap<String, Object> m = new HashMap<String, Object>();
            m.put("showedit_exception", 1);
        }
    }

    /**
     * Builds the overlay dialogs used while recording. showGestureTypeSelect lets the user switch a
     * point's gesture type and rewrites the point edit dialog to match it.
     */
    //点对话框，选择手势
    private void showGestureTypeSelect(final PointBean SPoint) {
        // Shows the gesture type picker for one point. Each choice sets the point's gesture type,
        // relabels and shows or hides the rows of the open edit dialog, and loads the matching
        // time value and input range.
        View view = null;
        // An orientation of 2 picks the landscape layout; the default of 1 and any other value use
        // the portrait one. Both layouts must define the same view ids used below.
        if (mOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            view = LayoutInflater.from(mContext).inflate(R.layout.gesture_type_landscap_layout, null);
        } else {
            view = LayoutInflater.from(mContext).inflate(R.layout.gesture_type_layout, null);
        }
        // The window manager is fetched once from the service and then reused on later calls.
        if (mWindowManager == null) {
            mWindowManager = (WindowManager) getService().getSystemService(Context.WINDOW_SERVICE);
        }
        final Dialog dialog = new Dialog(mContext, R.style.dialog);
        // MATCH_PARENT in both directions makes the picker cover the whole screen.
        dialog.setContentView(view, new WindowManager.LayoutParams(
                //显示全屏参数
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT));
        // From Android O, overlay windows must use TYPE_APPLICATION_OVERLAY, since
        // TYPE_SYSTEM_ALERT is no longer accepted for that purpose. Either type lets the dialog
        // appear above other apps and needs the overlay permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
        } else {
            dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        }
        // With cancel and outside touch disabled, the picker can only close through the gesture
        // buttons or the close icon. Each of those also calls hideAndShowWindow, which keeps the
        // calls paired.
        dialog.setCancelable(false);                 //参数设置

        dialog.setCanceledOnTouchOutside(false);

        hideAndShowWindow();
        dialog.show();

        RelativeLayout longPress = view.findViewById(R.id.long_press);
        LinearLayout gestureClick = view.findViewById(R.id.gesture_click);
        RelativeLayout slide = view.findViewById(R.id.slide);
        RelativeLayout multipoint = view.findViewById(R.id.multipoint);
        RelativeLayout double_click = view.findViewById(R.id.double_click);
        //长按
        longPress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The edit dialog is reused across selections. Every view that another gesture
                // type toggles is reset here; a view left out would keep the previous type's
                // state. Every id looked up must exist in that dialog's layout, since the result
                // is used without a null check.
                if (mPointEditDialog != null && mPointEditDialog.isShowing()) {

                    TextView textView = mPointEditDialog.findViewById(R.id.gesture_type_select);
                    textView.setText("长按");
                    ImageView pro_mg = mPointEditDialog.findViewById(R.id.pro_mg);
                    pro_mg.setVisibility(View.VISIBLE);
                    EditText time = mPointEditDialog.findViewById(R.id.p_point_et3);
                    TextView gesture_time_tips = mPointEditDialog.findViewById(R.id.gesture_time_tips);
                    LinearLayout lv_click_time_select = mPointEditDialog.findViewById(R.id.lv_click_time_select);
                    LinearLayout lv_slide_time_select = mPointEditDialog.findViewById(R.id.lv_slide_time_select);
                    TextView gesture_interval_text = mPointEditDialog.findViewById(R.id.gesture_interval_text);
                    TextView gesture_num_tips = mPointEditDialog.findViewById(R.id.gesture_num_tips);
                    lv_click_time_select.setVisibility(View.GONE);
                    lv_slide_time_select.setVisibility(View.GONE);
                    gesture_time_tips.setText("即「长按」执行1次的持续时间，「长按」默认「1000」ms，最小时间为300ms,最大时间为60000ms");
                    gesture_interval_text.setText("即每x时间长按1次，决定了多次长按的间隔时间，数值越小，多次长按间隔越短");
                    gesture_num_tips.setText("当前触发点连续长按多少次，默认为1次");
                    // setFilters replaces the whole filter array, so the 1–500 range left by click
                    // mode does not carry over. The filter goes in before the stored value is
                    // written, so that value passes through the new range.
                    time.setFilters(new InputFilter[]{new InputFilterMinMax(1, 60000)});
                    time.setText(SPoint.getLongPressTime() + "");
                    SPoint.setGestureType(2);
                    TextView num = mPointEditDialog.findViewById(R.id.gesture_num);
                    TextView interval = mPointEditDialog.findViewById(R.id.gesture_interval);
                    TextView sGestureTime = mPointEditDialog.findViewById(R.id.gesture_time);
                    num.setText("长按次数");
                    interval.setText("长按间隔");
                    sGestureTime.setText("长按时间");
                    TextView div_one = mPointEditDialog.findViewById(R.id.div_one);
                    TextView div_two = mPointEditDialog.findViewById(R.id.div_two);
                    RelativeLayout rl_simulation_gesture = mPointEditDialog.findViewById(R.id.rl_simulation_gesture);
                    div_one.setVisibility(View.GONE);
                    div_two.setVisibility(View.GONE);
                    rl_simulation_gesture.setVisibility(View.GONE);
                    RelativeLayout rl_double_gesture_time = mPointEditDialog.findViewById(R.id.rl_double_gesture_time);
                    rl_double_gesture_time.setVisibility(View.GONE);
                    RelativeLayout rl_gesture_time = mPointEditDialog.findViewById(R.id.rl_gesture_time);
                    rl_gesture_time.setVisibility(View.VISIBLE);//长按时间
                    // The counter rises only when a choice is applied to an open edit dialog. The
                    // picker closes either way, but a choice made with no edit dialog open changes
                    // nothing.
                    mScriptModifyTime++;
                }
                // Dismiss is followed by hideAndShowWindow, matching the call made before show, so
                // each open and close of the picker produces one call on each side.
                dialog.dismiss();
                hideAndShowWindow();
            }
        });
        //点击
        gestureClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPointEditDialog != null && mPointEditDialog.isShowing()) {
                    TextView textView = mPointEditDialog.findViewById(R.id.gesture_type_select);
                    textView.setText("点击");
                    ImageView pro_mg = mPointEditDialog.findViewById(R.id.pro_mg);
                    pro_mg.setVisibility(View.GONE);
                    EditText time = mPointEditDialog.findViewById(R.id.p_point_et3);
                    time.setText(SPoint.getGestureTime() + "");
                    // Here the stored value is written before the range is replaced, so it passes
                    // through the filters of the previously chosen gesture type.
                    time.setFilters(new InputFilter[]{new InputFilterMinMax(1, 500)});//过滤掉用户输入范围之外的数值
                    SPoint.setGestureType(1);

                    TextView gesture_time_tips = mPointEditDialog.findViewById(R.id.gesture_time_tips);
                    TextView gesture_num_tips = mPointEditDialog.findViewById(R.id.gesture_num_tips);
                    gesture_time_tips.setText("即点击执行1次的持续时间「点击默认1ms，上限为500ms」");
                    gesture_num_tips.setText("当前触发点连续点击多少次，默认为1次");
                    TextView gesture_interval_text = mPointEditDialog.findViewById(R.id.gesture_interval_text);
                    gesture_interval_text.setText("即每x时间点击1次，决定了多次点击的间隔时间，数值越小，多次点击间隔越短");

                    LinearLayout lv_click_time_select = mPointEditDialog.findViewById(R.id.lv_click_time_select);
                    LinearLayout lv_slide_time_select = mPointEditDialog.findViewById(R.id.lv_slide_time_select);
                    lv_click_time_select.setVisibility(View.VISIBLE);
                    lv_slide_time_select.setVisibility(View.GONE);

                    TextView num = mPointEditDialog.findViewById(R.id.gesture_num);
                    TextView interval = mPointEditDialog.findViewById(R.id.gesture_interval);
                    TextView sGestureTime = mPointEditDialog.findViewById(R.id.gesture_time);
                    num.setText("点击次数");
                    interval.setText("点击间隔");
                    sGestureTime.setText("点击时间");
                    TextView div_one = mPointEditDialog.findViewById(R.id.div_one);
                    TextView div_two = mPointEditDialog.findViewById(R.id.div_two);
                    RelativeLayout ll_simulation_gesture = mPointEditDialog.findViewById(R.id.rl_simulation_gesture);
                    div_one.setVisibility(View.GONE);
                    div_two.setVisibility(View.GONE);
                    ll_simulation_gesture.setVisibility(View.GONE);
                    RelativeLayout rl_double_gesture_time = mPointEditDialog.findViewById(R.id.rl_double_gesture_time);
                    rl_double_gesture_time.setVisibility(View.GONE);
                    RelativeLayout rl_gesture_time = mPointEditDialog.findViewById(R.id.rl_gesture_time);
                    rl_gesture_time.setVisibility(View.VISIBLE);
                    mScriptModifyTime++;
                }
                dialog.dismiss();
                hideAndShowWindow();

            }
        });
        //滑动
        slide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPointEditDialog != null && mPointEditDialog.isShowing()) {

                    TextView textView = mPointEditDialog.findViewById(R.id.gesture_type_select);
                    textView.setText("滑动");
                    ImageView pro_mg = mPointEditDialog.findViewById(R.id.pro_mg);
                    pro_mg.setVisibility(View.VISIBLE);
                    EditText time = mPointEditDialog.findViewById(R.id.p_point_et3);
                    time.setFilters(new InputFilter[]{new InputFilterMinMax(1, 60000)});//过滤掉用户输入范围之外的数值
                    // A slide time of zero or below shows 300 in the field. The point is not
                    // changed here, so 0 stays stored until the field's value is saved elsewhere.
                    time.setText((SPoint.getSlideTime() > 0 ? SPoint.getSlideTime() : 300) + "");
                    SPoint.setGestureType(3);

                    TextView gesture_time_tips = mPointEditDialog.findViewById(R.id.gesture_time_tips);
                    gesture_time_tips.setText("即滑动执行1次的持续时间，滑动默认300ms");
                    TextView gesture_interval_text = mPointEditDialog.findViewById(R.id.gesture_interval_text);
                    gesture_interval_text.setText("即每x时间滑动1次，决定了多次滑动的间隔时间，数值越小，多次滑动间隔越短");
                    TextView gesture_num_tips = mPointEditDialog.findViewById(R.id.gesture_num_tips);
                    gesture_num_tips.setText("当前触发点连续滑动多少次，默认为1次");

                    LinearLayout lv_click_time_select = mPointEditDialog.findViewById(R.id.lv_click_time_select);
                    LinearLayout lv_slide_time_select = mPointEditDialog.findViewById(R.id.lv_slide_time_select);
                    lv_click_time_select.setVisibility(View.GONE);
                    lv_slide_time_select.setVisibility(View.VISIBLE);

                    TextView num = mPointEditDialog.findViewById(R.id.gesture_num);
                    TextView interval = mPointEditDialog.findViewById(R.id.gesture_interval);
                    TextView sGestureTime = mPointEditDialog.findViewById(R.id.gesture_time);
                    num.setText("滑动次数");
                    interval.setText("滑动间隔");
                    sGestureTime.setText("滑动时间");
                    TextView div_one = mPointEditDialog.findViewById(R.id.div_one);
                    TextView div_two = mPointEditDialog.findViewById(R.id.div_two);
                    RelativeLayout rl_simulation_gesture = mPointEditDialog.findViewById(R.id.rl_simulation_gesture);
                    div_one.setVisibility(View.GONE);
                    div_two.setVisibility(View.GONE);
                    rl_simulation_gesture.setVisibility(View.GONE);
                    RelativeLayout rl_double_gesture_time = mPointEditDialog.findViewById(R.id.rl_double_gesture_time);
                    rl_double_gesture_time.setVisibility(View.GONE);
                    RelativeLayout rl_gesture_time = mPointEditDialog.findViewById(R.id.rl_gesture_time);
                    rl_gesture_time.setVisibility(View.VISIBLE);
                    mScriptModifyTime++;
                }
                dialog.dismiss();
                hideAndShowWindow();
            }
        });
        //多点
        multipoint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPointEditDialog != null && mPointEditDialog.isShowing()) {

                    TextView textView = mPointEditDialog.findViewById(R.id.gesture_type_select);
                    ImageView pro_mg = mPointEditDialog.findViewById(R.id.pro_mg);
                    pro_mg.setVisibility(View.VISIBLE);
                    textView.setText("多点");
                    EditText time = mPointEditDialog.findViewById(R.id.p_point_et3);
                    // Gesture type codes written to the point are 1 click, 2 long press, 3 slide,
                    // 4 multipoint and 5 double-click. The type is set even when the multipoint
                    // sub-type matches neither branch below.
                    SPoint.setGestureType(4);
                    TextView gesture_time_tips = mPointEditDialog.findViewById(R.id.gesture_time_tips);
                    TextView gesture_num_tips = mPointEditDialog.findViewById(R.id.gesture_num_tips);
                    TextView gesture_interval_text = mPointEditDialog.findViewById(R.id.gesture_interval_text);

                    LinearLayout lv_click_time_select = mPointEditDialog.findViewById(R.id.lv_click_time_select);
                    LinearLayout lv_slide_time_select = mPointEditDialog.findViewById(R.id.lv_slide_time_select);

                    TextView num = mPointEditDialog.findViewById(R.id.gesture_num);
                    TextView interval = mPointEditDialog.findViewById(R.id.gesture_interval);
                    TextView sGestureTime = mPointEditDialog.findViewById(R.id.gesture_time);
                    TextView div_one = mPointEditDialog.findViewById(R.id.div_one);
                    TextView div_two = mPointEditDialog.findViewById(R.id.div_two);
                    RelativeLayout rl_simulation_gesture = mPointEditDialog.findViewById(R.id.rl_simulation_gesture);

                    TextView multipoint_long_press = mPointEditDialog.findViewById(R.id.multipoint_long_press);
                    TextView multipoint_click = mPointEditDialog.findViewById(R.id.multipoint_click);

                    // Multipoint reuses the single-gesture fields: multipoint click reads
                    // GestureTime and multipoint long press reads LongPressTime. Editing one mode
                    // therefore changes the value the other mode shows. For any other multipoint
                    // type, the time field and both toggle buttons keep whatever the previously
                    // chosen gesture left in them.
                    if (SPoint.getMultipointGestureType() == 1) {
                        //点击
                        multipoint_click.setSelected(true);
                        multipoint_long_press.setSelected(false);
                        multipoint_click.setTextColor(mContext.getResources().getColor(R.color.white));
                        multipoint_long_press.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));

                        num.setText("多点点击次数");
                        interval.setText("多点点击间隔");
                        sGestureTime.setText("多点点击时间");
                        gesture_num_tips.setText("当前触发点连续点击多少次，默认为1次");
                        gesture_interval_text.setText("即每x时间点击1次，决定了多次点击间间隔时间，数值越小，多次点击间间隔越短");
                        gesture_time_tips.setText("即点击执行1次的持续时间「点击默认1ms，上限为500ms」");

                        lv_click_time_select.setVisibility(View.VISIBLE);
                        lv_slide_time_select.setVisibility(View.GONE);

                        // Same 1–500 range as single click, since both modes read GestureTime.
                        time.setFilters(new InputFilter[]{new InputFilterMinMax(1, 500)});//过滤掉用户输入范围之外的数值
                        time.setText(String.valueOf(SPoint.GestureTime));
                    } else if (SPoint.getMultipointGestureType() == 2) {
                        //长按
                        multipoint_click.setSelected(false);
                        multipoint_long_press.setSelected(true);
                        multipoint_click.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
                        multipoint_long_press.setTextColor(mContext.getResources().getColor(R.color.white));
                        num.setText("多点长按次数");
                        interval.setText("多点长按间隔");
                        sGestureTime.setText("多点长按时间");
                        gesture_num_tips.setText("当前触发点连续长按多少次，默认为1次");
                        gesture_interval_text.setText("即每x时间长按1次，决定了多次长按间隔时间，数值越小，多次长按间间隔越短");
                        gesture_time_tips.setText("即长按执行1次的持续时间「长按默认1000ms，最小时间为300ms，最大时间为60000ms」");

                        lv_click_time_select.setVisibility(View.GONE);
                        lv_slide_time_select.setVisibility(View.GONE);


                        // Same range as single long press, since both modes read LongPressTime.
                        time.setFilters(new InputFilter[]{new InputFilterMinMax(1, 60000)});//过滤掉用户输入范围之外的数值
                        time.setText(String.valueOf(SPoint.LongPressTime));

                    }
                    RelativeLayout rl_double_gesture_time = mPointEditDialog.findViewById(R.id.rl_double_gesture_time);
                    rl_double_gesture_time.setVisibility(View.GONE);
                    RelativeLayout rl_gesture_time = mPointEditDialog.findViewById(R.id.rl_gesture_time);
                    rl_gesture_time.setVisibility(View.VISIBLE);
                    div_one.setVisibility(View.VISIBLE);
                    div_two.setVisibility(View.VISIBLE);
                    rl_simulation_gesture.setVisibility(View.VISIBLE);
                    mScriptModifyTime++;
                }
                dialog.dismiss();
                hideAndShowWindow();
            }
        });
        //双击
        double_click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPointEditDialog != null && mPointEditDialog.isShowing()) {
                    TextView textView = mPointEditDialog.findViewById(R.id.gesture_type_select);
                    textView.setText("双击");
                    ImageView pro_mg = mPointEditDialog.findViewById(R.id.pro_mg);
                    pro_mg.setVisibility(View.VISIBLE);
                    // Double-click hides the shared time row and shows its own speed row. The
                    // p_point_et3 field is left untouched, so it still holds the previous type's
                    // value and filter.
                    SPoint.setGestureType(5);
                    TextView double_fast_speed = mPointEditDialog.findViewById(R.id.double_fast_speed);
                    TextView double_medium_speed = mPointEditDialog.findViewById(R.id.double_medium_speed);
                    TextView double_slow_speed = mPointEditDialog.findViewById(R.id.double_slow_speed);
                    // GestureTime doubles as the double-click speed code: 10 selects fast, 20
                    // medium and 40 slow. A duration left over from click mode, such as 100,
                    // matches none of them and is overwritten by the fallback below.
                    if (SPoint.getGestureTime() == 10) {
                        double_fast_speed.setSelected(true);
                        double_medium_speed.setSelected(false);
                        double_slow_speed.setSelected(false);
                        double_fast_speed.setTextColor(mContext.getResources().getColor(R.color.white));
                        double_medium_speed.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
                        double_slow_speed.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
                    } else if (SPoint.getGestureTime() == 20) {
                        double_fast_speed.setSelected(false);
                        double_medium_speed.setSelected(true);
                        double_slow_speed.setSelected(false);
                        double_fast_speed.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
                        double_medium_speed.setTextColor(mContext.getResources().getColor(R.color.white));
                        double_slow_speed.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));

                    } else if (SPoint.getGestureTime() == 40) {
                        double_fast_speed.setSelected(false);
                        double_medium_speed.setSelected(false);
                        double_slow_speed.setSelected(true);
                        double_fast_speed.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
                        double_medium_speed.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
                        double_slow_speed.setTextColor(mContext.getResources().getColor(R.color.white));
                    } else {
                        // 未知速度时回退到中速
                        SPoint.setGestureTime(20);
                        double_fast_speed.setSelected(false);
                        double_medium_speed.setSelected(true);
                        double_slow_speed.setSelected(false);
                        double_fast_speed.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
                        double_medium_speed.setTextColor(mContext.getResources().getColor(R.color.white));
                        double_slow_speed.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
                    }

                    TextView gesture_time_tips = mPointEditDialog.findViewById(R.id.gesture_time_tips);
                    TextView gesture_interval_text = mPointEditDialog.findViewById(R.id.gesture_interval_text);
                    gesture_interval_text.setText("即每x时间双击1次，决定了多次双击间隔时间，数值越小，多次双击间间隔越短");
                    TextView gesture_num_tips = mPointEditDialog.findViewById(R.id.gesture_num_tips);
                    gesture_num_tips.setText("当前触发点连续双击多少次，默认为1次");

                    LinearLayout lv_click_time_select = mPointEditDialog.findViewById(R.id.lv_click_time_select);
                    LinearLayout lv_slide_time_select = mPointEditDialog.findViewById(R.id.lv_slide_time_select);
                    lv_click_time_select.setVisibility(View.GONE);
                    lv_slide_time_select.setVisibility(View.GONE);


                    TextView num = mPointEditDialog.findViewById(R.id.gesture_num);
                    TextView interval = mPointEditDialog.findViewById(R.id.gesture_interval);
                    num.setText("双击次数");
                    interval.setText("双击间隔");
                    TextView div_one = mPointEditDialog.findViewById(R.id.div_one);
                    TextView div_two = mPointEditDialog.findViewById(R.id.div_two);
                    RelativeLayout rl_simulation_gesture = mPointEditDialog.findViewById(R.id.rl_simulation_gesture);
                    RelativeLayout rl_double_gesture_time = mPointEditDialog.findViewById(R.id.rl_double_gesture_time);
                    // The double-click speed row replaces the shared time row. The multipoint-only
                    // row and dividers are hidden as in the single gestures.
                    rl_double_gesture_time.setVisibility(View.VISIBLE);
                    RelativeLayout rl_gesture_time = mPointEditDialog.findViewById(R.id.rl_gesture_time);
                    rl_gesture_time.setVisibility(View.GONE);
                    div_one.setVisibility(View.GONE);
                    div_two.setVisibility(View.GONE);
                    rl_simulation_gesture.setVisibility(View.GONE);
                    mScriptModifyTime++;
                }
                dialog.dismiss();
                hideAndShowWindow();
            }
        });
        //关闭
        ImageView close = view.findViewById(R.id.close);
        close.setOnClickListener(new View.OnClickListener() {
            // Closing leaves the point and the edit dialog unchanged and does not count as a
            // modification.
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                hideAndShowWindow();
            }
        });
    }

    /**
     * Builds the recorder window and adds it last. mCurProject must be non-null first, since its
     * Points list is read without a null check. Without overlay permission it returns before
     * anything is built, and mIsShow is left unchanged.
     */
    public void showFloatingWindow() {

        if (mWindowManager==null) {
            mWindowManager = (WindowManager) getService().getSystemService(Context.WINDOW_SERVICE);
        }

        if (mLayoutInflater == null) {
            mLayoutInflater = (LayoutInflater) getService().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        // The permission check runs before any view work, so a denied overlay leaves no partial
        // window behind.
        if(!PermissionUtil.hadManageOverlayPermission(mContext)){
            Toast.makeText(mContext,"悬浮框权限未打开", Toast.LENGTH_SHORT).show();
            AutoClickService.getInstance().reportSensorsData("float_no_handmanageoverlay");
            return;
        }

        // The projection grant is read from the application into static fields, so it outlives
        // this instance.
        mResultData=((SdxApplication)getService().getApplication()).getIntent();

        mResultCode=((SdxApplication)getService().getApplication()).getResult();

        mMediaProjectionManager=((SdxApplication)getService().getApplication()).getMediaProjectionManager();

        mFloatLayoutParams = new WindowManager.LayoutParams();

        // TYPE_ACCESSIBILITY_OVERLAY is only accepted from the WindowManager of a running
        // accessibility service, which is why mWindowManager comes from getService(). Below 26,
        // TYPE_PHONE is used because TYPE_APPLICATION_OVERLAY does not exist there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            mFloatLayoutParams.type = WindowManager.LayoutParams.TYPE_ACCESSIBILITY_OVERLAY;
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                mFloatLayoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY; //26才有
            } else {
                mFloatLayoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
            }
        }

        mFloatLayoutParams.format = PixelFormat.RGBA_8888;
        // NOT_FOCUSABLE keeps key input with the app underneath. NOT_TOUCH_MODAL lets touches
        // outside this window reach that app.
        mFloatLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR;
        // With x and y at 0, the window sits against the left edge, centred vertically.
        mFloatLayoutParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        mFloatLayoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        mFloatLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        mFloatLayoutParams.x = 0;
        mFloatLayoutParams.y = 0;


        mLayoutInflater = (LayoutInflater) getService().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        mFloatLayout = mLayoutInflater.inflate(R.layout.record_main_layout, null, false);
        mTooleLayout = mFloatLayout.findViewById(R.id.toole_layout);
        mFloatExitImgView = mFloatLayout.findViewById(R.id.exit_view);
        mFloatRunImgView = mFloatLayout.findViewById(R.id.run_view);

        ImageView addView = mFloatLayout.findViewById(R.id.add_view);
        ImageView reduceView = mFloatLayout.findViewById(R.id.reduce_view);

        mFloatHideImgView = mFloatLayout.findViewById(R.id.hide_view);
        ImageView setView = mFloatLayout.findViewById(R.id.set_view);
        mPutAway = mFloatLayout.findViewById(R.id.put_away);
        mLvSetView = mFloatLayout.findViewById(R.id.lv_set_view);
        mStopView = mFloatLayout.findViewById(R.id.stop_view);
        mRlStopView = mFloatLayout.findViewById(R.id.rl_stop_view);
        mScriptTitleView = mFloatLayout.findViewById(R.id.script_title);

        ImageView saveView = mFloatLayout.findViewById(R.id.save_view);

        LinearLayout beginRecord = mFloatLayout.findViewById(R.id.begin_record);

        recordTxt = mFloatLayout.findViewById(R.id.record_txt);

        // A project that already has points offers to continue recording rather than start a new
        // one.
        if (mCurProject.Points!=null && mCurProject.Points.size()>0) {
            recordTxt.setText("继续录制");
        } else {
            recordTxt.setText("开始录制");
        }
        // 脚本名称
        if (!TextUtils.isEmpty(mScriptTitle)) {
            mScriptTitleView.setText(mScriptTitle);
        }

        mScriptTitleView.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                clickScriptTitleDialog();
            }
        });

        //设置悬浮按钮的大小
        try {
            // The stored size is clamped to 90..120, with 105 used when nothing is stored. For
            // example, 80 becomes 90 and 150 becomes 120. Any failure is swallowed, and the
            // layout's own sizes stay.
            int controlButtonSize = MmkvUtils.getValue("control_button_size", 105); //默认105
            if(controlButtonSize<90){
                controlButtonSize = 90;
            }
            if(controlButtonSize>120){
                controlButtonSize = 120;
            }
            updateControlButtonSize(controlButtonSize);
        } catch (Exception e) {

        }

        // The stop bar stays hidden until recording begins.
        mRlStopView.setVisibility(View.GONE);
        mStopView.setControlLayerInterface(controlLayerAction);

        mPointRecycler = mFloatLayout.findViewById(R.id.point_recycler);
        recordPointList = mFloatLayout.findViewById(R.id.record_point_list);
        //设置RecycleView布局管理器为LinearLayoutManager
        LinearLayoutManager layoutManager = null;
        Log.e("ll", "showFloatingWindow mType= " + mType);
        // Only mType 1 and 2 build a layout manager. For any other value it stays null and the
        // list gets no layout manager, so no rows are laid out.
        if (mType == 1) {


            // The list height is fixed at 221dp whatever the item count, and the width keeps the
            // parent's spec. Type 2 uses 179dp because it also shows the begin-record row.
            layoutManager = new LinearLayoutManager(mContext) {
                @Override
                public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {

                    // 宽度沿用测量规格，高度固定
                    final int width = widthSpec;
                    final int height = DensityUtil.dip2px(mContext, 221.0F);
                    setMeasuredDimension(width, height);

                }

            };
            beginRecord.setVisibility(View.GONE);
        } else if (mType == 2) {
            layoutManager = new LinearLayoutManager(mContext) {
                @Override
                public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {

                    // 宽度沿用测量规格，高度固定
                    final int width = widthSpec;
                    final int height = DensityUtil.dip2px(mContext, 179.0F);
                    setMeasuredDimension(width, height);

                }

            };
            beginRecord.setVisibility(View.VISIBLE);
        }
        if (layoutManager!=null) {
            // Auto-measure must be off, or RecyclerView measures itself and skips the fixed-height
            // onMeasure overrides above.
            layoutManager.setAutoMeasureEnabled(false);
        }
        mPointRecycler.setHasFixedSize(false);
        mPointRecycler.setLayoutManager(layoutManager);
        //创建并设置Adapter
        mPointAdapter = new PointAdapter(mContext, mCurProject.Points);
        mPointRecycler.setAdapter(mPointAdapter);
        mPointAdapter.setOnClickListener(new PointAdapter.OnClickListener() {
            @Override
            public void clickEdit(int position) {
                // Gesture type 6 is edited through discernImgDialog. If that dialog was never set,
                // the tap does nothing.
                if (mCurProject.Points.get(position).getGestureType() == 6) {
                    if (discernImgDialog != null) {
                        discernImgDialog.setPointBean(mCurProject.Points.get(position));
                        discernImgDialog.setOrientation(mOrientation);
                        hideAndShowWindow();
                    }
                } else {
                    showPointEdit(mCurProject.Points.get(position));
                }
            }

            @Override
            public void clickDelete(int position) {
                showDeletePoint(mCurProject.Points.get(position),position);
            }
        });

        mPointRecycler.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Point overlays are redrawn only when scrolling settles. The range is stored even
                // while hidden, so unhiding restores the rows last in view.
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                if (layoutManager instanceof LinearLayoutManager) {
                    LinearLayoutManager linearManager = (LinearLayoutManager) layoutManager;
                    int lastItemPosition = linearManager.findLastVisibleItemPosition();
                    int firstItemPosition = linearManager.findFirstVisibleItemPosition();
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        Log.i("firstItemPosition-->>", firstItemPosition + "lastItemPosition ------> " + lastItemPosition);
                        if(mCurProject == null || mCurProject.Points == null || mCurProject.Points.size()<=0 ){
                            return;
                        }
                        if(!isHide) {
                            addPoint(firstItemPosition, lastItemPosition);
                        }
                        mFirstPosition = firstItemPosition;
                        mLastPosition = lastItemPosition;
                    }

                }
            }
        });

        // The opening view shows the last mPageNum rows. For example, 10 points with mPageNum 6
        // scroll to row 9 and draw points 4..9. With 6 or fewer points, all rows 0..size-1 are
        // drawn.
        if (mCurProject.Points != null && mCurProject.Points.size() > 0) {
            if (mCurProject.Points.size() > mPageNum) {
                mPointRecycler.scrollToPosition(mCurProject.Points.size() - 1);
                addPoint(mCurProject.Points.size() - mPageNum, mCurProject.Points.size() - 1);

                mFirstPosition = mCurProject.Points.size() - mPageNum;
                mLastPosition = (mCurProject.Points.size() - 1);
            } else {
                addPoint(0, mCurProject.Points.size() - 1);
                mFirstPosition = 0;
                mLastPosition = (mCurProject.Points.size() - 1);
            }
        }

        saveView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                performSaveScript();
            }
        });

        beginRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While the VIP experience flag is set, recording does not start and a prompt is
                // shown instead.
                if(MmkvUtils.getValue("IsVipExperience", false)){
                    showVipExperience(1);
                    return;
                }
                AutoClickService.getInstance().reportSensorsData("start_recording");
                // The control window is taken off screen before recording and replaced by
                // showGreenLayout at the end of this handler.
                mWindowManager.removeView(mFloatLayout);
                mRecordPause = false;
                if (mCurProject != null) {
                    // 记录当前手势匹配的位置
                    if (mCurProject.Points != null && mCurProject.Points.size() > 0) {
                        if (mCurProject.Points.size() > mPageNum) {
                            addPoint(mCurProject.Points.size() - mPageNum, mCurProject.Points.size() - 1);

                            mFirstPosition = mCurProject.Points.size() - mPageNum;
                            mLastPosition = (mCurProject.Points.size() - 1);
                        } else {
                            addPoint(0, mCurProject.Points.size() - 1);
                            mFirstPosition = 0;
                            mLastPosition = mCurProject.Points.size() - 1;
                        }
                    }
                    // 动作点改为半透明
                    for (int i = 0; i < mCurProject.Points.size(); i++) {
                        PointBean pointBean = mCurProject.Points.get(i);
                        if (pointBean == null) {
                            continue;
                        }
                        if (pointBean.CustomBgView != null) {
                            pointBean.CustomBgView.setAlpha(0.4f);
                        }
                        if (pointBean.FloatView != null) {
                            pointBean.FloatView.setAlpha(0.4f);
                        }
                        if (pointBean.FloatView1 != null) {
                            pointBean.FloatView1.setAlpha(0.4f);
                        }
                    }
                }

                showGreenLayout();
            }
        });

        mPutAway.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first tap collapses the settings row and the point list, and the flag is
                // flipped after the views change. The event name reported depends on mType.
                if (!isHideWd) {
                    mLvSetView.setVisibility(View.GONE);
                    recordPointList.setVisibility(View.GONE);
                    mPutAway.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_icon_expand_window));
                    if(mType==1){
                        AutoClickService.getInstance().reportSensorsData("contraction_floating_window");
                    }else{
                        AutoClickService.getInstance().reportSensorsData("contraction_recorder_window");
                    }
                } else {
                    mLvSetView.setVisibility(View.VISIBLE);
                    recordPointList.setVisibility(View.VISIBLE);
                    mPutAway.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_icon_put_away));
                }
                isHideWd = !isHideWd;
            }
        });
        mPutAway.setOnTouchListener(new FloatingOnTouchListener());
        mFloatRunImgView.setOnTouchListener(new FloatingOnTouchListener());
        recordPointList.setOnTouchListener(new FloatingOnTouchListener());
        beginRecord.setOnTouchListener(new FloatingOnTouchListener());

        mFloatRunImgView.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                RunCurProject(0);
            }
        });

        setView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AutoClickService.getInstance().reportSensorsData("use_quick_settings");
                showSetUp();
            }
        });

        mFloatHideImgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Nothing happens when there are no points. Hiding clears the adapter highlight
                // with (-1, -1), and showing redraws the last stored range.
                if (mCurProject.Points==null || mCurProject.Points.size()==0) {
                    return;
                }
                if(!isHide) {
                    HidePointWnd();
                    mPointAdapter.setPosition(-1,-1);
                    mFloatHideImgView.setImageDrawable(mContext.getDrawable(R.drawable.ic_icon_show_point));
                    isHide = true;
                }else{
                    if (mCurProject!=null && mCurProject.Points!=null && mCurProject.Points.size()>0) {
                        addPoint(mFirstPosition, mLastPosition);
                        mFloatHideImgView.setImageDrawable(mContext.getDrawable(R.drawable.ic_icon_hide));
                    }
                    isHide = false;
                }
            }
        });

        addView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addPoint();
            }
        });

        reduceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reducePoint();
            }
        });

        mFloatLayout.setOnTouchListener(new FloatingOnTouchListener());
        setView.setOnTouchListener(new FloatingOnTouchListener());
        mFloatHideImgView.setOnTouchListener(new FloatingOnTouchListener());
        addView.setOnTouchListener(new FloatingOnTouchListener());
        reduceView.setOnTouchListener(new FloatingOnTouchListener());
        mFloatExitImgView.setControlLayerInterface(controlLayerAction);
        // The window is added only after every listener is attached, so no touch can arrive on a
        // half-wired view.
        mIsShow = true;
        mWindowManager.addView(mFloatLayout, mFloatLayoutParams);
    }

    /**
     * Shows an overlay dialog to confirm deleting one point. It cannot be dismissed by back or an
     * outside tap, so one of the two buttons must close it. Any exception is swallowed, and then
     * no dialog appears.
     */
    private void showDeletePoint(PointBean pointBean,int position){
        try {
            View view = LayoutInflater.from(mContext).inflate(R.layout.point_delete_layout, null);
            Dialog mDialog = new Dialog(mContext, R.style.dialog);
            view.measure(0,0);
            mDialog.setContentView(view, new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT));

            // A service context has no activity window, so the dialog needs an overlay window type
            // to be shown at all.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                mDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
            } else {
                mDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_PHONE);
            }

            mDialog.setCancelable(false);
            mDialog.setCanceledOnTouchOutside(false);
            // hideAndShowWindow is called once on opening and once on each way out, so the calls
            // stay paired.
            hideAndShowWindow();
            mDialog.show();
            TextView deleteTxt = view.findViewById(R.id.delete);
            // The label is 1-based and padded to two digits. For example, getIndex() 8 shows "09"
            // and getIndex() 9 shows "10".
            int index = pointBean.getIndex() + 1;
            if(index<10){
                deleteTxt.setText("是否删除手势0" + index);
            }else{
                deleteTxt.setText("是否删除手势" + index);
            }
            view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideAndShowWindow();
                    mDialog.dismiss();
                }
            });
            view.findViewById(R.id.delete_now).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The point is removed before the window toggles back and the dialog closes.
                    RemovePoint(position);
                    hideAndShowWindow();
                    mDialog.dismiss();
                }
            });
        }catch (Exception e){

        }
    }

    /**
     * Saves the current recording either as a new script or as an update of the
     * current one, keeping the script list file and the per-script file in sync.
     */
    private void saveScript(String newScriptTitle, String scriptDescribe, Drawable drawable, String usingAppName) {
        // Same location that openFileInput("scriptlist.txt") reads, since both resolve against
        // getFilesDir().
        File scriptFile = new File(mContext.getFilesDir().getAbsolutePath(), "scriptlist.txt");
        // A new script is created when one was requested or when scriptlist.txt does not exist
        // yet. Otherwise the script named mCurProjectName is updated in place.
        if (isAddScript || !scriptFile.exists()) {
            mScriptVersionTime++;
            String userId = MmkvUtils.getValue("UserId");
            int placeId = MmkvUtils.getValue("PlaceId", 0);
            // The script number is the current millis, user id and place id joined as text, e.g.
            // 1000, "u7" and 0 give "1000u70". It names the Project row, the per-script JSON file,
            // the .png and the .mp4, so all four stay keyed by this one value.
            String scriptNumber = System.currentTimeMillis()+""+userId+""+placeId;
            mProject.Points = mCurProject.Points;
            mProject.setJumpLoopInterval(mCurProject.JumpLoopInterval);
            mProject.setLoopTimes(mCurProject.LoopTimes);
            mProject.setLoopInterval(mCurProject.LoopInterval);
            mProject.setName(scriptNumber);
            ProjectUtils.updateProject(mDaoSession, mProject);
            ProjectUtils.updateProjectPoints(mDaoSession, mProject);

            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String formatTime = simpleDateFormat.format(System.currentTimeMillis());

            ScriptBean mScriptBean = new ScriptBean();
            mScriptBean.setScriptTitle(newScriptTitle);
            mScriptBean.setScriptDescribe(scriptDescribe);
            mScriptBean.setScriptUpdateTime(formatTime);
            mScriptBean.setScriptNumber(scriptNumber);
            mScriptBean.setUsingAppName(usingAppName);

            ScriptBean mScript = new ScriptBean();
            mScript.setScriptTitle(newScriptTitle);
            // The per-script file stores an empty string rather than no app name. The list entry
            // takes usingAppName as given.
            if (!TextUtils.isEmpty(usingAppName)) {
                mScript.setUsingAppName(usingAppName);
            } else {
                mScript.setUsingAppName("");
            }
            if (drawable != null) {
                Bitmap bitmap = AppUtil.drawable2Bitmap(drawable);
                savePng(bitmap, scriptNumber + ".png");
            }
            mScript.setScriptDescribe(scriptDescribe);
            mScript.setScriptCreationTime(formatTime);
            mScript.setScriptUpdateTime(formatTime);
            mScript.setScriptNumber(scriptNumber);
            mScript.setScriptVersionTime(mScriptVersionTime);
            mScript.setScriptRunTime(mScriptRunTime);
            mScript.setScriptModifyTime(mScriptModifyTime);
            // The version reads S<version>.<run>.<modify>, e.g. 3, 0 and 2 give "S3.0.2".
            // mScriptVersionTime is incremented on every save in both branches, so the first part
            // grows with each save.
            mScript.setScriptVersion("S" + mScriptVersionTime + "." + mScriptRunTime + "." + mScriptModifyTime);
            mScript.setAppVersion("V" + AppUtil.getAppVersionName(mContext));
            mScript.setUserId(MmkvUtils.getValue("UserId"));
            mScript.setUserName(MmkvUtils.getValue("Nickname"));
            mScript.setSourceOfScript("原创");
            mScript.setPhoneModel(Build.BRAND + "-" + Build.MODEL);
            // Resolution is stored as height*width, e.g. 2400*1080.
            mScript.setPhoneResolution(SystemUtils.getScreenHeight(mContext) + "*"
                    + SystemUtils.getScreenWidth(mContext));
            // Anything other than landscape, including the portrait default of mOrientation, is
            // stored with the portrait label.
            if (mOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                mScript.setPhoneStatus("横屏");
            } else {
                mScript.setPhoneStatus("竖屏");
            }
            mScript.setPhoneStatusHeight(DensityUtil.GetBarHeight(mContext));
            mScript.setPhoneNavigationBarHeight(DensityUtil.getNavigationBarHeight(mWindowManager));

            ArrayList<ScriptUpdateRecordBean> mScriptUpdateRecordList = new ArrayList<>();
            ScriptUpdateRecordBean scriptUpdateRecord = new ScriptUpdateRecordBean();
            scriptUpdateRecord.setScriptUpdateDes(scriptDescribe);
            scriptUpdateRecord.setAppVersion("V" + AppUtil.getAppVersionName(mContext));
            scriptUpdateRecord.setScriptUpdateTime(formatTime);
            scriptUpdateRecord.setScriptVersion("S" + mScriptVersionTime + "." + mScriptRunTime + "." + mScriptModifyTime);
            mScriptUpdateRecordList.add(scriptUpdateRecord);
            mScript.setScriptUpdateRecordList(mScriptUpdateRecordList);

            saveFile(scriptNumber, getJsonStringByEntity(mScript));

            // The project is reloaded by its new name, so mProject holds the stored row. The
            // working copy is then rebuilt from it under the name "default".
            mProject = ProjectUtils.getProject(mDaoSession, scriptNumber);
            if (mProject == null) {
                Log.e(TAG, "project==null");
            }
            mCurProject = new Project(null, "default", mProject.LoopTimes, mProject.LoopInterval, mProject.JumpLoopInterval);
            if (mCurProject.Points == null) {
                mCurProject.Points = new ArrayList<>(0);
            }
            mCurProject.Points = mProject.Points;
            mCurProjectName = scriptNumber;
            mScriptTitle = mScript.getScriptTitle();

            // scriptFile still reflects the state seen at the top, because saveFile wrote a
            // different file. A missing list is created holding just this script, and an existing
            // one is appended to only when a new script was requested.
            if (!scriptFile.exists()) {
                ScriptData mScriptData = new ScriptData();
                ArrayList<ScriptBean> mScriptList = new ArrayList<>();
                mScriptList.add(mScriptBean);
                mScriptData.setScriptList(mScriptList);

                save2File(getJsonStringByEntity(mScriptData));
            } else if (isAddScript) {
                try {
                    FileInputStream fis = mContext.openFileInput("scriptlist.txt");
                    // The buffer is sized from available() and filled by a single read, so the
                    // whole file is expected in one call.
                    int length = fis.available();
                    byte[] buffer = new byte[length];
                    int len = fis.read(buffer);//将文件的数据写到buffer中,bytes所接收字节流的长度
                    String text = new String(buffer, 0, len, "utf-8");
                    if (!TextUtils.isEmpty(text)) {
                        Gson gson = new Gson();
                        ScriptData mScriptDatah = gson.fromJson(text, ScriptData.class);
                        // The list file is rewritten even when it has no script list to append to.
                        if (mScriptDatah.getScriptList() != null) {
                            mScriptDatah.getScriptList().add(mScriptBean);
                        }
                        save2File(getJsonStringByEntity(mScriptDatah));
                    }
                    fis.close();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            // The fresh recording in record.mp4 is moved to <script number>.mp4. Any file already
            // at that name is removed first, so the rename does not collide with it.
            File recordFolderFile = new File(mContext.getFilesDir().getAbsolutePath(), "record.mp4");
            File recordTargetFolderFile = new File(mContext.getFilesDir().getAbsolutePath(), mCurProjectName + ".mp4");
            if (recordTargetFolderFile.exists()) {
                recordTargetFolderFile.delete();
            }
            if (recordFolderFile.renameTo(recordTargetFolderFile)) {
                Log.i("xxxxxxxxx", "重命名成功！！");
            }

            // Cleared so the next save updates this script instead of adding another one.
            isAddScript = false;
            Toast.makeText(mContext, "脚本保存成功", Toast.LENGTH_SHORT).show();
        } else {
            mScriptVersionTime++;
            mProject.Points = mCurProject.Points;
            // The existing name is kept, so the Project row, the per-script file and the list
            // entry still share one key.
            mProject.setName(mCurProjectName);
            mProject.setJumpLoopInterval(mCurProject.JumpLoopInterval);
            mProject.setLoopTimes(mCurProject.LoopTimes);
            mProject.setLoopInterval(mCurProject.LoopInterval);
            ProjectUtils.updateProject(mDaoSession, mProject);
            ProjectUtils.updateProjectPoints(mDaoSession, mProject);

            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String formatTime = dateFormat.format(System.currentTimeMillis());
            try {
                FileInputStream fis = mContext.openFileInput("scriptlist.txt");
                int length = fis.available();
                byte[] buffer = new byte[length];
                int len = fis.read(buffer);//将文件的数据写到buffer中,bytes所接收字节流的长度

                String text = new String(buffer, 0, len, "utf-8");
                if (!TextUtils.isEmpty(text)) {
                    Gson gson = new Gson();
                    ScriptData mScriptDatah = gson.fromJson(text, ScriptData.class);
                    // List entries are matched by script number against mCurProjectName. Only the
                    // title and update time live in the list, and the remaining fields are updated
                    // in the per-script file below.
                    for (ScriptBean scriptBean : mScriptDatah.getScriptList()) {
                        if (scriptBean.getScriptNumber().equals(mCurProjectName)) {
                            scriptBean.setScriptTitle(newScriptTitle);
                            scriptBean.setScriptUpdateTime(formatTime);
                        }
                    }
                    save2File(getJsonStringByEntity(mScriptDatah));
                    Log.i("xxxxxxxx-size()->", mScriptDatah.getScriptList().size() + "");
                } else {
                    Log.i("xxxxxxxx->", "text is null");
                }
                fis.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            // The per-script file is rewritten only if it already exists, and the update toast is
            // shown only in that case.
            File scriptTemp = new File(mContext.getFilesDir().getAbsolutePath(), mCurProjectName);
            if (scriptTemp.exists()) {
                try {
                    FileInputStream fis = mContext.openFileInput(mCurProjectName);
                    int length = fis.available();
                    byte[] buffer = new byte[length];
                    int len = fis.read(buffer);//将文件的数据写到buffer中,bytes所接收字节流的长度
                    String text = new String(buffer, 0, len, "utf-8");
                    if (!TextUtils.isEmpty(text)) {
                        Gson gson = new Gson();
                        ScriptBean script = gson.fromJson(text, ScriptBean.class);
                        script.setScriptTitle(newScriptTitle);
                        // The app name changes only when a non-empty replacement was chosen.
                        // Otherwise the stored one is kept.
                        if (!TextUtils.isEmpty(mModifyAppName)) {
                            script.setUsingAppName(mModifyAppName);
                        }
                        script.setScriptUpdateTime(formatTime);
                        script.setScriptVersionTime(mScriptVersionTime);
                        script.setScriptRunTime(mScriptRunTime);
                        script.setScriptModifyTime(mScriptModifyTime);
                        script.setScriptVersion("S" + mScriptVersionTime + "." + mScriptRunTime + "." + mScriptModifyTime);
                        script.setAppVersion("V" + AppUtil.getAppVersionName(mContext));

                        if (mOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                            script.setPhoneStatus("横屏");
                        } else {
                            script.setPhoneStatus("竖屏");
                        }

                        ArrayList<ScriptUpdateRecordBean> mScriptUpdateRecordList = script.getScriptUpdateRecordList();
                        ScriptUpdateRecordBean scriptUpdateRecord = new ScriptUpdateRecordBean();
                        scriptUpdateRecord.setScriptUpdateDes(scriptDescribe);
                        scriptUpdateRecord.setAppVersion("V" + AppUtil.getAppVersionName(mContext));
                        scriptUpdateRecord.setScriptUpdateTime(formatTime);
                        scriptUpdateRecord.setScriptVersion("S" + mScriptVersionTime + "." + mScriptRunTime + "." + mScriptModifyTime);

                        // Inserting at index 0 keeps update records newest first. At creation the
                        // list holds only the first record.
                        mScriptUpdateRecordList.add(0, scriptUpdateRecord);
                        script.setScriptUpdateRecordList(mScriptUpdateRecordList);

                        saveFile(mCurProjectName, getJsonStringByEntity(script));
                    } else {
                        Log.i("xxxxxxxx->", "text is null");
                    }
                    fis.close();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                Toast.makeText(mContext, "脚本更新成功", Toast.LENGTH_SHORT).show();
            }
            mScriptTitle = newScriptTitle;

            // Reloaded so later saves start from the stored row.
            mProject = ProjectUtils.getProject(mDaoSession, mCurProjectName);
        }
        if (!TextUtils.isEmpty(newScriptTitle)) {
            if (mScriptTitleView != null) {
                mScriptTitleView.setText(newScriptTitle);
            }
        }
        // Marks the current modify count as saved.
        mSaveModifyTime = mScriptModifyTime;
        // Posted after both the list file and the per-script file are written, so listeners see
        // the new title and version.
        EventBus.getDefault().post(new ModifyScriptEvent());

        AutoClickService.getInstance().reportSensorsData("save_script_success");
    }

    private void savePng(Bitmap bitmap, String fileName) {
        try {
            FileOutputStream fos = mContext.openFileOutput(fileName, Context.MODE_PRIVATE);
            Log.i("ccccc", "savePng  success");
            // PNG is lossless, so the quality value 100 has no effect on the output.
            if (bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)) {
                fos.flush();
                fos.close();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the whole scriptlist.txt with the given JSON. MODE_PRIVATE truncates any previous
     * content.
     */
    private void save2File(String json) {
        String filename = "scriptlist.txt";
        FileOutputStream fos = null;
        try {
            fos = mContext.openFileOutput(filename, Context.MODE_PRIVATE);
            fos.write(json.getBytes("utf-8"));
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes JSON to a file in the app's files directory named by fileName, replacing earlier
     * content.
     */
    private void saveFile(String fileName, String json) {
        FileOutputStream fos = null;
        try {
            fos = mContext.openFileOutput(fileName, Context.MODE_PRIVATE);
            fos.write(json.getBytes("utf-8"));
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the recording overlays: a full-screen green capture layer, a paused layer, a control bar
     * and a short undo notice.
     */
    @SuppressLint("SetTextI18n")
    private void showGreenLayout() {
        final WindowManager.LayoutParams pvParams = new WindowManager.LayoutParams();
        // The window type depends on API level: accessibility overlay from 31, application overlay
        // from 26, and TYPE_PHONE only below that.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            pvParams.type = WindowManager.LayoutParams.TYPE_ACCESSIBILITY_OVERLAY;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            pvParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            pvParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        pvParams.format = PixelFormat.RGBA_8888;
        pvParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        pvParams.gravity = Gravity.TOP | Gravity.CENTER;
        pvParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        pvParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        pvParams.x = 0;
        pvParams.y = DensityUtil.dip2px(mContext, 60);

        // One notice view per session, captured by the undo listener and attached only for 600 ms
        // after each undo.
        final View mReduceLayout = mLayoutInflater.inflate(R.layout.record_reduce_point_view, null,false);
        final TextView recordReduceTitle = mReduceLayout.findViewById(R.id.record_reduce_title);

        mParams = new WindowManager.LayoutParams();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            //刘海屏全屏显示FLAG
            mParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            mParams.type = WindowManager.LayoutParams.TYPE_ACCESSIBILITY_OVERLAY;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            mParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        mParams.format = PixelFormat.TRANSLUCENT;
        // The green layer fills the screen and is touchable, so it receives every touch outside
        // the set bar; this is how gestures are captured.
        mParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR;
        mParams.gravity = Gravity.TOP | Gravity.LEFT;
        mParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        mParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        mParams.x = 0;
        mParams.y = 0;
        mGreenLayout = mLayoutInflater.inflate(R.layout.record_green_layout, null, false);
        mWindowManager.addView(mGreenLayout, mParams);
        final FrameLayout recordFrame = mGreenLayout.findViewById(R.id.record_frame);
        final MoveQuatoView moveQuatoView = mGreenLayout.findViewById(R.id.move_quato_view);

        moveQuatoView.setVisibility(View.GONE);
        WindowManager.LayoutParams sParams = new WindowManager.LayoutParams();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            sParams.type = WindowManager.LayoutParams.TYPE_ACCESSIBILITY_OVERLAY;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            sParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            sParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        sParams.format = PixelFormat.RGBA_8888;
        // The paused layer is FLAG_NOT_TOUCHABLE, so while it shows, touches pass through to
        // whatever is underneath.
        sParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR;
        sParams.gravity = Gravity.TOP | Gravity.LEFT;
        sParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        sParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        sParams.x = 0;
        sParams.y = 0;

        final View mYellowLayout = mLayoutInflater.inflate(R.layout.record_yellow_layout, null, false);
        mWindowManager.addView(mYellowLayout, sParams);
        // The paused layer stays attached for the whole session and is only toggled by visibility.
        mYellowLayout.setVisibility(View.GONE);

        mSetParams = new WindowManager.LayoutParams();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            mSetParams.type = WindowManager.LayoutParams.TYPE_ACCESSIBILITY_OVERLAY;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mSetParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            mSetParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        mSetParams.format = PixelFormat.RGBA_8888;
        mSetParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        mSetParams.gravity = Gravity.TOP | Gravity.CENTER;
        mSetParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        mSetParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        mSetParams.x = 0;
        mSetParams.y = DensityUtil.dip2px(mContext, 600);

        mSetLayout = mLayoutInflater.inflate(R.layout.record_set_layout, null, false);
        mWindowManager.addView(mSetLayout, mSetParams);
        // Start of the first trigger interval.
        mBeginTime = System.currentTimeMillis();
        //添加事件
        RelativeLayout revokeView = mSetLayout.findViewById(R.id.revoke_view);
        RelativeLayout stopRecordView = mSetLayout.findViewById(R.id.stop_record);
        RelativeLayout recordPauseView = mSetLayout.findViewById(R.id.record_pause_view);
        RelativeLayout revokeAddView = mSetLayout.findViewById(R.id.revoke_add_view);

        revokeAddView.setVisibility(View.GONE);

        ImageView recordPauseImg = mSetLayout.findViewById(R.id.record_pause_img);
        mSetLayout.setOnTouchListener(new SetOnTouchListener());
        revokeView.setOnTouchListener(new SetOnTouchListener());
        stopRecordView.setOnTouchListener(new SetOnTouchListener());
        recordPauseView.setOnTouchListener(new SetOnTouchListener());
        revokeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Undo does nothing when there are no points.
                if (mCurProject.Points == null || mCurProject.Points.size() == 0) {
                    return;
                }
                // The title uses the count before removal. With 5 points it names point 5, which
                // is the one being undone.
                recordReduceTitle.setText("已撤销「触发点"+mCurProject.Points.size()+"」");
                RemovePoint(mCurProject.Points.size() - 1);
                // The notice is added only when it is not already attached, so repeated undos
                // within 600 ms do not add it twice.
                if(mReduceLayout.getParent() == null){
                    mWindowManager.addView(mReduceLayout, pvParams);
                }
                if (mCurProject.Points != null && mCurProject.Points.size() > 0) {
                    // Only the last mPageNum points are drawn. For example, with 10 points left,
                    // positions 4 to 9 are shown; with 6 or fewer, all are shown.
                    if (mCurProject.Points.size() > mPageNum) {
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
                //最近3个点依次变淡，其余点几乎透明
                for (int i = 0; i < mCurProject.Points.size(); i++) {
                    PointBean pt = mCurProject.Points.get(i);
                    if (pt != null) {
                        if (i == (mCurProject.Points.size() - 1)) {
                            if (pt.FloatView != null) {
                                pt.FloatView.setAlpha(1);
                            }
                            if (pt.FloatView1 != null) {
                                pt.FloatView1.setAlpha(1);
                            }
                            if (pt.CustomBgView != null) {
                                pt.CustomBgView.setAlpha(1);
                            }
                        } else if (mCurProject.Points.size() > 2 && i == (mCurProject.Points.size() - 2)) {
                            if (pt.FloatView != null) {
                                pt.FloatView.setAlpha(0.7f);
                            }
                            if (pt.FloatView1 != null) {
                                pt.FloatView1.setAlpha(0.7f);
                            }
                            if (pt.CustomBgView != null) {
                                pt.CustomBgView.setAlpha(0.7f);
                            }
                        } else if (mCurProject.Points.size() > 3 && i == (mCurProject.Points.size() - 3)) {
                            if (pt.FloatView != null) {
                                pt.FloatView.setAlpha(0.4f);
                            }
                            if (pt.FloatView1 != null) {
                                pt.FloatView1.setAlpha(0.4f);
                            }
                            if (pt.CustomBgView != null) {
                                pt.CustomBgView.setAlpha(0.4f);
                            }
                        } else {
                            if (pt.FloatView != null) {
                                pt.FloatView.setAlpha(0.1f);
                            }
                            if (pt.FloatView1 != null) {
                                pt.FloatView1.setAlpha(0.1f);
                            }
                            if (pt.CustomBgView != null) {
                                pt.CustomBgView.setAlpha(0.1f);
                            }
                        }
                    }
                }
                mWindowManager.removeView(mSetLayout);
                //未暂停时重新添加绿框，设置栏随后添加以保持在最上层
                if (!mRecordPause) {
                    // Removing and re-adding the green layer puts it above any window added since,
                    // so it keeps catching touches. While paused it is not attached, so this is
                    // skipped.
                    mWindowManager.removeView(mGreenLayout);
                    mWindowManager.addView(mGreenLayout, mParams);
                }
                mWindowManager.addView(mSetLayout, mSetParams);

                // The tick interval is longer than the 600 ms total, so no tick fires; onFinish
                // removes the notice after 600 ms.
                new CountDownTimer(600, 1000) {
                    public void onTick(long millisUntilFinished) {}
                    public void onFinish() {
                       // The notice may already be gone, for example after an earlier timer, and
                       // removeView on a detached view throws.
                       if(mReduceLayout.getParent() != null){
                           mWindowManager.removeView(mReduceLayout);
                       }
                    }
                }.start();
            }
        });
        stopRecordView.setOnClickListener(new NoDoubleViewClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                Log.i("stopRecord", "---stopRecord");
                if (!mRecordPause) {
                    mGreenLayout.setVisibility(View.GONE);
                } else {
                    mYellowLayout.setVisibility(View.GONE);
                }
                mSetLayout.setVisibility(View.GONE);
                // The window token is null once a view is detached; the green layer is detached
                // while paused, and removeView would throw on it.
                if(mGreenLayout.getWindowToken() != null){
                    mWindowManager.removeView(mGreenLayout);
                }
                if(mYellowLayout.getWindowToken() != null){
                    mWindowManager.removeView(mYellowLayout);
                }

                mWindowManager.removeView(mSetLayout);
                HidePointWnd();
                if (mCurProject.Points != null && mCurProject.Points.size() > 0) {
                    recordTxt.setText("继续录制");
                } else {
                    recordTxt.setText("开始录制");
                }
                if (mCurProject.Points != null && mCurProject.Points.size() > 0) {
                    if (mCurProject.Points.size() > mPageNum) {
                        mPointRecycler.scrollToPosition(mCurProject.Points.size() - 1);
                        // When points are hidden, none are redrawn, but the visible range is still
                        // updated so that a later redraw starts from the right place.
                        if (!isHide) {
                            addPoint(mCurProject.Points.size() - mPageNum, mCurProject.Points.size() - 1);
                        }
                        mFirstPosition = mCurProject.Points.size() - mPageNum;
                        mLastPosition = mCurProject.Points.size() - 1;
                    } else {
                        if (!isHide) {
                            addPoint(0, mCurProject.Points.size() - 1);
                        }
                        mFirstPosition = 0;
                        mLastPosition = mCurProject.Points.size() - 1;
                    }
                }
                //所有点恢复不透明
                for (int i = 0; i < mCurProject.Points.size(); i++) {
                    PointBean pt = mCurProject.Points.get(i);
                    if (pt != null) {
                        if (pt.CustomBgView != null) {
                            pt.CustomBgView.setAlpha(1);
                        }
                        if (pt.FloatView != null) {
                            pt.FloatView.setAlpha(1);
                        }
                        if (pt.FloatView1 != null) {
                            pt.FloatView1.setAlpha(1);
                        }
                    }
                }
                // The floating button comes back only when recording stops. addView throws if it
                // is still attached.
                mWindowManager.addView(mFloatLayout, mFloatLayoutParams);
            }
        });
        recordPauseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // While paused, the green layer is detached, so touches are no longer recorded and
                // reach the app below instead.
                if (!mRecordPause) {
                    recordPauseImg.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_icon_record_resume));
                    mYellowLayout.setVisibility(View.VISIBLE);
                    mWindowManager.removeView(mGreenLayout);
                    if (mCurProject != null) {
                        //暂停时所有点恢复不透明
                        for (int i = 0; i < mCurProject.Points.size(); i++) {
                            PointBean pt = mCurProject.Points.get(i);
                            if (pt != null) {
                                if (pt.FloatView != null) {
                                    pt.FloatView.setAlpha(1);
                                }
                                if (pt.FloatView1 != null) {
                                    pt.FloatView1.setAlpha(1);
                                }
                                if (pt.CustomBgView != null) {
                                    pt.CustomBgView.setAlpha(1);
                                }
                            }
                        }
                    }
                } else {
                    // On resume the interval clock restarts, so time spent paused does not count
                    // toward the next point's trigger interval.
                    mBeginTime = System.currentTimeMillis();
                    mWindowManager.addView(mGreenLayout, mParams);
                    mWindowManager.removeView(mSetLayout);
                    // The set bar is re-added after the green layer so that it stacks above it and
                    // stays tappable.
                    mWindowManager.addView(mSetLayout, mSetParams);
                    mYellowLayout.setVisibility(View.GONE);
                    recordPauseImg.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_icon_pause_record));
                    if (mCurProject != null) {
                        //继续录制时所有点变为半透明
                        for (int i = 0; i < mCurProject.Points.size(); i++) {
                            PointBean pt = mCurProject.Points.get(i);
                            if (pt != null) {
                                if (pt.FloatView != null) {
                                    pt.FloatView.setAlpha(0.4f);
                                }
                                if (pt.FloatView1 != null) {
                                    pt.FloatView1.setAlpha(0.4f);
                                }
                                if (pt.CustomBgView != null) {
                                    pt.CustomBgView.setAlpha(0.4f);
                                }
                            }
                        }
                    }
                }
                // The flag flips only after the branch, so both branches above see the state from
                // before the click.
                mRecordPause = !mRecordPause;
            }
        });
        revokeAddView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addPoint();
            }
        });

        moveQuatoView.setVisibility(View.VISIBLE);

        moveQuatoView.setOnViewTouchListener(new MoveQuatoView.OnViewTouchListener() {
            int X;
            int Y;
            int disX = 0;
            int disY = 0;
            boolean move = false;
            private int dx;
            private int dy;
            ArrayList<PointData.PointXY> list;
            @Override
            public void actionDown(float x, float y) {
                X = (int) x;
                Y = (int) y;
                dx = (int) x;
                dy = (int) y;
                mBeginDownTime = System.currentTimeMillis();
                // Milliseconds from mBeginTime to this finger down, stored as the point's trigger
                // interval. For example, a press 2500 ms after recording starts or resumes gives
                // 2500.
                TriggerIntervalTime = (int)((System.currentTimeMillis())-mBeginTime);

                move = false;
                // The sample list is rebuilt on every down. It only receives move positions, never
                // the down point itself.
                list = new ArrayList<>();

            }

            @Override
            public void actionMove(float x, float y) {
                // dx and dy hold the previous sample, so disX and disY are the step since the last
                // move event, not since the down.
                disX = (int) x - dx;
                disY = (int) y - dy;
                dx=(int)x;
                dy=(int)y;
                move = true;
                PointData.PointXY xy = new PointData.PointXY();
                xy.setX(x);
                xy.setY(y);
                if (list != null) {
                    list.add(xy);
                }
            }
            @Override
            public void actionUp(float x, float y) {
                Log.i("ll","RecordingService showGreenLayout moveQuatoView.setOnViewTouchListener actionUp isAddScript->"+isAddScript);
                Log.w("ll","RecordingService showGreenLayout moveQuatoView.setOnViewTouchListener actionUp move->"+move);
                gestureTime = (int)(System.currentTimeMillis() - mBeginDownTime);

                if(isAddScript){
                    // The Handler is bound to the calling thread's looper, so the lookup runs
                    // after this method returns. mAppIcon and mAppName are not updated yet when
                    // the code below runs.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            PackageInfo packageInfo = AppUtil.getRunningApp(mPackageName,mContext);
                            if(packageInfo != null){
                                mAppIcon = packageInfo.applicationInfo.loadIcon(mContext.getPackageManager());
                                mAppName = packageInfo.applicationInfo.loadLabel(mContext.getPackageManager()).toString();
                            }
                        }
                    }, 10);
                }

                if (move) {
                    PointData pointData = new PointData();
                    pointData.setList(list);
                    PointBean pt = new PointBean();
                    pt.id = null;
                    // The marker view is 32dp square, so half its size is subtracted to centre it
                    // on the touch. For example, at density 2, 32dp is 64px, so a touch at x=500
                    // gives ViewX=468.
                    pt.ViewX = X-DensityUtil.dip2px(mContext, 32)/2;
                    pt.ViewY = Y - DensityUtil.dip2px(mContext, 32)/2;
                    pt.ViewX1 = (int)x-DensityUtil.dip2px(mContext, 32)/2;
                    pt.ViewY1 = (int)y- DensityUtil.dip2px(mContext, 32)/2;
                    pt.setPointXYList(getJsonStringByEntity(pointData));
                    // Index is the list size before the add, which is the zero-based position this
                    // point is about to take.
                    pt.Index = mCurProject.Points.size();
                    PointBean swipePointBean =  showSlidePoint(mWindowManager, mLayoutInflater, pt, false);
                    pt.FloatView1 = swipePointBean.FloatView1;
                    pt.FloatView = swipePointBean.FloatView;
                    pt.CustomBgView = swipePointBean.CustomBgView;
                    pt.X = pt.ViewX;
                    // Y is the marker top plus half its height. getHeight() reads 0 until the view
                    // has been laid out, in which case Y equals ViewY.
                    pt.Y = pt.ViewY+ pt.FloatView.getHeight() / 2;
                    pt.ProjectId = mCurProject.id;
                    // Type 3 marks a slide; its samples and duration travel with the point.
                    pt.setGestureType(3);
                    pt.setSlideTime(gestureTime);

                    AutoClickService.getInstance().reportSensorsData("add_free1_slide");
                    pt.setTriggerInterval(TriggerIntervalTime);
                    if (mCurProject != null && mCurProject.Points != null) {
                        mCurProject.Points.add(pt);
                    }
                    mPointAdapter.setList(mCurProject.Points);
                    // Both overlays come down before the point is passed to the engine; the token
                    // checks avoid removing a view that is not attached.
                    if(mGreenLayout.getWindowToken() != null){
                        mWindowManager.removeView(mGreenLayout);
                    }
                    if(mSetLayout.getWindowToken() != null){
                        mWindowManager.removeView(mSetLayout);
                    }
                    // Clears the touch view so the next gesture starts fresh.
                    moveQuatoView.reset();

                    mSimpleEngine.run(pt,mContext, 200);
                    Log.e("ll","RecordingService showGreenLayout moveQuatoView.setOnViewTouchListener actionUp pt.getGestureType()->"+pt.getGestureType());
                } else {
                    PointBean pt = new PointBean();
                    pt.id = null;
                    pt.ViewX = X-DensityUtil.dip2px(mContext, 32)/2;
                    pt.ViewY = Y - DensityUtil.dip2px(mContext, 32)/2;
                    pt.Index = mCurProject.Points.size();
                    pt.FloatView = showPoint(mWindowManager, mLayoutInflater, pt, false);
                    pt.X = pt.ViewX;
                    pt.Y= pt.ViewY + pt.FloatView.getHeight() / 2;
                    pt.ProjectId = mCurProject.id;
                    Log.i("MyGesture", "单击时间->" + gestureTime);
                    // A press of 500 ms or more counts as a long press (type 2); anything shorter
                    // counts as a tap (type 1). So 499 ms is a tap and 500 ms is a long press.
                    if(gestureTime > 499)  {
                        pt.setGestureType(2);
                        pt.setLongPressTime(gestureTime);
                    }
                    else {
                        pt.setGestureType(1);
                        pt.setGestureTime(gestureTime);
                    }
                    pt.setTriggerInterval(TriggerIntervalTime);
                    if ( mCurProject != null && mCurProject.Points != null) {
                        mCurProject.Points.add(pt);
                    }
                    mPointAdapter.setList(mCurProject.Points);
                    mWindowManager.removeView(mGreenLayout);

                    if(mSetLayout.getWindowToken() != null){
                        mWindowManager.removeView(mSetLayout);
                    }
                    mSimpleEngine.run(pt, mContext, 200);
                }
                // Counts one modification per recorded point.
                mScriptModifyTime++;

            }
        });
    }

    /*
     * Drives the floating overlay windows used while recording: the minimized window, the main panel,
     * per-point windows, the loop settings dialog, and the receivers registered with the service.
     */
    /**
     * 显示最小化悬浮窗
     */
    private void showMinimizeWindow() {
        if (mWindowManager == null) {
            mWindowManager = (WindowManager) getService().getSystemService(Context.WINDOW_SERVICE);
        }

        if (mLayoutInflater == null) {
            mLayoutInflater = (LayoutInflater) getService().getSystemService(Context.LAYOUT_INFLATER_SERVICE); // 得到加载器
        }

        //先判断是否有悬浮窗的权限
        if (!PermissionUtil.hadManageOverlayPermission(mContext)) {
            Toast.makeText(mContext, "悬浮框权限未打开", Toast.LENGTH_SHORT).show();
            AutoClickService.getInstance().reportSensorsData("float_no_handmanageoverlay");
            return;
        }

        mFloatLayoutParams = new WindowManager.LayoutParams();//赋值WindowManager&LayoutParam.
        //android 12 使用TYPE_ACCESSIBILITY_OVERLAY
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            mFloatLayoutParams.type = WindowManager.LayoutParams.TYPE_ACCESSIBILITY_OVERLAY;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) { // 安卓8.0使用 TYPE_APPLICATION_OVERLAY
            mFloatLayoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;// 系统提示类型,重要
        } else {
            mFloatLayoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;//设置window type
        }
        mFloatLayoutParams.format = PixelFormat.RGBA_8888;
        // With NOT_FOCUSABLE the small window never takes key focus. With NOT_TOUCH_MODAL, touches
        // outside its bounds go to the windows below, so the app underneath stays usable.
        mFloatLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;//设置Window flag
        mFloatLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;//调整悬浮窗口至左上角
        //以屏幕左上角为原点，设置x、y初始值，相对于gravity
        mFloatLayoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;

        mFloatLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;//设置悬浮窗口长度
        mFloatLayoutParams.x = 0;//设置悬浮窗口开始的x位置
        mFloatLayoutParams.y = 0;//设置悬浮窗口开始的y位置

        mLayoutInflater = (LayoutInflater) getService().getSystemService(Context.LAYOUT_INFLATER_SERVICE); // 得到加载器
        mSmallFloatLayout = mLayoutInflater.inflate(R.layout.main_small_layout, null, false);
        mSmallTooleLayout = mSmallFloatLayout.findViewById(R.id.small_toole_layout);
        mFloatSmallImgView = mSmallFloatLayout.findViewById(R.id.image_view);
        mFloatSmallImgView.setControlLayerInterface(controlLayerAction);

        // The layout is attached at the top-left corner (x=0, y=0) and sized to its content.
        mWindowManager.addView(mSmallFloatLayout, mFloatLayoutParams);

        // mType 1 reports "minimize_window"; any other value reports "minimize_recorder_window".
        if (mType == 1) {
            AutoClickService.getInstance().reportSensorsData("minimize_window");
        } else {
            AutoClickService.getInstance().reportSensorsData("minimize_recorder_window");
        }
    }

    /**
     * 设置
     */
    public void showSetUpDirectly() {
        //设置Dialog显示方向
        View view;
        if (mOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            view = LayoutInflater.from(mContext).inflate(R.layout.set_up_landscap_layout, null);
        } else {
            view = LayoutInflater.from(mContext).inflate(R.layout.set_up_layout, null);
        }
        final Dialog dialog = new Dialog(mContext, R.style.dialog);
        dialog.setContentView(view, new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) { // 安卓8.0使用 TYPE_APPLICATION_OVERLAY
            dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
        } else {
            dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_PHONE);
        }
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        // Every close path (confirm, cancel, the doubt link) calls hideAndShowWindow again, so
        // each open is matched by exactly one call on close.
        hideAndShowWindow();
        dialog.show();

        EditText loopTimesEdit = view.findViewById(R.id.set_up_et1);
        EditText loopIntervalEdit = view.findViewById(R.id.set_up_et2);
        TextView doubt = view.findViewById(R.id.doubt);
        Switch switchs = view.findViewById(R.id.tool_switch);
        // mCurProject must be set before this dialog opens; it is read here without a check.
        loopTimesEdit.setText(String.valueOf(mCurProject.LoopTimes));
        loopIntervalEdit.setText(String.valueOf(mCurProject.LoopInterval));
        loopIntervalEdit.setKeyListener(DigitsKeyListener.getInstance("0123456789"));
        loopTimesEdit.setKeyListener(DigitsKeyListener.getInstance("0123456789"));

        loopTimesEdit.setFilters(new InputFilter[]{new InputFilterMinMax(0, 9999999)});
        loopIntervalEdit.setFilters(new InputFilter[]{new InputFilterMinMax(1, 99999999)});
        doubt.setOnClickListener(v -> {
            getList("6");
            hideAndShowWindow();
            dialog.dismiss();
        });

        if (mCurProject.JumpLoopInterval == 1) {
            switchs.setChecked(true);
        } else {
            switchs.setChecked(false);
        }

        // The switch writes JumpLoopInterval straight into the project, not on confirm. Cancel
        // does not undo it.
        switchs.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    mCurProject.setJumpLoopInterval(1);
                } else {
                    mCurProject.setJumpLoopInterval(0);
                }
            }
        });

        loopIntervalEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // A lone "0" is rewritten to "1", so a zero interval cannot be confirmed. The
                // setText call fires this watcher again with "1", which does not match, so it does
                // not loop.
                if (s.toString().equals("0")) {
                    loopIntervalEdit.setText("1");
                }
            }
        });
        view.findViewById(R.id.dialog_sure).setOnClickListener(v -> {
            EditText loopTimesInput = dialog.findViewById(R.id.set_up_et1);
            EditText loopIntervalInput = dialog.findViewById(R.id.set_up_et2);
            String loopTimesStr = loopTimesInput.getText().toString();
            String loopIntervalStr = loopIntervalInput.getText().toString();

            if (mCurProject != null) {
                // An empty field leaves the stored value unchanged. mScriptModifyTime still grows
                // on every confirm while a project is set, even if nothing was edited.
                if (!TextUtils.isEmpty(loopTimesStr)) {
                    mCurProject.LoopTimes = Integer.parseInt(loopTimesStr);
                }
                if (!TextUtils.isEmpty(loopIntervalStr)) {
                    mCurProject.LoopInterval = Integer.valueOf(loopIntervalStr);
                }
                mScriptModifyTime++;
            }

            if (dialog != null) {
                hideAndShowWindow();
                dialog.dismiss();
            }
        });

        //取消
        view.findViewById(R.id.dialog_cancel).setOnClickListener(v -> {
            if (dialog != null) {
                hideAndShowWindow();
                dialog.dismiss();
            }
        });
    }

    /**
     * 设置
     */
    public void showSetUp() {
        // Before the dialog opens, any open tip window is closed. Its tag must hold an Integer
        // index into Points, and that point's views are redrawn with the check=true style.
        if (mTipLayout != null && mWindowManager != null) {
            int index = (int) mTipLayout.getTag();
            if (mCurProject != null && mCurProject.Points != null && mCurProject.Points.size() > 0) {
                PointBean bean = mCurProject.Points.get(index);
                if (bean.FloatView != null) {
                    ImageView img = bean.FloatView.findViewById(R.id.img);
                    TextView text = bean.FloatView.findViewById(R.id.text);
                    SetPointClickStyle(img, text, true);
                }
                if (bean.FloatView1 != null) {
                    ImageView img = bean.FloatView1.findViewById(R.id.img);
                    TextView text = bean.FloatView1.findViewById(R.id.text);
                    SetPointClickStyle(img, text, true);
                }
            }
            mWindowManager.removeView(mTipLayout);
            mTipLayout = null;
        }

        //设置Dialog显示方向
        View view;
        if (mOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            view = LayoutInflater.from(mContext).inflate(R.layout.set_up_landscap_layout, null);
        } else {
            view = LayoutInflater.from(mContext).inflate(R.layout.set_up_layout, null);
        }
        final Dialog dialog = new Dialog(mContext, R.style.dialog);
        dialog.setContentView(view, new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) { // 安卓8.0使用 TYPE_APPLICATION_OVERLAY
            dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
        } else {
            dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_PHONE);
        }
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        hideAndShowWindow();
        dialog.show();

        EditText loopTimesEdit = view.findViewById(R.id.set_up_et1);
        EditText loopIntervalEdit = view.findViewById(R.id.set_up_et2);
        TextView doubt = view.findViewById(R.id.doubt);
        Switch switchs = view.findViewById(R.id.tool_switch);
        loopTimesEdit.setText(String.valueOf(mCurProject.LoopTimes));
        loopIntervalEdit.setText(String.valueOf(mCurProject.LoopInterval));
        loopIntervalEdit.setKeyListener(DigitsKeyListener.getInstance("0123456789"));
        loopTimesEdit.setKeyListener(DigitsKeyListener.getInstance("0123456789"));

        loopTimesEdit.setFilters(new InputFilter[]{new InputFilterMinMax(0, 9999999)});
        loopIntervalEdit.setFilters(new InputFilter[]{new InputFilterMinMax(1, 99999999)});
        doubt.setOnClickListener(v -> {
            getList("6");
            hideAndShowWindow();
            dialog.dismiss();
        });

        if (mCurProject.JumpLoopInterval == 1) {
            switchs.setChecked(true);
        } else {
            switchs.setChecked(false);
        }

        switchs.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    mCurProject.setJumpLoopInterval(1);
                } else {
                    mCurProject.setJumpLoopInterval(0);
                }
            }
        });

        loopIntervalEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().equals("0")) {
                    loopIntervalEdit.setText("1");
                }
            }
        });
        view.findViewById(R.id.dialog_sure).setOnClickListener(v -> {
            EditText loopTimesInput = dialog.findViewById(R.id.set_up_et1);
            EditText loopIntervalInput = dialog.findViewById(R.id.set_up_et2);
            String loopTimesStr = loopTimesInput.getText().toString();
            String loopIntervalStr = loopIntervalInput.getText().toString();

            if (mCurProject != null) {
                if (!TextUtils.isEmpty(loopTimesStr)) {
                    mCurProject.LoopTimes = Integer.parseInt(loopTimesStr);
                }
                if (!TextUtils.isEmpty(loopIntervalStr)) {
                    mCurProject.LoopInterval = Integer.valueOf(loopIntervalStr);
                }
                mScriptModifyTime++;
            }

            if (dialog != null) {
                hideAndShowWindow();
                dialog.dismiss();
            }
        });

        //取消
        view.findViewById(R.id.dialog_cancel).setOnClickListener(v -> {
            if (dialog != null) {
                hideAndShowWindow();
                dialog.dismiss();
            }
        });
    }

    /**
     * Switches the panel back from running to idle, restores point windows for the visible page,
     * and cancels the record countdown.
     */
    public void stopRun() {
        // type 2 with an empty fileName is sent on every stop.
        Intent intent = new Intent("shudaxia.ScreenCaptureServiceReceiver.action");
        intent.putExtra("type", 2);
        intent.putExtra("fileName", "");
        getService().sendBroadcast(intent);

        mTooleLayout.setVisibility(View.VISIBLE);
        mRlStopView.setVisibility(View.GONE);
        // The engine is stopped before point windows are added back.
        mSimpleEngine.stop();
        if (mCurProject.Points != null && mCurProject.Points.size() > 0) {
            // Only the last mPageNum points get windows. For example, 10 points with mPageNum 6
            // scrolls to item 9, adds points 4..9, and sets mFirstPosition=4, mLastPosition=9.
            // With 6 or fewer points it uses 0..size-1.
            if (mCurProject.Points.size() > mPageNum) {
                mPointRecycler.scrollToPosition(mCurProject.Points.size() - 1);
                // While the panel is hidden, no point windows are added, but the first/last
                // positions are still updated for when it returns.
                if (!isHide) {
                    addPoint(mCurProject.Points.size() - mPageNum, mCurProject.Points.size() - 1);
                }
                mFirstPosition = mCurProject.Points.size() - mPageNum;
                mLastPosition = mCurProject.Points.size() - 1;
            } else {
                if (!isHide) {
                    addPoint(0, mCurProject.Points.size() - 1);
                }
                mFirstPosition = 0;
                mLastPosition = mCurProject.Points.size() - 1;
            }
        }
        // The "Run" flag is cleared in MMKV so the stopped state is stored.
        MmkvUtils.store("Run", false);
        stopRecord();
        if (mRecordCountDownTimer != null) {
            mRecordCountDownTimer.cancel();
            mRecordCountDownTimer = null;
        }
    }

    /**
     * Tears down all windows and receivers. Each removed item is set to null, so a repeated call
     * skips it. Everything sits in one try, so a failing step skips the rest of the list.
     * serviceIsLive and stopForeground still run afterwards.
     */
    public void onUnbind() {
        try {
            if (mFloatLayout != null) {
                mWindowManager.removeView(mFloatLayout);
                mFloatLayout = null;
            }
            // mIsShow is reset even when no main window was attached.
            mIsShow = false;
            if (mTipLayout != null) {
                mWindowManager.removeView(mTipLayout);
                mTipLayout = null;
            }

            if (mSmallFloatLayout != null) {
                mWindowManager.removeView(mSmallFloatLayout);
                mSmallFloatLayout = null;
            }

            if (mSettingBroadcastReceiver != null) {
                getService().unregisterReceiver(mSettingBroadcastReceiver);
                mSettingBroadcastReceiver = null;
            }

            if (mScreenReceiver != null) {
                getService().unregisterReceiver(mScreenReceiver);
                mScreenReceiver = null;
            }

            if (mActionBroadcastReceiver != null) {
                getService().unregisterReceiver(mActionBroadcastReceiver);
                mActionBroadcastReceiver = null;
            }

            if (mAppInfoBroadcastReceiver != null) {
                getService().unregisterReceiver(mAppInfoBroadcastReceiver);
                mAppInfoBroadcastReceiver = null;
            }

            if (mLoopFirstBroadcastReceiver != null) {
                getService().unregisterReceiver(mLoopFirstBroadcastReceiver);
                mLoopFirstBroadcastReceiver = null;
            }

            if (screenCaptureReceiver != null) {
                getService().unregisterReceiver(screenCaptureReceiver);
                screenCaptureReceiver = null;
            }

            // HidePointWnd reads mCurProject, so the project is cleared only after it.
            if (mCurProject != null && mCurProject.Points.size() != 0) {
                HidePointWnd();
            }

            mCurProject = null;

            if (mCountDownTimer != null) {
                mCountDownTimer.cancel();
                mCountDownTimer = null;
            }

        } catch (Exception e) {
            Map<String, Object> map = new HashMap<>();
            map.put("float_destory_exception", 1);
        }
        serviceIsLive = false;//记录服务销毁
        getService().stopForeground(true);
    }

    /**
     * 退出悬浮窗
     */
    public void exitWindow() {
        try {
            // The minimized window is added before the main one is removed. If overlay permission
            // is missing it returns early and the rest still runs, leaving no floating window.
            showMinimizeWindow();
            HidePointWnd();
            // isHide stops stopRun from re-adding point windows while the panel is hidden.
            isHide = true;
            mTooleLayout.setVisibility(View.GONE);
            mWindowManager.removeView(mFloatLayout);
            mFloatLayout = null;
            mIsShow = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置选中的点击类型
     */
    private void SetPointClickStyle(ImageView img, TextView text, boolean check) {
        // check=true gives the ic_icon_trigger_new icon with colorPrimary text; false gives
        // ic_icon_trigger with green text.
        if (!check) {
            img.setImageDrawable(mContext.getDrawable(R.drawable.ic_icon_trigger));
            text.setTextColor(mContext.getResources().getColor(R.color.color_green));
        } else {
            img.setImageDrawable(mContext.getDrawable(R.drawable.ic_icon_trigger_new));
            text.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
        }
    }

    /**
     * 设置选中的点击类型
     */
    private void SetPointClickType(ImageView img, boolean check) {
        // check=true gives ic_icon_trigger_new; false gives ic_icon_trigger_select.
        if (!check) {
            img.setImageDrawable(mContext.getDrawable(R.drawable.ic_icon_trigger_select));
        } else {
            img.setImageDrawable(mContext.getDrawable(R.drawable.ic_icon_trigger_new));
        }
    }

    /**
     * 移除所有点位悬浮窗
     */
    public void HidePointWnd() {
        try {
            if (mCurProject.Points == null || mCurProject.Points.size() == 0) {
                return;
            }
            WindowManager wm = mWindowManager;
            // Falls back to the service's WindowManager when this object has none yet.
            if (wm == null) {
                wm = (WindowManager) getService().getSystemService(Context.WINDOW_SERVICE);
            }

            for (int i = 0; i < mCurProject.Points.size(); i++) {
                // Null entries are skipped. Each point's three views are removed before
                // ReleaseView. An exception ends the loop, so later points keep their windows.
                if (wm != null && mCurProject.Points.get(i) != null) {
                    if (mCurProject.Points.get(i).FloatView != null)
                        wm.removeView(mCurProject.Points.get(i).FloatView);
                    if (mCurProject.Points.get(i).FloatView1 != null)
                        wm.removeView(mCurProject.Points.get(i).FloatView1);
                    if (mCurProject.Points.get(i).CustomBgView != null)
                        wm.removeView(mCurProject.Points.get(i).CustomBgView);
                    mCurProject.Points.get(i).ReleaseView();
                }
            }
        } catch (Exception e) {
            Log.d(TAG, "HidePointWnd error！！！" + e.getMessage());
        }
    }

    /**
     * Removes the point whose Index field equals index, not the point at that list position. It
     * removes that point's overlay views, releases them, drops the point from the list, and then
     * renumbers the rest. It returns false when no point matches or anything throws; the exception
     * is only logged.
     */
    private boolean RemovePoint(int index) {
        try {
            WindowManager mngr = mWindowManager;
            if (null == mngr)
                mngr = (WindowManager) getService().getSystemService(getService().WINDOW_SERVICE);

            boolean ret = false;
            // Only the first matching point is removed. The break right after the removal also
            // keeps the shifted list from being walked with a stale i.
            for (int i = 0; i < mCurProject.Points.size(); i++) {
                if (mCurProject.Points.get(i).Index == index) {
                    if (null != mngr && null != mCurProject.Points.get(i) && null != mCurProject.Points.get(i).FloatView) {
                        mngr.removeView(mCurProject.Points.get(i).FloatView);
                        if (mCurProject.Points.get(i).FloatView1 != null){
                            mngr.removeView(mCurProject.Points.get(i).FloatView1);
                        }
                        if(mCurProject.Points.get(i).CustomBgView != null){
                            mngr.removeView(mCurProject.Points.get(i).CustomBgView);
                        }
                    }

                    // 【区域截图】手工删除点时，也要删除被截图文件
                    if (mCurProject.Points.get(i).getGestureType() == 6) {
                        String filePath = mCurProject.Points.get(i).getScreenCaptureSourceFile();
                        FileUtil.deleteFile(filePath);
                    }

                    //释放资源
                    mCurProject.Points.get(i).ReleaseView();

                    mCurProject.Points.remove(i);
                    ret = true;

                    break;
                }
            }

            // When nothing matched, the list is untouched, so renumbering, the modify counter and
            // the adapter refresh are all skipped.
            if (!ret)
                return false;

            //序号要重新排序
            for (int i = 0; i < mCurProject.Points.size(); i++) {
                // After the removal, Index is made equal to the list position again. Labels are
                // 1-based and tags carry Index. Example: removing Index 1 from [0,1,2] leaves two
                // points with Index 0 and 1, shown as "1" and "2". A slide point at position 1
                // shows "2a" and "2b".
                final PointBean pb = mCurProject.Points.get(i);
                pb.Index = i;

                if (pb.getGestureType() == 3) {
                    //滑屏
                    if (pb.FloatView != null) {
                        final TextView
                                indexTxt = pb.FloatView.findViewById(R.id.text);
                        indexTxt.setText((i + 1) + "a");
                        pb.FloatView.setTag(pb.Index);
                    }
                    if (pb.FloatView1 != null) {
                        final TextView
                                indexTxt = pb.FloatView1.findViewById(R.id.text);
                        indexTxt.setText((i + 1) + "b");
                        pb.FloatView1.setTag(pb.Index);
                    }
                    if (pb.CustomBgView != null) {
                        pb.CustomBgView.setTag(pb.Index);
                    }

                } else if (pb.getGestureType() == 4) {
                    //多点触发
                    if (pb.FloatView != null) {
                        final TextView
                                indexTxt = pb.FloatView.findViewById(R.id.text);
                        indexTxt.setText((i + 1) + "a");
                        pb.FloatView.setTag(pb.Index);
                    }
                    if (pb.FloatView1 != null) {
                        final TextView
                                indexTxt = pb.FloatView1.findViewById(R.id.text);
                        indexTxt.setText((i + 1) + "b");
                        pb.FloatView1.setTag(pb.Index);
                    }
                } else {
                    if (pb.FloatView != null) {
                        final TextView
                                indexTxt = pb.FloatView.findViewById(R.id.text);
                        indexTxt.setText("" + (i + 1));
                        pb.FloatView.setTag(pb.Index);
                    }
                }
            }

            // Bumped only on a successful removal, so it counts edits made to the script.
            mScriptModifyTime++;

            //刷新列表
            mPointAdapter.setList(mCurProject.Points);

            // The record button says "start" on an empty list and "continue" otherwise.
            if (mCurProject.Points == null || mCurProject.Points.size() <= 0) {
                recordTxt.setText("开始录制");
            } else {
                recordTxt.setText("继续录制");
            }

            return true;
        } catch (Exception e) {
            Log.d(TAG, "RemovePoint error！！！" + e.getMessage());
            return false;
        }
    }

    /**
     * Targets the last point in the list. Because RemovePoint renumbers after every removal, the
     * list position and Index agree here. An empty or null list only shows a toast.
     */
    public void reducePoint() {
        WindowManager mngr = mWindowManager;
        if (null == mngr)
            mngr = (WindowManager) getService().getSystemService(getService().WINDOW_SERVICE);

        if (mCurProject.Points != null && mCurProject.Points.size() > 0) {
            int index = mCurProject.Points.size() - 1;
            showDeletePoint(mCurProject.Points.get(index), index);
        } else {
            Toast.makeText(mContext, "暂无触发点，可以删除。", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Rebuilds every point's overlay: the old views are removed and released, then new ones are
     * created according to the gesture type. Type 6 points get no float view. An exception is
     * logged and stops the loop, leaving the remaining points and the hide state as they were.
     */
    public void showAllPoint() {
        try {
            WindowManager mngr = mWindowManager;
            if (null == mngr)
                mngr = (WindowManager) getService().getSystemService(getService().WINDOW_SERVICE);

            if (null == mLayoutInflater)
                mLayoutInflater = (LayoutInflater) getService().getSystemService(getService().LAYOUT_INFLATER_SERVICE);

            for (int i = 0; i < mCurProject.Points.size(); i++) {
                if (null != mngr && null != mCurProject.Points.get(i)) {
                    final PointBean pb = mCurProject.Points.get(i);
                    if (pb.FloatView != null) {
                        mngr.removeView(pb.FloatView);
                    }
                    if (pb.FloatView1 != null) {
                        mngr.removeView(pb.FloatView1);
                    }
                    if(pb.CustomBgView != null){
                        mngr.removeView(pb.CustomBgView);
                    }

                    // Released before the new views are assigned, so the old view references are
                    // dropped first.
                    pb.ReleaseView();

                    if (pb.getGestureType() == 3) {
                        //滑屏
                        final PointBean p = showSlidePoint(mngr, mLayoutInflater, pb, true);
                        pb.CustomBgView = p.CustomBgView;
                        pb.FloatView = p.FloatView;
                        pb.FloatView1 = p.FloatView1;

                    } else if (pb.getGestureType() == 4) {
                        //多点触发
                        PointBean p = showMultiPoint(mngr, mLayoutInflater,pb, true);
                        pb.FloatView = p.FloatView;
                        pb.FloatView1 = p.FloatView1;

                    } else if(pb.getGestureType() == 6) {
                        // 区域截图点不显示浮窗
                        pb.FloatView = null;
                    }else {
                        pb.FloatView = showPoint(mngr, mLayoutInflater,pb, true);
                    }
                }
            }
            // Reached only when every point was rebuilt without an exception.
            isHide = false;
            mFloatHideImgView.setImageDrawable(mContext.getDrawable(R.drawable.ic_icon_hide));
        } catch (Exception e) {
            Log.d(TAG, "HidePointWnd error！！！" + e.getMessage());
        }
    }

    private void RegBroadcastReceiver() {

        //监听引擎停止录制
        mSettingBroadcastReceiver = new SettingBroadcastReceiver();
        // Apart from the screen receiver, every action here is app-defined and goes through
        // registerAppReceiver.
        IntentFilter settingFilter = new IntentFilter();
        settingFilter.addAction("shudaxia.intent.action.engineRecordStoped");
        registerAppReceiver(mSettingBroadcastReceiver, settingFilter);

        //监听开关屏
        mScreenReceiver = new ScreenBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        // Screen on/off broadcasts come from the system and are only delivered to receivers
        // registered at runtime, so this one is registered directly.
        getService().registerReceiver(mScreenReceiver, filter);

        mActionBroadcastReceiver = new ActionBroadcastReceiver();
        IntentFilter actionFilter = new IntentFilter();
        actionFilter.addAction("shudaxia.clicker.action");
        registerAppReceiver(mActionBroadcastReceiver, actionFilter);

        mAppInfoBroadcastReceiver = new AppInfoBroadcastReceiver();
        IntentFilter nameFilter = new IntentFilter();
        nameFilter.addAction("shudaxia.using.name");
        registerAppReceiver(mAppInfoBroadcastReceiver, nameFilter);

        //循环首次
        mLoopFirstBroadcastReceiver = new LoopFirstBroadcastReceiver();
        IntentFilter loopFilter = new IntentFilter();
        loopFilter.addAction("shudaxia.intent.action.loop.first");
        registerAppReceiver(mLoopFirstBroadcastReceiver, loopFilter);

        // 区域点截屏回调
        screenCaptureReceiver = new ScreenCaptureReceiver();
        IntentFilter screenCaptureFilter = new IntentFilter();
        screenCaptureFilter.addAction("shudaxia.intent.action.screenCapture");
        registerAppReceiver(screenCaptureReceiver, screenCaptureFilter);
    }

    /**
     * From API 33, RECEIVER_NOT_EXPORTED keeps other apps from sending these actions; apps
     * targeting API 34 must pass an export flag for non-system broadcasts. Below 33, a sender must
     * hold the package's ".permission.INTERNAL" permission.
     */
    private void registerAppReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getService().registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getService().registerReceiver(receiver, filter, getService().getPackageName() + ".permission.INTERNAL", null);
        }
    }

    /**
     * type 1 selects the "script contains" wording; any other value selects the "this feature is"
     * wording. Any exception is swallowed, so no dialog appears and nothing is logged.
     */
    private void showLoginDialog(int type) {
        try {
            View dialogView;
            if (mOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                dialogView = LayoutInflater.from(mContext).inflate(R.layout.login_dialog_landscap_tips, null);
            } else {
                dialogView = LayoutInflater.from(mContext).inflate(R.layout.login_dialog_tips, null);
            }

            Dialog dialog = new Dialog(mContext, R.style.dialog);
            dialogView.measure(0, 0);
            dialog.setContentView(
                    dialogView,
                    new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
                            WindowManager.LayoutParams.MATCH_PARENT));

            // The dialog is shown from a service context without an activity window, so it needs
            // an overlay window type. TYPE_SYSTEM_ALERT is deprecated from API 26 and
            // TYPE_APPLICATION_OVERLAY replaces it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
            } else {
                dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
            }

            // Back and outside taps cannot dismiss it, so the close and login buttons are the only
            // ways out.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);

            // Called once before showing, and again on each dismissal path, so every show is
            // paired with a second call.
            hideAndShowWindow();
            dialog.show();

            AutoClickService.getInstance().reportSensorsData("login_page_new_show");

            TextView mTips = dialog.findViewById(R.id.activities_tips);
            TextView mActivitiesTips = dialog.findViewById(R.id.login_tips);
            if(type == 1){
                mActivitiesTips.setText("该脚本含");
            }else{
                mActivitiesTips.setText("该功能为");
            }
            mTips.setText(Html.fromHtml("首次登录得 <img src='2131558409'/> 会员，前往APP首页点击左上角进行登录，新用户登录成功后可获得会员", getImageGetterInstance(), null));

            TextView mAllowTips = dialog.findViewById(R.id.allow_tips);
            mAllowTips.setVisibility(View.GONE);

            String brand = Build.BRAND;
            // The extra permission tip is shown only on devices whose brand is exactly "Xiaomi"
            // and when isAllowed() is false.
            if (!TextUtils.isEmpty(brand) && brand.equals("Xiaomi")) {
                if (!isAllowed()) {
                    mAllowTips.setVisibility(View.VISIBLE);
                }
            }

            dialogView.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideAndShowWindow();
                    dialog.dismiss();
                }
            });

            dialogView.findViewById(R.id.login).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideAndShowWindow();
                    dialog.dismiss();

                    // The dialog is already dismissed, so a missing WeChat ends the flow with just
                    // the toast.
                    if (!AppUtil.isWxAppInstalledAndSupported(mContext)) {
                        Toast.makeText(mContext, "检测到您未安装微信，请安装微信登录后再进行登录操作~", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    AutoClickService.getInstance().reportSensorsData("click_login");

                    // sendReq only hands the request to WeChat. The authorization result arrives
                    // asynchronously through the WeChat SDK, not from this call.
                    final IWXAPI mImWxAPI = WXAPIFactory.createWXAPI(mContext, "YOUR_WX_APP_ID", false);
                    SendAuth.Req mReq = new SendAuth.Req();
                    mReq.scope = "snsapi_userinfo";
                    mReq.state = "none";
                    mImWxAPI.sendReq(mReq);
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * True if any non-null point has a gesture type other than 1. An empty list gives false.
     */
    private boolean isNeedVip() {
        for (PointBean pb : mCurProject.Points) {
            if (pb != null && pb.getGestureType() != 1) {
                return true;
            }
        }

        return false;
    }

    private String getAuthorization(){
        return MmkvUtils.getValue("Authorization");
    }

    /**
     * Fetches once right away. When logged in, it then fetches again every 180000 ms (3 × 60 ×
     * 1000); the 10 s ticks do nothing. The login check runs only at the start, but after logout
     * the repeated fetches return early inside getPlaceInfo.
     */
    private void verification(){
        Log.i("verification", "verification");
        getPlaceInfo();
        if(!TextUtils.isEmpty(getAuthorization())){
            mCountDownTimer = new CountDownTimer(3 * 60 * 1000, 10 * 1000) {
                @Override
                public void onTick(long l) {

                }

                @Override
                public void onFinish() {
                    getPlaceInfo();

                    // onFinish restarts the timer, so it repeats until it is cancelled or the
                    // field is set to null.
                    if(mCountDownTimer != null){
                        mCountDownTimer.start();
                    }
                }
            };
            mCountDownTimer.start();
        }
    }

    /**
     * Asynchronous: it only updates the stored flags, which verifyVipIdentity reads later. A
     * network error leaves both flags as they were. The "info" tag lets the request be cancelled
     * by tag through OkGo.
     */
    private void getPlaceInfo(){
        Log.i("verification", "getPlaceInfo");
        if(TextUtils.isEmpty(getAuthorization())){
            return;
        }

        Map<String, String> map = new HashMap<>();
        HttpHeaders headers = new HttpHeaders();
        headers.put("Authorization", getAuthorization());
        GetRequest<BaseResult<PlaceInfoData>> getRequest =
                OkGo.<BaseResult<PlaceInfoData>>get(ApiSign.getUrl("/api/app/v2/place/info", map)).tag("info");
        getRequest.headers(headers).execute(new HttpCallback<BaseResult<PlaceInfoData>>() {
            @Override
            public void onSuccess(Response<BaseResult<PlaceInfoData>> response) {
                // A 200 response with data marks the place valid and stores the VIP-expiry flag.
                // Any other reply clears only EffectivePlace and leaves IsVipExperience at its
                // last value.
                if(response.code() == 200 && response.body().data != null){
                    MmkvUtils.store("EffectivePlace",true);
                    MmkvUtils.store("IsVipExperience",response.body().data.isIs_vip_expire());
                }else {
                    MmkvUtils.store("EffectivePlace",false);
                }
            }

            @Override
            public void onError(Response<BaseResult<PlaceInfoData>> response) {
                super.onError(response);
            }
        });
    }

    /**
     * The checks run in a fixed order (network, login, place, VIP expiry) and only the first one
     * that fails shows its dialog. The flags come from the latest stored getPlaceInfo result, and
     * a missing EffectivePlace counts as false. isCanUse is reset on every call, and the points
     * are redrawn to match the result.
     */
    private boolean verifyVipIdentity(int type) {
        isCanUse = true;
        if(!SystemUtils.isNetworkConnected(mContext)){
            showNetDialog();
            isCanUse = false;
        }else if (TextUtils.isEmpty(getAuthorization())) {
            showLoginDialog(type);
            isCanUse = false;
        } else if (!MmkvUtils.getValue("EffectivePlace", false)){
            showMultipleDevicesDialog();
            isCanUse = false;
        } else if (MmkvUtils.getValue("IsVipExperience", false)){
            showVipExperience(type);
            isCanUse = false;
        }

        refreshPoint(isCanUse);

        return isCanUse;
    }

    /**
     * When use is blocked, types 2, 3, 4 and 5 are marked with the skip icon in red and type 1
     * keeps the normal look. Points without a FloatView, such as type 6, are skipped. When use is
     * allowed, all views go back to normal and offline mode is cleared.
     */
    private void refreshPoint(boolean isCanUse){
        if(!isCanUse){
            for (PointBean pb : mCurProject.Points) {
                if (pb == null) {
                    continue;
                }

                if (pb.FloatView != null) {
                    if(pb.getGestureType() == 2 ||
                            pb.getGestureType() == 5) {
                        if (pb.FloatView != null) {
                            final ImageView downPtImg = pb.FloatView.findViewById(R.id.img);
                            final TextView indexTxt = pb.FloatView.findViewById(R.id.text);
                            downPtImg.setImageDrawable(mContext.getDrawable(R.drawable.ic_icon_trigger_skip));
                            indexTxt.setTextColor(mContext.getResources().getColor(R.color.red));
                        }
                        continue;
                    }

                    if (pb.getGestureType() == 1) {
                        final ImageView downPtImg = pb.FloatView.findViewById(R.id.img);
                        final TextView
                                indexTxt = pb.FloatView.findViewById(R.id.text);

                        downPtImg.setImageDrawable(mContext.getDrawable(R.drawable.ic_icon_trigger_new));
                        indexTxt.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));

                    }else if(pb.getGestureType() == 3 ||
                            pb.getGestureType() == 4){

                        final ImageView downPtImg = pb.FloatView.findViewById(R.id.img);
                        final TextView indexTxt = pb.FloatView.findViewById(R.id.text);
                        downPtImg.setImageDrawable(mContext.getDrawable(R.drawable.ic_icon_trigger_skip));
                        indexTxt.setTextColor(mContext.getResources().getColor(R.color.red));

                        if (pb.FloatView1 != null) {
                            final ImageView
                                    upPtImg = pb.FloatView1.findViewById(R.id.img);
                            final TextView
                                    indexTxtUp = pb.FloatView1.findViewById(R.id.text);

                            upPtImg.setImageDrawable(mContext.getDrawable(R.drawable.ic_icon_trigger_skip));
                            indexTxtUp.setTextColor(mContext.getResources().getColor(R.color.red));
                        }

                        if(pb.CustomBgView != null){
                            CustomBgView mCustomBgView = (CustomBgView) pb.CustomBgView;
                            mCustomBgView.setNotSlide();
                        }
                    }
                }
            }
        }else{
            for (PointBean pb : mCurProject.Points) {
                if (pb != null && pb.FloatView != null) {
                    final ImageView downPtImg = pb.FloatView.findViewById(R.id.img);
                    final TextView
                            indexTxt = pb.FloatView.findViewById(R.id.text);

                    downPtImg.setImageDrawable(mContext.getDrawable(R.drawable.ic_icon_trigger_new));
                    indexTxt.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
                }

                if (pb.FloatView1 != null) {
                    final ImageView
                            upPtImg = pb.FloatView1.findViewById(R.id.img);
                    final TextView
                            indexTxtUp = pb.FloatView1.findViewById(R.id.text);

                    upPtImg.setImageDrawable(mContext.getDrawable(R.drawable.ic_icon_trigger_new));
                    indexTxtUp.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
                }
            }
            mOfflineMode = false;
        }
    }

    /**
     * Unlike the login dialog, this one is not wrapped in a try block. The "know" button is its
     * only exit.
     */
    private void showMultipleDevicesDialog() {
        View dialogView;
        if (mOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            dialogView = LayoutInflater.from(mContext).inflate(R.layout.dialog_multiple_landscap_devices, null);
        } else {
            dialogView = LayoutInflater.from(mContext).inflate(R.layout.dialog_multiple_devices, null);
        }

        Dialog dialog = new Dialog(mContext, R.style.dialog);
        dialogView.measure(0, 0);
        dialog.setContentView(
                dialogView,
                new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
                        WindowManager.LayoutParams.MATCH_PARENT));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
        } else {
            dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        }

        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        hideAndShowWindow();
        dialog.show();

        dialogView.findViewById(R.id.know).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the stored login. An empty Authorization makes the next verifyVipIdentity
                // show the login dialog and stops getPlaceInfo from sending requests.
                MmkvUtils.store("Nickname", "");
                MmkvUtils.store("UserId", "");
                MmkvUtils.store("UserHeadUrl", "");
                MmkvUtils.store("Authorization", "");
                MmkvUtils.store("ExpiresTime", "");

                hideAndShowWindow();
                dialog.dismiss();
            }
        });
    }

    /**
     * Type 1 selects the script wording, and any other value selects the feature wording.
     */
    private void showVipExperience(int type) {
        View layout = null;
        if (mOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            layout = LayoutInflater.from(mContext).inflate(R.layout.dialog_vip_landscap_experience, null);
        } else {
            layout = LayoutInflater.from(mContext).inflate(R.layout.dialog_vip_experience, null);
        }

        Dialog dialog = new Dialog(mContext, R.style.dialog);
        layout.measure(0, 0);
        dialog.setContentView(layout, new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT));
        // From API 26 an overlay window must use TYPE_APPLICATION_OVERLAY. Older levels use
        // TYPE_SYSTEM_ALERT.
        if (Build.VERSION.SDK_INT >= 26) {
            dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
        } else {
            dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        }
        // The dialog cannot be cancelled or closed by touching outside, so only its buttons
        // dismiss it. Each button calls hideAndShowWindow again, pairing with the call before
        // show().
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        hideAndShowWindow();
        dialog.show();

        TextView pro_vip_tips = dialog.findViewById(R.id.pro_vip_tips);
        if (type == 1) {
            pro_vip_tips.setText("该脚本含");
        } else {
            pro_vip_tips.setText("该功能为");
        }
        TextView allow_tips = dialog.findViewById(R.id.allow_tips);
        allow_tips.setVisibility(View.GONE);
        String brand = Build.BRAND;
        // The tip only appears on this brand, and only when the permission check fails.
        if(!TextUtils.isEmpty(brand) && brand.equals("Xiaomi")){
            if(!isAllowed()){
                allow_tips.setVisibility(View.VISIBLE);
            }
        }

        layout.findViewById(R.id.update_now).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent MCintent = new Intent();
                MCintent.setClass(mContext, MemberCenterActivity.class);
                // NEW_TASK is needed because the context here is not an activity.
                // EXCLUDE_FROM_RECENTS keeps the launched screen out of the recents list.
                MCintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                mContext.startActivity(MCintent);
                hideAndShowWindow();
                dialog.dismiss();
            }
        });

        layout.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideAndShowWindow();
                dialog.dismiss();
            }
        });
    }

    private void showNetDialog() {
        View layout = null;
        if (mOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            layout = LayoutInflater.from(mContext).inflate(R.layout.dialog_net_landscap_view, null);
        } else {
            layout = LayoutInflater.from(mContext).inflate(R.layout.dialog_net_view, null);
        }

        Dialog dialog = new Dialog(mContext, R.style.dialog);
        layout.measure(0, 0);
        dialog.setContentView(layout, new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
        } else {
            dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        }
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        hideAndShowWindow();
        dialog.show();

        layout.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Choosing cancel switches to offline mode.
                mOfflineMode = true;
                hideAndShowWindow();
                dialog.dismiss();
            }
        });

        layout.findViewById(R.id.try_again).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry closes the dialog only when the network is back. Otherwise the dialog
                // stays open and offline mode is suggested.
                if(SystemUtils.isNetworkConnected(mContext)) {
                    mOfflineMode = false;
                    hideAndShowWindow();
                    dialog.dismiss();
                } else {
                    Toast.makeText(mContext, "网络错误！你可以使用离线模式", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void showOfflineModDialog() {
        View layout = null;
        if (mOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            layout = LayoutInflater.from(mContext).inflate(R.layout.dialog_offline_mod_landscap_view, null);
        } else {
            layout = LayoutInflater.from(mContext).inflate(R.layout.dialog_offline_mod_view, null);
        }

        Dialog dialog = new Dialog(mContext, R.style.dialog);
        layout.measure(0, 0);
        dialog.setContentView(layout, new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
        } else {
            dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        }
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        hideAndShowWindow();
        dialog.show();

        layout.findViewById(R.id.try_run).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The run starts before the dialog is dismissed.
                RunCurProject(1);
                hideAndShowWindow();
                dialog.dismiss();
            }
        });

        layout.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideAndShowWindow();
                dialog.dismiss();
            }
        });
    }
    /**
     * The src attribute of each <img> must be a numeric drawable resource id. Anything else makes
     * parseInt throw.
     */
    public Html.ImageGetter getImageGetterInstance(){
        return new Html.ImageGetter() {
            // 参数就是<img/>标签中使用的属性值 例如：src属性
            @Override
            public Drawable getDrawable(String source) {

                int resId = Integer.parseInt(source);
                Drawable d = mContext.getResources().getDrawable(resId);
                // Every image is drawn at a fixed 30 x 16 dp, whatever its own size.
                d.setBounds(0, 0, DensityUtil.dip2px(mContext,30), DensityUtil.dip2px(mContext,16));
                return d;
            }
        };
    }

    /**
     * Any failure of the reflective call counts as not allowed, so the tip is shown whenever the
     * check cannot run.
     */
    private boolean isAllowed() {
        boolean isAllow=false;
        AppOpsManager mAppOpsManager = (AppOpsManager) getService().getSystemService(Context.APP_OPS_SERVICE);
        try {
            // checkOpNoThrow is a hidden API, so it is called by reflection
            Class<?> opsClass = mAppOpsManager.getClass();
            Method checkOpNoThrow = opsClass.getMethod("checkOpNoThrow",
                    int.class, int.class, String.class);// 方法名称，参数类型
            // The op code and the caller's uid and package go to checkOpNoThrow. The result is
            // compared with MODE_ALLOWED only.
            int mode = (int) checkOpNoThrow.invoke(mAppOpsManager, 10021,
                    android.os.Process.myUid(), mContext.getPackageName());
             isAllow = mode == AppOpsManager.MODE_ALLOWED;
        } catch (Exception e) {
            Log.e(TAG, "not support");
            isAllow= false;
        }

        return isAllow;
    }

    private void getList(String articleId) {
        HashMap<String, String> signMap = new HashMap<>();
        GetRequest request = OkGo.get(ApiSign.getUrl("/api/app/v2/use/tutorial/article/list/" + articleId, signMap)).tag("TutorialList");
        request.execute(new HttpCallback<BaseResult<ArticleSingleData>>() {
            @Override
            public void onError(Response<BaseResult<ArticleSingleData>> response) {
                super.onError(response);
            }

            @Override
            public void onSuccess(Response<BaseResult<ArticleSingleData>> response) {
                // An empty body or missing data opens nothing.
                if (response.body() == null || response.body().data == null) {return;}
                ArticleSingleData article = response.body().data;
                Intent intent = new Intent();
                intent.setClass(mContext, WebViewActivity.class);
                intent.putExtra("url", article.getArticle_link());
                intent.putExtra("title", article.getTitle());
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                mContext.startActivity(intent);
            }
        });
    }

    /**
     * Writing uses fastjson while reading in putScript uses Gson, so ScriptBean fields must map
     * the same way under both.
     */
    public String getJsonStringByEntity(Object object) {
        return JSON.toJSONString(object);//使用阿里的fastjson
    }

    private void getToken(){
        // With no authorization there is no token request, so nothing is uploaded.
        if (TextUtils.isEmpty(getAuthorization())) {
            return;
        }

        HashMap<String, String> signMap = new HashMap<>();
        HttpHeaders headers = new HttpHeaders();
        headers.put("Authorization", getAuthorization());

        GetRequest request = OkGo.get(ApiSign.getUrl("/api/app/v2/script/oss/token", signMap));
        request.tag("info");
        request.headers(headers);

        request.execute(new HttpCallback<BaseResult<OssTokenData>>() {
            @Override
            public void onError(Response<BaseResult<OssTokenData>> response) {
                super.onError(response);
            }
            @Override
            public void onSuccess(Response<BaseResult<OssTokenData>> response) {
                if (response.body() == null || response.body().data == null) {
                    return;
                }

                OssTokenData ossToken = response.body().data;
                // An empty endpoint is passed on when the token does not supply one.
                String endpoint = "";
                if (!TextUtils.isEmpty(ossToken.getEndpoint())) {
                    endpoint = ossToken.getEndpoint();
                }

                String securityToken = ossToken.getSecurityToken();
                String accessKeyId = ossToken.getAccessKeyId();
                String accessKeySecret = ossToken.getAccessKeySecret();
                mBucket = ossToken.getBucket();

                OSSStsTokenCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(accessKeyId, accessKeySecret, securityToken);
                ClientConfiguration conf = new ClientConfiguration();
                // Connect timeout is 15 s, socket timeout is 100 s, at most 5 requests run at
                // once, and each failed request is retried up to 2 times.
                conf.setConnectionTimeout(15 * 1000);
                conf.setSocketTimeout(100 * 1000);
                conf.setMaxConcurrentRequest(5);
                conf.setMaxErrorRetry(2);
                OSS oss = new OSSClient(mContext, endpoint, credentialProvider, conf);

                String userId = MmkvUtils.getValue("UserId");
                // The share id is the user id and project name joined by "_", for example
                // "42_record". It must be set before the put calls because every object key is
                // built from it.
                mShareId = userId+"_"+mCurProjectName;
                // All four uploads are asynchronous and are queued in this order without waiting
                // for each other. putScript rewrites the local script file before it queues
                // info.json.
                putMp4(oss);
                putScript(oss);
                putPng(oss);
                putMDB(oss);
            }
        });
    }

    private void putPng(OSS oss) {
        String iconPath = mContext.getFilesDir().getAbsolutePath() + "/" + mCurProjectName + ".png";
        File iconFile = new File(mContext.getFilesDir().getAbsolutePath(), mCurProjectName+".png");
        if (!iconFile.exists()) {return;}

        // 构造上传请求
        PutObjectRequest put = new PutObjectRequest(mBucket, "share/" + mShareId + "/icon.png", iconPath);
        // 异步上传时可以设置进度回调
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {

            }
        });

        oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                Log.i("PutObject", "putPng" + "->onSuccess");
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
            }
        });
    }

    private void putScript(OSS oss) {
        FileInputStream fin = null;
        File mp4File = new File(mContext.getFilesDir().getAbsolutePath(), mCurProjectName+".mp4");
        File pngFile = new File(mContext.getFilesDir().getAbsolutePath(), mCurProjectName+".png");

        long mp4FileSize = 0;
        try {
            mp4FileSize = getFileSize(mp4File);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            File scFile = new File(mContext.getFilesDir().getAbsolutePath(), mCurProjectName);
            // An empty script file holds no script to share, as a missing one.
            if (!scFile.exists() || scFile.length() == 0) {return;}
            fin = mContext.openFileInput(mCurProjectName);
            // The buffer is sized from available(), and the whole file is read in one read call.
            byte buf[]= new byte[fin.available()];
            int len = fin.read(buf);
            String text = new String(buf, 0, len, "utf-8");
            if (!TextUtils.isEmpty(text)) {
                Gson mGson = new Gson();
                mNewScriptBean = mGson.fromJson(text,ScriptBean.class);
                // The video URL needs a non-empty file, the same test putMp4 uses before
                // uploading, so info.json names video.mp4 only when it is actually sent.
                if (mp4File.exists() && mp4FileSize>0) {
                    // Stored URLs carry a leading slash, "/share/<id>/video.mp4", while the object
                    // keys passed to OSS do not.
                    mNewScriptBean.setVideoUrl("/share/" + mShareId + "/video.mp4");
                } else {
                    mNewScriptBean.setVideoUrl("");
                }

                // The icon URL needs only that the file exists, matching the test in putPng.
                if (pngFile.exists()) {
                    mNewScriptBean.setIconUrl("/share/" + mShareId + "/icon.png");
                } else {
                    mNewScriptBean.setIconUrl("");
                }

                mNewScriptBean.setUserId(MmkvUtils.getValue("UserId"));
                mNewScriptBean.setUserName(MmkvUtils.getValue("Nickname"));
                if(TextUtils.isEmpty(mNewScriptBean.getUsingAppName())){
                    mNewScriptBean.setUsingAppName("");
                }
                // The share time is the local clock in milliseconds at the moment of upload.
                mNewScriptBean.setScriptShareTime(System.currentTimeMillis());

                // The enriched bean overwrites the local script file, and that file is the one
                // uploaded as info.json.
                saveFile(mCurProjectName, getJsonStringByEntity(mNewScriptBean));
            }
            fin.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // This pass repeats the URL and user fields outside the try, so the bean is filled and
        // saved again before info.json is queued. The outer branch gives the same result as the
        // two inner checks alone.
        if (!(mp4File.exists() && mp4FileSize > 0) && !pngFile.exists()) {
            mNewScriptBean.setVideoUrl("");
            mNewScriptBean.setIconUrl("");
        } else {
            if (mp4File.exists() && mp4FileSize > 0) {
                mNewScriptBean.setVideoUrl("/share/" + mShareId + "/video.mp4");
            } else {
                mNewScriptBean.setVideoUrl("");
            }

            if (pngFile.exists()) {
                mNewScriptBean.setIconUrl("/share/" + mShareId + "/icon.png");
            } else {
                mNewScriptBean.setIconUrl("");
            }
        }

        mNewScriptBean.setUserId(MmkvUtils.getValue("UserId"));
        mNewScriptBean.setUserName(MmkvUtils.getValue("Nickname"));
        if(TextUtils.isEmpty(mNewScriptBean.getUsingAppName())){
            mNewScriptBean.setUsingAppName("");
        }
        mNewScriptBean.setScriptShareTime(System.currentTimeMillis());

        saveFile(mCurProjectName, getJsonStringByEntity(mNewScriptBean));

        // 构造上传请求
        PutObjectRequest put = new PutObjectRequest(mBucket, "share/" + mShareId + "/info.json", mContext.getFilesDir().getAbsolutePath() + "/" + mCurProjectName);
        // 异步上传时可以设置进度回调
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {

            }
        });

        oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                Log.i("vvvvv", "vvvvvvvvv" + "-->onSuccess");
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
            }
        });
    }

    private void putMDB(OSS oss) {
        // Unlike the video and icon uploads, there is no existence check before the database is
        // queued.
        PutObjectRequest put = new PutObjectRequest(mBucket, "share/" + mShareId + "/script.db", mContext.getFilesDir().getAbsolutePath() + "/" + mCurProjectName+".db");
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {

            }
        });
        oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
            }
        });
    }

    private void putMp4(OSS oss) {
        String videoPath = mContext.getFilesDir().getAbsolutePath() + "/" + mCurProjectName+".mp4";
        File videoFile = new File(mContext.getFilesDir().getAbsolutePath(), mCurProjectName+".mp4");
        if (!videoFile.exists()) {return;}

        long mp4FileSize = 0;
        try {
            mp4FileSize = getFileSize(videoFile);
            // A zero-byte video is not uploaded. This matches the size check putScript uses before
            // it sets the video URL.
            if (mp4FileSize == 0) {
                return;
            }
            Log.i("xxxxxxxxxx-->", "" + mp4FileSize);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 构造上传请求
        PutObjectRequest put = new PutObjectRequest(mBucket, "share/" + mShareId + "/video.mp4", videoPath);
        // 异步上传时可以设置进度回调
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {

            }
        });
        oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
            }
        });
    }

    /**
     * The size comes from available() on a fresh stream. A missing file gives 0, so callers treat
     * missing and empty the same way.
     */
    private long getFileSize(File f) throws Exception {
        long size = 0;
        if (f.exists()){
            FileInputStream fis = new FileInputStream(f);
            size = fis.available();
        }else{
            Log.e("获取文件大小","文件不存在!");
        }
        return size;
    }

    private void stopRecord() {
        // The projection reference is cleared only when a recorder exists.
        if (mMediaRecord != null) {
            mMediaRecord.release();
            mMediaProjection = null;
        }
    }

    /**
     * Returns false when any gesture of type 6 lacks a usable capture file, and shows a toast
     * naming that gesture. A missing path stops the scan, but an unreadable file does not, so
     * later gestures can toast too.
     */
    private boolean checkPoints(Project pro) {
        boolean business = true;
        List<PointBean> points = pro.getPoints();
        if (points != null && (pro.getPoints().size() > 0)) {
            for (int i = 0; i < pro.getPoints().size(); i++) {
                PointBean p = pro.getPoints().get(i);
                if (p.getGestureType() == 6) {
                    // Index is zero-based and padded to two digits: Index 0 gives "01", and Index
                    // 9 gives "10".
                    String num = p.Index + 1 >= 10 ? String.valueOf(p.Index + 1) : "0" + String.valueOf(p.Index + 1);
                    String pointName = "手势_" + num;
                    if (TextUtils.isEmpty(p.getScreenCaptureSourceFile())) {
                        business = false;
                        ToastUtil.show("当前" + pointName + "未设置截图");
                        break;
                    }

                    try {
                        File file = new File(p.getScreenCaptureSourceFile());
                        FileInputStream fin = new FileInputStream(file);
                        // A file that opens but is empty counts as missing.
                        if (!file.exists() || fin.available() == 0) {
                            business = false;
                            ToastUtil.show("当前" + pointName + "截图不存在或已删除，请重新截取");
                        }
                    } catch (FileNotFoundException e) {
                        ToastUtil.show("当前" + pointName + "截图不存在或已删除，请重新截取");
                        e.printStackTrace();
                        business = false;
                    } catch (IOException e) {
                        ToastUtil.show("当前" + pointName + "截图不存在或已删除，请重新截取");
                        e.printStackTrace();
                        business = false;
                    }
                }
            }
        }

        return business;// 业务逻辑是否正常
    }

    /**
     * Every call sends an analytics event, with or without a type 6 gesture, so call it once per
     * run.
     */
    private boolean isContainScreen(Project pro) {
        boolean isContainScreenCapture = false;
        List<PointBean> points = pro.getPoints();
        if (points != null && (pro.getPoints().size() > 0)) {
            for (int i = 0; i < pro.getPoints().size(); i++) {
                PointBean p = pro.getPoints().get(i);
                if (p.getGestureType() == 6) {
                    isContainScreenCapture = true;
                    break;
                }
            }
        }

        AutoClickService.getInstance().reportSensorsData(isContainScreenCapture?"run_script_on_screenCapture":"run_script_off_screenCapture");
        return isContainScreenCapture;
    }

    public int getScreenCapturePermissionResult(){
        return screenCapturePermissionResult;
    }

    /**
     * Moves every point of gesture type 6 whose index equals the given bean's index to (newX,
     * newY). Matching is by index, not by identity, so all entries sharing that index move
     * together. Nothing happens when there is no project or its point list is null or empty.
     */
    public void updatePoints(PointBean pointBean, int newX, int newY) {
        // 更新手势点数据
        if (mCurProject != null && mCurProject.getPoints() != null && mCurProject.getPoints().size() > 0) {
            for (int i = 0; i < mCurProject.getPoints().size(); i++) {
                if (mCurProject.getPoints().get(i).getGestureType() == 6 && mCurProject.getPoints().get(i).getIndex() == pointBean.getIndex()) {
                    mCurProject.getPoints().get(i).setX(newX);
                    mCurProject.getPoints().get(i).setY(newY);
                }
            }
        }
    }

    /**
     * Shows a progress dialog for 200 ms. The no-argument Handler binds to the calling thread's
     * Looper, so this must run on a thread that has one, such as the main thread.
     */
    private void showLoading() {
        final ProgressBarDialog mProgressBarDialog = new ProgressBarDialog(mContext);
        mProgressBarDialog.setShow();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mProgressBarDialog.dismiss();
            }
        }, 200);
    }

    private void showMiUiTips() {
        MIUITipsDialog mTipsDialog = new MIUITipsDialog(mContext);
        mTipsDialog.setShow();
    }

    // 保存脚本
    public void performSaveScript() {
        // 上报保存脚本点击事件
        AutoClickService.getInstance().reportSensorsData("click_save_script");
        if (mCurProject == null || (mCurProject != null && mCurProject.Points == null) || (mCurProject != null && mCurProject.Points != null && mCurProject.Points.size() == 0)) {
            Toast.makeText(mContext, "脚本无内容 请添加手势后再保存", Toast.LENGTH_SHORT).show();
            return;
        }
        final SaveScriptDialog saveScriptDialog = new SaveScriptDialog(mContext);
        saveScriptDialog.setOrientation(mOrientation, isAddScript, mScriptTitle, mCurProjectName, mAppIcon, mAppName);
        hideAndShowWindow();
        saveScriptDialog.setOnClickListener(new SaveScriptDialog.OnClickListener() {

            @Override
            public void onSaveClick(String appName, String scriptName, Drawable drawable, String key) {
                saveScript(appName, scriptName, drawable, key);//保存文件
                hideAndShowWindow();
                // The "shudaxia.script.saved" broadcast is sent only after saveScript has returned
                // and the window call has been made.
                Intent intent = new Intent("shudaxia.script.saved");
                intent.putExtra("scriptName", appName);
                mContext.sendBroadcast(intent);
            }

            @Override
            public void onSelectClick() {
                final AppListDialog appListDialog = new AppListDialog(mContext);
                appListDialog.setOrientation(mOrientation);
                appListDialog.setOnClickListener(new AppListDialog.OnClickListener() {
                    @Override
                    public void onSelectClick(AppInfo item) {
                        saveScriptDialog.setAppInfo(item.getDrawable(), item.getName());
                        // When editing an existing script, the chosen app's icon is written at
                        // once as the project name plus ".png", so project "record" gives
                        // "record.png", and the name is kept in mModifyAppName. When adding a
                        // script, only the dialog shows the choice.
                        if (!isAddScript) {
                            savePng(AppUtil.drawable2Bitmap(item.getDrawable()), mCurProjectName + ".png");
                            mModifyAppName = item.getName();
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

    /**
     * 安全地更新控件按钮大小
     */
    private void updateControlButtonSize(int newSizePx) {
        try {
            if (mFloatLayout != null) {
                Log.d(TAG, "开始更新控件按钮大小: " + newSizePx + "px");
                
                // 更新每个按钮
                View addView = mFloatLayout.findViewById(R.id.add_view);
                View reduceView = mFloatLayout.findViewById(R.id.reduce_view);
                View hideView = mFloatLayout.findViewById(R.id.hide_view);
                View setView = mFloatLayout.findViewById(R.id.set_view);
                View saveView = mFloatLayout.findViewById(R.id.save_view);
                View runView = mFloatLayout.findViewById(R.id.run_view);
                
                Log.d(TAG, "找到按钮: add=" + (addView != null) + ", reduce=" + (reduceView != null) + 
                    ", hide=" + (hideView != null) + ", set=" + (setView != null) + ", save=" + (saveView != null) + ", run=" + (runView != null));
                
                updateButtonSize(addView, newSizePx);
                updateButtonSize(reduceView, newSizePx);
                updateButtonSize(hideView, newSizePx);
                updateButtonSize(setView, newSizePx);
                updateButtonSize(saveView, newSizePx);
                
                // 安全地更新 run_view
                if (runView instanceof ViewGroup) {
                    ViewGroup runViewGroup = (ViewGroup) runView;
                    for (int i = 0; i < runViewGroup.getChildCount(); i++) {
                        View child = runViewGroup.getChildAt(i);
                        if (child instanceof ImageView) {
                            updateButtonSize(child, newSizePx);
                            break; // 只更新第一个ImageView
                        }
                    }
                } else {
                    updateButtonSize(runView, newSizePx);
                }
                
                // 强制重新布局
                mFloatLayout.requestLayout();
                Log.d(TAG, "已更新控件按钮大小: " + newSizePx + "px");
            } else {
                Log.e(TAG, "mFloatLayout为null，无法更新按钮大小");
            }
        } catch (Exception e) {
            Log.e(TAG, "更新控件按钮大小失败: " + e.getMessage());
            // 忽略异常，不影响正常使用
        }
    }
    
    /**
     * 恢复按钮到原始状态
     */
    private void restoreButtonToOriginal() {
        try {
            if (mFloatLayout != null) {
                // 恢复按钮到原始状态
                restoreButtonOriginal(mFloatLayout.findViewById(R.id.add_view));
                restoreButtonOriginal(mFloatLayout.findViewById(R.id.reduce_view));
                restoreButtonOriginal(mFloatLayout.findViewById(R.id.hide_view));
                restoreButtonOriginal(mFloatLayout.findViewById(R.id.set_view));
                restoreButtonOriginal(mFloatLayout.findViewById(R.id.save_view));
                
                // 安全地恢复 run_view
                View runView = mFloatLayout.findViewById(R.id.run_view);
                if (runView instanceof ViewGroup) {
                    ViewGroup runViewGroup = (ViewGroup) runView;
                    for (int i = 0; i < runViewGroup.getChildCount(); i++) {
                        View child = runViewGroup.getChildAt(i);
                        if (child instanceof ImageView) {
                            restoreButtonOriginal(child);
                            break;
                        }
                    }
                } else {
                    restoreButtonOriginal(runView);
                }
                
                mFloatLayout.requestLayout();
                Log.d(TAG, "已恢复按钮到原始状态");
            }
        } catch (Exception e) {
            Log.e(TAG, "恢复按钮到原始状态失败: " + e.getMessage());
        }
    }
    
    /**
     * Restores a fixed 105×105 px, which is in px, not dp, so the on-screen size varies with
     * density. Only ImageViews are touched. When the view has no layout params, only the padding
     * is cleared, unlike updateButtonSize, which creates params.
     */
    private void restoreButtonOriginal(View button) {
        try {
            if (button != null && button instanceof ImageView) {
                ImageView iv = (ImageView) button;
                ViewGroup.LayoutParams lp = iv.getLayoutParams();
                if (lp != null) {
                    // 恢复到原始尺寸
                    lp.width = 105;
                    lp.height = 105;
                    iv.setLayoutParams(lp);
                }
                // 移除padding
                iv.setPadding(0, 0, 0, 0);
                Log.d(TAG, "按钮已恢复到原始状态");
            }
        } catch (Exception e) {
            Log.e(TAG, "恢复按钮到原始状态失败: " + e.getMessage());
        }
    }
    
    /**
     * 更新点击按钮控件大小
     */
    private void updateClickButtonSize(int newSizePx) {
        // 限制大小范围：最小90px，最大120px
        if (newSizePx < 90) {
            newSizePx = 90;
        }
        if (newSizePx > 120) {
            newSizePx = 120;
        }
        
        try {
            // 更新所有点击按钮（即所有的点位图标：FloatView和FloatView1）
            if (mCurProject != null && mCurProject.Points != null && mCurProject.Points.size() > 0) {
                for (int i = 0; i < mCurProject.Points.size(); i++) {
                    try {
                        PointBean pointBean = mCurProject.Points.get(i);
                        if (pointBean != null) {
                            // 更新FloatView中的img
                            if (pointBean.FloatView != null) {
                                ImageView imgView = pointBean.FloatView.findViewById(R.id.img);
                                if (imgView != null) {
                                    ViewGroup.LayoutParams layoutParams = imgView.getLayoutParams();
                                    if (layoutParams != null) {
                                        layoutParams.width = newSizePx;
                                        layoutParams.height = newSizePx;
                                        imgView.setLayoutParams(layoutParams);
                                    } else {
                                        // 如果没有LayoutParams，创建一个新的
                                        imgView.setLayoutParams(new ViewGroup.LayoutParams(newSizePx, newSizePx));
                                    }
                                }
                                // 更新FloatView本身的大小（如果它是WindowManager.LayoutParams）
                                try {
                                    WindowManager.LayoutParams floatParams = (WindowManager.LayoutParams) pointBean.FloatView.getLayoutParams();
                                    if (floatParams != null) {
                                        floatParams.width = newSizePx;
                                        floatParams.height = newSizePx;
                                        mWindowManager.updateViewLayout(pointBean.FloatView, floatParams);
                                    }
                                } catch (Exception e) {
                                    // 忽略异常
                                }
                            }
                            // 更新FloatView1中的img
                            if (pointBean.FloatView1 != null) {
                                ImageView imgView = pointBean.FloatView1.findViewById(R.id.img);
                                if (imgView != null) {
                                    ViewGroup.LayoutParams layoutParams = imgView.getLayoutParams();
                                    if (layoutParams != null) {
                                        layoutParams.width = newSizePx;
                                        layoutParams.height = newSizePx;
                                        imgView.setLayoutParams(layoutParams);
                                    } else {
                                        // 如果没有LayoutParams，创建一个新的
                                        imgView.setLayoutParams(new ViewGroup.LayoutParams(newSizePx, newSizePx));
                                    }
                                }
                                // 更新FloatView1本身的大小（如果它是WindowManager.LayoutParams）
                                try {
                                    WindowManager.LayoutParams floatParams = (WindowManager.LayoutParams) pointBean.FloatView1.getLayoutParams();
                                    if (floatParams != null) {
                                        floatParams.width = newSizePx;
                                        floatParams.height = newSizePx;
                                        mWindowManager.updateViewLayout(pointBean.FloatView1, floatParams);
                                    }
                                } catch (Exception e) {
                                    // 忽略异常
                                }
                            }
                        }
                    } catch (Exception e) {
                        Log.w(TAG, "更新单个点位图标大小失败: " + e.getMessage());
                        // 继续处理下一个点位
                    }
                }
            }
            
            Log.d(TAG, "已更新点击按钮控件大小(手势点img): " + newSizePx + "px");
        } catch (Exception e) {
            Log.e(TAG, "更新点击按钮控件大小失败: " + e.getMessage());
            // 忽略异常
        }
    }
    
    /**
     * 安全地更新按钮大小
     */
    private void updateButtonSize(View button, int newSizePx) {
        try {
            if (button != null) {
                Log.d(TAG, "开始更新按钮大小，按钮类型: " + button.getClass().getSimpleName());
                
                // 限制大小范围：最小90px，最大120px
                if (newSizePx < 90) {
                    newSizePx = 90;
                }
                if (newSizePx > 120) {
                    newSizePx = 120;
                }
                
                if (button instanceof ImageView) {
                    ImageView imageView = (ImageView) button;
                    // 更新图片大小
                    ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
                    if (layoutParams != null) {
                        Log.d(TAG, "按钮原有尺寸: " + layoutParams.width + "x" + layoutParams.height);
                        layoutParams.width = newSizePx;
                        layoutParams.height = newSizePx;
                        imageView.setLayoutParams(layoutParams);
                        Log.d(TAG, "按钮新尺寸: " + layoutParams.width + "x" + layoutParams.height);
                    } else {
                        // 如果没有LayoutParams，创建一个新的
                        imageView.setLayoutParams(new ViewGroup.LayoutParams(newSizePx, newSizePx));
                        Log.d(TAG, "创建新的LayoutParams: " + newSizePx + "x" + newSizePx);
                    }
                    // 调整padding以保持图标居中
                    // 原始尺寸36dp，转换为px
                    float density = mContext.getResources().getDisplayMetrics().density;
                    int originalSizeDp = 36; // 原始尺寸36dp
                    int originalSizePx = Math.round(originalSizeDp * density);
                    // Worked example of the padding: 36dp is round(36 × density) px, so at density
                    // 3.0 it is 108 px and a 90 px button gets 9 px on each side, while 120 px
                    // gives a negative value that becomes 0. At density 2.0 it is 72 px, so every
                    // size in the 90–120 range gives 0 padding. Padding only appears when density
                    // is above 2.5.
                    int padding = Math.max(0, (originalSizePx - newSizePx) / 2);
                    imageView.setPadding(padding, padding, padding, padding);
                    Log.d(TAG, "按钮大小已更新: " + newSizePx + "px, padding: " + padding + "px");
                } else {
                    Log.w(TAG, "按钮不是ImageView类型: " + button.getClass().getSimpleName());
                }
            } else {
                Log.w(TAG, "按钮为null，跳过更新");
            }
        } catch (Exception e) {
            Log.e(TAG, "更新按钮大小失败: " + e.getMessage());
            // 忽略异常，不影响正常使用
        }
    }

    /**
     * Handles only the "shudaxia.intent.action.engineRecordStoped" action. The "type" extra
     * chooses between the "all" and "single" branches. Any exception, including a null action or a
     * missing "type" extra, is caught and only logged.
     */
    class SettingBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (intent.getAction().equals("shudaxia.intent.action.engineRecordStoped")) {
                    int i;
                    String type = intent.getStringExtra("type");
                    if (type.equals("all")) {
                        //全部录制
                        if (mCurProject == null || isHide) {
                            return;
                        }
                        for (i = 0; i < mCurProject.Points.size(); i++) {
                            PointBean pointBean = mCurProject.Points.get(i);
                            if (pointBean == null) {
                                continue;
                            }
                            WindowManager.LayoutParams pointParams = new WindowManager.LayoutParams();
                            // Window type depends on API level: accessibility overlay from 31,
                            // application overlay from 26 to 30, and the phone type below 26,
                            // where the application overlay type does not exist.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                                pointParams.type = WindowManager.LayoutParams.TYPE_ACCESSIBILITY_OVERLAY;
                            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                pointParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
                            } else {
                                pointParams.type = WindowManager.LayoutParams.TYPE_PHONE;
                            }
                            // The short-edges cutout mode exists from API 28 and lets the window
                            // lie inside the display cutout. Without it, stored coordinates near
                            // the top edge could be laid out away from the cutout.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                                pointParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                            }
                            pointParams.format = PixelFormat.RGBA_8888;
                            // FLAG_NOT_FOCUSABLE leaves key input and focus with the app
                            // underneath. LEFT|TOP gravity makes x and y offsets from the top-left
                            // corner, the same origin as ViewX/ViewY.
                            pointParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR;
                            pointParams.gravity = Gravity.LEFT | Gravity.TOP;
                            pointParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
                            pointParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                            if (pointBean.FloatView != null) {
                                pointParams.x = pointBean.ViewX;
                                pointParams.y = pointBean.ViewY;
                                mWindowManager.updateViewLayout(pointBean.FloatView, pointParams);
                                //手势操作
                                if (pointBean.getGestureType() == 3 && !TextUtils.isEmpty(pointBean.getPointXYList())) {
                                    pointBean.FloatView.setOnTouchListener(null);
                                }
                            }
                            // The second window of a point gets its own params object built the
                            // same way, placed at ViewX1/ViewY1, so the two windows never share
                            // one params instance.
                            if (pointBean.FloatView1 != null) {
                                WindowManager.LayoutParams pointParams1 = new WindowManager.LayoutParams();
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                                    pointParams1.type = WindowManager.LayoutParams.TYPE_ACCESSIBILITY_OVERLAY;
                                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                    pointParams1.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
                                } else {
                                    pointParams1.type = WindowManager.LayoutParams.TYPE_PHONE;
                                }
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                                    pointParams1.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                                }
                                pointParams1.format = PixelFormat.RGBA_8888;
                                pointParams1.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR;
                                pointParams1.gravity = Gravity.LEFT | Gravity.TOP;
                                pointParams1.width = WindowManager.LayoutParams.WRAP_CONTENT;
                                pointParams1.height = WindowManager.LayoutParams.WRAP_CONTENT;
                                pointParams1.x = pointBean.ViewX1;
                                pointParams1.y = pointBean.ViewY1;
                                mWindowManager.updateViewLayout(pointBean.FloatView1, pointParams1);
                                //手势操作
                                if (pointBean.getGestureType() == 3 && !TextUtils.isEmpty(pointBean.getPointXYList())) {
                                    pointBean.FloatView1.setOnTouchListener(null);
                                }
                            }
                        }

                        refreshPoint(isCanUse);
                    } else if (type.equals("single")) {
                        //单次录制
                        mWindowManager.addView(mGreenLayout, mParams);
                        mWindowManager.addView(mSetLayout, mSetParams);
                        if (mCurProject.Points != null && mCurProject.Points.size() > 0) {
                            // The thumbnails show at most mPageNum points, always the newest ones.
                            // With 10 points and mPageNum 6 they cover positions 4 to 9; with 4
                            // points they cover 0 to 3. mFirstPosition and mLastPosition must stay
                            // equal to the range passed to addPoint.
                            if (mCurProject.Points.size() > mPageNum) {
                                addPoint(mCurProject.Points.size() - mPageNum, mCurProject.Points.size() - 1);
                                mFirstPosition = mCurProject.Points.size() - mPageNum;
                                mLastPosition = mCurProject.Points.size() - 1;
                            } else {
                                addPoint(0, mCurProject.Points.size() - 1);
                                mFirstPosition = 0;
                                mLastPosition = mCurProject.Points.size() - 1;
                            }
                        }
                        if (mCurProject != null) {
                            for (i = 0; i < mCurProject.Points.size(); i++) {
                                PointBean pointBean = mCurProject.Points.get(i);
                                if (pointBean == null) {
                                    continue;
                                }
                                // Fading by age: the newest point gets alpha 1.0. The one before
                                // it gets 0.7 only when there are more than 2 points, and the
                                // third newest gets 0.4 only when there are more than 3. Every
                                // other point gets 0.1. With exactly 3 points, index 2 is 1.0,
                                // index 1 is 0.7 and index 0 is 0.1, not 0.4.
                                if (i == mCurProject.Points.size() - 1) {
                                    if (pointBean.FloatView != null) {
                                        pointBean.FloatView.setAlpha(1.0f);
                                    }
                                    if (pointBean.FloatView1 != null) {
                                        pointBean.FloatView1.setAlpha(1.0f);
                                    }
                                    if (pointBean.CustomBgView != null) {
                                        pointBean.CustomBgView.setAlpha(1.0f);
                                    }
                                } else {
                                    if (mCurProject.Points.size() > 2 && i == mCurProject.Points.size() - 2) {
                                        if (pointBean.FloatView != null) {
                                            pointBean.FloatView.setAlpha(0.7f);
                                        }
                                        if (pointBean.FloatView1 != null) {
                                            pointBean.FloatView1.setAlpha(0.7f);
                                        }
                                        if (pointBean.CustomBgView != null) {
                                            pointBean.CustomBgView.setAlpha(0.7f);
                                        }
                                    } else if (mCurProject.Points.size() > 3 && i == mCurProject.Points.size() - 3) {
                                        if (pointBean.FloatView != null) {
                                            pointBean.FloatView.setAlpha(0.4f);
                                        }
                                        if (pointBean.FloatView1 != null) {
                                            pointBean.FloatView1.setAlpha(0.4f);
                                        }
                                        if (pointBean.CustomBgView != null) {
                                            pointBean.CustomBgView.setAlpha(0.4f);
                                        }
                                    } else {
                                        if (pointBean.FloatView != null) {
                                            pointBean.FloatView.setAlpha(0.1f);
                                        }
                                        if (pointBean.FloatView1 != null) {
                                            pointBean.FloatView1.setAlpha(0.1f);
                                        }
                                        if (pointBean.CustomBgView != null) {
                                            pointBean.CustomBgView.setAlpha(0.1f);
                                        }
                                    }
                                }
                            }
                        }
                        //记录开始录制时间
                        mBeginTime = System.currentTimeMillis();
                    }
                }
            } catch (Exception e) {
                Log.d(TAG, "SettingBroadcastReceiver error！！！" + e.getMessage());

            }
        }

    }

    /*
     * 脚本录制 + 悬浮窗管理
     * 广播接收器：ActionBroadcastReceiver（点击/滑动/多点/跳过点显示等回调分发）、LoopFirst（重命名录制文件、停止录制和计时器）、AppInfo（更新包名、获取应用图标和名称）、ScreenCapture（识别图片/取图/权限/测试）
     */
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
                        final ImageView img = convertView.findViewById(R.id.img);
                        final TextView text = convertView.findViewById(R.id.text);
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
                                            if (myPoint.CustomBgView != null) {
                                                mWindowManager.removeView(myPoint.CustomBgView);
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
                            ImageView img = convertView.findViewById(R.id.img);
                            TextView text = convertView.findViewById(R.id.text);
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
                            point.CustomBgView = pointBean.CustomBgView;
                            isSingle = false;
                        } else {
                            isSingle = true;
                        }
                        final View convertView = point.FloatView;
                        final ImageView img = convertView.findViewById(R.id.img);
                        final TextView text = convertView.findViewById(R.id.text);
                        // A slide point always has a second view here. Both views are marked
                        // pressed and restored together.
                        final View convertView1 = point.FloatView1;
                        final ImageView img1 = convertView1.findViewById(R.id.img);
                        final TextView text1 = convertView1.findViewById(R.id.text);
                        SetPointClickType(img, false);
                        SetPointClickType(img1, false);
                        text.setTextColor(mContext.getResources().getColor(R.color.color_green));
                        text1.setTextColor(mContext.getResources().getColor(R.color.color_green));
                        final CustomBgView customBgView = (CustomBgView) point.CustomBgView;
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
                                            if (myPoint.CustomBgView != null) {
                                                mWindowManager.removeView(myPoint.CustomBgView);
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
                            point.CustomBgView = null;
                            isSingle = false;
                        } else {
                            isSingle = true;
                        }
                        // Reads the views from the list entry, which is the same object as point.
                        View convertView = mCurProject.Points.get(mIndex).FloatView;
                        final ImageView img = convertView.findViewById(R.id.img);
                        final TextView text = convertView.findViewById(R.id.text);
                        View convertView1 = mCurProject.Points.get(mIndex).FloatView1;
                        final ImageView img1 = convertView1.findViewById(R.id.img);
                        final TextView text1 = convertView1.findViewById(R.id.text);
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
                                        if (myPoint.CustomBgView != null) {
                                            mWindowManager.removeView(myPoint.CustomBgView);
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
                        Log.d(TAG, "收到更新控件按钮大小广播: " + newSize + "px");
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
                String packageName = intent.getStringExtra("PackageName");
                String appName = intent.getStringExtra("AppName");
                PackageInfo packageInfo = AppUtil.getRunningApp(packageName,mContext);
                if (packageInfo != null) {
                    String name = packageInfo.applicationInfo.loadLabel(mContext.getPackageManager()).toString();
                    if (name.equals(appName)) {
                        mPackageName = packageName;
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
                    File projectVideo = new File(mContext.getFilesDir().getAbsolutePath(), mCurProjectName + ".mp4");//旧文件

                    // The target is deleted first so the rename does not depend on how the
                    // platform treats an existing destination.
                    if (projectVideo.exists()) {
                        projectVideo.delete();
                    }
                    boolean renameSuccess = file.renameTo(projectVideo);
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

    //设置框拖动
    private class SetOnTouchListener implements View.OnTouchListener {
        private int x, y;

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            try {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        x = (int) event.getRawX();
                        y = (int) event.getRawY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        int nowX = (int) event.getRawX();
                        int nowY = (int) event.getRawY();
                        // Deltas are taken from the previous raw screen position, because
                        // view-relative coordinates shift as the window moves under the finger.
                        int movedX = nowX - x;
                        int movedY = nowY - y;
                        x = nowX;
                        y = nowY;
                        mSetParams.x = mSetParams.x + movedX;
                        mSetParams.y = mSetParams.y + movedY;
                        // 更新悬浮球控件位置
                        mWindowManager.updateViewLayout(mSetLayout, mSetParams);
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                Map<String, Object> params = new HashMap<>();
                params.put("float_touch_exception", 1);
            }
            // Returning false lets the view's own click and long-press handling still see the
            // event.
            return false;
        }
    }

    //悬浮框拖动
    private class FloatingOnTouchListener implements View.OnTouchListener {
        private int x, y;

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            try {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        x = (int) event.getRawX();
                        y = (int) event.getRawY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        int nowX = (int) event.getRawX();
                        int nowY = (int) event.getRawY();
                        int movedX = nowX - x;
                        int movedY = nowY - y;
                        x = nowX;
                        y = nowY;
                        mFloatLayoutParams.x = mFloatLayoutParams.x + movedX;
                        mFloatLayoutParams.y = mFloatLayoutParams.y + movedY;
                        // 更新悬浮球控件位置
                        mWindowManager.updateViewLayout(mFloatLayout, mFloatLayoutParams);
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                Map<String, Object> params = new HashMap<>();
                params.put("float_touch_exception", 1);
            }
            return false;
        }
    }

    //点位拖动
    private class PointOnTouchListener implements View.OnTouchListener {

        private int x, y;
        private int beginX, beginY;
        private int X, Y;

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            try {
                ImageView img = view.findViewById(R.id.img);
                TextView text = view.findViewById(R.id.text);
                int index = (Integer) view.getTag();

                // The point is looked up before the switch, so a tag outside Points throws here
                // and the catch below drops the whole event.
                PointBean bean = mCurProject.Points.get(index);
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:    // 按下
                        SetPointClickStyle(img, text, false);
                        x = (int) event.getRawX();
                        y = (int) event.getRawY();
                        beginX = x;
                        beginY = y;
                        break;

                    case MotionEvent.ACTION_MOVE:   // 滑动
                        int nowX = (int) event.getRawX();
                        int nowY = (int) event.getRawY();
                        int movedX = nowX - x;
                        int movedY = nowY - y;
                        // Holds only the latest move delta, not the total distance dragged.
                        disPointX = movedX; disPointY = movedY;
                        // A drag must not also fire the view's long-press action.
                        view.cancelLongPress();
                        x = nowX;
                        y = nowY;//拖动设置的条目，刷新最新的条目布局
                        WindowManager.LayoutParams params = (WindowManager.LayoutParams) view.getLayoutParams();
                        params.x = params.x + movedX;
                        params.y = params.y + movedY;
                        X = params.x;Y = params.y;
                        if (bean != null && bean.getGestureType() == 3 && bean.CustomBgView != null){
                            ((CustomBgView) bean.CustomBgView)
                                    .setXY(X + DensityUtil.dip2px(mContext, 32.0F)/2, Y + DensityUtil.dip2px(mContext, 32.0F)/2);
                        }

                        mWindowManager.updateViewLayout(view, params);
                        break;

                    case MotionEvent.ACTION_UP:  // 抬起
                        // Straight-line distance from the down point to the last move point; more
                        // than 10px counts as a drag and timestamps mLastMove, otherwise 0 marks
                        // the gesture as a tap.
                        double distance = Math.sqrt((beginX - x) * (beginX - x) + (beginY - y) * (beginY - y));
                        if(distance > 10) {
                            mLastMove = System.currentTimeMillis();
                        } else {
                            mLastMove = 0;
                        }

                        int tag = (Integer) view.getTag();
                        if (mCurProject.Points.size() > tag) {
                            PointBean pointBean = mCurProject.Points.get(tag);
                            // X and Y are fields that keep the last drag position across gestures;
                            // they are only (0,0) before this listener has seen any move, and then
                            // nothing is written.
                            if (X != 0 || Y != 0) {
                                pointBean.ViewX = X;
                                pointBean.ViewY = Y;
                                pointBean.X = X;
                                // Y is saved as the window top plus half the view height, so the
                                // stored tap Y is the vertical centre while X stays the left edge;
                                // e.g. Y=200 with a 100px view stores 250.
                                pointBean.Y = Y + view.getHeight() / 2;
                                // Counts every saved position change, once per released drag or
                                // tap that passes the check above.
                                mScriptModifyTime++;
                            }
                        } else {
                            Log.e(TAG, "拖动或点击后， 不能发现点信息:" + (tag + 1));
                        }

                        SetPointClickStyle(img, text, true);
                        // Redraws all points after every release so they show the saved positions.
                        refreshPoint(isCanUse);
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                Map<String, Object> params = new HashMap<>();
            }
            return false;
        }
    }

    /**
     * Same as PointOnTouchListener, but for the point's second position (X1/Y1), with no
     * gesture-type check before moving the background view.
     */
    private class PointOnTouchOneListener implements View.OnTouchListener {

        private int x, y;
        private int beginX, beginY;
        private int X, Y;

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            try {
                // While the "Run" flag is set, points cannot be moved or pressed.
                if(MmkvUtils.getValue("Run", false)) return false;

                ImageView img = view.findViewById(R.id.img);
                TextView text = view.findViewById(R.id.text);
                int index = (Integer) view.getTag();

                PointBean bean = mCurProject.Points.get(index);
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:    // 按下
                        SetPointClickStyle(img, text, false);
                        x = (int) event.getRawX();
                        y = (int) event.getRawY();
                        beginX = x;
                        beginY = y;
                        break;

                    case MotionEvent.ACTION_MOVE:   // 滑动
                        int nowX = (int) event.getRawX();
                        int nowY = (int) event.getRawY();
                        int movedX = nowX - x;
                        int movedY = nowY - y;
                        disPointX1 = movedX; disPointY1 = movedY;
                        view.cancelLongPress();
                        x = nowX;
                        y = nowY;//拖动设置的条目，刷新最新的条目布局
                        WindowManager.LayoutParams params = (WindowManager.LayoutParams) view.getLayoutParams();
                        params.x = params.x + movedX;
                        params.y = params.y + movedY;
                        X = params.x;Y = params.y;
                        if (bean != null && bean.CustomBgView != null){
                            ((CustomBgView) bean.CustomBgView)
                                    .setXY1(X + DensityUtil.dip2px(mContext, 32.0F)/2, Y + DensityUtil.dip2px(mContext, 32.0F)/2);
                        }

                        mWindowManager.updateViewLayout(view, params);
                        break;

                    case MotionEvent.ACTION_UP:  // 抬起
                        double distance = Math.sqrt((beginX - x) * (beginX - x) + (beginY - y) * (beginY - y));
                        if(distance > 10) {
                            mLastMove = System.currentTimeMillis();
                        } else {
                            mLastMove = 0;
                        }

                        int tag = (Integer) view.getTag();
                        if (mCurProject.Points.size() > tag) {
                            PointBean pointBean = mCurProject.Points.get(tag);
                            if (X != 0 || Y != 0) {
                                pointBean.ViewX1 = X;
                                pointBean.ViewY1 = Y;
                                pointBean.X1 = X;
                                // Same centring rule as the first position: the stored Y1 is the
                                // top plus half the view height.
                                pointBean.Y1 = Y + view.getHeight() / 2;
                                mScriptModifyTime++;
                            }
                        }
                        SetPointClickStyle(img, text, true);
                        refreshPoint(isCanUse);
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                Map<String, Object> params = new HashMap<>();
                params.put("point_touch_exception", 1);
            }
            return false;
        }
    }

    // 屏幕唤醒锁屏广播监听
    private class ScreenBroadcastReceiver extends BroadcastReceiver {
        private String action = null;
        @Override
        public void onReceive(Context context, Intent intent) {
            action = intent.getAction();
            if (Intent.ACTION_SCREEN_ON.equals(action)) {   // 开屏
            } else if (Intent.ACTION_SCREEN_OFF.equals(action)){  // 锁屏
                // When the screen turns off during a run, the engine is stopped and the toolbar
                // comes back in place of the stop button.
                if (MmkvUtils.getValue("Run", false)) {
                    if(mTooleLayout != null)
                        mTooleLayout.setVisibility(View.VISIBLE);
                    if(mRlStopView != null)
                        mRlStopView.setVisibility(View.GONE);
                    mSimpleEngine.stop();
                }
                // The recording countdown is always cancelled and cleared on screen off, running
                // or not, so no tick fires while the screen is off.
                if (mRecordCountDownTimer != null) {
                    mRecordCountDownTimer.cancel();
                    mRecordCountDownTimer = null;
                }
            } else if (Intent.ACTION_USER_PRESENT.equals(action)) { // 解锁
            }
        }
    }
}
