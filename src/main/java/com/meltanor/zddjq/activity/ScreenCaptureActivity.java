package com.meltanor.zddjq.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.media.projection.MediaProjectionManager;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.meltanor.zddjq.SdxApplication;
import com.meltanor.zddjq.widget.MarkSizeView;
import com.meltanor.zddjq.widget.ScreenCapture;

/**
 * Marks the template of an image-recognition point over the current screen: asks for capture
 * consent, lets the user mark a rectangle, then ScreenCapture saves that region and broadcasts
 * "shudaxia.intent.action.screenCapture" type 1. Extras: "screenType" 0 new image / 1 replace.
 * Leaving without a saved image sends type 2 so the panel and the dialog come back; 4/5 and 6/7
 * report a capture that succeeded or failed.
 */
public class ScreenCaptureActivity extends Activity {
    private static final int REQUEST_CAPTURE = 111;
    private MarkSizeView mMarkSizeView;
    private ScreenCapture mScreenCapture;
    private Intent mResultData;
    private int mResultCode;
    private int mScreenType;
    private boolean mSaved;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        mScreenType = getIntent().getIntExtra("screenType", 0);
        mMarkSizeView = new MarkSizeView(this);
        setContentView(mMarkSizeView);
        mMarkSizeView.setOnMarkListener(new MarkSizeView.OnMarkListener() {
            @Override
            public void onConfirm(Rect markedArea) {
                capture(markedArea);
            }

            @Override
            public void onCancel() {
                finish();
            }
        });
        MediaProjectionManager manager = (MediaProjectionManager) getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        startActivityForResult(manager.createScreenCaptureIntent(), REQUEST_CAPTURE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_CAPTURE) {
            return;
        }
        if (resultCode == RESULT_OK && data != null) {
            mResultCode = resultCode;
            mResultData = data;
            // ScreenCapture builds its projection from the grant held by the application.
            SdxApplication.getInstance().setScreenCaptureResult(resultCode);
            SdxApplication.getInstance().setScreenCaptureIntent(data);
        } else {
            finish();
        }
    }

    private void capture(Rect markedArea) {
        markedArea.sort();
        if (mResultData == null || mScreenCapture != null || markedArea.isEmpty()) {
            return;
        }
        int[] location = new int[2];
        mMarkSizeView.getLocationOnScreen(location);
        markedArea.offset(location[0], location[1]);
        // The marking must not be in the captured frame.
        mMarkSizeView.setVisibility(View.INVISIBLE);
        mScreenCapture = new ScreenCapture(this, mResultData, mResultCode, markedArea, null, 1);
        mScreenCapture.toCapture();
    }

    @Override
    public void sendBroadcast(Intent intent) {
        // ScreenCapture reports the saved image through this activity.
        if (intent.getIntExtra("type", 0) == 1) {
            mSaved = true;
        }
        super.sendBroadcast(intent);
    }

    private void sendResult(int type) {
        Intent intent = new Intent("shudaxia.intent.action.screenCapture");
        intent.putExtra("type", type);
        sendBroadcast(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mScreenCapture != null) {
            mScreenCapture.onDestroy();
            sendResult(mSaved ? (mScreenType == 0 ? 4 : 5) : (mScreenType == 0 ? 6 : 7));
        }
        if (!mSaved) {
            sendResult(2);
        }
    }
}
