package com.meltanor.zddjq.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.meltanor.zddjq.R;
import com.meltanor.zddjq.utils.MmkvUtils;

/**
 * Lets the user set two button sizes, each 90-120px. Sizes are stored in MMKV and pushed live to
 * the floating window by broadcast.
 */
public class CustomUIActivity extends BaseActivity implements View.OnClickListener {

    // UI组件
    private ImageView mBackButton;
    private TextView mTitleText;
    private TextView mControlButtonSizeTitle;
    private TextView mControlButtonSizeValue;
    private SeekBar mControlButtonSizeSeekBar;
    private TextView mClickButtonSizeTitle;
    private TextView mClickButtonSizeValue;
    private SeekBar mClickButtonSizeSeekBar;

    // MMKV存储键值
    private static final String KEY_CONTROL_BUTTON_SIZE = "control_button_size";
    private static final String KEY_CLICK_BUTTON_SIZE = "click_button_size";

    // 默认尺寸
    private static final int DEFAULT_CONTROL_BUTTON_SIZE = 105;
    /**
     * Both defaults are 105px, the midpoint of the range, which the slider shows as progress 50.
     */
    private static final int DEFAULT_CLICK_BUTTON_SIZE = 105;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_ui);

        initViews();
        initData();
        setListeners();
    }

    private void initViews() {
        // 顶部栏
        mBackButton = findViewById(R.id.custom_ui_back_button);
        mTitleText = findViewById(R.id.custom_ui_title);

        // 控件按钮大小设置
        mControlButtonSizeTitle = findViewById(R.id.control_button_size_title);
        mControlButtonSizeValue = findViewById(R.id.control_button_size_value);
        mControlButtonSizeSeekBar = findViewById(R.id.control_button_size_seekbar);

        // 点击按钮控件大小设置
        mClickButtonSizeTitle = findViewById(R.id.click_button_size_title);
        mClickButtonSizeValue = findViewById(R.id.click_button_size_value);
        mClickButtonSizeSeekBar = findViewById(R.id.click_button_size_seekbar);
    }

    private void initData() {
        // 设置标题
        mTitleText.setText("自定义UI");
        
        // 设置控件标题文字
        mControlButtonSizeTitle.setText("控件按钮大小");
        mClickButtonSizeTitle.setText("点击按钮控件大小");
        
        // 从本地存储读取控件按钮大小设置
        int controlButtonSize = MmkvUtils.getValue(KEY_CONTROL_BUTTON_SIZE, DEFAULT_CONTROL_BUTTON_SIZE);
        int clickButtonSize = MmkvUtils.getValue(KEY_CLICK_BUTTON_SIZE, DEFAULT_CLICK_BUTTON_SIZE);
        
        Log.d("CustomUIActivity", "从本地存储读取: 控件按钮=" + controlButtonSize + "px, 点击按钮=" + clickButtonSize + "px");
        
        // 设置初始值
        int mappedControlValue = mapSizeToProgress(controlButtonSize);
        int mappedClickValue = mapSizeToProgress(clickButtonSize);
        
        Log.d("CustomUIActivity", "映射后: 控件按钮=" + controlButtonSize + "px -> 进度条" + mappedControlValue);
        Log.d("CustomUIActivity", "映射后: 点击按钮=" + clickButtonSize + "px -> 进度条" + mappedClickValue);
        
        // A SeekBar's max is already 100 by default, so progress set here before setMax is not
        // clamped.
        mControlButtonSizeSeekBar.setProgress(mappedControlValue);
        mControlButtonSizeValue.setText(controlButtonSize + "px");
        
        mClickButtonSizeSeekBar.setProgress(mappedClickValue);
        mClickButtonSizeValue.setText(clickButtonSize + "px");
        
        // 设置SeekBar范围（0-100对应90px-120px）
        mControlButtonSizeSeekBar.setMax(100);
        mClickButtonSizeSeekBar.setMax(100);
        
        // 测试映射逻辑
        testMappingLogic();
    }

    private void setListeners() {
        // 返回按钮点击事件
        mBackButton.setOnClickListener(this);

        // 控件按钮大小拖动条监听
        mControlButtonSizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Programmatic setProgress calls arrive with fromUser false, so only user drags
                // save and broadcast.
                if (fromUser) {
                    // 映射到90-120px范围
                    int actualSize = mapProgressToSize(progress);
                    mControlButtonSizeValue.setText(actualSize + "px");
                    // 实时应用控件按钮大小改变
                    applyControlButtonSizeToFloatingWindow();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        // 点击按钮控件大小拖动条监听
        mClickButtonSizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    // 映射到90-120px范围
                    int actualSize = mapProgressToSize(progress);
                    mClickButtonSizeValue.setText(actualSize + "px");
                    // 实时应用点击按钮控件大小改变
                    applyClickButtonSizeToFloatingWindow();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.custom_ui_back_button) {
            finish();
        }
    }

    /**
     * 获取控件按钮大小设置值
     */
    public static int getControlButtonSize() {
        // Static so other components can read the stored size without opening this screen. An
        // unset key gives 105px.
        return MmkvUtils.getValue(KEY_CONTROL_BUTTON_SIZE, DEFAULT_CONTROL_BUTTON_SIZE);
    }

    /**
     * 获取点击按钮控件大小设置值
     */
    public static int getClickButtonSize() {
        return MmkvUtils.getValue(KEY_CLICK_BUTTON_SIZE, DEFAULT_CLICK_BUTTON_SIZE);
    }

    /**
     * 应用控件按钮大小到悬浮窗
     */
    private void applyControlButtonSizeToFloatingWindow() {
        try {
            // Read back from the SeekBar; this is the same progress the listener just received.
            int progress = mControlButtonSizeSeekBar.getProgress();
            int actualSize = mapProgressToSize(progress);
            
            // 先保存到本地存储
            MmkvUtils.store(KEY_CONTROL_BUTTON_SIZE, actualSize);
            
            // 发送广播通知悬浮窗更新控件按钮大小
            Intent intent = new Intent("shudaxia.clicker.action");
            // All three messages share one action. Receivers tell them apart by the "type" extra,
            // and each size travels under its own key.
            intent.putExtra("type", "updateControlButtonSize");
            intent.putExtra("controlButtonSize", actualSize);
            sendBroadcast(intent);
            
            Log.d("CustomUIActivity", "已发送控件按钮大小更新广播，大小: " + actualSize + "px");
        } catch (Exception e) {
            Log.e("CustomUIActivity", "发送控件按钮大小更新广播失败: " + e.getMessage());
        }
    }

    /**
     * 应用点击按钮控件大小到悬浮窗
     */
    private void applyClickButtonSizeToFloatingWindow() {
        try {
            int progress = mClickButtonSizeSeekBar.getProgress();
            int actualSize = mapProgressToSize(progress);
            
            // 先保存到本地存储
            MmkvUtils.store(KEY_CLICK_BUTTON_SIZE, actualSize);
            
            // 发送广播通知悬浮窗更新点击按钮控件大小
            Intent intent = new Intent("shudaxia.clicker.action");
            intent.putExtra("type", "updateClickButtonSize");
            intent.putExtra("clickButtonSize", actualSize);
            sendBroadcast(intent);
            
            Log.d("CustomUIActivity", "已发送点击按钮控件大小更新广播，大小: " + actualSize + "px");
        } catch (Exception e) {
            Log.e("CustomUIActivity", "发送点击按钮控件大小更新广播失败: " + e.getMessage());
        }
    }
    
    /**
     * 重置为默认值
     */
    private void resetToDefault() {
        // setProgress here is programmatic, so the listeners do not fire. The broadcast and stores
        // below take their place.
        try {
            // 重置SeekBar到默认值
            mControlButtonSizeSeekBar.setProgress(mapSizeToProgress(DEFAULT_CONTROL_BUTTON_SIZE));
            mClickButtonSizeSeekBar.setProgress(mapSizeToProgress(DEFAULT_CLICK_BUTTON_SIZE));
            
            // 更新显示文本
            mControlButtonSizeValue.setText(DEFAULT_CONTROL_BUTTON_SIZE + "px");
            mClickButtonSizeValue.setText(DEFAULT_CLICK_BUTTON_SIZE + "px");
            
            // 发送重置广播通知悬浮窗
            sendResetBroadcast();
            
            // 保存到本地存储
            MmkvUtils.store(KEY_CONTROL_BUTTON_SIZE, DEFAULT_CONTROL_BUTTON_SIZE);
            MmkvUtils.store(KEY_CLICK_BUTTON_SIZE, DEFAULT_CLICK_BUTTON_SIZE);
            
            // 显示重置成功提示
            android.widget.Toast.makeText(this, "已重置到默认设置", android.widget.Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Log.e("CustomUIActivity", "重置默认设置失败: " + e.getMessage());
            android.widget.Toast.makeText(this, "重置失败，请重试", android.widget.Toast.LENGTH_SHORT).show();
        }
    }
    
    /**
     * 发送重置广播
     */
    private void sendResetBroadcast() {
        try {
            Intent intent = new Intent("shudaxia.clicker.action");
            intent.putExtra("type", "resetButtonSize");
            sendBroadcast(intent);
            Log.d("CustomUIActivity", "已发送重置按钮大小广播");
        } catch (Exception e) {
            Log.e("CustomUIActivity", "发送重置按钮大小广播失败: " + e.getMessage());
        }
    }
    
    /**
     * 将尺寸映射到进度条值 (90-120px -> 0-100)
     */
    private int mapSizeToProgress(int size) {
        // Integer division truncates, so 100px gives 500/15 = 33. Nothing clamps the input: sizes
        // outside 90-120 give progress outside 0-100, and 80px gives -33.
        int progress;
        // The split point is DEFAULT_CONTROL_BUTTON_SIZE even for the click size. Changing that
        // constant moves the slider's midpoint for both bars.
        if (size <= DEFAULT_CONTROL_BUTTON_SIZE) {
            // 90-105px 映射到 0-50
            progress = (size - 90) * 50 / (105 - 90);
        } else {
            // 105-120px 映射到 50-100
            progress = 50 + (size - 105) * 50 / (120 - 105);
        }
        Log.d("CustomUIActivity", "mapSizeToProgress: " + size + "px -> " + progress);
        return progress;
    }
    
    /**
     * 将进度条值映射到尺寸 (0-100 -> 90-120px)
     */
    private int mapProgressToSize(int progress) {
        // Each progress step is 0.3px, truncated. Progress 0-3 gives 90px and 4 gives 91px. A
        // round trip can lose a pixel: 100px -> 33 -> 99px.
        int size;
        if (progress <= 50) {
            // 0-50 映射到 90-105px
            size = 90 + progress * 15 / 50;
        } else {
            // 50-100 映射到 105-120px
            size = 105 + (progress - 50) * 15 / 50;
        }
        Log.d("CustomUIActivity", "mapProgressToSize: " + progress + " -> " + size + "px");
        return size;
    }
    
    /**
     * 测试映射逻辑
     */
    private void testMappingLogic() {
        // Only writes the mappings of the end and middle points to the log; nothing checks the
        // results.
        Log.d("CustomUIActivity", "=== 测试映射逻辑 ===");
        
        // 测试mapSizeToProgress
        Log.d("CustomUIActivity", "mapSizeToProgress测试:");
        Log.d("CustomUIActivity", "90px -> " + mapSizeToProgress(90) + " (应该是0)");
        Log.d("CustomUIActivity", "105px -> " + mapSizeToProgress(105) + " (应该是50)");
        Log.d("CustomUIActivity", "120px -> " + mapSizeToProgress(120) + " (应该是100)");
        
        // 测试mapProgressToSize
        Log.d("CustomUIActivity", "mapProgressToSize测试:");
        Log.d("CustomUIActivity", "0 -> " + mapProgressToSize(0) + "px (应该是90px)");
        Log.d("CustomUIActivity", "50 -> " + mapProgressToSize(50) + "px (应该是105px)");
        Log.d("CustomUIActivity", "100 -> " + mapProgressToSize(100) + "px (应该是120px)");
        
        Log.d("CustomUIActivity", "=== 映射逻辑测试完成 ===");
    }
}
