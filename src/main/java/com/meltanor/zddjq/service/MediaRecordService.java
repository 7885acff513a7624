package com.meltanor.zddjq.service;

import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.MediaRecorder;
import android.media.projection.MediaProjection;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * 录屏线程：MediaRecorder + VirtualDisplay 把屏幕录到 path，release() 结束并释放
 */
public class MediaRecordService extends Thread {
    private static final String TAG = "MediaRecordService";
    private final int mWidth, mHeight, mDpi;
    private final MediaProjection mMediaProjection;
    private final String mPath;
    private final Object mLock = new Object();
    private boolean mQuit = false;

    public MediaRecordService(int width, int height, int dpi, MediaProjection mediaProjection, String path) {
        super(TAG);
        // H.264 需要偶数宽高
        mWidth = width & ~1;
        mHeight = height & ~1;
        mDpi = Math.max(1, dpi);
        mMediaProjection = mediaProjection;
        mPath = path;
    }

    @Override
    public void run() {
        MediaRecorder recorder = null;
        VirtualDisplay display = null;
        boolean started = false;
        try {
            synchronized (mLock) {
                if (mQuit) {
                    return;
                }
            }
            recorder = new MediaRecorder();
            recorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setOutputFile(mPath);
            recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            recorder.setVideoSize(mWidth, mHeight);
            recorder.setVideoFrameRate(30);
            recorder.setVideoEncodingBitRate(mWidth * mHeight * 3);
            recorder.prepare();
            mMediaProjection.registerCallback(new MediaProjection.Callback() {
                @Override
                public void onStop() {
                    release();
                }
            }, new Handler(Looper.getMainLooper()));
            display = mMediaProjection.createVirtualDisplay(TAG + "-display", mWidth, mHeight, mDpi,
                    DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, recorder.getSurface(), null, null);
            recorder.start();
            started = true;
            Log.i(TAG, "开始录屏:" + mPath);
            synchronized (mLock) {
                while (!mQuit) {
                    mLock.wait();
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "录屏失败:" + e.getMessage());
        } finally {
            if (recorder != null) {
                try {
                    if (started) {
                        recorder.stop();
                    }
                } catch (RuntimeException e) {
                    Log.e(TAG, "录屏无有效数据:" + e.getMessage());
                }
                recorder.release();
            }
            if (display != null) {
                display.release();
            }
            mMediaProjection.stop();
            Log.i(TAG, "结束录屏");
        }
    }

    public void release() {
        synchronized (mLock) {
            mQuit = true;
            mLock.notifyAll();
        }
    }
}
