/*
 * Lets a user pick one of their device places and log this phone into it, using identity values
 * passed in as Intent extras. Each time the screen resumes, getList fetches the places and device
 * counts, rebuilds the device and history adapters, and styles the login area by comparing busy
 * devices to the limit. The exit action runs through ExitTipDialog and ExitOutDevice, then reloads
 * the list. The login button calls LoginDevice with the adapter's selected place. On a successful
 * login, LoginDevice saves the session to MMKV, posts LoginSuccessEvent and closes the screen.
 */
package com.meltanor.zddjq.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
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
import com.meltanor.zddjq.adapter.DeviceAdapter;
import com.meltanor.zddjq.adapter.HistoryDeviceAdapter;
import com.meltanor.zddjq.bean.BaseResult;
import com.meltanor.zddjq.bean.DeviceData;
import com.meltanor.zddjq.bean.DeviceLoginData;
import com.meltanor.zddjq.dialog.ExitTipDialog;
import com.meltanor.zddjq.event.LoginSuccessEvent;
import com.meltanor.zddjq.glide.GlideImgLoader;
import com.meltanor.zddjq.http.HttpCallback;
import com.meltanor.zddjq.utils.ApiSign;
import com.meltanor.zddjq.utils.MmkvUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class DeviceListActivity extends BaseActivity {

    /**
     * Copied from the launching Intent's extras in onCreate. Authorization is sent as a header on
     * every request here, and all four are passed on to MemberCenterActivity and saved to MMKV
     * after a successful device login.
     */
    private String Nickname, UserId, UserHeadUrl, Authorization;

    private TextView mLogin;
    private TextView mDeviceNumTip;
    private TextView mDeviceListTitle;
    private TextView mExitDeviceTips;
    private TextView mAddPlace;

    private RecyclerView mDeviceRecyclerView;
    private RecyclerView mHistoryRecyclerView;

    /**
     * Rebuilt on every successful load in getList, so it stays null until the first response
     * arrives. Any selection made in the previous adapter is lost when the list reloads.
     */
    private DeviceAdapter mDeviceAdapter;
    private ExitTipDialog mExitTipDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        openAndroidLStyle();
        setContentView(R.layout.activity_device_list);

        Nickname = getIntent().getStringExtra("Nickname");
        UserId = getIntent().getStringExtra("UserId");
        UserHeadUrl = getIntent().getStringExtra("UserHeadUrl");
        Authorization = getIntent().getStringExtra("Authorization");

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        TextView UserName = findViewById(R.id.user_name);
        TextView mUserId = findViewById(R.id.user_id);
        mLogin = findViewById(R.id.login);
        mDeviceNumTip = findViewById(R.id.device_num_tip);
        mDeviceListTitle = findViewById(R.id.device_list_title);
        mExitDeviceTips = findViewById(R.id.exit_device_tips);


        ImageView AvatarView = findViewById(R.id.avatar_img);
        mDeviceRecyclerView = findViewById(R.id.device_list);
        mHistoryRecyclerView = findViewById(R.id.history_list);
        mAddPlace = findViewById(R.id.add_place);

        // Opens MemberCenterActivity with type 1 and no PlaceId. The renew path in getList sends
        // type 2 plus the row's PlaceId, so the two launches differ only in those extras.
        mAddPlace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(DeviceListActivity.this,MemberCenterActivity.class);
                intent.putExtra("Nickname",Nickname);
                intent.putExtra("UserId",UserId);
                intent.putExtra("UserHeadUrl",UserHeadUrl);
                intent.putExtra("Authorization",Authorization);
                intent.putExtra("type",1);
                startActivity(intent);
            }
        });


        mDeviceRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mHistoryRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        mDeviceRecyclerView.setNestedScrollingEnabled(false);
        mHistoryRecyclerView.setNestedScrollingEnabled(false);


        UserName.setText(Nickname);
        mUserId.setText("ID:  " + UserId);
        GlideImgLoader.displayCircleAvatar(this, UserHeadUrl, AvatarView);

        mLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A placeId of 0 counts as no selection. This also covers the case where the list
                // has not loaded and mDeviceAdapter is still null, so only a non-zero id reaches
                // LoginDevice.
                int placeId = 0;
                if (mDeviceAdapter != null) {
                    placeId = mDeviceAdapter.getSelectId();
                }
                if (placeId != 0) {
                    LoginDevice(placeId);
                } else {
                    Toast.makeText(DeviceListActivity.this, "请先选择设备位", Toast.LENGTH_SHORT).show();
                }

            }
        });
        // Starts in the not-allowed look, and getList switches it to green once the server reports
        // a free slot. The click handler itself checks only for a selected place, not the slot
        // count.
        mLogin.setBackground(getResources().getDrawable(R.drawable.un_login_bg));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading in onResume rather than only in onCreate refreshes counts and rows whenever
        // the user comes back, for example from MemberCenterActivity after adding or renewing a
        // place.
        getList();
    }

    /**
     * Fetches places and counts, rebuilds both adapters, and hooks the exit and renew callbacks
     * onto the new device adapter. If the response has no body or no data, the screen is left as
     * it was.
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

                            mDeviceAdapter = new DeviceAdapter(DeviceListActivity.this, deviceInfos);
                            mDeviceRecyclerView.setAdapter(mDeviceAdapter);

                            if (mDeviceAdapter != null) {
                                mDeviceAdapter.setOnExitClickListener(new DeviceAdapter.OnExitClickListener() {
                                    @Override
                                    public void exitOutClick(DeviceData.PlaceListBean placeListBean) {
                                        // Each tap builds a new dialog carrying the place and
                                        // device names. Confirming in it calls ExitOutDevice with
                                        // this row's place_id, which reloads the whole list on
                                        // success.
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
                                mDeviceAdapter.setOnRenewClickListener(new DeviceAdapter.OnRenewClickListener() {
                                    @Override
                                    public void RenewClick(DeviceData.PlaceListBean placeListBean) {
                                        Intent intent = new Intent();
                                        intent.setClass(DeviceListActivity.this,MemberCenterActivity.class);
                                        intent.putExtra("Nickname",Nickname);
                                        intent.putExtra("UserId",UserId);
                                        intent.putExtra("UserHeadUrl",UserHeadUrl);
                                        intent.putExtra("Authorization",Authorization);
                                        intent.putExtra("PlaceId",placeListBean.getPlace_id());
                                        intent.putExtra("type",2);
                                        startActivity(intent);
                                    }
                                });
                            }


                            HistoryDeviceAdapter historyAdapter = new HistoryDeviceAdapter(DeviceListActivity.this, deviceData.getPlace_history());
                            mHistoryRecyclerView.setAdapter(historyAdapter);

                            // Both labels show busy/limit, so 2 busy of 3 allowed gives 「2/3」. The
                            // tip text set here is then replaced by one of the two branches below.
                            mDeviceNumTip.setText("超出设备登录上限 「" + deviceData.getBusy_device() + "/" + deviceData.getDevice_num() + "」");
                            mDeviceListTitle.setText("设备列表 「" + deviceData.getBusy_device() + "/" + deviceData.getDevice_num() + "」");

                            // Strictly less than means a slot is free. With busy 2 and limit 3,
                            // the button turns green, the tip uses colorPrimary and the exit hint
                            // is hidden. With busy 3 and limit 3, the else branch runs: the tip
                            // turns red and the exit hint is shown.
                            if (deviceData.getBusy_device() < deviceData.getDevice_num()) {
                                mLogin.setBackground(getResources().getDrawable(R.drawable.login_green_bg));
                                mDeviceNumTip.setText("点击确认登录完成登录 「" + deviceData.getBusy_device() + "/" + deviceData.getDevice_num() + "」");
                                mDeviceNumTip.setTextColor(getResources().getColor(R.color.colorPrimary));
                                mExitDeviceTips.setVisibility(View.GONE);
                            } else {
                                mLogin.setBackground(getResources().getDrawable(R.drawable.un_login_bg));
                                mDeviceNumTip.setText("超出设备登录上限 「" + deviceData.getBusy_device() + "/" + deviceData.getDevice_num() + "」");
                                mDeviceNumTip.setTextColor(getResources().getColor(R.color.red));
                                mExitDeviceTips.setVisibility(View.VISIBLE);
                            }


                        }

                    }
                });
    }

    /**
     * Logs the given place out on the server by POSTing its place_id. On success it calls getList
     * so the counts, button style and rows reflect the freed slot. It shares the devicelist tag
     * with getList.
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
     * Logs this phone into the chosen place and names the device as Build.BRAND and Build.MODEL
     * joined by an underscore, so brand acme with model X1 gives acme_X1.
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
                        // A 400 stores EffectivePlace as false and shows a busy message. A 200
                        // with data saves the identity, VIP expiry, place and VIP type to MMKV,
                        // sets EffectivePlace and IsLogin to true, and posts LoginSuccessEvent for
                        // subscribers.
                        if (response.code() == 400) {
                            MmkvUtils.store("EffectivePlace", false);
                            Toast.makeText(DeviceListActivity.this, "设备繁忙中，请先退出在进行登录", Toast.LENGTH_SHORT).show();
                        } else if (response.code() == 200) {
                            if (response.body().data != null) {
                                DeviceLoginData loginData = response.body().data;

                                MmkvUtils.store("Nickname", Nickname);
                                MmkvUtils.store("UserId", UserId);
                                MmkvUtils.store("UserHeadUrl", UserHeadUrl);
                                MmkvUtils.store("Authorization", Authorization);
                                MmkvUtils.store("ExpiresTime", loginData.getVip_expire_time());
                                MmkvUtils.store("IsVipExperience", loginData.isIs_vip_expire());
                                MmkvUtils.store("PlaceId",loginData.getPlace_id());
                                MmkvUtils.store("vipType",loginData.getVip_type());

                                Toast.makeText(DeviceListActivity.this, "登录成功", Toast.LENGTH_SHORT).show();
                                MmkvUtils.store("EffectivePlace", true);
                                MmkvUtils.store("IsLogin", true);

                                EventBus.getDefault().post(new LoginSuccessEvent());

                            }
                        }

                        // Runs for every code that reaches onSuccess, including 400 and a 200 with
                        // no data, so the screen closes whatever the outcome.
                        finish();
                    }
                });
    }
}
