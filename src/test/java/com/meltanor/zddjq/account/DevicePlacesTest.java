package com.meltanor.zddjq.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Build;
import android.widget.ImageView;
import com.meltanor.zddjq.Login;
import com.meltanor.zddjq.R;
import com.meltanor.zddjq.WithBackend;
import com.meltanor.zddjq.activity.DeviceListActivity;
import com.meltanor.zddjq.activity.DeviceManagementActivity;
import com.meltanor.zddjq.activity.ScriptListActivity;
import com.meltanor.zddjq.utils.MmkvUtils;
import host.Backend;
import host.Phone;
import host.WeChatApp;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DevicePlacesTest extends WithBackend {
    private static final String THIS = Build.BRAND + "_" + Build.MODEL, OTHER = "OPPO_R17";
    private final Phone mPhone = new Phone();

    @Before
    public void start() throws Exception {
        mPhone.weChat = new WeChatApp();
        mPhone.launch().tap("agree");
    }

    private Backend.Place first() {
        return mBackend.users.get(mPhone.weChat.account).places.get(0);
    }

    /** Another phone holds the place (test state), as if it had logged in there. */
    private Backend.Place occupy(Backend.Place place) {
        synchronized (mBackend) {
            place.device = OTHER;
            place.loginTime = "2025-01-01 08:00:00";
        }
        return place;
    }

    /**
     * Signed in, the user pays elsewhere (test code) and comes back to the main screen after another
     * phone took his place: it tells him the login is gone (DeviceExitDialog), and he signs in again: no place holds this phone
     * (place_id 0), so DeviceListActivity lists the places.
     */
    private void toPlaces() {
        Login.in(mPhone);
        occupy(first());
        Login.pay(mPhone, mBackend);
        mPhone.tap("know").tap("clicker_btn_launch").tap("clicker_btn_store")
                .tap("share_script").tap("lv_login_policy").tap("login");
        assertTrue(mPhone.top() instanceof DeviceListActivity);
        assertEquals("", MmkvUtils.getValue("Authorization"));
    }

    /** J2: DeviceListActivity logs the other phone out of the place (/place/logout), then this phone in. */
    @Test
    public void logsOtherDeviceOutThenThisPhoneIn() {
        toPlaces();
        Backend.Place place = first();
        assertTrue(mPhone.texts().contains("登录设备： " + OTHER));
        mPhone.tap("device_exit_out").tap("exit_out");
        assertTrue(mPhone.texts().contains("登录设备： 暂无设备"));
        mPhone.tap("device_online").tap("login");
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertEquals(THIS, place.device);
        assertEquals(place.id, MmkvUtils.getValue("PlaceId", 0));
    }

    /** HTTP 400 from /device/login (another phone took the place meanwhile): busy toast, no valid place. */
    @Test
    public void busyPlaceRefused() {
        toPlaces();
        mPhone.tap("device_exit_out").tap("exit_out").tap("device_online");
        occupy(first());
        mPhone.tap("login");
        assertEquals("设备繁忙中，请先退出在进行登录", ShadowToast.getTextOfLatestToast());
        assertFalse(MmkvUtils.getValue("EffectivePlace", true));
        assertTrue(mPhone.top() instanceof ScriptListActivity);
    }

    /** J3: member centre -> "设备管理" lists the places and logs another phone out. */
    @Test
    public void managementLogsOtherDeviceOut() {
        Login.in(mPhone);
        Backend.Place other = secondPlace();
        synchronized (mBackend) {
            mBackend.users.get(mPhone.weChat.account).places.add(0, occupy(other));
        }
        mPhone.tap("open_pay").tap("device");
        assertTrue(mPhone.top() instanceof DeviceManagementActivity);
        assertTrue(mPhone.texts().contains("当前在线设备数「2/2」"));
        mPhone.tap("device_exit_out").tap("exit_out");
        assertNull(other.device);
        assertTrue(mPhone.texts().contains("当前在线设备数「1/2」"));
    }

    /** A new user's first login shows the trial notice (ReceiveVipDialog) once; the VIP badge follows /place/info. */
    @Test
    public void trialNoticeAndBadge() {
        Login.signUp(mPhone);
        assertTrue(mPhone.texts().contains("0天Pro会员「体验」"));
        mPhone.tap("know");
        assertFalse(MmkvUtils.getValue("RecentlyCreated", true));
        ImageView badge = (ImageView) mPhone.find("open_pay");
        assertEquals(R.mipmap.icon_pro_exit_out, shadowOf(badge.getDrawable()).getCreatedFromResId());
        assertTrue(MmkvUtils.getValue("IsVipExperience", false));
        Login.pay(mPhone, mBackend);
        assertEquals(R.mipmap.ic_icon_small_pro, shadowOf(badge.getDrawable()).getCreatedFromResId());
        assertFalse(MmkvUtils.getValue("IsVipExperience", true));
    }
}
