package com.meltanor.zddjq.service;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.meltanor.zddjq.DB.PointBean;
import com.meltanor.zddjq.DB.Project;
import com.meltanor.zddjq.R;
import com.meltanor.zddjq.SdxApplication;
import com.meltanor.zddjq.adapter.PointAdapter;
import com.meltanor.zddjq.dialog.DiscernImgDialog;
import com.meltanor.zddjq.utils.DensityUtil;
import com.meltanor.zddjq.utils.MmkvUtils;
import com.meltanor.zddjq.utils.NoDoubleClickListener;
import com.meltanor.zddjq.utils.PermissionUtil;
import com.meltanor.zddjq.widget.ControlLayerAction;
import com.meltanor.zddjq.widget.ControlLayerImageView;

public class AndroidSRecording {

    public static int  mType = 0;
    private WindowManager mWindowManager;
    private View mFloatLayout;
    private LayoutInflater mLayoutInflater;
    private Context mContext;

    private RelativeLayout mTooleLayout;
    private WindowManager.LayoutParams mFloatLayoutParams;
    public ControlLayerImageView mFloatExitImgView;
    public RelativeLayout mFloatRunImgView;
    public ControlLayerImageView mStopView;
    public ImageView mFloatHideImgView;

    private LinearLayout recordPointList;
    private LinearLayout mLvSetView;
    private ImageView mPutAway; // 收起展开窗口
    private RecyclerView mPointRecycler; // 动作列表
    private PointAdapter mPointAdapter;
    private RelativeLayout mRlStopView; // 停止结束布局
    private TextView recordTxt;

    private int mFirstPosition;
    private int mLastPosition;

    public static boolean mIsShow;
    private int mOrientation = 1;
    private boolean isHide = false;
    private boolean isHideWd = false;
    private int mPageNum = 6;

    private ControlLayerAction controlLayerAction = new ControlLayerAction(this);
    private Project mCurProject = null;
    private boolean mRecordPause;
    private DiscernImgDialog discernImgDialog = null;

    public static MediaProjectionManager mMediaProjectionManager;
    public static int mResultCode;
    public static Intent mResultData;

    private String mScriptTitle; // 脚本名称
    private TextView mScriptTitleView;

