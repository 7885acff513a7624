/*
 * Checks the first launch. The consent dialog shows before anything else. Agreeing stores the
 * consent flag, starts the ad SDK and lets a later request carry the expected common headers.
 * Declining finishes the main activity with nothing started or stored.
 */
package com.meltanor.zddjq.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import com.meltanor.zddjq.WithBackend;
import com.meltanor.zddjq.activity.MainActivity;
import com.meltanor.zddjq.activity.UsingTutorialsActivity;
import com.meltanor.zddjq.utils.MmkvUtils;
import com.sun.net.httpserver.Headers;
import host.Phone;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** The start: consent first (PrivacyDialog), then OkGo's common headers and the ad SDK; 不同意 closes the app. */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends WithBackend {
    /**
     * The ad SDK counts as started only if MainActivity logged exactly "initAdv success" under its
     * own tag in Robolectric's captured log.
     */
    private static boolean adSdkStarted() {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MainActivity")) {
            if (item.msg.equals("initAdv success")) return true;
        }
        return false;
    }

    @Test
    public void agreeDismissesTheConsentAndStartsOkGoAndAds() {
        Phone phone = new Phone().launch();
        assertTrue(phone.texts().contains("用户协议与隐私政策"));
        assertFalse(adSdkStarted());
        phone.tap("agree");
        assertFalse(phone.texts().contains("用户协议与隐私政策"));
        assertTrue(MmkvUtils.getValue("privacy_agreed", false));
        assertTrue(adSdkStarted());
        phone.tap("clicker_btn_faq");
        assertTrue(phone.top() instanceof UsingTutorialsActivity);
        Headers h;
        // The backend's record of headers per request path is read while holding the backend's
        // lock.
        synchronized (mBackend) {
            h = mBackend.heard.get("/use/tutorial/list");
        }
        assertEquals(phone.app.getPackageName(), h.getFirst("package-name"));
        // The device id only has to be present and non-empty, not a fixed value.
        assertFalse(h.getFirst("device-id").isEmpty());
        assertEquals("channel6001", h.getFirst("channel-name"));
    }

    @Test
    public void disagreeClosesTheApp() {
        Phone phone = new Phone().launch();
        Activity main = phone.top();
        assertTrue(main instanceof MainActivity);
        View cancel = phone.find("cancel");
        assertTrue(cancel.isShown());
        phone.tap("cancel");
        assertTrue(main.isFinishing());
        // With its only activity finishing, the phone has no top activity left.
        assertNull(phone.top());
        assertFalse(adSdkStarted());
        assertFalse(MmkvUtils.getValue("privacy_agreed", false));
    }
}
