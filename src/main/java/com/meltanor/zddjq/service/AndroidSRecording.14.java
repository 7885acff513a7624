package com.meltanor.zddjq.service;

import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.media.projection.MediaProjection;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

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
import com.meltanor.zddjq.DB.PointBean;
import com.meltanor.zddjq.DB.Project;
import com.meltanor.zddjq.R;
import com.meltanor.zddjq.activity.MemberCenterActivity;
import com.meltanor.zddjq.activity.WebViewActivity;
import com.meltanor.zddjq.bean.ArticleSingleData;
import com.meltanor.zddjq.bean.BaseResult;
import com.meltanor.zddjq.bean.OssTokenData;
import com.meltanor.zddjq.bean.ScriptBean;
import com.meltanor.zddjq.http.HttpCallback;
import com.meltanor.zddjq.utils.ApiSign;
import com.meltanor.zddjq.utils.DensityUtil;
import com.meltanor.zddjq.utils.MmkvUtils;
import com.meltanor.zddjq.utils.SystemUtils;
import com.meltanor.zddjq.utils.ToastUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;

public class AndroidSRecording {

    private static final String TAG = AndroidSRecording.class.getSimpleName();

    private String mCurProjectName = "record";
    private MediaRecordService mMediaRecord;
    private int mOrientation = Configuration.ORIENTATION_PORTRAIT;
    private ScriptBean mNewScriptBean;
    private String mShareId;
    private String mBucket;
    private boolean mOfflineMode = false;
    private Context mContext;
    private MediaProjection mMediaProjection = null;
    private int screenCapturePermissionResult = 0;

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
        if (Build.VERSION.SDK_INT >= 26) {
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
        if (Build.VERSION.SDK_INT >= 26) {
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
        Html.ImageGetter imgGetter = new Html.ImageGetter() {
            // 参数就是<img/>标签中使用的属性值 例如：src属性
            @Override
            public Drawable getDrawable(String arg0) {

                int resId = Integer.parseInt(arg0);
                Drawable d = mContext.getResources().getDrawable(resId);
                // Every image is drawn at a fixed 30 x 16 dp, whatever its own size.
                d.setBounds(0, 0, DensityUtil.dip2px(mContext,30), DensityUtil.dip2px(mContext,16));
                return d;
            }
        };

        return imgGetter;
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
            Class<?> class1 = mAppOpsManager.getClass();
            Method checkOpNoThrow = class1.getMethod("checkOpNoThrow",
                    int.class, int.class, String.class);// 方法名称，参数类型
            // The op code and the caller's uid and package go to checkOpNoThrow. The result is
            // compared with MODE_ALLOWED only.
            int invoke = (int) checkOpNoThrow.invoke(mAppOpsManager, 10021,
                    android.os.Process.myUid(), mContext.getPackageName());
             isAllow = invoke == AppOpsManager.MODE_ALLOWED;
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
                Intent MCintent = new Intent();
                MCintent.setClass(mContext, WebViewActivity.class);
                MCintent.putExtra("url", article.getArticle_link());
                MCintent.putExtra("title", article.getTitle());
                MCintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                mContext.startActivity(MCintent);
            }
        });
    }

    /**
     * Writing uses fastjson while reading in putScript uses Gson, so ScriptBean fields must map
     * the same way under both.
     */
    public String getJsonStringByEntity(Object object) {
        StringBuilder json = new StringBuilder();
        Gson mGson = new Gson();
        String jsonStr = JSON.toJSONString(object);//使用阿里的fastjson
        json.append(jsonStr);
        return json.toString();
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
        String videoPath = mContext.getFilesDir().getAbsolutePath() + "/" + mCurProjectName + ".png";
        File videoFile = new File(mContext.getFilesDir().getAbsolutePath(), mCurProjectName+".png");
        if (!videoFile.exists()) {return;}

        // 构造上传请求
        PutObjectRequest put = new PutObjectRequest(mBucket, "share/" + mShareId + "/icon.png", videoPath);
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
        File jpgFile = new File(mContext.getFilesDir().getAbsolutePath(), mCurProjectName+".png");

        long mp4FileSize = 0;
        try {
            mp4FileSize = getFileSize(mp4File);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            File scFile = new File(mContext.getFilesDir().getAbsolutePath(), mCurProjectName);
            if (!scFile.exists()) {return;}
            fin = mContext.openFileInput(mCurProjectName);
            // 1024*200*1000 = 204,800,000 bytes are allocated, and the text is decoded from only
            // the bytes this single read returns.
            byte buf[]= new byte[1024*200*1000];
            int len = fin.read(buf);
            String isText = new String(buf, 0, len, "utf-8");
            if (!TextUtils.isEmpty(isText)) {
                Gson mGson = new Gson();
                mNewScriptBean = mGson.fromJson(isText,ScriptBean.class);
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
                if (jpgFile.exists()) {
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
        if (!(mp4File.exists() && mp4FileSize > 0) && !jpgFile.exists()) {
            mNewScriptBean.setVideoUrl("");
            mNewScriptBean.setIconUrl("");
        } else {
            if (mp4File.exists() && mp4FileSize > 0) {
                mNewScriptBean.setVideoUrl("/share/" + mShareId + "/video.mp4");
            } else {
                mNewScriptBean.setVideoUrl("");
            }

            if (jpgFile.exists()) {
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
}
