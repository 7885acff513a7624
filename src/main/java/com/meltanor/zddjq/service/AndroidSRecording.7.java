package com.meltanor.zddjq.service;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.google.gson.Gson;
import com.meltanor.zddjq.DB.PointBean;
import com.meltanor.zddjq.DB.Project;
import com.meltanor.zddjq.R;
import com.meltanor.zddjq.bean.PointData;
import com.meltanor.zddjq.utils.InputFilterMinMax;
import com.meltanor.zddjq.widget.CustomBgView;
import java.util.HashMap;

public class AndroidSRecording {
    private static final String TAG;
    private LayoutInflater mLayoutInflater;
    private WindowManager mWindowManager;
    private Context mContext;

    private Project mCurProject = null;
    /**
     * Incremented once per point edit that is applied.
     */
    private int mScriptModifyTime;

    private Dialog mPointEditDialog;
    /**
     * Selects the landscape or portrait edit layout.
     */
    private int mOrientation = Configuration.ORIENTATION_PORTRAIT;

    /**
     * Only grows. Its value modulo 5 picks the shake angle for a rejected long-press time.
     */
    private int mCount = 0;
    private boolean isCanUse = true;

    private int gestureTime = 0;
    /**
     * Builds and shows the overlay dialog for editing one recorded gesture. The layout follows
     * mOrientation, and the visible rows depend on the gesture type: 1 click, 2 long press, 3
     * slide, 4 multipoint, 5 double-click. Confirming writes the fields into mCurProject.Points at
     * point.Index.
     */
    private void showPointEdit(final PointBean point) {
        try {
            View contentView = null;
            if (mOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                contentView = LayoutInflater.from(mContext).inflate(R.layout.point_edit_landscap_layout, null);
            } else {
                contentView = LayoutInflater.from(mContext).inflate(R.layout.point_edit_layout, null);
            }
            mPointEditDialog = new Dialog(mContext, R.style.dialog);
            mPointEditDialog.setContentView(contentView, new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT));
            // Android 8.0 (API 26) and later accept only TYPE_APPLICATION_OVERLAY for overlays, so
            // earlier releases get TYPE_SYSTEM_ALERT. Without a window type the dialog cannot be
            // drawn outside an activity window.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                mPointEditDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
            } else {
                mPointEditDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
            }
            // Back and outside touches are disabled so that every close goes through the buttons.
            // Each of them calls hideAndShowWindow again, pairing the call made on open.
            mPointEditDialog.setCancelable(false);
            mPointEditDialog.setCanceledOnTouchOutside(false);
            // This is called before show. The doubt, sure and cancel paths each call it again
            // before dismiss.
            hideAndShowWindow();
            mPointEditDialog.show();
            final TextView gest_type = ((TextView) contentView.findViewById(R.id.gesture_type_select));
            gest_type.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showGestureTypeSelect(point);
                }
            });
            final EditText et1 = ((EditText) contentView.findViewById(R.id.p_point_et1));
            final EditText et2 = ((EditText) contentView.findViewById(R.id.p_point_et2));
            final EditText et3 = ((EditText) contentView.findViewById(R.id.p_point_et3));
            final EditText triggerInterval = ((EditText) contentView.findViewById(R.id.p_point_et4));
            final RelativeLayout triggerIntervalLayout = ((RelativeLayout) contentView.findViewById(R.id.rl_trigger_interval));
            // Looked up through the dialog, which works only after setContentView above has
            // installed contentView.
            final TextView gestureTimeTips = (TextView) mPointEditDialog.findViewById(R.id.gesture_time_tips);
            final RelativeLayout gestureIntervalLayout = contentView.findViewById(R.id.rl_gesture_interval);
            final LinearLayout lvClickTimeSelect = (LinearLayout) contentView.findViewById(R.id.lv_click_time_select);
            final LinearLayout lvSlideTimeSelect = (LinearLayout) contentView.findViewById(R.id.lv_slide_time_select);
            final TextView clickFirst = (TextView) contentView.findViewById(R.id.click_first);
            final TextView clickSecond = (TextView) contentView.findViewById(R.id.click_second);
            final TextView clickCustom = (TextView) contentView.findViewById(R.id.click_custom);
            final TextView slideFastSpeed = (TextView) contentView.findViewById(R.id.slide_fast_speed);
            final TextView slideMediumSpeed = (TextView) contentView.findViewById(R.id.slide_medium_speed);
            final TextView slideSlowSpeed = (TextView) contentView.findViewById(R.id.slide_slow_speed);
            final TextView customSpeed = (TextView) contentView.findViewById(R.id.slide_custom_speed);
            final TextView div_one = (TextView) contentView.findViewById(R.id.div_one);
            final TextView div_two = (TextView) contentView.findViewById(R.id.div_two);
            final RelativeLayout rl_simulation_gesture = (RelativeLayout) contentView.findViewById(R.id.rl_simulation_gesture);
            final TextView multipoint_long_press = (TextView) contentView.findViewById(R.id.multipoint_long_press);
            final TextView multipoint_click = (TextView) contentView.findViewById(R.id.multipoint_click);
            final TextView gesture_num = (TextView) contentView.findViewById(R.id.gesture_num);
            final TextView gesture_interval = (TextView) contentView.findViewById(R.id.gesture_interval);
            final TextView gesture_time = (TextView) contentView.findViewById(R.id.gesture_time);
            final TextView gesture_interval_text = (TextView) contentView.findViewById(R.id.gesture_interval_text);
            final TextView gesture_num_tips = (TextView) contentView.findViewById(R.id.gesture_num_tips);
            final ImageView pro_mg = (ImageView) contentView.findViewById(R.id.pro_mg);
            final RelativeLayout rlDoubleGestureTimeLayout = (RelativeLayout) contentView.findViewById(R.id.rl_double_gesture_time);
            final RelativeLayout rlGestureTimeLayout = (RelativeLayout) contentView.findViewById(R.id.rl_gesture_time);
            final TextView mDoubleFastSpeed = (TextView) contentView.findViewById(R.id.double_fast_speed);
            final TextView mDoubleMediumSpeed = (TextView) contentView.findViewById(R.id.double_medium_speed);
            final TextView mDoubleSlowSpeed = (TextView) contentView.findViewById(R.id.double_slow_speed);
            // The double-click speed buttons write 10, 20 or 40 into point at once rather than on
            // confirm. Cancelling does not undo that change.
            mDoubleFastSpeed.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mDoubleFastSpeed.setSelected(true);
                    mDoubleMediumSpeed.setSelected(false);
                    mDoubleSlowSpeed.setSelected(false);
                    mDoubleFastSpeed.setTextColor(mContext.getResources().getColor(R.color.white));
                    mDoubleMediumSpeed.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
                    mDoubleSlowSpeed.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
                    point.setGestureTime(10);
                }
            });
            mDoubleMediumSpeed.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDoubleFastSpeed.setSelected(false);
                    mDoubleMediumSpeed.setSelected(true);
                    mDoubleSlowSpeed.setSelected(false);
                    mDoubleFastSpeed.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
                    mDoubleMediumSpeed.setTextColor(mContext.getResources().getColor(R.color.white));
                    mDoubleSlowSpeed.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
                    point.setGestureTime(20);
                }
            });
            mDoubleSlowSpeed.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDoubleFastSpeed.setSelected(false);
                    mDoubleMediumSpeed.setSelected(false);
                    mDoubleSlowSpeed.setSelected(true);
                    mDoubleFastSpeed.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
                    mDoubleMediumSpeed.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
                    mDoubleSlowSpeed.setTextColor(mContext.getResources().getColor(R.color.white));
                    point.setGestureTime(40);
                }
            });
            // Click wording is the default. The long-press, slide and multipoint branches
            // overwrite these labels. Double-click hides the time row instead.
            pro_mg.setVisibility(View.GONE);
            gesture_num.setText("点击次数");
            gesture_interval.setText("点击间隔");
            gesture_time.setText("点击时间");
            // Only a plain click hides this image.
            if (point.getGestureType() == 1) { //点击
                pro_mg.setVisibility(View.GONE);
            } else {
                pro_mg.setVisibility(View.VISIBLE);
            }
            // The multipoint mode toggle and its dividers appear only for type 4.
            if (point.getGestureType() == 4) { //多点
                div_one.setVisibility(View.VISIBLE);
                div_two.setVisibility(View.VISIBLE);
                rl_simulation_gesture.setVisibility(View.VISIBLE);
            } else {
                div_one.setVisibility(View.GONE);
                div_two.setVisibility(View.GONE);
                rl_simulation_gesture.setVisibility(View.GONE);
            }
            // Switching the multipoint mode swaps et3's range and reloads et3 from LongPressTime
            // (1 to 60000) or GestureTime (1 to 500). Anything already typed in et3 is discarded.
            // The filter is replaced before the text so the loaded value is checked against the
            // new range.
            multipoint_long_press.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    multipoint_long_press.setSelected(true);
                    multipoint_click.setSelected(false);
                    multipoint_long_press.setTextColor(mContext.getResources().getColor(R.color.white));
                    multipoint_click.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
                    gesture_num.setText("多点长按次数");
                    gesture_interval.setText("多点长按间隔");
                    gesture_time.setText("多点长按时间");
                    gesture_num_tips.setText("当前触发点连续长按多少次，默认为1次");
                    gesture_interval_text.setText("即每x时间长按1次，决定了多次长按间隔时间，数值越小，多次长按间间隔越短");
                    gestureTimeTips.setText("即长按执行1次的持续时间「长按默认1000ms，最小时间为300ms，最大时间为60000ms」");
                    lvClickTimeSelect.setVisibility(View.GONE);
                    lvSlideTimeSelect.setVisibility(View.GONE);
                    // Long-press time range for multipoint: 1 to 60000.
                    et3.setFilters(new InputFilter[]{new InputFilterMinMax(1, 60000)});
                    et3.setText(String.valueOf(point.LongPressTime));
                }
            });
            multipoint_click.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    multipoint_long_press.setSelected(false);
                    multipoint_click.setSelected(true);
                    multipoint_click.setTextColor(mContext.getResources().getColor(R.color.white));
                    multipoint_long_press.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
                    gesture_num.setText("多点点击次数");
                    gesture_interval.setText("多点点击间隔");
                    gesture_time.setText("多点点击时间");
                    gesture_num_tips.setText("当前触发点连续点击多少次，默认为1次");
                    gesture_interval_text.setText("即每x时间点击1次，决定了多次点击间隔时间，数值越小，多次点击间间隔越短");
                    gestureTimeTips.setText("即点击执行1次的持续时间「点击默认1ms，上限为500ms」");
                    lvClickTimeSelect.setVisibility(View.VISIBLE);
                    lvSlideTimeSelect.setVisibility(View.GONE);
                    // Click time range for multipoint: 1 to 500.
                    et3.setFilters(new InputFilter[]{new InputFilterMinMax(1, 500)});
                    et3.setText(String.valueOf(point.GestureTime));
                }
            });
            // The slide presets only set the text. The highlight follows from et3's watcher, which
            // matches 25, 300 and 2000 exactly. Typing 300 by hand selects the medium button the
            // same way.
            slideFastSpeed.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    et3.setText("25");
                    et3.setSelection(et3.getText().length());
                }
            });
            slideMediumSpeed.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    et3.setText("300");
                    et3.setSelection(et3.getText().length());
                }
            });
            slideSlowSpeed.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    et3.setText("2000");
                    et3.setSelection(et3.getText().length());
                }
            });
            // Only moves the highlight to custom. The values stay as they are, and the next edit
            // in et3 re-evaluates the highlight.
            customSpeed.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    slideFastSpeed.setSelected(false);
                    slideMediumSpeed.setSelected(false);
                    slideSlowSpeed.setSelected(false);
                    customSpeed.setSelected(true);
                    customSpeed.setTextColor(mContext.getResources().getColor(R.color.white));
                    slideFastSpeed.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
                    slideMediumSpeed.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
                    slideSlowSpeed.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
                }
            });
            // Presets 20 + 80 and 2 + 8 are told apart only by their sum, 100 or 10, in the et2
            // and et3 watchers and at open. Any pair with the same sum, such as 30 and 70,
            // highlights this button too.
            clickFirst.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    et2.setText("20");
                    et3.setText("80");
                    et2.setSelection(et2.getText().length());
                    et3.setSelection(et3.getText().length());
                }
            });
            clickSecond.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    et2.setText("2");
                    et3.setText("8");
                    et2.setSelection(et2.getText().length());
                    et3.setSelection(et3.getText().length());
                }
            });
            // Only moves the highlight to custom. The next change in et2 or et3 recomputes it from
            // the sum.
            clickCustom.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickFirst.setSelected(false);
                    clickSecond.setSelected(false);
                    clickFirst.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
                    clickSecond.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
                    clickCustom.setSelected(true);
                    clickCustom.setTextColor(mContext.getResources().getColor(R.color.white));
                }
            });

            // Double-click uses its own speed row, so the normal time row with et3 is hidden for
            // type 5.
            if (point.getGestureType() == 5) { //双击
                rlGestureTimeLayout.setVisibility(View.GONE);
                rlDoubleGestureTimeLayout.setVisibility(View.VISIBLE);
            } else {
                rlGestureTimeLayout.setVisibility(View.VISIBLE);
                rlDoubleGestureTimeLayout.setVisibility(View.GONE);
            }

            if (point.getGestureType() == 1) { //点击
                gest_type.setText("点击");
                // A click time is limited to 1 to 500.
                et3.setFilters(new InputFilter[]{new InputFilterMinMax(1, 500)});
                et3.setText(String.valueOf(point.GestureTime));
                gestureTimeTips.setText("即点击执行1次的持续时间「点击默认1ms，上限为500ms」");
                gesture_num_tips.setText("当前触发点连续点击多少次，默认为1次");
                lvClickTimeSelect.setVisibility(View.VISIBLE);
                lvSlideTimeSelect.setVisibility(View.GONE);
                gesture_interval_text.setText("即每x时间点击1次，决定了多次点击的间隔时间，数值越小，多次点击间隔越短");
                // The initial highlight comes from ClickInterval + GestureTime. A sum other than
                // 100 or 10 leaves the three buttons as the layout declares them.
                if (point.ClickInterval + point.GestureTime == 100) {
                    clickFirst.setSelected(true);
                    clickFirst.setTextColor(mContext.getResources().getColor(R.color.white));
                    clickSecond.setSelected(false);
                    clickSecond.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
                    clickCustom.setSelected(false);
                    clickCustom.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
                } else if (point.ClickInterval + point.GestureTime == 10) {
                    clickFirst.setSelected(false);
                    clickFirst.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
                    clickSecond.setSelected(true);
                    clickSecond.setTextColor(mContext.getResources().getColor(R.color.white));
                    clickCustom.setSelected(false);
                    clickCustom.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
                }
            } else if (point.getGestureType() == 2) { //长按
                gest_type.setText("长按");
                // A long-press time is limited to 1 to 60000. Values under 300 pass the filter but
                // are rejected on confirm.
                et3.setFilters(new InputFilter[]{new InputFilterMinMax(1, 60000)});
                et3.setText(String.valueOf(point.getLongPressTime()));
                gestureTimeTips.setText("即「长按」执行1次的持续时间，「长按」默认「1000」ms，最小时间为300ms，最大时间为60000ms");
                gesture_num_tips.setText("当前触发点连续长按多少次，默认为1次");
                lvClickTimeSelect.setVisibility(View.GONE);
                lvSlideTimeSelect.setVisibility(View.GONE);
                gesture_interval_text.setText("即每x时间长按1次，决定了多次长按的间隔时间，数值越小，多次长按间隔越短");
                gesture_num.setText("长按次数");
                gesture_interval.setText("长按间隔");
                gesture_time.setText("长按时间");
            } else if (point.getGestureType() == 3) { //滑动
                String text = "滑动";
                // The label becomes "自由滑动" only when the JSON parses to a non-empty list. An empty
                // string or an empty list keeps "滑动". A parse exception ends in the outer catch
                // after the dialog is already showing.
                if (!TextUtils.isEmpty(point.getPointXYList())) {
                    PointData pointList = new Gson().fromJson(point.getPointXYList(), PointData.class);
                    if (pointList.getList() != null && pointList.getList().size() > 0) {
                        text = "自由滑动";
                    }
                }
                gest_type.setText(text);
                // A slide time is limited to 1 to 60000.
                et3.setFilters(new InputFilter[]{new InputFilterMinMax(1, 60000)});
                et3.setText(String.valueOf(point.SlideTime));
                gestureTimeTips.setText("即「" + text + "」执行1次的持续时间，" + text + "默认300ms");
                gesture_num_tips.setText("当前触发点连续" + text + "多少次，默认为1次");
                gesture_num.setText(text + "次数");
                gesture_interval.setText(text + "间隔");
                gesture_time.setText(text +"时间");
                gesture_interval_text.setText("即每x时间" + text + "1次，决定了多次" + text + "的间隔时间，数值越小，多次" + text + "间隔越短");
                lvClickTimeSelect.setVisibility(View.GONE);
                lvSlideTimeSelect.setVisibility(View.VISIBLE);
                // The initial slide highlight matches the presets 25, 300 and 2000. Other values
                // leave the buttons as the layout declares them.
                if (point.SlideTime == 25) {
                    slideFastSpeed.setSelected(true);
                    slideMediumSpeed.setSelected(false);
                    slideSlowSpeed.setSelected(false);
                    customSpeed.setSelected(false);
                    slideMediumSpeed.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
                    slideFastSpeed.setTextColor(mContext.getResources().getColor(R.color.white));
                    customSpeed.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
                    slideSlowSpeed.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
                } else if (point.SlideTime == 300) {
                    slideFastSpeed.setSelected(false);
                    slideMediumSpeed.setSelected(true);
                    slideSlowSpeed.setSelected(false);
                    customSpeed.setSelected(false);
                    slideMediumSpeed.setTextColor(mContext.getResources().getColor(R.color.white));
                    slideFastSpeed.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
                    customSpeed.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
                    slideSlowSpeed.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
                } else if (point.SlideTime == 2000) {
                    slideFastSpeed.setSelected(false);
                    slideMediumSpeed.setSelected(false);
                    slideSlowSpeed.setSelected(true);
                    customSpeed.setSelected(false);
                    customSpeed.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
                    slideFastSpeed.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
                    slideMediumSpeed.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
                    slideSlowSpeed.setTextColor(mContext.getResources().getColor(R.color.white));
                }
            } else if (point.getGestureType() == 4) { //多点
                gest_type.setText("多点");
                // A multipoint mode of 1 means click. Any other value is treated as long press.
                if (point.getMultipointGestureType() == 1) {
                    et3.setFilters(new InputFilter[]{new InputFilterMinMax(1, 500)});
                    et3.setText(String.valueOf(point.GestureTime));
                    multipoint_click.setSelected(true);
                    multipoint_long_press.setSelected(false);
                    multipoint_click.setTextColor(mContext.getResources().getColor(R.color.white));
                    multipoint_long_press.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
                    gesture_num.setText("多点点击次数");
                    gesture_interval.setText("多点点击间隔");
                    gesture_time.setText("多点点击时间");
                    gesture_num_tips.setText("当前触发点连续点击多少次，默认为1次");
                    gesture_interval_text.setText("即每x时间点击1次，决定了多次点击间隔时间，数值越小，多次点击间间隔越短");
                    gestureTimeTips.setText("即点击执行1次的持续时间「点击默认1ms，上限为500ms」");
                    lvClickTimeSelect.setVisibility(View.VISIBLE);
                    lvSlideTimeSelect.setVisibility(View.GONE);
                    if (point.ClickInterval + point.GestureTime == 100) {
                        clickFirst.setSelected(true);
                        clickFirst.setTextColor(mContext.getResources().getColor(R.color.white));
                        clickSecond.setSelected(false);
                        clickSecond.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
                        clickCustom.setSelected(false);
                        clickCustom.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
                    } else if (point.ClickInterval + point.GestureTime == 10) {
                        clickFirst.setSelected(false);
                        clickFirst.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
                        clickSecond.setSelected(true);
                        clickSecond.setTextColor(mContext.getResources().getColor(R.color.white));
                        clickCustom.setSelected(false);
                        clickCustom.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
                    }
                } else {
                    multipoint_long_press.setSelected(true);
                    multipoint_click.setSelected(false);
                    multipoint_long_press.setTextColor(mContext.getResources().getColor(R.color.white));
                    multipoint_click.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
                    gesture_num.setText("多点长按次数");
                    gesture_interval.setText("多点长按间隔");
                    gesture_time.setText("多点长按时间");
                    gesture_num_tips.setText("当前触发点连续长按多少次，默认为1次");
                    gesture_interval_text.setText("即每x时间长按1次，决定了多次长按间隔时间，数值越小，多次长按间间隔越短");
                    gestureTimeTips.setText("即长按执行1次的持续时间「长按默认1000ms，最小时间为300ms，最大时间为60000ms」");
                    lvClickTimeSelect.setVisibility(View.GONE);
                    lvSlideTimeSelect.setVisibility(View.GONE);
                    et3.setFilters(new InputFilter[]{new InputFilterMinMax(1, 60000)});
                    et3.setText(String.valueOf(point.LongPressTime));
                }
            } else if (point.getGestureType() == 5) { //双击
                gest_type.setText("双击");
                lvClickTimeSelect.setVisibility(View.GONE);
                lvSlideTimeSelect.setVisibility(View.GONE);
                gesture_num.setText("双击次数");
                gesture_interval.setText("双击间隔");
                gesture_num_tips.setText("当前触发点连续双击多少次，默认为1次");
                gesture_interval_text.setText("即每x时间双击1次，决定了多次双击间隔时间，数值越小，多次双击间间隔越短");
                if (point.getGestureTime() == 10) {
                    mDoubleFastSpeed.setSelected(true);
                    mDoubleMediumSpeed.setSelected(false);
                    mDoubleSlowSpeed.setSelected(false);
                    mDoubleFastSpeed.setTextColor(mContext.getResources().getColor(R.color.white));
                    mDoubleMediumSpeed.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
                    mDoubleSlowSpeed.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
                } else if (point.getGestureTime() == 20) {
                    mDoubleFastSpeed.setSelected(false);
                    mDoubleMediumSpeed.setSelected(true);
                    mDoubleSlowSpeed.setSelected(false);
                    mDoubleFastSpeed.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
                    mDoubleMediumSpeed.setTextColor(mContext.getResources().getColor(R.color.white));
                    mDoubleSlowSpeed.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
                } else if (point.getGestureTime() == 40) {
                    mDoubleFastSpeed.setSelected(false);
                    mDoubleMediumSpeed.setSelected(false);
                    mDoubleSlowSpeed.setSelected(true);
                    mDoubleFastSpeed.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
                    mDoubleMediumSpeed.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
                    mDoubleSlowSpeed.setTextColor(mContext.getResources().getColor(R.color.white));
                } else {
                    // A double-click time other than 10, 20 or 40 is rewritten to 20 in point
                    // itself. Confirming then stores 20 even if no speed button was pressed.
                    point.setGestureTime(20);
                    mDoubleFastSpeed.setSelected(false);
                    mDoubleMediumSpeed.setSelected(true);
                    mDoubleSlowSpeed.setSelected(false);
                    mDoubleFastSpeed.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
                    mDoubleMediumSpeed.setTextColor(mContext.getResources().getColor(R.color.white));
                    mDoubleSlowSpeed.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
                }
            }

            // Current values are loaded before the filters and watchers below are attached.
            et1.setText(String.valueOf(point.ClickTimes));
            et2.setText(String.valueOf(point.ClickInterval));
            triggerInterval.setText(String.valueOf(point.TriggerInterval));
            // Only the digits 0 to 9 are accepted, so no sign or decimal point can reach
            // Integer.valueOf.
            et1.setKeyListener(DigitsKeyListener.getInstance("0123456789"));
            et2.setKeyListener(DigitsKeyListener.getInstance("0123456789"));
            et3.setKeyListener(DigitsKeyListener.getInstance("0123456789"));
            triggerInterval.setKeyListener(DigitsKeyListener.getInstance("0123456789"));
            // Counts and intervals are capped at 99999999, below the int maximum of 2147483647.
            // Parsing them on confirm cannot overflow. et3 is absent here because its range
            // depends on the gesture type and is set in the branches above.
            et1.setFilters(new InputFilter[]{new InputFilterMinMax(1, 99999999)});
            et2.setFilters(new InputFilter[]{new InputFilterMinMax(1, 99999999)});
            triggerInterval.setFilters(new InputFilter[]{new InputFilterMinMax(1, 99999999)});
            et1.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence c, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // Typing "0" is replaced by "1". An empty field is allowed while editing and
                    // is refilled on focus loss.
                    if (!TextUtils.isEmpty(editable.toString()) && editable.toString().equals("0"))
                        et1.setText("1");
                }
            });
            et1.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (!hasFocus) {
                        // On focus loss an empty count falls back to the stored ClickTimes, so
                        // confirming with the field left empty keeps the old value.
                        if (TextUtils.isEmpty(et1.getText().toString()))
                            et1.setText(String.valueOf(point.ClickTimes));
                    }
                }
            });
            et2.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence c, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // A lone "0" becomes "1", so the field can be emptied while typing but never
                    // holds zero. Empty text is skipped before parsing.
                    if (editable.toString().equals("0"))
                        et2.setText("1");
                    // The preset highlight is recomputed only for a click, or for a multipoint
                    // gesture in click mode. An empty et3 leaves it unchanged.
                    if (!TextUtils.isEmpty(editable.toString()) && Integer.valueOf(editable.toString()) > 0 && (point.getGestureType() == 1 || (point.getGestureType() == 4 && multipoint_click.isSelected()))) {
                        String et3S = et3.getText().toString();
                        if (!TextUtils.isEmpty(et3S)) {
                            if (Integer.valueOf(et3S) + Integer.valueOf(editable.toString()) == 100) {
                                clickFirst.setSelected(true);
                                clickFirst.setTextColor(mContext.getResources().getColor(R.color.white));
                                clickSecond.setSelected(false);
                                clickSecond.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
                                clickCustom.setSelected(false);
                                clickCustom.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
                            } else if (Integer.valueOf(et3S) + Integer.valueOf(editable.toString()) == 10) {
                                clickFirst.setSelected(false);
                                clickFirst.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
                                clickSecond.setSelected(true);
                                clickSecond.setTextColor(mContext.getResources().getColor(R.color.white));
                                clickCustom.setSelected(false);
                                clickCustom.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
                            } else {
                                clickFirst.setSelected(false);
                                clickSecond.setSelected(false);
                                clickFirst.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
                                clickSecond.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
                                clickCustom.setSelected(true);
                                clickCustom.setTextColor(mContext.getResources().getColor(R.color.white));
                            }
                        }
                    }
                }
            });
            final TextView finalClickFirst = clickFirst;
            final TextView finalClickSecond = clickSecond;
            final TextView finalSlideFastSpeed = slideFastSpeed;
            final TextView finalSlideMediumSpeed = slideMediumSpeed;
            final TextView finalSlideSlowSpeed = slideSlowSpeed;
            final TextView finalMultipoint_click = multipoint_click;
            final TextView finalCustomSpeed = customSpeed;
            et3.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    if (editable.toString().equals("0"))
                        et3.setText("1");
                    // This is the same sum check seen from et3's side. For a slide, the single
                    // value is matched against the presets instead. Long press, double-click and
                    // multipoint long press get no highlighting.
                    if (!TextUtils.isEmpty(editable.toString()) && Integer.valueOf(editable.toString()) > 0 && (point.getGestureType() == 1 || (point.getGestureType() == 4 && finalMultipoint_click.isSelected()))) {
                        String et2s = et2.getText().toString();
                        if (!TextUtils.isEmpty(et2s)) {
                            if (Integer.valueOf(et2s) + Integer.valueOf(editable.toString()) == 100) {
                                finalClickFirst.setSelected(true);
                                finalClickFirst.setTextColor(mContext.getResources().getColor(R.color.white));
                                finalClickSecond.setSelected(false);
                                finalClickSecond.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
                                clickCustom.setSelected(false);
                                clickCustom.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
                            } else if (Integer.valueOf(et2s) + Integer.valueOf(editable.toString()) == 10) {
                                finalClickFirst.setSelected(false);
                                finalClickFirst.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
                                finalClickSecond.setSelected(true);
                                finalClickSecond.setTextColor(mContext.getResources().getColor(R.color.white));
                                clickCustom.setSelected(false);
                                clickCustom.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
                            } else {
                                finalClickFirst.setSelected(false);
                                finalClickSecond.setSelected(false);
                                finalClickFirst.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
                                finalClickSecond.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
                                clickCustom.setSelected(true);
                                clickCustom.setTextColor(mContext.getResources().getColor(R.color.white));
                            }
                        }
                    } else if (!TextUtils.isEmpty(editable.toString()) && Integer.valueOf(editable.toString()) > 0 && point.getGestureType() == 3) {
                        if (Integer.valueOf(editable.toString()) == 25) {
                            finalSlideFastSpeed.setSelected(true);
                            finalSlideMediumSpeed.setSelected(false);
                            finalSlideSlowSpeed.setSelected(false);
                            finalCustomSpeed.setSelected(false);
                            finalSlideMediumSpeed.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
                            finalSlideFastSpeed.setTextColor(mContext.getResources().getColor(R.color.white));
                            finalCustomSpeed.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
                            finalSlideSlowSpeed.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
                        } else if (Integer.valueOf(editable.toString()) == 300) {
                            finalSlideFastSpeed.setSelected(false);
                            finalSlideMediumSpeed.setSelected(true);
                            finalSlideSlowSpeed.setSelected(false);
                            finalCustomSpeed.setSelected(false);
                            finalSlideMediumSpeed.setTextColor(mContext.getResources().getColor(R.color.white));
                            finalSlideFastSpeed.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
                            finalCustomSpeed.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
                            finalSlideSlowSpeed.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
                        } else if (Integer.valueOf(editable.toString()) == 2000) {
                            finalSlideFastSpeed.setSelected(false);
                            finalSlideMediumSpeed.setSelected(false);
                            finalSlideSlowSpeed.setSelected(true);
                            finalCustomSpeed.setSelected(false);
                            finalCustomSpeed.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
                            finalSlideFastSpeed.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
                            finalSlideMediumSpeed.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
                            finalSlideSlowSpeed.setTextColor(mContext.getResources().getColor(R.color.white));
                        } else {
                            finalSlideFastSpeed.setSelected(false);
                            finalSlideMediumSpeed.setSelected(false);
                            finalSlideSlowSpeed.setSelected(false);
                            finalCustomSpeed.setSelected(true);
                            finalCustomSpeed.setTextColor(mContext.getResources().getColor(R.color.white));
                            finalSlideFastSpeed.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
                            finalSlideMediumSpeed.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
                            finalSlideSlowSpeed.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
                        }
                    }
                }
            });
            triggerInterval.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // Keeps the trigger interval at 1 or more when a bare "0" is typed.
                    if (editable.toString().equals("0"))
                        triggerInterval.setText("1");
                }
            });
            TextView tvPointName = ((TextView) contentView.findViewById(R.id.p_point_name_tv));
            // The gesture number is padded to two digits. Index 0 shows "手势_01" and Index 9 shows
            // "手势_10".
            if (point.Index + 1 < 10)
                tvPointName.setText("手势_0" + (point.Index + 1));
            else
                tvPointName.setText("手势_" + (point.Index + 1));
            ((View) contentView.findViewById(R.id.doubt)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closes without saving any field, after calling hideAndShowWindow like the
                    // other close paths.
                    getList("6");
                    hideAndShowWindow();
                    mPointEditDialog.dismiss();
                }
            });
            ((View) contentView.findViewById(R.id.normal_dialog_sure)).setTag(point.Index);
            ((View) contentView.findViewById(R.id.normal_dialog_sure)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        EditText et1 = ((EditText) mPointEditDialog.findViewById(R.id.p_point_et1));
                        EditText et2 = ((EditText) mPointEditDialog.findViewById(R.id.p_point_et2));
                        EditText et3 = ((EditText) mPointEditDialog.findViewById(R.id.p_point_et3));
                        EditText triggerInterval = ((EditText) mPointEditDialog.findViewById(R.id.p_point_et4));
                        final TextView gestureTimeTips = (TextView) mPointEditDialog.findViewById(R.id.gesture_time_tips);
                        String et1str = et1.getText().toString();
                        String et2str = et2.getText().toString();
                        String et3str = et3.getText().toString();
                        String triggerIntervalStr = triggerInterval.getText().toString();
                        // The target is looked up by the tag set from point.Index, in
                        // mCurProject.Points, not taken from the point passed in. An index at or
                        // past the list size only logs, and the dialog still closes below.
                        final int index = (int) view.getTag();
                        if (mCurProject.Points.size() > index) {
                            PointBean pb = mCurProject.Points.get(index);
                            // With et3 empty, no time is written and the float views are left
                            // alone. Counts and intervals below are still saved.
                            if (!TextUtils.isEmpty(et3str)) {
                                int et3i = Integer.valueOf(et3str);
                                // For click, long press and double-click, the second float view is
                                // removed and the first one's label is renumbered to Index + 1.
                                if ((pb.getGestureType() == 1 || pb.getGestureType() == 2 || pb.getGestureType() == 5)) {
                                    if (pb.FloatView1 != null) {
                                        mWindowManager.removeView(pb.FloatView1);
                                        pb.FloatView1 = null;
                                    }
                                    if (com.meltanor.zddjq.widget.CustomBgView != null) {
                                        mWindowManager.removeView(com.meltanor.zddjq.widget.CustomBgView);
                                        com.meltanor.zddjq.widget.CustomBgView = null;
                                    }
                                    if (pb.FloatView != null) {
                                        TextView textView = pb.FloatView.findViewById(R.id.text);
                                        textView.setText(pb.getIndex() + 1 + "");
                                    }
                                    com.meltanor.zddjq.widget.CustomBgView = null;
                                } else if (pb.getGestureType() == 3) {
                                    Log.i("vvvv", "pt.GestureType--=>>" + pb.GestureType);
                                    if (com.meltanor.zddjq.widget.CustomBgView == null && pb.FloatView != null) {
                                        mWindowManager.removeView(pb.FloatView);
                                        if (pb.FloatView1 != null) {
                                            mWindowManager.removeView(pb.FloatView1);
                                        }
                                        // The slide views are rebuilt through showSlidePoint, and
                                        // the returned views replace the ones on pb.
                                        PointBean tempPB = showSlidePoint(mWindowManager, mLayoutInflater, pb, true);
                                        pb.FloatView = tempPB.FloatView;
                                        pb.FloatView1 = tempPB.FloatView1;
                                        com.meltanor.zddjq.widget.CustomBgView = com.meltanor.zddjq.widget.CustomBgView;
                                    }
                                } else if (pb.getGestureType() == 4) {
                                    // The multipoint views are removed and rebuilt from the edited
                                    // bean. The new views are copied back into pb.
                                    if (pb.FloatView != null) {
                                        mWindowManager.removeView(pb.FloatView);
                                    }
                                    if (pb.FloatView1 != null) {
                                        mWindowManager.removeView(pb.FloatView1);
                                    }
                                    if (com.meltanor.zddjq.widget.CustomBgView != null) {
                                        mWindowManager.removeView(com.meltanor.zddjq.widget.CustomBgView);
                                    }
                                    PointBean pointBean = showMultiPoint(mWindowManager, mLayoutInflater, pb, true);
                                    pb.FloatView = pointBean.FloatView;
                                    pb.FloatView1 = pointBean.FloatView1;
                                    com.meltanor.zddjq.widget.CustomBgView = null;
                                }
                                if (pb.getGestureType() == 3) {
                                    // The slide time comes from et3.
                                    pb.SlideTime = et3i;
                                } else if (pb.getGestureType() == 1) {
                                    // The click time comes from et3.
                                    pb.GestureTime = et3i;
                                } else if (pb.getGestureType() == 2) {
                                    // A long press under 300 ms is rejected here: the tip turns
                                    // red and shakes, and the method returns before saving. The
                                    // dialog stays open, ClickTimes, ClickInterval and
                                    // TriggerInterval are not written, and mScriptModifyTime is
                                    // not bumped. The float-view changes made above for this type
                                    // have already run by then.
                                    if (et3i < 300) {
                                        // long press shorter than 300ms: highlight the tip and shake it
                                        gestureTimeTips.setTextColor(mContext.getResources().getColor(R.color.red));
                                        float offset = 0;
                                        // mCount only grows, so the shake angle cycles through
                                        // 1.8, -2, 2, -1.5 and 1.5 degrees. Repeated rejections
                                        // therefore swing a little differently each time.
                                        int step = mCount++ % 5;
                                        if (step == 0) offset = 1.8f;
                                        else if (step == 1) offset = -2f;
                                        else if (step == 2) offset = 2f;
                                        else if (step == 3) offset = -1.5f;
                                        else offset = 1.5f;
                                        DisplayMetrics dm = new DisplayMetrics();
                                        mWindowManager.getDefaultDisplay().getMetrics(dm);
                                        float density = dm.density;
                                        // The pivot is given in pixels, scaled from dp by the
                                        // display density. At density 3 it sits at (120, 141) px.
                                        // The rotation runs from +offset to -offset over 160 ms.
                                        RotateAnimation rotateAnimation = new RotateAnimation(offset, -offset, 80 * density / 2, 94 * density / 2);
                                        rotateAnimation.setDuration(80 * 2);
                                        rotateAnimation.setAnimationListener(new Animation.AnimationListener() {
                                            @Override
                                            public void onAnimationStart(Animation animation) {

                                            }

                                            @Override
                                            public void onAnimationEnd(Animation animation) {
                                                // Restores the tip colour once the shake ends, so
                                                // the red only lasts as long as the animation.
                                                gestureTimeTips.setTextColor(mContext.getResources().getColor(R.color.primary_black));
                                            }

                                            @Override
                                            public void onAnimationRepeat(Animation animation) {

                                            }
                                        });
                                        gestureTimeTips.startAnimation(rotateAnimation);
                                        return;
                                    } else {
                                        pb.setLongPressTime(et3i);
                                    }
                                } else if (pb.getGestureType() == 4) {
                                    // The multipoint mode saved is whichever toggle is selected.
                                    // If neither is, only counts and intervals are stored.
                                    if (multipoint_click.isSelected()) {
                                        pb.setMultipointGestureType(1);
                                        pb.GestureTime = et3i;
                                    } else if (multipoint_long_press.isSelected()) {
                                        pb.setMultipointGestureType(2);
                                        pb.LongPressTime = et3i;
                                    }
                                } else if (pb.getGestureType() == 5) {
                                    // The double-click time is not read from et3, whose row is
                                    // hidden for type 5. It comes from point, which the three
                                    // speed buttons or the normalisation on open set to 10, 20 or
                                    // 40.
                                    pb.GestureTime = point.GestureTime;
                                }
                            }
                            if (!TextUtils.isEmpty(et1str))
                                pb.ClickTimes = Integer.parseInt(et1str);
                            if (!TextUtils.isEmpty(et2str))
                                pb.ClickInterval = Integer.valueOf(et2str);
                            if (!TextUtils.isEmpty(triggerIntervalStr))
                                pb.TriggerInterval = Integer.valueOf(triggerIntervalStr);
                            // Counts only edits that reached this point. Rejected long presses and
                            // out-of-range indexes leave it unchanged.
                            mScriptModifyTime++;
                        } else {
                            Log.i(TAG, "修改点" + (index + 1) + " 失败: 点超出范围");
                        }

                        // The points are refreshed before the dialog is dismissed, just as in the
                        // cancel path.
                        if (mPointEditDialog != null) {
                            refreshPoint(isCanUse);
                            hideAndShowWindow();
                            mPointEditDialog.dismiss();
                        }
                    } catch (Exception e) {
                        HashMap<String, Object> m = new HashMap<String, Object>();
                        m.put("modify_exption", 1);
                    }
                }
            });
            ((View) contentView.findViewById(R.id.normal_dialog_cancel)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        if (mPointEditDialog != null) {
                            // Cancel still refreshes the points, since the double-click speed
                            // buttons may already have changed point.
                            refreshPoint(isCanUse);
                            hideAndShowWindow();
                            mPointEditDialog.dismiss();
                        } else {
                            HashMap<String, Object> m = new HashMap<String, Object>();
                            m.put("cancel_edit_null", 1);
                        }
                    } catch (Exception e) {
                        HashMap<String, Object> m = new HashMap<String, Object>();
                        m.put("cancel_exception", 1);
                    }
                }
            });
        } catch (Exception e) {
            HashMap<String, Object> m = new HashMap<String, Object>();
            m.put("showedit_exception", 1);
        }
    }
}
