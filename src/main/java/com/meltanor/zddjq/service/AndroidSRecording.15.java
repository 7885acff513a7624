package com.meltanor.zddjq.service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;
import com.meltanor.zddjq.DB.PointBean;
import com.meltanor.zddjq.DB.Project;
import com.meltanor.zddjq.R;
import com.meltanor.zddjq.bean.AppInfo;
import com.meltanor.zddjq.dialog.AppListDialog;
import com.meltanor.zddjq.dialog.MIUITipsDialog;
import com.meltanor.zddjq.dialog.ProgressBarDialog;
import com.meltanor.zddjq.dialog.SaveScriptDialog;
import com.meltanor.zddjq.utils.AppUtil;
import com.meltanor.zddjq.widget.CustomBgView;

public class AndroidSRecording {
    private Context mContext;
    private static final String TAG;
    private WindowManager mWindowManager;
    private WindowManager.LayoutParams mParams;
    private WindowManager.LayoutParams mSetParams;
    private View mFloatLayout;
    private View mSetLayout;
    private View mGreenLayout;
    private Drawable mAppIcon;
    private String mAppName;
    private String mModifyAppName;//修改脚本时选择的APP
    private long mBeginTime;
    private String mCurProjectName = "record";
    private Project mCurProject = null;
    private int mOrientation = Configuration.ORIENTATION_PORTRAIT;
    private boolean isHide = false;
    private int mPageNum = 6;//缩略图片显示数量
    private boolean isCanUse = true;//判断录制 是否可以使用
    private String mScriptTitle; //脚本标题
    private boolean isAddScript; //是否是添加脚本
    private int mFirstPosition;//用户当前滚动在显示图片上面的最上面一个position
    private int mLastPosition;//用户当前滚动在显示图片上面的最下面一个position

    /**
     * Moves every point of gesture type 6 whose index equals the given bean's index to (newX,
     * newY). Matching is by index, not by identity, so all entries sharing that index move
     * together. Nothing happens when there is no project or its point list is null or empty.
     */
    public void updatePoints(PointBean pointBean, int newX, int newY) {
        // 更新手势点数据
        if (mCurProject != null && mCurProject.getPoints() != null && mCurProject.getPoints().size() > 0) {
            for (int i = 0; i < mCurProject.getPoints().size(); i++) {
                if (((PointBean) mCurProject.getPoints().get(i)).getGestureType() == 6 && ((PointBean) mCurProject.getPoints().get(i)).getIndex() == pointBean.getIndex()) {
                    ((PointBean) mCurProject.getPoints().get(i)).setX(newX);
                    ((PointBean) mCurProject.getPoints().get(i)).setY(newY);
                }
            }
        }
    }

