package com.meltanor.zddjq.membership;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import com.meltanor.zddjq.Login;
import com.meltanor.zddjq.Wait;
import com.meltanor.zddjq.WithBackend;
import com.meltanor.zddjq.activity.MemberCenterActivity;
import com.meltanor.zddjq.activity.PurchaseRecordActivity;
import com.meltanor.zddjq.activity.WebViewActivity;
import com.meltanor.zddjq.utils.MmkvUtils;
import host.Backend;
import host.Phone;
import host.WeChatApp;
import java.util.Map;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Membership: the member centre, WeChat Pay answered unpaid, purchase records, the VIP gate. */
@RunWith(RobolectricTestRunner.class)
public class MembershipTest extends WithBackend {
    private Phone mPhone;

    @Before
    public void start() throws Exception {
        mPhone = new Phone();
        mPhone.weChat = new WeChatApp();
        mPhone.launch().tap("agree");
    }

    private String text(String id) {
        return ((TextView) mPhone.find(id)).getText().toString();
    }

    /** A text of the member centre's bottom bar (the package cards use the same ids). */
    private String bar(String id) {
        View bar = (View) mPhone.find("buy_now").getParent();
        return ((TextView) bar.findViewById(mPhone.app.getResources().getIdentifier(id, "id", mPhone.app.getPackageName()))).getText().toString();
    }

    private Backend.Place place() {
        synchronized (mBackend) {
            return mBackend.users.get(mPhone.weChat.account).places.get(0);
        }
    }

    private boolean shows(String tag) {
        return ((AppCompatActivity) mPhone.top()).getSupportFragmentManager().findFragmentByTag(tag) != null;
    }

    /** J4 (job 1): open_pay lists the places, the packages (a tap changes the prices) and wants the agreement ticked. */
    @Test
    public void memberCentreListsAndWantsTheAgreement() {
        Login.in(mPhone);
        mPhone.tap("open_pay");
        assertTrue(mPhone.top() instanceof MemberCenterActivity);
        assertTrue(mPhone.texts().contains(place().name));
        assertEquals("9.9", bar("price"));
        RecyclerView goods = (RecyclerView) mPhone.find("price_recycler_view");
        assertEquals(3, goods.getAdapter().getItemCount());
        goods.getChildAt(1).performClick();
        assertEquals("45", bar("price"));
        assertEquals("原价¥90", bar("unit_price"));
        mPhone.find("buy_now").performClick();
        assertEquals("请先勾选同意《会员服务协议》", ShadowToast.getTextOfLatestToast());
        assertNotNull(mPhone.find("agreement").getAnimation());
        int red = ((TextView) mPhone.find("membership")).getCurrentTextColor();
        mPhone.settle();
        assertTrue(red != ((TextView) mPhone.find("membership")).getCurrentTextColor());
        assertTrue(mBackend.orders.isEmpty());
        mPhone.tap("add_place");
        assertTrue(mPhone.texts().contains("新增设备位"));
        assertEquals("立即开通", text("buy_now"));
        mPhone.tap("membership");
        assertTrue(mPhone.top() instanceof WebViewActivity);
        assertEquals("会员服务协议", text("title"));
    }

    /** A second place with no device logged in says so in the member centre's list. */
    @Test
    public void placeWithoutDeviceSaysNoDevice() {
        Login.in(mPhone);
        Backend.Place other = secondPlace();
        synchronized (mBackend) {
            mBackend.users.get(mPhone.weChat.account).places.add(other);
        }
        mPhone.tap("open_pay");
        assertTrue(mPhone.texts().contains("登录设备：暂无设备"));
    }

    /** The server ends the login (as when it expires): it logs the stored session out. */
    private void endSession() throws Exception {
        Request logout = new Request.Builder().url(mBackend.baseUrl() + "/api/app/v2/user/logout")
                .header("Authorization", MmkvUtils.getValue("Authorization")).post(RequestBody.create(null, new byte[0])).build();
        new OkHttpClient().newCall(logout).execute().close();
    }

    /** A user with no place yet: the member centre lists none and offers a new one. */
    @Test
    public void memberCentreWithoutPlacesOffersANewOne() {
        Login.in(mPhone);
        synchronized (mBackend) {
            mBackend.users.get(mPhone.weChat.account).places.clear();
        }
        mPhone.tap("open_pay");
        assertTrue(mPhone.top() instanceof MemberCenterActivity);
        Wait.until(() -> ((RecyclerView) mPhone.find("recycler_view")).getAdapter() != null);
        assertEquals(0, ((RecyclerView) mPhone.find("recycler_view")).getAdapter().getItemCount());
        mPhone.tap("add_place");
        assertTrue(mPhone.texts().contains("新增设备位"));
    }

    /** The place list refused (the login has ended): no data, no places listed, the prices still shown. */
    @Test
    public void memberCentreAfterTheLoginEndedListsNoPlaces() throws Exception {
        Login.in(mPhone);
        endSession();
        mPhone.tap("open_pay");
        assertTrue(mPhone.top() instanceof MemberCenterActivity);
        Wait.until(() -> ((RecyclerView) mPhone.find("recycler_view")).getAdapter() != null);
        assertEquals(0, ((RecyclerView) mPhone.find("recycler_view")).getAdapter().getItemCount());
        assertEquals("9.9", bar("price"));
    }

