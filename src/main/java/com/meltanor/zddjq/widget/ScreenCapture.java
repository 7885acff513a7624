/*
 * Captures one screen frame through a MediaProjection, optionally crops it to a rectangle, and
 * writes it as a JPEG into the app's files directory. The constructor stores the projection grant
 * in static fields and builds a screen-sized ImageReader. toCapture then posts startVirtual after
 * 10 ms, which obtains the projection and mirrors the screen onto the reader's surface, and
 * startCapture after 100 ms, which reads the latest frame. When no frame is ready yet,
 * startCapture posts toCapture again and the existing virtual display is reused. For type 1 the
 * saved path and crop centre are broadcast and the activity is finished; onDestroy releases the
 * display, then stops the projection.
 */
package com.meltanor.zddjq.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.ImageReader;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import com.meltanor.zddjq.R;
import com.meltanor.zddjq.SdxApplication;
import com.meltanor.zddjq.utils.BitmapUtil;
import com.meltanor.zddjq.utils.DensityUtil;
import com.meltanor.zddjq.utils.LogUtil;
import com.meltanor.zddjq.utils.ToastUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

public class ScreenCapture {
    private static final String TAG = "ScreenCapture";
    private Activity activity;
 
    /**
     * Static, so every instance shares it; it is assigned in createVirtualEnvironment and read in
     * setUpMediaProjection.
     */
    public static MediaProjectionManager mMediaProjectionManager;
    private MediaProjection mMediaProjection = null;
    private VirtualDisplay mVirtualDisplay = null;
 
    private WindowManager mWindowManager = null;
 
    private int windowWidth = 0;
    private int windowHeight = 0;
    private ImageReader mImageReader = null;
 
    private DisplayMetrics metrics = null;
 
    private int mScreenDensity = 0;
    
    private int mScreenWidth = 0;
    
    private Handler handler = new Handler(Looper.getMainLooper());
 
    /**
     * The projection grant copied in by the constructor; setUpMediaProjection falls back to it
     * when the grant held by SdxApplication cannot be used.
     */
    public static Intent mResultData = null;
    public static int mResultCode = 0;
 
