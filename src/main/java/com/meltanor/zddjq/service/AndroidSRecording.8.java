package com.meltanor.zddjq.service;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.meltanor.zddjq.DB.PointBean;
import com.meltanor.zddjq.R;
import com.meltanor.zddjq.utils.InputFilterMinMax;

/**
 * Builds the overlay dialogs used while recording. showGestureTypeSelect lets the user switch a
 * point's gesture type and rewrites the point edit dialog to match it.
 */
public class AndroidSRecording {

    private Context mContext;

    private WindowManager mWindowManager;
    private Dialog mPointEditDialog;
    private int mScriptModifyTime; // 脚本修改次数
    /**
     * 2 means landscape; the field starts at 1.
     */
    private int mOrientation = 1;  //方向

    //点对话框，选择手势
    private void showGestureTypeSelect(final PointBean SPoint) {
        // Shows the gesture type picker for one point. Each choice sets the point's gesture type,
        // relabels and shows or hides the rows of the open edit dialog, and loads the matching
        // time value and input range.
        View view = null;
        // An orientation of 2 picks the landscape layout; the default of 1 and any other value use
        // the portrait one. Both layouts must define the same view ids used below.
        if (mOrientation == 2) {
            view = LayoutInflater.from(mContext).inflate(R.layout.gesture_type_landscap_layout, null);
        } else {
            view = LayoutInflater.from(mContext).inflate(R.layout.gesture_type_layout, null);
        }
        // The window manager is fetched once from the service and then reused on later calls.
        if (mWindowManager == null) {
            mWindowManager = (WindowManager) getService().getSystemService(Context.WINDOW_SERVICE);
        }
        final Dialog dialog = new Dialog(mContext, R.style.dialog);
        // MATCH_PARENT in both directions makes the picker cover the whole screen.
        dialog.setContentView(view, new WindowManager.LayoutParams(
                //显示全屏参数
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT));
        // From Android O, overlay windows must use TYPE_APPLICATION_OVERLAY, since
        // TYPE_SYSTEM_ALERT is no longer accepted for that purpose. Either type lets the dialog
        // appear above other apps and needs the overlay permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
        } else {
            dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        }
        // With cancel and outside touch disabled, the picker can only close through the gesture
        // buttons or the close icon. Each of those also calls hideAndShowWindow, which keeps the
        // calls paired.
        dialog.setCancelable(false);                 //参数设置

        dialog.setCanceledOnTouchOutside(false);

        hideAndShowWindow();
        dialog.show();

