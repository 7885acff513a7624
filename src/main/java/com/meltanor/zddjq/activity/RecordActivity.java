package com.meltanor.zddjq.activity;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.meltanor.zddjq.SdxApplication;
import com.meltanor.zddjq.service.AutoClickService;
import com.meltanor.zddjq.service.NewMediaRecordService;

import java.util.ArrayList;
import java.util.List;

/**
 * 申请录屏权限Activity
 *
 */

public class RecordActivity extends AppCompatActivity {

    /**
     * result and intent hold the screen-capture grant; on a fresh instance they are always empty,
     * so startIntent always shows the capture prompt.
     */
    private int result = 0;
    private Intent intent = null;
    private MediaProjection mediaProjection;
    private MediaProjectionManager projectionManager;
    private NewMediaRecordService recordService;

    RecordBroadcastReceiver2 stopRecordBroadcastReceiver;
    RecordBroadcastReceivers2 startRecordBroadcastReceiver;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //创建录屏管理器
        projectionManager = (MediaProjectionManager) getApplication().getSystemService(MEDIA_PROJECTION_SERVICE);
        // The window is shrunk to 1x1 pixel at the top-left corner so this activity only hosts the
        // permission prompts and stays out of view.
        Window window = getWindow();
        window.setGravity(Gravity.TOP | Gravity.LEFT);
        WindowManager.LayoutParams params = window.getAttributes();
        params.x = 0;
        params.y = 0;

        // 宽高
        params.height = 1;
        params.width = 1;
        window.setAttributes(params);
        startIntent();
        // RECORD_AUDIO is requested here only when the brand is exactly "OPPO"; the comparison is
        // case-sensitive.
        String brand = Build.BRAND;
        Log.e("ll","RecordActivity onCreate brand="+brand);
        if (!TextUtils.isEmpty(brand)){
            if (brand.equals("OPPO")){
                requestPermissions();
            }
        }


        //绑定服务
        Intent serviceIntent = new Intent(this, NewMediaRecordService.class);
        // BIND_AUTO_CREATE creates the record service if needed; recordService is set only in
        // onServiceConnected, and both receivers below dereference it, so they rely on the bind
        // having finished.
        bindService(serviceIntent, connection, Context.BIND_AUTO_CREATE);

        // Both receivers are registered as not exported, so only broadcasts from this app reach
        // them.
        RegBroadcastReceiver();
        RegBroadcastReceiver2();

    }
    private ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            //按屏幕尺寸配置录屏服务
            DisplayMetrics displayMetrics = new DisplayMetrics();
            // Record width, height and density follow the default display's metrics at bind time.
            getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            NewMediaRecordService.RecordBinder recordBinder = (NewMediaRecordService.RecordBinder) service;
            recordService = recordBinder.getRecordService();
            recordService.setConfig(displayMetrics.widthPixels, displayMetrics.heightPixels, displayMetrics.densityDpi);

        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    };
    private void startIntent() {
        // Stores an existing grant in SdxApplication; otherwise opens the system screen-capture
        // prompt with request code 10012, answered in onActivityResult.
        if (intent != null && result != 0) {
            ((SdxApplication) getApplication()).setMediaProjectionManager(projectionManager);
            ((SdxApplication) getApplication()).setResult(result);
            ((SdxApplication) getApplication()).setIntent(intent);
        }else {
            //请求录屏的权限
            startActivityForResult(projectionManager.createScreenCaptureIntent(), 10012);
            ((SdxApplication) getApplication()).setMediaProjectionManager(projectionManager);
        }

    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("ll","RecordActivity onActivityResult requestCode="+requestCode+" ,data-->"+data);
        // Success is judged by non-null data; resultCode is saved as given. The grant goes to
        // SdxApplication, where the start receiver reads it back, and the task moves to the
        // background instead of finishing, which keeps this activity and its receivers alive.
        if (requestCode == 10012 && data!=null){
            AutoClickService.getInstance().reportSensorsData("get_screenshot_success");
            result = resultCode;
            intent = data;

            ((SdxApplication) getApplication()).setMediaProjectionManager(projectionManager);
            ((SdxApplication) getApplication()).setResult(resultCode);
            ((SdxApplication) getApplication()).setIntent(data);
            moveTaskToBack(true);

        }else if (requestCode == 10124 && data!=null){
            Log.w("ll","RecordActivity onActivityResult requestCode="+requestCode);
        } else {
            // Any other result, including a cancelled capture prompt with null data, finishes the
            // activity.
            finish();
        }
    }
    public void requestPermissions() {
        List<String> permissions = new ArrayList<>();
        if (checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.RECORD_AUDIO);
        }
        // Only permissions not yet granted are requested; when none are missing no dialog appears.
        if (permissions.size() != 0) {
            String[] permissionArray = new String[permissions.size()];
            permissions.toArray(permissionArray);
            requestPermissions(permissionArray, 10124);
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    /**
     * 停止录屏广播
     */
    class RecordBroadcastReceiver2 extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("shudaxia.record.stop".equals(action)) {
                Log.e("ll","RecordActivity RecordBroadcastReceiver2 onReceive 停止录屏 333");
                // A stop broadcast does nothing unless the service reports it is recording, so
                // repeated stops are harmless.
                if (recordService.isRunning()) {
                    Log.e("ll","RecordActivity RecordBroadcastReceiver2 onReceive 停止录屏 333 1");
                    recordService.stopRecord();
                }
            }
        }
    }
    private void RegBroadcastReceiver(){
        try {
            stopRecordBroadcastReceiver = new RecordBroadcastReceiver2();
            IntentFilter filter = new IntentFilter();
            filter.addAction("shudaxia.record.stop");
            registerReceiver(stopRecordBroadcastReceiver, filter, getPackageName() + ".permission.INTERNAL", null);
        }catch (Exception  e){
            Log.e("TAG","自动点击器注册广播失败:" + e.getMessage());
        }
    }

    /**
     * 继续录屏广播
     */
    class RecordBroadcastReceivers2 extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("shudaxia.record.start2".equals(action)) {
                Log.e("ll","RecordActivity RecordBroadcastReceivers2 onReceive 继续录屏 555 1");


                // Each start broadcast builds a new MediaProjection from the grant stored in
                // SdxApplication; if that yields null, recording stays off.
                int result = ((SdxApplication) getApplication()).getResult();
                Intent resultData = ((SdxApplication) getApplication()).getIntent();
                projectionManager = ((SdxApplication) RecordActivity.this.getApplication()).getMediaProjectionManager();
                mediaProjection = projectionManager.getMediaProjection(result, resultData);
                if (mediaProjection != null) {
                    recordService.setMediaProject(mediaProjection);
                    recordService.startRecord();
                }
            }
        }
    }

    private void RegBroadcastReceiver2(){
        try {
            startRecordBroadcastReceiver = new RecordBroadcastReceivers2();
            IntentFilter filter = new IntentFilter();
            filter.addAction("shudaxia.record.start2");
            registerReceiver(startRecordBroadcastReceiver, filter, getPackageName() + ".permission.INTERNAL", null);
        }catch (Exception  e){
            Log.e("TAG","自动点击器注册广播失败:" + e.getMessage());
        }
    }
}
