package com.meltanor.zddjq.service;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import com.google.gson.Gson;
import com.meltanor.zddjq.DB.PointBean;
import com.meltanor.zddjq.DB.Project;
import com.meltanor.zddjq.R;
import com.meltanor.zddjq.bean.PointData;
import com.meltanor.zddjq.utils.DensityUtil;
import com.meltanor.zddjq.utils.MmkvUtils;
import com.meltanor.zddjq.widget.CustomBgView;
import com.meltanor.zddjq.widget.PointView;
import java.util.HashMap;

public class AndroidSRecording {
    private static final String TAG;

    private View mTipLayout;
    private Project mCurProject = null;
    private Context mContext;
    private long mLastMove = 0l;

    /**
     * Shows one slide point as two draggable handles, "a" at ViewX/ViewY and "b" at ViewX1/ViewY1,
     * with a background view joining them. It returns the same point with FloatView and FloatView1
     * set, or null if any step throws.
     */
    private PointBean showSlidePoint(WindowManager winMgr, LayoutInflater inflater, PointBean point, boolean canMove) {
        try {
            WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            // From Android S on the window is an accessibility overlay. Before that it uses the
            // application overlay (O and up) or the phone window type.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                params.type = WindowManager.LayoutParams.TYPE_ACCESSIBILITY_OVERLAY;
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            } else {
                params.type = WindowManager.LayoutParams.TYPE_PHONE;
            }
            params.format = PixelFormat.RGBA_8888;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                // Short-edge cutout mode lets the stored coordinates reach into the notch area, so
                // positions map to the full screen.
                params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            }
            // movable points stay touchable; otherwise touches pass through
            if (canMove) {
                params.flags = WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON
                        | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                        | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR;
            } else {
                params.flags = WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON
                        | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                        | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                        | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR;
            }
            // Top-left gravity makes x and y absolute pixel offsets from the screen corner,
            // matching the stored ViewX and ViewY.
            params.gravity = Gravity.LEFT | Gravity.TOP;
            params.x = point.ViewX;
            params.y = point.ViewY;
            params.width = WindowManager.LayoutParams.WRAP_CONTENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;


