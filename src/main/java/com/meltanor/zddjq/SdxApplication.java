/*
 * Application subclass that exposes itself through a static accessor and holds two separate sets
 * of screen-projection state (result code, Intent, projection manager) for other code to set and
 * read. On creation it records the instance, starts MMKV, opens a named multi-process store and
 * moves any keys left in the default MMKV store over, then clears the default store. initOkGo
 * configures the global OkGo client with logging, timeouts, database-backed cookies, common
 * headers and retries. isDebug reports the manifest's debuggable flag.
 */
package com.meltanor.zddjq;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.media.projection.MediaProjectionManager;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.cookie.CookieJarImpl;
import com.lzy.okgo.cookie.store.DBCookieStore;
import com.lzy.okgo.interceptor.HttpLoggingInterceptor;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.HttpParams;
import com.tencent.mmkv.MMKV;
import com.tencent.mmkv.MMKVLogLevel;
import com.meltanor.zddjq.utils.AppUtil;
import com.meltanor.zddjq.utils.LogUtil;
import com.meltanor.zddjq.utils.ManifestValueUtil;
import com.meltanor.zddjq.utils.MmkvUtils;
import com.meltanor.zddjq.utils.SystemUtils;

import java.util.concurrent.TimeUnit;
import java.util.logging.Level;

import okhttp3.OkHttpClient;

public class SdxApplication extends Application {
    private int result;
    private MediaProjectionManager mMediaProjectionManager;
    private Intent intent;
    /**
     * Assigned in onCreate; getInstance returns null before that runs.
     */
    private static SdxApplication shuDaXiaApplication;
    private MMKV mmkv;

    /**
     * Second set of projection fields, kept apart from result, intent and mMediaProjectionManager
     * above; the two sets never share values in this class.
     */
    private Intent screenCaptureIntent;
    private int screenCaptureResult;
    private MediaProjectionManager screenCaptureMediaProjectionManager;

    public static SdxApplication getInstance() {
        return shuDaXiaApplication;
    }

    public int getScreenCaptureResult() {
        return screenCaptureResult;
    }

    public void setScreenCaptureResult(int screenCaptureResult) {
        this.screenCaptureResult = screenCaptureResult;
    }

    public Intent getScreenCaptureIntent() {
        return screenCaptureIntent;
    }

    public void setScreenCaptureIntent(Intent screenCaptureIntent) {
        this.screenCaptureIntent = screenCaptureIntent;
    }

    public MediaProjectionManager getScreenCaptureMediaProjectionManager() {
        return screenCaptureMediaProjectionManager;
    }

    public void setScreenCaptureMediaProjectionManager(MediaProjectionManager screenCaptureMediaProjectionManager) {
        this.screenCaptureMediaProjectionManager = screenCaptureMediaProjectionManager;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Must come before initMMKV, because isDebug, which initMMKV calls, reads this static
        // field.
        shuDaXiaApplication = this;
        MMKV.initialize(this);
        MMKV.setLogLevel(MMKVLogLevel.LevelDebug);
        // MULTI_PROCESS_MODE lets several processes of the app read and write this same store.
        mmkv = MMKV.mmkvWithID("com.shumai.shudaxia.mmkv", MMKV.MULTI_PROCESS_MODE);
        // Runs after mmkv is assigned; initMMKV returns without copying anything if getMmkv is
        // still null.
        initMMKV();
    }

    public MMKV getMmkv() {
        return mmkv;
    }

    public int getResult() {
        return result;
    }

    public Intent getIntent() {
        return intent;
    }

