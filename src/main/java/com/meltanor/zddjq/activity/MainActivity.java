/*
 * Runs the app's main screen, with a clicker tab and a recorder tab. Each tab shows either a
 * permission-setup view or its controls, depending on whether the accessibility service and the
 * overlay permission are both granted. Opening a floating window first pings the accessibility
 * service by broadcast and waits for its status reply. It then either broadcasts to the Android
 * 12+ recording component or starts RecordingService, with mType choosing the clicker (1) or
 * recorder (2) window. Scripts are files in app-private storage: scriptlist.txt indexes them, and
 * each script has an info file named by its number plus optional JSON ".db", ".png" and ".mp4"
 * companions, which import downloads from and share uploads to an object store under
 * "share/<code>/" through chained async callbacks that report back to the main thread by handler
 * message codes. Login, membership and the daily ad-unlock counter live in MmkvUtils keys that the
 * drawer, dialogs and network callbacks read and clear.
 */
package com.meltanor.zddjq.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.widget.NestedScrollView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.model.GetObjectRequest;
import com.alibaba.sdk.android.oss.model.GetObjectResult;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;
import com.xiasuhuei321.loadingdialog.view.LoadingDialog;
import com.meltanor.zddjq.DB.DaoMaster;
import com.meltanor.zddjq.DB.DaoSession;
import com.meltanor.zddjq.DB.PointBean;
import com.meltanor.zddjq.DB.PointBeanDao;
import com.meltanor.zddjq.DB.Project;
import com.meltanor.zddjq.DB.ProjectUtils;
import com.meltanor.zddjq.R;
import com.meltanor.zddjq.SdxApplication;
import com.meltanor.zddjq.ad.AdUtil;
import com.meltanor.zddjq.dialog.PrivacyDialog;
import com.meltanor.zddjq.adapter.DrawerAdapter;
import com.meltanor.zddjq.adapter.ScriptAdapter;
import com.meltanor.zddjq.bean.BaseResult;
import com.meltanor.zddjq.bean.OssTokenData;
import com.meltanor.zddjq.bean.PlaceInfoData;
import com.meltanor.zddjq.bean.PointBeanInfo;
import com.meltanor.zddjq.bean.ProjectDbInfo;
import com.meltanor.zddjq.bean.ScriptBean;
import com.meltanor.zddjq.bean.ScriptData;
import com.meltanor.zddjq.bean.ScriptUpdateRecordBean;
import com.meltanor.zddjq.bean.ShareInfoData;
import com.meltanor.zddjq.bean.UpdateData;
import com.meltanor.zddjq.bean.VipActivityInfoData;
import com.meltanor.zddjq.dialog.AccessibilityDialog;
import com.meltanor.zddjq.dialog.CustomerDialog;
import com.meltanor.zddjq.dialog.DeviceExitDialog;
import com.meltanor.zddjq.dialog.ImportDialog;
import com.meltanor.zddjq.dialog.PaySuccessDialog;
import com.meltanor.zddjq.dialog.PermissionPopupWindow;
import com.meltanor.zddjq.dialog.ReceiveVipDialog;
import com.meltanor.zddjq.dialog.SDUpdateDialog;
import com.meltanor.zddjq.dialog.SharePopupWindow;
import com.meltanor.zddjq.dialog.UpdateDialog;
import com.meltanor.zddjq.dialog.VipExperienceDialog;
import com.meltanor.zddjq.event.LoginSuccessEvent;
import com.meltanor.zddjq.event.ModifyScriptEvent;
import com.meltanor.zddjq.http.HttpCallback;
import com.meltanor.zddjq.service.AndroidSRecording;
import com.meltanor.zddjq.service.AutoClickService;
import com.meltanor.zddjq.service.RecordingService;
import com.meltanor.zddjq.utils.ApiSign;
import com.meltanor.zddjq.utils.AppUtil;
import com.meltanor.zddjq.utils.MmkvUtils;
import com.meltanor.zddjq.utils.PermissionUtil;
import com.meltanor.zddjq.utils.SystemUtils;
import com.meltanor.zddjq.utils.WXKFUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.greendao.database.Database;
import org.opencv.android.OpenCVLoader;

import pl.droidsonroids.gif.GifImageView;

