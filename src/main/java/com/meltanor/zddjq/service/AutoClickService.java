/*
 * Accessibility service that hosts the floating panel, reports switches of the foreground app and
 * holds the screen-capture grant. onServiceConnected publishes the static instance, builds the
 * panel and registers a receiver for three internal actions. That receiver answers status queries,
 * shows or closes the panel and pauses capture. Window-state events broadcast the package and
 * label of the new foreground app. release runs from both onUnbind and onDestroy and takes down
 * the panel, the receiver and the capture. The inner ScreenCaptureService keeps the projection
 * grant and creates a mirroring display only when a frame is first needed.
 */
package com.meltanor.zddjq.service;

import android.accessibilityservice.AccessibilityService;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.ImageReader;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.accessibility.AccessibilityEvent;

import com.meltanor.zddjq.SdxApplication;
import com.meltanor.zddjq.utils.BitmapUtil;
import com.meltanor.zddjq.utils.MmkvUtils;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 无障碍服务：承载悬浮面板 AndroidSRecording、执行手势、保存截屏授权
 */
public class AutoClickService extends AccessibilityService {
    private static final String TAG = "AutoClickService";
    /**
     * Set in onServiceConnected and cleared in release, so getInstance() returns null whenever the
     * service is not connected; callers such as RecordingService check for that.
     */
    private static AutoClickService mInstance;
    private AndroidSRecording mRecording;
    /**
     * Created once with the service and never replaced, so closeWindow's panel swap leaves the
     * capture grant alone; release only stops it.
     */
    private final ScreenCaptureService mScreenCaptureService = new ScreenCaptureService();
    private ServiceBroadcastReceiver mReceiver;
    /**
     * The last package reported, so repeated window events from the same app are not broadcast
     * again.
     */
    private String mLastPackage;

    public static AutoClickService getInstance() {
        return mInstance;
    }

