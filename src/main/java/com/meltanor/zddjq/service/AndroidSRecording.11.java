package com.meltanor.zddjq.service;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.meltanor.zddjq.DB.PointBean;
import com.meltanor.zddjq.DB.Project;
import com.meltanor.zddjq.R;
import com.meltanor.zddjq.ScriptEngine.RecordEngine;
import com.meltanor.zddjq.adapter.PointAdapter;
import com.meltanor.zddjq.bean.PointData;
import com.meltanor.zddjq.utils.AppUtil;
import com.meltanor.zddjq.utils.DensityUtil;
import com.meltanor.zddjq.utils.NoDoubleViewClickListener;
import com.meltanor.zddjq.widget.MoveQuatoView;
import java.util.ArrayList;

/**
 * Shows the recording overlays: a full-screen green capture layer, a paused layer, a control bar
 * and a short undo notice.
 */
public class AndroidSRecording  {
    private WindowManager mWindowManager;
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private WindowManager.LayoutParams mParams;
    private WindowManager.LayoutParams mFloatLayoutParams;
    private View mGreenLayout;
    private View mFloatLayout;
    private View mSetLayout;
    private int mScriptModifyTime;
    private Project mCurProject = null;
    private boolean isAddScript;
    private String mAppName;
    private String mPackageName;
    private RecordEngine mSimpleEngine;
    private WindowManager.LayoutParams mSetParams;
    private boolean mRecordPause;
    private long mBeginTime;
    private TextView recordTxt;
    private boolean isHide = false;
    private int mLastPosition;
    private int mFirstPosition;
    /**
     * Number of most recent points drawn on screen at once.
     */
    private int mPageNum = 6;
    private PointAdapter mPointAdapter;
    private int TriggerIntervalTime = 0;
    private Drawable  mAppIcon;
    private RecyclerView mPointRecycler;
    private long mBeginDownTime = 0;
    private int gestureTime = 0;

