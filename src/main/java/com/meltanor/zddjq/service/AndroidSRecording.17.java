package com.meltanor.zddjq.service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.meltanor.zddjq.DB.PointBean;
import com.meltanor.zddjq.DB.Project;
import com.meltanor.zddjq.R;
import com.meltanor.zddjq.ScriptEngine.RecordEngine;
import com.meltanor.zddjq.utils.DensityUtil;
import com.meltanor.zddjq.utils.MmkvUtils;
import com.meltanor.zddjq.widget.CustomBgView;
import java.util.HashMap;
import java.util.Map;

public class AndroidSRecording {

    private static final String TAG = AndroidSRecording.class.getSimpleName();
    private boolean isCanUse = true;  //点是否可用

    private CountDownTimer mRecordCountDownTimer;

    private WindowManager mWindowManager;
    private View mFloatLayout;
    private WindowManager.LayoutParams mFloatLayoutParams;

    private View mSetLayout;
    private WindowManager.LayoutParams mSetParams;

    private Project mCurProject = null;
    private long mLastMove = 0L;
    private int mScriptModifyTime;

    private int disPointX = 0, disPointY = 0, disPointX1 = 0, disPointY1 = 0;

    private RecordEngine mSimpleEngine;
    private Context mContext;

    private RelativeLayout mRlStopView;
    private RelativeLayout mTooleLayout;


