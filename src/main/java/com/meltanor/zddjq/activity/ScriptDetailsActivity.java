/*
 * Shows and edits the details of one saved click script, named by the "fileName" intent extra and
 * stored as JSON in the app's private files directory. Alongside it may sit an icon (<name>.png),
 * a screen recording (<name>.mp4) and a project export (<name>.db). onCreate loads the JSON into
 * scriptBean, fills the views, plays the recording if one exists, registers the status receiver
 * and exports the matching database project. Edits rewrite both the script file and its entry in
 * scriptlist.txt. Running asks the clicker service for its status before starting a recording
 * session, and sharing uploads the files to an OSS bucket under share/<userId>_<fileName>.
 */
package com.meltanor.zddjq.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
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
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.Response;
import com.xiasuhuei321.loadingdialog.view.LoadingDialog;
import com.meltanor.zddjq.DB.DaoMaster;
import com.meltanor.zddjq.DB.DaoSession;
import com.meltanor.zddjq.DB.PointBeanDao;
import com.meltanor.zddjq.DB.Project;
import com.meltanor.zddjq.DB.ProjectUtils;
import com.meltanor.zddjq.R;
import com.meltanor.zddjq.adapter.ScriptRecordAdapter;
import com.meltanor.zddjq.bean.AppInfo;
import com.meltanor.zddjq.bean.BaseResult;
import com.meltanor.zddjq.bean.OssTokenData;
import com.meltanor.zddjq.bean.PlaceInfoData;
import com.meltanor.zddjq.bean.ScriptBean;
import com.meltanor.zddjq.bean.ScriptData;
import com.meltanor.zddjq.bean.ShareInfoData;
import com.meltanor.zddjq.dialog.AccessibilityDialog;
import com.meltanor.zddjq.dialog.AppListDialog;
import com.meltanor.zddjq.dialog.DeleteScriptDialog;
import com.meltanor.zddjq.dialog.DeviceExitDialog;
import com.meltanor.zddjq.dialog.PermissionPopupWindow;
import com.meltanor.zddjq.dialog.PermissionTipsDialog;
import com.meltanor.zddjq.dialog.SharePopupWindow;
import com.meltanor.zddjq.dialog.VipExperienceDialog;
import com.meltanor.zddjq.http.HttpCallback;
import com.meltanor.zddjq.service.AutoClickService;
import com.meltanor.zddjq.service.RecordingService;
import com.meltanor.zddjq.utils.ApiSign;
import com.meltanor.zddjq.utils.AppUtil;
import com.meltanor.zddjq.utils.DensityUtil;
import com.meltanor.zddjq.utils.ManifestValueUtil;
import com.meltanor.zddjq.utils.MmkvUtils;
import com.meltanor.zddjq.utils.NoDoubleClickListener;
import com.meltanor.zddjq.utils.PermissionUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.greendao.database.Database;

/**
 * Buttons registered with this listener are routed through onClick, and most state lives in fields
 * shared by the UI callbacks, the HTTP and OSS callbacks, and the status-polling thread.
 */
public class ScriptDetailsActivity extends BaseActivity implements View.OnClickListener {
    private RecyclerView mRecyclerView;
    private TextView mTitle, mUpdateTime, mScriptDes, mScriptNumber, mSourceOfScript,
            appVersion, scriptVersion, phoneModel, phoneResolution, phoneStatus, phoneBar,
            phoneNavigationBar, mCreatTime, mAppName, mStartConnector, mStartRecording, mTime, mTotalTime;
    private NestedScrollView mNestedScroll;
    private ImageView mAppIcon, deleteScript, mPause;
    private RelativeLayout mLvRunScript, mRlStart, mRlStartBg, mRlVideo;
    private LinearLayout mLvMediaPlayer;
    private String mFileName;
    private ScriptBean scriptBean;
    private ScriptRecordAdapter mScriptRecordAdapter;
    /**
     * startFloating reads this value and sends it as "TYPE" to RecordingService or as "windowType"
     * in its broadcast, so the start buttons set it just before calling start().
     */
    private int mType = 1;//1-按压 2-录屏
    /**
     * Each edit entry point sets this before it calls showPopup, because both the popup title and
     * the branch taken on save read it.
     */
    private int mSaveType = 1;//1-修改脚本标题 2-修改脚本说明 3-修改更新说明
    /**
     * The save handler reads this only when the save button is pressed. That is why clickEdit can
     * assign it after showPopup returns.
     */
    private int mScriptUpdateIndex = 0;
    /**
     * mShareId is built in onCreate as the user id, an underscore and the file name, and it names
     * the OSS folder share/<mShareId>/ used by every upload.
     */
    private String mBucket, mUsingAppName, mShareId, mUserId;
    /**
     * Created when an upload starts, then closed either by handler message 1 or by the failure
     * callback of any upload step.
     */
    private LoadingDialog ld;
    private DaoSession mDaoSession;
    private DaoMaster.DevOpenHelper mHelper;
    private SQLiteDatabase mDB;
    /**
     * Built on the main thread while the activity is being constructed, so its messages run there.
     * putMp4 sends message 1 from OSS callback threads so that the share popup is built on the UI
     * thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            // Only message 1 is handled. It ends the upload wait and offers the share popup
            // anchored at the bottom of the screen.
            if (msg.what == 1) {
                ld.close();
                SharePopupWindow sharePopupWindow = new SharePopupWindow(ScriptDetailsActivity.this);
                sharePopupWindow.refresh(scriptBean, mShareId);
                sharePopupWindow.showAtLocation(mRlStart, Gravity.BOTTOM | Gravity.LEFT, 0, 0);
                sharePopupWindow.setOnClickListener(new SharePopupWindow.OnClickListener() {
                    @Override
                    public void onProClick() {
                        // The popup's promotion button opens the share web page through
                        // getScriptShareInfo.
                        getScriptShareInfo();
                    }
                });

            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // All views must be looked up before readFile runs, because setData writes into them.
        setContentView(R.layout.activity_detail_script);
        ImageView back = findViewById(R.id.back);
        mNestedScroll = findViewById(R.id.nested_scroll);
        // The details, the run bar and the delete icon stay hidden until readFile finds the script
        // file, so a missing file leaves an empty screen.
        mNestedScroll.setVisibility(View.GONE);
        mTitle = findViewById(R.id.title);
        mScriptDes = findViewById(R.id.script_des);
        scriptVersion = findViewById(R.id.script_version);
        appVersion = findViewById(R.id.app_version);
        phoneModel = findViewById(R.id.phone_model);
        phoneResolution = findViewById(R.id.phone_resolution);
        phoneStatus = findViewById(R.id.phone_status);
        phoneBar = findViewById(R.id.phone_bar);
        phoneNavigationBar = findViewById(R.id.phone_navigation_bar);
        mUpdateTime = findViewById(R.id.update_time);
        mCreatTime = findViewById(R.id.creat_time);
        mScriptNumber = findViewById(R.id.script_number);
        mRecyclerView = findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        TextView runScript = findViewById(R.id.run_script);
        mAppName = findViewById(R.id.app_name);
        mAppIcon = findViewById(R.id.app_icon);
        runScript.setOnClickListener(this);
        mLvRunScript = findViewById(R.id.lv_run_script);
        mRlStartBg = findViewById(R.id.rl_start_bg);
        mRlStart = findViewById(R.id.rl_start);
        mStartConnector = findViewById(R.id.start_connector);
        mStartRecording = findViewById(R.id.start_recording);
        deleteScript = findViewById(R.id.delete_script);
        mTime = findViewById(R.id.time);
        mTotalTime = findViewById(R.id.total_time);
        mLvMediaPlayer = findViewById(R.id.lv_media_player);
        mPause = findViewById(R.id.pause);
        mRlVideo = findViewById(R.id.rl_video);
        mSourceOfScript = findViewById(R.id.source_of_script);

        RelativeLayout appInfo = findViewById(R.id.app_info);
        appInfo.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // Builds with one specific manifest channel name show a tips dialog before the app
                // list until the user accepts it once. Every other channel goes straight to the
                // list.
                String channel = ManifestValueUtil.getREPL_CHANNEL_NAME(ScriptDetailsActivity.this);
                if (channel != null && channel.equals("HuaWei")) {
                    if (MmkvUtils.getValue("hasShowAppList", false)) {
                        showDialog();
                    } else {
                        showTipsDialog();
                    }
                } else {
                    showDialog();
                }
            }
        });

        findViewById(R.id.title_edit).setOnClickListener(this);
        findViewById(R.id.script_des_edit).setOnClickListener(this);
        deleteScript.setOnClickListener(this);
        mStartConnector.setOnClickListener(this);
        mStartRecording.setOnClickListener(this);
        mLvRunScript.setVisibility(View.GONE);
        deleteScript.setVisibility(View.GONE);
        back.setOnClickListener(this);
        // With no file name, nothing below is read and scriptBean stays null. Handlers that use
        // scriptBean then depend on it having been loaded.
        mUserId = MmkvUtils.getValue("UserId");
        mFileName = getIntent().getStringExtra("fileName");
        mShareId = mUserId + "_" + mFileName;
        if (!TextUtils.isEmpty(mFileName)) {
            readFile(mFileName);
            readPng();
            // The player is created only when a recording exists. Otherwise mediaPlayer stays
            // null, and onPause and onDestroy check for that.
            File file = new File(getFilesDir().getAbsolutePath(), mFileName + ".mp4");
            if (file.exists()) {
                mRlVideo.setVisibility(View.VISIBLE);
                showRecordVideo();
            } else {
                mRlVideo.setVisibility(View.GONE);
            }
        }
        // The receiver must be registered before any run click, because startFloating waits for
        // the reply that this receiver records. onDestroy unregisters it.
        RegBroadcastReceiver();
        // This runs after mFileName is set, because setDatabase exports the project stored under
        // that name.
        setDatabase();


    }

    /**
     * The "hasShowAppList" flag is stored only when the user picks the select option, so
     * dismissing the dialog any other way shows it again on the next tap.
     */
    private void showTipsDialog() {
        PermissionTipsDialog permissionTipsDialog = new PermissionTipsDialog(this);
        permissionTipsDialog.setOrientation(LinearLayout.VERTICAL);
        permissionTipsDialog.setOnClickListener(new PermissionTipsDialog.OnClickListener() {
            @Override
            public void onSelectClick() {
                MmkvUtils.store("hasShowAppList", true);
                showDialog();
            }
        });
    }