    @SuppressLint("SetTextI18n")
    private void showGreenLayout() {
        final WindowManager.LayoutParams pvParams = new WindowManager.LayoutParams();
        // The window type depends on API level: accessibility overlay from 31, application overlay
        // from 26, and TYPE_PHONE only below that.
        if (Build.VERSION.SDK_INT >= 31) {
            pvParams.type = WindowManager.LayoutParams.TYPE_ACCESSIBILITY_OVERLAY;
        } else if (Build.VERSION.SDK_INT >= 26) {
            pvParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            pvParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        pvParams.format = PixelFormat.RGBA_8888;
        pvParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        pvParams.gravity = Gravity.TOP | Gravity.CENTER;
        pvParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        pvParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        pvParams.x = 0;
        pvParams.y = DensityUtil.dip2px(mContext, 60);

        // One notice view per session, captured by the undo listener and attached only for 600 ms
        // after each undo.
        final View mReduceLayout = mLayoutInflater.inflate(R.layout.record_reduce_point_view, null,false);
        final TextView recordReduceTitle = mReduceLayout.findViewById(R.id.record_reduce_title);

        mParams = new WindowManager.LayoutParams();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            //刘海屏全屏显示FLAG
            final WindowManager.LayoutParams lp = mParams;
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
        if (Build.VERSION.SDK_INT >= 31) {
            mParams.type = WindowManager.LayoutParams.TYPE_ACCESSIBILITY_OVERLAY;
        } else if (Build.VERSION.SDK_INT >= 26) {
            mParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            mParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        mParams.format = PixelFormat.TRANSLUCENT;
        // The green layer fills the screen and is touchable, so it receives every touch outside
        // the set bar; this is how gestures are captured.
        mParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR;
        mParams.gravity = Gravity.TOP | Gravity.LEFT;
        mParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        mParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        mParams.x = 0;
        mParams.y = 0;
        mGreenLayout = mLayoutInflater.inflate(R.layout.record_green_layout, null, false);
        mWindowManager.addView(mGreenLayout, mParams);
        final FrameLayout recordFrame = mGreenLayout.findViewById(R.id.record_frame);
        final MoveQuatoView moveQuatoView = mGreenLayout.findViewById(R.id.move_quato_view);

        moveQuatoView.setVisibility(View.GONE);
        WindowManager.LayoutParams sParams = new WindowManager.LayoutParams();
        if (Build.VERSION.SDK_INT >= 31) {
            sParams.type = WindowManager.LayoutParams.TYPE_ACCESSIBILITY_OVERLAY;
        } else if (Build.VERSION.SDK_INT >= 26) {
            sParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            sParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        sParams.format = PixelFormat.RGBA_8888;
        // The paused layer is FLAG_NOT_TOUCHABLE, so while it shows, touches pass through to
        // whatever is underneath.
        sParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR;
        sParams.gravity = Gravity.TOP | Gravity.LEFT;
        sParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        sParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        sParams.x = 0;
        sParams.y = 0;

        final View mYellowLayout = mLayoutInflater.inflate(R.layout.record_yellow_layout, null, false);
        mWindowManager.addView(mYellowLayout, sParams);
        // The paused layer stays attached for the whole session and is only toggled by visibility.
        mYellowLayout.setVisibility(View.GONE);

        mSetParams = new WindowManager.LayoutParams();
        if (Build.VERSION.SDK_INT >= 31) {
            mSetParams.type = WindowManager.LayoutParams.TYPE_ACCESSIBILITY_OVERLAY;
        } else if (Build.VERSION.SDK_INT >= 26) {
            mSetParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            mSetParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        mSetParams.format = PixelFormat.RGBA_8888;
        mSetParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        mSetParams.gravity = Gravity.TOP | Gravity.CENTER;
        mSetParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        mSetParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        mSetParams.x = 0;
        mSetParams.y = DensityUtil.dip2px(mContext, 600);

        mSetLayout = mLayoutInflater.inflate(R.layout.record_set_layout, null, false);
        mWindowManager.addView(mSetLayout, mSetParams);
        // Start of the first trigger interval.
        mBeginTime = System.currentTimeMillis();
        //添加事件
        RelativeLayout revokeView = mSetLayout.findViewById(R.id.revoke_view);
        RelativeLayout stopRecordView = mSetLayout.findViewById(R.id.stop_record);
        RelativeLayout recordPauseView = mSetLayout.findViewById(R.id.record_pause_view);
        RelativeLayout revokeAddView = mSetLayout.findViewById(R.id.revoke_add_view);

        revokeAddView.setVisibility(View.GONE);

        ImageView recordPauseImg = mSetLayout.findViewById(R.id.record_pause_img);
        mSetLayout.setOnTouchListener(new SetOnTouchListener());
        revokeView.setOnTouchListener(new SetOnTouchListener());
        stopRecordView.setOnTouchListener(new SetOnTouchListener());
        recordPauseView.setOnTouchListener(new SetOnTouchListener());
        revokeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Undo does nothing when there are no points.
                if (mCurProject.Points == null || mCurProject.Points.size() == 0) {
                    return;
                }
                // The title uses the count before removal. With 5 points it names point 5, which
                // is the one being undone.
                recordReduceTitle.setText("已撤销「触发点"+mCurProject.Points.size()+"」");
                RemovePoint(mCurProject.Points.size() - 1);
                // The notice is added only when it is not already attached, so repeated undos
                // within 600 ms do not add it twice.
                if(mReduceLayout.getParent() == null){
                    mWindowManager.addView(mReduceLayout, pvParams);
                }
                if (mCurProject.Points != null && mCurProject.Points.size() > 0) {
                    // Only the last mPageNum points are drawn. For example, with 10 points left,
                    // positions 4 to 9 are shown; with 6 or fewer, all are shown.
                    if (mCurProject.Points.size() > mPageNum) {
                        mPointRecycler.scrollToPosition(mCurProject.Points.size() - 1);
                        addPoint(mCurProject.Points.size() - mPageNum, mCurProject.Points.size() - 1);
                        mFirstPosition = mCurProject.Points.size() - mPageNum;
                        mLastPosition = mCurProject.Points.size() - 1;
                    } else {
                        addPoint(0, mCurProject.Points.size() - 1);
                        mFirstPosition = 0;
                        mLastPosition = mCurProject.Points.size() - 1;
                    }
                }
                //最近3个点依次变淡，其余点几乎透明
                for (int i = 0; i < mCurProject.Points.size(); i++) {
                    PointBean pt = mCurProject.Points.get(i);
                    if (pt != null) {
                        if (i == (mCurProject.Points.size() - 1)) {
                            if (pt.FloatView != null) {
                                pt.FloatView.setAlpha(1);
                            }
                            if (pt.FloatView1 != null) {
                                pt.FloatView1.setAlpha(1);
                            }
                            if (com.meltanor.zddjq.widget.CustomBgView != null) {
                                com.meltanor.zddjq.widget.CustomBgView.setAlpha(1);
                            }
                        } else if (mCurProject.Points.size() > 2 && i == (mCurProject.Points.size() - 2)) {
                            if (pt.FloatView != null) {
                                pt.FloatView.setAlpha(0.7f);
                            }
                            if (pt.FloatView1 != null) {
                                pt.FloatView1.setAlpha(0.7f);
                            }
                            if (com.meltanor.zddjq.widget.CustomBgView != null) {
                                com.meltanor.zddjq.widget.CustomBgView.setAlpha(0.7f);
                            }
                        } else if (mCurProject.Points.size() > 3 && i == (mCurProject.Points.size() - 3)) {
                            if (pt.FloatView != null) {
                                pt.FloatView.setAlpha(0.4f);
                            }
                            if (pt.FloatView1 != null) {
                                pt.FloatView1.setAlpha(0.4f);
                            }
                            if (com.meltanor.zddjq.widget.CustomBgView != null) {
                                com.meltanor.zddjq.widget.CustomBgView.setAlpha(0.4f);
                            }
                        } else {
                            if (pt.FloatView != null) {
                                pt.FloatView.setAlpha(0.1f);
                            }
                            if (pt.FloatView1 != null) {
                                pt.FloatView1.setAlpha(0.1f);
                            }
                            if (com.meltanor.zddjq.widget.CustomBgView != null) {
                                com.meltanor.zddjq.widget.CustomBgView.setAlpha(0.1f);
                            }
                        }
                    }
                }
                mWindowManager.removeView(mSetLayout);
                //未暂停时重新添加绿框，设置栏随后添加以保持在最上层
                if (!mRecordPause) {
                    // Removing and re-adding the green layer puts it above any window added since,
                    // so it keeps catching touches. While paused it is not attached, so this is
                    // skipped.
                    mWindowManager.removeView(mGreenLayout);
                    mWindowManager.addView(mGreenLayout, mParams);
                }
                mWindowManager.addView(mSetLayout, mSetParams);

                // The tick interval is longer than the 600 ms total, so no tick fires; onFinish
                // removes the notice after 600 ms.
                new CountDownTimer(600, 1000) {
                    public void onTick(long millisUntilFinished) {}
                    public void onFinish() {
                       // The notice may already be gone, for example after an earlier timer, and
                       // removeView on a detached view throws.
                       if(mReduceLayout.getParent() != null){
                           mWindowManager.removeView(mReduceLayout);
                       }
                    }
                }.start();
            }
        });
        stopRecordView.setOnClickListener(new NoDoubleViewClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                Log.i("stopRecord", "---stopRecord");
                if (!mRecordPause) {
                    mGreenLayout.setVisibility(View.GONE);
                } else {
                    mYellowLayout.setVisibility(View.GONE);
                }
                mSetLayout.setVisibility(View.GONE);
                // The window token is null once a view is detached; the green layer is detached
                // while paused, and removeView would throw on it.
                if(mGreenLayout.getWindowToken() != null){
                    mWindowManager.removeView(mGreenLayout);
                }
                if(mYellowLayout.getWindowToken() != null){
                    mWindowManager.removeView(mYellowLayout);
                }

                mWindowManager.removeView(mSetLayout);
                HidePointWnd();
                if (mCurProject.Points != null && mCurProject.Points.size() > 0) {
                    recordTxt.setText("继续录制");
                } else {
                    recordTxt.setText("开始录制");
                }
                if (mCurProject.Points != null && mCurProject.Points.size() > 0) {
                    if (mCurProject.Points.size() > mPageNum) {
                        mPointRecycler.scrollToPosition(mCurProject.Points.size() - 1);
                        // When points are hidden, none are redrawn, but the visible range is still
                        // updated so that a later redraw starts from the right place.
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
                //所有点恢复不透明
                for (int i = 0; i < mCurProject.Points.size(); i++) {
                    PointBean pt = mCurProject.Points.get(i);
                    if (pt != null) {
                        if (com.meltanor.zddjq.widget.CustomBgView != null) {
                            com.meltanor.zddjq.widget.CustomBgView.setAlpha(1);
                        }
                        if (pt.FloatView != null) {
                            pt.FloatView.setAlpha(1);
                        }
                        if (pt.FloatView1 != null) {
                            pt.FloatView1.setAlpha(1);
                        }
                    }
                }
                // The floating button comes back only when recording stops. addView throws if it
                // is still attached.
                mWindowManager.addView(mFloatLayout, mFloatLayoutParams);
            }
        });
        recordPauseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // While paused, the green layer is detached, so touches are no longer recorded and
                // reach the app below instead.
                if (!mRecordPause) {
                    recordPauseImg.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_icon_record_resume));
                    mYellowLayout.setVisibility(View.VISIBLE);
                    mWindowManager.removeView(mGreenLayout);
                    if (mCurProject != null) {
                        //暂停时所有点恢复不透明
                        for (int i = 0; i < mCurProject.Points.size(); i++) {
                            PointBean pt = mCurProject.Points.get(i);
                            if (pt != null) {
                                if (pt.FloatView != null) {
                                    pt.FloatView.setAlpha(1);
                                }
                                if (pt.FloatView1 != null) {
                                    pt.FloatView1.setAlpha(1);
                                }
                                if (com.meltanor.zddjq.widget.CustomBgView != null) {
                                    com.meltanor.zddjq.widget.CustomBgView.setAlpha(1);
                                }
                            }
                        }
                    }
                } else {
                    // On resume the interval clock restarts, so time spent paused does not count
                    // toward the next point's trigger interval.
                    mBeginTime = System.currentTimeMillis();
                    mWindowManager.addView(mGreenLayout, mParams);
                    mWindowManager.removeView(mSetLayout);
                    // The set bar is re-added after the green layer so that it stacks above it and
                    // stays tappable.
                    mWindowManager.addView(mSetLayout, mSetParams);
                    mYellowLayout.setVisibility(View.GONE);
                    recordPauseImg.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_icon_pause_record));
                    if (mCurProject != null) {
                        //继续录制时所有点变为半透明
                        for (int i = 0; i < mCurProject.Points.size(); i++) {
                            PointBean pt = mCurProject.Points.get(i);
                            if (pt != null) {
                                if (pt.FloatView != null) {
                                    pt.FloatView.setAlpha(0.4f);
                                }
                                if (pt.FloatView1 != null) {
                                    pt.FloatView1.setAlpha(0.4f);
                                }
                                if (com.meltanor.zddjq.widget.CustomBgView != null) {
                                    com.meltanor.zddjq.widget.CustomBgView.setAlpha(0.4f);
                                }
                            }
                        }
                    }
                }
                // The flag flips only after the branch, so both branches above see the state from
                // before the click.
                mRecordPause = !mRecordPause;
            }
        });
        revokeAddView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addPoint();
            }
        });

        moveQuatoView.setVisibility(View.VISIBLE);

        moveQuatoView.setOnViewTouchListener(new MoveQuatoView.OnViewTouchListener() {
            int X;
            int Y;
            int disX = 0;
            int disY = 0;
            boolean move = false;
            private int dx;
            private int dy;
            ArrayList<PointData.PointXY> list;
            @Override
            public void actionDown(float x, float y) {
                X = (int) x;
                Y = (int) y;
                dx = (int) x;
                dy = (int) y;
                mBeginDownTime = System.currentTimeMillis();
                // Milliseconds from mBeginTime to this finger down, stored as the point's trigger
                // interval. For example, a press 2500 ms after recording starts or resumes gives
                // 2500.
                TriggerIntervalTime = (int)((System.currentTimeMillis())-mBeginTime);

                move = false;
                // The sample list is rebuilt on every down. It only receives move positions, never
                // the down point itself.
                list = new ArrayList<>();

            }

            @Override
            public void actionMove(float x, float y) {
                // dx and dy hold the previous sample, so disX and disY are the step since the last
                // move event, not since the down.
                int offsetx = (int) x - dx;
                int offsety = (int) y - dy;
                disX = offsetx;
                disY = offsety;
                dx=(int)x;
                dy=(int)y;
                move = true;
                PointData.PointXY xy = new PointData.PointXY();
                xy.setX(x);
                xy.setY(y);
                if (list != null) {
                    list.add(xy);
                }
            }
            @Override
            public void actionUp(float x, float y) {
                Log.i("ll","RecordingService showGreenLayout moveQuatoView.setOnViewTouchListener actionUp isAddScript->"+isAddScript);
                Log.w("ll","RecordingService showGreenLayout moveQuatoView.setOnViewTouchListener actionUp move->"+move);
                gestureTime = (int)(System.currentTimeMillis() - mBeginDownTime);

                if(isAddScript){
                    // The Handler is bound to the calling thread's looper, so the lookup runs
                    // after this method returns. mAppIcon and mAppName are not updated yet when
                    // the code below runs.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            PackageInfo packageInfo = AppUtil.getRunningApp(mPackageName,mContext);
                            if(packageInfo != null){
                                mAppIcon = packageInfo.applicationInfo.loadIcon(mContext.getPackageManager());
                                mAppName = packageInfo.applicationInfo.loadLabel(mContext.getPackageManager()).toString();
                            }
                        }
                    }, 10);
                }

                if (move) {
                    PointData pointData = new PointData();
                    pointData.setList(list);
                    PointBean pt = new PointBean();
                    pt.id = null;
                    // The marker view is 32dp square, so half its size is subtracted to centre it
                    // on the touch. For example, at density 2, 32dp is 64px, so a touch at x=500
                    // gives ViewX=468.
                    pt.ViewX = X-DensityUtil.dip2px(mContext, 32)/2;
                    pt.ViewY = Y - DensityUtil.dip2px(mContext, 32)/2;
                    pt.ViewX1 = (int)x-DensityUtil.dip2px(mContext, 32)/2;
                    pt.ViewY1 = (int)y- DensityUtil.dip2px(mContext, 32)/2;
                    pt.setPointXYList(getJsonStringByEntity(pointData));
                    // Index is the list size before the add, which is the zero-based position this
                    // point is about to take.
                    pt.Index = mCurProject.Points.size();
                    PointBean swipePointBean =  showSlidePoint(mWindowManager, mLayoutInflater, pt, false);
                    pt.FloatView1 = swipePointBean.FloatView1;
                    pt.FloatView = swipePointBean.FloatView;
                    com.meltanor.zddjq.widget.CustomBgView = com.meltanor.zddjq.widget.CustomBgView;
                    pt.X = pt.ViewX;
                    // Y is the marker top plus half its height. getHeight() reads 0 until the view
                    // has been laid out, in which case Y equals ViewY.
                    pt.Y = pt.ViewY+ pt.FloatView.getHeight() / 2;
                    pt.ProjectId = mCurProject.id;
                    // Type 3 marks a slide; its samples and duration travel with the point.
                    pt.setGestureType(3);
                    pt.setSlideTime(gestureTime);

                    AutoClickService.getInstance().reportSensorsData("add_free1_slide");
                    pt.setTriggerInterval(TriggerIntervalTime);
                    if (mCurProject != null && mCurProject.Points != null) {
                        mCurProject.Points.add(pt);
                    }
                    mPointAdapter.setList(mCurProject.Points);
                    // Both overlays come down before the point is passed to the engine; the token
                    // checks avoid removing a view that is not attached.
                    if(mGreenLayout.getWindowToken() != null){
                        mWindowManager.removeView(mGreenLayout);
                    }
                    if(mSetLayout.getWindowToken() != null){
                        mWindowManager.removeView(mSetLayout);
                    }
                    mWindowManager.removeView(mSetLayout);
                    // Clears the touch view so the next gesture starts fresh.
                    moveQuatoView.reset();

                    mSimpleEngine.run(pt,mContext, 200);
                    Log.e("ll","RecordingService showGreenLayout moveQuatoView.setOnViewTouchListener actionUp pt.getGestureType()->"+pt.getGestureType());
                } else {
                    PointBean pt = new PointBean();
                    pt.id = null;
                    pt.ViewX = X-DensityUtil.dip2px(mContext, 32)/2;
                    pt.ViewY = Y - DensityUtil.dip2px(mContext, 32)/2;
                    pt.Index = mCurProject.Points.size();
                    pt.FloatView = showPoint(mWindowManager, mLayoutInflater, pt, false);
                    pt.X = pt.ViewX;
                    pt.Y= pt.ViewY + pt.FloatView.getHeight() / 2;
                    pt.ProjectId = mCurProject.id;
                    Log.i("MyGesture", "单击时间->" + gestureTime);
                    // A press of 500 ms or more counts as a long press (type 2); anything shorter
                    // counts as a tap (type 1). So 499 ms is a tap and 500 ms is a long press.
                    if(gestureTime > 499)  {
                        pt.setGestureType(2);
                        pt.setLongPressTime(gestureTime);
                    }
                    else {
                        pt.setGestureType(1);
                        pt.setGestureTime(gestureTime);
                    }
                    pt.setTriggerInterval(TriggerIntervalTime);
                    if ( mCurProject != null && mCurProject.Points != null) {
                        mCurProject.Points.add(pt);
                    }
                    mPointAdapter.setList(mCurProject.Points);
                    mWindowManager.removeView(mGreenLayout);

                    if(mSetLayout.getWindowToken() != null){
                        mWindowManager.removeView(mSetLayout);
                    }
                    mSimpleEngine.run(pt, mContext, 200);
                }
                // Counts one modification per recorded point.
                mScriptModifyTime++;

            }
        });
    }

}
