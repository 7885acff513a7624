/*
 * Obtains the user's screen-capture consent and passes it to the capture service. onCreate shrinks
 * the window to one pixel at the top-left corner in immersive full screen, then launches the
 * system consent screen with request code 110. When the result comes back with data, its
 * resultCode and Intent go to the service from AutoClickService along with the screen size and
 * density. The outcome is then broadcast on the screenCapture action, with the caller's "type"
 * extra choosing the reply.
 */
package com.meltanor.zddjq.activity;

import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjectionManager;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.meltanor.zddjq.service.AutoClickService;
import com.meltanor.zddjq.utils.DensityUtil;
import com.meltanor.zddjq.utils.LogUtil;

public class ScreenCapturePermissionActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.e("ScreenCapturePermissionActivity onCreate");
        openAndroidLStyle();
        Window window = this.getWindow();
        window.setGravity(Gravity.LEFT | Gravity.TOP);
        WindowManager.LayoutParams params = window.getAttributes();
        // With gravity LEFT|TOP, x=0 and y=0 pin the window to the screen corner, and the 1x1 size
        // shrinks the activity to a single pixel while the consent screen sits on top.
        params.x = 0;
        params.y = 0;
        params.height = 1;
        params.width = 1;
        window.setAttributes(params);
        startIntent();
    }

    private void startIntent() {
        MediaProjectionManager mMediaProjectionManager = (MediaProjectionManager) getApplication().getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        // 110 is the request code that onActivityResult checks in both branches, so changing it
        // here means changing those checks too.
        startActivityForResult(mMediaProjectionManager.createScreenCaptureIntent(), 110);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result that carries data goes to the capture service along with its resultCode. A
        // refused consent for a run (type 2) still answers type 3, so the run goes on and skips
        // the image steps; anything else just finishes the activity.
        if (requestCode == 110 && data != null) {
            AutoClickService.getInstance().reportSensorsData("get_screenshot_success");//获取截屏权限成功
            Log.e("ll", "ScreenCapturePermissionActivity onActivityResult requestCode=" + requestCode + " ,data-->" + data);
            requestCaptureScreen(resultCode, data);
            // On this path the activity is sent to the back rather than finished, so it stays
            // alive after consent is granted; only the other branch calls finish.
            moveTaskToBack(true);
        } else {
            if (requestCode == 110 && getIntent().getIntExtra("type", 0) == 2) {
                sendBroadcast(new Intent("shudaxia.intent.action.screenCapture").putExtra("type", 3).putExtra("resultCode", resultCode));
            }
            finish();
        }
    }

    private void requestCaptureScreen(int resultCode, Intent data) {
        Display mDisplay = getWindowManager().getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        mDisplay.getMetrics(metrics);
        int mDensity = metrics.densityDpi;
        // Width and height are the first two entries of DensityUtil.getScreenWH, which is called
        // once for each, and the density is the default display's densityDpi read just above.
        AutoClickService.getInstance().getScreenCaptureService().setData(resultCode, data, DensityUtil.getScreenWH(this)[0], DensityUtil.getScreenWH(this)[1], mDensity);

        Intent intent = new Intent("shudaxia.intent.action.screenCapture");
        intent.putExtra("resultCode", resultCode);
        // The caller's "type" extra picks the reply: 2 is answered with type 3 and 4 with type 8,
        // both carrying resultCode. Any other value, including a missing extra read as 0, sends no
        // broadcast.
        if (getIntent().getIntExtra("type", 0) == 2) {
            intent.putExtra("type", 3);
            sendBroadcast(intent);
        } else if (getIntent().getIntExtra("type", 0) == 4) {
            intent.putExtra("type", 8);
            sendBroadcast(intent);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public void openAndroidLStyle() {
        // Hides the status and navigation bars in sticky immersive mode and lays content out
        // beneath them; FLAG_FULLSCREEN below also hides the status bar at the window level.
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LOW_PROFILE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
}