            // The second handle gets its own LayoutParams instance because each added view needs a
            // separate one. Its flags follow the same canMove rule.
            WindowManager.LayoutParams params1 = new WindowManager.LayoutParams();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                params1.type = WindowManager.LayoutParams.TYPE_ACCESSIBILITY_OVERLAY;
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                params1.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            } else {
                params1.type = WindowManager.LayoutParams.TYPE_PHONE;
            }
            params1.format = PixelFormat.RGBA_8888;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                params1.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            }
            if (canMove) {
                params1.flags = WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON
                        | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                        | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR;
            } else {
                params1.flags = WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON
                        | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                        | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                        | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR;
            }
            params1.gravity = Gravity.LEFT | Gravity.TOP;

            if (point.ViewX1 == 0 && point.ViewY1 == 0) {  // no second position stored: place it 200px below the first
                point.ViewX1 = point.ViewX;
                point.ViewY1 = point.ViewY + 200;
            }
            params1.x = point.ViewX1;
            params1.y = point.ViewY1;
            params1.width = WindowManager.LayoutParams.WRAP_CONTENT;
            params1.height = WindowManager.LayoutParams.WRAP_CONTENT;


            View popupView = new PointView(mContext);
            View popupView1 = new PointView(mContext);

            TextView tv_text = popupView.findViewById(R.id.text);
            // The int addition runs before the string concatenation, so Index 0 shows as "1a" and
            // the other handle as "1b".
            tv_text.setText(point.Index + 1+"a");
            // The tag holds the zero-based index that the click handlers use to look up
            // mCurProject.Points. Both handles carry the same index.
            popupView.setTag(point.Index);
            tv_text.setTag(point.Index);

            TextView tv_text1 = popupView1.findViewById(R.id.text);
            tv_text1.setText(point.Index + 1+"b");
            popupView1.setTag(point.Index);
            tv_text1.setTag(point.Index);

            // Only one tip is open at a time, so any open tip is closed before new handles are
            // shown.
            if (mTipLayout != null) {
                winMgr.removeView(mTipLayout);
                mTipLayout = null;
            }

            popupView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // While the "Run" flag is set, taps are ignored. Returning false from the
                    // long-click version leaves the press unconsumed.
                    if (MmkvUtils.getValue("Run", false)) {
                        return;
                    }
                    Log.d(TAG, "onClick: 111");
                    try {
                        String single_param = MmkvUtils.getValue("single_click_param");
                        // A short tap opens the tip only when the click-mode setting is present
                        // and is not the long-press value. Null or empty counts as long-press
                        // mode. If reading the setting throws, it falls through to the tip logic.
                        if (single_param == null || single_param.length() == 0 || "长按点击按钮控件".equals(single_param)) { //非长按点击才会弹出
                            return;
                        }
                    } catch (Exception e) {
                    }
                    try {
                        // Taps within 200 ms of mLastMove are dropped, so releasing a drag is not
                        // taken as a click.
                        if (System.currentTimeMillis() - mLastMove < 200) {
                            return;
                        }
                        int index = (int) view.getTag();
                        // A tag that is out of range for the current points list is skipped. If
                        // mCurProject is null, the outer catch absorbs it.
                        if (mCurProject.Points.size() > index) {
                            PointBean p = mCurProject.Points.get(index);
                            // This toggles the tip. Tapping the point whose tip is open restores
                            // its style and closes the tip; any other point opens its own tip.
                            if (mTipLayout != null && ((int) mTipLayout.getTag()) == index) {
                                ImageView imgViw = popupView.findViewById(R.id.img);
                                TextView txtText = popupView.findViewById(R.id.text);
                                SetPointClickStyle(imgViw, txtText, true);
                                winMgr.removeView(mTipLayout);
                                mTipLayout = null;
                            } else {
                                showPointTip(winMgr, inflater, p, view);
                            }
                        }
                    } catch (Exception ee) {
                        Log.d("TAG", "onClickException: " + ee.getMessage());
                    }
                }
            });

            popupView.setOnLongClickListener((new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    if (MmkvUtils.getValue("Run", false)) {
                        return false;
                    }
                    try {
                        String single_param = MmkvUtils.getValue("single_click_param");
                        // This mirrors the tap rule: a long press acts only in long-press mode. In
                        // other modes it returns true so the press is consumed and no click
                        // follows it.
                        if (single_param == null || single_param.length() == 0 || "长按点击按钮控件".equals(single_param)) { //长按点击才会弹出
                        } else {
                            return true;
                        }
                    } catch (Exception e) {
                    }
                    try {
                        if (System.currentTimeMillis() - mLastMove < 200) {
                            Log.d("TAG", "onLongClick: 最近一次拖动时间太近了，为防止误操作取消点击操作");
                            return true;
                        }
                        int index = (int) view.getTag();
                        if (mCurProject.Points.size() > index) {
                            PointBean p = mCurProject.Points.get(index);
                            if (mTipLayout != null && ((int) mTipLayout.getTag()) == index) {
                                ImageView imgViw = popupView.findViewById(R.id.img);
                                TextView txtText = popupView.findViewById(R.id.text);
                                SetPointClickStyle(imgViw, txtText, true);
                                winMgr.removeView(mTipLayout);
                                mTipLayout = null;
                            } else {
                                showPointTip(winMgr, inflater, p, view);
                            }
                        }
                    } catch (Exception ee) {
                        Log.d("TAG", "onLongClickException: " + ee.getMessage());
                    }
                    return true;
                }
            }));


            popupView1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (MmkvUtils.getValue("Run", false)) {
                        return;
                    }
                    Log.d(TAG, "onClick: 222");
                    try {
                        String single_param = MmkvUtils.getValue("single_click_param");
                        if (single_param == null || single_param.length() == 0 || "长按点击按钮控件".equals(single_param)) { //非长按点击才会弹出
                            return;
                        }
                    } catch (Exception e) {
                    }
                    try {
                        if (System.currentTimeMillis() - mLastMove < 200) {
                            Log.d("TAG", "onClick: 最近一次拖动时间太近了，为防止误操作取消点击操作");
                            return;
                        }
                        int index = (int) view.getTag();
                        if (mCurProject.Points.size() > index) {
                            PointBean p = mCurProject.Points.get(index);
                            if (mTipLayout != null && ((int) mTipLayout.getTag()) == index) {
                                ImageView imgViw = popupView1.findViewById(R.id.img);
                                TextView txtText = popupView1.findViewById(R.id.text);
                                SetPointClickStyle(imgViw, txtText, true);
                                winMgr.removeView(mTipLayout);
                                mTipLayout = null;
                            } else {
                                showPointTip(winMgr, inflater, p, view);
                            }
                        }
                    } catch (Exception ee) {
                    }
                }
            });

            popupView1.setOnLongClickListener((new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    if (MmkvUtils.getValue("Run", false)) {
                        return false;
                    }
                    try {
                        String single_param = MmkvUtils.getValue("single_click_param");
                        if (single_param == null || single_param.length() == 0 || "长按点击按钮控件".equals(single_param)) { //长按点击才会弹出
                        } else {
                            return true;
                        }
                    } catch (Exception e) {
                    }
                    try {
                        if (System.currentTimeMillis() - mLastMove < 200) {
                            Log.d("TAG", "onLongClick: 最近一次拖动时间太近了，为防止误操作取消点击操作");
                            return true;
                        }
                        int index = (int) view.getTag();
                        if (mCurProject.Points.size() > index) {
                            PointBean p = mCurProject.Points.get(index);
                            if (mTipLayout != null && ((int) mTipLayout.getTag()) == index) {
                                ImageView imgViw = popupView1.findViewById(R.id.img);
                                TextView txtText = popupView1.findViewById(R.id.text);
                                SetPointClickStyle(imgViw, txtText, true);
                                winMgr.removeView(mTipLayout);
                                mTipLayout = null;
                            } else {
                                showPointTip(winMgr, inflater, p, view);
                            }
                        }
                    } catch (Exception ee) {
                        Log.d("TAG", "onLongClickException: " + ee.getMessage());
                    }
                    return true;
                }
            }));

            // Each endpoint is a handle position plus half of 32dp, which gives the handle centre.
            // For example, at density 2, 32dp is 64px, half is 32, and a handle at (100,300) gives
            // (132,332).
            CustomBgView customBgView = new CustomBgView(mContext, point.ViewX + DensityUtil.dip2px(mContext, 32) / 2,
                    point.ViewY + DensityUtil.dip2px(mContext, 32) / 2, point.ViewX1 + DensityUtil.dip2px(mContext, 32) / 2,
                    point.ViewY1 + DensityUtil.dip2px(mContext, 32) / 2);
            String pointXYList = point.getPointXYList();
            // If the stored JSON path has at least one entry, the background draws that path and
            // neither handle gets a drag listener, so the handles stay put. A null, empty or
            // entry-less list makes both handles draggable.
            if(!TextUtils.isEmpty(pointXYList)){
                Gson gson = new Gson();
                // Malformed JSON throws here and goes to the outer catch. This happens before any
                // view is added, and the method returns null.
                PointData pointData = gson.fromJson(pointXYList, PointData.class);
                if(pointData !=null && pointData.getList() != null && pointData.getList().size() > 0){
                    customBgView.setPointXYList(pointData.getList());
                }else{
                    popupView.setOnTouchListener(new PointOnTouchListener());
                    popupView1.setOnTouchListener(new PointOnTouchOneListener());
                }
            }else {
                popupView.setOnTouchListener(new PointOnTouchListener());
                popupView1.setOnTouchListener(new PointOnTouchOneListener());
            }

            // Custom BgView
            WindowManager.LayoutParams params_bg = new WindowManager.LayoutParams();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                params_bg.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                params_bg.type = WindowManager.LayoutParams.TYPE_ACCESSIBILITY_OVERLAY;
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                params_bg.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            } else {
                params_bg.type = WindowManager.LayoutParams.TYPE_PHONE;
            }
            params_bg.format = PixelFormat.RGBA_8888;
            // The background is never touchable, whatever canMove is, so it cannot take touches
            // meant for the handles or for what lies beneath. Unlike the handles, it does not set
            // the lock-while-screen-on flag.
            params_bg.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                    | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                    | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                    | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR;
            params_bg.gravity = Gravity.LEFT | Gravity.TOP;
            params_bg.width = WindowManager.LayoutParams.WRAP_CONTENT;
            params_bg.height = WindowManager.LayoutParams.WRAP_CONTENT;

            // The order of adding sets the stacking: handle "b" is lowest, then the background,
            // then handle "a" on top.
            winMgr.addView(popupView1, params1);
            winMgr.addView(customBgView, params_bg);
            winMgr.addView(popupView, params);

            com.meltanor.zddjq.widget.CustomBgView = customBgView;
            // The views are kept on the point so later code can move or remove these exact
            // windows.
            point.FloatView = popupView;
            point.FloatView1 = popupView1;
            return point;
        } catch (Exception e) {
            new HashMap<String, Integer>().put("showpoint_exception", 1);
        }
        return null;
    }

}
