package com.meltanor.zddjq.service;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Build;
import android.os.CountDownTimer;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.meltanor.zddjq.DB.PointBean;
import com.meltanor.zddjq.DB.Project;
import com.meltanor.zddjq.R;
import com.meltanor.zddjq.adapter.PointAdapter;
import com.meltanor.zddjq.bean.BaseResult;
import com.meltanor.zddjq.bean.PlaceInfoData;
import com.meltanor.zddjq.http.HttpCallback;
import com.meltanor.zddjq.utils.ApiSign;
import com.meltanor.zddjq.utils.AppUtil;
import com.meltanor.zddjq.utils.FileUtil;
import com.meltanor.zddjq.utils.MmkvUtils;
import com.meltanor.zddjq.utils.SystemUtils;
import com.meltanor.zddjq.widget.CustomBgView;
import java.util.HashMap;
import java.util.Map;

public class AndroidSRecording {
    private static final String TAG;
    private WindowManager mWindowManager;
    private LayoutInflater mLayoutInflater;
    private TextView recordTxt;
    public ImageView mFloatHideImgView;
    private Context mContext;
    private PointAdapter mPointAdapter;
    private Project mCurProject = null;
    private int mScriptModifyTime;
    private int mOrientation = Configuration.ORIENTATION_PORTRAIT;  // 屏幕横竖屏切换标识
    private boolean isHide = false;
    private boolean mOfflineMode = false;
    private boolean isCanUse = true;

    private ScreenBroadcastReceiver mScreenReceiver;
    private SettingBroadcastReceiver mSettingBroadcastReceiver = null;
    private ActionBroadcastReceiver mActionBroadcastReceiver = null;
    private AppInfoBroadcastReceiver mAppInfoBroadcastReceiver = null;
    private LoopFirstBroadcastReceiver mLoopFirstBroadcastReceiver = null;
    private ScreenCaptureReceiver screenCaptureReceiver = null;
    private CountDownTimer mCountDownTimer;