    /**
     * Shows a progress dialog for 200 ms. The no-argument Handler binds to the calling thread's
     * Looper, so this must run on a thread that has one, such as the main thread.
     */
    private void showLoading() {
        final ProgressBarDialog mProgressBarDialog = new ProgressBarDialog(mContext);
        mProgressBarDialog.setShow();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mProgressBarDialog.dismiss();
            }
        }, 200);
    }

    private void showMiUiTips() {
        MIUITipsDialog mTipsDialog = new MIUITipsDialog(mContext);
        mTipsDialog.setShow();
    }

    // 保存脚本
    public void performSaveScript() {
        // 上报保存脚本点击事件
        AutoClickService.getInstance().reportSensorsData("click_save_script");
        if (mCurProject == null || (mCurProject != null && mCurProject.Points == null) || (mCurProject != null && mCurProject.Points != null && mCurProject.Points.size() == 0)) {
            Toast.makeText(mContext, "脚本无内容 请添加手势后再保存", Toast.LENGTH_SHORT).show();
            return;
        }
        final SaveScriptDialog saveScriptDialog = new SaveScriptDialog(mContext);
        saveScriptDialog.setOrientation(mOrientation, isAddScript, mScriptTitle, mCurProjectName, mAppIcon, mAppName);
        hideAndShowWindow();
        saveScriptDialog.setOnClickListener(new SaveScriptDialog.OnClickListener() {

            @Override
            public void onSaveClick(String appName, String scriptName, Drawable drawable, String key) {
                saveScript(appName, scriptName, drawable, key);//保存文件
                hideAndShowWindow();
                // The "shudaxia.script.saved" broadcast is sent only after saveScript has returned
                // and the window call has been made.
                Intent intent = new Intent("shudaxia.script.saved");
                intent.putExtra("scriptName", appName);
                mContext.sendBroadcast(intent);
            }

            @Override
            public void onSelectClick() {
                final AppListDialog appListDialog = new AppListDialog(mContext);
                appListDialog.setOrientation(mOrientation);
                appListDialog.setOnClickListener(new AppListDialog.OnClickListener() {
                    @Override
                    public void onSelectClick(AppInfo item) {
                        saveScriptDialog.setAppInfo(item.getDrawable(), item.getName());
                        // When editing an existing script, the chosen app's icon is written at
                        // once as the project name plus ".png", so project "record" gives
                        // "record.png", and the name is kept in mModifyAppName. When adding a
                        // script, only the dialog shows the choice.
                        if (!isAddScript) {
                            savePng(AppUtil.drawable2Bitmap(item.getDrawable()), mCurProjectName + ".png");
                            mModifyAppName = item.getName();
                        }
                    }
                });
            }

            @Override
            public void onCancel() {
                hideAndShowWindow();
            }
        });
    }

    /**
     * 安全地更新控件按钮大小
     */
    private void updateControlButtonSize(int newSizePx) {
        try {
            if (mFloatLayout != null) {
                android.util.Log.d("AndroidSRecording", "开始更新控件按钮大小: " + newSizePx + "px");
                
                // 更新每个按钮
                View addView = mFloatLayout.findViewById(R.id.add_view);
                View reduceView = mFloatLayout.findViewById(R.id.reduce_view);
                View hideView = mFloatLayout.findViewById(R.id.hide_view);
                View setView = mFloatLayout.findViewById(R.id.set_view);
                View saveView = mFloatLayout.findViewById(R.id.save_view);
                View runView = mFloatLayout.findViewById(R.id.run_view);
                
                android.util.Log.d("AndroidSRecording", "找到按钮: add=" + (addView != null) + ", reduce=" + (reduceView != null) + 
                    ", hide=" + (hideView != null) + ", set=" + (setView != null) + ", save=" + (saveView != null) + ", run=" + (runView != null));
                
                updateButtonSize(addView, newSizePx);
                updateButtonSize(reduceView, newSizePx);
                updateButtonSize(hideView, newSizePx);
                updateButtonSize(setView, newSizePx);
                updateButtonSize(saveView, newSizePx);
                
                // 安全地更新 run_view
                if (runView instanceof ViewGroup) {
                    ViewGroup runViewGroup = (ViewGroup) runView;
                    for (int i = 0; i < runViewGroup.getChildCount(); i++) {
                        View child = runViewGroup.getChildAt(i);
                        if (child instanceof ImageView) {
                            updateButtonSize(child, newSizePx);
                            break; // 只更新第一个ImageView
                        }
                    }
                } else {
                    updateButtonSize(runView, newSizePx);
                }
                
                // 强制重新布局
                mFloatLayout.requestLayout();
                android.util.Log.d("AndroidSRecording", "已更新控件按钮大小: " + newSizePx + "px");
            } else {
                android.util.Log.e("AndroidSRecording", "mFloatLayout为null，无法更新按钮大小");
            }
        } catch (Exception e) {
            android.util.Log.e("AndroidSRecording", "更新控件按钮大小失败: " + e.getMessage());
            // 忽略异常，不影响正常使用
        }
    }
    
    /**
     * 恢复按钮到原始状态
     */
    private void restoreButtonToOriginal() {
        try {
            if (mFloatLayout != null) {
                // 恢复按钮到原始状态
                restoreButtonOriginal(mFloatLayout.findViewById(R.id.add_view));
                restoreButtonOriginal(mFloatLayout.findViewById(R.id.reduce_view));
                restoreButtonOriginal(mFloatLayout.findViewById(R.id.hide_view));
                restoreButtonOriginal(mFloatLayout.findViewById(R.id.set_view));
                restoreButtonOriginal(mFloatLayout.findViewById(R.id.save_view));
                
                // 安全地恢复 run_view
                View runView = mFloatLayout.findViewById(R.id.run_view);
                if (runView instanceof ViewGroup) {
                    ViewGroup runViewGroup = (ViewGroup) runView;
                    for (int i = 0; i < runViewGroup.getChildCount(); i++) {
                        View child = runViewGroup.getChildAt(i);
                        if (child instanceof ImageView) {
                            restoreButtonOriginal(child);
                            break;
                        }
                    }
                } else {
                    restoreButtonOriginal(runView);
                }
                
                mFloatLayout.requestLayout();
                android.util.Log.d("AndroidSRecording", "已恢复按钮到原始状态");
            }
        } catch (Exception e) {
            android.util.Log.e("AndroidSRecording", "恢复按钮到原始状态失败: " + e.getMessage());
        }
    }
    
    /**
     * Restores a fixed 105×105 px, which is in px, not dp, so the on-screen size varies with
     * density. Only ImageViews are touched. When the view has no layout params, only the padding
     * is cleared, unlike updateButtonSize, which creates params.
     */
    private void restoreButtonOriginal(View button) {
        try {
            if (button != null && button instanceof ImageView) {
                ImageView iv = (ImageView) button;
                ViewGroup.LayoutParams lp = iv.getLayoutParams();
                if (lp != null) {
                    // 恢复到原始尺寸
                    lp.width = 105;
                    lp.height = 105;
                    iv.setLayoutParams(lp);
                }
                // 移除padding
                iv.setPadding(0, 0, 0, 0);
                android.util.Log.d("AndroidSRecording", "按钮已恢复到原始状态");
            }
        } catch (Exception e) {
            android.util.Log.e("AndroidSRecording", "恢复按钮到原始状态失败: " + e.getMessage());
        }
    }
    
    /**
     * 更新点击按钮控件大小
     */
    private void updateClickButtonSize(int newSizePx) {
        // 限制大小范围：最小90px，最大120px
        if (newSizePx < 90) {
            newSizePx = 90;
        }
        if (newSizePx > 120) {
            newSizePx = 120;
        }
        
        try {
            // 更新所有点击按钮（即所有的点位图标：FloatView和FloatView1）
            if (mCurProject != null && mCurProject.Points != null && mCurProject.Points.size() > 0) {
                for (int i = 0; i < mCurProject.Points.size(); i++) {
                    try {
                        PointBean pointBean = mCurProject.Points.get(i);
                        if (pointBean != null) {
                            // 更新FloatView中的img
                            if (pointBean.FloatView != null) {
                                ImageView imgView = (ImageView) pointBean.FloatView.findViewById(R.id.img);
                                if (imgView != null) {
                                    ViewGroup.LayoutParams layoutParams = imgView.getLayoutParams();
                                    if (layoutParams != null) {
                                        layoutParams.width = newSizePx;
                                        layoutParams.height = newSizePx;
                                        imgView.setLayoutParams(layoutParams);
                                    } else {
                                        // 如果没有LayoutParams，创建一个新的
                                        imgView.setLayoutParams(new ViewGroup.LayoutParams(newSizePx, newSizePx));
                                    }
                                }
                                // 更新FloatView本身的大小（如果它是WindowManager.LayoutParams）
                                try {
                                    WindowManager.LayoutParams floatParams = (WindowManager.LayoutParams) pointBean.FloatView.getLayoutParams();
                                    if (floatParams != null) {
                                        floatParams.width = newSizePx;
                                        floatParams.height = newSizePx;
                                        mWindowManager.updateViewLayout(pointBean.FloatView, floatParams);
                                    }
                                } catch (Exception e) {
                                    // 忽略异常
                                }
                            }
                            // 更新FloatView1中的img
                            if (pointBean.FloatView1 != null) {
                                ImageView imgView = (ImageView) pointBean.FloatView1.findViewById(R.id.img);
                                if (imgView != null) {
                                    ViewGroup.LayoutParams layoutParams = imgView.getLayoutParams();
                                    if (layoutParams != null) {
                                        layoutParams.width = newSizePx;
                                        layoutParams.height = newSizePx;
                                        imgView.setLayoutParams(layoutParams);
                                    } else {
                                        // 如果没有LayoutParams，创建一个新的
                                        imgView.setLayoutParams(new ViewGroup.LayoutParams(newSizePx, newSizePx));
                                    }
                                }
                                // 更新FloatView1本身的大小（如果它是WindowManager.LayoutParams）
                                try {
                                    WindowManager.LayoutParams floatParams = (WindowManager.LayoutParams) pointBean.FloatView1.getLayoutParams();
                                    if (floatParams != null) {
                                        floatParams.width = newSizePx;
                                        floatParams.height = newSizePx;
                                        mWindowManager.updateViewLayout(pointBean.FloatView1, floatParams);
                                    }
                                } catch (Exception e) {
                                    // 忽略异常
                                }
                            }
                        }
                    } catch (Exception e) {
                        android.util.Log.w("AndroidSRecording", "更新单个点位图标大小失败: " + e.getMessage());
                        // 继续处理下一个点位
                    }
                }
            }
            
            android.util.Log.d("AndroidSRecording", "已更新点击按钮控件大小(手势点img): " + newSizePx + "px");
        } catch (Exception e) {
            android.util.Log.e("AndroidSRecording", "更新点击按钮控件大小失败: " + e.getMessage());
            // 忽略异常
        }
    }
    
    /**
     * 安全地更新按钮大小
     */
    private void updateButtonSize(View button, int newSizePx) {
        try {
            if (button != null) {
                android.util.Log.d("AndroidSRecording", "开始更新按钮大小，按钮类型: " + button.getClass().getSimpleName());
                
                // 限制大小范围：最小90px，最大120px
                if (newSizePx < 90) {
                    newSizePx = 90;
                }
                if (newSizePx > 120) {
                    newSizePx = 120;
                }
                
                if (button instanceof ImageView) {
                    ImageView imageView = (ImageView) button;
                    // 更新图片大小
                    ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
                    if (layoutParams != null) {
                        android.util.Log.d("AndroidSRecording", "按钮原有尺寸: " + layoutParams.width + "x" + layoutParams.height);
                        layoutParams.width = newSizePx;
                        layoutParams.height = newSizePx;
                        imageView.setLayoutParams(layoutParams);
                        android.util.Log.d("AndroidSRecording", "按钮新尺寸: " + layoutParams.width + "x" + layoutParams.height);
                    } else {
                        // 如果没有LayoutParams，创建一个新的
                        imageView.setLayoutParams(new ViewGroup.LayoutParams(newSizePx, newSizePx));
                        android.util.Log.d("AndroidSRecording", "创建新的LayoutParams: " + newSizePx + "x" + newSizePx);
                    }
                    // 调整padding以保持图标居中
                    // 原始尺寸36dp，转换为px
                    float density = mContext.getResources().getDisplayMetrics().density;
                    int originalSizeDp = 36; // 原始尺寸36dp
                    int originalSizePx = Math.round(originalSizeDp * density);
                    // Worked example of the padding: 36dp is round(36 × density) px, so at density
                    // 3.0 it is 108 px and a 90 px button gets 9 px on each side, while 120 px
                    // gives a negative value that becomes 0. At density 2.0 it is 72 px, so every
                    // size in the 90–120 range gives 0 padding. Padding only appears when density
                    // is above 2.5.
                    int padding = Math.max(0, (originalSizePx - newSizePx) / 2);
                    imageView.setPadding(padding, padding, padding, padding);
                    android.util.Log.d("AndroidSRecording", "按钮大小已更新: " + newSizePx + "px, padding: " + padding + "px");
                } else {
                    android.util.Log.w("AndroidSRecording", "按钮不是ImageView类型: " + button.getClass().getSimpleName());
                }
            } else {
                android.util.Log.w("AndroidSRecording", "按钮为null，跳过更新");
            }
        } catch (Exception e) {
            android.util.Log.e("AndroidSRecording", "更新按钮大小失败: " + e.getMessage());
            // 忽略异常，不影响正常使用
        }
    }

    /**
     * Handles only the "shudaxia.intent.action.engineRecordStoped" action. The "type" extra
     * chooses between the "all" and "single" branches. Any exception, including a null action or a
     * missing "type" extra, is caught and only logged.
     */
    class SettingBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (intent.getAction().equals("shudaxia.intent.action.engineRecordStoped")) {
                    int i;
                    String type = intent.getStringExtra("type");
                    if (type.equals("all")) {
                        //全部录制
                        if (mCurProject == null || isHide) {
                            return;
                        }
                        for (i = 0; i < mCurProject.Points.size(); i++) {
                            PointBean pointBean = mCurProject.Points.get(i);
                            if (pointBean == null) {
                                continue;
                            }
                            WindowManager.LayoutParams mPremPointBindars = new WindowManager.LayoutParams();
                            // Window type depends on API level: accessibility overlay from 31,
                            // application overlay from 26 to 30, and the phone type below 26,
                            // where the application overlay type does not exist.
                            if (Build.VERSION.SDK_INT >= 31) {
                                mPremPointBindars.type = WindowManager.LayoutParams.TYPE_ACCESSIBILITY_OVERLAY;
                            } else if (Build.VERSION.SDK_INT >= 26) {
                                mPremPointBindars.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
                            } else {
                                mPremPointBindars.type = WindowManager.LayoutParams.TYPE_PHONE;
                            }
                            // The short-edges cutout mode exists from API 28 and lets the window
                            // lie inside the display cutout. Without it, stored coordinates near
                            // the top edge could be laid out away from the cutout.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                                mPremPointBindars.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                            }
                            mPremPointBindars.format = PixelFormat.RGBA_8888;
                            // FLAG_NOT_FOCUSABLE leaves key input and focus with the app
                            // underneath. LEFT|TOP gravity makes x and y offsets from the top-left
                            // corner, the same origin as ViewX/ViewY.
                            mPremPointBindars.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR;
                            mPremPointBindars.gravity = Gravity.LEFT | Gravity.TOP;
                            mPremPointBindars.width = WindowManager.LayoutParams.WRAP_CONTENT;
                            mPremPointBindars.height = WindowManager.LayoutParams.WRAP_CONTENT;
                            if (pointBean.FloatView != null) {
                                mPremPointBindars.x = pointBean.ViewX;
                                mPremPointBindars.y = pointBean.ViewY;
                                mWindowManager.updateViewLayout(pointBean.FloatView, mPremPointBindars);
                                //手势操作
                                if (pointBean.getGestureType() == 3 && !TextUtils.isEmpty(pointBean.getPointXYList())) {
                                    pointBean.FloatView.setOnTouchListener(null);
                                }
                            }
                            // The second window of a point gets its own params object built the
                            // same way, placed at ViewX1/ViewY1, so the two windows never share
                            // one params instance.
                            if (pointBean.FloatView1 != null) {
                                WindowManager.LayoutParams mPointBindars2 = new WindowManager.LayoutParams();
                                if (Build.VERSION.SDK_INT >= 31) {
                                    mPointBindars2.type = WindowManager.LayoutParams.TYPE_ACCESSIBILITY_OVERLAY;
                                } else if (Build.VERSION.SDK_INT >= 26) {
                                    mPointBindars2.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
                                } else {
                                    mPointBindars2.type = WindowManager.LayoutParams.TYPE_PHONE;
                                }
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                                    mPointBindars2.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                                }
                                mPointBindars2.format = PixelFormat.RGBA_8888;
                                mPointBindars2.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR;
                                mPointBindars2.gravity = Gravity.LEFT | Gravity.TOP;
                                mPointBindars2.width = WindowManager.LayoutParams.WRAP_CONTENT;
                                mPointBindars2.height = WindowManager.LayoutParams.WRAP_CONTENT;
                                mPointBindars2.x = pointBean.ViewX1;
                                mPointBindars2.y = pointBean.ViewY1;
                                mWindowManager.updateViewLayout(pointBean.FloatView1, mPointBindars2);
                                //手势操作
                                if (pointBean.getGestureType() == 3 && !TextUtils.isEmpty(pointBean.getPointXYList())) {
                                    pointBean.FloatView1.setOnTouchListener(null);
                                }
                            }
                        }

                        refreshPoint(isCanUse);
                    } else if (type.equals("single")) {
                        //单次录制
                        mWindowManager.addView(mGreenLayout, mParams);
                        mWindowManager.addView(mSetLayout, mSetParams);
                        if (mCurProject.Points != null && mCurProject.Points.size() > 0) {
                            // The thumbnails show at most mPageNum points, always the newest ones.
                            // With 10 points and mPageNum 6 they cover positions 4 to 9; with 4
                            // points they cover 0 to 3. mFirstPosition and mLastPosition must stay
                            // equal to the range passed to addPoint.
                            if (mCurProject.Points.size() > mPageNum) {
                                addPoint(mCurProject.Points.size() - mPageNum, mCurProject.Points.size() - 1);
                                mFirstPosition = mCurProject.Points.size() - mPageNum;
                                mLastPosition = mCurProject.Points.size() - 1;
                            } else {
                                addPoint(0, mCurProject.Points.size() - 1);
                                mFirstPosition = 0;
                                mLastPosition = mCurProject.Points.size() - 1;
                            }
                        }
                        if (mCurProject != null) {
                            for (i = 0; i < mCurProject.Points.size(); i++) {
                                PointBean pointBean = mCurProject.Points.get(i);
                                if (pointBean == null) {
                                    continue;
                                }
                                // Fading by age: the newest point gets alpha 1.0. The one before
                                // it gets 0.7 only when there are more than 2 points, and the
                                // third newest gets 0.4 only when there are more than 3. Every
                                // other point gets 0.1. With exactly 3 points, index 2 is 1.0,
                                // index 1 is 0.7 and index 0 is 0.1, not 0.4.
                                if (i == mCurProject.Points.size() - 1) {
                                    if (pointBean.FloatView != null) {
                                        pointBean.FloatView.setAlpha(1.0f);
                                    }
                                    if (pointBean.FloatView1 != null) {
                                        pointBean.FloatView1.setAlpha(1.0f);
                                    }
                                    if (com.meltanor.zddjq.widget.CustomBgView != null) {
                                        com.meltanor.zddjq.widget.CustomBgView.setAlpha(1.0f);
                                    }
                                } else {
                                    if (mCurProject.Points.size() > 2 && i == mCurProject.Points.size() - 2) {
                                        if (pointBean.FloatView != null) {
                                            pointBean.FloatView.setAlpha(0.7f);
                                        }
                                        if (pointBean.FloatView1 != null) {
                                            pointBean.FloatView1.setAlpha(0.7f);
                                        }
                                        if (com.meltanor.zddjq.widget.CustomBgView != null) {
                                            com.meltanor.zddjq.widget.CustomBgView.setAlpha(0.7f);
                                        }
                                    } else if (mCurProject.Points.size() > 3 && i == mCurProject.Points.size() - 3) {
                                        if (pointBean.FloatView != null) {
                                            pointBean.FloatView.setAlpha(0.4f);
                                        }
                                        if (pointBean.FloatView1 != null) {
                                            pointBean.FloatView1.setAlpha(0.4f);
                                        }
                                        if (com.meltanor.zddjq.widget.CustomBgView != null) {
                                            com.meltanor.zddjq.widget.CustomBgView.setAlpha(0.4f);
                                        }
                                    } else {
                                        if (pointBean.FloatView != null) {
                                            pointBean.FloatView.setAlpha(0.1f);
                                        }
                                        if (pointBean.FloatView1 != null) {
                                            pointBean.FloatView1.setAlpha(0.1f);
                                        }
                                        if (com.meltanor.zddjq.widget.CustomBgView != null) {
                                            com.meltanor.zddjq.widget.CustomBgView.setAlpha(0.1f);
                                        }
                                    }
                                }
                            }
                        }
                        //记录开始录制时间
                        mBeginTime = System.currentTimeMillis();
                    }
                }
            } catch (Exception e) {
                Log.d(TAG, "SettingBroadcastReceiver error！！！" + e.getMessage());

            }
        }

    }

}