    /**
     * An entry with an empty name is ignored. Otherwise the chosen app's icon and name go on
     * screen and into scriptBean, the icon is saved, the update time is stamped, and both the
     * script file and its list entry are rewritten.
     */
    private void showDialog() {
        AppListDialog dialog = new AppListDialog(ScriptDetailsActivity.this, "");
        dialog.setOrientation(LinearLayout.VERTICAL);
        dialog.setOnClickListener(new AppListDialog.OnClickListener() {
            @Override
            public void onSelectClick(AppInfo info) {
                if (!TextUtils.isEmpty(info.getName())) {
                    mAppIcon.setImageDrawable(info.getDrawable());
                    mAppName.setText(info.getName());
                    scriptBean.setUsingAppName(info.getName());
                    if (info.getDrawable() != null) {
                        // The icon is stored as <fileName>.png, the same file that readPng loads
                        // and putPng uploads.
                        savePng(AppUtil.drawable2Bitmap(info.getDrawable()), mFileName + ".png");
                    }
                    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");//设置日期格式
                    String scriptUpdateTime = df.format(System.currentTimeMillis());
                    scriptBean.setScriptUpdateTime(scriptUpdateTime);
                    mUsingAppName = scriptBean.getUsingAppName();
                    // The bean is written with fastjson here and read back with Gson in readFile,
                    // so field names must map the same way in both libraries.
                    saveFile(mFileName, getJsonStringByEntity(scriptBean));
                    refreshScriptTitle();
                }
            }
        });
    }

