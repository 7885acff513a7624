/*
 * Submits the drawer's feedback form to the per-test backend. One test checks the success path,
 * where the backend records contact and remarks as one string array. The other checks validation,
 * where an empty field stops the request before it is sent. No WeChatApp is attached and no login
 * happens, because the form is reached straight from the drawer.
 */
package com.meltanor.zddjq.account;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.meltanor.zddjq.WithBackend;
import host.Phone;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FeedbackTest extends WithBackend {
    private final Phone mPhone = new Phone();

    @Before
    public void start() throws Exception {
        mPhone.launch().tap("agree");
        Drawer.tap(mPhone, "意见反馈");
    }

    /** J6: drawer "意见反馈" sends contact and remarks to /feedback. */
    @Test
    public void sendsFeedback() {
        mPhone.type("tel_edit", "13800000000").type("question_edit", "识图点击不准").tap("feed_back");
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        assertArrayEquals(new String[]{"13800000000", "识图点击不准"}, mBackend.feedback.get(0));
    }

    /** Each empty field is refused with its toast, and nothing is sent. */
    @Test
    public void emptyFieldsRefused() {
        mPhone.type("question_edit", "问题").tap("feed_back");
        assertEquals("请输入正确的联系方式", ShadowToast.getTextOfLatestToast());
        // The question field is set back to empty while the contact is filled, so only the second
        // rule can fail; "qq 10001" passes the contact check here.
        mPhone.type("tel_edit", "qq 10001").type("question_edit", "").tap("feed_back");
        assertEquals("请输入你要反馈的问题描述", ShadowToast.getTextOfLatestToast());
        assertTrue(mBackend.feedback.isEmpty());
    }
}
