package com.meltanor.zddjq.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.meltanor.zddjq.R;

/**
 * Every subclass gets an edge-to-edge window with transparent bars as soon as it calls
 * super.onCreate.
 */
public abstract class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        openAndroidLStyle();
    }

    /**
     * 设置全屏显示
     */
    public void openAndroidLStyle() {
        // Content is laid out under the status bar, so layouts must leave room for it themselves.
        // The light flag gives dark status icons.
        Window w = getWindow();
        w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION | WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);//取消设置透明状态栏,使 ContentView 内容不再覆盖状态栏
        View decorView = w.getDecorView();//获取DecorView
        //让应用主题内容占用系统状态栏的空间,注意：下面三个参数要结合使用才有效果；
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        //配置透明状态栏
        w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // These colors take effect only with FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set and the
        // translucent flags cleared, as done above.
        w.setStatusBarColor(getColor(R.color.transparent));
        w.setNavigationBarColor(getColor(R.color.transparent));
    }
}
