/*
 * Drives the About screen and the customer-service dialog on a simulated phone, against the
 * backend that WithBackend starts for each test. Each test starts on the main screen after
 * consent, with a new WeChatApp attached so that any WeChat request is recorded in its chats list.
 * The tests then tap views by id and check the top activity, the latest toast and stored MMKV
 * values.
 */
package com.meltanor.zddjq.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.meltanor.zddjq.Login;
import com.meltanor.zddjq.WithBackend;
import com.meltanor.zddjq.activity.AboutUsActivity;
import com.meltanor.zddjq.activity.PrivacyActivity;
import com.meltanor.zddjq.activity.ServiceAgreementActivity;
import com.meltanor.zddjq.utils.MmkvUtils;
import host.Phone;
import host.WeChatApp;
import java.util.Collections;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AboutTest extends WithBackend {
    private final Phone mPhone = new Phone();

    @Before
    public void start() throws Exception {
        mPhone.weChat = new WeChatApp();
        // "agree" accepts the consent dialog, so every test starts on the main screen with privacy
        // agreed and nothing else granted.
        mPhone.launch().tap("agree");
    }

    /** J7: the agreements open; cancellation is refused while logged out. */
    @Test
    public void agreementsAndCancellationLoggedOut() {
        Drawer.tap(mPhone, "关于我们");
        mPhone.tap("privacy");
        assertTrue(mPhone.top() instanceof PrivacyActivity);
        mPhone.back().tap("service");
        assertTrue(mPhone.top() instanceof ServiceAgreementActivity);
        // Each back() returns to AboutUsActivity first, because privacy, service and zhuxiao are
        // its buttons.
        mPhone.back().tap("zhuxiao");
        assertEquals("请先进行登录", ShadowToast.getTextOfLatestToast());
        assertTrue(mPhone.top() instanceof AboutUsActivity);
    }

    /** Logged in, ZhuXiaoActivity's confirm cancels the account here: the stored login is gone. */
    @Test
    public void cancellationLoggedIn() {
        Login.in(mPhone);
        Drawer.tap(mPhone, "关于我们");
        mPhone.tap("zhuxiao").tap("confirm");
        assertEquals("账号已注销", ShadowToast.getTextOfLatestToast());
        // Login.in had stored a Bearer value here; after cancellation the key reads as an empty
        // string.
        assertEquals("", MmkvUtils.getValue("Authorization"));
        assertTrue(mPhone.top() instanceof AboutUsActivity);
    }

    /** J6: "客服" (CustomerDialog) -> "微信客服" asks WeChat for the customer-service chat (WXKFUtil). */
    @Test
    public void customerServiceOpensWeChatChat() {
        // The same id is tapped twice: the first tap opens CustomerDialog and the second hits that
        // dialog's button of the same id.
        mPhone.tap("customer_service").tap("customer_service");
        assertEquals(Collections.singletonList("YOUR_CORP_ID https://kf.example/kfid/YOUR_KF_ID"), mPhone.weChat.chats);
    }
}