    /**
     * Removes the point whose Index field equals index, not the point at that list position. It
     * removes that point's overlay views, releases them, drops the point from the list, and then
     * renumbers the rest. It returns false when no point matches or anything throws; the exception
     * is only logged.
     */
    private boolean RemovePoint(int index) {
        try {
            WindowManager mngr = mWindowManager;
            if (null == mngr)
                mngr = (WindowManager) getService().getSystemService(getService().WINDOW_SERVICE);

            boolean ret = false;
            // Only the first matching point is removed. The break right after the removal also
            // keeps the shifted list from being walked with a stale i.
            for (int i = 0; i < mCurProject.Points.size(); i++) {
                if (mCurProject.Points.get(i).Index == index) {
                    if (null != mngr && null != mCurProject.Points.get(i) && null != mCurProject.Points.get(i).FloatView) {
                        mngr.removeView(mCurProject.Points.get(i).FloatView);
                        if (mCurProject.Points.get(i).FloatView1 != null){
                            mngr.removeView(mCurProject.Points.get(i).FloatView1);
                        }
                        if(mCurProject.Points.get(i).CustomBgView != null){
                            mngr.removeView(mCurProject.Points.get(i).CustomBgView);
                        }
                    }

                    // 【区域截图】手工删除点时，也要删除被截图文件
                    if (mCurProject.Points.get(i).getGestureType() == 6) {
                        String filePath = mCurProject.Points.get(i).getScreenCaptureSourceFile();
                        FileUtil.deleteFile(filePath);
                    }

                    //释放资源
                    mCurProject.Points.get(i).ReleaseView();

                    mCurProject.Points.remove(i);
                    ret = true;

                    break;
                }
            }

            // When nothing matched, the list is untouched, so renumbering, the modify counter and
            // the adapter refresh are all skipped.
            if (!ret)
                return false;

            //序号要重新排序
            for (int i = 0; i < mCurProject.Points.size(); i++) {
                // After the removal, Index is made equal to the list position again. Labels are
                // 1-based and tags carry Index. Example: removing Index 1 from [0,1,2] leaves two
                // points with Index 0 and 1, shown as "1" and "2". A slide point at position 1
                // shows "2a" and "2b".
                final PointBean pb = mCurProject.Points.get(i);
                pb.Index = i;

                if (pb.getGestureType() == 3) {
                    //滑屏
                    if (pb.FloatView != null) {
                        final TextView
                                indexTxt = pb.FloatView.findViewById(R.id.text);
                        indexTxt.setText((i + 1) + "a");
                        pb.FloatView.setTag(pb.Index);
                    }
                    if (pb.FloatView1 != null) {
                        final TextView
                                indexTxt = pb.FloatView1.findViewById(R.id.text);
                        indexTxt.setText((i + 1) + "b");
                        pb.FloatView1.setTag(pb.Index);
                    }
                    if (com.meltanor.zddjq.widget.CustomBgView != null) {
                        com.meltanor.zddjq.widget.CustomBgView.setTag(pb.Index);
                    }

                } else if (pb.getGestureType() == 4) {
                    //多点触发
                    if (pb.FloatView != null) {
                        final TextView
                                indexTxt = pb.FloatView.findViewById(R.id.text);
                        indexTxt.setText((i + 1) + "a");
                        pb.FloatView.setTag(pb.Index);
                    }
                    if (pb.FloatView1 != null) {
                        final TextView
                                indexTxt = pb.FloatView1.findViewById(R.id.text);
                        indexTxt.setText((i + 1) + "b");
                        pb.FloatView1.setTag(pb.Index);
                    }
                } else {
                    if (pb.FloatView != null) {
                        final TextView
                                indexTxt = pb.FloatView.findViewById(R.id.text);
                        indexTxt.setText("" + (i + 1));
                        pb.FloatView.setTag(pb.Index);
                    }
                }
            }

            // Bumped only on a successful removal, so it counts edits made to the script.
            mScriptModifyTime++;

            //刷新列表
            mPointAdapter.setList(mCurProject.Points);

            // The record button says "start" on an empty list and "continue" otherwise.
            if (mCurProject.Points == null || mCurProject.Points.size() <= 0) {
                recordTxt.setText("开始录制");
            } else {
                recordTxt.setText("继续录制");
            }

            return true;
        } catch (Exception e) {
            Log.d(TAG, "RemovePoint error！！！" + e.getMessage());
            return false;
        }
    }