    @Override
    protected void onServiceConnected() {
        super.onServiceConnected();
        mInstance = this;
        mRecording = new AndroidSRecording(this);
        mRecording.onServiceConnected();
        mReceiver = new ServiceBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("shudaxia.clicker.action");
        filter.addAction("shudaxia.androidSRecording.action");
        filter.addAction("shudaxia.ScreenCaptureServiceReceiver.action");
        // From Android 13 a runtime receiver must state whether it is exported;
        // RECEIVER_NOT_EXPORTED limits it to broadcasts from this app. On older versions, senders
        // must instead hold this package's INTERNAL permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mReceiver, filter, getPackageName() + ".permission.INTERNAL", null);
        }
    }

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        // 前台应用切换时通知面板当前使用的应用
        if (event.getEventType() != AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED || event.getPackageName() == null) {
            return;
        }
        String packageName = event.getPackageName().toString();
        // Events from this app's own windows, and from the app already reported, are dropped.
        if (packageName.equals(getPackageName()) || packageName.equals(mLastPackage)) {
            return;
        }
        try {
            PackageManager pm = getPackageManager();
            // Throws NameNotFoundException for packages that have no application info. In that
            // case nothing is sent and mLastPackage keeps its old value, so the next event from
            // that package is tried again.
            String appName = pm.getApplicationLabel(pm.getApplicationInfo(packageName, 0)).toString();
            mLastPackage = packageName;
            Intent intent = new Intent("shudaxia.using.name");
            // setPackage limits delivery to receivers inside this app.
            intent.setPackage(getPackageName());
            intent.putExtra("PackageName", packageName);
            intent.putExtra("AppName", appName);
            sendBroadcast(intent);
        } catch (PackageManager.NameNotFoundException e) {
            Log.d(TAG, "未找到应用:" + packageName);
        }
    }

    @Override
    public void onInterrupt() {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mRecording != null) {
            mRecording.onConfigurationChanged();
        }
    }

    @Override
    public boolean onUnbind(Intent intent) {
        release();
        // release may run again from onDestroy. The panel and receiver are nulled after teardown,
        // and ScreenCaptureService.stop checks every field, so the second call does nothing more.
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        release();
        super.onDestroy();
    }

    private void release() {
        if (mRecording != null) {
            mRecording.onUnbind();
            mRecording = null;
        }
        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
            mReceiver = null;
        }
        mScreenCaptureService.stop();
        // The static reference is cleared only if it still points to this instance, so an older
        // instance tearing down late cannot clear a newer one.
        if (mInstance == this) {
            mInstance = null;
        }
    }

    /**
     * windowType 1 点击器，2 录制器；curProjectName 为空时新建脚本
     */
    public void showWindow(int windowType, String curProjectName) {
        // Does nothing while the service is disconnected or released.
        if (mRecording != null) {
            mRecording.setType(windowType, curProjectName);
            mRecording.showWindow();
        }
    }

    /**
     * 关闭面板（退出登录、旧版本停止 RecordingService）：停止运行，移除全部悬浮窗，换一个新的面板待用
     */
    public void closeWindow() {
        if (mRecording == null) {
            return;
        }
        try {
            // The run is stopped only when the stored Run flag says one is in progress. Any error
            // is logged so the panel is still torn down.
            if (MmkvUtils.getValue("Run", false)) {
                mRecording.stopRun();
            }
        } catch (Exception e) {
            Log.e(TAG, "停止运行失败:" + e.getMessage());
        }
        // The flag is cleared even if stopRun failed, so nothing afterwards treats the run as
        // active.
        MmkvUtils.store("Run", false);
        mRecording.onUnbind();
        // A fresh panel replaces the old one, so a later showWindow has a panel to show without
        // reconnecting the service.
        mRecording = new AndroidSRecording(this);
        mRecording.onServiceConnected();
    }

    public void reportSensorsData(String event) {
        Log.i(TAG, "event:" + event);
    }

    public ScreenCaptureService getScreenCaptureService() {
        return mScreenCaptureService;
    }

    private class ServiceBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("shudaxia.clicker.action".equals(action)) {
                if ("status".equals(intent.getStringExtra("type"))) {
                    Intent status = new Intent("shudaxia.clicker.status");
                    status.setPackage(getPackageName());
                    // Replies with 1 when AndroidSRecording.serviceIsLive is set, otherwise 0.
                    status.putExtra("status", AndroidSRecording.serviceIsLive ? 1 : 0);
                    sendBroadcast(status);
                }
            } else if ("shudaxia.androidSRecording.action".equals(action)) {
                int type = intent.getIntExtra("type", 0);
                // Types 1 and 2 both show the panel, and windowType falls back to 1 when absent.
                // Type 3 closes the panel; any other value, including a missing type (0), is
                // ignored.
                if (type == 1 || type == 2) {
                    showWindow(intent.getIntExtra("windowType", 1), intent.getStringExtra("curProjectName"));
                } else if (type == 3) {
                    closeWindow();
                }
            } else if ("shudaxia.ScreenCaptureServiceReceiver.action".equals(action)) {
                // Only type 2 pauses mirroring; any other type does nothing.
                if (intent.getIntExtra("type", 0) == 2) {
                    mScreenCaptureService.pause();
                }
            }
        }
    }

    /**
     * 截屏授权的持有者：授权结果同时交给 SdxApplication（widget/ScreenCapture 从那里读取），
     * 识图时用同一个 MediaProjection 和虚拟屏截取当前屏幕
     */
    public class ScreenCaptureService {
        /**
         * Grant and display parameters saved by setData; mData being null means no grant has been
         * given yet.
         */
        private int mResultCode, mWidth, mHeight, mDpi;
        private Intent mData;
        private MediaProjection mMediaProjection;
        private VirtualDisplay mVirtualDisplay;
        private ImageReader mImageReader;
        /**
         * True while the virtual display is detached from the reader's surface; the projection and
         * the display are both kept.
         */
        private boolean mPaused;

        public synchronized void setData(int resultCode, Intent data, int width, int height, int dpi) {
            // The old projection, display and reader are released first, so a new grant never runs
            // alongside the old one.
            stop();
            mResultCode = resultCode;
            mData = data;
            mWidth = width;
            mHeight = height;
            mDpi = dpi;
            SdxApplication application = SdxApplication.getInstance();
            application.setScreenCaptureResult(resultCode);
            application.setScreenCaptureIntent(data);
            // The same grant is handed to SdxApplication so other capture code can read it from
            // there.
            application.setScreenCaptureMediaProjectionManager((MediaProjectionManager) getSystemService(MEDIA_PROJECTION_SERVICE));
        }

        /**
         * 截取当前屏幕，按 BitmapUtil 比例缩放（与模板图一致）后存为 JPEG；没有授权或截屏失败返回 false
         */
        public synchronized boolean capture(File file) {
            if (mData == null) {
                return false;
            }
            try {
                // The projection is built from the saved grant on the first capture and reused
                // after that. If the system stops it, the callback runs stop(), and the next
                // capture rebuilds everything from mResultCode and mData.
                if (mMediaProjection == null) {
                    MediaProjectionManager manager = (MediaProjectionManager) getSystemService(MEDIA_PROJECTION_SERVICE);
                    mMediaProjection = manager.getMediaProjection(mResultCode, mData);
                    if (mMediaProjection == null) {
                        return false;
                    }
                    final MediaProjection projection = mMediaProjection;
                    projection.registerCallback(new MediaProjection.Callback() {
                        @Override
                        public void onStop() {
                            synchronized (ScreenCaptureService.this) {
                                // The identity check ignores callbacks from a projection that
                                // setData or stop has already replaced.
                                if (mMediaProjection == projection) {
                                    stop();
                                }
                            }
                        }
                    }, new Handler(Looper.getMainLooper()));
                }
                if (mVirtualDisplay == null) {
                    // Two buffers let acquireLatestImage return one frame while the display keeps
                    // writing the other.
                    mImageReader = ImageReader.newInstance(mWidth, mHeight, PixelFormat.RGBA_8888, 2);
                    mVirtualDisplay = mMediaProjection.createVirtualDisplay("screen-capture", mWidth, mHeight, mDpi,
                            DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, mImageReader.getSurface(), null, null);
                } else if (mPaused) {
                    // 丢弃暂停前的旧画面
                    Image old = mImageReader.acquireLatestImage();
                    if (old != null) {
                        old.close();
                    }
                    // Reattaching the reader's surface resumes mirroring after pause().
                    mVirtualDisplay.setSurface(mImageReader.getSurface());
                }
                mPaused = false;
                Image image = null;
                // Polls up to 20 times with 50 ms sleeps, about one second in all. If no frame
                // arrives, the capture fails.
                for (int i = 0; i < 20 && image == null; i++) {
                    image = mImageReader.acquireLatestImage();
                    if (image == null) {
                        Thread.sleep(50);
                    }
                }
                if (image == null) {
                    return false;
                }
                Image.Plane plane = image.getPlanes()[0];
                int width = image.getWidth();
                Bitmap bitmap = Bitmap.createBitmap(plane.getRowStride() / plane.getPixelStride(), image.getHeight(), Bitmap.Config.ARGB_8888);
                bitmap.copyPixelsFromBuffer(plane.getBuffer());
                // The image is closed right after copying so the reader's buffer can take a new
                // frame.
                image.close();
                Bitmap screen = Bitmap.createBitmap(bitmap, 0, 0, width, bitmap.getHeight());
                FileOutputStream out = new FileOutputStream(file);
                BitmapUtil.zoomImage(screen).compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.flush();
                out.close();
                return true;
            } catch (Exception e) {
                Log.e(TAG, "截屏失败:" + e.getMessage());
                return false;
            }
        }

        // 停止运行或关闭测试结果后暂停镜像，保留 MediaProjection 供下次识图
        public synchronized void pause() {
            // Does nothing before the first capture or when already paused.
            if (mVirtualDisplay != null && !mPaused) {
                mVirtualDisplay.setSurface(null);
                mPaused = true;
            }
        }

        /**
         * Each resource is checked for null, so repeated calls do nothing. mMediaProjection is
         * nulled before projection.stop(), so the onStop callback finds no match and does not run
         * stop again.
         */
        private synchronized void stop() {
            if (mVirtualDisplay != null) {
                mVirtualDisplay.release();
                mVirtualDisplay = null;
            }
            if (mImageReader != null) {
                mImageReader.close();
                mImageReader = null;
            }
            if (mMediaProjection != null) {
                MediaProjection projection = mMediaProjection;
                mMediaProjection = null;
                projection.stop();
            }
            mPaused = false;
        }
    }
}