    public MediaProjectionManager getMediaProjectionManager() {
        return mMediaProjectionManager;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public void setIntent(Intent intent) {
        this.intent = intent;
    }

    public void setMediaProjectionManager(MediaProjectionManager mediaProjectionManager) {
        this.mMediaProjectionManager = mediaProjectionManager;
    }

    /**
     * onCreate does not call this, so OkGo stays uninitialised until some other code calls it.
     */
    public void initOkGo() {
        HttpParams httpParams = new HttpParams();
        httpParams.put("commonParamsKey1", "commonParamsValue1");
        httpParams.put("commonParamsKey2", "这里支持中文参数");
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor("OkGo");
        loggingInterceptor.setPrintLevel(HttpLoggingInterceptor.Level.BODY);        //log打印级别，决定了log显示的详细程度
        loggingInterceptor.setColorLevel(Level.INFO);                               //log颜色级别，决定了log在控制台显示的颜色
        builder.addInterceptor(loggingInterceptor);                                 //添加OkGo默认debug日志
        //超时时间设置，默认60秒
        builder.readTimeout(OkGo.DEFAULT_MILLISECONDS, TimeUnit.MILLISECONDS);      //全局的读取超时时间
        builder.writeTimeout(OkGo.DEFAULT_MILLISECONDS, TimeUnit.MILLISECONDS);     //全局的写入超时时间
        builder.connectTimeout(OkGo.DEFAULT_MILLISECONDS, TimeUnit.MILLISECONDS);
        //设置请求头,每个请求可以单独设置
        String packageName = AppUtil.getAppPackageName(this);//包名
        String appVersionName = AppUtil.getAppVersionName(this);//版本名
        int appVersionCode = AppUtil.getAppVersionCode(this);//版本号
        String channelName = ManifestValueUtil.getREPL_CHANNEL_NAME(this);//渠道名
        HttpHeaders headers = new HttpHeaders();
        headers.put("Exception", "api");
        headers.put("package-name", packageName);
        headers.put("version-name", appVersionName);
        // Header values are strings, so the integer version code is turned into one by
        // concatenating it with an empty string.
        headers.put("version-code", appVersionCode + "");
        headers.put("device-id", SystemUtils.getDeviceId(this));
        headers.put("channel-name", channelName);
        // Cookies are kept in a database store, so they persist across app restarts until they
        // expire.
        builder.cookieJar(new CookieJarImpl(new DBCookieStore(this)));/*使用数据库保持cookie，如果cookie不过期，则一直有效*/
        OkGo.getInstance().init(this)                                               //必须调用初始化
                .setOkHttpClient(builder.build())                                       //建议设置OkHttpClient，不设置将使用默认的
                .setCacheMode(CacheMode.NO_CACHE)             //全局统一缓存模式，默认不使用缓存
                .setCacheTime(-1)          //全局统一缓存时间，默认永不过期
                .setRetryCount(3)
                .addCommonHeaders(headers);                      //全局公共请求头
    }

    /**
     * Relies on the static instance, so it only works after onCreate has assigned it; it returns
     * false when getApplicationInfo returns null.
     */
    public boolean isDebug() {
        return shuDaXiaApplication.getApplicationInfo() != null &&
                (shuDaXiaApplication.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    // 将默认MMKV中的数据迁移到应用自己的MMKV，然后清空默认MMKV
    private void initMMKV() {
        try {
            // The keys are read before the null checks below, so if the default store fails to
            // open, the exception goes to the catch block.
            String[] keys = MMKV.defaultMMKV().allKeys();
            if (null == getMmkv()) return;
            if (null == keys) return;
            if (keys.length > 0) {
                for (int i = 0; i < keys.length; i++) {
                    // In debuggable builds, each key and its value is logged before it is copied.
                    if (isDebug()) {
                        LogUtil.e(keys[i] + ":" + MmkvUtils.getObjectValue(MMKV.defaultMMKV(), keys[i]));
                    }
                    // Each value is read from the default store as an object and written back
                    // through MmkvUtils.store under the same key.
                    MmkvUtils.store(keys[i], MmkvUtils.getObjectValue(MMKV.defaultMMKV(), keys[i]));
                }
                // Clears the default store only after every key has been copied; if any copy
                // throws, this line is skipped, so the default store keeps its data and the
                // migration runs again on the next launch.
                MMKV.defaultMMKV().clearAll();
            }
        } catch (Exception e) {
            // Migration errors are printed and swallowed, so app startup continues.
            e.printStackTrace();
        }
    }
}