    /**
     * Builds the recorder window and adds it last. mCurProject must be non-null first, since its
     * Points list is read without a null check. Without overlay permission it returns before
     * anything is built, and mIsShow is left unchanged.
     */
    public void showFloatingWindow() {

        if (mWindowManager==null) {
            mWindowManager = (WindowManager) getService().getSystemService(Context.WINDOW_SERVICE);
        }

        if (mLayoutInflater == null) {
            mLayoutInflater = (LayoutInflater) getService().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        // The permission check runs before any view work, so a denied overlay leaves no partial
        // window behind.
        if(!PermissionUtil.hadManageOverlayPermission(mContext)){
            Toast.makeText(mContext,"悬浮框权限未打开", Toast.LENGTH_SHORT).show();
            AutoClickService.getInstance().reportSensorsData("float_no_handmanageoverlay");
            return;
        }

        // The projection grant is read from the application into static fields, so it outlives
        // this instance.
        mResultData=((SdxApplication)getService().getApplication()).getIntent();

        mResultCode=((SdxApplication)getService().getApplication()).getResult();

        mMediaProjectionManager=((SdxApplication)getService().getApplication()).getMediaProjectionManager();

        mFloatLayoutParams = new WindowManager.LayoutParams();

        // TYPE_ACCESSIBILITY_OVERLAY is only accepted from the WindowManager of a running
        // accessibility service, which is why mWindowManager comes from getService(). Below 26,
        // TYPE_PHONE is used because TYPE_APPLICATION_OVERLAY does not exist there.
        if (Build.VERSION.SDK_INT >= 31) {
            mFloatLayoutParams.type = WindowManager.LayoutParams.TYPE_ACCESSIBILITY_OVERLAY;
        } else {
            if (Build.VERSION.SDK_INT >= 26) {
                mFloatLayoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY; //26才有
            } else {
                mFloatLayoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
            }
        }

        mFloatLayoutParams.format = PixelFormat.RGBA_8888;
        // NOT_FOCUSABLE keeps key input with the app underneath. NOT_TOUCH_MODAL lets touches
        // outside this window reach that app.
        mFloatLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR;
        // With x and y at 0, the window sits against the left edge, centred vertically.
        mFloatLayoutParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        mFloatLayoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        mFloatLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        mFloatLayoutParams.x = 0;
        mFloatLayoutParams.y = 0;


        mLayoutInflater = (LayoutInflater) getService().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        mFloatLayout = mLayoutInflater.inflate(R.layout.record_main_layout, null, false);
        mTooleLayout = mFloatLayout.findViewById(R.id.toole_layout);
        mFloatExitImgView = mFloatLayout.findViewById(R.id.exit_view);
        mFloatRunImgView = mFloatLayout.findViewById(R.id.run_view);

        ImageView addView = mFloatLayout.findViewById(R.id.add_view);
        ImageView reduceView = mFloatLayout.findViewById(R.id.reduce_view);

        mFloatHideImgView = mFloatLayout.findViewById(R.id.hide_view);
        ImageView setView = mFloatLayout.findViewById(R.id.set_view);
        mPutAway = mFloatLayout.findViewById(R.id.put_away);
        mLvSetView = mFloatLayout.findViewById(R.id.lv_set_view);
        mStopView = mFloatLayout.findViewById(R.id.stop_view);
        mRlStopView = mFloatLayout.findViewById(R.id.rl_stop_view);
        mScriptTitleView = mFloatLayout.findViewById(R.id.script_title);

        ImageView saveView = mFloatLayout.findViewById(R.id.save_view);

        LinearLayout beginRecord = mFloatLayout.findViewById(R.id.begin_record);

        recordTxt = mFloatLayout.findViewById(R.id.record_txt);

        // A project that already has points offers to continue recording rather than start a new
        // one.
        if (mCurProject.Points!=null && mCurProject.Points.size()>0) {
            recordTxt.setText("继续录制");
        } else {
            recordTxt.setText("开始录制");
        }
        // 脚本名称
        if (!TextUtils.isEmpty(mScriptTitle)) {
            mScriptTitleView.setText(mScriptTitle);
        }

        mScriptTitleView.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                clickScriptTitleDialog();
            }
        });

        //设置悬浮按钮的大小
        try {
            // The stored size is clamped to 90..120, with 105 used when nothing is stored. For
            // example, 80 becomes 90 and 150 becomes 120. Any failure is swallowed, and the
            // layout's own sizes stay.
            int controlButtonSize = MmkvUtils.getValue("control_button_size", 105); //默认105
            if(controlButtonSize<90){
                controlButtonSize = 90;
            }
            if(controlButtonSize>120){
                controlButtonSize = 120;
            }
            updateControlButtonSize(controlButtonSize);
        } catch (Exception e) {

        }

        // The stop bar stays hidden until recording begins.
        mRlStopView.setVisibility(View.GONE);
        mStopView.setControlLayerInterface(controlLayerAction);

        mPointRecycler = mFloatLayout.findViewById(R.id.point_recycler);
        recordPointList = mFloatLayout.findViewById(R.id.record_point_list);
        //设置RecycleView布局管理器为LinearLayoutManager
        LinearLayoutManager layoutManager = null;
        Log.e("ll", "showFloatingWindow mType= " + mType);
        // Only mType 1 and 2 build a layout manager. For any other value it stays null and the
        // list gets no layout manager, so no rows are laid out.
        if (mType == 1) {


            // The list height is fixed at 221dp whatever the item count, and the width keeps the
            // parent's spec. Type 2 uses 179dp because it also shows the begin-record row.
            layoutManager = new LinearLayoutManager(mContext) {
                @Override
                public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {

                    // 宽度沿用测量规格，高度固定
                    final int width = widthSpec;
                    final int height = DensityUtil.dip2px(mContext, 221.0F);
                    setMeasuredDimension(width, height);

                }

            };
            beginRecord.setVisibility(View.GONE);
        } else if (mType == 2) {
            layoutManager = new LinearLayoutManager(mContext) {
                @Override
                public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {

                    // 宽度沿用测量规格，高度固定
                    final int width = widthSpec;
                    final int height = DensityUtil.dip2px(mContext, 179.0F);
                    setMeasuredDimension(width, height);

                }

            };
            beginRecord.setVisibility(View.VISIBLE);
        }
        if (layoutManager!=null) {
            // Auto-measure must be off, or RecyclerView measures itself and skips the fixed-height
            // onMeasure overrides above.
            layoutManager.setAutoMeasureEnabled(false);
        }
        mPointRecycler.setHasFixedSize(false);
        mPointRecycler.setLayoutManager(layoutManager);
        //创建并设置Adapter
        mPointAdapter = new PointAdapter(mContext, mCurProject.Points);
        mPointRecycler.setAdapter(mPointAdapter);
        mPointAdapter.setOnClickListener(new PointAdapter.OnClickListener() {
            @Override
            public void clickEdit(int position) {
                // Gesture type 6 is edited through discernImgDialog. If that dialog was never set,
                // the tap does nothing.
                if (mCurProject.Points.get(position).getGestureType() == 6) {
                    if (discernImgDialog != null) {
                        discernImgDialog.setPointBean(mCurProject.Points.get(position));
                        discernImgDialog.setOrientation(mOrientation);
                        hideAndShowWindow();
                    }
                } else {
                    showPointEdit(mCurProject.Points.get(position));
                }
            }

            @Override
            public void clickDelete(int position) {
                showDeletePoint(mCurProject.Points.get(position),position);
            }
        });

        mPointRecycler.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Point overlays are redrawn only when scrolling settles. The range is stored even
                // while hidden, so unhiding restores the rows last in view.
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                if (layoutManager instanceof LinearLayoutManager) {
                    LinearLayoutManager linearManager = (LinearLayoutManager) layoutManager;
                    int lastItemPosition = linearManager.findLastVisibleItemPosition();
                    int firstItemPosition = linearManager.findFirstVisibleItemPosition();
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        Log.i("firstItemPosition-->>", firstItemPosition + "lastItemPosition ------> " + lastItemPosition);
                        if(mCurProject == null || mCurProject.Points == null || mCurProject.Points.size()<=0 ){
                            return;
                        }
                        if(!isHide) {
                            addPoint(firstItemPosition, lastItemPosition);
                        }
                        mFirstPosition = firstItemPosition;
                        mLastPosition = lastItemPosition;
                    }

                }
            }
        });

        // The opening view shows the last mPageNum rows. For example, 10 points with mPageNum 6
        // scroll to row 9 and draw points 4..9. With 6 or fewer points, all rows 0..size-1 are
        // drawn.
        if (mCurProject.Points != null && mCurProject.Points.size() > 0) {
            if (mCurProject.Points.size() > mPageNum) {
                mPointRecycler.scrollToPosition(mCurProject.Points.size() - 1);
                addPoint(mCurProject.Points.size() - mPageNum, mCurProject.Points.size() - 1);

                mFirstPosition = mCurProject.Points.size() - mPageNum;
                mLastPosition = (mCurProject.Points.size() - 1);
            } else {
                addPoint(0, mCurProject.Points.size() - 1);
                mFirstPosition = 0;
                mLastPosition = (mCurProject.Points.size() - 1);
            }
        }

        saveView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                performSaveScript();
            }
        });

        beginRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While the VIP experience flag is set, recording does not start and a prompt is
                // shown instead.
                if(MmkvUtils.getValue("IsVipExperience", false)){
                    showVipExperience(1);
                    return;
                }
                AutoClickService.getInstance().reportSensorsData("start_recording");
                // The control window is taken off screen before recording and replaced by
                // showGreenLayout at the end of this handler.
                mWindowManager.removeView(mFloatLayout);
                mRecordPause = false;
                if (mCurProject != null) {
                    // 记录当前手势匹配的位置
                    if (mCurProject.Points != null && mCurProject.Points.size() > 0) {
                        if (mCurProject.Points.size() > mPageNum) {
                            addPoint(mCurProject.Points.size() - mPageNum, mCurProject.Points.size() - 1);

                            mFirstPosition = mCurProject.Points.size() - mPageNum;
                            mLastPosition = (mCurProject.Points.size() - 1);
                        } else {
                            addPoint(0, mCurProject.Points.size() - 1);
                            mFirstPosition = 0;
                            mLastPosition = mCurProject.Points.size() - 1;
                        }
                    }
                    // 动作点改为半透明
                    for (int i = 0; i < mCurProject.Points.size(); i++) {
                        PointBean pointBean = mCurProject.Points.get(i);
                        if (pointBean == null) {
                            continue;
                        }
                        if (com.meltanor.zddjq.widget.CustomBgView != null) {
                            com.meltanor.zddjq.widget.CustomBgView.setAlpha(0.4f);
                        }
                        if (pointBean.FloatView != null) {
                            pointBean.FloatView.setAlpha(0.4f);
                        }
                        if (pointBean.FloatView1 != null) {
                            pointBean.FloatView1.setAlpha(0.4f);
                        }
                    }
                }

                showGreenLayout();
            }
        });

        mPutAway.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first tap collapses the settings row and the point list, and the flag is
                // flipped after the views change. The event name reported depends on mType.
                if (!isHideWd) {
                    mLvSetView.setVisibility(View.GONE);
                    recordPointList.setVisibility(View.GONE);
                    mPutAway.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_icon_expand_window));
                    if(mType==1){
                        AutoClickService.getInstance().reportSensorsData("contraction_floating_window");
                    }else{
                        AutoClickService.getInstance().reportSensorsData("contraction_recorder_window");
                    }
                } else {
                    mLvSetView.setVisibility(View.VISIBLE);
                    recordPointList.setVisibility(View.VISIBLE);
                    mPutAway.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_icon_put_away));
                }
                isHideWd = !isHideWd;
            }
        });
        mPutAway.setOnTouchListener(new FloatingOnTouchListener());
        mFloatRunImgView.setOnTouchListener(new FloatingOnTouchListener());
        recordPointList.setOnTouchListener(new FloatingOnTouchListener());
        beginRecord.setOnTouchListener(new FloatingOnTouchListener());

        mFloatRunImgView.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                RunCurProject(0);
            }
        });

        setView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AutoClickService.getInstance().reportSensorsData("use_quick_settings");
                showSetUp();
            }
        });

        mFloatHideImgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Nothing happens when there are no points. Hiding clears the adapter highlight
                // with (-1, -1), and showing redraws the last stored range.
                if (mCurProject.Points==null || mCurProject.Points.size()==0) {
                    return;
                }
                if(!isHide) {
                    HidePointWnd();
                    mPointAdapter.setPosition(-1,-1);
                    mFloatHideImgView.setImageDrawable(mContext.getDrawable(R.drawable.ic_icon_show_point));
                    isHide = true;
                }else{
                    if (mCurProject!=null && mCurProject.Points!=null && mCurProject.Points.size()>0) {
                        addPoint(mFirstPosition, mLastPosition);
                        mFloatHideImgView.setImageDrawable(mContext.getDrawable(R.drawable.ic_icon_hide));
                    }
                    isHide = false;
                }
            }
        });

        addView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addPoint();
            }
        });

        reduceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reducePoint();
            }
        });

        mFloatLayout.setOnTouchListener(new FloatingOnTouchListener());
        setView.setOnTouchListener(new FloatingOnTouchListener());
        mFloatHideImgView.setOnTouchListener(new FloatingOnTouchListener());
        addView.setOnTouchListener(new FloatingOnTouchListener());
        reduceView.setOnTouchListener(new FloatingOnTouchListener());
        mFloatExitImgView.setControlLayerInterface(controlLayerAction);
        // The window is added only after every listener is attached, so no touch can arrive on a
        // half-wired view.
        mIsShow = true;
        mWindowManager.addView(mFloatLayout, mFloatLayoutParams);
    }

    /**
     * Shows an overlay dialog to confirm deleting one point. It cannot be dismissed by back or an
     * outside tap, so one of the two buttons must close it. Any exception is swallowed, and then
     * no dialog appears.
     */
    private void showDeletePoint(PointBean pointBean,int position){
        try {
            View view = LayoutInflater.from(mContext).inflate(R.layout.point_delete_layout, null);
            Dialog mDialog = new Dialog(mContext, R.style.dialog);
            view.measure(0,0);
            // -1, -1 is MATCH_PARENT for both width and height.
            mDialog.setContentView(view, new WindowManager.LayoutParams(-1, -1));

            // A service context has no activity window, so the dialog needs an overlay window type
            // to be shown at all.
            if (Build.VERSION.SDK_INT >= 26) {
                mDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
            } else {
                mDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_PHONE);
            }

            mDialog.setCancelable(false);
            mDialog.setCanceledOnTouchOutside(false);
            // hideAndShowWindow is called once on opening and once on each way out, so the calls
            // stay paired.
            hideAndShowWindow();
            mDialog.show();
            TextView deleteTxt = (TextView) view.findViewById(R.id.delete);
            // The label is 1-based and padded to two digits. For example, getIndex() 8 shows "09"
            // and getIndex() 9 shows "10".
            int index = pointBean.getIndex() + 1;
            if(index<10){
                deleteTxt.setText("是否删除手势0" + index);
            }else{
                deleteTxt.setText("是否删除手势" + index);
            }
            view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideAndShowWindow();
                    mDialog.dismiss();
                }
            });
            view.findViewById(R.id.delete_now).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The point is removed before the window toggles back and the dialog closes.
                    RemovePoint(position);
                    hideAndShowWindow();
                    mDialog.dismiss();
                }
            });
        }catch (Exception e){

        }
    }

}