        RelativeLayout longPress = view.findViewById(R.id.long_press);
        LinearLayout gestureClick = view.findViewById(R.id.gesture_click);
        RelativeLayout slide = view.findViewById(R.id.slide);
        RelativeLayout multipoint = view.findViewById(R.id.multipoint);
        RelativeLayout double_click = view.findViewById(R.id.double_click);
        //长按
        longPress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The edit dialog is reused across selections. Every view that another gesture
                // type toggles is reset here; a view left out would keep the previous type's
                // state. Every id looked up must exist in that dialog's layout, since the result
                // is used without a null check.
                if (mPointEditDialog != null && mPointEditDialog.isShowing()) {

                    TextView textView = mPointEditDialog.findViewById(R.id.gesture_type_select);
                    textView.setText("长按");
                    ImageView pro_mg = mPointEditDialog.findViewById(R.id.pro_mg);
                    pro_mg.setVisibility(View.VISIBLE);
                    EditText time = mPointEditDialog.findViewById(R.id.p_point_et3);
                    TextView gesture_time_tips = mPointEditDialog.findViewById(R.id.gesture_time_tips);
                    LinearLayout lv_click_time_select = mPointEditDialog.findViewById(R.id.lv_click_time_select);
                    LinearLayout lv_slide_time_select = mPointEditDialog.findViewById(R.id.lv_slide_time_select);
                    TextView gesture_interval_text = mPointEditDialog.findViewById(R.id.gesture_interval_text);
                    TextView gesture_num_tips = mPointEditDialog.findViewById(R.id.gesture_num_tips);
                    lv_click_time_select.setVisibility(View.GONE);
                    lv_slide_time_select.setVisibility(View.GONE);
                    gesture_time_tips.setText("即「长按」执行1次的持续时间，「长按」默认「1000」ms，最小时间为300ms,最大时间为60000ms");
                    gesture_interval_text.setText("即每x时间长按1次，决定了多次长按的间隔时间，数值越小，多次长按间隔越短");
                    gesture_num_tips.setText("当前触发点连续长按多少次，默认为1次");
                    // setFilters replaces the whole filter array, so the 1–500 range left by click
                    // mode does not carry over. The filter goes in before the stored value is
                    // written, so that value passes through the new range.
                    time.setFilters(new InputFilter[]{new InputFilterMinMax(1, 60000)});
                    time.setText(SPoint.getLongPressTime() + "");
                    SPoint.setGestureType(2);
                    TextView num = mPointEditDialog.findViewById(R.id.gesture_num);
                    TextView interval = mPointEditDialog.findViewById(R.id.gesture_interval);
                    TextView sGestureTime = mPointEditDialog.findViewById(R.id.gesture_time);
                    num.setText("长按次数");
                    interval.setText("长按间隔");
                    sGestureTime.setText("长按时间");
                    TextView div_one = mPointEditDialog.findViewById(R.id.div_one);
                    TextView div_two = mPointEditDialog.findViewById(R.id.div_two);
                    RelativeLayout rl_simulation_gesture = mPointEditDialog.findViewById(R.id.rl_simulation_gesture);
                    div_one.setVisibility(View.GONE);
                    div_two.setVisibility(View.GONE);
                    rl_simulation_gesture.setVisibility(View.GONE);
                    RelativeLayout rl_double_gesture_time = mPointEditDialog.findViewById(R.id.rl_double_gesture_time);
                    rl_double_gesture_time.setVisibility(View.GONE);
                    RelativeLayout rl_gesture_time = mPointEditDialog.findViewById(R.id.rl_gesture_time);
                    rl_gesture_time.setVisibility(View.VISIBLE);//长按时间
                    // The counter rises only when a choice is applied to an open edit dialog. The
                    // picker closes either way, but a choice made with no edit dialog open changes
                    // nothing.
                    mScriptModifyTime++;
                }
                // Dismiss is followed by hideAndShowWindow, matching the call made before show, so
                // each open and close of the picker produces one call on each side.
                dialog.dismiss();
                hideAndShowWindow();
            }
        });
        //点击
        gestureClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPointEditDialog != null && mPointEditDialog.isShowing()) {
                    TextView textView = mPointEditDialog.findViewById(R.id.gesture_type_select);
                    textView.setText("点击");
                    ImageView pro_mg = mPointEditDialog.findViewById(R.id.pro_mg);
                    pro_mg.setVisibility(View.GONE);
                    EditText time = mPointEditDialog.findViewById(R.id.p_point_et3);
                    time.setText(SPoint.getGestureTime() + "");
                    // Here the stored value is written before the range is replaced, so it passes
                    // through the filters of the previously chosen gesture type.
                    time.setFilters(new InputFilter[]{new InputFilterMinMax(1, 500)});//过滤掉用户输入范围之外的数值
                    SPoint.setGestureType(1);

                    TextView gesture_time_tips = mPointEditDialog.findViewById(R.id.gesture_time_tips);
                    TextView gesture_num_tips = mPointEditDialog.findViewById(R.id.gesture_num_tips);
                    gesture_time_tips.setText("即点击执行1次的持续时间「点击默认1ms，上限为500ms」");
                    gesture_num_tips.setText("当前触发点连续点击多少次，默认为1次");
                    TextView gesture_interval_text = mPointEditDialog.findViewById(R.id.gesture_interval_text);
                    gesture_interval_text.setText("即每x时间点击1次，决定了多次点击的间隔时间，数值越小，多次点击间隔越短");

                    LinearLayout lv_click_time_select = mPointEditDialog.findViewById(R.id.lv_click_time_select);
                    LinearLayout lv_slide_time_select = mPointEditDialog.findViewById(R.id.lv_slide_time_select);
                    lv_click_time_select.setVisibility(View.VISIBLE);
                    lv_slide_time_select.setVisibility(View.GONE);

                    TextView num = mPointEditDialog.findViewById(R.id.gesture_num);
                    TextView interval = mPointEditDialog.findViewById(R.id.gesture_interval);
                    TextView sGestureTime = mPointEditDialog.findViewById(R.id.gesture_time);
                    num.setText("点击次数");
                    interval.setText("点击间隔");
                    sGestureTime.setText("点击时间");
                    TextView div_one = mPointEditDialog.findViewById(R.id.div_one);
                    TextView div_two = mPointEditDialog.findViewById(R.id.div_two);
                    RelativeLayout ll_simulation_gesture = mPointEditDialog.findViewById(R.id.rl_simulation_gesture);
                    div_one.setVisibility(View.GONE);
                    div_two.setVisibility(View.GONE);
                    ll_simulation_gesture.setVisibility(View.GONE);
                    RelativeLayout rl_double_gesture_time = mPointEditDialog.findViewById(R.id.rl_double_gesture_time);
                    rl_double_gesture_time.setVisibility(View.GONE);
                    RelativeLayout rl_gesture_time = mPointEditDialog.findViewById(R.id.rl_gesture_time);
                    rl_gesture_time.setVisibility(View.VISIBLE);
                    mScriptModifyTime++;
                }
                dialog.dismiss();
                hideAndShowWindow();

            }
        });
        //滑动
        slide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPointEditDialog != null && mPointEditDialog.isShowing()) {

                    TextView textView = mPointEditDialog.findViewById(R.id.gesture_type_select);
                    textView.setText("滑动");
                    ImageView pro_mg = mPointEditDialog.findViewById(R.id.pro_mg);
                    pro_mg.setVisibility(View.VISIBLE);
                    EditText time = mPointEditDialog.findViewById(R.id.p_point_et3);
                    time.setFilters(new InputFilter[]{new InputFilterMinMax(1, 60000)});//过滤掉用户输入范围之外的数值
                    // A slide time of zero or below shows 300 in the field. The point is not
                    // changed here, so 0 stays stored until the field's value is saved elsewhere.
                    time.setText((SPoint.getSlideTime() > 0 ? SPoint.getSlideTime() : 300) + "");
                    SPoint.setGestureType(3);

                    TextView gesture_time_tips = mPointEditDialog.findViewById(R.id.gesture_time_tips);
                    gesture_time_tips.setText("即滑动执行1次的持续时间，滑动默认300ms");
                    TextView gesture_interval_text = mPointEditDialog.findViewById(R.id.gesture_interval_text);
                    gesture_interval_text.setText("即每x时间滑动1次，决定了多次滑动的间隔时间，数值越小，多次滑动间隔越短");
                    TextView gesture_num_tips = mPointEditDialog.findViewById(R.id.gesture_num_tips);
                    gesture_num_tips.setText("当前触发点连续滑动多少次，默认为1次");

                    LinearLayout lv_click_time_select = mPointEditDialog.findViewById(R.id.lv_click_time_select);
                    LinearLayout lv_slide_time_select = mPointEditDialog.findViewById(R.id.lv_slide_time_select);
                    lv_click_time_select.setVisibility(View.GONE);
                    lv_slide_time_select.setVisibility(View.VISIBLE);

                    TextView num = mPointEditDialog.findViewById(R.id.gesture_num);
                    TextView interval = mPointEditDialog.findViewById(R.id.gesture_interval);
                    TextView sGestureTime = mPointEditDialog.findViewById(R.id.gesture_time);
                    num.setText("滑动次数");
                    interval.setText("滑动间隔");
                    sGestureTime.setText("滑动时间");
                    TextView div_one = mPointEditDialog.findViewById(R.id.div_one);
                    TextView div_two = mPointEditDialog.findViewById(R.id.div_two);
                    RelativeLayout rl_simulation_gesture = mPointEditDialog.findViewById(R.id.rl_simulation_gesture);
                    div_one.setVisibility(View.GONE);
                    div_two.setVisibility(View.GONE);
                    rl_simulation_gesture.setVisibility(View.GONE);
                    RelativeLayout rl_double_gesture_time = mPointEditDialog.findViewById(R.id.rl_double_gesture_time);
                    rl_double_gesture_time.setVisibility(View.GONE);
                    RelativeLayout rl_gesture_time = mPointEditDialog.findViewById(R.id.rl_gesture_time);
                    rl_gesture_time.setVisibility(View.VISIBLE);
                    mScriptModifyTime++;
                }
                dialog.dismiss();
                hideAndShowWindow();
            }
        });
        //多点
        multipoint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPointEditDialog != null && mPointEditDialog.isShowing()) {

                    TextView textView = mPointEditDialog.findViewById(R.id.gesture_type_select);
                    ImageView pro_mg = mPointEditDialog.findViewById(R.id.pro_mg);
                    pro_mg.setVisibility(View.VISIBLE);
                    textView.setText("多点");
                    EditText time = mPointEditDialog.findViewById(R.id.p_point_et3);
                    // Gesture type codes written to the point are 1 click, 2 long press, 3 slide,
                    // 4 multipoint and 5 double-click. The type is set even when the multipoint
                    // sub-type matches neither branch below.
                    SPoint.setGestureType(4);
                    TextView gesture_time_tips = mPointEditDialog.findViewById(R.id.gesture_time_tips);
                    TextView gesture_num_tips = mPointEditDialog.findViewById(R.id.gesture_num_tips);
                    TextView gesture_interval_text = mPointEditDialog.findViewById(R.id.gesture_interval_text);

                    LinearLayout lv_click_time_select = mPointEditDialog.findViewById(R.id.lv_click_time_select);
                    LinearLayout lv_slide_time_select = mPointEditDialog.findViewById(R.id.lv_slide_time_select);

                    TextView num = mPointEditDialog.findViewById(R.id.gesture_num);
                    TextView interval = mPointEditDialog.findViewById(R.id.gesture_interval);
                    TextView sGestureTime = mPointEditDialog.findViewById(R.id.gesture_time);
                    TextView div_one = mPointEditDialog.findViewById(R.id.div_one);
                    TextView div_two = mPointEditDialog.findViewById(R.id.div_two);
                    RelativeLayout rl_simulation_gesture = mPointEditDialog.findViewById(R.id.rl_simulation_gesture);

                    TextView multipoint_long_press = mPointEditDialog.findViewById(R.id.multipoint_long_press);
                    TextView multipoint_click = mPointEditDialog.findViewById(R.id.multipoint_click);

                    // Multipoint reuses the single-gesture fields: multipoint click reads
                    // GestureTime and multipoint long press reads LongPressTime. Editing one mode
                    // therefore changes the value the other mode shows. For any other multipoint
                    // type, the time field and both toggle buttons keep whatever the previously
                    // chosen gesture left in them.
                    if (SPoint.getMultipointGestureType() == 1) {
                        //点击
                        multipoint_click.setSelected(true);
                        multipoint_long_press.setSelected(false);
                        multipoint_click.setTextColor(mContext.getResources().getColor(R.color.white));
                        multipoint_long_press.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));

                        num.setText("多点点击次数");
                        interval.setText("多点点击间隔");
                        sGestureTime.setText("多点点击时间");
                        gesture_num_tips.setText("当前触发点连续点击多少次，默认为1次");
                        gesture_interval_text.setText("即每x时间点击1次，决定了多次点击间间隔时间，数值越小，多次点击间间隔越短");
                        gesture_time_tips.setText("即点击执行1次的持续时间「点击默认1ms，上限为500ms」");

                        lv_click_time_select.setVisibility(View.VISIBLE);
                        lv_slide_time_select.setVisibility(View.GONE);

                        // Same 1–500 range as single click, since both modes read GestureTime.
                        time.setFilters(new InputFilter[]{new InputFilterMinMax(1, 500)});//过滤掉用户输入范围之外的数值
                        time.setText(String.valueOf(SPoint.GestureTime));
                    } else if (SPoint.getMultipointGestureType() == 2) {
                        //长按
                        multipoint_click.setSelected(false);
                        multipoint_long_press.setSelected(true);
                        multipoint_click.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
                        multipoint_long_press.setTextColor(mContext.getResources().getColor(R.color.white));
                        num.setText("多点长按次数");
                        interval.setText("多点长按间隔");
                        sGestureTime.setText("多点长按时间");
                        gesture_num_tips.setText("当前触发点连续长按多少次，默认为1次");
                        gesture_interval_text.setText("即每x时间长按1次，决定了多次长按间隔时间，数值越小，多次长按间间隔越短");
                        gesture_time_tips.setText("即长按执行1次的持续时间「长按默认1000ms，最小时间为300ms，最大时间为60000ms」");

                        lv_click_time_select.setVisibility(View.GONE);
                        lv_slide_time_select.setVisibility(View.GONE);


                        // Same range as single long press, since both modes read LongPressTime.
                        time.setFilters(new InputFilter[]{new InputFilterMinMax(1, 60000)});//过滤掉用户输入范围之外的数值
                        time.setText(String.valueOf(SPoint.LongPressTime));

                    }
                    RelativeLayout rl_double_gesture_time = mPointEditDialog.findViewById(R.id.rl_double_gesture_time);
                    rl_double_gesture_time.setVisibility(View.GONE);
                    RelativeLayout rl_gesture_time = mPointEditDialog.findViewById(R.id.rl_gesture_time);
                    rl_gesture_time.setVisibility(View.VISIBLE);
                    div_one.setVisibility(View.VISIBLE);
                    div_two.setVisibility(View.VISIBLE);
                    rl_simulation_gesture.setVisibility(View.VISIBLE);
                    mScriptModifyTime++;
                }
                dialog.dismiss();
                hideAndShowWindow();
            }
        });
        //双击
        double_click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPointEditDialog != null && mPointEditDialog.isShowing()) {
                    TextView textView = mPointEditDialog.findViewById(R.id.gesture_type_select);
                    textView.setText("双击");
                    ImageView pro_mg = mPointEditDialog.findViewById(R.id.pro_mg);
                    pro_mg.setVisibility(View.VISIBLE);
                    // Double-click hides the shared time row and shows its own speed row. The
                    // p_point_et3 field is left untouched, so it still holds the previous type's
                    // value and filter.
                    SPoint.setGestureType(5);
                    TextView double_fast_speed = mPointEditDialog.findViewById(R.id.double_fast_speed);
                    TextView double_medium_speed = mPointEditDialog.findViewById(R.id.double_medium_speed);
                    TextView double_slow_speed = mPointEditDialog.findViewById(R.id.double_slow_speed);
                    // GestureTime doubles as the double-click speed code: 10 selects fast, 20
                    // medium and 40 slow. A duration left over from click mode, such as 100,
                    // matches none of them and is overwritten by the fallback below.
                    if (SPoint.getGestureTime() == 10) {
                        double_fast_speed.setSelected(true);
                        double_medium_speed.setSelected(false);
                        double_slow_speed.setSelected(false);
                        double_fast_speed.setTextColor(mContext.getResources().getColor(R.color.white));
                        double_medium_speed.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
                        double_slow_speed.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
                    } else if (SPoint.getGestureTime() == 20) {
                        double_fast_speed.setSelected(false);
                        double_medium_speed.setSelected(true);
                        double_slow_speed.setSelected(false);
                        double_fast_speed.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
                        double_medium_speed.setTextColor(mContext.getResources().getColor(R.color.white));
                        double_slow_speed.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));

                    } else if (SPoint.getGestureTime() == 40) {
                        double_fast_speed.setSelected(false);
                        double_medium_speed.setSelected(false);
                        double_slow_speed.setSelected(true);
                        double_fast_speed.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
                        double_medium_speed.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
                        double_slow_speed.setTextColor(mContext.getResources().getColor(R.color.white));
                    } else {
                        // 未知速度时回退到中速
                        SPoint.setGestureTime(20);
                        double_fast_speed.setSelected(false);
                        double_medium_speed.setSelected(true);
                        double_slow_speed.setSelected(false);
                        double_fast_speed.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
                        double_medium_speed.setTextColor(mContext.getResources().getColor(R.color.white));
                        double_slow_speed.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
                    }

                    TextView gesture_time_tips = mPointEditDialog.findViewById(R.id.gesture_time_tips);
                    TextView gesture_interval_text = mPointEditDialog.findViewById(R.id.gesture_interval_text);
                    gesture_interval_text.setText("即每x时间双击1次，决定了多次双击间隔时间，数值越小，多次双击间间隔越短");
                    TextView gesture_num_tips = mPointEditDialog.findViewById(R.id.gesture_num_tips);
                    gesture_num_tips.setText("当前触发点连续双击多少次，默认为1次");

                    LinearLayout lv_click_time_select = mPointEditDialog.findViewById(R.id.lv_click_time_select);
                    LinearLayout lv_slide_time_select = mPointEditDialog.findViewById(R.id.lv_slide_time_select);
                    lv_click_time_select.setVisibility(View.GONE);
                    lv_slide_time_select.setVisibility(View.GONE);


                    TextView num = mPointEditDialog.findViewById(R.id.gesture_num);
                    TextView interval = mPointEditDialog.findViewById(R.id.gesture_interval);
                    num.setText("双击次数");
                    interval.setText("双击间隔");
                    TextView div_one = mPointEditDialog.findViewById(R.id.div_one);
                    TextView div_two = mPointEditDialog.findViewById(R.id.div_two);
                    RelativeLayout rl_simulation_gesture = mPointEditDialog.findViewById(R.id.rl_simulation_gesture);
                    RelativeLayout rl_double_gesture_time = mPointEditDialog.findViewById(R.id.rl_double_gesture_time);
                    // The double-click speed row replaces the shared time row. The multipoint-only
                    // row and dividers are hidden as in the single gestures.
                    rl_double_gesture_time.setVisibility(View.VISIBLE);
                    RelativeLayout rl_gesture_time = mPointEditDialog.findViewById(R.id.rl_gesture_time);
                    rl_gesture_time.setVisibility(View.GONE);
                    div_one.setVisibility(View.GONE);
                    div_two.setVisibility(View.GONE);
                    rl_simulation_gesture.setVisibility(View.GONE);
                    mScriptModifyTime++;
                }
                dialog.dismiss();
                hideAndShowWindow();
            }
        });
        //关闭
        ImageView close = view.findViewById(R.id.close);
        close.setOnClickListener(new View.OnClickListener() {
            // Closing leaves the point and the edit dialog unchanged and does not count as a
            // modification.
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                hideAndShowWindow();
            }
        });
    }

}
