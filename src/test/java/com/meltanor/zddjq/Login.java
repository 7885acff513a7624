package com.meltanor.zddjq;

import android.app.Activity;
import androidx.test.platform.app.InstrumentationRegistry;
import host.Backend;
import host.Phone;

/**
 * Logs the user in through the app, as a user would: from the main screen (consent given, nothing
 * else granted) the store page's share of a first script asks for WeChat login (LoginPopupWindow);
 * WeChat answers WXEntryActivity, which signs in at the backend; the new user's only place is
 * expired, and the app logs no device into an expired place, so the test pays for it (test code)
 * while the user is away, and on return logs this phone into it (DeviceListActivity). Ends on the
 * main screen (trial notice read, floating panel closed) with MMKV "Authorization" set.
 */
public final class Login {
    private Login() {
    }

    public static void in(Phone phone, Backend backend) {
        toPlaces(phone);
        pay(phone, backend);
        phone.tap("device_online").tap("login").back().tap("know").tap("clicker_btn_close");
    }

    /** From the main screen to DeviceListActivity, the new user's places. */
    public static void toPlaces(Phone phone) {
        phone.tap("clicker_btn_set_accessibility_permission").tap("clicker_btn_set_overlay_permission")
                .tap("clicker_btn_launch").tap("add_view").tap("gesture_click")
                .tap("clicker_btn_store").tap("btn_save_current_pos").tap("save")
                .tap("share_script").tap("lv_login_policy").tap("login");
    }

    /** The user pays for the first place elsewhere (test code) and comes back: the screen reloads. */
    public static Backend.Place pay(Phone phone, Backend backend) {
        Backend.Place place;
        synchronized (backend) {
            place = backend.users.get(phone.weChat.account).places.get(0);
            place.paidUntil = System.currentTimeMillis() + 30 * 86400000L;
            place.vipType = 2;
        }
        Activity top = phone.top();
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(top);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(top);
        phone.settle();
        return place;
    }
}
