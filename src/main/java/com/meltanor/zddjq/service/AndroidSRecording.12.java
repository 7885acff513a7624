package com.meltanor.zddjq.service;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;
import androidx.recyclerview.widget.RecyclerView;
import com.meltanor.zddjq.DB.PointBean;
import com.meltanor.zddjq.DB.Project;
import com.meltanor.zddjq.R;
import com.meltanor.zddjq.ScriptEngine.RecordEngine;
import com.meltanor.zddjq.utils.InputFilterMinMax;
import com.meltanor.zddjq.utils.MmkvUtils;
import com.meltanor.zddjq.utils.PermissionUtil;
import com.meltanor.zddjq.widget.ControlLayerAction;
import com.meltanor.zddjq.widget.ControlLayerImageView;
import java.util.HashMap;
import java.util.Map;

/**
 * Drives the floating overlay windows used while recording: the minimized window, the main panel,
 * per-point windows, the loop settings dialog, and the receivers registered with the service.
 */
public class AndroidSRecording {

    private static final String TAG;
    public ControlLayerImageView mFloatSmallImgView;
    private WindowManager mWindowManager;
    private View mFloatLayout, mTipLayout, mSmallFloatLayout;
    private RelativeLayout mTooleLayout, mRlStopView;

    private WindowManager.LayoutParams mFloatLayoutParams; // 布局器的参数
    private LayoutInflater mLayoutInflater; // 接收上文传来的布局
    private CountDownTimer mRecordCountDownTimer, mCountDownTimer;
    private LinearLayout mSmallTooleLayout; // 声明一个线性布局器，用来获取外部的布局
    public static boolean serviceIsLive = false;// Service是否存活
    private Context mContext;

    private ControlLayerAction controlLayerAction = new ControlLayerAction(this);
    private RecyclerView mPointRecycler;

    public static boolean mIsShow = false;
    private Project mCurProject = null;
    private int mOrientation = 1;//手机屏幕方向
    private int mFirstPosition, mLastPosition; // 屏幕中第一个和最后一个Item的position
    public static int mType;    // 1是轻触，2是录制
    private boolean isHide = false;

    private int mPageNum = 6;  // 分页显示每页最大条数
    private RecordEngine mSimpleEngine;

    private SettingBroadcastReceiver mSettingBroadcastReceiver = null;
    private ActionBroadcastReceiver mActionBroadcastReceiver = null;
    private AppInfoBroadcastReceiver mAppInfoBroadcastReceiver = null;
    private LoopFirstBroadcastReceiver mLoopFirstBroadcastReceiver = null;
    private ScreenCaptureReceiver screenCaptureReceiver = null;
    private ScreenBroadcastReceiver mScreenReceiver;

    private int mScriptModifyTime = 0;  //脚本修改次数

    /**
     * 显示最小化悬浮窗
     */
    private void showMinimizeWindow() {
        if (mWindowManager == null) {
            mWindowManager = (WindowManager) getService().getSystemService(Context.WINDOW_SERVICE);
        }

        if (mLayoutInflater == null) {
            mLayoutInflater = (LayoutInflater) getService().getSystemService(Context.LAYOUT_INFLATER_SERVICE); // 得到加载器
        }

        //先判断是否有悬浮窗的权限
        if (!PermissionUtil.hadManageOverlayPermission(mContext)) {
            Toast.makeText(mContext, "悬浮框权限未打开", Toast.LENGTH_SHORT).show();
            AutoClickService.getInstance().reportSensorsData("float_no_handmanageoverlay");
            return;
        }

        mFloatLayoutParams = new WindowManager.LayoutParams();//赋值WindowManager&LayoutParam.
        //android 12 使用TYPE_ACCESSIBILITY_OVERLAY
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            mFloatLayoutParams.type = WindowManager.LayoutParams.TYPE_ACCESSIBILITY_OVERLAY;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) { // 安卓8.0使用 TYPE_APPLICATION_OVERLAY
            mFloatLayoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;// 系统提示类型,重要
        } else {
            mFloatLayoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;//设置window type
        }
        mFloatLayoutParams.format = PixelFormat.RGBA_8888;
        // With NOT_FOCUSABLE the small window never takes key focus. With NOT_TOUCH_MODAL, touches
        // outside its bounds go to the windows below, so the app underneath stays usable.
        mFloatLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;//设置Window flag
        mFloatLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;//调整悬浮窗口至左上角
        //以屏幕左上角为原点，设置x、y初始值，相对于gravity
        mFloatLayoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;

        mFloatLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;//设置悬浮窗口长度
        mFloatLayoutParams.x = 0;//设置悬浮窗口开始的x位置
        mFloatLayoutParams.y = 0;//设置悬浮窗口开始的y位置

        mLayoutInflater = (LayoutInflater) getService().getSystemService(Context.LAYOUT_INFLATER_SERVICE); // 得到加载器
        mSmallFloatLayout = mLayoutInflater.inflate(R.layout.main_small_layout, null, false);
        mSmallTooleLayout = mSmallFloatLayout.findViewById(R.id.small_toole_layout);
        mFloatSmallImgView = mSmallFloatLayout.findViewById(R.id.image_view);
        mFloatSmallImgView.setControlLayerInterface(controlLayerAction);

        // The layout is attached at the top-left corner (x=0, y=0) and sized to its content.
        mWindowManager.addView(mSmallFloatLayout, mFloatLayoutParams);

        // mType 1 reports "minimize_window"; any other value reports "minimize_recorder_window".
        if (mType == 1) {
            AutoClickService.getInstance().reportSensorsData("minimize_window");
        } else {
            AutoClickService.getInstance().reportSensorsData("minimize_recorder_window");
        }
    }

    /**
     * 设置
     */
    public void showSetUpDirectly() {
        //设置Dialog显示方向
        View view;
        if (mOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            view = LayoutInflater.from(mContext).inflate(R.layout.set_up_landscap_layout, null);
        } else {
            view = LayoutInflater.from(mContext).inflate(R.layout.set_up_layout, null);
        }
        final Dialog dialog = new Dialog(mContext, R.style.dialog);
        dialog.setContentView(view, new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) { // 安卓8.0使用 TYPE_APPLICATION_OVERLAY
            dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
        } else {
            dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_PHONE);
        }
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        // Every close path (confirm, cancel, the doubt link) calls hideAndShowWindow again, so
        // each open is matched by exactly one call on close.
        hideAndShowWindow();
        dialog.show();

        EditText et1 = view.findViewById(R.id.set_up_et1);
        EditText et2 = view.findViewById(R.id.set_up_et2);
        TextView doubt = view.findViewById(R.id.doubt);
        Switch switchs = view.findViewById(R.id.tool_switch);
        // mCurProject must be set before this dialog opens; it is read here without a check.
        et1.setText(String.valueOf(mCurProject.LoopTimes));
        et2.setText(String.valueOf(mCurProject.LoopInterval));
        et2.setKeyListener(DigitsKeyListener.getInstance("0123456789"));
        et1.setKeyListener(DigitsKeyListener.getInstance("0123456789"));

        et1.setFilters(new InputFilter[]{new InputFilterMinMax(0, 9999999)});
        et2.setFilters(new InputFilter[]{new InputFilterMinMax(1, 99999999)});
        doubt.setOnClickListener(v -> {
            getList("6");
            hideAndShowWindow();
            dialog.dismiss();
        });

        if (mCurProject.JumpLoopInterval == 1) {
            switchs.setChecked(true);
        } else {
            switchs.setChecked(false);
        }

        // The switch writes JumpLoopInterval straight into the project, not on confirm. Cancel
        // does not undo it.
        switchs.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    mCurProject.setJumpLoopInterval(1);
                } else {
                    mCurProject.setJumpLoopInterval(0);
                }
            }
        });

        et2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // A lone "0" is rewritten to "1", so a zero interval cannot be confirmed. The
                // setText call fires this watcher again with "1", which does not match, so it does
                // not loop.
                if (s.toString().equals("0")) {
                    et2.setText("1");
                }
            }
        });
        view.findViewById(R.id.dialog_sure).setOnClickListener(v -> {
            EditText et1s = dialog.findViewById(R.id.set_up_et1);
            EditText et2s = dialog.findViewById(R.id.set_up_et2);
            String mHUStr = et1s.getText().toString();
            String mMinStr = et2s.getText().toString();

            if (mCurProject != null) {
                // An empty field leaves the stored value unchanged. mScriptModifyTime still grows
                // on every confirm while a project is set, even if nothing was edited.
                if (!TextUtils.isEmpty(mHUStr)) {
                    int LoopTimes = Integer.parseInt(mHUStr);
                    mCurProject.LoopTimes = LoopTimes;
                }
                if (!TextUtils.isEmpty(mMinStr)) {
                    int LoopInterval = Integer.valueOf(mMinStr);
                    mCurProject.LoopInterval = LoopInterval;
                }
                mScriptModifyTime++;
            }

            if (dialog != null) {
                hideAndShowWindow();
                dialog.dismiss();
            }
        });

        //取消
        view.findViewById(R.id.dialog_cancel).setOnClickListener(v -> {
            if (dialog != null) {
                hideAndShowWindow();
                dialog.dismiss();
            }
        });
    }

    /**
     * 设置
     */
    public void showSetUp() {
        // Before the dialog opens, any open tip window is closed. Its tag must hold an Integer
        // index into Points, and that point's views are redrawn with the check=true style.
        if (mTipLayout != null && mWindowManager != null) {
            int index = (int) mTipLayout.getTag();
            if (mCurProject != null && mCurProject.Points != null && mCurProject.Points.size() > 0) {
                PointBean bean = mCurProject.Points.get(index);
                if (bean.FloatView != null) {
                    ImageView img = bean.FloatView.findViewById(R.id.img);
                    TextView text = bean.FloatView.findViewById(R.id.text);
                    SetPointClickStyle(img, text, true);
                }
                if (bean.FloatView1 != null) {
                    ImageView img = bean.FloatView1.findViewById(R.id.img);
                    TextView text = bean.FloatView1.findViewById(R.id.text);
                    SetPointClickStyle(img, text, true);
                }
            }
            mWindowManager.removeView(mTipLayout);
            mTipLayout = null;
        }

        //设置Dialog显示方向
        View view;
        if (mOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            view = LayoutInflater.from(mContext).inflate(R.layout.set_up_landscap_layout, null);
        } else {
            view = LayoutInflater.from(mContext).inflate(R.layout.set_up_layout, null);
        }
        final Dialog dialog = new Dialog(mContext, R.style.dialog);
        dialog.setContentView(view, new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) { // 安卓8.0使用 TYPE_APPLICATION_OVERLAY
            dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
        } else {
            dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_PHONE);
        }
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        hideAndShowWindow();
        dialog.show();

        EditText et1 = view.findViewById(R.id.set_up_et1);
        EditText et2 = view.findViewById(R.id.set_up_et2);
        TextView doubt = view.findViewById(R.id.doubt);
        Switch switchs = view.findViewById(R.id.tool_switch);
        et1.setText(String.valueOf(mCurProject.LoopTimes));
        et2.setText(String.valueOf(mCurProject.LoopInterval));
        et2.setKeyListener(DigitsKeyListener.getInstance("0123456789"));
        et1.setKeyListener(DigitsKeyListener.getInstance("0123456789"));

        et1.setFilters(new InputFilter[]{new InputFilterMinMax(0, 9999999)});
        et2.setFilters(new InputFilter[]{new InputFilterMinMax(1, 99999999)});
        doubt.setOnClickListener(v -> {
            getList("6");
            hideAndShowWindow();
            dialog.dismiss();
        });

        if (mCurProject.JumpLoopInterval == 1) {
            switchs.setChecked(true);
        } else {
            switchs.setChecked(false);
        }

        switchs.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    mCurProject.setJumpLoopInterval(1);
                } else {
                    mCurProject.setJumpLoopInterval(0);
                }
            }
        });

        et2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().equals("0")) {
                    et2.setText("1");
                }
            }
        });
        view.findViewById(R.id.dialog_sure).setOnClickListener(v -> {
            EditText et1s = dialog.findViewById(R.id.set_up_et1);
            EditText et2s = dialog.findViewById(R.id.set_up_et2);
            String mHUStr = et1s.getText().toString();
            String mMinStr = et2s.getText().toString();

            if (mCurProject != null) {
                if (!TextUtils.isEmpty(mHUStr)) {
                    int LoopTimes = Integer.parseInt(mHUStr);
                    mCurProject.LoopTimes = LoopTimes;
                }
                if (!TextUtils.isEmpty(mMinStr)) {
                    int LoopInterval = Integer.valueOf(mMinStr);
                    mCurProject.LoopInterval = LoopInterval;
                }
                mScriptModifyTime++;
            }

            if (dialog != null) {
                hideAndShowWindow();
                dialog.dismiss();
            }
        });

        //取消
        view.findViewById(R.id.dialog_cancel).setOnClickListener(v -> {
            if (dialog != null) {
                hideAndShowWindow();
                dialog.dismiss();
            }
        });
    }

    /**
     * Switches the panel back from running to idle, restores point windows for the visible page,
     * and cancels the record countdown.
     */
    public void stopRun() {
        // type 2 with an empty fileName is sent on every stop.
        Intent intent = new Intent("shudaxia.ScreenCaptureServiceReceiver.action");
        intent.putExtra("type", 2);
        intent.putExtra("fileName", "");
        getService().sendBroadcast(intent);

        mTooleLayout.setVisibility(View.VISIBLE);
        mRlStopView.setVisibility(View.GONE);
        // The engine is stopped before point windows are added back.
        mSimpleEngine.stop();
        if (mCurProject.Points != null && mCurProject.Points.size() > 0) {
            // Only the last mPageNum points get windows. For example, 10 points with mPageNum 6
            // scrolls to item 9, adds points 4..9, and sets mFirstPosition=4, mLastPosition=9.
            // With 6 or fewer points it uses 0..size-1.
            if (mCurProject.Points.size() > mPageNum) {
                mPointRecycler.scrollToPosition(mCurProject.Points.size() - 1);
                // While the panel is hidden, no point windows are added, but the first/last
                // positions are still updated for when it returns.
                if (!isHide) {
                    addPoint(mCurProject.Points.size() - mPageNum, mCurProject.Points.size() - 1);
                }
                mFirstPosition = mCurProject.Points.size() - mPageNum;
                mLastPosition = mCurProject.Points.size() - 1;
            } else {
                if (!isHide) {
                    addPoint(0, mCurProject.Points.size() - 1);
                }
                mFirstPosition = 0;
                mLastPosition = mCurProject.Points.size() - 1;
            }
        }
        // The "Run" flag is cleared in MMKV so the stopped state is stored.
        MmkvUtils.store("Run", false);
        stopRecord();
        if (mRecordCountDownTimer != null) {
            mRecordCountDownTimer.cancel();
            mRecordCountDownTimer = null;
        }
    }

    /**
     * Tears down all windows and receivers. Each removed item is set to null, so a repeated call
     * skips it. Everything sits in one try, so a failing step skips the rest of the list.
     * serviceIsLive and stopForeground still run afterwards.
     */
    public void onUnbind() {
        try {
            if (mFloatLayout != null) {
                mWindowManager.removeView(mFloatLayout);
                mFloatLayout = null;
            }
            // mIsShow is reset even when no main window was attached.
            mIsShow = false;
            if (mTipLayout != null) {
                mWindowManager.removeView(mTipLayout);
                mTipLayout = null;
            }

            if (mSmallFloatLayout != null) {
                mWindowManager.removeView(mSmallFloatLayout);
                mSmallFloatLayout = null;
            }

            if (mSettingBroadcastReceiver != null) {
                getService().unregisterReceiver(mSettingBroadcastReceiver);
                mSettingBroadcastReceiver = null;
            }

            if (mScreenReceiver != null) {
                getService().unregisterReceiver(mScreenReceiver);
                mScreenReceiver = null;
            }

            if (mActionBroadcastReceiver != null) {
                getService().unregisterReceiver(mActionBroadcastReceiver);
                mActionBroadcastReceiver = null;
            }

            if (mAppInfoBroadcastReceiver != null) {
                getService().unregisterReceiver(mAppInfoBroadcastReceiver);
                mAppInfoBroadcastReceiver = null;
            }

            if (mLoopFirstBroadcastReceiver != null) {
                getService().unregisterReceiver(mLoopFirstBroadcastReceiver);
                mLoopFirstBroadcastReceiver = null;
            }

            if (screenCaptureReceiver != null) {
                getService().unregisterReceiver(screenCaptureReceiver);
                screenCaptureReceiver = null;
            }

            // HidePointWnd reads mCurProject, so the project is cleared only after it.
            if (mCurProject != null && mCurProject.Points.size() != 0) {
                HidePointWnd();
            }

            mCurProject = null;

            if (mCountDownTimer != null) {
                mCountDownTimer.cancel();
                mCountDownTimer = null;
            }

        } catch (Exception e) {
            Map<String, Object> map = new HashMap<>();
            map.put("float_destory_exception", 1);
        }
        serviceIsLive = false;//记录服务销毁
        getService().stopForeground(true);
    }

    /**
     * 退出悬浮窗
     */
    public void exitWindow() {
        try {
            // The minimized window is added before the main one is removed. If overlay permission
            // is missing it returns early and the rest still runs, leaving no floating window.
            showMinimizeWindow();
            HidePointWnd();
            // isHide stops stopRun from re-adding point windows while the panel is hidden.
            isHide = true;
            mTooleLayout.setVisibility(View.GONE);
            mWindowManager.removeView(mFloatLayout);
            mFloatLayout = null;
            mIsShow = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置选中的点击类型
     */
    private void SetPointClickStyle(ImageView img, TextView text, boolean check) {
        // check=true gives the ic_icon_trigger_new icon with colorPrimary text; false gives
        // ic_icon_trigger with green text.
        if (!check) {
            img.setImageDrawable(mContext.getDrawable(R.drawable.ic_icon_trigger));
            text.setTextColor(mContext.getResources().getColor(R.color.color_green));
        } else {
            img.setImageDrawable(mContext.getDrawable(R.drawable.ic_icon_trigger_new));
            text.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
        }
    }

    /**
     * 设置选中的点击类型
     */
    private void SetPointClickType(ImageView img, boolean check) {
        // check=true gives ic_icon_trigger_new; false gives ic_icon_trigger_select.
        if (!check) {
            img.setImageDrawable(mContext.getDrawable(R.drawable.ic_icon_trigger_select));
        } else {
            img.setImageDrawable(mContext.getDrawable(R.drawable.ic_icon_trigger_new));
        }
    }

    /**
     * 移除所有点位悬浮窗
     */
    public void HidePointWnd() {
        try {
            if (mCurProject.Points == null || mCurProject.Points.size() == 0) {
                return;
            }
            WindowManager wm = mWindowManager;
            // Falls back to the service's WindowManager when this object has none yet.
            if (wm == null) {
                wm = (WindowManager) getService().getSystemService(Context.WINDOW_SERVICE);
            }

            for (int i = 0; i < mCurProject.Points.size(); i++) {
                // Null entries are skipped. Each point's three views are removed before
                // ReleaseView. An exception ends the loop, so later points keep their windows.
                if (wm != null && mCurProject.Points.get(i) != null) {
                    if (mCurProject.Points.get(i).FloatView != null)
                        wm.removeView(mCurProject.Points.get(i).FloatView);
                    if (mCurProject.Points.get(i).FloatView1 != null)
                        wm.removeView(mCurProject.Points.get(i).FloatView1);
                    if (mCurProject.Points.get(i).CustomBgView != null)
                        wm.removeView(mCurProject.Points.get(i).CustomBgView);
                    mCurProject.Points.get(i).ReleaseView();
                }
            }
        } catch (Exception e) {
            Log.d(TAG, "HidePointWnd error！！！" + e.getMessage());
        }
    }

}
