/*
 * Lists the scripts saved in app-private storage, as read from a JSON index, and lets the user
 * open one or share it. Sharing reads the script's main JSON file and makes sure a companion ".db"
 * export exists, building it from a greenDAO Project row when missing. It then gets temporary OSS
 * credentials from the app server and uploads info.json, script.db and an optional video in
 * sequence under "share/<UserId>_<scriptNumber>/", while the icon uploads alongside. The loading
 * dialog, OSS client, bucket and share bean live in fields shared by these chained callbacks. A
 * receiver registered in onCreate and removed in onDestroy reloads the list whenever a
 * script-saved broadcast arrives.
 */
package com.meltanor.zddjq.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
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
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.xiasuhuei321.loadingdialog.view.LoadingDialog;
import com.meltanor.zddjq.DB.DaoMaster;
import com.meltanor.zddjq.DB.DaoSession;
import com.meltanor.zddjq.DB.Project;
import com.meltanor.zddjq.DB.ProjectUtils;
import com.meltanor.zddjq.R;
import com.meltanor.zddjq.adapter.ScriptAdapter;
import com.meltanor.zddjq.bean.BaseResult;
import com.meltanor.zddjq.bean.OssTokenData;
import com.meltanor.zddjq.bean.ScriptBean;
import com.meltanor.zddjq.bean.ScriptData;
import com.meltanor.zddjq.bean.ShareInfoData;
import com.meltanor.zddjq.dialog.LoginPopupWindow;
import com.meltanor.zddjq.dialog.SharePopupWindow;
import com.meltanor.zddjq.http.HttpCallback;
import com.meltanor.zddjq.service.AndroidSRecording;
import com.meltanor.zddjq.utils.ApiSign;
import com.meltanor.zddjq.utils.MmkvUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.greendao.database.Database;

/**
 * 脚本列表页面
 * 展示所有保存的脚本文件，点击可跳转到脚本详情页面
 */
public class ScriptListActivity extends AppCompatActivity {

    /**
     * Null when the layout has no rv_script_list view; every use checks for that first.
     */
    private RecyclerView scriptRecyclerView;
    /**
     * Replaced wholesale by each successful index load, so the adapter is handed the new instance
     * through setList rather than seeing it mutate in place.
     */
    private List<ScriptBean> scriptList = new ArrayList<>();
    /**
     * Created lazily on the first load that finds the index file; later loads only push a new list
     * into it, so the click listener is attached once.
     */
    private ScriptAdapter scriptAdapter;

    // 广播接收器：脚本保存成功
    private BroadcastReceiver scriptSavedReceiver;

    // ===== 分享到我的脚本：依赖项 =====
    private static final String TAG = "ScriptListShare";
    /**
     * Created anew by each shareScript call and closed from whichever step ends the upload chain,
     * on success or failure.
     */
    private LoadingDialog ld;
    /**
     * The greenDAO session, database and helper are opened lazily by ensureDbFile and then reused
     * for later shares.
     */
    private DaoSession mDaoSession;
    private SQLiteDatabase mDB;
    private DaoMaster.DevOpenHelper mHelper;
    /**
     * Cached after the first token request, so later shares skip the token call and reuse the same
     * bucket and credentials.
     */
    private OSS mOss;
    private String mBucket;
    /**
     * Set by shareScript and then overwritten by putScript with the enriched bean, which is what
     * the later steps and the share popup read.
     */
    private ScriptBean mShareScriptBean;