    /**
     * Writes the bitmap as PNG into a private file. MODE_PRIVATE replaces any earlier icon of the
     * same name, and PNG ignores the quality value of 100 because it is lossless.
     */
    private void savePng(Bitmap bitmap, String fileName) {
        try {
            FileOutputStream outStream = openFileOutput(fileName, MODE_PRIVATE);
            boolean isCompress = bitmap.compress(Bitmap.CompressFormat.PNG, 100, outStream);
            if (isCompress) {
                outStream.flush();
                outStream.close();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        // Dispatches every view registered with this listener. Layout ids not listed here fall
        // through to default and do nothing.
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.delete_script:
                DeleteScriptDialog deleteScriptDialog = new DeleteScriptDialog();
                deleteScriptDialog.setOnDeleteClickListener(new DeleteScriptDialog.OnDeleteClickListener() {
                    @Override
                    public void deleteClick() {
                        // Removes the script JSON and its recording through the deleteFile
                        // override below, then drops the script's entry from scriptlist.txt before
                        // closing the screen.
                        deleteFile(mFileName);
                        deleteFile(mFileName + ".mp4");
                        refreshScriptList();
                        finish();
                    }
                });
                deleteScriptDialog.showAllowingStateLoss(getSupportFragmentManager().beginTransaction(), "mEDeleteScriptDialog");
                break;
            case R.id.run_script:
                // A permission request is made only when the list is non-empty. startFloating then
                // checks the clicker service whatever the result.
                requestPermissions();
                startFloating();
                break;
            case R.id.script_des_edit:
                mSaveType = 2;
                // The height argument is in dp: 56 for the description editor, 40 for the title
                // and 116 for update notes.
                showPopup(mLvRunScript, scriptBean.getScriptDescribe(), 56);
                popupInputMethodWindow();
                break;
            case R.id.start_connector:
                mType = 1;
                start();
                break;
            case R.id.start_recording:
                mType = 2;
                start();
                break;
            case R.id.title_edit:
                mSaveType = 1;
                showPopup(mLvRunScript, scriptBean.getScriptTitle(), 40);
                popupInputMethodWindow();
                break;
            default:
                break;
        }
    }

    /**
     * 申请权限
     */
    public void requestPermissions() {
        // Collects the runtime permissions still needed and requests them with code 1024. When the
        // list is empty, no request is made.
        List<String> permissions = new ArrayList<>();

        if (permissions.size() != 0) {
            String[] permissionsArray = new String[permissions.size()];
            permissions.toArray(permissionsArray);
            requestPermissions(permissionsArray, 1024);
        }

    }

    /**
     * Shows a full-screen popup with a translucent backdrop and a text box prefilled with the
     * current value, the cursor placed at its end. Tapping the backdrop (the popup root) dismisses
     * it. Save stores the text into the field chosen by mSaveType.
     */
    private void showPopup(View view, String pinglunDes, int popupHeight) {
        // 利用layoutInflater获得View
        LayoutInflater inflater = (LayoutInflater) this
                .getSystemService(LAYOUT_INFLATER_SERVICE);
        View popupView = inflater.inflate(R.layout.script_edit_popup, null);

        final PopupWindow popWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // The popup must be focusable so the EditText inside it can take keyboard input.
        popWindow.setFocusable(true);
        // 设置允许在外点击消失
        popWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#4D000000")));
        // ADJUST_RESIZE lets the soft keyboard shrink the popup, so the bottom-anchored editor
        // stays above the keyboard.
        popWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
        final EditText pinglun = popupView.findViewById(R.id.pinglun);
        pinglun.requestFocus();


        // An empty or null current value leaves the box blank, and setSelection is skipped because
        // there is no text to put the cursor after.
        if (!TextUtils.isEmpty(pinglunDes)) {
            pinglun.setText(pinglunDes);
            pinglun.setSelection(pinglunDes.length());
        }

        // The edit box height is set from the popupHeight dp value converted to pixels by
        // DensityUtil.dip2px.
        int dp = DensityUtil.dip2px(this, popupHeight);
        ViewGroup.LayoutParams params = pinglun.getLayoutParams();
        params.height = dp;
        pinglun.setLayoutParams(params);

        popupView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popWindow.dismiss();
            }
        });

        TextView title = popupView.findViewById(R.id.save_title);
        TextView saveButton = popupView.findViewById(R.id.save_button);
        // mSaveType values outside 1 to 3 leave the layout's default title text.
        if (mSaveType == 1) {
            title.setText("修改 脚本名称");
        } else if (mSaveType == 2) {
            title.setText("修改 脚本说明");
        } else if (mSaveType == 3) {
            title.setText("修改 更新说明");
        }
        // The timestamp is taken once, when the popup opens, so a save records the time the editor
        // was shown and not the time of the click.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");//设置日期格式
        String scriptUpdateTime = df.format(System.currentTimeMillis());
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String txt = pinglun.getText().toString();
                // Title and description saves also update the script's entry in scriptlist.txt
                // through refreshScriptTitle. Update-note saves rewrite only the script file and
                // the adapter.
                if (mSaveType == 1) {
                    mTitle.setText(txt);
                    scriptBean.setScriptTitle(txt);
                    scriptBean.setScriptUpdateTime(scriptUpdateTime);
                    saveFile(mFileName, getJsonStringByEntity(scriptBean));
                    refreshScriptTitle();
                } else if (mSaveType == 2) {
                    mScriptDes.setText(txt);
                    scriptBean.setScriptDescribe(txt);
                    scriptBean.setScriptUpdateTime(scriptUpdateTime);
                    saveFile(mFileName, getJsonStringByEntity(scriptBean));
                    refreshScriptTitle();
                } else if (mSaveType == 3) {
                    // The note at mScriptUpdateIndex is changed inside scriptBean's own list, then
                    // that same list is handed back to the adapter so the row shows the new text.
                    scriptBean.setScriptUpdateTime(scriptUpdateTime);
                    scriptBean.getScriptUpdateRecordList().get(mScriptUpdateIndex).setScriptUpdateDes(txt);
                    mScriptRecordAdapter.setList(scriptBean.getScriptUpdateRecordList());
                    saveFile(mFileName, getJsonStringByEntity(scriptBean));
                }
                // The update time label changes for every save type, including update-note edits.
                mUpdateTime.setText(scriptUpdateTime);
                popWindow.dismiss();

            }
        });

    }

    /**
     * Toggles the soft keyboard after a 10 ms post, so the popup just shown and its focused
     * EditText are on screen first. toggleSoftInput shows the keyboard when it is hidden.
     */
    private void popupInputMethodWindow() {
        new Handler().postDelayed(new Runnable() {
            public void run() {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }, 10);
    }


    /**
     * Reads the whole file into a buffer sized by available(), decodes it as UTF-8 and parses it
     * with Gson into scriptBean, then fills the views. A missing file returns early, leaving
     * scriptBean as it was.
     */
    private void readFile(String fileName) {
        try {
            File file = new File(getFilesDir().getAbsolutePath(), fileName);
            if (!file.exists()) {
                Log.i("vvvv", "!file.exists()");
                return;
            }
            // Visibility is turned on before parsing, so the panels appear once the file exists,
            // whatever its contents.
            mNestedScroll.setVisibility(View.VISIBLE);
            mLvRunScript.setVisibility(View.VISIBLE);
            deleteScript.setVisibility(View.VISIBLE);
            FileInputStream inStream = openFileInput(fileName);
            int length = inStream.available();
            Log.i("llllllllength->", "" + length);
            byte[] buffer = new byte[length];

            int rem = inStream.read(buffer);
            String content = new String(buffer, 0, rem, "utf-8");
            // Empty content skips parsing, so scriptBean and mUsingAppName keep their earlier
            // values.
            if (!TextUtils.isEmpty(content)) {
                Gson gson = new Gson();
                scriptBean = gson.fromJson(content, ScriptBean.class);
                setData(scriptBean);
                mUsingAppName = scriptBean.getUsingAppName();
            }
            inStream.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the saved app icon bytes and decodes them into the icon view. If no bytes were read,
     * the layout's default icon is kept.
     */
    private void readPng() {
        try {
            File file = new File(getFilesDir().getAbsolutePath(), mFileName + ".png");
            if (!file.exists()) {
                Log.i("vvvv", "!file.exists()");
                return;
            }
            FileInputStream inStream = openFileInput(mFileName + ".png");
            int length = inStream.available();
            byte[] buffer = new byte[length];
            int i = inStream.read(buffer);
            if (i > 0) {
                mAppIcon.setImageDrawable(AppUtil.byteToDrawable(buffer));
            }
            inStream.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the string as UTF-8 into a private file. MODE_PRIVATE truncates any earlier content,
     * so each call replaces the whole file.
     */
    private void saveFile(String fileName, String str) {
        try {
            FileOutputStream fout = openFileOutput(fileName, MODE_PRIVATE);
            byte[] bytes = str.getBytes("utf-8");
            fout.write(bytes);
            fout.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean deleteFile(String str) {
        boolean flag = false;
        File file = new File(getFilesDir().getAbsolutePath(), str);
        // 路径为文件且不为空则进行删除
        if (file.isFile() && file.exists()) {
            flag = file.delete();
        }
        return flag;
    }

    /**
     * Removes every entry whose scriptNumber equals mFileName from scriptlist.txt. For example, a
     * list [A, B] with mFileName B is rewritten as [A]. A list holding only B has its file deleted
     * instead of being saved empty.
     */
    private void refreshScriptList() {
        try {
            File file = new File(getFilesDir().getAbsolutePath(), "scriptlist.txt");
            if (!file.exists()) {
                return;
            }

            FileInputStream inStream = openFileInput("scriptlist.txt");
            byte[] buffer = new byte[inStream.available()];
            int rem = inStream.read(buffer);
            String content = new String(buffer, 0, rem, "utf-8");

            if (!TextUtils.isEmpty(content)) {
                Gson gson = new Gson();
                ScriptData scriptData = gson.fromJson(content, ScriptData.class);

                if (scriptData != null && scriptData.getScriptList() != null && scriptData.getScriptList().size() > 0) {
                    List<ScriptBean> scriptList = new ArrayList<>();
                    for (ScriptBean scriptBean : scriptData.getScriptList()) {
                        // The loop variable shadows the scriptBean field, so this compares list
                        // entries and not the loaded script.
                        if (!scriptBean.getScriptNumber().equals(mFileName)) {
                            scriptList.add(scriptBean);
                        }
                    }
                    if (scriptList.size() == 0) {
                        file.delete();
                    } else {
                        scriptData.setScriptList(scriptList);
                        String s = getJsonStringByEntity(scriptData);
                        save2File(s);
                    }
                }
            }
            inStream.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the list entry whose scriptNumber matches mFileName with the in-memory scriptBean
     * and keeps the order. For example, [A, B, C] with B edited becomes [A, current B, C]. If
     * nothing matches, the list is rewritten unchanged.
     */
    private void refreshScriptTitle() {
        try {
            File file = new File(getFilesDir().getAbsolutePath(), "scriptlist.txt");
            if (!file.exists()) {
                return;
            }

            FileInputStream inStream = openFileInput("scriptlist.txt");
            byte[] buffer = new byte[inStream.available()];
            int rem = inStream.read(buffer);
            String content = new String(buffer, 0, rem, "utf-8");

            if (!TextUtils.isEmpty(content)) {
                Gson gson = new Gson();
                ScriptData scriptData = gson.fromJson(content, ScriptData.class);

                if (scriptData != null && scriptData.getScriptList() != null && scriptData.getScriptList().size() > 0) {
                    List<ScriptBean> scriptList = new ArrayList<>();
                    for (ScriptBean scriptBean : scriptData.getScriptList()) {
                        if (scriptBean.getScriptNumber().equals(mFileName)) {
                            // this.scriptBean is the edited field, while the bare name is the
                            // stale copy parsed from the list.
                            scriptList.add(this.scriptBean);
                        } else {
                            scriptList.add(scriptBean);
                        }
                    }
                    scriptData.setScriptList(scriptList);
                    String s = getJsonStringByEntity(scriptData);
                    save2File(s);
                }
            }
            inStream.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the contents of scriptlist.txt with the given JSON as UTF-8. Both list-maintenance
     * methods call it.
     */
    private void save2File(String s) {
        try {
            FileOutputStream fout = openFileOutput("scriptlist.txt", MODE_PRIVATE);
            byte[] bytes = s.getBytes("utf-8");
            fout.write(bytes);
            fout.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the bean onto the views. A blank description shows a placeholder, and a blank app
     * name keeps the layout's text.
     */
    private void setData(ScriptBean scriptBean) {
        mTitle.setText(scriptBean.getScriptTitle());
        if (!TextUtils.isEmpty(scriptBean.getScriptDescribe())) {
            mScriptDes.setText(scriptBean.getScriptDescribe());
        } else {
            mScriptDes.setText("未添加脚本说明");
        }
        if (!TextUtils.isEmpty(scriptBean.getUsingAppName())) {
            mAppName.setText(scriptBean.getUsingAppName());
        }
        scriptVersion.setText(scriptBean.getScriptVersion());
        appVersion.setText(scriptBean.getAppVersion());
        phoneModel.setText(scriptBean.getPhoneModel());
        phoneResolution.setText(scriptBean.getPhoneResolution());
        phoneStatus.setText(scriptBean.getPhoneStatus());
        // The status and navigation bar heights are numeric, so they are appended to an empty
        // string to turn them into text.
        phoneBar.setText(scriptBean.getPhoneStatusHeight() + "");
        phoneNavigationBar.setText(scriptBean.getPhoneNavigationBarHeight() + "");
        mUpdateTime.setText(scriptBean.getScriptUpdateTime());
        mCreatTime.setText(scriptBean.getScriptCreationTime());
        mScriptNumber.setText(scriptBean.getScriptNumber());
        mSourceOfScript.setText(scriptBean.getSourceOfScript());

        // The adapter is created only when there is at least one update record. With no records,
        // mScriptRecordAdapter stays null and no row can start an update-note edit.
        if (scriptBean.getScriptUpdateRecordList() != null && scriptBean.getScriptUpdateRecordList().size() > 0) {
            mScriptRecordAdapter = new ScriptRecordAdapter(this, scriptBean.getScriptUpdateRecordList());
            mRecyclerView.setAdapter(mScriptRecordAdapter);
            mScriptRecordAdapter.setOnClickListener(new ScriptRecordAdapter.OnClickListener() {
                @Override
                public void clickEdit(int position) {
                    // The edit type is set before showPopup, because the popup picks its title
                    // from it.
                    mSaveType = 3;
                    showPopup(mLvRunScript, scriptBean.getScriptUpdateRecordList().get(position).getScriptUpdateDes(), 116);
                    popupInputMethodWindow();
                    mScriptUpdateIndex = position;
                }
            });
        }

        // This branch only logs whether the recording exists and how large it is. It does not
        // change the screen.
        File file = new File(getFilesDir().getAbsolutePath(), mFileName + ".mp4");
        if (!file.exists()) {
            Log.i("xxxxxxxxx", "文件不存在......");
        } else {
            Log.i("xxxxxxxxx", "Mp4文件存在");
            try {
                Log.i("xxxxxxxxxx", formatFileSize(getFileSize(file)));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * These player fields are set in showRecordVideo and used by its callbacks and by the
     * lifecycle methods.
     */
    SeekBar seekBar;
    SurfaceView surfaceView;
    MediaPlayer mediaPlayer;
    /**
     * Drives the time label and seek bar during playback. It exists only after the player reports
     * a positive duration.
     */
    private CountDownTimer countDownTimer;

    /**
     * Builds the player for the saved recording, ties its output to the SurfaceView once the
     * surface exists, and wires tap-to-pause. When the player reports it is prepared, the view is
     * sized, playback starts and progress tracking begins.
     */
    private void showRecordVideo() {
        seekBar = findViewById(R.id.seekBar);
        surfaceView = findViewById(R.id.sv_main_surface);
        //创建播放器
        mediaPlayer = new MediaPlayer();

        mLvMediaPlayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pause icon's visibility is the play state: GONE means playing. A tap while
                // playing shows the icon, pauses and stops the timer. A tap while paused hides the
                // icon and resumes.
                if (mPause.getVisibility() == View.GONE) {
                    mPause.setVisibility(View.VISIBLE);
                    if (mediaPlayer.isPlaying()) {
                        mediaPlayer.pause();
                        if (countDownTimer != null) {
                            countDownTimer.cancel();
                        }
                    }
                } else {
                    mPause.setVisibility(View.GONE);
                    // A bar at 100 means the timer finished, so progress is reset to 0 and the
                    // timer restarts along with playback.
                    if (seekBar.getProgress() == 100) {
                        seekBar.setProgress(0);
                        if (countDownTimer != null) {
                            countDownTimer.start();
                        }
                    }
                    if (!mediaPlayer.isPlaying()) {
                        mediaPlayer.start();
                        if (countDownTimer != null) {
                            countDownTimer.start();
                        }
                    }
                }
            }
        });

        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(@NonNull SurfaceHolder holder) {
                //将视频画面输出到SurfaceView
                mediaPlayer.setDisplay(holder);
            }

            @Override
            public void surfaceChanged(@NonNull SurfaceHolder holder, int format, int width, int height) {

            }

            @Override
            public void surfaceDestroyed(@NonNull SurfaceHolder holder) {

            }
        });

        // Audio attributes are applied before setDataSource and prepare, the order MediaPlayer
        // requires for them to take effect.
        AudioAttributes.Builder attrBuilder = new AudioAttributes.Builder();
        attrBuilder.setContentType(AudioAttributes.CONTENT_TYPE_MUSIC);    //设置音频流的合适属性
        mediaPlayer.setAudioAttributes(attrBuilder.build());
        String path = getFilesDir().getAbsolutePath() + "/" + mFileName + ".mp4";
        try {
            // The synchronous prepare() blocks the UI thread while the file is read. Any exception
            // is only printed, so the player is left unprepared.
            mediaPlayer.setDataSource(path);
            mediaPlayer.prepare(); //缓冲
        } catch (Exception e) {
            e.printStackTrace();
        }


        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                Log.i("vvvvvvvvvvv", "" + mp.getVideoWidth() + "--->" + mp.getVideoHeight());
                // Portrait videos are fitted into a 200 dp tall box with the width scaled by the
                // aspect ratio. Landscape and square videos keep the layout's size.
                int videoWidth = mp.getVideoWidth(), videoHeight = mp.getVideoHeight();
                if (videoWidth < videoHeight) {
                    // For example, a 720×1280 video on a screen where 200 dp is 600 px gives 600 ×
                    // 720 / 1280 = 337 px. The multiplication comes before the integer division,
                    // so no precision is lost early.
                    int surfaceWidth = DensityUtil.dip2px(ScriptDetailsActivity.this, 200) * videoWidth / videoHeight;
                    LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(surfaceWidth, DensityUtil.dip2px(ScriptDetailsActivity.this, 200));
                    param.gravity = Gravity.CENTER;
                    surfaceView.setLayoutParams(param);
                }
                //获取视频的时长
                int duration = mp.getDuration();
                // A duration of 0 or less (for example -1 when it is unknown) skips autoplay and
                // the progress timer.
                Log.i("xxxxxxxxx", "duration-->" + duration);

                mTotalTime.setText(timeParse(duration));
                // A maximum of 100 makes the progress a percentage of the duration.
                seekBar.setMax(100);
                if (duration > 0) {
                    mp.start();
                }

                if (mp.getDuration() > 0) {
                    // Ticks every 500 ms for the video's length. Each tick converts the playback
                    // position into a percentage.
                    countDownTimer = new CountDownTimer(mp.getDuration(), 500) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            // Progress is computed as 100 × position / duration, multiplying first
                            // so that integer division does not truncate to 0. For example, 4500
                            // ms of 9000 ms gives 50.
                            int currentPosition = mp.getCurrentPosition();
                            if (mp.getDuration() > 0) {
                                //设置进度条的进度
                                int progress = (100 * currentPosition) / mp.getDuration();
                                mTime.setText(timeParse(currentPosition));
                                Log.i("vvvvvvvv", "currentPosition=" + currentPosition + "---->" + progress + "--->" + mp.getDuration());
                                seekBar.setProgress(progress);
                            }
                        }

                        @Override
                        public void onFinish() {
                            // The timer can finish slightly before or after playback does, so the
                            // label is pinned to the full length and the bar to 100.
                            mTime.setText(timeParse(mp.getDuration()));
                            seekBar.setProgress(100);
                        }
                    };
                    countDownTimer.start();
                    // Playback loops: on completion the player restarts, the timer starts again
                    // from the full duration, and the bar goes back to 0.
                    mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            mp.start();
                            countDownTimer.start();
                            seekBar.setProgress(0);
                        }
                    });
                }

            }
        });
    }

    /**
     * Formats milliseconds as mm:ss with seconds rounded down. For example, 125000 gives minute 2
     * and a remainder of 5000, so second 5 and "02:05". Minutes of 100 or more print all their
     * digits, such as "123:04".
     */
    public static String timeParse(int duration) {
        String time = null;
        long minute = duration / 60000;
        long seconds = duration % 60000;
        long second = (long) Math.floor(seconds / 1000.0);
        if (minute < 10) {
            time = "0" + minute + ":";
        } else {
            time = minute + ":";
        }
        if (second < 10) {
            time += "0" + second;
        } else {
            time += second;
        }

        return time;

    }

    /**
     * Checks the account's place or VIP state. On HTTP 200 with data it stores the expiry flag and
     * continues as type asks: 1 shows the start panel, 2 starts the share upload. Any other status
     * logs the user out locally.
     */
    private void getPlaceInfo(final int type) {
        HashMap<String, String> params = new HashMap<>();
        HttpHeaders headers = new HttpHeaders();
        OkGo.<BaseResult<PlaceInfoData>>get(ApiSign.getUrl("/api/app/v2/place/info", params)).tag("info").
                headers(headers).execute(new HttpCallback<BaseResult<PlaceInfoData>>() {
            @Override
            public void onError(Response<BaseResult<PlaceInfoData>> response) {
                super.onError(response);
            }

            @Override
            public void onSuccess(Response<BaseResult<PlaceInfoData>> response) {
                if (response.code() == 200) {
                    if (response.body().data != null) {
                        // The flag is stored and then read straight back, so the
                        // dialog-or-continue choice uses this response's value.
                        MmkvUtils.store("IsVipExperience", response.body().data.isIs_vip_expire());//true-已过期 false-没有过期
                        MmkvUtils.store("EffectivePlace", true);
                        if (MmkvUtils.getValue("IsVipExperience", false)) {
                            VipExperienceDialog vipExperienceDialog = new VipExperienceDialog();
                            vipExperienceDialog.showAllowingStateLoss(getSupportFragmentManager().beginTransaction(), "vipExperienceDialog");
                        } else {
                            // type 1 hides the run bar and shows the start panel with its
                            // connector and recording choices.
                            if (type == 1) {
                                mLvRunScript.setVisibility(View.GONE);
                                mRlStartBg.setVisibility(View.VISIBLE);
                                mRlStart.setVisibility(View.VISIBLE);
                            } else if (type == 2) {
                                getToken();
                                // The loading dialog created here stays up until handler message 1
                                // or an upload failure closes it.
                                ld = new LoadingDialog(ScriptDetailsActivity.this);
                                ld.setLoadingText("正在努力上传中..").show();
                            }
                        }

                    }
                } else {
                    // A non-200 reply shows the device-exit dialog and clears the stored login
                    // fields, so later calls see no token.
                    DeviceExitDialog deviceExitDialog = new DeviceExitDialog();
                    deviceExitDialog.showAllowingStateLoss(getSupportFragmentManager().beginTransaction(), "");
                    MmkvUtils.store("Nickname", "");
                    MmkvUtils.store("UserId", "");
                    MmkvUtils.store("UserHeadUrl", "");
                    MmkvUtils.store("Authorization", "");
                    MmkvUtils.store("ExpiresTime", "");
                    MmkvUtils.store("EffectivePlace", false);
                }
            }

        });
    }

    /**
     * Uses the stored Authorization token to fetch temporary OSS credentials, builds a client with
     * them and starts two independent uploads. With an empty token, no request is sent.
     */
    private void getToken() {
        String token = MmkvUtils.getValue("Authorization");
        Log.d("", "getToken");
        if (!TextUtils.isEmpty(token)) {
            HashMap<String, String> params = new HashMap<>();
            HttpHeaders headers = new HttpHeaders();
            headers.put("Authorization", token);

            OkGo.<BaseResult<OssTokenData>>get(ApiSign.getUrl("/api/app/v2/script/oss/token", params)).tag("info").
                    headers(headers).execute(new HttpCallback<BaseResult<OssTokenData>>() {
                @Override
                public void onError(Response<BaseResult<OssTokenData>> response) {
                    super.onError(response);
                    ld.close();
                    Toast.makeText(ScriptDetailsActivity.this, "获取配置失败，请重试", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onSuccess(Response<BaseResult<OssTokenData>> responseData) {
                    if (responseData.body() != null) {
                        if (responseData.body().data != null) {
                            OssTokenData data = responseData.body().data;
                            // The endpoint falls back to an empty string when the reply has none.
                            String endpoint = "";
                            if (!TextUtils.isEmpty(data.getEndpoint())) {
                                endpoint = data.getEndpoint();
                            }
                            String securityToken = data.getSecurityToken();
                            String accessKeyId = data.getAccessKeyId();
                            String accessKeySecret = data.getAccessKeySecret();
                            mBucket = data.getBucket();
                            // The STS provider signs requests with the temporary key pair plus its
                            // security token, so uploads work only while those credentials are
                            // valid.
                            OSSStsTokenCredentialProvider ossStsTokenCredentialProvider = new OSSStsTokenCredentialProvider(accessKeyId, accessKeySecret, securityToken);
                            ClientConfiguration conf = new ClientConfiguration();
                            conf.setConnectionTimeout(15 * 1000); // 连接超时
                            conf.setSocketTimeout(100 * 1000); // socket超时
                            conf.setMaxConcurrentRequest(5); // 最大并发请求数
                            conf.setMaxErrorRetry(2); // 失败后最大重试次数
                            // The client uses a 15 s connect timeout, a 100 s socket timeout, at
                            // most 5 concurrent requests and 2 retries per failed request.
                            OSS oss = new OSSClient(getApplicationContext(), endpoint, ossStsTokenCredentialProvider, conf);
                            // putScript starts the ordered chain that ends in message 1. putPng
                            // runs in parallel and nothing waits for its result.
                            putScript(oss);
                            putPng(oss);

                        }
                    }
                }
            });
        }
    }

    /**
     * Uploads the icon as share/<mShareId>/icon.png when it exists. Both success and failure are
     * only logged or ignored.
     */
    private void putPng(OSS oss) {
        String path = getFilesDir().getAbsolutePath() + "/" + mFileName + ".png";
        if (!new File(getFilesDir().getAbsolutePath(), mFileName + ".png").exists()) {
            return;
        }
        // Object keys have no leading slash, while the URLs that putScript writes into the bean
        // start with one.
        PutObjectRequest put = new PutObjectRequest(mBucket, "share/" + mShareId + "/icon.png", path);
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {

            }
        });
        oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                Log.i("PutObject", "putPng->" + "onSuccess");
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {

            }
        });
    }

    /**
     * Last step of the upload chain. All three ways out (no file, a zero-length file, upload
     * success) send message 1. An upload failure closes the loading dialog and says so.
     */
    private void putMp4(OSS oss) {
        // A missing or empty recording still sends message 1, so the share popup appears for
        // scripts without video.
        File file = new File(getFilesDir().getAbsolutePath(), mFileName + ".mp4");
        if (!file.exists()) {
            Message msg = handler.obtainMessage();
            msg.what = 1;
            handler.sendMessage(msg);
            return;
        } else {
            try {
                // The size comes from getFileSize. If it throws, the exception is printed and the
                // upload goes ahead.
                long size = getFileSize(file);
                if (size == 0) {
                    Message msg = handler.obtainMessage();
                    msg.what = 1;
                    handler.sendMessage(msg);
                    return;
                }
                Log.i("xxxxxxxxxx-->", size + "");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        String path = getFilesDir().getAbsolutePath() + "/" + mFileName + ".mp4";
        // The recording is stored under the fixed name video.mp4 in the share folder, matching the
        // videoUrl that putScript wrote.
        PutObjectRequest put = new PutObjectRequest(mBucket, "share/" + mShareId + "/video.mp4", path);
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {

            }
        });
        oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                // OSS callbacks run off the main thread, so the popup step is posted through the
                // handler instead of being run here.
                Message msg = handler.obtainMessage();
                msg.what = 1;
                handler.sendMessage(msg);
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ld.close();
                        Toast.makeText(ScriptDetailsActivity.this, "上传视频失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    /**
     * Upload chain: info.json goes first. On success putMDB uploads script.db, then putMp4 uploads
     * video.mp4 or skips it, and only then does message 1 close the loading dialog. putPng runs
     * alongside, and its result is not awaited. A failed step stops the chain, closes the loading
     * dialog on the main thread and shows which upload failed.
     */
    private void putScript(OSS oss) {
        // The sizes and paths are checked first because they decide which URLs go into the bean
        // before it is saved and uploaded as info.json.
        File mp = new File(getFilesDir().getAbsolutePath(), mFileName + ".mp4");
        File png = new File(getFilesDir().getAbsolutePath(), mFileName + ".png");
        long size = 0;
        try {
            size = getFileSize(mp);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // When a video or icon exists, the bean is re-read from disk and enriched. Otherwise the
        // in-memory scriptBean is enriched. Both ways set the URLs, user id, nickname and share
        // time, then rewrite the file.
        if ((mp.exists() && size > 0) || png.exists()) {
            try {
                // Without the script file this returns before any upload, and the chain never
                // reaches message 1.
                if (!new File(getFilesDir().getAbsolutePath(), mFileName).exists()) {
                    return;
                }
                mNestedScroll.setVisibility(View.VISIBLE);
                mLvRunScript.setVisibility(View.VISIBLE);
                deleteScript.setVisibility(View.VISIBLE);
                FileInputStream inStream = openFileInput(mFileName);
                byte[] buffer = new byte[inStream.available()];
                int rem = inStream.read(buffer);
                String content = new String(buffer, 0, rem, "utf-8");

                if (!TextUtils.isEmpty(content)) {
                    Gson gson = new Gson();
                    scriptBean = gson.fromJson(content, ScriptBean.class);
                    if (mp.exists() && size > 0) {
                        // For example, an mShareId of 42_abc gives the videoUrl
                        // /share/42_abc/video.mp4. A zero-length or missing recording gives an
                        // empty URL.
                        scriptBean.setVideoUrl("/share/" + mShareId + "/video.mp4");
                    } else {
                        scriptBean.setVideoUrl("");
                    }
                    if (png.exists()) {
                        scriptBean.setIconUrl("/share/" + mShareId + "/icon.png");
                    } else {
                        scriptBean.setIconUrl("");
                    }
                    // The uploader's id and nickname come from the stored login, so info.json
                    // records who shared it.
                    scriptBean.setUserId(MmkvUtils.getValue("UserId"));
                    scriptBean.setUserName(MmkvUtils.getValue("Nickname"));
                    if (TextUtils.isEmpty(scriptBean.getUsingAppName())) {
                        scriptBean.setUsingAppName("");
                    }
                    // The share time is stored as epoch milliseconds, unlike the text update time.
                    scriptBean.setScriptShareTime(System.currentTimeMillis());
                    saveFile(mFileName, getJsonStringByEntity(scriptBean));
                }
                inStream.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            // This branch uses the bean loaded in readFile, so it relies on scriptBean being
            // non-null.
            scriptBean.setVideoUrl("");
            scriptBean.setIconUrl("");
            scriptBean.setUserId(MmkvUtils.getValue("UserId"));
            scriptBean.setUserName(MmkvUtils.getValue("Nickname"));
            if (TextUtils.isEmpty(scriptBean.getUsingAppName())) {
                scriptBean.setUsingAppName("");
            }
            scriptBean.setScriptShareTime(System.currentTimeMillis());
            saveFile(mFileName, getJsonStringByEntity(scriptBean));
        }
        Log.i("vvvvv", "vvvvvvvvv");
        // info.json is the script file itself, just rewritten with the sharing fields above.
        PutObjectRequest put = new PutObjectRequest(mBucket, "share/" + mShareId + "/info.json", getFilesDir().getAbsolutePath() + "/" + mFileName);
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {

            }
        });
        oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                Log.i("vvvvv", "vvvvvvvvv-->" + "onSuccess");
                // putMDB runs only after info.json succeeds, which keeps the uploads in order.
                putMDB(oss);
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ld.close();
                        Toast.makeText(ScriptDetailsActivity.this, "上传脚本信息失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    /**
     * Uploads <fileName>.db as script.db. That file holds the project JSON that setDatabase wrote.
     * On success it hands off to putMp4.
     */
    private void putMDB(OSS oss) {
        PutObjectRequest put = new PutObjectRequest(mBucket, "share/" + mShareId + "/script.db", getFilesDir().getAbsolutePath() + "/" + mFileName + ".db");
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {

            }
        });
        oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                // This is the second link in the chain. putMp4 sends message 1 once it finishes or
                // skips the video.
                putMp4(oss);
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ld.close();
                        Toast.makeText(ScriptDetailsActivity.this, "上传脚本数据失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    private PermissionPopupWindow mPopupWindow;

    /**
     * Starts a run only when both the overlay permission and the app's accessibility service are
     * on. Otherwise it resets the stored run flags and shows the permission popup, which is
     * created once and reused.
     */
    private void start() {
        if (mPopupWindow == null) {
            mPopupWindow = new PermissionPopupWindow(ScriptDetailsActivity.this);
        }

        // Enabled accessibility services are identified as "package/fully.qualified.Class", so the
        // service is named in that form for the check.
        String accessibilityServiceName = getPackageName() + "/" + AutoClickService.class.getCanonicalName();
        final boolean isOK = (PermissionUtil.hadManageOverlayPermission(ScriptDetailsActivity.this)) && (PermissionUtil.isAccessibilitySettingsOn(ScriptDetailsActivity.this, accessibilityServiceName));

        if (isOK) {
            startFloating();
        } else {
            // These three stored flags are cleared so that a later run starts from a clean state
            // while permissions are incomplete.
            MmkvUtils.store("mType", 0);
            MmkvUtils.store("serviceIsLive", false);
            MmkvUtils.store("mIsShow", false);
            mPopupWindow.showAtLocation(mRlStart, Gravity.BOTTOM, 0, 0);
        }
    }

    /**
     * Handles returns from the overlay (1000) and accessibility settings screens. If both
     * permissions are now granted, the popup is closed and the run starts. Otherwise the popup is
     * refreshed to show what is still missing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 1000: 悬浮窗权限, 1001: 无障碍服务
        if (requestCode == 1000 || requestCode == PermissionUtil.REQUEST_ACCESSIBILITY) {
            final String accessibilityServiceName = getPackageName() + "/" + AutoClickService.class.getCanonicalName();
            if (requestCode == 1000) {
                PermissionUtil.hadManageOverlayPermission(ScriptDetailsActivity.this);
            }
            if (requestCode == 1000) {
                PermissionUtil.hadManageOverlayPermission(ScriptDetailsActivity.this);
            }
            if (requestCode == PermissionUtil.REQUEST_ACCESSIBILITY) {
                PermissionUtil.isAccessibilitySettingsOn(ScriptDetailsActivity.this, accessibilityServiceName);
            }

            // Coming back from accessibility settings with the service still off shows a dedicated
            // guidance dialog on top of the popup refresh.
            if (requestCode == PermissionUtil.REQUEST_ACCESSIBILITY
                    && !PermissionUtil.isAccessibilitySettingsOn(ScriptDetailsActivity.this, accessibilityServiceName)) {
                AccessibilityDialog accessibilityDialog = new AccessibilityDialog();
                accessibilityDialog.showAllowingStateLoss(getSupportFragmentManager().beginTransaction(),
                        "accessibilityDialog");
            }
            if ((PermissionUtil.hadManageOverlayPermission(ScriptDetailsActivity.this))
                    && (PermissionUtil.isAccessibilitySettingsOn(ScriptDetailsActivity.this, accessibilityServiceName))) {
                if (mPopupWindow != null) {
                    mPopupWindow.dismiss();
                }
                startFloating();
            } else {
                if (mPopupWindow != null) {
                    // refreshView runs while permissions are still incomplete, so the popup shows
                    // the current grant state.
                    mPopupWindow.refreshView();
                }
            }

        }
    }

    /**
     * Sends a status query to the clicker service, then waits on a background thread for the reply
     * caught by StatusBroadcastReceiver. It polls up to 5 times at 100 ms, about 500 ms in all.
     * With no reply, the accessibility dialog is shown.
     */
    private void startFloating() {
        // The "status" query goes to the clicker service. Its reply is caught by
        // StatusBroadcastReceiver, which sets mIsAccessibilityStatus.
        Intent intent = new Intent("shudaxia.clicker.action");
        intent.putExtra("type", "status");
        sendBroadcast(intent);
        // The polling sleeps, so it runs on a worker thread to keep the UI thread free. The UI
        // work that follows is posted back with runOnUiThread.
        new Thread(new Runnable() {
            public void run() {
                boolean isRun = false;
                //尝试获取状态
                for (int i = 0; i < 5; i++) {
                    // mIsAccessibilityStatus is never reset in this class, so after the first reply
                    // later calls pass at once.
                    if (mIsAccessibilityStatus) {
                        isRun = true;
                        break;
                    }
                    try {
                        Thread.sleep(100);
                    } catch (Exception e) {

                    }
                }
                // Reached either on a reply or after 5 checks spaced by 100 ms sleeps.
                if (isRun) {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            // On Android 12 (S) and newer, the session is started by broadcasting
                            // the project name, the window type and type 2. On older versions
                            // RecordingService is started directly.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                                Intent androidrecord = new Intent("shudaxia.androidSRecording.action");
                                androidrecord.putExtra("windowType", mType);
                                androidrecord.putExtra("type", 2);
                                androidrecord.putExtra("curProjectName", mFileName);

                                sendBroadcast(androidrecord);

                            } else {
                                // If the service is not marked live, it is started fresh. If it
                                // is, the service is stopped first and started again with the new
                                // extras for this project and mode.
                                if (!MmkvUtils.getValue("serviceIsLive", false)) {
                                    try {
                                        Intent intent = new Intent();
                                        intent.setClass(ScriptDetailsActivity.this, RecordingService.class);
                                        intent.putExtra("TYPE", mType);
                                        intent.putExtra("curProjectName", mFileName);
                                        // Android O and newer require startForegroundService for a
                                        // service started from here. Older versions use
                                        // startService.
                                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                                            startForegroundService(intent);
                                        } else {
                                            startService(intent);
                                        }
                                        // "Run" is reset before leaving, so the new session starts
                                        // in its idle state.
                                        MmkvUtils.store("Run", false);

                                        // The task goes to the background and the screen closes,
                                        // leaving the floating controls of the service on top of
                                        // other apps.
                                        moveTaskToBack(true);
                                        finish();
                                    } catch (Exception e) {
                                        Toast.makeText(ScriptDetailsActivity.this, "启动失败， 请提交问题反馈来协助我们解决此问题", Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    stopService(new Intent(ScriptDetailsActivity.this, RecordingService.class));

                                    Intent intent = new Intent();
                                    intent.setClass(ScriptDetailsActivity.this, RecordingService.class);
                                    intent.putExtra("TYPE", mType);
                                    intent.putExtra("curProjectName", mFileName);
                                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                                        startForegroundService(intent);
                                    } else {
                                        startService(intent);
                                    }
                                    MmkvUtils.store("Run", false);

                                    moveTaskToBack(true);
                                    finish();
                                }

                            }


                        }
                    });
                } else {
                    // With no reply in time, the service is treated as not running and the
                    // accessibility dialog guides the user to enable it.
                    runOnUiThread(new Runnable() {
                        public void run() {
                            AccessibilityDialog accessibilityDialog = new AccessibilityDialog();
                            accessibilityDialog.showAllowingStateLoss(getSupportFragmentManager().beginTransaction(),
                                    "accessibilityDialog");
                        }
                    });

                }
            }
        }

        ).start();
    }

    /**
     * Returns to the home screen. Devices whose Build.BRAND equals one specific vendor string get
     * an explicit HOME intent, and all others use moveTaskToBack.
     */
    private void toDesktop() {
        String brand = Build.BRAND;
        if (!TextUtils.isEmpty(brand) && brand.equals("Xiaomi")) {
            Intent home = new Intent(Intent.ACTION_MAIN);
            home.addCategory(Intent.CATEGORY_HOME);
            home.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            startActivity(home);
        } else {
            moveTaskToBack(true);
        }
    }

    /**
     * Marks the clicker service as reachable when its status broadcast arrives. The status value
     * itself is only logged.
     */
    class StatusBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("shudaxia.clicker.status".equals(intent.getAction())) {
                Log.i("TAG", "自动点击器状态查询成功！-->" + intent.getIntExtra("status", 0));
                // The flag is read by the polling thread in startFloating.
                mIsAccessibilityStatus = true;
            }
        }
    }

    StatusBroadcastReceiver mStatusBroadcastReceiver = null;

    /**
     * Registers the status receiver for the clicker's status action. A registration failure is
     * only logged, in which case startFloating gets no reply and shows the accessibility dialog.
     */
    private void RegBroadcastReceiver() {

        try {
            mStatusBroadcastReceiver = new StatusBroadcastReceiver();

            IntentFilter filter = new IntentFilter();
            filter.addAction("shudaxia.clicker.status");
            registerReceiver(mStatusBroadcastReceiver, filter);
        } catch (Exception e) {
            Log.e("TAG", "自动点击器注册广播失败:" + e.getMessage());
        }
    }

    /**
     * false means no status reply has been seen yet.
     */
    boolean mIsAccessibilityStatus = false;

    private void setDatabase() {

        // 通过 DaoMaster 的内部类 DevOpenHelper，你可以得到一个便利的 SQLiteOpenHelper 对象。
        // 注意：默认的 DaoMaster.DevOpenHelper 会在数据库升级时，删除所有的表，意味着这将导致数据的丢失。
        // 因此已知的旧版本在这里逐步添加缺少的列，只有未知版本才交给默认的升级处理。
        if (mHelper == null) {
            // The default DevOpenHelper upgrade drops and recreates every table, so it is
            // overridden here. Each branch below matches exactly one old version and runs only its
            // own ALTER statements. There is no fall-through between branches; versions 1 to 6 then
            // also get the screen-capture columns of versions 8 and 9.
            mHelper = new DaoMaster.DevOpenHelper(this, "sdx.db") {
                @Override
                public void onUpgrade(Database db, int oldVersion, int newVersion) {
                    // version stays 0 unless oldVersion is one of the handled versions 1 to 8, so
                    // any other old version falls through to the default upgrade.
                    int version = 0;
                    // For example, with oldVersion 5 this branch adds two POINT_BEAN columns, the
                    // block below adds the screen-capture columns, version becomes newVersion and
                    // the default upgrade is skipped. With oldVersion 9, no branch matches and
                    // super.onUpgrade runs.
                    if (oldVersion == 1) {
                        db.execSQL("ALTER TABLE PROJECT ADD LOOPTIMES INTEGER DEFAULT 0");
                        db.execSQL("ALTER TABLE PROJECT ADD LOOPINTERVAL INTEGER DEFAULT 10");


                        db.execSQL("ALTER TABLE POINT_BEAN ADD GESTURE_TIMES INTEGER DEFAULT 1");
                        db.execSQL("ALTER TABLE POINT_BEAN ADD TRIGGER_INTERVAL INTEGER DEFAULT 20");

                        db.execSQL("ALTER TABLE POINT_BEAN ADD LONG_PRESS INTEGER DEFAULT 1000");
                        //手势类型、手势左侧X、手势左侧Y、手势右侧X、手势右侧Y、手势耗时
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
                        //手势类型、手势左侧X、手势左侧Y、手势右侧X、手势右侧Y、手势耗时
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
                        db.execSQL("ALTER TABLE POINT_BEAN ADD SCREEN_CAPTURE_SOURCEFILE TEXT "); //原始图片
                        db.execSQL("ALTER TABLE POINT_BEAN ADD SCREEN_CAPTURE_WAIT_TIME INTEGER DEFAULT 500");
                        db.execSQL("ALTER TABLE POINT_BEAN ADD SCREEN_CAPTURE_MATCHING INTEGER DEFAULT 70");
                    } else if (oldVersion == 8) {
                        db.execSQL("ALTER TABLE POINT_BEAN ADD SCREEN_CAPTURE_MATCHING INTEGER DEFAULT 70");
                    }
                    // 版本1到6同样缺少版本7以后新增的截图识别列
                    if (oldVersion >= 1 && oldVersion <= 6) {
                        // The column list comes from PointBeanDao.addScreenCaptureColumns, so the
                        // same set is applied wherever that helper is used.
                        PointBeanDao.addScreenCaptureColumns(db);
                    }

                    // 已处理的旧版本不再走默认升级（默认升级会删除所有表）
                    if (oldVersion >= 1 && oldVersion <= 8) {
                        version = newVersion;
                    }

                    // The default DevOpenHelper upgrade is reached only for versions not handled
                    // above.
                    if (version != newVersion) {
                        super.onUpgrade(db, oldVersion, newVersion);
                    }

                }
            };
        } else {
            Log.i("oldVersion", "-->>>mHelper!=null");
        }

        // Opening the writable database is what triggers onUpgrade when the on-disk version
        // differs from the schema version.
        if (mDB == null) {
            mDB = mHelper.getWritableDatabase();
        }

        // 注意：该数据库连接属于 DaoMaster，所以多个 Session 指的是相同的数据库连接。
        DaoMaster daoMaster = new DaoMaster(mDB);
        // The session is created once and reused. Repeat calls only wrap the same connection in a
        // new DaoMaster.
        if (mDaoSession == null) {
            mDaoSession = daoMaster.newSession();
        }

        // The project matching the file name is exported as fastjson text into <fileName>.db, the
        // file that putMDB later uploads as script.db. Nothing is written when no project matches.
        if (!TextUtils.isEmpty(mFileName)) {
            mCurProject = ProjectUtils.getProject(mDaoSession, mFileName);
            if (mCurProject != null) {
                saveFile(mFileName + ".db", getJsonStringByEntity(mCurProject));
            }
        }

    }

    /**
     * Holds the project loaded by setDatabase for this script, or null when there is none.
     */
    private Project mCurProject = null;

    /**
     * Serializes with fastjson with circular-reference detection turned off, so an object
     * referenced twice is written out in full each time instead of as a $ref placeholder.
     */
    public static String getJsonStringByEntity(Object o) {
        return JSON.toJSONString(o, SerializerFeature.DisableCircularReferenceDetect);
    }

    /**
     * Returns 0 for a missing file. Otherwise it returns available() on a freshly opened stream,
     * which for a local regular file is its byte count.
     */
    private long getFileSize(File f) throws Exception {
        long size = 0;
        if (f.exists()) {
            FileInputStream fis = null;
            fis = new FileInputStream(f);
            size = fis.available();
        } else {
            Log.e("获取文件大小", "文件不存在!");
        }
        return size;
    }

    /**
     * Scales a byte count into B, KB, MB or GB with two decimals. For example, 1536 gives 1536 /
     * 1024 = 1.5 and "1.50KB", and 500 gives "500.00B". Zero returns "0B" directly.
     */
    private static String formatFileSize(long fileS) {
        DecimalFormat df = new DecimalFormat("#.00");
        String fileSizeString = "";
        String wrongSize = "0B";
        if (fileS == 0) {
            return wrongSize;
        }
        // The limits 1024, 1048576 and 1073741824 are 2^10, 2^20 and 2^30, so each unit is 1024
        // times the one before.
        if (fileS < 1024) {
            fileSizeString = df.format((double) fileS) + "B";
        } else if (fileS < 1048576) {
            fileSizeString = df.format((double) fileS / 1024) + "KB";
        } else if (fileS < 1073741824) {
            fileSizeString = df.format((double) fileS / 1048576) + "MB";
        } else {
            fileSizeString = df.format((double) fileS / 1073741824) + "GB";
        }
        return fileSizeString;
    }


    /**
     * Uses the stored token to fetch share details, then opens the share page in
     * ShareWebViewActivity with the page address and a title. With an empty token, no request is
     * sent.
     */
    private void getScriptShareInfo() {
        String token = MmkvUtils.getValue("Authorization");
        if (!TextUtils.isEmpty(token)) {
            HashMap<String, String> params = new HashMap<>();
            HttpHeaders headers = new HttpHeaders();
            headers.put("Authorization", token);
            OkGo.<BaseResult<ShareInfoData>>get(ApiSign.getUrl("/api/app/v2/script/share", params)).tag("info").
                    headers(headers).execute(new HttpCallback<BaseResult<ShareInfoData>>() {
                @Override
                public void onError(Response<BaseResult<ShareInfoData>> response) {
                    super.onError(response);
                }

                @Override
                public void onSuccess(Response<BaseResult<ShareInfoData>> response) {
                    if (response.body() != null) {
                        if (response.body().data != null) {
                            ShareInfoData shareInfoData = response.body().data;
                            // The friend and VIP month values from the response are appended as
                            // query parameters without encoding.
                            String url = "http://app.share-host.example/html/script_share_activity.html?friend=" + shareInfoData.getFriend() + "&vip=" + shareInfoData.getVipMonthAmount();
                            Intent intent = new Intent();
                            intent.setClass(ScriptDetailsActivity.this, ShareWebViewActivity.class);
                            intent.putExtra("url", url);
                            intent.putExtra("title", "分享脚本");
                            startActivity(intent);
                        }
                    }
                }
            });
        }
    }

    /**
     * Asks the media scanner, through its scan-file broadcast, to index the file so that gallery
     * apps list it, then shows a confirmation toast.
     */
    public void saveVideo(Context context, File vFile) {
        File file = new File(vFile.getAbsolutePath());
        Uri localUri = Uri.fromFile(file);
        Intent localIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, localUri);
        sendBroadcast(localIntent);
        Toast.makeText(this, "已保存到系统相册", Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onPause() {
        // Playback pauses when the screen leaves the foreground. The progress timer is not
        // cancelled here.
        super.onPause();
        if (mediaPlayer != null) {
            mediaPlayer.pause();
        }
    }

    @Override
    protected void onDestroy() {
        // Teardown order: stop the timer that reads the player, then stop and release the player,
        // then unregister the receiver and clear it so it is not unregistered twice.
        super.onDestroy();
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
        }
        if (mStatusBroadcastReceiver != null) {
            unregisterReceiver(mStatusBroadcastReceiver);
            mStatusBroadcastReceiver = null;
        }
    }
}