    private int type = 1; // 1: save under a timestamp name and broadcast the result; otherwise save under fileName
    private String fileName = null;
    /**
     * Crop rectangle in captured-bitmap pixels; null saves the whole frame. Negative edges are
     * clamped to 0 in place, which changes the caller's Rect object because it is the same
     * reference.
     */
    private Rect mRect;
    /**
     * Any exception from createVirtualEnvironment is only printed, so the manager, reader and
     * sizes can stay unset and later capture calls fail on them.
     */
    public ScreenCapture(Activity activity, Intent mResultData, int mResultCode, Rect mRect, MarkSizeView.GraphicPath graphicPath, int type){
        this.activity = activity;
        ScreenCapture.mResultData = mResultData;
        ScreenCapture.mResultCode = mResultCode;
        this.mRect=mRect;
        mScreenWidth = DensityUtil.getScreenWH(activity)[0];
        this.type= type;
        try {
            createVirtualEnvironment();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public void setFileName(String fileName){
        this.fileName = fileName;
    }
    
    /**
     * The display must exist before a frame can be read, so startVirtual runs at 10 ms and
     * startCapture at 100 ms, both on the main looper. A failure inside startCapture finishes the
     * activity and shows the failure toast.
     */
    public void toCapture(){
        try {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    startVirtual();
                }
            }, 10);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        startCapture();
                    } catch (Exception e) {
                        e.printStackTrace();
                        if(activity != null){
                            activity.finish();
                        }
                        showCaptureFail();
                    }
                }
            }, 100);
        } catch (Exception e) {
            e.printStackTrace();
        }catch (Error e) {
            e.printStackTrace();
        }
    }
    private void showCaptureFail() {
        ToastUtil.show(R.string.screen_capture_fail);
    }
 
    /**
     * The reader uses RGBA_8888 at the DensityUtil screen size with room for 2 images; the density
     * passed to the virtual display comes from the default display's metrics.
     */
    private void createVirtualEnvironment(){
        mMediaProjectionManager = (MediaProjectionManager)activity.getApplication().getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        mWindowManager = (WindowManager)activity.getApplication().getSystemService(Context.WINDOW_SERVICE);
        windowWidth = DensityUtil.getScreenWH(activity)[0];
        windowHeight = DensityUtil.getScreenWH(activity)[1];
        metrics = new DisplayMetrics();
        mWindowManager.getDefaultDisplay().getMetrics( metrics );
        mScreenDensity = metrics.densityDpi;
        mImageReader = ImageReader.newInstance(windowWidth, windowHeight, PixelFormat.RGBA_8888, 2);
    }
 
    public void startVirtual(){
        // A retry from startCapture keeps feeding the reader from the display it already made.
        if(mVirtualDisplay != null){
            return;
        }
        if(mMediaProjection != null){
            Log.e(TAG, "want to display virtual");
            virtualDisplay();
        }else{
            Log.e(TAG, "want to build mediaprojection and display virtual");
            setUpMediaProjection();
            virtualDisplay();
        }
    }
 
    /**
     * The grant held by SdxApplication is tried first; if that call throws, a projection is built
     * from the static result code and intent instead.
     */
    public void setUpMediaProjection(){
        try {
            mMediaProjection = mMediaProjectionManager.getMediaProjection(SdxApplication.getInstance().getScreenCaptureResult(), SdxApplication.getInstance().getScreenCaptureIntent());
        }catch (Exception e){
            LogUtil.e(TAG,"mResultCode:"+mResultCode+",mResultData:"+mResultData.toString());
            mMediaProjection = mMediaProjectionManager.getMediaProjection(mResultCode, mResultData);
            e.printStackTrace();
            Log.e(TAG, "mMediaProjection defined");
        }
    }
  
    /**
     * AUTO_MIRROR makes the virtual display mirror the default display into the reader's surface.
     * On an exception mVirtualDisplay stays null, which startCapture later reports as a failure.
     */
    private void virtualDisplay(){
        try {
            mVirtualDisplay = mMediaProjection.createVirtualDisplay("screen-mirror",
                    windowWidth, windowHeight, mScreenDensity, DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR,
                    mImageReader.getSurface(), null, null);
            Log.e(TAG, "virtual displayed");
        } catch (Exception e) {
            Log.e(TAG, "virtual displayed defined");
            e.printStackTrace();
        }
    }
 
    private void startCapture() throws Exception{
        Image image = mImageReader.acquireLatestImage();
        // No frame has arrived yet, so the whole sequence is posted again; startVirtual keeps the
        // display it made. Without a display no frame can ever come, which is reported as a failure.
        if (image == null){
            if (mVirtualDisplay == null) {
                throw new IllegalStateException("no virtual display");
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    toCapture();
                }
            });
            return;
        }
 
        int width = image.getWidth();
        int height = image.getHeight();
        final Image.Plane[] planes = image.getPlanes();
        final ByteBuffer buffer = planes[0].getBuffer();
        int pixelStride = planes[0].getPixelStride();
        int rowStride = planes[0].getRowStride();
        // Rows may be padded past the visible width. For example, width 1080, pixelStride 4 and
        // rowStride 4352 give rowPadding 32 bytes and w = 1080 + 8 = 1088, so the bitmap is made
        // 1088 pixels wide and copyPixelsFromBuffer consumes whole padded rows.
        int rowPadding = rowStride - pixelStride * width;
        int w = width + rowPadding / pixelStride;

        int screenHeight = DensityUtil.getScreenWH(activity)[1];
        int screenWidth = DensityUtil.getScreenWH(activity)[0];

        int statusBarHeight = DensityUtil.getStatusBarHeight(activity);
        LogUtil.e("image-->>"+width +"=="+height);
        LogUtil.e("screenHeight-->>"+screenHeight +"statusBarHeight==" +statusBarHeight);
        LogUtil.e("screenWidth-->>"+screenWidth);
        Bitmap bitmap = Bitmap.createBitmap(w, height, Bitmap.Config.ARGB_8888);
        bitmap.copyPixelsFromBuffer(buffer);
        image.close();

        LogUtil.e("bitmap-->>"+bitmap.getWidth() +"=="+bitmap.getHeight());
        // Trimming is skipped only when the frame is exactly screen-width with no padding.
        // Otherwise the first row is scanned: x becomes the first non-zero pixel and w the index
        // of the last one. An all-zero row leaves x at 0 and w at the padded width. The span is
        // then capped at the smaller of screen width and frame width.
        if(!(width == mScreenWidth && rowPadding == 0)) {
            int[] pixels = new int[w];
            bitmap.getPixels(pixels, 0, w, 0, 0, w, 1);
            int x = 0;
            for (int i = 0; i < w; i++) {
                if (pixels[i] != 0) {
                    x = i;
                    break;
                }
            }
            for (int i = w-1; i >= 0; i--) {
                if (pixels[i] != 0) {
                    w = i;
                    break;
                }
            }
            // 部分机型切除左右黑边
            int wM = mScreenWidth<width?mScreenWidth:width;
            if(w-x > wM){
                w = wM;
            }
            bitmap = Bitmap.createBitmap(bitmap, x, 0, w - x, height);
        }
        LogUtil.e("bitmap2-->>"+bitmap.getWidth() +"=="+bitmap.getHeight());
        // Because the sizes come from abs, swapped edges still give a positive size, but the crop
        // always starts at left and top. For example, a rect of (100, 200, 300, 500) gives a 200
        // by 300 crop centred at (200, 350). A zero width or height saves and broadcasts nothing.
        if(mRect != null){
            if(mRect.left<0)
                mRect.left=0;
            if(mRect.right<0)
                mRect.right=0;
            if(mRect.top<0)
                mRect.top=0;
            if(mRect.bottom<0)
                mRect.bottom=0;
            int cut_width = Math.abs(mRect.left - mRect.right);
            int cut_height = Math.abs(mRect.top - mRect.bottom);
            if( cut_width>0 && cut_height>0){
                LogUtil.e("cutBitmap1-->>"+mRect.left +"=="+mRect.right+"=="+mRect.top+"=="+mRect.bottom);
                Bitmap cutBitmap = Bitmap.createBitmap(bitmap, mRect.left, mRect.top,cut_width, cut_height);

                saveCutBitmap(cutBitmap,mRect.left+cut_width/2,mRect.top+cut_height/2);
                Log.e(TAG,"mRect  left:"+mRect.left+",right:"+mRect.right+",top:"+mRect.top+",bottom:"+mRect.bottom);
                Log.e(TAG,"cut_width:"+cut_width+"cut_height"+cut_height);
            }
        }else{
            // The whole frame is saved and the centre is reported as (0, 0).
            saveCutBitmap(bitmap,0,0);
        }

        // The full frame is recycled only after saveCutBitmap has finished writing the file.
        bitmap.recycle();
    }

    /**
     * Type 1 names the file after the current time in milliseconds. Any other type uses the name
     * from setFileName; when that name is null or empty, the method returns without writing. The
     * bitmap is scaled by BitmapUtil.zoomImage before being compressed as JPEG at quality 100.
     */
    private void saveCutBitmap(Bitmap cutBitmap, int curX, int curY) {
        File file = null;
        LogUtil.e("cutBitmap-->>"+cutBitmap.getWidth() +"=="+cutBitmap.getHeight());
        if(type ==1 ){
            file = new File(activity.getFilesDir(), System.currentTimeMillis()+".jpg");
        }else{
            if(!TextUtils.isEmpty(fileName)){
                file = new File(activity.getFilesDir(), fileName);
            }
        }
        if(file == null){
            return;
        }

        String filePath=file.getAbsolutePath();
        try {
            if(!file.exists()){
                file.createNewFile();
                Log.e(TAG, "image file created");
            }
            FileOutputStream out = new FileOutputStream(file);

            Bitmap zoomImage = BitmapUtil.zoomImage(cutBitmap);

            LogUtil.e("当前设备压缩比例："+ BitmapUtil.getRatio());
            zoomImage.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();

        } catch (IOException e) {
            if(activity != null){
                activity.finish();
            }
            showCaptureFail();
            return;
        }
        try {
            LogUtil.e("截图成功，保存成功，type:"+type);
            // Only type 1 broadcasts the path, type and crop centre, and only when the file
            // exists. It finishes the activity in either case; other types neither broadcast nor
            // finish here.
            if(type == 1){
                if(new File(filePath).exists()){
                    Intent intent  = new Intent("shudaxia.intent.action.screenCapture");
                    intent.putExtra("fileName", filePath);
                    intent.putExtra("type", 1);
                    intent.putExtra("centerX",curX);
                    intent.putExtra("centerY",curY);
                    activity.sendBroadcast(intent);
                }else{
                    ToastUtil.show(R.string.screen_capture_fail);
                }
                activity.finish();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Calling this again is harmless, because the field is cleared after stop.
     */
    private void tearDownMediaProjection(){
        if (mMediaProjection != null) {
            mMediaProjection.stop();
            mMediaProjection = null;
        }
        Log.e(TAG, "mMediaProjection undefined");
    }
 
    private void stopVirtual(){
        if (mVirtualDisplay == null) {
            return;
        }
        mVirtualDisplay.release();
        mVirtualDisplay = null;
        Log.e(TAG, "virtual display stopped");
    }
 
    /**
     * The virtual display is released before the projection that created it is stopped.
     */
    public void onDestroy(){
        stopVirtual();
        tearDownMediaProjection();
        Log.e(TAG, "application destroy");
    }
    /**
     * Drawing with CLEAR turns the marked rectangle transparent, so the green colour has no
     * visible effect. The rectangle is raised 60 px above mRect's top. This needs a non-null mRect
     * and a mutable bitmap for the Canvas.
     */
    private Bitmap canvasBitMap(Bitmap bitmap, int width, int height) {
        Paint mMarkPaint = new Paint();
        mMarkPaint.setColor(Color.parseColor("#00FF19"));
        mMarkPaint.setStyle( Paint.Style.FILL_AND_STROKE);
        mMarkPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        mMarkPaint.setStrokeWidth(DensityUtil.dp2px(2));
        mMarkPaint.setAntiAlias(true);
        Rect markedArea = new Rect();
        markedArea.set(mRect.left,mRect.top-60, mRect.right, mRect.bottom);
        LogUtil.e("canvasBitMap:"+markedArea.left + "," + markedArea.right+","+ markedArea.top+"," + markedArea.bottom);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawRect(markedArea, mMarkPaint);
        return  bitmap;
    }


}