    /**
     * Targets the last point in the list. Because RemovePoint renumbers after every removal, the
     * list position and Index agree here. An empty or null list only shows a toast.
     */
    public void reducePoint() {
        WindowManager mngr = mWindowManager;
        if (null == mngr)
            mngr = (WindowManager) getService().getSystemService(getService().WINDOW_SERVICE);

        if (mCurProject.Points != null && mCurProject.Points.size() > 0) {
            int index = mCurProject.Points.size() - 1;
            showDeletePoint(mCurProject.Points.get(index), index);
        } else {
            Toast.makeText(mContext, "暂无触发点，可以删除。", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Rebuilds every point's overlay: the old views are removed and released, then new ones are
     * created according to the gesture type. Type 6 points get no float view. An exception is
     * logged and stops the loop, leaving the remaining points and the hide state as they were.
     */
    public void showAllPoint() {
        try {
            WindowManager mngr = mWindowManager;
            if (null == mngr)
                mngr = (WindowManager) getService().getSystemService(getService().WINDOW_SERVICE);

            if (null == mLayoutInflater)
                mLayoutInflater = (LayoutInflater) getService().getSystemService(getService().LAYOUT_INFLATER_SERVICE);

            for (int i = 0; i < mCurProject.Points.size(); i++) {
                if (null != mngr && null != mCurProject.Points.get(i)) {
                    final PointBean pb = mCurProject.Points.get(i);
                    if (pb.FloatView != null) {
                        mWindowManager.removeView(pb.FloatView);
                    }
                    if (pb.FloatView1 != null) {
                        mWindowManager.removeView(pb.FloatView1);
                    }
                    if(com.meltanor.zddjq.widget.CustomBgView != null){
                        mWindowManager.removeView(com.meltanor.zddjq.widget.CustomBgView);
                    }

                    // Released before the new views are assigned, so the old view references are
                    // dropped first.
                    pb.ReleaseView();

                    if (pb.getGestureType() == 3) {
                        //滑屏
                        final PointBean p = showSlidePoint(mWindowManager, mLayoutInflater, pb, true);
                        com.meltanor.zddjq.widget.CustomBgView = com.meltanor.zddjq.widget.CustomBgView;
                        pb.FloatView = p.FloatView;
                        pb.FloatView1 = p.FloatView1;

                    } else if (pb.getGestureType() == 4) {
                        //多点触发
                        PointBean p = showMultiPoint(mWindowManager, mLayoutInflater,pb, true);
                        pb.FloatView = p.FloatView;
                        pb.FloatView1 = p.FloatView1;

                    } else if(pb.getGestureType() == 6) {
                        // 区域截图点不显示浮窗
                        pb.FloatView = null;
                    }else {
                        pb.FloatView = showPoint(mWindowManager, mLayoutInflater,pb, true);
                    }
                }
            }
            // Reached only when every point was rebuilt without an exception.
            isHide = false;
            mFloatHideImgView.setImageDrawable(mContext.getDrawable(R.drawable.ic_icon_hide));
        } catch (Exception e) {
            Log.d(TAG, "HidePointWnd error！！！" + e.getMessage());
        }
    }

    private void RegBroadcastReceiver() {

        //监听引擎停止录制
        mSettingBroadcastReceiver = new SettingBroadcastReceiver();
        // Apart from the screen receiver, every action here is app-defined and goes through
        // registerAppReceiver.
        IntentFilter settingFilter = new IntentFilter();
        settingFilter.addAction("shudaxia.intent.action.engineRecordStoped");
        registerAppReceiver(mSettingBroadcastReceiver, settingFilter);

        //监听开关屏
        mScreenReceiver = new ScreenBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        // Screen on/off broadcasts come from the system and are only delivered to receivers
        // registered at runtime, so this one is registered directly.
        getService().registerReceiver(mScreenReceiver, filter);

        mActionBroadcastReceiver = new ActionBroadcastReceiver();
        IntentFilter actionFilter = new IntentFilter();
        actionFilter.addAction("shudaxia.clicker.action");
        registerAppReceiver(mActionBroadcastReceiver, actionFilter);

        mAppInfoBroadcastReceiver = new AppInfoBroadcastReceiver();
        IntentFilter nameFilter = new IntentFilter();
        nameFilter.addAction("shudaxia.using.name");
        registerAppReceiver(mAppInfoBroadcastReceiver, nameFilter);

        //循环首次
        mLoopFirstBroadcastReceiver = new LoopFirstBroadcastReceiver();
        IntentFilter loopFilter = new IntentFilter();
        loopFilter.addAction("shudaxia.intent.action.loop.first");
        registerAppReceiver(mLoopFirstBroadcastReceiver, loopFilter);

        // 区域点截屏回调
        screenCaptureReceiver = new ScreenCaptureReceiver();
        IntentFilter screenCaptureFilter = new IntentFilter();
        screenCaptureFilter.addAction("shudaxia.intent.action.screenCapture");
        registerAppReceiver(screenCaptureReceiver, screenCaptureFilter);
    }

    /**
     * From API 33, RECEIVER_NOT_EXPORTED keeps other apps from sending these actions; apps
     * targeting API 34 must pass an export flag for non-system broadcasts. Below 33, a sender must
     * hold the package's ".permission.INTERNAL" permission.
     */
    private void registerAppReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getService().registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getService().registerReceiver(receiver, filter, getService().getPackageName() + ".permission.INTERNAL", null);
        }
    }

    /**
     * type 1 selects the "script contains" wording; any other value selects the "this feature is"
     * wording. Any exception is swallowed, so no dialog appears and nothing is logged.
     */
    private void showLoginDialog(int type) {
        try {
            View dialogView;
            if (mOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                dialogView = LayoutInflater.from(mContext).inflate(R.layout.login_dialog_landscap_tips, null);
            } else {
                dialogView = LayoutInflater.from(mContext).inflate(R.layout.login_dialog_tips, null);
            }

            Dialog dialog = new Dialog(mContext, R.style.dialog);
            dialogView.measure(0, 0);
            dialog.setContentView(
                    dialogView,
                    new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
                            WindowManager.LayoutParams.MATCH_PARENT));

            // The dialog is shown from a service context without an activity window, so it needs
            // an overlay window type. TYPE_SYSTEM_ALERT is deprecated from API 26 and
            // TYPE_APPLICATION_OVERLAY replaces it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
            } else {
                dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
            }

            // Back and outside taps cannot dismiss it, so the close and login buttons are the only
            // ways out.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);

            // Called once before showing, and again on each dismissal path, so every show is
            // paired with a second call.
            hideAndShowWindow();
            dialog.show();

            AutoClickService.getInstance().reportSensorsData("login_page_new_show");

            TextView mTips = dialog.findViewById(R.id.activities_tips);
            TextView mActivitiesTips = dialog.findViewById(R.id.login_tips);
            if(type == 1){
                mActivitiesTips.setText("该脚本含");
            }else{
                mActivitiesTips.setText("该功能为");
            }
            mTips.setText(Html.fromHtml("首次登录得 <img src='2131558409'/> 会员，前往APP首页点击左上角进行登录，新用户登录成功后可获得会员", getImageGetterInstance(), null));

            TextView mAllowTips = dialog.findViewById(R.id.allow_tips);
            mAllowTips.setVisibility(View.GONE);

            String brand = Build.BRAND;
            // The extra permission tip is shown only on devices whose brand is exactly "Xiaomi"
            // and when isAllowed() is false.
            if (!TextUtils.isEmpty(brand) && brand.equals("Xiaomi")) {
                if (!isAllowed()) {
                    mAllowTips.setVisibility(View.VISIBLE);
                }
            }

            dialogView.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideAndShowWindow();
                    dialog.dismiss();
                }
            });

            dialogView.findViewById(R.id.login).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideAndShowWindow();
                    dialog.dismiss();

                    // The dialog is already dismissed, so a missing WeChat ends the flow with just
                    // the toast.
                    if (!AppUtil.isWxAppInstalledAndSupported(mContext)) {
                        Toast.makeText(mContext, "检测到您未安装微信，请安装微信登录后再进行登录操作~", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    AutoClickService.getInstance().reportSensorsData("click_login");

                    // sendReq only hands the request to WeChat. The authorization result arrives
                    // asynchronously through the WeChat SDK, not from this call.
                    final IWXAPI mImWxAPI = WXAPIFactory.createWXAPI(mContext, "YOUR_WX_APP_ID", false);
                    SendAuth.Req mReq = new SendAuth.Req();
                    mReq.scope = "snsapi_userinfo";
                    mReq.state = "none";
                    mImWxAPI.sendReq(mReq);
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * True if any non-null point has a gesture type other than 1. An empty list gives false.
     */
    private boolean isNeedVip() {
        for (PointBean pb : mCurProject.Points) {
            if (pb != null && pb.getGestureType() != 1) {
                return true;
            }
        }

        return false;
    }

    private String getAuthorization(){
        return MmkvUtils.getValue("Authorization");
    }

    /**
     * Fetches once right away. When logged in, it then fetches again every 180000 ms (3 × 60 ×
     * 1000); the 10 s ticks do nothing. The login check runs only at the start, but after logout
     * the repeated fetches return early inside getPlaceInfo.
     */
    private void verification(){
        Log.i("verification", "verification");
        getPlaceInfo();
        if(!TextUtils.isEmpty(getAuthorization())){
            mCountDownTimer = new CountDownTimer(3 * 60 * 1000, 10 * 1000) {
                @Override
                public void onTick(long l) {

                }

                @Override
                public void onFinish() {
                    getPlaceInfo();

                    // onFinish restarts the timer, so it repeats until it is cancelled or the
                    // field is set to null.
                    if(mCountDownTimer != null){
                        mCountDownTimer.start();
                    }
                }
            };
            mCountDownTimer.start();
        }
    }

    /**
     * Asynchronous: it only updates the stored flags, which verifyVipIdentity reads later. A
     * network error leaves both flags as they were. The "info" tag lets the request be cancelled
     * by tag through OkGo.
     */
    private void getPlaceInfo(){
        Log.i("verification", "getPlaceInfo");
        if(TextUtils.isEmpty(getAuthorization())){
            return;
        }

        Map<String, String> map = new HashMap<>();
        HttpHeaders headers = new HttpHeaders();
        headers.put("Authorization", getAuthorization());
        GetRequest<BaseResult<PlaceInfoData>> getRequest =
                OkGo.<BaseResult<PlaceInfoData>>get(ApiSign.getUrl("/api/app/v2/place/info", map)).tag("info");
        getRequest.headers(headers).execute(new HttpCallback<BaseResult<PlaceInfoData>>() {
            @Override
            public void onSuccess(Response<BaseResult<PlaceInfoData>> response) {
                // A 200 response with data marks the place valid and stores the VIP-expiry flag.
                // Any other reply clears only EffectivePlace and leaves IsVipExperience at its
                // last value.
                if(response.code() == 200 && response.body().data != null){
                    MmkvUtils.store("EffectivePlace",true);
                    MmkvUtils.store("IsVipExperience",response.body().data.isIs_vip_expire());
                }else {
                    MmkvUtils.store("EffectivePlace",false);
                }
            }

            @Override
            public void onError(Response<BaseResult<PlaceInfoData>> response) {
                super.onError(response);
            }
        });
    }

    /**
     * The checks run in a fixed order (network, login, place, VIP expiry) and only the first one
     * that fails shows its dialog. The flags come from the latest stored getPlaceInfo result, and
     * a missing EffectivePlace counts as false. isCanUse is reset on every call, and the points
     * are redrawn to match the result.
     */
    private boolean verifyVipIdentity(int type) {
        isCanUse = true;
        if(!SystemUtils.isNetworkConnected(mContext)){
            showNetDialog();
            isCanUse = false;
        }else if (TextUtils.isEmpty(getAuthorization())) {
            showLoginDialog(type);
            isCanUse = false;
        } else if (!MmkvUtils.getValue("EffectivePlace", false)){
            showMultipleDevicesDialog();
            isCanUse = false;
        } else if (MmkvUtils.getValue("IsVipExperience", false)){
            showVipExperience(type);
            isCanUse = false;
        }

        refreshPoint(isCanUse);

        return isCanUse;
    }

    /**
     * When use is blocked, types 2, 3, 4 and 5 are marked with the skip icon in red and type 1
     * keeps the normal look. Points without a FloatView, such as type 6, are skipped. When use is
     * allowed, all views go back to normal and offline mode is cleared.
     */
    private void refreshPoint(boolean isCanUse){
        if(!isCanUse){
            for (PointBean pb : mCurProject.Points) {
                if (pb == null) {
                    continue;
                }

                if (pb.FloatView != null) {
                    if(pb.getGestureType() == 2 ||
                            pb.getGestureType() == 5) {
                        if (pb.FloatView != null) {
                            final ImageView downPtImg = pb.FloatView.findViewById(R.id.img);
                            final TextView indexTxt = pb.FloatView.findViewById(R.id.text);
                            downPtImg.setImageDrawable(mContext.getDrawable(R.drawable.ic_icon_trigger_skip));
                            indexTxt.setTextColor(mContext.getResources().getColor(R.color.red));
                        }
                        continue;
                    }

                    if (pb.getGestureType() == 1) {
                        final ImageView downPtImg = pb.FloatView.findViewById(R.id.img);
                        final TextView
                                indexTxt = pb.FloatView.findViewById(R.id.text);

                        downPtImg.setImageDrawable(mContext.getDrawable(R.drawable.ic_icon_trigger_new));
                        indexTxt.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));

                    }else if(pb.getGestureType() == 3 ||
                            pb.getGestureType() == 4){

                        final ImageView downPtImg = pb.FloatView.findViewById(R.id.img);
                        final TextView indexTxt = pb.FloatView.findViewById(R.id.text);
                        downPtImg.setImageDrawable(mContext.getDrawable(R.drawable.ic_icon_trigger_skip));
                        indexTxt.setTextColor(mContext.getResources().getColor(R.color.red));

                        if (pb.FloatView1 != null) {
                            final ImageView
                                    upPtImg = pb.FloatView1.findViewById(R.id.img);
                            final TextView
                                    indexTxtUp = pb.FloatView1.findViewById(R.id.text);

                            upPtImg.setImageDrawable(mContext.getDrawable(R.drawable.ic_icon_trigger_skip));
                            indexTxtUp.setTextColor(mContext.getResources().getColor(R.color.red));
                        }

                        if(com.meltanor.zddjq.widget.CustomBgView != null){
                            CustomBgView mCustomBgView = (CustomBgView) com.meltanor.zddjq.widget.CustomBgView;
                            mCustomBgView.setNotSlide();
                        }
                    }
                }
            }
        }else{
            for (PointBean pb : mCurProject.Points) {
                if (pb != null && pb.FloatView != null) {
                    final ImageView downPtImg = pb.FloatView.findViewById(R.id.img);
                    final TextView
                            indexTxt = pb.FloatView.findViewById(R.id.text);

                    downPtImg.setImageDrawable(mContext.getDrawable(R.drawable.ic_icon_trigger_new));
                    indexTxt.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
                }

                if (pb.FloatView1 != null) {
                    final ImageView
                            upPtImg = pb.FloatView1.findViewById(R.id.img);
                    final TextView
                            indexTxtUp = pb.FloatView1.findViewById(R.id.text);

                    upPtImg.setImageDrawable(mContext.getDrawable(R.drawable.ic_icon_trigger_new));
                    indexTxtUp.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
                }
            }
            mOfflineMode = false;
        }
    }

    /**
     * Unlike the login dialog, this one is not wrapped in a try block. The "know" button is its
     * only exit.
     */
    private void showMultipleDevicesDialog() {
        View dialogView;
        if (mOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            dialogView = LayoutInflater.from(mContext).inflate(R.layout.dialog_multiple_landscap_devices, null);
        } else {
            dialogView = LayoutInflater.from(mContext).inflate(R.layout.dialog_multiple_devices, null);
        }

        Dialog dialog = new Dialog(mContext, R.style.dialog);
        dialogView.measure(0, 0);
        dialog.setContentView(
                dialogView,
                new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
                        WindowManager.LayoutParams.MATCH_PARENT));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
        } else {
            dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        }

        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        hideAndShowWindow();
        dialog.show();

        dialogView.findViewById(R.id.know).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the stored login. An empty Authorization makes the next verifyVipIdentity
                // show the login dialog and stops getPlaceInfo from sending requests.
                MmkvUtils.store("Nickname", "");
                MmkvUtils.store("UserId", "");
                MmkvUtils.store("UserHeadUrl", "");
                MmkvUtils.store("Authorization", "");
                MmkvUtils.store("ExpiresTime", "");

                hideAndShowWindow();
                dialog.dismiss();
            }
        });
    }

}
