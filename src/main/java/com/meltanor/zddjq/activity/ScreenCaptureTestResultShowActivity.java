/*
 * Shows the result of a screen-capture matching test in a transparent full-screen window. onCreate
 * reads a MatchingData from the "data" extra, decodes the image at its target file path into the
 * ImageView and hands the whole object to ScreenTestView. Touching that view and tapping the exit
 * text both lead to onBackPressed. That closes the screen, sends two broadcasts and deletes the
 * image file.
 */
package com.meltanor.zddjq.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.meltanor.zddjq.R;
import com.meltanor.zddjq.bean.MatchingData;
import com.meltanor.zddjq.utils.FileUtil;
import com.meltanor.zddjq.utils.ToastUtil;
import com.meltanor.zddjq.widget.ScreenTestView;

public class ScreenCaptureTestResultShowActivity extends AppCompatActivity {

    private String filePath = null;
    private String TAG = ScreenCaptureTestResultShowActivity.class.getSimpleName();

    @SuppressLint("MissingSuperCall")
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Passing null instead of savedInstanceState means no saved state is restored, so a
        // recreated activity rebuilds its views only from the intent.
        super.onCreate(null);
        openAndroidLStyle();
        // 设置根布局的参数
        this.getWindow().getDecorView().setBackgroundColor(getResources().getColor(R.color.transparent));
        this.setContentView(R.layout.activity_screen_capture_test);
        ImageView resultImg = findViewById(R.id.resultImg);
        ScreenTestView screenTestView = findViewById(R.id.screenTestView);
        TextView exit = findViewById(R.id.exit);

        // Without a "data" extra the image and the test view stay empty, and filePath stays null.
        if (getIntent().getSerializableExtra("data") != null) {
            MatchingData data = (MatchingData) getIntent().getSerializableExtra("data");
            filePath = data.getTargetFilePath();
            // An empty target path only shows a failure toast; the data is still given to
            // ScreenTestView below.
            if (TextUtils.isEmpty(filePath)) {
                ToastUtil.show("识别失败，请重新测试");
            } else {
                resultImg.setImageBitmap(BitmapFactory.decodeFile(filePath));
            }
            screenTestView.setData(data);
        }
        screenTestView.setmOnClickListener(new ScreenTestView.onClickListener() {
            @Override
            public void onTouch() {
                onBackPressed();
            }

            @Override
            public void onCancel() {

            }
        });
        exit.setOnClickListener(view -> onBackPressed());
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes the activity first, and the broadcasts and file deletion
        // below still run in the same call.
        super.onBackPressed();
        // One broadcast goes to the capture service receiver with type 2 and an empty fileName,
        // the other goes out on the screenCapture action with type 9.
        Intent receiverIntent = new Intent("shudaxia.ScreenCaptureServiceReceiver.action");
        receiverIntent.putExtra("type", 2);
        receiverIntent.putExtra("fileName", "");
        this.sendBroadcast(receiverIntent);
        Intent intent = new Intent("shudaxia.intent.action.screenCapture");
        intent.putExtra("type", 9);
        this.sendBroadcast(intent);
        // The result image is deleted on every exit, so the file never outlives this screen.
        FileUtil.deleteFile(filePath);
    }

    public void openAndroidLStyle() {
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LOW_PROFILE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
}
