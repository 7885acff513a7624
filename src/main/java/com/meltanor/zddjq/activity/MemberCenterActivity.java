/*
 * Runs the membership purchase screen: it shows the user's header, lists device places and
 * membership packages, and takes a WeChat payment for the chosen pair. onCreate reads user data
 * from intent extras, falling back to values stored through MmkvUtils, and then starts three GET
 * requests that fill mPlaceId, mVipId and mPayMode. payNow posts those three values, hands the
 * returned payment parameters to the WeChat SDK and keeps the order number. The payment outcome
 * arrives later as a PayMessageEvent over EventBus, and confirmOrder then checks the order, shows
 * a success dialog and refreshes the stored membership state. An AddPlaceEvent switches the screen
 * mode held in type and reloads the place list.
 */
package com.meltanor.zddjq.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.Response;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.meltanor.zddjq.R;
import com.meltanor.zddjq.adapter.MembershipPackageAdapter;
import com.meltanor.zddjq.adapter.PlaceAdapter;
import com.meltanor.zddjq.bean.BaseResult;
import com.meltanor.zddjq.bean.DeviceData;
import com.meltanor.zddjq.bean.GoodsData;
import com.meltanor.zddjq.bean.PayConfirmData;
import com.meltanor.zddjq.bean.PayData;
import com.meltanor.zddjq.bean.PayResultData;
import com.meltanor.zddjq.bean.PlaceInfoData;
import com.meltanor.zddjq.dialog.PaySuccessDialog;
import com.meltanor.zddjq.event.AddPlaceEvent;
import com.meltanor.zddjq.event.PayMessageEvent;
import com.meltanor.zddjq.glide.GlideImgLoader;
import com.meltanor.zddjq.http.HttpCallback;
import com.meltanor.zddjq.utils.ApiSign;
import com.meltanor.zddjq.utils.AppUtil;
import com.meltanor.zddjq.utils.DensityUtil;
import com.meltanor.zddjq.utils.MmkvUtils;
import com.meltanor.zddjq.utils.NoDoubleClickListener;
import com.meltanor.zddjq.utils.WXKFUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MemberCenterActivity extends AppCompatActivity implements View.OnClickListener {

    ImageView mOrder;
    TextView vipExpireTime, mDevice, membership, membershipText;
    RecyclerView mRecyclerView, mPriceRecyclerView;
    TextView mUnitPrice, mPrice, mBuyNow, mAddPlace;
    PlaceAdapter mPlaceAdapter;
    /**
     * Backing list of the place adapter; each successful getPlaceList replaces it, and it may end
     * with one added entry whose place id is 0.
     */
    List<DeviceData.PlaceListBean> mListBeans;
    /**
     * mOrderNumber is set only once a pay request returns WeChat parameters, and confirmOrder
     * sends it; mPayMode stays null until getPayList succeeds; mPlaceId holds the chosen place id
     * as text, with "0" meaning a place that does not exist yet.
     */
    String mOrderNumber, mPayMode, mPlaceId;
    /**
     * vip_id of the selected package; it stays 0 until getGoodsList succeeds.
     */
    int mVipId;
    private String Nickname, UserId, UserHeadUrl, Authorization;
    /**
     * Whether the add_place button may still append a new-place entry; it is cleared once an entry
     * is added, or up front in mode 1, so a tap adds at most one entry.
     */
    boolean mCanAdd = true;
    /**
     * Screen mode: 1 opens a new place and adds its entry automatically, 2 renews the place given
     * by PlaceId, and 0 is any other case; it comes from the intent and is changed by both event
     * handlers.
     */
    int type;
    NestedScrollView mScrollView;
    LinearLayout mLvAgreement, agreement;
    ImageView mMembershipAgreement;
    /**
     * Toggled by the lv_agreement row; payNow will not place an order while it is false.
     */
    boolean mAgreement = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_center);
        openAndroidLStyle();
        // Any of these extras may be absent; the empty ones fall back to stored values further
        // down.
        Nickname = getIntent().getStringExtra("Nickname");
        UserId = getIntent().getStringExtra("UserId");
        UserHeadUrl = getIntent().getStringExtra("UserHeadUrl");
        Authorization = getIntent().getStringExtra("Authorization");
        type = getIntent().getIntExtra("type", 0);

        findViewById(R.id.back).setOnClickListener(this);
        mOrder = findViewById(R.id.order);
        mDevice = findViewById(R.id.device);
        mRecyclerView = findViewById(R.id.recycler_view);
        mPriceRecyclerView = findViewById(R.id.price_recycler_view);
        mUnitPrice = findViewById(R.id.unit_price);
        mPrice = findViewById(R.id.price);
        mBuyNow = findViewById(R.id.buy_now);
        mAddPlace = findViewById(R.id.add_place);
        ImageView avatar = findViewById(R.id.avatar);
        TextView userName = findViewById(R.id.user_name);
        vipExpireTime = findViewById(R.id.vip_expire_time);
        mLvAgreement = findViewById(R.id.lv_agreement);
        agreement = findViewById(R.id.agreement);
        TextView customerService=findViewById(R.id.customer_service);
        mScrollView=findViewById(R.id.scrollView);
        membership=findViewById(R.id.membership);
        membershipText=findViewById(R.id.membership_text);
        membership.setOnClickListener(this);
        customerService.setOnClickListener(this);
        mLvAgreement.setOnClickListener(this);

        mMembershipAgreement = findViewById(R.id.membership_agreement);
        // A stored IsVipExperience flag, or no stored expiry, gives the not-a-member text;
        // otherwise the stored expiry is shown. getPlaceList may overwrite this with the expiry of
        // the stored place.
        if (MmkvUtils.getValue("IsVipExperience", false) || TextUtils.isEmpty(MmkvUtils.getValue("ExpiresTime"))) {
            vipExpireTime.setText("暂未开通会员或会员已到期");
        } else {
            vipExpireTime.setText("有效期至：" + MmkvUtils.getValue("ExpiresTime"));
        }

        if (!TextUtils.isEmpty(Nickname)) {
            userName.setText(Nickname);
        } else {
            userName.setText(MmkvUtils.getValue("Nickname"));
        }

        if (!TextUtils.isEmpty(UserHeadUrl)) {
            GlideImgLoader.displayCircleAvatar(this, UserHeadUrl, avatar);
        } else {
            GlideImgLoader.displayCircleAvatar(this, MmkvUtils.getValue("UserHeadUrl"), avatar);
        }

        // If no token is found in the intent or in storage, each request method below returns
        // without sending anything.
        if (TextUtils.isEmpty(Authorization)) {
            Authorization = MmkvUtils.getValue("Authorization");
        }

        // Adding starts enabled. Mode 1 disables it because getPlaceList appends the new-place
        // entry itself, and mode 2 keeps the PlaceId extra (default 0) so getPlaceList can
        // highlight that place.
        mCanAdd = true;
        mAddPlace.setTextColor(getResources().getColor(R.color.senior_black));
        if (type == 1) {
            mCanAdd = false;
            mAddPlace.setTextColor(getResources().getColor(R.color.fourth_black));
        } else if (type == 2) {
            mPlaceId = "" + getIntent().getIntExtra("PlaceId", 0);
        }
        // Strikes through the original price so that it reads as the old price.
        mUnitPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        // Packages scroll horizontally; places use the default vertical list.
        LinearLayoutManager layout = new LinearLayoutManager(this);
        layout.setOrientation(LinearLayoutManager.HORIZONTAL);
        layout.setReverseLayout(false);
        mPriceRecyclerView.setLayoutManager(layout);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(linearLayoutManager);

        mOrder.setOnClickListener(this);
        mDevice.setOnClickListener(this);
        mBuyNow.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                // The buy button goes through NoDoubleClickListener instead of the shared onClick.
                payNow();
            }
        });
        mAddPlace.setOnClickListener(this);

        // Handlers run on the main thread; onDestroy unregisters to match this call.
        EventBus.getDefault().register(this);

        // The three requests run at the same time and can finish in any order; payNow sends
        // whatever values they have set when it is tapped.
        getPlaceList();
        getGoodsList();
        getPayList();

        if (type == 1) {
            mBuyNow.setText("立即开通");
        } else {
            mBuyNow.setText("立即续费");
        }
    }

    /**
     * Makes the status and navigation bars transparent and lets the content draw behind them.
     */
    public void openAndroidLStyle() {
        Window window = getWindow();
        // The translucent flags are cleared because setStatusBarColor and setNavigationBarColor
        // have no effect while they are set.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION
                | WindowManager.LayoutParams.FLAG_FULLSCREEN
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        // LAYOUT_FULLSCREEN lets the content draw under the status bar, and LAYOUT_STABLE keeps
        // the insets from changing when the bars change.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        // This flag is required for the window to draw the bar colours set below.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(getResources().getColor(R.color.transparent));
        window.setNavigationBarColor(getResources().getColor(R.color.transparent));
    }

    /**
     * Loads the user's device places.
     */
    private void getPlaceList() {
        if (!TextUtils.isEmpty(Authorization)) {
            HashMap<String, Object> params = new HashMap<>();
            HttpHeaders headers = new HttpHeaders();
            headers.put("Authorization", Authorization);
            // The tag "info" is shared with the other list requests, so OkGo can cancel them
            // together by tag.
            OkGo.<BaseResult<List<DeviceData.PlaceListBean>>>get(ApiSign.getUrl("/api/app/v2/device/place/list", params))
                    .tag("info")
                    .headers(headers)
                    .execute(new HttpCallback<BaseResult<List<DeviceData.PlaceListBean>>>() {

                        @Override
                        public void onError(Response<BaseResult<List<DeviceData.PlaceListBean>>> response) {
                            super.onError(response);
                        }

                        @Override
                        public void onSuccess(Response<BaseResult<List<DeviceData.PlaceListBean>>> response) {
                            // Each call replaces the list and the adapter, so results from earlier
                            // calls and any entry added by hand are dropped. A reply without data
                            // (or without a body, as a refused one gives) lists no places.
                            mListBeans = response.body() != null && response.body().data != null ? response.body().data : new ArrayList<>();
                            mPlaceAdapter = new PlaceAdapter(MemberCenterActivity.this, mListBeans);
                            // Highlights the place saved as PlaceId and shows its own expiry in
                            // the header. If the stored id is 0 or not in the list, nothing is
                            // highlighted and the header keeps its text from onCreate.
                            int placeId = MmkvUtils.getValue("PlaceId", 0);
                            if (placeId != 0) {
                                for (int i = 0; i < mListBeans.size(); i++) {
                                    if (mListBeans.get(i).getPlace_id() == placeId) {
                                        if (!mListBeans.get(i).isIs_vip_expire()) {
                                            vipExpireTime.setText("有效期至：" + mListBeans.get(i).getVip_expire_time());
                                        } else {
                                            vipExpireTime.setText("暂未开通会员或会员已到期");
                                        }
                                        mPlaceAdapter.setPosition(i);
                                        break;
                                    }
                                }
                            }

                            mPlaceAdapter.setOnClickListener(new PlaceAdapter.OnClickListener() {
                                @Override
                                public void itemClick(int position) {
                                    // Selecting the added entry (id 0) relabels the button as
                                    // opening a membership; any real place relabels it as
                                    // renewing.
                                    mPlaceId = "" + mListBeans.get(position).getPlace_id();
                                    if (mPlaceId.equals("0")) {
                                        mBuyNow.setText("立即开通");
                                    } else {
                                        mBuyNow.setText("立即续费");
                                    }
                                }
                            });

                            // In mode 1 a new-place entry is appended and selected on every
                            // reload. For example, three places from the server put the entry at
                            // index 3, so setList(list, 3) selects it, and mPlaceId becomes "0".
                            if (type == 1) {
                                DeviceData.PlaceListBean bean = new DeviceData.PlaceListBean();
                                bean.setPlace_name("新增设备位");
                                bean.setVip_expire_time("待开通");
                                bean.setPlace_id(0);

                                if (mListBeans != null) {
                                    mListBeans.add(bean);
                                    mPlaceAdapter.setList(mListBeans, mListBeans.size() - 1);
                                }
                                mPlaceId = "0";
                            } else if (type == 2) {
                                // In mode 2 the place that was asked for is highlighted, replacing
                                // any highlight made from the stored PlaceId; if it is missing
                                // from the list, the earlier highlight stays.
                                int place_Id = 0;
                                if (!TextUtils.isEmpty(mPlaceId)) {
                                    place_Id = Integer.valueOf(mPlaceId);
                                }
                                for (int i = 0; i < mListBeans.size(); i++) {
                                    if (mListBeans.get(i).getPlace_id() == place_Id) {
                                        mPlaceAdapter.setPosition(i);
                                        Log.i("ccccc===", i + "---");
                                        break;
                                    }
                                }
                            } else if (type == 0 && !mListBeans.isEmpty()) {
                                // Defaults to the first place; with no place listed none is chosen.
                                mPlaceId = "" + mListBeans.get(0).getPlace_id();
                            }
                            // The adapter is attached only after its selection is set, so the list
                            // first appears with the right row marked.
                            mRecyclerView.setAdapter(mPlaceAdapter);
                        }
                    });
        }
    }

    /**
     * Loads the membership packages and selects the first one.
     */
    private void getGoodsList() {
        if (!TextUtils.isEmpty(Authorization)) {
            HashMap<String, Object> params = new HashMap<>();
            HttpHeaders headers = new HttpHeaders();
            headers.put("Authorization", Authorization);
            OkGo.<BaseResult<List<GoodsData>>>get(ApiSign.getUrl("/api/app/v2/vip/pay/goods", params))
                    .tag("info")
                    .headers(headers)
                    .execute(new HttpCallback<BaseResult<List<GoodsData>>>() {

                        @Override
                        public void onError(Response<BaseResult<List<GoodsData>>> response) {
                            super.onError(response);
                        }

                        @Override
                        public void onSuccess(Response<BaseResult<List<GoodsData>>> response) {
                            // The first package is preselected below: its prices are shown and its
                            // vip_id is kept.
                            List<GoodsData> goodsList = response.body().data;
                            MembershipPackageAdapter membershipPackageAdapter = new MembershipPackageAdapter(MemberCenterActivity.this, goodsList);
                            membershipPackageAdapter.setOnClickListener(new MembershipPackageAdapter.OnClickListener() {
                                @Override
                                public void itemClick(int position) {
                                    // Redraws every item so that the adapter's own record of the
                                    // selection is shown before the prices and mVipId change.
                                    membershipPackageAdapter.notifyDataSetChanged();
                                    mUnitPrice.setText("原价¥" + goodsList.get(position).getOrigin_price());
                                    mPrice.setText(goodsList.get(position).getNow_price());
                                    mVipId = goodsList.get(position).getVip_id();
                                }
                            });
                            mUnitPrice.setText("原价¥" + goodsList.get(0).getOrigin_price());
                            mPrice.setText(goodsList.get(0).getNow_price());
                            mPriceRecyclerView.setAdapter(membershipPackageAdapter);
                            mVipId = goodsList.get(0).getVip_id();
                        }
                    });
        }
    }

    /**
     * Loads the available pay modes and keeps the first one.
     */
    private void getPayList() {
        if (!TextUtils.isEmpty(Authorization)) {
            HashMap<String, Object> params = new HashMap<>();
            HttpHeaders headers = new HttpHeaders();
            headers.put("Authorization", Authorization);
            OkGo.<BaseResult<List<PayData>>>get(ApiSign.getUrl("/api/app/v2/vip/pay/mode", params))
                    .tag("info")
                    .headers(headers)
                    .execute(new HttpCallback<BaseResult<List<PayData>>>() {

                        @Override
                        public void onError(Response<BaseResult<List<PayData>>> response) {
                            super.onError(response);
                        }

                        @Override
                        public void onSuccess(Response<BaseResult<List<PayData>>> response) {
                            // Only the first pay mode is used and the list is never shown; with an
                            // empty list mPayMode stays as it was.
                            if (response.body() != null && response.body().data != null) {
                                List<PayData> data = response.body().data;
                                if (data != null && !data.isEmpty()) {
                                    mPayMode = data.get(0).getMode_key();
                                }
                            }
                        }
                    });
        }
    }


    /**
     * Places the order and starts the WeChat payment.
     */
    private void payNow() {
        // Checks run in this order: WeChat installed, then agreement accepted, then a token
        // present; each failed check stops the order.
        if (!AppUtil.isWxAppInstalledAndSupported(this)) {
            Toast.makeText(this, "检测到您未安装微信，请安装微信登录后再进行支付操作~", Toast.LENGTH_SHORT).show();
            return;
        }

        if (!mAgreement) {
            Toast.makeText(this, "请先勾选同意《会员服务协议》", Toast.LENGTH_SHORT).show();

            // Scrolls so the agreement row sits about half a window above the top. For example, a
            // row top of 1800 px and a window height of 2000 px scroll to y = 800.
            int height = DensityUtil.getWindowHeight(this);
            mScrollView.smoothScrollTo(0, agreement.getTop() - height/2);

            // Shake the agreement row horizontally
            TranslateAnimation animation = new TranslateAnimation(-20,
                    20,
                    0,
                    0);
            // A 300 ms pass repeated 3 times in REVERSE mode makes four swings between -20 and +20
            // px, about 1.2 s in all.
            animation.setDuration(300);
            animation.setRepeatCount(3);
            animation.setRepeatMode(Animation.REVERSE);
            agreement.startAnimation(animation);
            // The agreement texts stay red while the row shakes, and onAnimationEnd restores their
            // two normal colours.
            membership.setTextColor(getResources().getColor(R.color.red));
            membershipText.setTextColor(getResources().getColor(R.color.red));
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    membership.setTextColor(getResources().getColor(R.color.senior_black));
                    membershipText.setTextColor(getResources().getColor(R.color.primary_black));
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            return;
        }

        // The order carries the pay mode, package and place chosen so far; mPayMode and mPlaceId
        // may still be null if their requests have not completed.
        HttpHeaders headers = new HttpHeaders();
        if (!TextUtils.isEmpty(Authorization)) {
            headers.put("Authorization", Authorization);
            OkGo.<BaseResult<PayResultData>>post(ApiSign.getUrl("/api/app/v2/vip/pay", new HashMap<>()))
                    .headers(headers)
                    .params("pay_mode", mPayMode)
                    .params("vip_id", "" + mVipId)
                    // "0" stands for a new device place
                    .params("place_id", mPlaceId)
                    .execute(new HttpCallback<BaseResult<PayResultData>>() {
                        @Override
                        public void onSuccess(Response<BaseResult<PayResultData>> response) {
                            PayResultData data = response.body().data;
                            // Nothing is done unless the reply holds WeChat payment parameters;
                            // the payment outcome does not come back here but later, as a
                            // PayMessageEvent.
                            if (data != null && data.getPull_up_wxpay() != null) {
                                IWXAPI api = WXAPIFactory.createWXAPI(MemberCenterActivity.this, "YOUR_WX_APP_ID", false);
                                PayReq req = new PayReq();
                                req.appId = data.getPull_up_wxpay().getAppid();
                                req.partnerId = data.getPull_up_wxpay().getPartnerid();
                                req.prepayId = data.getPull_up_wxpay().getPrepayid();
                                req.packageValue = data.getPull_up_wxpay().getPackageX();
                                req.nonceStr = data.getPull_up_wxpay().getNoncestr();
                                // The timestamp is turned into text because PayReq holds it as a
                                // String.
                                req.timeStamp = data.getPull_up_wxpay().getTimestamp() + "";
                                req.sign = data.getPull_up_wxpay().getSign();
                                api.sendReq(req);
                                // Kept so that confirmOrder can refer to this order once the
                                // payment event arrives.
                                mOrderNumber = data.getOrderNumber();
                            }
                        }
                    });
        }
    }

    @Override
    public void onClick(View view) {
        // Each case except customer_service ends with break; customer_service falls through to
        // default, which only breaks.
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.order:
                // Purchase records and device management open only when the stored IsLogin flag is
                // set; otherwise a toast asks the user to log in.
                if (MmkvUtils.getValue("IsLogin", false)) {
                    Intent intent = new Intent();
                    intent.setClass(MemberCenterActivity.this, PurchaseRecordActivity.class);
                    startActivity(intent);
                } else {
                    Toast.makeText(this, "暂未登录，请登录后重试", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.device:
                if (MmkvUtils.getValue("IsLogin", false)) {
                    Intent intent = new Intent();
                    intent.setClass(MemberCenterActivity.this, DeviceManagementActivity.class);
                    startActivity(intent);
                } else {
                    Toast.makeText(this, "暂未登录，请登录后重试", Toast.LENGTH_SHORT).show();
                }
                break;
            // Appends the same new-place entry that getPlaceList adds in mode 1, selects it, and
            // then disables the button, so a second tap does nothing.
            case R.id.add_place:
                if (mCanAdd) {
                    DeviceData.PlaceListBean bean = new DeviceData.PlaceListBean();
                    bean.setPlace_name("新增设备位");
                    bean.setVip_expire_time("待开通");
                    bean.setPlace_id(0);
                    if (mListBeans != null) {
                        mListBeans.add(bean);
                        mPlaceAdapter.setList(mListBeans, mListBeans.size() - 1);
                    }
                    mPlaceId = "0";
                    mAddPlace.setTextColor(getResources().getColor(R.color.fourth_black));
                    mCanAdd = false;
                    mBuyNow.setText("立即开通");
                }
                break;
            case R.id.lv_agreement:
                // The icon shows the state after the flip: agreed becomes the unchecked icon, and
                // not agreed becomes the checked icon.
                if (mAgreement) {
                    mMembershipAgreement.setImageDrawable(getResources().getDrawable(R.drawable.ic_icon_membership_norm));
                } else {
                    mMembershipAgreement.setImageDrawable(getResources().getDrawable(R.drawable.ic_icon_membership_agreement));
                }
                mAgreement = !mAgreement;
                break;
            case R.id.membership:
                // Opens the membership service agreement in WebViewActivity, passing its page
                // address and title as extras.
                Intent intent = new Intent();
                intent.setClass(this, WebViewActivity.class);
                intent.putExtra("url", "http://app.example/html/vip_service.html");
                intent.putExtra("title", "会员服务协议");
                startActivity(intent);
                break;
            case R.id.customer_service:
                customerService();
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPayMessageEvent(PayMessageEvent event) {
        // Message "0" returns the screen to mode 0 and enables adding again; confirmOrder runs for
        // every message and reloads the lists only for "0".
        if (event.getMessage().equals("0")) {
            type = 0;
            mAddPlace.setTextColor(getResources().getColor(R.color.senior_black));
            mCanAdd = true;
        }
        confirmOrder(event.getMessage());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAddPlaceEvent(AddPlaceEvent event) {
        // Message 1 enters new-place mode, and the reload appends and selects the new entry;
        // message 2 renews the given place, and the reload highlights it. Any other message only
        // relabels the button from the current type.
        if (event.getMessage() == 1) {
            type = 1;
            mAddPlace.setTextColor(getResources().getColor(R.color.fourth_black));
            mCanAdd = false;
            getPlaceList();
        } else if (event.getMessage() == 2) {
            mPlaceId = "" + event.getPlaceId();
            type = 2;
            getPlaceList();
        }
        if (type == 1) {
            mBuyNow.setText("立即开通");
        } else {
            mBuyNow.setText("立即续费");
        }
    }

    /**
     * Asks the server about the order in mOrderNumber; result is the payment event's message and
     * decides only whether the lists are reloaded.
     */
    private void confirmOrder(String result) {
        HttpHeaders headers = new HttpHeaders();
        if (!TextUtils.isEmpty(Authorization)) {
            headers.put("Authorization", Authorization);
            OkGo.<BaseResult<PayConfirmData>>post(ApiSign.getUrl("/api/app/v2/vip/pay/confirm", new HashMap<>()))
                    .headers(headers)
                    .params("order_number", mOrderNumber)
                    .execute(new HttpCallback<BaseResult<PayConfirmData>>() {
                        @Override
                        public void onSuccess(Response<BaseResult<PayConfirmData>> response) {
                            if (response.body() != null && response.body().data != null) {
                                if (result.equals("0")) {
                                    getPlaceList();
                                    getGoodsList();
                                }

                                PayConfirmData data = response.body().data;
                                // Order status 1 shows the success dialog built from success_info
                                // and then refreshes the stored membership values.
                                if (data.getOrder_status() == 1) {
                                    PaySuccessDialog paySuccessDialog = new PaySuccessDialog();
                                    Bundle bundle = new Bundle();
                                    bundle.putInt("VipCount", data.getSuccess_info().getVip_amount());
                                    bundle.putString("ReckonUnit", data.getSuccess_info().getReckon_unit());
                                    bundle.putString("PlaceName", data.getSuccess_info().getPlace_name());
                                    bundle.putString("VipExpireTime", data.getSuccess_info().getVip_expire_time());
                                    paySuccessDialog.setArguments(bundle);
                                    paySuccessDialog.showAllowingStateLoss(getSupportFragmentManager().beginTransaction(), "receiveVipDialog");
                                    getPlaceInfo();
                                }
                            }
                        }
                    });
        }
    }

    private void getPlaceInfo() {
        Log.i("verification", "getPlaceInfo");
        // Reads the stored token into a local variable that shadows the field, so a token passed
        // in by intent is not used here.
        String Authorization = MmkvUtils.getValue("Authorization");
        if (!TextUtils.isEmpty(Authorization)) {
            HashMap<String, Object> params = new HashMap<>();
            HttpHeaders headers = new HttpHeaders();
            headers.put("Authorization", Authorization);
            OkGo.<BaseResult<PlaceInfoData>>get(ApiSign.getUrl("/api/app/v2/place/info", params))
                    .tag("info")
                    .headers(headers)
                    .execute(new HttpCallback<BaseResult<PlaceInfoData>>() {

                        @Override
                        public void onError(Response<BaseResult<PlaceInfoData>> response) {
                            super.onError(response);
                        }

                        @Override
                        public void onSuccess(Response<BaseResult<PlaceInfoData>> response) {
                            // Stores the values that onCreate reads for the header the next time
                            // the screen opens; a non-200 code or missing data leaves them
                            // unchanged.
                            if(response.code() == 200 && response.body().data != null){
                                MmkvUtils.store("IsVipExperience", response.body().data.isIs_vip_expire());
                                MmkvUtils.store("ExpiresTime", response.body().data.getVip_expire_time());
                                MmkvUtils.store("vipType", response.body().data.getVip_type());
                            }
                        }
                    });
        }
    }

    /**
     * Opens WeChat customer service.
     */
    private void customerService() {
        // Hands the opening of customer service to WXKFUtil, passing this activity.
        WXKFUtil.wxkf(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate, so events stop reaching this activity once it
        // is destroyed.
        EventBus.getDefault().unregister(this);
    }
}