    //设置框拖动
    private class SetOnTouchListener implements View.OnTouchListener {
        private int x, y;

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            try {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        x = (int) event.getRawX();
                        y = (int) event.getRawY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        int nowX = (int) event.getRawX();
                        int nowY = (int) event.getRawY();
                        // Deltas are taken from the previous raw screen position, because
                        // view-relative coordinates shift as the window moves under the finger.
                        int movedX = nowX - x;
                        int movedY = nowY - y;
                        x = nowX;
                        y = nowY;
                        mSetParams.x = mSetParams.x + movedX;
                        mSetParams.y = mSetParams.y + movedY;
                        // 更新悬浮球控件位置
                        mWindowManager.updateViewLayout(mSetLayout, mSetParams);
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                Map<String, Object> params = new HashMap<>();
                params.put("float_touch_exception", 1);
            }
            // Returning false lets the view's own click and long-press handling still see the
            // event.
            return false;
        }
    }

    //悬浮框拖动
    private class FloatingOnTouchListener implements View.OnTouchListener {
        private int x, y;

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            try {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        x = (int) event.getRawX();
                        y = (int) event.getRawY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        int nowX = (int) event.getRawX();
                        int nowY = (int) event.getRawY();
                        int movedX = nowX - x;
                        int movedY = nowY - y;
                        x = nowX;
                        y = nowY;
                        mFloatLayoutParams.x = mFloatLayoutParams.x + movedX;
                        mFloatLayoutParams.y = mFloatLayoutParams.y + movedY;
                        // 更新悬浮球控件位置
                        mWindowManager.updateViewLayout(mFloatLayout, mFloatLayoutParams);
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                Map<String, Object> params = new HashMap<>();
                params.put("float_touch_exception", 1);
            }
            return false;
        }
    }

    //点位拖动
    private class PointOnTouchListener implements View.OnTouchListener {

        private int x, y;
        private int beginX, beginY;
        private int X, Y;

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            try {
                ImageView img = view.findViewById(R.id.img);
                TextView text = view.findViewById(R.id.text);
                int index = (Integer) view.getTag();

                // The point is looked up before the switch, so a tag outside Points throws here
                // and the catch below drops the whole event.
                PointBean bean = mCurProject.Points.get(index);
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:    // 按下
                        SetPointClickStyle(img, text, false);
                        x = (int) event.getRawX();
                        y = (int) event.getRawY();
                        beginX = x;
                        beginY = y;
                        break;

                    case MotionEvent.ACTION_MOVE:   // 滑动
                        int nowX = (int) event.getRawX();
                        int nowY = (int) event.getRawY();
                        int movedX = nowX - x;
                        int movedY = nowY - y;
                        // Holds only the latest move delta, not the total distance dragged.
                        disPointX = movedX; disPointY = movedY;
                        // A drag must not also fire the view's long-press action.
                        view.cancelLongPress();
                        x = nowX;
                        y = nowY;//拖动设置的条目，刷新最新的条目布局
                        WindowManager.LayoutParams params = (WindowManager.LayoutParams) view.getLayoutParams();
                        params.x = params.x + movedX;
                        params.y = params.y + movedY;
                        X = params.x;Y = params.y;
                        if (bean != null && bean.getGestureType() == 3 && bean.CustomBgView != null){
                            ((CustomBgView) bean.CustomBgView)
                                    .setXY(X + DensityUtil.dip2px(mContext, 32.0F)/2, Y + DensityUtil.dip2px(mContext, 32.0F)/2);
                        }

                        mWindowManager.updateViewLayout(view, params);
                        break;

                    case MotionEvent.ACTION_UP:  // 抬起
                        // Straight-line distance from the down point to the last move point; more
                        // than 10px counts as a drag and timestamps mLastMove, otherwise 0 marks
                        // the gesture as a tap.
                        double distance = Math.sqrt((beginX - x) * (beginX - x) + (beginY - y) * (beginY - y));
                        if(distance > 10) {
                            mLastMove = System.currentTimeMillis();
                        } else {
                            mLastMove = 0;
                        }

                        int tag = (Integer) view.getTag();
                        if (mCurProject.Points.size() > tag) {
                            PointBean pointBean = mCurProject.Points.get(tag);
                            // X and Y are fields that keep the last drag position across gestures;
                            // they are only (0,0) before this listener has seen any move, and then
                            // nothing is written.
                            if (X != 0 || Y != 0) {
                                pointBean.ViewX = X;
                                pointBean.ViewY = Y;
                                pointBean.X = X;
                                // Y is saved as the window top plus half the view height, so the
                                // stored tap Y is the vertical centre while X stays the left edge;
                                // e.g. Y=200 with a 100px view stores 250.
                                pointBean.Y = Y + view.getHeight() / 2;
                                // Counts every saved position change, once per released drag or
                                // tap that passes the check above.
                                mScriptModifyTime++;
                            }
                        } else {
                            Log.e(TAG, "拖动或点击后， 不能发现点信息:" + (tag + 1));
                        }

                        SetPointClickStyle(img, text, true);
                        // Redraws all points after every release so they show the saved positions.
                        refreshPoint(isCanUse);
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                Map<String, Object> params = new HashMap<>();
            }
            return false;
        }
    }

    /**
     * Same as PointOnTouchListener, but for the point's second position (X1/Y1), with no
     * gesture-type check before moving the background view.
     */
    private class PointOnTouchOneListener implements View.OnTouchListener {

        private int x, y;
        private int beginX, beginY;
        private int X, Y;

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            try {
                // While the "Run" flag is set, points cannot be moved or pressed.
                if(MmkvUtils.getValue("Run", false)) return false;

                ImageView img = view.findViewById(R.id.img);
                TextView text = view.findViewById(R.id.text);
                int index = (Integer) view.getTag();

                PointBean bean = mCurProject.Points.get(index);
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:    // 按下
                        SetPointClickStyle(img, text, false);
                        x = (int) event.getRawX();
                        y = (int) event.getRawY();
                        beginX = x;
                        beginY = y;
                        break;

                    case MotionEvent.ACTION_MOVE:   // 滑动
                        int nowX = (int) event.getRawX();
                        int nowY = (int) event.getRawY();
                        int movedX = nowX - x;
                        int movedY = nowY - y;
                        disPointX1 = movedX; disPointY1 = movedY;
                        view.cancelLongPress();
                        x = nowX;
                        y = nowY;//拖动设置的条目，刷新最新的条目布局
                        WindowManager.LayoutParams params = (WindowManager.LayoutParams) view.getLayoutParams();
                        params.x = params.x + movedX;
                        params.y = params.y + movedY;
                        X = params.x;Y = params.y;
                        if (bean != null && bean.CustomBgView != null){
                            ((CustomBgView) bean.CustomBgView)
                                    .setXY1(X + DensityUtil.dip2px(mContext, 32.0F)/2, Y + DensityUtil.dip2px(mContext, 32.0F)/2);
                        }

                        mWindowManager.updateViewLayout(view, params);
                        break;

                    case MotionEvent.ACTION_UP:  // 抬起
                        double distance = Math.sqrt((beginX - x) * (beginX - x) + (beginY - y) * (beginY - y));
                        if(distance > 10) {
                            mLastMove = System.currentTimeMillis();
                        } else {
                            mLastMove = 0;
                        }

                        int tag = (Integer) view.getTag();
                        if (mCurProject.Points.size() > tag) {
                            PointBean pointBean = mCurProject.Points.get(tag);
                            if (X != 0 || Y != 0) {
                                pointBean.ViewX1 = X;
                                pointBean.ViewY1 = Y;
                                pointBean.X1 = X;
                                // Same centring rule as the first position: the stored Y1 is the
                                // top plus half the view height.
                                pointBean.Y1 = Y + view.getHeight() / 2;
                                mScriptModifyTime++;
                            }
                        }
                        SetPointClickStyle(img, text, true);
                        refreshPoint(isCanUse);
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                Map<String, Object> params = new HashMap<>();
                params.put("point_touch_exception", 1);
            }
            return false;
        }
    }

    // 屏幕唤醒锁屏广播监听
    private class ScreenBroadcastReceiver extends BroadcastReceiver {
        private String action = null;
        @Override
        public void onReceive(Context context, Intent intent) {
            action = intent.getAction();
            if (Intent.ACTION_SCREEN_ON.equals(action)) {   // 开屏
            } else if (Intent.ACTION_SCREEN_OFF.equals(action)){  // 锁屏
                // When the screen turns off during a run, the engine is stopped and the toolbar
                // comes back in place of the stop button.
                if (MmkvUtils.getValue("Run", false)) {
                    if(mTooleLayout != null)
                        mTooleLayout.setVisibility(View.VISIBLE);
                    if(mRlStopView != null)
                        mRlStopView.setVisibility(View.GONE);
                    mSimpleEngine.stop();
                }
                // The recording countdown is always cancelled and cleared on screen off, running
                // or not, so no tick fires while the screen is off.
                if (mRecordCountDownTimer != null) {
                    mRecordCountDownTimer.cancel();
                    mRecordCountDownTimer = null;
                }
            } else if (Intent.ACTION_USER_PRESENT.equals(action)) { // 解锁
            }
        }
    }
}