    /** J4 (job 2): buy_now -> /vip/pay -> WeChat (the user doesn't pay) -> WXPayEntryActivity -> /vip/pay/confirm: unpaid. */
    @Test
    public void payAnsweredUnpaidShowsNoSuccess() {
        Login.in(mPhone);
        mPhone.tap("open_pay").tap("lv_agreement").tap("buy_now");
        synchronized (mBackend) {
            assertEquals(1, mBackend.orders.size());
            Backend.Order order = mBackend.orders.values().iterator().next();
            assertEquals(2, order.status);
            assertEquals(place(), order.place);
            assertNotNull(mBackend.heard.get("/vip/pay/confirm"));
        }
        assertTrue(mPhone.top() instanceof MemberCenterActivity);
        assertFalse(shows("receiveVipDialog"));
    }

    /** An expired user whose order the test sets paid sees PaySuccessDialog, and the stored VIP state is refreshed. */
    @Test
    public void paidOrderShowsSuccessAndRefreshesVip() {
        Login.in(mPhone);
        mPhone.tap("open_pay").tap("lv_agreement");
        assertTrue(MmkvUtils.getValue("IsVipExperience", false));
        mPhone.find("buy_now").performClick();
        Wait.until(() -> {
            synchronized (mBackend) {
                if (mBackend.orders.isEmpty()) return false;
                mBackend.orders.values().iterator().next().status = 1;
                return true;
            }
        });
        mPhone.settle();
        assertTrue(shows("receiveVipDialog"));
        assertTrue(mPhone.texts().contains("成功购买1个月"));
        assertTrue(place().paidUntil > System.currentTimeMillis() + 29 * 86400000L);
        assertFalse(MmkvUtils.getValue("IsVipExperience", true));
        assertTrue(mPhone.texts().contains("有效期至：" + MmkvUtils.getValue("ExpiresTime")));
    }

    /** A month card order of the signed-in user's first place, kept by the backend (call it holding mBackend). */
    private Backend.Order order(String number, String created) {
        Backend.Order o = new Backend.Order();
        o.number = number;
        o.created = created;
        o.user = mBackend.users.get(mPhone.weChat.account);
        o.place = o.user.places.get(0);
        o.goods = Map.of("description", "Pro会员月卡，30天", "now_price", "18.00", "origin_price", "30.00", "fist_charge", false);
        mBackend.orders.put(o.number, o);
        return o;
    }

    /** J5 (job 3): the records list pages /order/list, 20 a page, loading more when scrolled to its end. */
    @Test
    public void purchaseRecordsLoadMoreAtTheEnd() {
        Login.in(mPhone);
        synchronized (mBackend) {
            for (int i = 0; i < 25; i++) {
                order("2026010100000" + (1000 + i), "2026-01-01 00:00:00").status = i == 24 ? 1 : 2;
            }
        }
        mPhone.tap("open_pay").tap("order");
        assertTrue(mPhone.top() instanceof PurchaseRecordActivity);
        RecyclerView list = (RecyclerView) mPhone.find("recycler_view");
        assertEquals(20, list.getAdapter().getItemCount());
        assertEquals("交易成功", ((TextView) list.getChildAt(0).findViewById(com.meltanor.zddjq.R.id.order_status)).getText());
        list.scrollBy(0, 100000);
        mPhone.settle();
        assertEquals(25, list.getAdapter().getItemCount());
        list.scrollBy(0, 100000);
        mPhone.settle();
        assertEquals(25, list.getAdapter().getItemCount());
    }

    /** A later page that fails (the login has ended) ends its load-more: the next pull asks for it again. */
    @Test
    public void aFailedRecordsPageIsAskedForAgain() throws Exception {
        Login.in(mPhone);
        synchronized (mBackend) {
            for (int i = 0; i < 25; i++) {
                order("2026010200000" + (1000 + i), "2026-01-02 00:00:00");
            }
        }
        mPhone.tap("open_pay").tap("order");
        RecyclerView list = (RecyclerView) mPhone.find("recycler_view");
        endSession();
        list.scrollBy(0, 100000);
        mPhone.settle();
        Object failed = mBackend.heard.get("/order/list");
        assertEquals(1, (int) ReflectionHelpers.getField(mPhone.top(), "mPage"));
        list.scrollBy(0, -100);
        list.scrollBy(0, 100000);
        mPhone.settle();
        assertNotSame(failed, mBackend.heard.get("/order/list"));
        assertEquals(20, list.getAdapter().getItemCount());
    }

    /** Logged out, the member centre refuses the purchase records. */
    @Test
    public void purchaseRecordsRefusedWhenLoggedOut() {
        mPhone.tap("open_pay").tap("order");
        assertTrue(mPhone.top() instanceof MemberCenterActivity);
        assertEquals("暂未登录，请登录后重试", ShadowToast.getTextOfLatestToast());
    }

    /** J9 (job 4): an expired user is refused the import (VipExperienceDialog) and recording (the panel's twin); both lead to the member centre. */
    @Test
    public void expiredUserIsRefusedImportAndRecording() {
        Login.in(mPhone);
        mPhone.tap("recorder_tab");
        mPhone.tap("recorder_import_script");
        assertTrue(shows("vipExperienceDialog"));
        assertFalse(shows("ImportScriptDialog"));
        mPhone.tap("update_now");
        assertTrue(mPhone.top() instanceof MemberCenterActivity);
        mPhone.back().tap("fab_start_recording").tap("begin_record");
        assertTrue(mPhone.texts().contains("该脚本含"));
        mPhone.tap("update_now");
        assertTrue(mPhone.top() instanceof MemberCenterActivity);
        assertFalse(mPhone.texts().contains("该脚本含"));
    }
}
