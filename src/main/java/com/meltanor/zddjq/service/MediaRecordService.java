/*
 * Records the screen to an MP4 at the given path, with a mirroring VirtualDisplay feeding the
 * input surface of a MediaRecorder. start sets up and begins the recording. release ends it, frees
 * the recorder and the display, and stops the projection. release also runs when start fails or
 * the projection is stopped from outside, and an instance cannot be started again afterwards.
 */
package com.meltanor.zddjq.service;

import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.MediaRecorder;
import android.media.projection.MediaProjection;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * 录屏：MediaRecorder + VirtualDisplay 把屏幕录到 path；start() 随运行一同开始，release() 结束并释放
 */
public class MediaRecordService {
    private static final String TAG = "MediaRecordService";
    private final int mWidth, mHeight, mDpi;
    private final MediaProjection mMediaProjection;
    private final String mPath;
    private MediaRecorder mRecorder;
    private VirtualDisplay mDisplay;
    private boolean mStarted, mReleased;

    public MediaRecordService(int width, int height, int dpi, MediaProjection mediaProjection, String path) {
        // H.264 需要偶数宽高
        mWidth = width & ~1;
        mHeight = height & ~1;
        // A dpi of 0 or below is raised to 1.
        mDpi = Math.max(1, dpi);
        mMediaProjection = mediaProjection;
        mPath = path;
    }

    public synchronized void start() {
        // Each instance records at most once: a second start, or a start after release, does
        // nothing.
        if (mReleased || mRecorder != null) {
            return;
        }
        try {
            mRecorder = new MediaRecorder();
            mRecorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);
            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mRecorder.setOutputFile(mPath);
            mRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            mRecorder.setVideoSize(mWidth, mHeight);
            mRecorder.setVideoFrameRate(30);
            // Three bits per pixel per second; 720x1280 gives 2,764,800 bps.
            mRecorder.setVideoEncodingBitRate(mWidth * mHeight * 3);
            mRecorder.prepare();
            // If the system stops the projection, the recording is finished through release.
            mMediaProjection.registerCallback(new MediaProjection.Callback() {
                @Override
                public void onStop() {
                    release();
                }
            }, new Handler(Looper.getMainLooper()));
            // getSurface is only valid after prepare, so the display is created between prepare
            // and start.
            mDisplay = mMediaProjection.createVirtualDisplay(TAG + "-display", mWidth, mHeight, mDpi,
                    DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, mRecorder.getSurface(), null, null);
            mRecorder.start();
            mStarted = true;
            Log.i(TAG, "开始录屏:" + mPath);
        } catch (Exception e) {
            Log.e(TAG, "录屏失败:" + e.getMessage());
            // The partial setup is torn down here. mReleased becomes true, so this instance cannot
            // be started again.
            release();
        }
    }

    public synchronized void release() {
        if (mReleased) {
            return;
        }
        mReleased = true;
        if (mRecorder != null) {
            try {
                // stop is called only if start succeeded. It throws a RuntimeException when no
                // valid data was recorded; that is caught so the rest of release still runs.
                if (mStarted) {
                    mRecorder.stop();
                }
            } catch (RuntimeException e) {
                Log.e(TAG, "录屏无有效数据:" + e.getMessage());
            }
            mRecorder.release();
        }
        if (mDisplay != null) {
            mDisplay.release();
        }
        // The projection is stopped as well, so its owner must get a new one before the next
        // recording.
        mMediaProjection.stop();
        Log.i(TAG, "结束录屏");
    }
}
