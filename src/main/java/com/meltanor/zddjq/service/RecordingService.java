/*
 * Foreground service that opens the floating panel by passing the request to the running
 * AutoClickService. onStartCommand posts the notification, stores the window type and the
 * serviceIsLive flag, and shows the panel. onDestroy closes the panel when that flag is set. If
 * the intent is null or the accessibility service is not running, the service stops itself right
 * away.
 */
package com.meltanor.zddjq.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import com.meltanor.zddjq.R;
import com.meltanor.zddjq.utils.MmkvUtils;

/**
 * Android 12 以下启动悬浮面板：交给运行中的 AutoClickService 里的 AndroidSRecording，
 * 本服务存活期间面板保持显示，停止本服务即关闭面板
 */
public class RecordingService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Notification channels are required from Android 8; creating the same channel id on
            // every start is allowed.
            NotificationChannel channel = new NotificationChannel("notification_shudaxia_01", getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW);
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(channel);
        }
        // Called before the early-exit checks, so the foreground notification is posted on every
        // start path, including those that stop straight away.
        startForeground(2, new NotificationCompat.Builder(this, "notification_shudaxia_01")
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(getString(R.string.notification_forground))
                .build());
        AutoClickService service = AutoClickService.getInstance();
        // A null intent or a missing accessibility service both stop the service, but only the
        // missing service shows a toast.
        if (intent == null || service == null) {
            if (service == null) {
                Toast.makeText(this, "无障碍服务未开启", Toast.LENGTH_SHORT).show();
            }
            stopSelf();
            return START_NOT_STICKY;
        }
        // TYPE falls back to 1 when the extra is absent.
        int type = intent.getIntExtra("TYPE", 1);
        MmkvUtils.store("mType", type);
        MmkvUtils.store("serviceIsLive", true);
        service.showWindow(type, intent.getStringExtra("curProjectName"));
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        // The panel is closed only if this service marked it open and the accessibility service is
        // still running.
        if (MmkvUtils.getValue("serviceIsLive", false) && AutoClickService.getInstance() != null) {
            AutoClickService.getInstance().closeWindow();
        }
        MmkvUtils.store("serviceIsLive", false);
        stopForeground(true);
        super.onDestroy();
    }
}