/**
 * Every view registered in onCreate routes to the single onClick switch, keyed by view id; a view
 * whose id has no case does nothing when tapped.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Object-store client built from the temporary credentials returned by the token endpoint,
     * either in getToken (import) or in shareScript (share). shareScript reuses it when it is
     * already set, so credentials from an earlier import or share are used again without a new
     * token request.
     */
    private OSS mOss;
    /**
     * Which floating window to open: 1 for the clicker, 2 for the recorder. It is sent as "TYPE"
     * or "windowType" when the window starts, and getPlaceInfo(1) and LoginSuccessEvent apply the
     * VIP-experience check only when it is 2.
     */
    private int mType = 1;
    private ImageView mOpenPay;
    private TextView mMineScript;
    private DrawerLayout mDrawer;
    /**
     * mBucket names the object-store bucket from the latest token response and is part of every
     * download and upload request. mQqKey comes from the get_config response in getUpdate and is
     * handed to CustomerDialog as its "Key" argument, so it stays null until that request
     * succeeds.
     */
    private String mBucket, mQqKey;
    private DrawerAdapter drawerAdapter;
    private View mRlStart;
    private RecyclerView mArticleRecyclerView;
    private LinearLayout mErrorPage;
    private TextView mTryAgain;
    private TextView mErrorTitle;
    private TextView mErrorTxt;
    private ImageView mErrorImage;
    private GifImageView mLoading;
    /**
     * In-memory copy of the script index loaded by readFile. getScript appends a newly imported
     * summary entry to it and writes the whole list back to scriptlist.txt, so it must match the
     * file before an import starts.
     */
    private ArrayList<ScriptBean> mScriptList;
    /**
     * Reset to false by getToken and set true once info.json has downloaded; the message-4 timer
     * in handler reads it to decide whether to report a wrong share code.
     */
    boolean isShareExistence;
    private ScriptAdapter mScriptAdapter;
    private LinearLayout mImportScriptTitle;
    /**
     * mShareId is the share code "<userId>_<scriptNumber>" that names the folder under "share/" in
     * the bucket. The import dialog sets it from user input, putMDB overwrites it with the code
     * being uploaded, and refreshImportScript sends it to the server; mShareUserId is the part
     * before the first underscore.
     */
    private String mShareId, mShareUserId;
    private DaoSession mDaoSession;
    /**
     * Chooses what getScript does after saving an imported script: 0 adds it to the local list, 1
     * opens its details page, 2 shares it onward. The import dialog sets 0 just before calling
     * getToken.
     */
    private int mImportType = 0;
    /**
     * Helper, database and DAO session for "sdx.db" are created lazily by whichever of setDatabase
     * or the two onShareScript callbacks runs first, then reused. Only the onUpgrade override of
     * that first helper is ever applied to the database.
     */
    private DaoMaster.DevOpenHelper mHelper;
    private SQLiteDatabase mDB;
    /**
     * Project being imported. getDB creates it from the downloaded JSON with the new script code
     * and an empty point list, and setDatabase inserts it and fills its points.
     */
    private Project mCurProject = null;
    /**
     * Parsed form of the downloaded script.db JSON; setDatabase copies each of its Points into a
     * new PointBean row.
     */
    ProjectDbInfo projectDbInfo;
    /**
     * Script being shared. shareScript sets it, putScript reloads and rewrites it from its info
     * file, and the upload steps and message 7 read its script number to build file names and the
     * share code.
     */
    private ScriptBean mShareScriptBean;
    /**
     * Loading dialog shared by import and share. getToken and shareScript each replace it with a
     * new one, and the handler and the failure callbacks close whichever instance is current.
     */
    private LoadingDialog ld;
    /**
     * Created on the first start() call and kept. onActivityResult dismisses it once both
     * permissions are granted and asks it to refresh otherwise.
     */
    private PermissionPopupWindow mPopupWindow;
    // 标签切换相关
    private LinearLayout mClickerTab, mRecorderTab;
    private NestedScrollView mClickerPage;
    private FrameLayout mRecorderPage;
    private TextView mClickerTabText, mRecorderTabText;
    // 新的权限和主界面相关
    private LinearLayout mClickerPermissionSetupLayout, mClickerMainLayout;
    private LinearLayout mPermissionSetupLayout, mRecorderMainLayout;
    private ImageView mFabStartRecording;
    private RecyclerView mRecorderScriptList;
    private LinearLayout mRecorderImportScript;
    private TextView mRecorderMineScript;
    private boolean mIsFromRecorderPage = false; // 标记是否从录制器页面进入权限设置
    /**
     * Local identity of the script being imported, built in getToken from the current time, user
     * id and place id. It is the base name of the saved info file and of its .db, .png and .mp4
     * companions.
     */
    private String mScriptCode;
    /**
     * Registered in RegBroadcastReceiver for "shudaxia.record.start"; its onReceive only logs the
     * event.
     */
    RecordBroadcastReceiver recordBroadcastReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView so the window already has its system-bar flags and
        // transparent colours when the layout is inflated into it.
        openAndroidLStyle();
        setContentView(R.layout.activity_main);
        mDrawer = findViewById(R.id.drawer_layout);
        mRlStart = findViewById(R.id.content_frame);
        mArticleRecyclerView = findViewById(R.id.article_list);
        // Both script lists use vertical linear layout managers. Adapters are attached later, by
        // readFile and loadRecorderMyScriptList, once scriptlist.txt has entries.
        mArticleRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mErrorPage = findViewById(R.id.error_page);
        mTryAgain = findViewById(R.id.try_again);
        mErrorTitle = findViewById(R.id.error_title);
        mErrorTxt = findViewById(R.id.error_txt);
        mErrorImage = findViewById(R.id.error_image);
        mLoading = findViewById(R.id.loading);
        mOpenPay = findViewById(R.id.open_pay);
        mMineScript = findViewById(R.id.mine_script);

        // 初始化标签切换相关视图
        mClickerTab = findViewById(R.id.clicker_tab);
        mRecorderTab = findViewById(R.id.recorder_tab);
        mClickerPage = findViewById(R.id.clicker_page);
        mRecorderPage = findViewById(R.id.recorder_page);
        mClickerTabText = findViewById(R.id.clicker_tab_text);
        mRecorderTabText = findViewById(R.id.recorder_tab_text);

        // 初始化新的权限和主界面相关视图
        mClickerPermissionSetupLayout = findViewById(R.id.clicker_permission_setup_layout);
        mClickerMainLayout = findViewById(R.id.clicker_main_layout);

        mPermissionSetupLayout = findViewById(R.id.permission_setup_layout);
        mRecorderMainLayout = findViewById(R.id.recorder_main_layout);
        mFabStartRecording = findViewById(R.id.fab_start_recording);
        mRecorderScriptList = findViewById(R.id.recorder_script_list);
        mRecorderImportScript = findViewById(R.id.recorder_import_script);
        mRecorderMineScript = findViewById(R.id.recorder_mine_script);
        mRecorderScriptList.setLayoutManager(new LinearLayoutManager(this));
        mImportScriptTitle = findViewById(R.id.import_script);
        // Created here so that open_navigation and the network callbacks can refresh it;
        // initLeftDrawer attaches it to the drawer list further down in onCreate.
        drawerAdapter = new DrawerAdapter(this);
        mOpenPay.setOnClickListener(this);
        mImportScriptTitle.setOnClickListener(this);
        findViewById(R.id.open_navigation).setOnClickListener(this);
        findViewById(R.id.customer_service).setOnClickListener(this);

        // 设置标签切换点击事件
        mClickerTab.setOnClickListener(this);
        mRecorderTab.setOnClickListener(this);

        // 设置新的权限和主界面相关点击事件
        // 点击器模块事件监听
        findViewById(R.id.clicker_btn_set_accessibility_permission).setOnClickListener(this);
        findViewById(R.id.clicker_btn_newbie_guide).setOnClickListener(this);
        findViewById(R.id.clicker_btn_set_overlay_permission).setOnClickListener(this);
        View singleClickParamArea = findViewById(R.id.single_click_param_area);
        // findViewById returns null when the id is not in the inflated layout, so these optional
        // views get a listener only when present. The store, custom-UI and FAQ buttons below use
        // the same guard.
        if (singleClickParamArea != null) {
            singleClickParamArea.setOnClickListener(this);
        }
        // 恢复单点点击参数描述显示
        try {
            TextView tvSingleClickParamDesc = findViewById(R.id.single_click_param_desc);
            // Restores the label last chosen in showSingleClickParamDialog; an empty stored value
            // keeps the layout's own text. Any exception is swallowed so that a missing view
            // cannot stop onCreate.
            String saved = MmkvUtils.getValue("single_click_param");
            if (tvSingleClickParamDesc != null && !TextUtils.isEmpty(saved)) {
                tvSingleClickParamDesc.setText(saved);
            }
        } catch (Exception ignored) {
        }
        findViewById(R.id.clicker_btn_launch).setOnClickListener(this);
        findViewById(R.id.clicker_btn_close).setOnClickListener(this);
        findViewById(R.id.clicker_btn_setup).setOnClickListener(this);
        View clickerBtnStore = findViewById(R.id.clicker_btn_store);
        if (clickerBtnStore != null) {
            clickerBtnStore.setOnClickListener(this);
        }
        View clickerBtnCustomUi = findViewById(R.id.clicker_btn_custom_ui);
        if (clickerBtnCustomUi != null) {
            clickerBtnCustomUi.setOnClickListener(this);
        }
        View clickerBtnFaq = findViewById(R.id.clicker_btn_faq);
        if (clickerBtnFaq != null) {
            clickerBtnFaq.setOnClickListener(this);
        }

        // 录制器模块事件监听
        findViewById(R.id.btn_set_accessibility_permission).setOnClickListener(this);
        findViewById(R.id.btn_newbie_guide).setOnClickListener(this);
        findViewById(R.id.btn_set_overlay_permission).setOnClickListener(this);
        mFabStartRecording.setOnClickListener(this);
        mRecorderImportScript.setOnClickListener(this);

        // HTTP and ad SDK setup waits for privacy consent. A stored "privacy_agreed" runs
        // onPrivacyAgreed at once; otherwise the dialog stores the flag and runs it when the user
        // accepts.
        if (MmkvUtils.getValue("privacy_agreed", false)) {
            onPrivacyAgreed();
        } else {
            final PrivacyDialog privacyDialog = new PrivacyDialog();
            privacyDialog.setOnClickListener(new PrivacyDialog.OnClickListener() {
                @Override
                public void onClick() {
                    MmkvUtils.store("privacy_agreed", true);
                    privacyDialog.dismissAllowingStateLoss();
                    onPrivacyAgreed();
                }
            });
            // showAllowingStateLoss commits the fragment transaction even after the activity state
            // has been saved, avoiding the IllegalStateException a normal commit would throw at
            // that point.
            privacyDialog.showAllowingStateLoss(getSupportFragmentManager().beginTransaction(), "PrivacyDialog");
        }
        // The update check is also repeated in onNewIntent, so it runs both when the activity is
        // created and when it is brought back with a new intent.
        getUpdate();
        initLeftDrawer();
        // Registration lets the LoginSuccessEvent and ModifyScriptEvent subscribers receive posts
        // on the main thread; onDestroy unregisters it.
        EventBus.getDefault().register(this);
        // Must happen before any startFloating call. startFloating waits on
        // mIsAccessibilityStatus, and only the status receiver registered here sets that flag.
        RegBroadcastReceiver();
        //OpenCV
        OpenCVLoader.initDebug();
        //  初始化tab默认显示点击器页面
        updateTabSelection(true);
        // 初始化权限状态检查
        checkRecorderPermissionStatus();
        // Both pages are evaluated now, so whichever tab the user opens already shows the correct
        // setup or main view.
        checkClickerPermissionStatus();

        // When "ad_status" is 1, use is gated behind the rewarded-video unlock dialog and both
        // feed containers request ads; any other value skips all three calls.
        if (com.meltanor.zddjq.utils.MmkvUtils.getValue("ad_status", 0) == 1) {
            showConfirmUnlockDialog();
            // 请求并展示 Feeds 广告
            AdUtil.requestFeedsAd(this, findViewById(R.id.feed_container));
            AdUtil.requestFeedsAd(this, findViewById(R.id.feed_container1));
        }
    }

    // 同意隐私政策后再初始化网络请求与广告SDK
    private void onPrivacyAgreed() {
        // Runs only after consent, from onCreate or from the privacy dialog. The HTTP client and
        // the ad SDK are initialized here, and the outcome of ad initialization is only logged.
        SdxApplication.getInstance().initOkGo();
        AdUtil.initAdv(this, new AdUtil.AdListener() {
            @Override
            public void onSuccess() {
                Log.i("MainActivity", "initAdv success");
            }

            @Override
            public void onFailure() {
                Log.i("MainActivity", "initAdv failure");
            }
        });
    }

    @Override
    public void onClick(View v) {
        String token = MmkvUtils.getValue("Authorization");

        switch (v.getId()) {
            // 标签切换
            case R.id.clicker_tab:
                // Switching tabs toggles page visibility, restyles the tab labels and re-evaluates
                // that page's permissions, since they may have changed in system settings since
                // the page was last shown.
                mClickerPage.setVisibility(View.VISIBLE);
                mRecorderPage.setVisibility(View.GONE);
                updateTabSelection(true);
                checkClickerPermissionStatus();
                break;

            case R.id.recorder_tab:
                mClickerPage.setVisibility(View.GONE);
                mRecorderPage.setVisibility(View.VISIBLE);
                updateTabSelection(false);
                checkRecorderPermissionStatus();
                break;

            // 点击器相关按钮
            case R.id.clicker_btn_set_accessibility_permission:
                // mIsFromRecorderPage tells onActivityResult which page to refresh when the user
                // returns from system settings; mType is set to match.
                mType = 1; // 点击器
                mIsFromRecorderPage = false;
                PermissionUtil.startAccessibilitySettingsActivity(this);
                break;

            case R.id.clicker_btn_set_overlay_permission:
                mType = 1; // 点击器
                mIsFromRecorderPage = false;
                try {
                    // Request code 1000 is the overlay case in onActivityResult. The package URI
                    // opens this app's own entry; if no settings screen can handle the intent, the
                    // toast asks the user to report the device.
                    Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
                    startActivityForResult(intent, 1000);
                } catch (Exception ignored) {
                    Toast.makeText(MainActivity.this, "可能不能支持您的设备，请提交问题反馈来帮助我们支持您的设备！", Toast.LENGTH_LONG).show();
                }
                break;

            case R.id.clicker_btn_launch:
                // 检查权限状态
                boolean hasAccessibility = PermissionUtil.isAccessibilitySettingsOn(this, getPackageName() + "/" + AutoClickService.class.getCanonicalName());
                // Checked again at click time because the grants can change in system settings
                // after the buttons were last updated.
                boolean hasOverlay = PermissionUtil.hadManageOverlayPermission(this);

                if (hasAccessibility && hasOverlay) {
                    mType = 1; // 点击器
                    startFloating();
                } else {
                    Toast.makeText(this, "请先完成所有权限设置", Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.clicker_btn_close:
                // Asks the service by broadcast to stop and clears the stored running flags;
                // stopping needs no permission check.
                closeClickerFloatingWindow();
                break;

            case R.id.clicker_btn_setup:
                // The setup dialog is forwarded to the service by broadcast, and only when both
                // permissions are on.
                showSetupDialog();
                break;

            case R.id.clicker_btn_store:
                // 打开脚本商店页面
                try {
                    Intent storeIntent = new Intent(this, ScriptListActivity.class);
                    startActivity(storeIntent);
                } catch (Exception e) {
                    Log.e("MainActivity", "open ScriptListActivity failed:" + e.getMessage());
                }
                break;

            case R.id.clicker_btn_faq:
                // 打开使用说明/FAQ页面
                try {
                    Intent faqIntent = new Intent();
                    faqIntent.setClass(this, UsingTutorialsActivity.class);
                    startActivity(faqIntent);
                } catch (Exception e) {
                    Log.e("MainActivity", "open UsingTutorialsActivity failed:" + e.getMessage());
                }
                break;

            case R.id.clicker_btn_custom_ui:
                // 打开自定义 UI 示例页面
                try {
                    Intent uiIntent = new Intent(this, CustomUIActivity.class);
                    startActivity(uiIntent);
                } catch (Exception e) {
                    Log.e("MainActivity", "open CustomUIActivity failed:" + e.getMessage());
                }
                break;

            case R.id.single_click_param_area:
                // 点击后弹出单个点击参数选择对话框
                try {
                    showSingleClickParamDialog();
                } catch (Exception e) {
                    Log.e("MainActivity", "showSingleClickParamDialog failed:" + e.getMessage());
                }
                break;

            case R.id.clicker_btn_newbie_guide:
                // Opens the article list for category "2", titled as the permission-setup guide.
                // The recorder page's guide button opens the same list.
                Intent intent = new Intent();
                intent.setClass(this, ArticleActivity.class);
                intent.putExtra("categoryId", "2");
                intent.putExtra("title", "权限设置");
                startActivity(intent);
                break;

            // 录制器相关按钮
            case R.id.btn_set_accessibility_permission:
                // Recorder counterparts of the clicker permission buttons. They open the same
                // settings screens with the same request code, but mark the recorder page as the
                // one to refresh afterwards.
                mType = 2; // 录制器
                mIsFromRecorderPage = true;
                PermissionUtil.startAccessibilitySettingsActivity(this);
                break;
            case R.id.btn_set_overlay_permission:
                mType = 2; // 录制器
                mIsFromRecorderPage = true;
                try {
                    Intent overlayIntent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
                    startActivityForResult(overlayIntent, 1000);
                } catch (Exception ignored) {
                    Toast.makeText(MainActivity.this, "可能不能支持您的设备，请提交问题反馈来帮助我们支持您的设备！", Toast.LENGTH_LONG).show();
                }
                break;

            case R.id.btn_newbie_guide:
                Intent guideIntent = new Intent();
                guideIntent.setClass(this, ArticleActivity.class);
                guideIntent.putExtra("categoryId", "2");
                guideIntent.putExtra("title", "权限设置");
                startActivity(guideIntent);
                break;

            case R.id.fab_start_recording:
                // No permission check here: only showRecorderMainInterface makes this button
                // visible, and it runs only when both permissions are granted.
                mType = 2; // 录制器
                startFloating();
                break;

            case R.id.open_pay:
                // Besides opening the member center, getPlaceInfo(2) refreshes membership and, for
                // a logged-in user, may show the VIP-experience dialog or the import dialog.
                Intent memberCenterIntent = new Intent();
                memberCenterIntent.setClass(MainActivity.this, MemberCenterActivity.class);
                startActivity(memberCenterIntent);
                getPlaceInfo(2);
                break;

            case R.id.open_navigation:
                // Acts only when the drawer is closed. The adapter is redrawn from the stored
                // login data, the drawer slides in from the left, and getPlaceInfo(0) refreshes
                // membership and tips in the background.
                if (!mDrawer.isDrawerOpen(Gravity.LEFT)) {

                    drawerAdapter.notifyDataSetChanged();
                    mDrawer.openDrawer(Gravity.LEFT);
                    getPlaceInfo(0);
                }
                break;

            case R.id.customer_service:
                // CustomerDialog receives mQqKey, which is still null if getUpdate has not yet
                // received a config.
                CustomerDialog customerDialog = new CustomerDialog();
                Bundle bundle = new Bundle();
                bundle.putString("Key", mQqKey);
                customerDialog.setArguments(bundle);//传递参数
                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                customerDialog.showAllowingStateLoss(transaction, "");
                break;
            // Both import buttons go through getPlaceInfo(2). It proceeds only for a logged-in
            // user and reaches the import dialog only when the stored VIP-experience flag is
            // false.
            case R.id.import_script:
            case R.id.recorder_import_script:
                getPlaceInfo(2);
                break;
        }
    }

    /**
     * 显示“单个点击参数设置”对话框
     */
    private void showSingleClickParamDialog() {
        try {
            // The chosen label itself is what gets stored and displayed. Rewording either entry
            // would stop previously stored values from matching.
            final String[] items = new String[]{"单击点击按钮控件", "长按点击按钮控件"};
            // 使用与“挂机脚本”相同的深色单选对话框样式
            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.DarkGrayDialog);
            builder.setTitle("如何设置单个点击参数");

            // 读取已保存选项（默认为“长按点击按钮控件”）
            String saved = MmkvUtils.getValue("single_click_param");
            // Maps the stored label to a radio index. An empty value, or any text other than the
            // first label, gives 1, so long press is the default. The first label stored gives 0.
            int checkedItem = TextUtils.isEmpty(saved) ? 1 : (items[0].equals(saved) ? 0 : 1);

            // Choosing an option updates the description on the page, stores the label under
            // "single_click_param" and closes the dialog at once; there is no separate confirm
            // button.
            builder.setSingleChoiceItems(items, checkedItem, (dialog, which) -> {
                try {
                    // 更新页面上的文字
                    TextView tvDesc = findViewById(R.id.single_click_param_desc);
                    if (tvDesc != null) {
                        tvDesc.setText(items[which]);
                    }
                    // 保存选择
                    MmkvUtils.store("single_click_param", items[which]);
                } catch (Exception ignored) {
                }
                dialog.dismiss();
            });

            // Cancel has no listener of its own; it only closes the dialog and leaves the stored
            // choice unchanged.
            builder.setNegativeButton("取消", null);
            builder.create().show();
        } catch (Exception e) {
            Log.e("MainActivity", "showSingleClickParamDialog exception:" + e.getMessage());
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this new intent instead of the one that
        // first created the activity; the update check then runs again.
        setIntent(intent);
        getUpdate();
        Log.w("ll", "MainActivity onNewIntent   ---  ");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // While the stored "RecentlyCreated" flag is true, every resume shows the receive-VIP
        // dialog again; exitOut clears the flag.
        if (MmkvUtils.getValue("RecentlyCreated", false)) {
            ReceiveVipDialog receiveVipDialog = new ReceiveVipDialog();
            FragmentManager fragmentManager1 = getSupportFragmentManager();
            FragmentTransaction transaction1 = fragmentManager1.beginTransaction();
            receiveVipDialog.showAllowingStateLoss(transaction1, "receiveVipDialog");
        }
        // The clicker script list is reloaded and membership refreshed on every return, so changes
        // made in other screens appear here.
        readFile();
        getPlaceInfo(0);
        // 刷新权限状态
        checkRecorderPermissionStatus();
        checkClickerPermissionStatus();
        // 若当前在点击器页面，刷新按钮状态（返回后也会刷新）
        if (mClickerPage != null && mClickerPage.getVisibility() == View.VISIBLE) {
            // Recomputed for the visible clicker page so its buttons reflect permissions the user
            // granted while in system settings.
            boolean hasAccessibility = PermissionUtil.isAccessibilitySettingsOn(this, getPackageName() + "/" + AutoClickService.class.getCanonicalName());
            boolean hasOverlay = PermissionUtil.hadManageOverlayPermission(this);
            updateClickerPermissionButtonStatus(hasAccessibility, hasOverlay);
        }
    }

    private DrawerAdapter.OnLoginClickListener mOnLoginClickListener = new DrawerAdapter.OnLoginClickListener() {
        @Override
        public void loginClick() {
            Intent intent = new Intent();
            intent.setClass(MainActivity.this, MemberCenterActivity.class);
            startActivity(intent);
        }
    };

    private void initLeftDrawer() {
        RecyclerView drawer = findViewById(R.id.left_drawer);
        drawer.setLayoutManager(new LinearLayoutManager(this));
        drawer.setAdapter(drawerAdapter);
        drawerAdapter.setOnLoginClickListener(mOnLoginClickListener);
        drawerAdapter.setOnItemClickListener(new DrawerAdapter.OnItemClickListener() {
            @Override
            public void itemClick(int position) {
                // Drawer positions are fixed: 0 service agreement, 1 feedback, 2 privacy policy, 3
                // about, 4 logout. Any other position does nothing, so the adapter's row order
                // must match this mapping.
                if (position == 0) {
                    Intent intent = new Intent();
                    intent.setClass(MainActivity.this, ServiceAgreementActivity.class);
                    startActivity(intent);
                } else if (position == 1) {
                    Intent intent = new Intent();
                    intent.setClass(MainActivity.this, FeedBackActivity.class);
                    startActivity(intent);
                } else if (position == 2) {
                    Intent intent = new Intent();
                    intent.setClass(MainActivity.this, PrivacyActivity.class);
                    startActivity(intent);
                } else if (position == 3) {
                    Intent intent = new Intent();
                    intent.setClass(MainActivity.this, AboutUsActivity.class);
                    startActivity(intent);
                } else if (position == 4) {
                    exitOut();
                }
            }
        });
    }

    private void start() {
        // Continuation of the launch path after the membership check. With both permissions it
        // opens the floating window; otherwise it resets the stored window state and shows the
        // permission popup anchored at the bottom of the drawer layout.
        if (mPopupWindow == null) {
            mPopupWindow = new PermissionPopupWindow(this);
        }
        String accessibilityServiceName = getPackageName() + "/" + AutoClickService.class.getCanonicalName();
        if (PermissionUtil.hadManageOverlayPermission(this) && PermissionUtil.isAccessibilitySettingsOn(this, accessibilityServiceName)) {

            startFloating();

        } else {
            // Clears the stored window type and the running and shown flags before asking the user
            // for the missing permissions.
            MmkvUtils.store("mType", 0);
            MmkvUtils.store("serviceIsLive", false);
            MmkvUtils.store("mIsShow", false);
            mPopupWindow.showAtLocation(mDrawer, Gravity.BOTTOM, 0, 0);
        }
    }

    private void customerService() {
        WXKFUtil.wxkf(this);
    }

    private void startFloating() {

        // Asks the accessibility service for its status. StatusBroadcastReceiver sets
        // mIsAccessibilityStatus when the reply arrives.
        Intent it = new Intent("shudaxia.clicker.action");
        it.putExtra("type", "status");//status 检查状态
        sendBroadcast(it);

        // 最多等待约500毫秒，确认无障碍服务已回应状态广播
        new Thread(new Runnable() {
            @Override
            public void run() {

                // Polls the flag on a background thread five times, 100 ms apart, so about 500 ms
                // at most pass before giving up; the main thread is not blocked while waiting.
                boolean serviceReplied = false;
                for (int a = 0; a < 5; a++) {
                    if (mIsAccessibilityStatus) {
                        serviceReplied = true;
                        break;
                    }
                    try {
                        Thread.sleep(100);
                    } catch (Exception ignored) {

                    }
                }
                // Both outcomes start services or show dialogs, so each is posted back to the main
                // thread with runOnUiThread.
                if (serviceReplied) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // On Android 12 and later the window is opened by broadcasting to the
                            // recording component with the window type and "type" 1. On older
                            // versions RecordingService is started directly.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                                Intent it = new Intent("shudaxia.androidSRecording.action");
                                it.putExtra("windowType", mType);
                                it.putExtra("type", 1);
                                it.putExtra("curProjectName", "");
                                sendBroadcast(it);

                            } else {
                                // A running service is stopped and started again so it receives
                                // the new "TYPE"; otherwise it is simply started. From Android 8
                                // both paths use startForegroundService.
                                boolean serviceIsLive = MmkvUtils.getValue("serviceIsLive", false);
                                if (!serviceIsLive) {
                                    try {
                                        Intent intent = new Intent();
                                        intent.putExtra("TYPE", mType);
                                        intent.setClass(MainActivity.this, RecordingService.class);
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                            startForegroundService(intent);
                                        } else {
                                            startService(intent);
                                        }
                                        // "Run" is stored as false on both start paths before the
                                        // task goes to the background.
                                        MmkvUtils.store("Run", false);
                                        // For the one brand string compared here the activity
                                        // stays in front; on all other devices moveTaskToBack
                                        // hides the task so the floating window sits over whatever
                                        // is behind it.
                                        String brand = Build.BRAND;
                                        if ((!TextUtils.isEmpty(brand)) && brand.equals("Xiaomi")) {
                                        } else {
                                            moveTaskToBack(true);
                                        }
                                    } catch (Exception ignored) {
                                        Toast.makeText(MainActivity.this, "启动失败， 请提交问题反馈来协助我们解决此问题", Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    Log.w("ll", "MainActivity startFloating   ---   mType=" + mType + " ,RecordingService.mType=" + MmkvUtils.getValue("mType", 0));
                                    stopService(new Intent(MainActivity.this, RecordingService.class));
                                    Intent intent = new Intent();
                                    intent.setClass(MainActivity.this, RecordingService.class);
                                    intent.putExtra("TYPE", mType);
                                    intent.putExtra("curProjectName", "");
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                        startForegroundService(intent);
                                    } else {
                                        startService(intent);
                                    }
                                    MmkvUtils.store("Run", false);
                                    String brand = Build.BRAND;
                                    if ((!TextUtils.isEmpty(brand)) && brand.equals("Xiaomi")) {
                                    } else {
                                        moveTaskToBack(true);
                                    }
                                }
                            }
                        }
                    });
                } else {
                    // No status reply arrived within the polling time, so the dialog explaining
                    // how to enable the accessibility service is shown instead.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            AccessibilityDialog accessibilityDialog = new AccessibilityDialog();
                            FragmentManager fragmentManager1 = getSupportFragmentManager();
                            FragmentTransaction transaction1 = fragmentManager1.beginTransaction();
                            accessibilityDialog.showAllowingStateLoss(transaction1, "accessibilityDialog");
                        }
                    });
                }
            }
        }).start();

    }

    private void toDesktop() {
        // For the brand compared here it launches the home screen as a new task; on other devices
        // it sends this task to the back instead.
        String brand = Build.BRAND;
        if ((!TextUtils.isEmpty(brand)) && brand.equals("Xiaomi")) {
            Intent homeIntent = new Intent(Intent.ACTION_MAIN);
            homeIntent.addCategory(Intent.CATEGORY_HOME);
            homeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            startActivity(homeIntent);
        } else {
            moveTaskToBack(true);
        }
    }

    private void RegBroadcastReceiver() {
        // Registers both dynamic receivers, once, from onCreate. A registration error is only
        // logged; in that case startFloating can never see a status reply and always falls back to
        // the accessibility dialog.
        try {
            mStatusBroadcastReceiver = new StatusBroadcastReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("shudaxia.clicker.status");//status 检查状态
            registerReceiver(mStatusBroadcastReceiver, intentFilter);
            recordBroadcastReceiver = new RecordBroadcastReceiver();
            IntentFilter recordFilter = new IntentFilter();
            recordFilter.addAction("shudaxia.record.start");
            registerReceiver(recordBroadcastReceiver, recordFilter);
        } catch (Exception e) {
            Log.e("ll", "MainActivity 自动点击器注册广播失败:" + e.getMessage());
        }
    }

    /**
     * Receives the accessibility service's reply to the "status" request that startFloating
     * broadcasts.
     */
    class StatusBroadcastReceiver extends BroadcastReceiver {
        public StatusBroadcastReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("shudaxia.clicker.status".equals(intent.getAction())) {
                int a = intent.getIntExtra("status", 0);
                // Any reply counts, whatever its "status" extra holds; setting this flag is what
                // ends startFloating's polling loop.
                mIsAccessibilityStatus = true;
            }
        }
    }

    class RecordBroadcastReceiver extends BroadcastReceiver {
        public RecordBroadcastReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("shudaxia.record.start".equals(intent.getAction())) {
                Log.w("ll", "MainActivity RecordBroadcastReceiver onReceive   ---   shudaxia.record.start");
                int a = intent.getIntExtra("type", 0);
            }
        }
    }

    StatusBroadcastReceiver mStatusBroadcastReceiver = null;
    /**
     * Written by StatusBroadcastReceiver on the main thread and read by the polling thread that
     * startFloating starts.
     */
    boolean mIsAccessibilityStatus = false;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles returns from the overlay settings (request code 1000) and from the accessibility
        // settings (PermissionUtil.REQUEST_ACCESSIBILITY); any other request code is ignored.
        if (requestCode == 1000 || requestCode == PermissionUtil.REQUEST_ACCESSIBILITY) {
            String accessibilityServiceName = getPackageName() + "/" + AutoClickService.class.getCanonicalName();
            boolean a = requestCode == 1000 ? PermissionUtil.hadManageOverlayPermission(this) : false;
            boolean b = (requestCode == 1000 ? PermissionUtil.hadManageOverlayPermission(this) : false);
            if (requestCode == PermissionUtil.REQUEST_ACCESSIBILITY) {
                boolean as = PermissionUtil.isAccessibilitySettingsOn(this, accessibilityServiceName);
            }
            // Returning from accessibility settings with the service still off shows the
            // explanation dialog again.
            if (requestCode == PermissionUtil.REQUEST_ACCESSIBILITY && !PermissionUtil.isAccessibilitySettingsOn(this, accessibilityServiceName)) {
                AccessibilityDialog accessibilityDialog = new AccessibilityDialog();
                FragmentManager fragmentManager1 = getSupportFragmentManager();
                FragmentTransaction transaction1 = fragmentManager1.beginTransaction();
                accessibilityDialog.showAllowingStateLoss(transaction1, "accessibilityDialog");
            }
            // With both permissions granted, the permission popup is dismissed and the page the
            // user started from is refreshed, with mType set to match. Otherwise the popup redraws
            // to show what is still missing.
            if (PermissionUtil.hadManageOverlayPermission(this) && PermissionUtil.isAccessibilitySettingsOn(this, accessibilityServiceName)) {
                if (mPopupWindow != null) {
                    mPopupWindow.dismiss();
                }
                // 根据来源更新相应界面的权限状态
                if (mIsFromRecorderPage) {
                    // The recorder flag is consumed here, so a later grant started from the
                    // clicker page refreshes the clicker page.
                    mType = 2;
                    mIsFromRecorderPage = false;
                    checkRecorderPermissionStatus();
                } else {
                    mType = 1;
                    checkClickerPermissionStatus();
                }
            } else {
                if (mPopupWindow != null) {
                    mPopupWindow.refreshView();
                }
            }
        }
    }

    public void openAndroidLStyle() {
        // Removes translucent bar flags, lays content out under the status bar with dark status
        // icons, and gives both bars a transparent colour. FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is
        // what lets the two setXxxBarColor calls take effect.
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(getResources().getColor(R.color.transparent));
        window.setNavigationBarColor(getResources().getColor(R.color.transparent));
    }

    public boolean joinQQGroup(String key) {
        // Returns true when some app accepted the group-join URI built from key, and false when
        // startActivity throws because nothing can handle it.
        Intent intent = new Intent();
        intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26jump_from%3Dwebapi%26k%3D" + key));
        try {
            startActivity(intent);
            return true;
        } catch (Exception e) {
            // 未安装手Q或安装的版本不支持
            return false;
        }
    }


    private void refreshImportScript() {
        // Reports a finished import to the server with the share code and the sharing user's id.
        // It runs only for a logged-in user, and only success produces a message for the user.
        String token = MmkvUtils.getValue("Authorization");
        if (!TextUtils.isEmpty(token)) {
            HashMap<String, String> params = new HashMap<>();
            HttpHeaders headers = new HttpHeaders();
            headers.put("Authorization", token);
            PostRequest<BaseResult<UpdateData>> request = OkGo.<BaseResult<UpdateData>>post(ApiSign.getUrl("/api/app/v2/script/import", params)).tag("ImportScript");
            request.headers(headers);
            request.params("script_code", mShareId, new boolean[0]);
            request.params("origin_user_id", mShareUserId, new boolean[0]);
            request.execute(new HttpCallback<BaseResult<UpdateData>>() {
                @Override
                public void onSuccess(Response<BaseResult<UpdateData>> response) {
                    Toast.makeText(MainActivity.this, "导入成功", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    private void getUpdate() {
        // The installed version code is compared both with the server's code and with the code
        // stored under "visionCode". A dialog appears only when the server's code is greater than
        // both.
        int versionCode = AppUtil.getAppVersionCode(MainActivity.this);
        int visionCode = MmkvUtils.getValue("visionCode", 0);
        HashMap<String, String> params = new HashMap<>();
        GetRequest<BaseResult<UpdateData>> request = OkGo.<BaseResult<UpdateData>>get(ApiSign.getUrl("/api/app/v2/get_config", params)).tag("Update");
        request.execute(new HttpCallback<BaseResult<UpdateData>>() {
            @Override
            public void onError(Response<BaseResult<UpdateData>> response) {
                super.onError(response);
            }

            @Override
            public void onSuccess(Response<BaseResult<UpdateData>> response) {
                // Everything below is skipped when the response has no body or no data.
                if (response.body() != null && response.body().data != null) {
                    if (response.body().data.getActivityGoods() != null) {
                        response.body().data.getActivityGoods().size();
                    }
                    // The customer-service key is taken from every successful config response,
                    // before any version comparison.
                    mQqKey = response.body().data.getQq_group_key();
                    // For example, installed 80, stored 85 and server 86 shows a dialog; server 85
                    // with the same values shows nothing.
                    if (response.body().data.getUpgrade_conf().getVersion_code() > versionCode && response.body().data.getUpgrade_conf().getVersion_code() > visionCode) {
                        // Only upgrade patterns 2 and 3 show a dialog; any other pattern ends here
                        // silently.
                        if (response.body().data.getUpgrade_conf().getUpgrade_pattern() == 2 || response.body().data.getUpgrade_conf().getUpgrade_pattern() == 3) {
                            // Installs with a version code below 70 running Android 12 or later
                            // get SDUpdateDialog. All others get UpdateDialog, which receives the
                            // target code, pattern, download URL and description as arguments.
                            if (versionCode < 70 && Build.VERSION.SDK_INT > Build.VERSION_CODES.R) {
                                SDUpdateDialog sdUpdateDialog = new SDUpdateDialog();
                                FragmentManager fragmentManager1 = getSupportFragmentManager();
                                FragmentTransaction transaction1 = fragmentManager1.beginTransaction();
                                sdUpdateDialog.showAllowingStateLoss(transaction1, "SDUpdateDialog");
                            } else {
                                UpdateDialog updateDialog = new UpdateDialog();
                                Bundle bundle = new Bundle();
                                bundle.putInt("VisionCode", response.body().data.getUpgrade_conf().getVersion_code());
                                bundle.putInt("UpgradePattern", response.body().data.getUpgrade_conf().getUpgrade_pattern());
                                bundle.putString("DownUrl", response.body().data.getUpgrade_conf().getDownload_url());
                                bundle.putString("description", response.body().data.getUpgrade_conf().getDescription());
                                updateDialog.setArguments(bundle);//传递参数
                                FragmentManager fragmentManager1 = getSupportFragmentManager();
                                FragmentTransaction transaction1 = fragmentManager1.beginTransaction();
                                updateDialog.showAllowingStateLoss(transaction1, "UpdateDialog");
                            }
                        }
                    }
                }
            }
        });
    }

    private void exitOut() {
        // Logs out on the server. Only when that call succeeds are the stored login and membership
        // keys cleared, the drawer closed and redrawn, and the membership icon reset.
        String token = MmkvUtils.getValue("Authorization");
        HttpHeaders httpHeaders = new HttpHeaders();
        httpHeaders.put("Authorization", token);
        HashMap<String, String> params = new HashMap<>();
        PostRequest<BaseResult<UpdateData>> request = OkGo.<BaseResult<UpdateData>>post(ApiSign.getUrl("/api/app/v2/user/logout", params)).tag("logout");
        request.headers(httpHeaders);
        request.execute(new HttpCallback<BaseResult<UpdateData>>() {
            @Override
            public void onSuccess(Response<BaseResult<UpdateData>> response) {
                Log.i("cccccc", "退出成功");
                MmkvUtils.store("Nickname", "");
                MmkvUtils.store("UserId", "");
                MmkvUtils.store("UserHeadUrl", "");
                MmkvUtils.store("Authorization", "");
                MmkvUtils.store("ExpiresTime", "");
                MmkvUtils.store("EffectivePlace", false);
                MmkvUtils.store("RecentlyCreated", false);
                MmkvUtils.store("ExperienceDay", "");
                MmkvUtils.store("IsVipExperience", false);
                MmkvUtils.store("PlaceId", 0);
                MmkvUtils.store("vipType", 0);
                MmkvUtils.store("IsLogin", false);
                mDrawer.closeDrawer(Gravity.LEFT);
                drawerAdapter.notifyDataSetChanged();
                mOpenPay.setImageDrawable(getResources().getDrawable(R.mipmap.icon_pro_exit_out));
                // A running RecordingService is stopped, and on Android 12+ the recording
                // component receives "type" 3, so no floating window stays active after logout.
                if (MmkvUtils.getValue("serviceIsLive", false)) {
                    Intent intent = new Intent(MainActivity.this, RecordingService.class);
                    stopService(intent);
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    Intent it = new Intent("shudaxia.androidSRecording.action");
                    it.putExtra("type", 3);//type 3退出登录
                    sendBroadcast(it);
                }
            }
        });
    }

    private void getPlaceInfo(int type) {
        // Fetches membership info for a logged-in user; with no token it does nothing. type
        // selects the follow-up: 0 refreshes the stored membership data, icon and drawer tips; 1
        // continues to start() on the launch path; 2 continues to the import dialog.
        String token = MmkvUtils.getValue("Authorization");
        if (!TextUtils.isEmpty(token)) {
            HashMap<String, String> params = new HashMap<>();
            HttpHeaders headers = new HttpHeaders();
            headers.put("Authorization", token);
            GetRequest<BaseResult<PlaceInfoData>> getRequest = OkGo.<BaseResult<PlaceInfoData>>get(ApiSign.getUrl("/api/app/v2/place/info", params)).tag("info");
            getRequest.headers(headers);
            GetRequest<BaseResult<PlaceInfoData>> request = getRequest;
            request.execute(new HttpCallback<BaseResult<PlaceInfoData>>() {
                @Override
                public void onError(Response<BaseResult<PlaceInfoData>> response) {
                    super.onError(response);
                    // A network failure matters only on the launch path, where showNetDialog
                    // offers the offline option.
                    if (type == 1) {
                        showNetDialog();
                    }
                }

                @Override
                public void onSuccess(Response<BaseResult<PlaceInfoData>> response) {
                    // A null response is ignored for every type.
                    if (response == null) {
                        return;
                    }
                    if (type == 0) {
                        // When the response code is not 200 the session is treated as no longer
                        // valid: a notice dialog is shown and the stored login keys are cleared.
                        // The same handling follows for types 1 and 2.
                        if (response.code() == 200) {
                            if (response.body().data != null) {
                                MmkvUtils.store("IsVipExperience", response.body().data.isIs_vip_expire());
                                MmkvUtils.store("ExpiresTime", response.body().data.getVip_expire_time());
                                MmkvUtils.store("vipType", response.body().data.getVip_type());
                                MmkvUtils.store("EffectivePlace", true);
                                // The icon is the non-member image when the returned flag is true
                                // or the VIP type is 0, the small pro image for types 1 and 2, and
                                // icon_pros for any other type. For example, flag false with type
                                // 3 shows icon_pros.
                                if (response.body().data.isIs_vip_expire()) {
                                    mOpenPay.setImageDrawable(getResources().getDrawable(R.mipmap.icon_pro_exit_out));
                                } else {
                                    if (MmkvUtils.getValue("vipType", 0) == 0) {
                                        mOpenPay.setImageDrawable(getResources().getDrawable(R.mipmap.icon_pro_exit_out));
                                    } else if (MmkvUtils.getValue("vipType", 0) == 1 || MmkvUtils.getValue("vipType", 0) == 2) {
                                        mOpenPay.setImageDrawable(getResources().getDrawable(R.mipmap.ic_icon_small_pro));
                                    } else {
                                        mOpenPay.setImageDrawable(getResources().getDrawable(R.mipmap.icon_pros));
                                    }
                                }
                                // Tips from the response replace the drawer's rows.
                                drawerAdapter.setList(response.body().data.getTips());
                            }
                        } else {
                            DeviceExitDialog notificationDialog = new DeviceExitDialog();
                            FragmentManager fragmentManager1 = getSupportFragmentManager();
                            FragmentTransaction transaction1 = fragmentManager1.beginTransaction();
                            notificationDialog.showAllowingStateLoss(transaction1, "");
                            MmkvUtils.store("Nickname", "");
                            MmkvUtils.store("UserId", "");
                            MmkvUtils.store("UserHeadUrl", "");
                            MmkvUtils.store("Authorization", "");
                            MmkvUtils.store("ExpiresTime", "");
                            MmkvUtils.store("EffectivePlace", false);
                        }
                    } else if (type == 1 || type == 2) {

                        // Types 1 and 2 store only the flag and EffectivePlace; expiry time and
                        // VIP type are refreshed by type 0 alone.
                        if (response.code() == 200) {
                            if (response.body().data != null) {
                                MmkvUtils.store("IsVipExperience", response.body().data.isIs_vip_expire());
                                MmkvUtils.store("EffectivePlace", true);
                                if (type == 1) {
                                    // On the launch path, a recorder request (mType 2) with the
                                    // stored flag true stops at VipExperienceDialog; every other
                                    // case calls start().
                                    if (mType == 2) {
                                        if (MmkvUtils.getValue("IsVipExperience", false)) {
                                            VipExperienceDialog vipExperienceDialog = new VipExperienceDialog();
                                            FragmentManager fragmentManager1 = getSupportFragmentManager();
                                            FragmentTransaction transaction1 = fragmentManager1.beginTransaction();
                                            vipExperienceDialog.showAllowingStateLoss(transaction1, "vipExperienceDialog");
                                        } else {
                                            start();
                                        }
                                    } else {
                                        start();
                                    }
                                } else if (type == 2) {
                                    // On the import path the same flag blocks import; otherwise
                                    // the import dialog collects a share code.
                                    if (MmkvUtils.getValue("IsVipExperience", false)) {
                                        VipExperienceDialog vipExperienceDialog = new VipExperienceDialog();
                                        FragmentManager fragmentManager1 = getSupportFragmentManager();
                                        FragmentTransaction transaction1 = fragmentManager1.beginTransaction();
                                        vipExperienceDialog.showAllowingStateLoss(transaction1, "vipExperienceDialog");
                                    } else {
                                        ImportDialog importDialog = new ImportDialog();
                                        importDialog.show(getSupportFragmentManager().beginTransaction(), "ImportScriptDialog");
                                        importDialog.setOnClickListener(new ImportDialog.OnClickListener() {
                                            @Override
                                            public void onImportClick(String text) {
                                                mShareId = text;
                                                // A valid code contains an underscore, and the part
                                                // before the first one is the sharing user's id. For
                                                // example "42_5000u93" gives mShareUserId "42" and
                                                // downloads from "share/42_5000u93/"; a code without
                                                // an underscore only shows a toast.
                                                if (mShareId.contains("_")) {
                                                    mShareUserId = mShareId.substring(0, mShareId.indexOf("_"));
                                                    // Import type 0 means the downloaded script is added
                                                    // to the local list; getToken then starts the
                                                    // download chain.
                                                    mImportType = 0;
                                                    getToken();
                                                } else {
                                                    Toast.makeText(MainActivity.this, "请输入正确的分享码", Toast.LENGTH_SHORT).show();
                                                }
                                            }
                                        });
                                    }
                                }

                            }
                        } else {
                            DeviceExitDialog notificationDialog = new DeviceExitDialog();
                            FragmentManager fragmentManager1 = getSupportFragmentManager();
                            FragmentTransaction transaction1 = fragmentManager1.beginTransaction();
                            notificationDialog.showAllowingStateLoss(transaction1, "");
                            MmkvUtils.store("Nickname", "");
                            MmkvUtils.store("UserId", "");
                            MmkvUtils.store("UserHeadUrl", "");
                            MmkvUtils.store("Authorization", "");
                            MmkvUtils.store("ExpiresTime", "");
                            MmkvUtils.store("EffectivePlace", false);
                        }
                    }
                }
            });
        }
    }

    private void showNetDialog() {
        // Built on the application context with an overlay window type (TYPE_APPLICATION_OVERLAY
        // from Android 8, TYPE_SYSTEM_ALERT before). It therefore needs the overlay permission to
        // appear, and it appears above other apps.
        View v = LayoutInflater.from(getApplicationContext()).inflate(R.layout.dialog_net_view, null);
        Dialog dialog = new Dialog(getApplicationContext(), R.style.dialog);
        v.measure(0, 0);
        dialog.setContentView(v, new WindowManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
        } else {
            dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        }
        // Neither the back key nor an outside tap closes it; the user has to pick one of the two
        // buttons.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        v.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel continues offline: start() opens the floating window or the permission
                // popup without fresh membership data.
                start();
                dialog.dismiss();
            }
        });
        v.findViewById(R.id.try_again).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry proceeds only when a network connection is present; otherwise the dialog
                // stays open and a toast suggests offline mode.
                if (SystemUtils.isNetworkConnected(MainActivity.this)) {
                    start();
                    dialog.dismiss();
                } else {
                    Toast.makeText(MainActivity.this, "网络错误！你可以使用离线模式", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Posted after a successful login; it shows dialogs, so it runs on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void LoginSuccessEvent(LoginSuccessEvent loginSuccessEvent) {
        // Only the recorder flow resumes after login. The stored flag shows VipExperienceDialog;
        // otherwise getPlaceInfo(1) checks membership again and continues to start().
        if (mType == 2) {
            if (MmkvUtils.getValue("IsVipExperience", false)) {
                VipExperienceDialog vipExperienceDialog = new VipExperienceDialog();
                FragmentManager fragmentManager1 = getSupportFragmentManager();
                FragmentTransaction transaction1 = fragmentManager1.beginTransaction();
                vipExperienceDialog.showAllowingStateLoss(transaction1, "vipExperienceDialog");
            } else {
                getPlaceInfo(1);
            }
        }
    }

    /**
     * Posted when a script changes in another screen. The clicker list is reloaded, and only the
     * visible page's permission view is re-evaluated.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void ModifyScriptEvent(ModifyScriptEvent modifyScriptEvent) {
        // 刷新脚本列表
        readFile();
        // 根据当前显示的页面刷新状态
        if (mRecorderPage != null && mRecorderPage.getVisibility() == View.VISIBLE) {
            checkRecorderPermissionStatus();
        }
        if (mClickerPage != null && mClickerPage.getVisibility() == View.VISIBLE) {
            checkClickerPermissionStatus();
        }
    }

    public void requestPermissions() {
        List<String> permissions = new ArrayList<String>();
        if (permissions.size() != 0) {
            requestPermissions(permissions.toArray(new String[permissions.size()]), 1024);
        }
    }

    private void readFile() {
        // Rebuilds the clicker page's script list from scriptlist.txt in app storage. A missing
        // file, an empty file or a list without entries hides the import title, the "mine" title
        // and the list; an empty file is also deleted.
        try {
            String directory = getFilesDir().getAbsolutePath();
            File file = new File(directory, "scriptlist.txt");
            if (!file.exists()) {
                mImportScriptTitle.setVisibility(View.GONE);
                mMineScript.setVisibility(View.GONE);
                mArticleRecyclerView.setVisibility(View.GONE);
                return;
            }
            // The whole file is read in a single call into a buffer sized by available().
            FileInputStream inputStream = openFileInput("scriptlist.txt");
            int length = inputStream.available();
            byte[] buffer = new byte[length];
            int read = inputStream.read(buffer);
            String res = new String(buffer, 0, read, "utf-8");
            if (!TextUtils.isEmpty(res)) {
                Gson gson = new Gson();
                ScriptData scriptData = gson.fromJson(res, ScriptData.class);
                Log.d("", "readFile: " + JSON.toJSONString(scriptData.getScriptList()));
                // Only a non-empty list creates a new adapter. mScriptList and the adapter share
                // the same list object, which getScript later appends to before handler message 1
                // calls setList.
                if (scriptData != null && scriptData.getScriptList() != null && scriptData.getScriptList().size() > 0) {
                    mScriptAdapter = new ScriptAdapter(MainActivity.this, scriptData.getScriptList());
                    mScriptList = scriptData.getScriptList();
                    mImportScriptTitle.setVisibility(View.VISIBLE);
                    mMineScript.setVisibility(View.VISIBLE);
                    mArticleRecyclerView.setVisibility(View.VISIBLE);
                    mArticleRecyclerView.setAdapter(mScriptAdapter);
                    mScriptAdapter.setOnClickListener(new ScriptAdapter.OnClickListener() {
                        @Override
                        public void clickScript(ScriptBean scriptBean) {
                            // Details cannot open while the Android 12+ recording component's
                            // static flags report a script window as live and shown.
                            if (AndroidSRecording.serviceIsLive && AndroidSRecording.mIsShow) {
                                Toast.makeText(MainActivity.this, "脚本正在运行 无法进入详情页", Toast.LENGTH_SHORT).show();
                            } else {
                                Intent intent = new Intent();
                                intent.setClass(MainActivity.this, ScriptDetailsActivity.class);
                                intent.putExtra("fileName", scriptBean.getScriptNumber());
                                startActivity(intent);
                            }
                        }

                        // Sharing needs the script's JSON ".db" file. When it is missing, the
                        // project is read from SQLite by script number and exported under that
                        // name; then the info file is loaded and handed to shareScript.
                        @Override
                        public void onShareScript(ScriptBean scriptBean) {
                            String directory = getFilesDir().getAbsolutePath();
                            File file = new File(directory, scriptBean.getScriptNumber() + ".db");
                            if (!file.exists()) {
                                if (mHelper == null) {

                                    // Opens "sdx.db" with the same upgrade override as setDatabase
                                    // and the recorder list's share callback. The three copies
                                    // must stay identical, because whichever runs first becomes
                                    // the shared mHelper.
                                    mHelper = new DaoMaster.DevOpenHelper(MainActivity.this, "sdx.db") {
                                        @Override
                                        public void onUpgrade(Database db, int oldVersion, int newVersion) {
                                            boolean success = true;
                                            // Each branch adds every column introduced after
                                            // oldVersion, so one call brings any known version
                                            // straight to the current schema. For example, version
                                            // 4 needs only JUMPLOOPINTERVAL,
                                            // MULTIPOINT_GESTURE_TYPE and POINT_X_Y_LIST.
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
                                                // Unrecognised old versions are marked so that the
                                                // helper's own upgrade runs instead.
                                                success = false;
                                            }
                                            // 版本1到6同样缺少版本7以后新增的截图识别列
                                            if (oldVersion >= 1 && oldVersion <= 6) {
                                                // Versions 1 to 6 also need the screen-capture
                                                // columns that the 7 and 8 branches add inline.
                                                PointBeanDao.addScreenCaptureColumns(db);
                                            }

                                            // 未知的旧版本交给默认升级逻辑处理
                                            if (!success && newVersion != 0) {
                                                // Reached only for an unrecognised oldVersion, and
                                                // skipped when newVersion is 0.
                                                super.onUpgrade(db, oldVersion, newVersion);
                                            }
                                        }
                                    };
                                } else {
                                    Log.i("oldVersion", "-->>>mHelper!=null");
                                }
                                if (mDB == null) {
                                    // The writable database and the DAO session are opened once
                                    // and cached in the fields for every later export and import.
                                    mDB = mHelper.getWritableDatabase();

                                }
                                DaoMaster daoMaster = new DaoMaster(mDB);
                                if (mDaoSession == null) {
                                    mDaoSession = daoMaster.newSession();
                                }
                                Project project = ProjectUtils.getProject(mDaoSession, scriptBean.getScriptNumber());
                                Log.i("vvvvvvvvvvvvv", "888888888888888");
                                if (project != null) {
                                    // Export happens only when a project with this script number
                                    // exists; otherwise no ".db" file is written here.
                                    saveFile(scriptBean.getScriptNumber() + ".db", MainActivity.getJsonStringByEntity(project));
                                }
                            }
                            try {
                                String scriptDirectory = getFilesDir().getAbsolutePath();
                                File scriptFile = new File(scriptDirectory, scriptBean.getScriptNumber());
                                // The info file, named by the bare script number, must exist;
                                // without it nothing is shared and no loading dialog is shown.
                                if (!scriptFile.exists()) {
                                    Log.i("vvvv","!file.exists()");
                                    return;
                                }
                                FileInputStream inputStream = openFileInput(scriptBean.getScriptNumber());
                                int length = inputStream.available();
                                Log.i("llllllllength->", length + "");
                                byte[] buffer = new byte[length];
                                int read = inputStream.read(buffer);
                                String res = new String(buffer, 0, read, "utf-8");
                                if (!TextUtils.isEmpty(res)) {
                                    Gson gson = new Gson();
                                    // shareScript receives the full ScriptBean from the info file,
                                    // not the summary entry from the list.
                                    ScriptBean shareBean = gson.fromJson(res, ScriptBean.class);

                                    shareScript(shareBean);
                                }
                                inputStream.close();

                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } else {
                    // A file that parses to no entries hides the list but is kept.
                    mImportScriptTitle.setVisibility(View.GONE);
                    mMineScript.setVisibility(View.GONE);
                    mArticleRecyclerView.setVisibility(View.GONE);
                }
            } else {
                // An empty scriptlist.txt is deleted, so the next call takes the missing-file
                // branch straight away.
                file.delete();
                mImportScriptTitle.setVisibility(View.GONE);
                mMineScript.setVisibility(View.GONE);
                mArticleRecyclerView.setVisibility(View.GONE);
            }
            inputStream.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    private void getToken() {
        // Resets both import flags so this import can report a missing share and getScript can run
        // once more.
        isShareExistence = false;
        isGetScriptCalled = false; // 重置标志
        // The loading dialog stays open until the handler, a failure callback or the 4-second
        // timer closes it.
        ld = new LoadingDialog(this);
        ld.setLoadingText("正在导入中...").show();
        HashMap<String, String> params = new HashMap<>();
        HttpHeaders headers = new HttpHeaders();
        // This token request is sent without an Authorization header, unlike the one in
        // shareScript.
        GetRequest<BaseResult<OssTokenData>> request = OkGo.get(ApiSign.getUrl("/api/app/v2/script/oss/token", params));
        request.tag("info");
        request.headers(headers);
        request.execute(new HttpCallback<BaseResult<OssTokenData>>() {
            @Override
            public void onError(Response<BaseResult<OssTokenData>> response) {
                super.onError(response);
                if (ld != null) {
                    ld.close();
                }
                Toast.makeText(MainActivity.this, "获取配置失败，请重试", Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onSuccess(Response<BaseResult<OssTokenData>> response) {
                if (response.body() != null && response.body().data != null) {
                    OssTokenData data = response.body().data;
                    String endpoint = "";
                    // A missing endpoint in the response leaves the empty string in place.
                    if (!TextUtils.isEmpty(data.getEndpoint())) {
                        endpoint = data.getEndpoint();
                    }
                    String securityToken = data
                            .getSecurityToken();
                    String accessKeyId = data.getAccessKeyId();
                    String accessKeySecret = data.getAccessKeySecret();
                    mBucket = data.getBucket();
                    String host = data.getDomain();
                    //中转账号
                    OSSStsTokenCredentialProvider credentialProvider;
                    credentialProvider = new OSSStsTokenCredentialProvider(accessKeyId, accessKeySecret, securityToken);
                    ClientConfiguration conf = new ClientConfiguration();
                    conf.setConnectionTimeout(15 * 1000); // 连接超时15秒
                    conf.setSocketTimeout(100 * 1000); // socket超时100秒
                    conf.setMaxConcurrentRequest(5); // 最大并发请求数5个
                    conf.setMaxErrorRetry(2); // 失败后最大重试次数2次
                    mOss = new OSSClient(getApplicationContext(), endpoint, credentialProvider, conf);
                    String userid = MmkvUtils.getValue("UserId");
                    int placeId = MmkvUtils.getValue("PlaceId", 0);
                    // New local identity for the imported copy: current milliseconds, then the
                    // user id, then the place id, joined as text. For example 5000 ms, user "u9"
                    // and place 3 give "5000u93".
                    mScriptCode = System.currentTimeMillis() + userid + placeId;
                    // The icon and database downloads start together. The icon is saved on its
                    // own, while the database download's progress callback leads on to the video
                    // and then to info.json.
                    getPng(mOss);
                    getDB(mOss);

                } else {
                    if (ld != null) {
                        ld.close();
                    }
                    Toast.makeText(MainActivity.this, "获取配置失败，请重试", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Lets getScript run at most once per getToken call, so info.json is fetched and the script
     * list written only once even if getScript is reached again.
     */
    boolean isGetScriptCalled = false; // 防止getScript()重复调用的标志

    /**
     * 最后获取info文件
     */
    private void getScript(OSS mOss) {
        // 防止重复调用
        if (isGetScriptCalled) {
            Log.w("MainActivity", "getScript: 重复调用被阻止，mScriptCode=" + mScriptCode + ", mShareId=" + mShareId);
            return;
        }
        isGetScriptCalled = true;
        Log.d("MainActivity", "getScript: 开始执行，mScriptCode=" + mScriptCode + ", mShareId=" + mShareId);

        // info.json lives in the folder named by the share code; a successful download of it is
        // what marks the code as valid.
        GetObjectRequest infoRequest = new GetObjectRequest(mBucket, "share/" + mShareId + "/info.json");
        infoRequest.setProgressListener(new OSSProgressCallback<GetObjectRequest>() {
            @Override
            public void onProgress(GetObjectRequest request, long currentSize, long totalSize) {
                // Stores the reported size for the read loop in onSuccess, and posts message 4
                // when progress reaches the total; that starts the timer which closes the loading
                // dialog.
                mInfoTotalSize = (int) totalSize;
                if (totalSize == currentSize) {
                    Message message = handler.obtainMessage();
                    message.what = 4;
                    handler.sendMessage(message);
                }
            }
        });
        mOss.asyncGetObject(infoRequest, new OSSCompletedCallback<GetObjectRequest, GetObjectResult>() {
            @Override
            public void onSuccess(GetObjectRequest request, GetObjectResult result) {

                // Set before parsing, so the message-4 timer does not report a wrong code once the
                // file has arrived.
                isShareExistence = true;

                InputStream inputStream = result.getObjectContent();
                //创建读取大小
                byte buffer[] = new byte[2048000];
                String res = "";
                int len = 0;

                int totalRead = 0;
                try {
                    Log.i("vvvvvvvvv", "getScriptonSuccessinputStream.available()-->" + inputStream.available());
                    //按照缓冲区长度进行读取
                    while ((len = inputStream.read(buffer)) != -1) {
                        totalRead += len;

                        res += new String(buffer, 0, len, "utf-8");
                        // Reading stops at end of stream or once the bytes read equal the size
                        // from the progress callback; with that size still 0 it reads to the end.
                        // Each chunk is decoded as UTF-8 separately and appended.
                        if (mInfoTotalSize == totalRead) {
                            break;
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // An empty download produces no script and no handler message here.
                if (!TextUtils.isEmpty(res)) {
                    Gson gson = new Gson();
                    ScriptBean scriptBean = gson.fromJson(res, ScriptBean.class);
                    // The downloaded metadata is rewritten as a fresh local script: new code,
                    // current time as update and creation time, version "S1.0.0" with one update
                    // record, zero run and modify counts, this app's version and source "导入".
                    scriptBean.setScriptNumber(mScriptCode);
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    String format = dateFormat.format(System.currentTimeMillis());
                    scriptBean.setScriptUpdateTime(format);
                    scriptBean.setScriptVersion("S1.0.0");
                    scriptBean.setScriptVersionTime(1);
                    scriptBean.setScriptRunTime(0);
                    scriptBean.setScriptModifyTime(0);
                    scriptBean.setScriptCreationTime(format);
                    ArrayList<ScriptUpdateRecordBean> list = new ArrayList<ScriptUpdateRecordBean>();
                    ScriptUpdateRecordBean scriptUpdateRecordBean = new ScriptUpdateRecordBean();
                    scriptUpdateRecordBean.setScriptUpdateDes("");
                    scriptUpdateRecordBean.setAppVersion("V" + AppUtil.getAppVersionName(MainActivity.this));
                    scriptUpdateRecordBean.setScriptUpdateTime(format);
                    scriptUpdateRecordBean.setScriptVersion("S1.0.0");
                    list.add(scriptUpdateRecordBean);
                    scriptBean.setScriptUpdateRecordList(list);
                    scriptBean.setAppVersion("V" + AppUtil.getAppVersionName(MainActivity.this));
                    scriptBean.setSourceOfScript("导入");

                    // The full script goes into a file named by the new code; the list receives
                    // only a summary entry.
                    saveFile(mScriptCode, MainActivity.getJsonStringByEntity(scriptBean));

                    Log.i("getObjectRequest", "scriptBean.getScriptTitle()->" + scriptBean.getScriptTitle());

                    if (mImportType == 0) {

                        // The summary entry holds title, description, update time, script number
                        // and target app name, which is all the list shows.
                        ScriptBean listEntry = new ScriptBean();
                        listEntry.setScriptTitle(scriptBean.getScriptTitle());
                        listEntry.setScriptDescribe(scriptBean.getScriptDescribe());
                        listEntry.setScriptUpdateTime(format);
                        listEntry.setScriptNumber(scriptBean.getScriptNumber());
                        listEntry.setUsingAppName(scriptBean.getUsingAppName());
                        // With no list file or no loaded list, a one-entry list replaces
                        // scriptlist.txt and message 2 lets readFile build the adapter. Otherwise
                        // the entry is appended to mScriptList, the list rewritten, and message 1
                        // refreshes the existing adapter.
                        if (!new File(getFilesDir().getAbsolutePath(), "scriptlist.txt").exists() || mScriptList == null) {
                            ScriptData scriptData = new ScriptData();
                            ArrayList<ScriptBean> listBean = new ArrayList<ScriptBean>();
                            listBean.add(listEntry);
                            scriptData.setScriptList(listBean);
                            String json = MainActivity.getJsonStringByEntity(scriptData);

                            save2File(json);
                            Message message = handler.obtainMessage();
                            message.what = 2;
                            handler.sendMessage(message);
                        } else {
                            if (mScriptList != null) {
                                mScriptList.add(listEntry);
                            }
                            Log.i("getObjectRequest", mScriptList.size() + "");
                            ScriptData scriptData = new ScriptData();

                            scriptData.setScriptList(mScriptList);
                            String json = MainActivity.getJsonStringByEntity(scriptData);
                            save2File(json);
                            Message message = handler.obtainMessage();
                            message.what = 1;
                            handler.sendMessage(message);
                        }
                    } else if (mImportType == 1 || mImportType == 2) {

                        // Types 1 and 2 leave the list untouched: message 5 opens the details page
                        // for the new code, message 6 passes the script on to shareScript.
                        if (mImportType == 1) {
                            Log.d("MainActivity", "getScript onSuccess: 发送消息what=5，mScriptCode=" + mScriptCode);
                            Message message = handler.obtainMessage();
                            message.what = 5;
                            handler.sendMessage(message);
                        } else if (mImportType == 2) {
                            Log.d("MainActivity", "getScript onSuccess: 发送消息what=6，mScriptCode=" + mScriptCode);
                            Message message = handler.obtainMessage();
                            message.what = 6;
                            message.obj = scriptBean;
                            handler.sendMessage(message);
                        }
                    }
                }
            }

            @Override
            public void onFailure(GetObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                // Any failure posts message 4; the timer then reports a wrong share code unless
                // info.json has already arrived.
                Message message = handler.obtainMessage();
                message.what = 4;
                handler.sendMessage(message);
            }
        });
    }

    /**
     * Size reported by the script.db download's progress callback, used as the read loop's
     * stopping point.
     */
    int mDbTotalSize = 0;

    /**
     * 获取并保存db
     */
    private void getDB(OSS mOss) {
        // script.db holds the project as JSON despite its name, and is parsed with Gson below.
        GetObjectRequest dbRequest = new GetObjectRequest(mBucket, "share/" + mShareId + "/script.db");
        dbRequest.setProgressListener(new OSSProgressCallback<GetObjectRequest>() {
            @Override
            public void onProgress(GetObjectRequest request, long currentSize, long totalSize) {
                mDbTotalSize = (int) totalSize;
                // Completion of this download's progress is the only path to getMp4 and, through
                // it, to getScript. A failed database download therefore ends the chain with
                // message 4.
                if (currentSize == totalSize) {
                    getMp4(mOss);

                }
            }
        });
        mOss.asyncGetObject(dbRequest, new OSSCompletedCallback<GetObjectRequest, GetObjectResult>() {
            @Override
            public void onSuccess(GetObjectRequest request, GetObjectResult result) {
                InputStream inputStream = result.getObjectContent();
                //创建读取大小
                byte buffer[] = new byte[20480000];
                String res = "";
                int len = 0;
                int totalRead = 0;
                try {
                    //按照缓冲区长度进行读取
                    while ((len = inputStream.read(buffer)) != -1) {
                        totalRead += len;
                        res += new String(buffer, 0, len, "utf-8");
                        // Same stopping rule as the info read: end of stream or the size from the
                        // progress callback.
                        if (mDbTotalSize == totalRead) {
                            break;
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }

                if (!TextUtils.isEmpty(res)) {
                    Gson gson = new Gson();
                    // The local project takes the loop settings from the JSON, a null id and the
                    // new script code; its points are added later in setDatabase.
                    projectDbInfo = gson.fromJson(res, ProjectDbInfo.class);
                    mCurProject = new Project(null, mScriptCode, projectDbInfo.LoopTimes, projectDbInfo.LoopInterval, projectDbInfo.JumpLoopInterval);
                    if (mCurProject.Points == null) {
                        mCurProject.Points = new ArrayList<>(0);
                    }
                    if (mCurProject != null) {
                        // The JSON is also kept as "<code>.db" so the script can be shared later
                        // without reading SQLite.
                        saveFile(mScriptCode + ".db", MainActivity.getJsonStringByEntity(projectDbInfo));

                    }

                    Message message = handler.obtainMessage();
                    // Message 3 moves the database insert onto the main thread.
                    message.what = 3;
                    handler.sendMessage(message);

                }
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(GetObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                Message message = handler.obtainMessage();
                message.what = 4;
                handler.sendMessage(message);
            }
        });
    }

    private void getMp4(OSS mOss) {
        // The video is optional. Success writes it to "<code>.mp4", and success, a write error or
        // a download failure all continue to getScript.
        GetObjectRequest videoRequest = new GetObjectRequest(mBucket, "share/" + mShareId + "/video.mp4");
        videoRequest.setProgressListener(new OSSProgressCallback<GetObjectRequest>() {
            @Override
            public void onProgress(GetObjectRequest request, long currentSize, long totalSize) {
            }
        });
        mOss.asyncGetObject(videoRequest, new OSSCompletedCallback<GetObjectRequest, GetObjectResult>() {
            @Override
            public void onSuccess(GetObjectRequest request, GetObjectResult result) {
                InputStream inputStream = result.getObjectContent();

                String pathFile = getFilesDir().getAbsolutePath() + "/" + mScriptCode + ".mp4";
                //创建读取大小
                byte buffer[] = new byte[1024];
                int len = 0;
                try {
                    //创建输出流
                    OutputStream outputStream = new FileOutputStream(pathFile);
                    //按照缓冲区长度进行读取
                    while ((len = inputStream.read(buffer)) != -1) {
                        //获取下载的文件，放到本地的文件夹
                        outputStream.write(buffer, 0, len);
                    }

                    //关闭文件输出流
                    outputStream.close();
                    inputStream.close();
                    Log.d("MainActivity", "getMp4 onSuccess: 开始调用getScript，mScriptCode=" + mScriptCode);
                    getScript(mOss);
                } catch (IOException e) {
                    e.printStackTrace();
                    // 即使视频下载失败，也继续调用getScript()
                    Log.e("MainActivity", "getMp4 onSuccess IOException: 异常后调用getScript，mScriptCode=" + mScriptCode);
                    getScript(mOss);
                }
            }

            @Override
            public void onFailure(GetObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                // 即使视频下载失败，也继续调用getScript()
                Log.e("MainActivity", "getMp4 onFailure: 失败后调用getScript，mScriptCode=" + mScriptCode);
                getScript(mOss);
            }
        });
    }

    /**
     * Icon size from the progress callback; readInputStreamToBitmap stops reading once it has that
     * many bytes.
     */
    int mIconTotalSize = 0;

    /**
     * 获取并保存png
     */
    private void getPng(OSS mOss) {
        // Runs beside getDB. A decodable icon is saved as "<code>.png", and a failed download
        // posts message 4.
        GetObjectRequest iconRequest = new GetObjectRequest(mBucket, "share/" + mShareId + "/icon.png");
        iconRequest.setProgressListener(new OSSProgressCallback<GetObjectRequest>() {
            @Override
            public void onProgress(GetObjectRequest request, long currentSize, long totalSize) {
                mIconTotalSize = (int) totalSize;
            }
        });
        mOss.asyncGetObject(iconRequest, new OSSCompletedCallback<GetObjectRequest, GetObjectResult>() {
            @Override
            public void onSuccess(GetObjectRequest request, GetObjectResult result) {
                InputStream inputStream = result.getObjectContent();
                Bitmap bitmap = readInputStreamToBitmap(inputStream, mIconTotalSize);
                if (bitmap != null) {
                    savePng(bitmap, mScriptCode + ".png");
                }

                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(GetObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                Message message = handler.obtainMessage();
                message.what = 4;
                handler.sendMessage(message);

            }
        });
    }

    private void shareScript(ScriptBean scriptBean) {

        // Keeps the script for the upload steps and the final popup, shows the upload spinner,
        // then starts the info upload, which chains to the database and video, and the separate
        // icon upload.
        mShareScriptBean = scriptBean;
        ld = new LoadingDialog(this);
        ld.setLoadingText("正在上传中...").show();
        // An existing client is reused; otherwise credentials are fetched first.
        if (mOss != null) {
            putScript(mOss);
            putPng(mOss);

        } else {
            String token = MmkvUtils.getValue("Authorization");
            if (!TextUtils.isEmpty(token)) {
                HashMap<String, String> params = new HashMap<>();
                HttpHeaders headers = new HttpHeaders();
                headers.put("Authorization", token);
                // This token request carries the Authorization header. On success it builds the
                // client exactly as getToken does and then starts both uploads.
                GetRequest<BaseResult<OssTokenData>> request = OkGo.<BaseResult<OssTokenData>>get(ApiSign.getUrl("/api/app/v2/script/oss/token", params)).tag("info");
                request.headers(headers);
                request.execute(new HttpCallback<BaseResult<OssTokenData>>() {
                    @Override
                    public void onError(Response<BaseResult<OssTokenData>> response) {
                        super.onError(response);
                        ld.close();
                        Toast.makeText(MainActivity.this, "获取配置失败，请重试", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(Response<BaseResult<OssTokenData>> response) {
                        if (response.body() != null && response.body().data != null) {
                            OssTokenData data = response.body().data;
                            String endpoint = "";
                            if (!TextUtils.isEmpty(data.getEndpoint())) {
                                endpoint = data.getEndpoint();
                            }
                            String securityToken = data
                                    .getSecurityToken();
                            String accessKeyId = data.getAccessKeyId();
                            String accessKeySecret = data.getAccessKeySecret();
                            mBucket = data.getBucket();
                            //中转账号
                            OSSStsTokenCredentialProvider credentialProvider;
                            credentialProvider = new OSSStsTokenCredentialProvider(accessKeyId, accessKeySecret, securityToken);
                            ClientConfiguration conf = new ClientConfiguration();
                            conf.setConnectionTimeout(15 * 1000); // 连接超时15秒
                            conf.setSocketTimeout(100 * 1000); // socket超时100秒
                            conf.setMaxConcurrentRequest(5); // 最大并发请求数5个
                            conf.setMaxErrorRetry(2); // 失败后最大重试次数2次
                            mOss = new OSSClient(getApplicationContext(), endpoint, credentialProvider, conf);
                            putScript(mOss);
                            putPng(mOss);
                        }
                    }
                });
            }
        }
    }

    private void putScript(OSS mOss) {

        // The share code "<UserId>_<scriptNumber>" names the upload folder. The info file is
        // rewritten first so the uploaded copy records where its video and icon will be, who
        // shared it and when.
        File videoFile = new File(getFilesDir().getAbsolutePath(), mShareScriptBean.getScriptNumber() + ".mp4");
        File iconFile = new File(getFilesDir().getAbsolutePath(), mShareScriptBean.getScriptNumber() + ".png");
        long videoSize = 0;
        try {
            // getFileSize returns 0 for a missing file, so videoSize stays 0 when there is no
            // video.
            videoSize = getFileSize(videoFile);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String shareId = MmkvUtils.getValue("UserId") + "_" + mShareScriptBean.getScriptNumber();
        // When a non-empty video or an icon exists, the info file is reloaded from storage before
        // the URLs are set; otherwise the in-memory bean gets empty URLs directly. Either way the
        // bean is saved back to the file that is uploaded next.
        if ((videoFile.exists() && videoSize > 0) || (iconFile.exists())) {
            try {
                String directory = getFilesDir().getAbsolutePath();
                File scriptFile = new File(directory, mShareScriptBean.getScriptNumber());
                if (!scriptFile.exists()) {
                    return;
                }
                FileInputStream inputStream = openFileInput(mShareScriptBean.getScriptNumber());
                byte[] buffer = new byte[inputStream.available()];
                int len = inputStream.read(buffer);
                String res = new String(buffer, 0, len, "utf-8");

                if (!TextUtils.isEmpty(res)) {
                    Gson gson = new Gson();
                    mShareScriptBean = gson.fromJson(res, ScriptBean.class);
                    // Each URL is the object key that the matching put call uses, or empty when
                    // that file will not be uploaded. For example user "42" and script "5000u93"
                    // give "/share/42_5000u93/video.mp4".
                    if (videoFile.exists() && videoSize > 0) {
                        mShareScriptBean.setVideoUrl("/share/" + shareId + "/video.mp4");
                    } else {
                        mShareScriptBean.setVideoUrl("");
                    }
                    if (iconFile.exists()) {
                        mShareScriptBean.setIconUrl("/share/" + shareId + "/icon.png");
                    } else {
                        mShareScriptBean.setIconUrl("");
                    }

                    mShareScriptBean.setUserId(MmkvUtils.getValue("UserId"));
                    mShareScriptBean.setUserName(MmkvUtils.getValue("Nickname"));
                    if (TextUtils.isEmpty(mShareScriptBean.getUsingAppName())) {
                        mShareScriptBean.setUsingAppName("");
                    }
                    mShareScriptBean.setScriptShareTime(System.currentTimeMillis());
                    saveFile(mShareScriptBean.getScriptNumber(), getJsonStringByEntity(mShareScriptBean));
                }
                inputStream.close();

            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            mShareScriptBean.setVideoUrl("");
            mShareScriptBean.setIconUrl("");
            mShareScriptBean.setUserId(MmkvUtils.getValue("UserId"));
            mShareScriptBean.setUserName(MmkvUtils.getValue("Nickname"));
            if (TextUtils.isEmpty(mShareScriptBean.getUsingAppName())) {
                mShareScriptBean.setUsingAppName("");
            }
            mShareScriptBean.setScriptShareTime(System.currentTimeMillis());
            saveFile(mShareScriptBean.getScriptNumber(), getJsonStringByEntity(mShareScriptBean));
        }

        // Uploads the rewritten info file from its local path. Success continues with putMDB;
        // failure closes the spinner and shows a toast on the main thread.
        PutObjectRequest put = new PutObjectRequest(mBucket, "share/" + shareId + "/info.json",
                getFilesDir().getAbsolutePath() + "/" + mShareScriptBean.getScriptNumber());

        // 设置上传进度回调
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {

            }
        });
        mOss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                putMDB(mOss);
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                // 请求异常
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ld.close();
                        Toast.makeText(MainActivity.this, "上传脚本信息失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    private void putMDB(OSS mOss) {
        // Stores the code being shared in mShareId, the same field the import flow uses, and
        // uploads the JSON "<number>.db" as script.db; success continues with putMp4.
        mShareId = MmkvUtils.getValue("UserId") + "_" + mShareScriptBean.getScriptNumber();

        PutObjectRequest put = new PutObjectRequest(mBucket, "share/" + mShareId + "/script.db",
                getFilesDir().getAbsolutePath() + "/" + mShareScriptBean.getScriptNumber() + ".db");

        // 设置上传进度回调
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {

            }
        });
        mOss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                putMp4(mOss);

            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                // 请求异常
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ld.close();
                        Toast.makeText(MainActivity.this, "上传脚本数据失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    private void putMp4(OSS mOss) {
        File file = new File(getFilesDir().getAbsolutePath(), mShareScriptBean.getScriptNumber() + ".mp4");
        // A missing or empty video skips the upload and goes straight to message 7, which shows
        // the share popup. An error while reading the size still attempts the upload.
        if (!file.exists()) {
            Message message = handler.obtainMessage();
            message.what = 7;
            handler.sendMessage(message);
            return;
        }
        try {
            long fileSize = getFileSize(file);
            if (fileSize == 0) {
                Message message = handler.obtainMessage();
                message.what = 7;
                handler.sendMessage(message);
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        String pathFile = getFilesDir().getAbsolutePath() + "/" + mShareScriptBean.getScriptNumber() + ".mp4";
        String shareId = MmkvUtils.getValue("UserId") + "_" + mShareScriptBean.getScriptNumber();

        PutObjectRequest put = new PutObjectRequest(mBucket, "share/" + shareId + "/video.mp4",
                pathFile);

        // 设置上传进度回调
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {

            }
        });
        mOss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                // Message 7 follows a successful upload too, so the popup appears once the info,
                // database and optional video are done.
                Message message = handler.obtainMessage();
                message.what = 7;
                handler.sendMessage(message);
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                // 请求异常
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ld.close();
                        Toast.makeText(MainActivity.this, "上传视频失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    private void getVipActivity() {
        // For a logged-in user, claims the VIP reward. Success shows PaySuccessDialog with the
        // returned amount, unit and expiry, then refreshes membership through getPlaceInfo(0).
        String token = MmkvUtils.getValue("Authorization");
        if (!TextUtils.isEmpty(token)) {
            HashMap<String, String> params = new HashMap<>();
            HttpHeaders headers = new HttpHeaders();
            headers.put("Authorization", token);
            PostRequest<BaseResult<VipActivityInfoData>> request = OkGo.<BaseResult<VipActivityInfoData>>post(ApiSign.getUrl("/api/app/v2/vip/receive", params)).tag("info");
            request.headers(headers);
            request.execute(new HttpCallback<BaseResult<VipActivityInfoData>>() {
                @Override
                public void onError(Response<BaseResult<VipActivityInfoData>> response) {
                    super.onError(response);
                }

                @Override
                public void onSuccess(Response<BaseResult<VipActivityInfoData>> response) {
                    if (response.body() != null && response.body().data != null) {
                        VipActivityInfoData vipActivityInfoData = response.body().data;
                        PaySuccessDialog paySuccessDialog = new PaySuccessDialog();
                        Bundle bundle = new Bundle();
                        bundle.putInt("VipCount", vipActivityInfoData.getVip_amount());
                        bundle.putString("ReckonUnit", vipActivityInfoData.getReckon_unit());
                        bundle.putString("PlaceName", "");
                        bundle.putString("ProTitle", "1个月Pro会员");
                        bundle.putString("ProSubTitle", "恭喜你获得1个月");
                        bundle.putString("ProTip", "感恩回馈 欢乐送活动");
                        bundle.putString("VipExpireTime", vipActivityInfoData.getVip_expire_time());
                        paySuccessDialog.setArguments(bundle);//传递参数
                        FragmentManager fragmentManager1 = getSupportFragmentManager();
                        FragmentTransaction transaction1 = fragmentManager1.beginTransaction();
                        paySuccessDialog.showAllowingStateLoss(transaction1, "receiveVipDialog");
                        getPlaceInfo(0);
                    }
                }
            });
        }
    }

    private void putPng(OSS mOss) {
        String pathFile = getFilesDir().getAbsolutePath() + "/" + mShareScriptBean.getScriptNumber() + ".png";

        File file = new File(getFilesDir().getAbsolutePath(), mShareScriptBean.getScriptNumber() + ".png");
        // The icon upload runs apart from the info, database and video chain; its result is only
        // logged and does not hold back the share popup.
        if (!file.exists()) {
            return;
        }

        String shareId = MmkvUtils.getValue("UserId") + "_" + mShareScriptBean.getScriptNumber();

        PutObjectRequest put = new PutObjectRequest(mBucket, "share/" + shareId + "/icon.png",
                pathFile);
        // 设置上传进度回调
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {

            }
        });
        mOss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                Log.i("PutObject", "putPng->onSuccess");
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
            }
        });
    }

    /**
     * 读取输入流并转换为 Bitmap
     *
     * @param inputStream 输入流
     * @param totalSize   读满该字节数后停止读取
     * @return Bitmap 对象
     */
    public static Bitmap readInputStreamToBitmap(InputStream inputStream, int totalSize) {
        // A null stream gives null without reading.
        if (inputStream == null) {
            return null;
        }

        // 使用 ByteArrayOutputStream 来临时存储数据
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        // Reads 1 KB chunks until end of stream or until totalSize bytes have been read. For
        // example totalSize 2500 with full reads stops at 1024, 2048, then 2500; a totalSize of 0
        // reads to the end.
        byte[] byteChunk = new byte[1024]; // 每次读取的字节块
        int bytesRead;
        int totalRead = 0;

        try {
            // 循环读取输入流中的数据
            while ((bytesRead = inputStream.read(byteChunk)) != -1) {
                totalRead += bytesRead;
                outputStream.write(byteChunk, 0, bytesRead);
                if (totalSize == totalRead) {
                    break;
                }
            }

            // 获取所有数据的字节数组
            byte[] bitmapData = outputStream.toByteArray();
            outputStream.close();

            // 使用 BitmapFactory 将字节数组转换为 Bitmap
            if (bitmapData.length != 0) {
                // An empty read returns null without decoding; decodeByteArray itself returns null
                // when the bytes are not an image.
                return BitmapFactory.decodeByteArray(bitmapData, 0, bitmapData.length);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }


    private void savePng(Bitmap bmp, String fileName) {
        try {
            FileOutputStream fos = openFileOutput(fileName, MODE_PRIVATE);
            // Writes the bitmap as PNG to a private file, replacing any file of that name; the
            // stream is flushed and closed only when compression reports success.
            boolean isCompress = bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
            if (isCompress) {
                fos.flush();
                fos.close();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void save2File(String res) {
        try {
            // MODE_PRIVATE replaces scriptlist.txt entirely, so callers always pass the JSON of
            // the full list.
            FileOutputStream outputStream = openFileOutput("scriptlist.txt", MODE_PRIVATE);
            outputStream.write(res.getBytes("utf-8"));
            outputStream.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void saveFile(String fileName, String res) {
        try {
            // General private-file writer for info files, JSON ".db" files and exported projects;
            // the content is UTF-8 and replaces any earlier file of that name.
            FileOutputStream outputStream = openFileOutput(fileName, MODE_PRIVATE);
            outputStream.write(res.getBytes("utf-8"));
            outputStream.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Size reported by the info.json progress callback; the info read loop stops when it reaches
     * it.
     */
    int mInfoTotalSize = 0;
    /**
     * Main-thread dispatcher for the import and share chains, whose object-store callbacks run off
     * the main thread. It is built while the activity is constructed on the main thread, so it
     * uses that thread's looper. Codes: 1 refresh list after append, 2 rebuild list, 3 database
     * insert, 4 failure or info download done, 5 open imported script, 6 share it, 7 show share
     * popup.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                // mScriptList already holds the appended entry; setList redraws it, the server is
                // told about the import, and the spinner closes.
                mScriptAdapter.setList(mScriptList);
                refreshImportScript();
                ld.close();
            } else if (msg.what == 2) {
                // First import into an empty list: readFile builds the adapter from the newly
                // written file.
                refreshImportScript();
                readFile();
                ld.close();
            } else if (msg.what == 3) {
                try {
                    // Insert errors are only printed; the files already saved for the script stay
                    // in place.
                    setDatabase();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (msg.what == 4) {

                // Waits 4 seconds, a single interval with no tick work, before deciding. If
                // info.json has arrived by then, the dialog just closes without a toast.
                new CountDownTimer(4000, 4000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                    }

                    @Override
                    public void onFinish() {
                        if (!isShareExistence) {
                            Toast.makeText(MainActivity.this, "请输入正确的分享码", Toast.LENGTH_SHORT).show();
                        }
                        ld.close();
                    }
                }.start();

            } else if (msg.what == 5) {
                Log.d("MainActivity", "Handler: 收到消息what=5，mScriptCode=" + mScriptCode);
                ld.close();
                Intent intent = new Intent();
                intent.setClass(MainActivity.this, ScriptDetailsActivity.class);
                intent.putExtra("fileName", mScriptCode);
                startActivity(intent);
            } else if (msg.what == 6) {

                ld.close();
                // Message 6 carries the imported ScriptBean in obj and closes the import spinner
                // before shareScript opens its own.
                ScriptBean scriptBean = (ScriptBean) msg.obj;
                shareScript(scriptBean);
            } else if (msg.what == 7) {
                ld.close();
                SharePopupWindow sharePopupWindow = new SharePopupWindow(MainActivity.this);
                // The popup shows the same "<UserId>_<scriptNumber>" code that names the upload
                // folder; its pro button opens the share-reward page.
                String code = MmkvUtils.getValue("UserId") + "_" + mShareScriptBean.getScriptNumber();
                sharePopupWindow.refresh(mShareScriptBean, code);
                sharePopupWindow.showAtLocation(mRlStart, Gravity.BOTTOM | Gravity.LEFT, 0, 0);
                sharePopupWindow.setOnClickListener(new SharePopupWindow.OnClickListener() {
                    @Override
                    public void onProClick() {
                        getScriptShareInfo();

                    }
                });

            }
        }
    };

    private void getScriptShareInfo() {
        // For a logged-in user, fetches share-reward data and opens the share page in a web view,
        // with the friend and VIP-month amounts as query parameters.
        String token = MmkvUtils.getValue("Authorization");
        if (!TextUtils.isEmpty(token)) {
            HashMap<String, String> params = new HashMap<>();
            HttpHeaders headers = new HttpHeaders();
            headers.put("Authorization", token);
            GetRequest<BaseResult<ShareInfoData>> request = OkGo.<BaseResult<ShareInfoData>>get(ApiSign.getUrl("/api/app/v2/script/share", params)).tag("info");
            request.headers(headers);
            request.execute(new HttpCallback<BaseResult<ShareInfoData>>() {
                @Override
                public void onError(Response<BaseResult<ShareInfoData>> response) {
                    super.onError(response);
                }

                @Override
                public void onSuccess(Response<BaseResult<ShareInfoData>> response) {
                    if (response.body() != null && response.body().data != null) {
                        ShareInfoData data = response.body().data;
                        String url = "http://app.clicker.example/html/script_share_activity.html?friend=" + data.getFriend() + "&vip=" + data.getVipMonthAmount();

                        Intent intent = new Intent();
                        intent.setClass(MainActivity.this, ShareWebViewActivity.class);
                        intent.putExtra("url", url);
                        intent.putExtra("title", "分享脚本");
                        startActivity(intent);
                    }

                }

            });
        }
    }

    private void setDatabase() {
        // Runs on message 3 after getDB has parsed the project: opens or reuses "sdx.db", inserts
        // mCurProject and, only if that insert succeeds, copies each downloaded point into a new
        // PointBean.
        if (mHelper == null) {

            mHelper = new DaoMaster.DevOpenHelper(MainActivity.this, "sdx.db") {
                @Override
                public void onUpgrade(Database db, int oldVersion, int newVersion) {
                    boolean success = true;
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
                        success = false;
                    }
                    // 版本1到6同样缺少版本7以后新增的截图识别列
                    if (oldVersion >= 1 && oldVersion <= 6) {
                        PointBeanDao.addScreenCaptureColumns(db);
                    }

                    // 未知的旧版本交给默认升级逻辑处理
                    if (!success && newVersion != 0) {
                        super.onUpgrade(db, oldVersion, newVersion);
                    }

                }
            };
        } else {
            Log.i("oldVersion", "-->>>mHelper!=null");
        }
        if (mDB == null) {
            // The writable database and the session are opened once and shared with the export
            // path in the share callbacks.
            mDB = mHelper.getWritableDatabase();

        }
        DaoMaster daoMaster = new DaoMaster(mDB);
        if (mDaoSession == null) {
            mDaoSession = daoMaster.newSession();
        }
        // The insert result gates the points, so a rejected project gets none of them stored.
        boolean inserted = ProjectUtils.insertProject(mDaoSession, mCurProject);
        if (inserted) {
            if (projectDbInfo.Points != null && projectDbInfo.Points.size() > 0) {
                for (PointBeanInfo info : projectDbInfo.Points) {
                    PointBean pointBean = new PointBean();
                    // A null id lets the database assign a new key; every other field is copied
                    // one to one from the downloaded point.
                    pointBean.id = null;
                    pointBean.ClickTimes = info.getClickTimes();
                    pointBean.ProjectId = info.getProjectId();
                    pointBean.ClickInterval = info.getClickInterval();
                    pointBean.Index = info.getIndex();
                    pointBean.LongPressTime = info.getLongPressTime();
                    pointBean.MultipointGestureType = info.getMultipointGestureType();
                    pointBean.SlideTime = info.getSlideTime();
                    pointBean.TriggerInterval = info.getTriggerInterval();
                    pointBean.GestureTime = info.getGestureTime();
                    pointBean.GestureType = info.getGestureType();
                    pointBean.ViewX = info.getViewX();
                    pointBean.ViewX1 = info.getViewX1();
                    pointBean.ViewY = info.getViewY();
                    pointBean.ViewY1 = info.getViewY1();
                    pointBean.X = info.getX();
                    pointBean.X1 = info.getX1();
                    pointBean.Y = info.getY();
                    pointBean.Y1 = info.getY1();
                    pointBean.pointXYList = info.getPointXYList();
                    if (mCurProject != null && mCurProject.Points != null) {
                        mCurProject.Points.add(pointBean);
                    }
                    // Called once per point, with the list one element longer each time, so n
                    // points give n updates and the last one carries the whole list.
                    ProjectUtils.updateProjectPoints(mDaoSession, mCurProject);

                }

            }

        }

    }

    /**
     * 将一个对象转换为JSON字符串
     *
     * @param t 传入的对象
     * @return JSON字符串
     */
    public static String getJsonStringByEntity(Object t) {
        // DisableCircularReferenceDetect writes repeated references to the same object in full
        // instead of fastjson's "$ref" markers, keeping the files plain JSON that Gson reads back
        // elsewhere in this class.
        return JSON.toJSONString(t, SerializerFeature.DisableCircularReferenceDetect);
    }


    /**
     * 取得文件大小
     *
     * @param f 文件
     * @return 文件大小，文件不存在时为0
     * @throws Exception 读取失败
     */
    private long getFileSize(File f) throws Exception {
        long size = 0;
        if (f.exists()) {
            FileInputStream fis = null;
            fis = new FileInputStream(f);
            // available() on a fresh file stream gives the bytes left to read, which for an
            // ordinary file is its length; a missing file gives 0 with a log line.
            size = fis.available();
        } else {
            Log.e("获取文件大小", "文件不存在!");
        }
        return size;
    }

    /**
     * 检查点击器权限状态
     */
    private void checkClickerPermissionStatus() {
        // Both outcomes keep the permission-setup area visible and the main layout hidden; they
        // differ only in the button states applied. The visible clicker page then gets one more
        // refresh from the values computed here.
        boolean hasAccessibility = PermissionUtil.isAccessibilitySettingsOn(this, getPackageName() + "/" + AutoClickService.class.getCanonicalName());
        boolean hasOverlay = PermissionUtil.hadManageOverlayPermission(this);

        if (hasAccessibility && hasOverlay) {
            showClickerPermissionSetupWithMainInterface();
        } else {
            showClickerPermissionSetup();
        }
        // 若当前在点击器页面，刷新按钮可用状态
        if (mClickerPage != null && mClickerPage.getVisibility() == View.VISIBLE) {
            updateClickerPermissionButtonStatus(hasAccessibility, hasOverlay);
        }
    }

    /**
     * 根据权限状态更新点击器页面按钮
     *
     * @param hasAccessibility 是否已开启无障碍权限
     * @param hasOverlay       是否已开启悬浮窗权限
     */
    private void updateClickerPermissionButtonStatus(boolean hasAccessibility, boolean hasOverlay) {
        View btnAccessibility = findViewById(R.id.clicker_btn_set_accessibility_permission);
        View btnOverlay = findViewById(R.id.clicker_btn_set_overlay_permission);
        Button btnLaunch = findViewById(R.id.clicker_btn_launch);
        Button btnNewbieGuide = findViewById(R.id.clicker_btn_newbie_guide);
        Button btnClose = findViewById(R.id.clicker_btn_close);
        Button btnSetup = findViewById(R.id.clicker_btn_setup);
        Button btnStore = findViewById(R.id.clicker_btn_store);

        // Each permission button disappears once its permission is granted.
        if (btnAccessibility != null) {
            btnAccessibility.setVisibility(hasAccessibility ? View.GONE : View.VISIBLE);
        }
        if (btnOverlay != null) {
            btnOverlay.setVisibility(hasOverlay ? View.GONE : View.VISIBLE);
        }
        // Close, setup and store stay visible but are disabled and half transparent until both
        // permissions are granted. For example, accessibility on and overlay off shows only the
        // overlay button and dims the other three.
        boolean allGranted = hasAccessibility && hasOverlay;
        if (btnClose != null) {
            btnClose.setVisibility(View.VISIBLE);
            btnClose.setEnabled(allGranted);
            btnClose.setAlpha(allGranted ? 1.0f : 0.5f);
        }
        if (btnSetup != null) {
            btnSetup.setVisibility(View.VISIBLE);
            btnSetup.setEnabled(allGranted);
            btnSetup.setAlpha(allGranted ? 1.0f : 0.5f);
        }
        if (btnStore != null) {
            btnStore.setVisibility(View.VISIBLE);
            btnStore.setEnabled(allGranted);
            btnStore.setAlpha(allGranted ? 1.0f : 0.5f);
        }
        // The launch button's label also changes, so a disabled launch states why it cannot be
        // used.
        if (btnLaunch != null) {
            if (allGranted) {
                btnLaunch.setText("启动");
                btnLaunch.setEnabled(true);
                btnLaunch.setAlpha(1.0f);
                btnLaunch.setBackground(getResources().getDrawable(R.drawable.gray_button_bg));
            } else {
                btnLaunch.setText("(启动) 未获取到设置权限");
                btnLaunch.setEnabled(false);
                btnLaunch.setAlpha(0.5f);
                btnLaunch.setBackground(getResources().getDrawable(R.drawable.gray_button_bg));
            }
        }
    }

    /**
     * 关闭点击器悬浮窗
     */
    private void closeClickerFloatingWindow() {
        try {
            // Broadcasts "stopService" with the current window type to the service and clears the
            // stored running, shown and Run flags without waiting for a reply.
            Intent intent = new Intent("shudaxia.clicker.action");
            intent.putExtra("type", "stopService");
            intent.putExtra("TYPE", mType);
            sendBroadcast(intent);
            MmkvUtils.store("serviceIsLive", false);
            MmkvUtils.store("mIsShow", false);
            MmkvUtils.store("Run", false);
        } catch (Exception e) {
            Log.e("MainActivity", "关闭点击器浮窗失败: " + e.getMessage());
        }
    }

    /**
     * 通知服务显示设置弹窗
     */
    private void showSetupDialog() {
        try {
            boolean hasAccessibility = PermissionUtil.isAccessibilitySettingsOn(this, getPackageName() + "/" + AutoClickService.class.getCanonicalName());
            boolean hasOverlay = PermissionUtil.hadManageOverlayPermission(this);
            if (hasAccessibility && hasOverlay) {
                // The setup dialog belongs to the service, so the activity only sends a
                // "showSetup" broadcast carrying mType.
                Intent intent = new Intent("shudaxia.clicker.action");
                intent.putExtra("type", "showSetup");
                intent.putExtra("TYPE", mType);
                sendBroadcast(intent);
            } else {
                Toast.makeText(this, "请先完成所有权限设置", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            Log.e("MainActivity", "显示设置弹窗失败: " + e.getMessage());
            Toast.makeText(this, "显示设置弹窗失败，请重试", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 检查录制器权限状态
     */
    private void checkRecorderPermissionStatus() {
        // Unlike the clicker page, the recorder page switches wholly between its setup view and
        // its main view.
        boolean hasAccessibility = PermissionUtil.isAccessibilitySettingsOn(this, getPackageName() + "/" + AutoClickService.class.getCanonicalName());
        boolean hasOverlay = PermissionUtil.hadManageOverlayPermission(this);

        if (hasAccessibility && hasOverlay) {
            // 两个权限都有，显示主界面
            showRecorderMainInterface();
        } else {
            // 缺少权限，显示权限设置界面
            showRecorderPermissionSetup();
        }
    }

    /**
     * 显示点击器权限设置界面
     */
    private void showClickerPermissionSetup() {
        if (mClickerPermissionSetupLayout != null) {
            mClickerPermissionSetupLayout.setVisibility(View.VISIBLE);
        }
        if (mClickerMainLayout != null) {
            mClickerMainLayout.setVisibility(View.GONE);
        }
        // Permissions are read again here rather than passed in by the caller.
        updateClickerPermissionButtonStatus(PermissionUtil.isAccessibilitySettingsOn(this, getPackageName() + "/" + AutoClickService.class.getCanonicalName()),
                PermissionUtil.hadManageOverlayPermission(this));
    }

    /**
     * 权限已齐全时仍显示权限设置区，并启用全部按钮
     */
    private void showClickerPermissionSetupWithMainInterface() {
        if (mClickerPermissionSetupLayout != null) {
            mClickerPermissionSetupLayout.setVisibility(View.VISIBLE);
        }
        if (mClickerMainLayout != null) {
            mClickerMainLayout.setVisibility(View.GONE);
        }
        // Called only after both permissions were confirmed, so all buttons are enabled without
        // checking again.
        updateClickerPermissionButtonStatus(true, true);
    }

    /**
     * 显示点击器主界面
     */
    private void showClickerMainInterface() {
        // Hides the setup area, shows the main layout and reloads the clicker script list.
        if (mClickerPermissionSetupLayout != null) {
            mClickerPermissionSetupLayout.setVisibility(View.GONE);
        }
        if (mClickerMainLayout != null) {
            mClickerMainLayout.setVisibility(View.VISIBLE);
        }
        // 加载脚本列表
        readFile();
    }

    /**
     * 显示录制器主界面
     */
    private void showRecorderMainInterface() {
        // Shows the recorder controls and the start button, then loads the recorder's script list.
        if (mPermissionSetupLayout != null) {
            mPermissionSetupLayout.setVisibility(View.GONE);
        }
        if (mRecorderMainLayout != null) {
            mRecorderMainLayout.setVisibility(View.VISIBLE);
        }
        if (mFabStartRecording != null) {
            mFabStartRecording.setVisibility(View.VISIBLE);
        }
        // 加载脚本列表
        loadRecorderScriptList();
    }

    /**
     * 显示录制器权限设置界面
     */
    private void showRecorderPermissionSetup() {
        // Hides the recorder controls and the start button and shows setup buttons only for the
        // permissions still missing.
        if (mPermissionSetupLayout != null) {
            mPermissionSetupLayout.setVisibility(View.VISIBLE);
        }
        if (mRecorderMainLayout != null) {
            mRecorderMainLayout.setVisibility(View.GONE);
        }
        if (mFabStartRecording != null) {
            mFabStartRecording.setVisibility(View.GONE);
        }

        // 根据权限状态更新按钮显示
        boolean hasAccessibility = PermissionUtil.isAccessibilitySettingsOn(this, getPackageName() + "/" + AutoClickService.class.getCanonicalName());
        boolean hasOverlay = PermissionUtil.hadManageOverlayPermission(this);

        View btnAccessibility = findViewById(R.id.btn_set_accessibility_permission);
        View btnOverlay = findViewById(R.id.btn_set_overlay_permission);

        if (btnAccessibility != null) {
            btnAccessibility.setVisibility(hasAccessibility ? View.GONE : View.VISIBLE);
        }
        if (btnOverlay != null) {
            btnOverlay.setVisibility(hasOverlay ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * 加载录制器脚本列表
     */
    private void loadRecorderScriptList() {
        // 加载我的脚本列表
        loadRecorderMyScriptList();
    }

    /**
     * 加载录制器我的脚本列表
     */
    private void loadRecorderMyScriptList() {
        try {
            // Same file handling as readFile, but for the recorder views. It creates its own
            // adapter on every load and leaves mScriptList and mScriptAdapter alone, so an import
            // refreshes this list only on its next load.
            String directory = getFilesDir().getAbsolutePath();
            File file = new File(directory, "scriptlist.txt");
            if (!file.exists()) {
                if (mRecorderMineScript != null) {
                    mRecorderMineScript.setVisibility(View.GONE);
                }
                if (mRecorderImportScript != null) {
                    mRecorderImportScript.setVisibility(View.GONE);
                }
                if (mRecorderScriptList != null) {
                    mRecorderScriptList.setVisibility(View.GONE);
                }
                return;
            }

            FileInputStream inputStream = openFileInput("scriptlist.txt");
            int length = inputStream.available();
            byte[] buffer = new byte[length];
            int read = inputStream.read(buffer);
            String res = new String(buffer, 0, read, "utf-8");

            // An empty file is deleted; a missing file or a list without entries hides the
            // recorder title, import row and list.
            if (!TextUtils.isEmpty(res)) {
                Gson gson = new Gson();
                ScriptData scriptData = gson.fromJson(res, ScriptData.class);
                Log.d("Recorder", "loadRecorderMyScriptList: " + JSON.toJSONString(scriptData.getScriptList()));
                if (scriptData != null && scriptData.getScriptList() != null && scriptData.getScriptList().size() > 0) {
                    // 显示我的脚本标题和列表
                    if (mRecorderMineScript != null) {
                        mRecorderMineScript.setVisibility(View.VISIBLE);
                    }
                    if (mRecorderImportScript != null) {
                        mRecorderImportScript.setVisibility(View.VISIBLE);
                    }
                    if (mRecorderScriptList != null) {
                        mRecorderScriptList.setVisibility(View.VISIBLE);
                        ScriptAdapter adapter = new ScriptAdapter(MainActivity.this, scriptData.getScriptList());
                        mRecorderScriptList.setAdapter(adapter);
                        adapter.setOnClickListener(new ScriptAdapter.OnClickListener() {
                            @Override
                            public void clickScript(ScriptBean scriptBean) {
                                if (AndroidSRecording.serviceIsLive && AndroidSRecording.mIsShow) {
                                    Toast.makeText(MainActivity.this, "脚本正在运行 无法进入详情页", Toast.LENGTH_SHORT).show();
                                } else {
                                    Intent intent = new Intent();
                                    intent.setClass(MainActivity.this, ScriptDetailsActivity.class);
                                    intent.putExtra("fileName", scriptBean.getScriptNumber());
                                    startActivity(intent);
                                }
                            }

                            @Override
                            public void onShareScript(ScriptBean scriptBean) {
                                String directory = getFilesDir().getAbsolutePath();
                                File file = new File(directory, scriptBean.getScriptNumber() + ".db");
                                if (!file.exists()) {
                                    if (mHelper == null) {
                                        // Third copy of the "sdx.db" helper with the same upgrade
                                        // steps as the other two; changes must be made to all
                                        // three.
                                        mHelper = new DaoMaster.DevOpenHelper(MainActivity.this, "sdx.db") {
                                            @Override
                                            public void onUpgrade(Database db, int oldVersion, int newVersion) {
                                                boolean success = true;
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
                                                    success = false;
                                                }
                                                // 版本1到6同样缺少版本7以后新增的截图识别列
                                                if (oldVersion >= 1 && oldVersion <= 6) {
                                                    PointBeanDao.addScreenCaptureColumns(db);
                                                }

                                                // 未知的旧版本交给默认升级逻辑处理
                                                if (!success && newVersion != 0) {
                                                    super.onUpgrade(db, oldVersion, newVersion);
                                                }
                                            }
                                        };
                                    } else {
                                        Log.i("oldVersion", "-->>>mHelper!=null");
                                    }
                                    if (mDB == null) {
                                        mDB = mHelper.getWritableDatabase();
                                    }
                                    DaoMaster daoMaster = new DaoMaster(mDB);
                                    if (mDaoSession == null) {
                                        mDaoSession = daoMaster.newSession();
                                    }
                                    Project project = ProjectUtils.getProject(mDaoSession, scriptBean.getScriptNumber());
                                    Log.i("vvvvvvvvvvvvv", "888888888888888");
                                    if (project != null) {
                                        saveFile(scriptBean.getScriptNumber() + ".db", MainActivity.getJsonStringByEntity(project));
                                    }
                                }
                                try {
                                    String scriptDirectory = getFilesDir().getAbsolutePath();
                                    File scriptFile = new File(scriptDirectory, scriptBean.getScriptNumber());
                                    if (!scriptFile.exists()) {
                                        Log.i("vvvv", "!file.exists()");
                                        return;
                                    }
                                    FileInputStream inputStream = openFileInput(scriptBean.getScriptNumber());
                                    int length = inputStream.available();
                                    Log.i("llllllllength->", length + "");
                                    byte[] buffer = new byte[length];
                                    int read = inputStream.read(buffer);
                                    String res = new String(buffer, 0, read, "utf-8");
                                    if (!TextUtils.isEmpty(res)) {
                                        Gson gson = new Gson();
                                        ScriptBean shareBean = gson.fromJson(res, ScriptBean.class);
                                        shareScript(shareBean);
                                    }
                                    inputStream.close();
                                } catch (FileNotFoundException e) {
                                    e.printStackTrace();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                } else {
                    if (mRecorderMineScript != null) {
                        mRecorderMineScript.setVisibility(View.GONE);
                    }
                    if (mRecorderImportScript != null) {
                        mRecorderImportScript.setVisibility(View.GONE);
                    }
                    if (mRecorderScriptList != null) {
                        mRecorderScriptList.setVisibility(View.GONE);
                    }
                }
            } else {
                file.delete();
                if (mRecorderMineScript != null) {
                    mRecorderMineScript.setVisibility(View.GONE);
                }
                if (mRecorderImportScript != null) {
                    mRecorderImportScript.setVisibility(View.GONE);
                }
                if (mRecorderScriptList != null) {
                    mRecorderScriptList.setVisibility(View.GONE);
                }
            }
            inputStream.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 更新标签选中状态
     *
     * @param isClickerSelected true为点击器标签选中，false为录制器标签选中
     */
    private void updateTabSelection(boolean isClickerSelected) {
        // Both tabs keep a transparent background; only the label colour marks the selection,
        // senior_black for the chosen tab and primary_black for the other.
        if (isClickerSelected) {
            // 点击器标签选中
            mClickerTab.setBackgroundColor(getResources().getColor(android.R.color.transparent));
            mClickerTabText.setTextColor(getResources().getColor(R.color.senior_black));
            mRecorderTab.setBackgroundColor(getResources().getColor(android.R.color.transparent));
            mRecorderTabText.setTextColor(getResources().getColor(R.color.primary_black));
        } else {
            // 录制器标签选中
            mRecorderTab.setBackgroundColor(getResources().getColor(android.R.color.transparent));
            mRecorderTabText.setTextColor(getResources().getColor(R.color.senior_black));
            mClickerTab.setBackgroundColor(getResources().getColor(android.R.color.transparent));
            mClickerTabText.setTextColor(getResources().getColor(R.color.primary_black));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register call in onCreate so the bus stops delivering events to this
        // activity.
        EventBus.getDefault().unregister(this);
    }

    /**
     * 显示确认解锁对话框
     */
    private void showConfirmUnlockDialog() {
        // 检查是否需要显示对话框（考虑次数限制）
        if (!shouldShowUnlockDialog()) {
            return;
        }

        // 创建确认解锁对话框
        Dialog dialog = new Dialog(this);
        // Blocking unlock dialog: it cannot be cancelled, its cancel button ends the app, and its
        // confirm button goes through the rewarded ad, which shows a new dialog until the daily
        // count is reached.
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_confirm_unlock, null);
        dialog.setContentView(dialogView);

        // 设置对话框宽度为屏幕宽度的85%
        dialog.getWindow().setLayout(
                (int) (getResources().getDisplayMetrics().widthPixels * 0.85),
                ViewGroup.LayoutParams.WRAP_CONTENT
        );

        // 居中显示并设置透明背景
        dialog.getWindow().setGravity(Gravity.CENTER);
        // Width is 85% of the screen, for example 918 px on a 1080 px wide screen; the transparent
        // window background lets the layout's own shape show.
        dialog.getWindow().setBackgroundDrawable(getDrawable(R.color.transparent));

        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);

        Button btnCancel = dialogView.findViewById(R.id.btn_cancel_1);
        TextView tv_content = dialogView.findViewById(R.id.tv_content);
        // Shows progress as the stored count over 3, for example "(2/3)" after two successful
        // rewarded videos.
        tv_content.setText("每3次激励视频解锁1天使用权限（" + com.meltanor.zddjq.utils.MmkvUtils.getValue("unlock_dialog_click_count", 0) + "/3）");
        Button btnConfirm = dialogView.findViewById(R.id.btn_unlock);

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling finishes the activity and then ends the whole process with
                // System.exit(0).
                finish();
                System.exit(0);
            }
        });

        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 记录用户点击次数和时间
                recordUnlockClick();
                // recordUnlockClick runs before dismiss; its ad callbacks show a fresh dialog
                // instance later.
                dialog.dismiss();
            }
        });

        dialog.show();

    }

    /**
     * 检查是否应该显示解锁确认对话框
     *
     * @return true如果应该显示，false如果不应该显示
     */
    private boolean shouldShowUnlockDialog() {
        // Decides from two stored values, the click count and a time stamp. The first call ever
        // stores the time and shows; below 3 clicks it always shows; at 3 or more it shows only on
        // a new UTC day, resetting both values.
        final String KEY_CLICK_COUNT = "unlock_dialog_click_count";
        final String KEY_LAST_SHOW_TIME = "unlock_dialog_last_show_time";
        final int MAX_CLICK_COUNT = 3; // 共3次点击，达到后次日重置

        // 获取上次显示对话框的时间
        long lastShowTime = com.meltanor.zddjq.utils.MmkvUtils.getValue(KEY_LAST_SHOW_TIME, 0L);
        long currentTime = System.currentTimeMillis();

        // 如果是第一次显示，直接返回true并记录时间
        if (lastShowTime == 0L) {
            // The stamp is written on this first show, on a daily reset, and when
            // recordUnlockClick computes a count above 3, so it marks the current counting period
            // rather than each display.
            com.meltanor.zddjq.utils.MmkvUtils.store(KEY_LAST_SHOW_TIME, currentTime);
            return true;
        }

        // 获取当前点击次数
        int clickCount = com.meltanor.zddjq.utils.MmkvUtils.getValue(KEY_CLICK_COUNT, 0);

        // 如果达到最大点击次数，检查是否次日
        if (clickCount >= MAX_CLICK_COUNT) {
            // 检查是否为新的一天
            if (isNewDay(lastShowTime, currentTime)) {
                // 重置点击次数和时间
                com.meltanor.zddjq.utils.MmkvUtils.store(KEY_CLICK_COUNT, 0);
                com.meltanor.zddjq.utils.MmkvUtils.store(KEY_LAST_SHOW_TIME, currentTime);
                return true;
            } else {
                // 同一天内达到最大次数，不再显示
                return false;
            }
        }

        // 未达到最大次数，可以显示
        return true;
    }

    /**
     * 检查是否为新的一天
     *
     * @param lastTime    上次时间
     * @param currentTime 当前时间
     * @return true如果是新的一天，false如果是同一天
     */
    private boolean isNewDay(long lastTime, long currentTime) {
        // 86,400,000 ms per day.
        long millisecondsPerDay = 24 * 60 * 60 * 1000; // 一天的毫秒数
        // Truncates both times to the start of their UTC day. For example 90,000,000 and
        // 170,000,000 both give 86,400,000 (same day), while 180,000,000 gives 172,800,000 (new
        // day).
        long lastDayStart = lastTime - (lastTime % millisecondsPerDay);
        long currentDayStart = currentTime - (currentTime % millisecondsPerDay);

        return lastDayStart != currentDayStart;
    }

    /**
     * 记录解锁点击次数和时间
     */
    private void recordUnlockClick() {
        final String KEY_CLICK_COUNT = "unlock_dialog_click_count";
        final String KEY_LAST_SHOW_TIME = "unlock_dialog_last_show_time";
        final int MAX_CLICK_COUNT = 3;

        // 获取当前点击次数
        int finalCurrentCount = com.meltanor.zddjq.utils.MmkvUtils.getValue(KEY_CLICK_COUNT, 0) + 1;

        // The count grows only after a rewarded video succeeds: with 2 stored, a click computes 3,
        // plays the ad, stores 3 on success and reopens the dialog, which shouldShowUnlockDialog
        // then suppresses until the next day. A computed count above 3 skips the ad and stores the
        // count with the current time.
        if (finalCurrentCount > MAX_CLICK_COUNT) {
            // 超过最大点击次数，记录当前时间用于次日重置
            com.meltanor.zddjq.utils.MmkvUtils.store(KEY_LAST_SHOW_TIME, System.currentTimeMillis());
            com.meltanor.zddjq.utils.MmkvUtils.store(KEY_CLICK_COUNT, finalCurrentCount);
        } else {
            // On success the dialog comes back after 100 ms with the new count; on failure the
            // count is unchanged and the dialog is shown again at once.
            AdUtil.requestRewardAd(MainActivity.this, new AdUtil.AdListener() {
                @Override
                public void onSuccess() {
                    Log.i("reward_ad", "onSuccess");
                    // 激励视频播放成功后才更新点击次数
                    com.meltanor.zddjq.utils.MmkvUtils.store(KEY_CLICK_COUNT, finalCurrentCount);
                    // 延迟 100 毫秒后再次显示对话框
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showConfirmUnlockDialog();
                        }
                    }, 100);
                }

                @Override
                public void onFailure() {
                    Log.i("reward_ad", "onFailure");
                    showConfirmUnlockDialog();
                }
            });
        }

    }
}
