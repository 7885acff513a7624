package com.meltanor.zddjq.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.widget.TextView;
import com.meltanor.zddjq.WithBackend;
import com.meltanor.zddjq.activity.AboutUsActivity;
import host.Phone;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest extends WithBackend {
    private final Phone mPhone = new Phone();

    /** J7: About's update check with the installed version current: "已是最新版本". */
    @Test
    public void aboutSaysLatest() {
        mPhone.launch().tap("agree");
        Drawer.tap(mPhone, "关于我们");
        assertTrue(mPhone.top() instanceof AboutUsActivity);
        assertTrue(mPhone.texts().contains("V8.0"));
        mPhone.tap("update");
        assertEquals("已是最新版本", ShadowToast.getTextOfLatestToast());
    }

    /** The start's check: a newer version_code shows UpdateDialog; "暂不更新" closes it. */
    @Test
    public void newerVersionOnStartShowsUpdateDialog() {
        mBackend.config.version_code = 81;
        mBackend.config.description = "修复问题";
        mPhone.launch().tap("agree");
        assertTrue(mPhone.texts().containsAll(java.util.Arrays.asList("发现新版本", "修复问题", "暂不更新")));
        mPhone.tap("ignore_now");
        assertTrue(!mPhone.texts().contains("发现新版本"));
    }

    /** A forced update whose download cannot start (no address) gives the button back for another tap. */
    @Test
    public void forcedUpdateThatCannotStartGivesTheButtonBack() {
        mBackend.config.version_code = 81;
        mBackend.config.upgrade_pattern = 3;
        mPhone.launch().tap("agree");
        mPhone.tap("update_now");
        assertEquals("立即更新", ((TextView) mPhone.find("update_now")).getText().toString());
    }

    /** Installed below 70 on API > 30: About's check shows SDUpdateDialog (no ignore button). */
    @Test
    public void oldInstallGetsSDUpdateDialog() {
        PackageInfo info = shadowOf(mPhone.app.getPackageManager()).getInternalMutablePackageInfo(mPhone.app.getPackageName());
        info.versionCode = 60;
        mPhone.launch().tap("agree");
        mBackend.config.version_code = 81;
        Drawer.tap(mPhone, "关于我们");
        mPhone.tap("update");
        assertTrue(mPhone.texts().contains("当前版本过低，请下载安装最新版本后继续使用"));
    }
}