    /**
     * Loads the list before registering the saved-script receiver, so the first display does not
     * depend on a broadcast.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        openAndroidLStyle();
        setContentView(R.layout.activity_script_list);

        // 返回按钮
        ImageView back = findViewById(R.id.back);
        if (back != null) {
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }

        // 初始化脚本列表RecyclerView
        scriptRecyclerView = findViewById(R.id.rv_script_list);
        if (scriptRecyclerView != null) {
            scriptRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        }

        // 绑定“保存当前位置”按钮：发送保存脚本广播
        Button btnSaveCurrentPos = findViewById(R.id.btn_save_current_pos);
        if (btnSaveCurrentPos != null) {
            btnSaveCurrentPos.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Fire-and-forget request to the clicker's own receiver to save a script;
                        // the list refreshes only when the matching script-saved broadcast comes
                        // back.
                        Intent i = new Intent("shudaxia.clicker.action");
                        i.putExtra("type", "saveScript");
                        sendBroadcast(i);
                    } catch (Exception e) {
                        Toast.makeText(ScriptListActivity.this, "触发保存失败", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }

        // 加载脚本列表
        loadMyScriptList();

        // 注册脚本保存成功广播接收器
        registerScriptSavedReceiver();
    }

    /**
     * 设置状态栏样式
     */
    public void openAndroidLStyle() {
        // Clears the translucent flags and asks for a layout-stable fullscreen layout with dark
        // status-bar icons and transparent system bars, so content draws under the bars.
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION | WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        View decor = window.getDecorView();
        int ui = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        decor.setSystemUiVisibility(ui | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(getResources().getColor(R.color.transparent));
        window.setNavigationBarColor(getResources().getColor(R.color.transparent));
    }

    /**
     * 加载我的脚本列表
     */
    private void loadMyScriptList() {
        // Reads the index file "scriptlist.txt" as UTF-8 JSON into ScriptData and shows its list.
        // A missing file empties the list. An empty file or unparsable content keeps the previous
        // list, and IO errors are only printed.
        try {
            File file = new File(getFilesDir().getAbsolutePath(), "scriptlist.txt");
            if (file.exists()) {
                FileInputStream fis = openFileInput("scriptlist.txt");
                // available() is used as the file size, and the string is built from readCount
                // bytes so that a short read does not leave trailing zero bytes in the JSON.
                int length = fis.available();
                if (length > 0) {
                    byte[] bytes = new byte[length];
                    int readCount = fis.read(bytes);
                    String json = new String(bytes, 0, readCount, "utf-8");
                    if (!TextUtils.isEmpty(json)) {
                        ScriptData scriptData = new Gson().fromJson(json, ScriptData.class);
                        if (scriptData != null && scriptData.getScriptList() != null) {
                            // A parsed index with no list falls back to an empty list instead of
                            // null, so the adapter never receives null from this branch.
                            scriptList = scriptData.getScriptList();
                        } else {
                            scriptList = new ArrayList<>();
                        }
                    }
                }
                fis.close();

                // 更新列表显示
                if (scriptAdapter == null) {
                    // The listener below is built only here, so its share and open logic is set up
                    // once per activity instance.
                    scriptAdapter = new ScriptAdapter(this, scriptList);
                    // 设置点击监听器
                    scriptAdapter.setOnClickListener(new ScriptAdapter.OnClickListener() {

                        @Override
                        public void clickScript(ScriptBean scriptBean) {

                            // Opening details is blocked only while the recording service is alive
                            // and its overlay is shown; either flag being false lets the user
                            // through.
                            boolean isServerLive = AndroidSRecording.serviceIsLive;
                            boolean mIsShow = AndroidSRecording.mIsShow;

                            if(isServerLive && mIsShow){
                                Toast.makeText(ScriptListActivity.this, "脚本正在运行 无法进入详情页", Toast.LENGTH_SHORT).show();
                            }else{
                                // 跳转到脚本详情页面，只传递文件名
                                Intent intent = new Intent(ScriptListActivity.this, ScriptDetailsActivity.class);
                                // The script number doubles as the file name of the script's main
                                // JSON file in app-private storage.
                                intent.putExtra("fileName", scriptBean.getScriptNumber());
                                startActivity(intent);
                            }
                        }

                        @Override
                        public void onShareScript(ScriptBean scriptBean) {
                            //这里需要拿到完整的脚本进行上传oss，走脚本分享的流程
                            String token = MmkvUtils.getValue("Authorization");

                            // With no stored Authorization token, a login popup is shown at the
                            // bottom instead of starting the share.
                            if (TextUtils.isEmpty(token)) {
                                try {
                                    LoginPopupWindow loginPopupWindow = new LoginPopupWindow(ScriptListActivity.this);
                                    loginPopupWindow.showAtLocation((View) findViewById(android.R.id.content), Gravity.BOTTOM | Gravity.LEFT, 0, 0);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                Log.d(TAG, "onShareScript: begin, scriptNumber=" + scriptBean.getScriptNumber());
                                // The ".db" export sits next to the main file; if it is missing it
                                // is rebuilt from the local database before upload, because putMDB
                                // uploads it by path.
                                File file = new File(getFilesDir().getAbsolutePath(), scriptBean.getScriptNumber() + ".db");
                                if (!file.exists()) {
                                    Log.d(TAG, "onShareScript: db not exist, ensureDbFile");
                                    ensureDbFile(scriptBean);
                                } else {
                                    Log.d(TAG, "onShareScript: db exists");
                                }
                                try {
                                    //封装model
                                    File mainFile = new File(getFilesDir().getAbsolutePath(), scriptBean.getScriptNumber());
                                    // Without the main JSON file there is nothing to build
                                    // info.json from, so the share stops here with a toast.
                                    if (!mainFile.exists()) {
                                        Toast.makeText(ScriptListActivity.this, "脚本文件不存在", Toast.LENGTH_SHORT).show();
                                        Log.e(TAG, "onShareScript: main script file not found: " + mainFile.getAbsolutePath());
                                        return;
                                    }
                                    Log.d(TAG, "onShareScript: read main file " + mainFile.getAbsolutePath());
                                    FileInputStream fis = openFileInput(scriptBean.getScriptNumber());
                                    int length = fis.available();
                                    byte[] bytes = new byte[length];
                                    int readCount = fis.read(bytes);
                                    String json = new String(bytes, 0, readCount, "utf-8");
                                    if (!TextUtils.isEmpty(json)) {
                                        // This bean is only the starting point; putScript re-reads
                                        // the same file and adds share metadata before uploading.
                                        ScriptBean bean = new Gson().fromJson(json, ScriptBean.class);
                                        Log.d(TAG, "onShareScript: read main file success, title=" + bean.getScriptTitle());
                                        shareScript(bean);
                                    } else {
                                        Log.e(TAG, "onShareScript: main file empty");
                                    }
                                    fis.close();
                                } catch (Exception e) {
                                    Log.e(TAG, "onShareScript: exception", e);
                                    Toast.makeText(ScriptListActivity.this, "分享失败", Toast.LENGTH_SHORT).show();
                                }
                            }

                        }
                    });
                    if (scriptRecyclerView != null) {
                        scriptRecyclerView.setAdapter(scriptAdapter);
                    }
                } else {
                    // Later reloads, such as those triggered by the saved-script broadcast, keep
                    // the adapter and listener and swap in the new list.
                    scriptAdapter.setList(scriptList);
                }
            } else {
                // 文件不存在，清空列表
                scriptList.clear();
                // The list is cleared in place because the adapter may still hold this same
                // instance.
                if (scriptAdapter != null) {
                    scriptAdapter.setList(scriptList);
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 确保存在对应的 {scriptNumber}.db 文件
     */
    private void ensureDbFile(ScriptBean scriptBean) {
        // Does nothing when the export already exists or when no Project row matches the script
        // number. On any failure the stack trace is printed and the upload chain later fails on
        // its own when the file cannot be read.
        try {
            File dbFile = new File(getFilesDir().getAbsolutePath(), scriptBean.getScriptNumber() + ".db");
            if (dbFile.exists()) return;
            if (mHelper == null) {
                // Opens the shared "sdx.db" database; the overridden onUpgrade only defers to the
                // generated helper's behaviour.
                mHelper = new DaoMaster.DevOpenHelper(this, "sdx.db") {
                    @Override
                    public void onUpgrade(Database db, int oldVersion, int newVersion) {
                        super.onUpgrade(db, oldVersion, newVersion);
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
            // The exported file holds the Project entity serialised as JSON, for example "A1.db"
            // for script number "A1".
            Project project = ProjectUtils.getProject(mDaoSession, scriptBean.getScriptNumber());
            if (project != null) {
                saveFile(scriptBean.getScriptNumber() + ".db", getJsonStringByEntity(project));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Object序列化操作
     */
    private String getJsonStringByEntity(Object object) {
        // Circular-reference detection is turned off so that repeated references are written out
        // in full rather than as fastjson "$ref" markers, which other readers would not resolve.
        return JSON.toJSONString(object, SerializerFeature.DisableCircularReferenceDetect);
    }

    /**
     * Overwrites the named file in app-private storage with the UTF-8 bytes of the string; errors
     * are printed and otherwise ignored.
     */
    private void saveFile(String fileName, String jsonStr) {
        try {
            FileOutputStream outStream = openFileOutput(fileName, MODE_PRIVATE);
            byte[] bytes = jsonStr.getBytes("utf-8");
            outStream.write(bytes);
            outStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // ===== 分享到我的脚本流程 =====
    private void shareScript(ScriptBean bean) {
        // Shows the loading dialog, then starts the uploads. The first share fetches an STS token
        // to build the OSS client, and later shares reuse the cached client. The token fetch needs
        // a login token, otherwise the user is told to log in.
        mShareScriptBean = bean;
        ld = new LoadingDialog(ScriptListActivity.this);
        ld.setLoadingText("正在上传中...").show();
        Log.d(TAG, "shareScript: start upload chain");
        // The icon upload runs in parallel with the info.json, db and video chain, and its outcome
        // never reaches the dialog or the popup.
        if (mOss != null) {
            Log.d(TAG, "shareScript: reuse existing OSS client");
            putScript(mOss);
            putPng(mOss);
        } else {
            String authorization = MmkvUtils.getValue("Authorization");
            if (!TextUtils.isEmpty(authorization)) {
                HttpHeaders headers = new HttpHeaders();
                headers.put("Authorization", authorization);
                // The signed URL comes from ApiSign with no extra parameters; the Authorization
                // header identifies the user to the token endpoint.
                GetRequest getRequest = OkGo.get(ApiSign.getUrl("/api/app/v2/script/oss/token", new HashMap<String, String>()));
                getRequest.headers(headers);
                Log.d(TAG, "shareScript: request token");
                getRequest.execute(new HttpCallback<BaseResult<OssTokenData>>() {
                    @Override
                    public void onError(Response<BaseResult<OssTokenData>> response) {
                        super.onError(response);
                        Log.e(TAG, "shareScript: token error resp=" + (response != null ? response.code() : -1));
                        closeLoadingSafe();
                        Toast.makeText(ScriptListActivity.this, "获取上传凭证失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(Response<BaseResult<OssTokenData>> response) {
                        Log.d(TAG, "shareScript: token success");
                        // A response without a data object is treated as a failed token request.
                        if (response.body() != null && response.body().data != null) {
                            OssTokenData ossTokenData = response.body().data;
                            // A missing endpoint becomes an empty string rather than null before
                            // it is handed to the OSS client.
                            String endpoint = TextUtils.isEmpty(ossTokenData.getEndpoint()) ? "" : ossTokenData.getEndpoint();
                            OSSStsTokenCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(ossTokenData.getAccessKeyId(), ossTokenData.getAccessKeySecret(), ossTokenData.getSecurityToken());
                            ClientConfiguration conf = new ClientConfiguration();
                            conf.setConnectionTimeout(15 * 1000); // 连接超时15秒
                            conf.setSocketTimeout(100 * 1000); // socket超时100秒
                            conf.setMaxConcurrentRequest(5); // 最大并发请求数
                            conf.setMaxErrorRetry(2); // 失败后最大重试次数
                            mBucket = ossTokenData.getBucket();
                            // Uses the application context so the client does not hold on to this
                            // activity.
                            mOss = new OSSClient(getApplicationContext(), endpoint, credentialProvider, conf);
                            Log.d(TAG, "shareScript: init OSS ok, bucket=" + mBucket);
                            putScript(mOss);
                            putPng(mOss);
                        } else {
                            Log.e(TAG, "shareScript: token empty body");
                            closeLoadingSafe();
                            Toast.makeText(ScriptListActivity.this, "获取上传凭证失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            } else {
                Log.w(TAG, "shareScript: no Authorization");
                closeLoadingSafe();
                Toast.makeText(ScriptListActivity.this, "请先登录后再分享", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Rewrites the script's main file with share metadata, then uploads it as info.json. Success
     * moves on to putMDB and failure closes the dialog with a toast. The upload runs even if the
     * rewrite failed, sending whatever the file then holds.
     */
    private void putScript(OSS oss) {
        File mp4File = new File(getFilesDir().getAbsolutePath(), mShareScriptBean.getScriptNumber() + ".mp4");
        File pngFile = new File(getFilesDir().getAbsolutePath(), mShareScriptBean.getScriptNumber() + ".png");
        long mp4length = 0L;
        try {
            if (mp4File.exists()) {
                FileInputStream fileInputStream = new FileInputStream(mp4File);
                mp4length = fileInputStream.available();
            }
        } catch (Exception e) { }
        // Object prefix shared by every upload and the popup: for UserId "42" and script "A1" it
        // is "42_A1", giving keys such as "share/42_A1/info.json".
        String objectFile = MmkvUtils.getValue("UserId") + "_" + mShareScriptBean.getScriptNumber();
        try {
            Log.d(TAG, "putScript: begin, bucket=" + mBucket);
            File file = new File(getFilesDir().getAbsolutePath(), mShareScriptBean.getScriptNumber());
            if (file.exists()) {
                Log.d(TAG, "putScript: read main file");
                FileInputStream fis = openFileInput(mShareScriptBean.getScriptNumber());
                int length = fis.available();
                byte[] bytes = new byte[length];
                int readCount = fis.read(bytes);
                String json = new String(bytes, 0, readCount, "utf-8");
                if (!TextUtils.isEmpty(json)) {
                    mShareScriptBean = new Gson().fromJson(json, ScriptBean.class);
                    Log.d(TAG, "putScript: build share bean");
                    // The video URL is set only when the mp4 exists with a non-zero size, which
                    // matches the cases where putMp4 actually uploads it.
                    mShareScriptBean.setVideoUrl(mp4File.exists() && mp4length > 0 ? "/share/" + objectFile + "/video.mp4" : "");
                    mShareScriptBean.setIconUrl(pngFile.exists() ? "/share/" + objectFile + "/icon.png" : "");
                    mShareScriptBean.setUserId(MmkvUtils.getValue("UserId"));
                    mShareScriptBean.setUserName(MmkvUtils.getValue("Nickname"));
                    if (TextUtils.isEmpty(mShareScriptBean.getUsingAppName())) mShareScriptBean.setUsingAppName("");
                    mShareScriptBean.setScriptShareTime(System.currentTimeMillis());
                    // Saved back to the same path that is uploaded just below, so info.json
                    // carries the URLs, user fields and share time. This serialises with
                    // fastjson's default features, unlike the db export.
                    saveFile(mShareScriptBean.getScriptNumber(), JSON.toJSONString(mShareScriptBean));
                }
                fis.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The path is rebuilt from the field, which now holds the freshly parsed bean whose script
        // number was read from the file.
        String path = getFilesDir().getAbsolutePath() + "/" + mShareScriptBean.getScriptNumber();
        Log.d(TAG, "putScript: upload info.json from " + path);
        PutObjectRequest putObjectRequest = new PutObjectRequest(mBucket, "share/" + objectFile + "/info.json", path);
        oss.asyncPutObject(putObjectRequest, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                Log.d(TAG, "putScript: success");
                // OSS callbacks arrive off the main thread; this step touches no UI and starts the
                // next upload directly.
                putMDB(mOss);
            }
            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                Log.e(TAG, "putScript: failure", clientException);
                // OSS calls back on its own thread
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        closeLoadingSafe();
                        Toast.makeText(ScriptListActivity.this, "上传脚本信息失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    /**
     * Second link in the chain: uploads the ".db" export as script.db, then continues with putMp4
     * on success or closes the dialog with a toast on failure.
     */
    private void putMDB(OSS oss) {
        String objectFile = MmkvUtils.getValue("UserId") + "_" + mShareScriptBean.getScriptNumber();
        String path = getFilesDir().getAbsolutePath() + "/" + mShareScriptBean.getScriptNumber() + ".db";
        Log.d(TAG, "putMDB: upload db from " + path);
        PutObjectRequest putObjectRequest = new PutObjectRequest(mBucket, "share/" + objectFile + "/script.db", path);
        oss.asyncPutObject(putObjectRequest, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                Log.d(TAG, "putMDB: success");
                putMp4(mOss);
            }
            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                Log.e(TAG, "putMDB: failure", clientException);
                // OSS calls back on its own thread
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        closeLoadingSafe();
                        Toast.makeText(ScriptListActivity.this, "上传脚本数据失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    /**
     * Last link in the chain. Every path that ends here closes the dialog on the UI thread. An
     * upload failure shows a toast, while all other outcomes, including the skips, open the share
     * popup.
     */
    private void putMp4(OSS oss) {
        // 若mp4不存在或大小为0，直接跳过上传，进入下一步展示分享弹窗
        File mp4File = new File(getFilesDir().getAbsolutePath(), mShareScriptBean.getScriptNumber() + ".mp4");
        if (!mp4File.exists()) {
            Log.w(TAG, "putMp4: mp4 not found, skip upload and show share popup");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try { if (ld != null) ld.close(); } catch (Exception ignored) {}
                    showSharePopup();
                }
            });
            return;
        }
        try {
            FileInputStream fis = new FileInputStream(mp4File);
            long len = fis.available();
            // A zero-byte video counts as absent. If opening the stream throws, the check is
            // passed over and the upload is attempted anyway.
            if (len == 0) {
                Log.w(TAG, "putMp4: mp4 size=0, skip upload and show share popup");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try { if (ld != null) ld.close(); } catch (Exception ignored) {}
                        showSharePopup();
                    }
                });
                return;
            }
        } catch (Exception ignored) { }
        String objectFile = MmkvUtils.getValue("UserId") + "_" + mShareScriptBean.getScriptNumber();
        String path = getFilesDir().getAbsolutePath() + "/" + mShareScriptBean.getScriptNumber() + ".mp4";
        Log.d(TAG, "putMp4: upload mp4 from " + path);
        PutObjectRequest putObjectRequest = new PutObjectRequest(mBucket, "share/" + objectFile + "/video.mp4", path);
        oss.asyncPutObject(putObjectRequest, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                Log.d(TAG, "putMp4: success");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try { if (ld != null) ld.close(); } catch (Exception ignored) {}
                        showSharePopup();
                    }
                });
            }
            @Override
            public void onFailure(final PutObjectRequest request, ClientException clientException, final ServiceException serviceException) {
                Log.e(TAG, "putMp4: failure", clientException);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        closeLoadingSafe();
                        Toast.makeText(ScriptListActivity.this, "上传视频失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    /**
     * Uploads the icon when the png exists and only logs failures. Because it runs beside the main
     * chain, the share popup can appear before the icon upload finishes.
     */
    private void putPng(OSS oss) {
        File pngFile = new File(getFilesDir().getAbsolutePath(), mShareScriptBean.getScriptNumber() + ".png");
        if (!pngFile.exists()) return;
        String objectFile = MmkvUtils.getValue("UserId") + "_" + mShareScriptBean.getScriptNumber();
        String path = getFilesDir().getAbsolutePath() + "/" + mShareScriptBean.getScriptNumber() + ".png";
        Log.d(TAG, "putPng: upload icon from " + path);
        PutObjectRequest putObjectRequest = new PutObjectRequest(mBucket, "share/" + objectFile + "/icon.png", path);
        oss.asyncPutObject(putObjectRequest, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) { }
            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                Log.e(TAG, "putPng: failure", clientException);
            }
        });
    }

    /**
     * Built on the UI thread once the chain ends. Its extra action fetches share terms from the
     * server and opens a web page that carries the friend and VIP-month values.
     */
    private void showSharePopup() {
        SharePopupWindow popupWindow = new SharePopupWindow(ScriptListActivity.this);
        String objectFile = MmkvUtils.getValue("UserId") + "_" + mShareScriptBean.getScriptNumber();
        popupWindow.refresh(mShareScriptBean, objectFile);
        popupWindow.showAtLocation((View) findViewById(android.R.id.content), Gravity.BOTTOM | Gravity.LEFT, 0, 0);
        popupWindow.setOnClickListener(new SharePopupWindow.OnClickListener() {
            @Override
            public void onProClick() {
                HttpHeaders headers = new HttpHeaders();
                headers.put("Authorization", MmkvUtils.getValue("Authorization"));
                // Tagged "info". A missing body or data silently does nothing, so the web page
                // opens only when the server returns share terms.
                OkGo.<BaseResult<ShareInfoData>>get(ApiSign.getUrl("/api/app/v2/script/share", new HashMap<String, String>())).tag("info").headers(headers)
                        .execute(new HttpCallback<BaseResult<ShareInfoData>>() {
                            @Override
                            public void onSuccess(Response<BaseResult<ShareInfoData>> response) {
                                if (response.body() == null || response.body().data == null) return;
                                Intent intent = new Intent(ScriptListActivity.this, ShareWebViewActivity.class);
                                intent.putExtra("url", "http://app.clicker.example/html/script_share_activity.html?friend=" + response.body().data.getFriend() + "&vip=" + response.body().data.getVipMonthAmount());
                                intent.putExtra("title", "分享脚本");
                                startActivity(intent);
                            }
                        });
            }
        });
    }

    /**
     * Shared by the failure paths; closing an already closed or never-shown dialog is tolerated by
     * swallowing any exception.
     */
    private void closeLoadingSafe() {
        try {
            if (ld != null) ld.close();
        } catch (Exception ignored) {}
    }

    /**
     * 注册脚本保存成功广播接收器
     */
    private void registerScriptSavedReceiver() {
        // The action is checked again in onReceive even though the filter matches only this one
        // action, so any other intent is ignored.
        scriptSavedReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if ("shudaxia.script.saved".equals(intent.getAction())) {
                    // 脚本保存成功，刷新脚本列表
                    loadMyScriptList();
                }
            }
        };

        // 注册广播接收器
        IntentFilter filter = new IntentFilter("shudaxia.script.saved");
        // Registered for the activity's whole lifetime, so saves made while the activity is in the
        // background still refresh the list.
        registerReceiver(scriptSavedReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 注销广播接收器
        if (scriptSavedReceiver != null) {
            // Guarded because the receiver field is null if onCreate stopped before registration;
            // unregistering it twice would throw.
            unregisterReceiver(scriptSavedReceiver);
        }
    }
}
