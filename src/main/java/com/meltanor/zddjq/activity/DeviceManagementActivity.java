/*
 * Shows the user's places and device usage, with exit and renew actions, and reads identity from
 * MMKV rather than from Intent extras. onCreate fills the header from stored values and calls
 * getList once; getList rebuilds the device and history adapters and wires their callbacks.
 * Exiting a place goes through ExitTipDialog, then ExitOutDevice posts the logout and reloads the
 * list. Adding or renewing a place is not done here: an AddPlaceEvent is posted on EventBus and
 * the activity finishes, leaving the work to whichever subscriber receives it.
 */
package com.meltanor.zddjq.activity;

import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.Response;
import com.meltanor.zddjq.R;
import com.meltanor.zddjq.adapter.DeviceInfoAdapter;
import com.meltanor.zddjq.adapter.HistoryDeviceAdapter;
import com.meltanor.zddjq.bean.BaseResult;
import com.meltanor.zddjq.bean.DeviceData;
import com.meltanor.zddjq.bean.DeviceLoginData;
import com.meltanor.zddjq.dialog.ExitTipDialog;
import com.meltanor.zddjq.event.AddPlaceEvent;
import com.meltanor.zddjq.glide.GlideImgLoader;
import com.meltanor.zddjq.http.HttpCallback;
import com.meltanor.zddjq.utils.ApiSign;
import com.meltanor.zddjq.utils.MmkvUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class DeviceManagementActivity extends BaseActivity {

    /**
     * Authorization and UserId are filled from MMKV in onCreate, and Authorization goes into the
     * header of each request.
     */
    private String Nickname, UserId, UserHeadUrl, Authorization;

    private TextView mDeviceNumTip;
    private TextView mDeviceListTitle;
    private TextView mExitDeviceTips;

    private RecyclerView mDeviceRecyclerView;
    private RecyclerView mHistoryRecyclerView;

    /**
     * Replaced with a new DeviceInfoAdapter on each successful getList, so it is null until the
     * first response arrives.
     */
    private DeviceInfoAdapter mDeviceAdapter;
    private ExitTipDialog mExitTipDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        openAndroidLStyle();
        setContentView(R.layout.activity_device_management);


        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        TextView UserName = findViewById(R.id.user_name);
        TextView mUserId = findViewById(R.id.user_id);
        mDeviceNumTip = findViewById(R.id.device_num_tip);
        mDeviceListTitle = findViewById(R.id.device_list_title);
        mExitDeviceTips = findViewById(R.id.exit_device_tips);


        ImageView AvatarView = findViewById(R.id.avatar_img);
        mDeviceRecyclerView = findViewById(R.id.device_list);
        mHistoryRecyclerView = findViewById(R.id.history_list);



        mDeviceRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mHistoryRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        mDeviceRecyclerView.setNestedScrollingEnabled(false);
        mHistoryRecyclerView.setNestedScrollingEnabled(false);

        // These keys are the ones the device login in DeviceListActivity saves, so this screen
        // relies on that earlier save rather than on extras.
        Authorization = MmkvUtils.getValue("Authorization");
        UserId = MmkvUtils.getValue("UserId");
        mUserId.setText("ID:  " + UserId);
        UserName.setText(MmkvUtils.getValue("Nickname"));
        GlideImgLoader.displayCircleAvatar(this, MmkvUtils.getValue("UserHeadUrl"), AvatarView);

        findViewById(R.id.add_place).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posts AddPlaceEvent with 1 and place id 0, the same type value
                // DeviceListActivity passes to MemberCenterActivity from its add_place button.
                // Finishing at once returns to the screen beneath, and a subscriber handles the
                // event.
                EventBus.getDefault().post(new AddPlaceEvent(1, 0));
                finish();

            }
        });


        // The list loads only here and after an exit, not in onResume, so changes made elsewhere
        // appear only when the screen is opened again.
        getList();
    }

    /**
     * Uses the same request and adapter wiring as DeviceListActivity. The differences are that
     * renew posts an event instead of starting an activity, and there is no selection or login
     * button. Only the counts are shown, with no limit-based styling.
     */
    private void getList() {
        String requestUrl = "/api/app/v2/device/list";
        Map<String, String> map = new HashMap<String, String>();
        HttpHeaders httpHeaders = new HttpHeaders();
        httpHeaders.put("Authorization", Authorization);

        OkGo.<BaseResult<DeviceData>>get(ApiSign.getUrl(requestUrl, map))
                .tag("devicelist")
                .headers(httpHeaders)
                .execute(new HttpCallback<BaseResult<DeviceData>>() {

                    @Override
                    public void onSuccess(Response<BaseResult<DeviceData>> response) {
                        if (response.body() != null && response.body().data != null) {
                            DeviceData deviceData = response.body().data;

                            ArrayList<DeviceData.PlaceListBean> deviceInfos = new ArrayList<>();
                            deviceInfos.addAll(deviceData.getPlace_list());

                            mDeviceAdapter = new DeviceInfoAdapter(DeviceManagementActivity.this, deviceInfos);
                            mDeviceRecyclerView.setAdapter(mDeviceAdapter);

                            if (mDeviceAdapter != null) {
                                mDeviceAdapter.setOnExitClickListener(new DeviceInfoAdapter.OnExitClickListener() {
                                    @Override
                                    public void exitOutClick(DeviceData.PlaceListBean placeListBean) {
                                        // Each tap creates a new dialog with the place and device
                                        // names, and confirming it calls ExitOutDevice for this
                                        // row's place_id.
                                        mExitTipDialog = new ExitTipDialog();
                                        Bundle bundle = new Bundle();
                                        bundle.putString("PlaceName", placeListBean.getPlace_name());
                                        bundle.putString("DeviceName", placeListBean.getInline_info().getDevice_name());
                                        mExitTipDialog.setArguments(bundle);
                                        mExitTipDialog.showAllowingStateLoss(getSupportFragmentManager().beginTransaction(), "ExitTipDialog");
                                        mExitTipDialog.setOnExitClickListener(new ExitTipDialog.OnExitClickListener() {
                                            @Override
                                            public void exitOutClick() {
                                                ExitOutDevice(placeListBean.getPlace_id());

                                            }
                                        });

                                    }
                                });
                                mDeviceAdapter.setOnRenewClickListener(new DeviceInfoAdapter.OnRenewClickListener() {
                                    @Override
                                    public void RenewClick(DeviceData.PlaceListBean placeListBean) {
                                        // Type 2 with the row's place_id matches the renew launch
                                        // in DeviceListActivity. The activity finishes so the
                                        // receiver of the event can take over.
                                        EventBus.getDefault().post(new AddPlaceEvent(2, placeListBean.getPlace_id()));
                                        finish();

                                    }
                                });
                            }


                            HistoryDeviceAdapter historyAdapter = new HistoryDeviceAdapter(DeviceManagementActivity.this, deviceData.getPlace_history());
                            mHistoryRecyclerView.setAdapter(historyAdapter);

                            // Shows busy/limit as is, so 1 of 3 gives 「1/3」, with no colour change
                            // when the limit is reached.
                            mDeviceNumTip.setText("当前在线设备数「" + deviceData.getBusy_device() + "/" + deviceData.getDevice_num() + "」");
                            mDeviceListTitle.setText("设备列表 「" + deviceData.getBusy_device() + "/" + deviceData.getDevice_num() + "」");


                        }

                    }
                });
    }

    /**
     * POSTs the place_id to the logout endpoint and reloads the list on success so the freed slot
     * shows up.
     */
    private void ExitOutDevice(int PlaceId) {
        String requestUrl = "/api/app/v2/place/logout";
        Map<String, String> map = new HashMap<String, String>();
        HttpHeaders httpHeaders = new HttpHeaders();
        httpHeaders.put("Authorization", Authorization);

        OkGo.<BaseResult<DeviceData>>post(ApiSign.getUrl(requestUrl, map))
                .tag("devicelist")
                .headers(httpHeaders)
                .params("place_id", PlaceId)
                .execute(new HttpCallback<BaseResult<DeviceData>>() {
                    @Override
                    public void onSuccess(Response<BaseResult<DeviceData>> response) {
                        getList();
                    }
                });
    }

    /**
     * Logs this phone into the place given by place_id and sends Build.BRAND and Build.MODEL
     * joined by an underscore as device_name.
     */
    private void LoginDevice(int PlaceId) {
        String requestUrl = "/api/app/v2/device/login";
        Map<String, String> map = new HashMap<String, String>();
        HttpHeaders httpHeaders = new HttpHeaders();
        httpHeaders.put("Authorization", Authorization);

        OkGo.<BaseResult<DeviceLoginData>>post(ApiSign.getUrl(requestUrl, map))
                .tag("LoginDevice")
                .headers(httpHeaders)
                .params("place_id", PlaceId)
                .params("device_name", Build.BRAND + "_" + Build.MODEL)


                .execute(new HttpCallback<BaseResult<DeviceLoginData>>() {

                    @Override
                    public void onSuccess(Response<BaseResult<DeviceLoginData>> response) {
                        // A 400 stores EffectivePlace as false and shows a busy toast. A 200 with
                        // data saves the session fields and VIP expiry to MMKV and sets
                        // EffectivePlace to true. Unlike DeviceListActivity, it stores no PlaceId,
                        // vipType or IsLogin and posts no event.
                        if (response.code() == 400) {
                            MmkvUtils.store("EffectivePlace", false);
                            Toast.makeText(DeviceManagementActivity.this, "设备繁忙中，请先退出在进行登录", Toast.LENGTH_SHORT).show();
                        } else if (response.code() == 200) {
                            if (response.body().data != null) {
                                DeviceLoginData loginData = response.body().data;

                                MmkvUtils.store("Nickname", Nickname);
                                MmkvUtils.store("UserId", UserId);
                                MmkvUtils.store("UserHeadUrl", UserHeadUrl);
                                MmkvUtils.store("Authorization", Authorization);
                                MmkvUtils.store("ExpiresTime", loginData.getVip_expire_time());
                                MmkvUtils.store("IsVipExperience", loginData.isIs_vip_expire());
                                Log.i("ExpiresTime", "cccc1111" + loginData.getVip_expire_time());

                                Toast.makeText(DeviceManagementActivity.this, "登录成功", Toast.LENGTH_SHORT).show();
                                MmkvUtils.store("EffectivePlace", true);

                            }
                        }

                        // Closes the screen for every code that reaches onSuccess, whether or not
                        // the login worked.
                        finish();
                    }
                });
    }
}
