package com.meltanor.zddjq;

import android.app.Activity;
import androidx.test.platform.app.InstrumentationRegistry;
import host.Backend;
import host.Phone;

/**
 * Logs the user in through the app, as a user would: from the main screen (consent given, nothing
 * else granted) the store page's share of a first script asks for WeChat login (LoginPopupWindow);
 * WeChat answers WXEntryActivity, which signs in at the backend: the new account's first place holds
 * this phone (expired, as trials answer). Ends on the main screen with MMKV "Authorization" set.
 */
public final class Login {
    private Login() {
    }

    /** Ends with the trial notice read and the floating panel closed. */
    public static void in(Phone phone) {
        signUp(phone).tap("know").tap("clicker_btn_close");
    }

    /** Ends on the main screen that shows the new account's trial notice (ReceiveVipDialog). */
    public static Phone signUp(Phone phone) {
        return toLogin(phone).tap("login").back();
    }

    /** Ends on the login popup (LoginPopupWindow) with its policy ticked, before WeChat is asked. */
    public static Phone toLogin(Phone phone) {
        return phone.tap("clicker_btn_set_accessibility_permission").tap("clicker_btn_set_overlay_permission")
                .tap("clicker_btn_launch").tap("add_view").tap("gesture_click")
                .tap("clicker_btn_store").tap("btn_save_current_pos").tap("save")
                .tap("share_script").tap("lv_login_policy");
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
