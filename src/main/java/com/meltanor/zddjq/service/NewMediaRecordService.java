/*
 * Bound service that records the screen through MediaRecordService, using the projection and
 * screen parameters its client supplies. A client binds, calls setConfig and setMediaProject, then
 * calls startRecord. stopRecord, or destruction of the service, ends the recording, and mRunning
 * keeps both from acting twice.
 */
package com.meltanor.zddjq.service;

import android.app.Service;
import android.content.Intent;
import android.media.projection.MediaProjection;
import android.os.Binder;
import android.os.IBinder;

import java.io.File;

/**
 * RecordActivity 绑定的录屏服务：按屏幕参数把屏幕录到 files/record.mp4
 */
public class NewMediaRecordService extends Service {
    private MediaProjection mMediaProjection;
    private MediaRecordService mMediaRecord;
    private boolean mRunning = false;
    /**
     * Defaults used until setConfig is called.
     */
    private int mWidth = 720, mHeight = 1280, mDpi = 1;

    public class RecordBinder extends Binder {
        public NewMediaRecordService getRecordService() {
            return NewMediaRecordService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Each bind gets a new binder that hands back this instance, so the client calls its
        // methods directly.
        return new RecordBinder();
    }

    public boolean isRunning() {
        return mRunning;
    }

    public void setConfig(int width, int height, int dpi) {
        mWidth = width;
        mHeight = height;
        mDpi = dpi;
    }

    public void setMediaProject(MediaProjection mediaProjection) {
        mMediaProjection = mediaProjection;
    }

    public void startRecord() {
        if (mMediaProjection == null || mRunning) {
            return;
        }
        // Any existing record.mp4 is deleted so every recording starts in a new file.
        File file = new File(getFilesDir(), "record.mp4");
        if (file.exists()) {
            file.delete();
        }
        mMediaRecord = new MediaRecordService(mWidth, mHeight, mDpi, mMediaProjection, file.getAbsolutePath());
        mMediaRecord.start();
        // mRunning is set even if MediaRecordService.start failed, so stopRecord still calls its
        // release.
        mRunning = true;
    }

    public void stopRecord() {
        if (!mRunning) {
            return;
        }
        // Cleared first so a repeated call returns at the check above.
        mRunning = false;
        mMediaRecord.release();
        mMediaRecord = null;
        // 录屏结束时 MediaProjection 已停止，下次需重新获取
        mMediaProjection = null;
    }

    @Override
    public void onDestroy() {
        stopRecord();
        super.onDestroy();
    }
}
