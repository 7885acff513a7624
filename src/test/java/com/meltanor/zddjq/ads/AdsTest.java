/*
 * Exercises the advertising code without a backend. The splash loader is shown attaching into a
 * given container and reporting success after a delay. The ad_status MMKV flag is shown gating the
 * feed ads and a reward-unlock dialog limited to three taps a day. Two SDK helper classes are also
 * run on a bare activity. Time moves only by idling Robolectric's main looper, and a temporary
 * SecurityManager catches the System.exit that the unlock dialog's cancel makes.
 */
package com.meltanor.zddjq.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import com.meltanor.zddjq.R;
import com.meltanor.zddjq.activity.GestureDetectorActivity;
import com.meltanor.zddjq.ad.AdUtil;
import com.meltanor.zddjq.utils.MmkvUtils;
import host.Phone;
import java.security.Permission;
import java.time.Duration;
import ms.bz.bd.c.Pgl.pblf;
import ms.bz.bd.c.Pgl.pblr;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    @Test
    public void splashGoesIntoTheRootAndItsCloseContinues() {
        Activity activity = Robolectric.buildActivity(GestureDetectorActivity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(root);
        boolean[] went = {false};
        // The call itself returns null. Because onFailure fails the test, the load must succeed.
        assertNull(AdUtil.addKsAdv(activity, new AdUtil.AdListener() {
            @Override
            public void onSuccess() {
                went[0] = true;
            }

            @Override
            public void onFailure() {
                fail();
            }
        }, root));
        // idle() runs only the tasks already due: the ad is in root, but the timed close that
        // calls onSuccess is still pending.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, root.getChildCount());
        assertFalse(went[0]);
        // Moving the looper's clock three seconds ahead lets the splash close and report success.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(went[0]);
    }

    private static String unlockText(Phone phone) {
        return ((TextView) phone.find("tv_content")).getText().toString();
    }

    private static int children(Phone phone, int id) {
        return ((ViewGroup) phone.top().findViewById(id)).getChildCount();
    }

    /** ad_status 1 opens the gate: a feed ad in each container and the unlock dialog, three reward ads a day. */
    @Test
    public void feedAdsAndTheUnlockDialogOnlyBehindAdStatus() {
        // Storing privacy_agreed skips the consent dialog, so launch lands straight on the main
        // screen.
        MmkvUtils.store("privacy_agreed", true);
        Phone phone = new Phone().launch();
        assertEquals(0, children(phone, R.id.feed_container));
        assertFalse(phone.texts().toString().contains("激励视频"));
        // The first main screen is finished so that the next launch builds a fresh one that reads
        // ad_status 1.
        phone.top().finish();
        phone.settle();

        MmkvUtils.store("ad_status", 1);
        phone.launch();
        assertEquals(1, children(phone, R.id.feed_container));
        assertEquals(1, children(phone, R.id.feed_container1));
        for (int n = 0; n < 3; n++) {
            // The dialog text ends with the day's tap count; for example, after one tap it ends
            // with "（1/3）". Each btn_unlock tap raises unlock_dialog_click_count by one, and after
            // the third tap the dialog no longer shows.
            assertTrue(unlockText(phone), unlockText(phone).endsWith("（" + n + "/3）"));
            phone.tap("btn_unlock");
            assertEquals(n + 1, MmkvUtils.getValue("unlock_dialog_click_count", 0));
        }
        assertFalse(phone.texts().toString().contains("激励视频"));
        phone.top().finish();
        phone.settle();

        // the next day the count starts again
        MmkvUtils.store("unlock_dialog_last_show_time", System.currentTimeMillis() - 2 * 86400000L);
        phone.launch();
        assertTrue(unlockText(phone).endsWith("（0/3）"));
        Activity main = phone.top();
        // The manager allows every permission but turns checkExit into an exception, so
        // System.exit(0) from btn_cancel_1 unwinds back here instead of ending the JVM. The
        // previous manager is restored in finally.
        SecurityManager before = System.getSecurityManager();
        int[] exit = {-1};
        try {
            System.setSecurityManager(new SecurityManager() {
                @Override
                public void checkPermission(Permission perm) {
                }

                @Override
                public void checkExit(int status) {
                    exit[0] = status;
                    throw new SecurityException("exit");
                }
            });
            phone.find("btn_cancel_1").performClick();
            // Reached only if the click returned without calling System.exit.
            fail("the app kept running");
        } catch (SecurityException expected) {
            assertEquals(0, exit[0]);
            assertTrue(main.isFinishing());
        } finally {
            System.setSecurityManager(before);
        }
    }

    /** The SDK's own parts run against the stand-in; their strings stay hidden, so there is no such asset and no such service. */
    @Test
    public void pglPartsRun() {
        Activity activity = Robolectric.buildActivity(GestureDetectorActivity.class).setup().get();
        int copied = pblf.z(activity);
        assertTrue("code " + copied, copied == 2 || copied == 255);
        assertFalse(pblr.z(activity));
    }
}
