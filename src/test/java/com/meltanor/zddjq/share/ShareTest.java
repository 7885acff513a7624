/*
 * Checks the upload side of sharing on a simulated phone against the in-memory backend. The first
 * test shares from the store page and checks which four objects land in the bucket and what the
 * share popup offers. The second shows that running a shared script from the panel uploads it
 * again, even when its script file is empty. The third checks that a failed upload closes the
 * dialog with a toast. Before each test, start() launches the app with a WeChat app present and
 * accepts the agreement.
 */
package com.meltanor.zddjq.share;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.widget.TextView;
import com.meltanor.zddjq.Login;
import com.meltanor.zddjq.Wait;
import com.meltanor.zddjq.WithBackend;
import com.meltanor.zddjq.activity.ShareWebViewActivity;
import com.meltanor.zddjq.bean.ProjectDbInfo;
import com.meltanor.zddjq.bean.ScriptBean;
import com.meltanor.zddjq.utils.MmkvUtils;
import host.Phone;
import host.WeChatApp;
import java.nio.file.Files;
import java.util.List;
import java.util.TreeSet;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ShareTest extends WithBackend {
    private final Phone mPhone = new Phone();

    @Before
    public void start() throws Exception {
        mPhone.weChat = new WeChatApp();
        mPhone.launch().tap("agree");
    }

    /** Job 1 from the store page: the .db export, the four objects, the popup's code and copies, the share page. */
    @Test
    public void storePageUploadsTheScriptAndOffersItsCode() throws Exception {
        Login.in(mPhone);
        // The code is "1_" plus the script number because the first signed-in user gets uid 1; dir
        // is the bucket prefix that all four objects share.
        String n = Script.edit(mPhone), code = "1_" + n, dir = "share/" + code + "/";
        mPhone.tap("clicker_btn_store").tap("share_script");

        // Comparing sorted sets requires exactly these four keys, in any upload order, and no
        // others.
        assertEquals(new TreeSet<>(List.of(dir + "icon.png", dir + "info.json", dir + "script.db", dir + "video.mp4")), new TreeSet<>(mBackend.objects.keySet()));
        byte[] db = mBackend.objects.get(dir + "script.db");
        // The uploaded script.db must be the local <n>.db export, byte for byte.
        assertArrayEquals(Files.readAllBytes(Script.file(mPhone, n + ".db").toPath()), db);
        // The export is JSON, parsed here with Gson as a ProjectDbInfo rather than opened as
        // SQLite.
        ProjectDbInfo export = Script.json(db, ProjectDbInfo.class);
        // 5 loops of 30 ms with jump interval 0 are what Script.edit typed and switched.
        assertEquals("5 30 0", export.LoopTimes + " " + export.LoopInterval + " " + export.JumpLoopInterval);
        assertEquals(2, export.Points.size());
        assertArrayEquals(Files.readAllBytes(Script.file(mPhone, n + ".png").toPath()), mBackend.objects.get(dir + "icon.png"));
        assertArrayEquals(Script.VIDEO, mBackend.objects.get(dir + "video.mp4"));
        ScriptBean info = Script.json(mBackend.objects.get(dir + "info.json"), ScriptBean.class);
        // The user name follows the backend's "微信用户" plus uid pattern, and both URLs are the
        // object keys with a leading slash.
        assertEquals(List.of("1", "微信用户1", "微信", "/" + dir + "video.mp4", "/" + dir + "icon.png"),
                List.of(info.getUserId(), info.getUserName(), info.getUsingAppName(), info.getVideoUrl(), info.getIconUrl()));

        assertEquals(code, ((TextView) mPhone.find("script_code")).getText().toString());
        ClipboardManager clip = (ClipboardManager) mPhone.app.getSystemService(Context.CLIPBOARD_SERVICE);
        mPhone.tap("copy_script_code");
        // Tapping copy must put the bare code on the clipboard.
        assertEquals(code, clip.getText().toString());
        mPhone.tap("pro_img");
        assertTrue(mPhone.top() instanceof ShareWebViewActivity);
        // friend=0 follows from the backend counting no imports of this user's scripts by other
        // users yet.
        assertTrue(mPhone.top().getIntent().getStringExtra("url").endsWith("script_share_activity.html?friend=0&vip=0"));
        mPhone.back().tap("share_script");
        // A second share copies the invitation text, which ends in a link carrying the code.
        assertTrue(clip.getText().toString().endsWith("”微信”的未命名脚本脚本，看看我做的怎么样？喜欢就拿去用吧→ https://share.example/?code=" + code));
    }

    /** Job 1 from the panel: a run of a shared script uploads it again; its script file found empty stops neither the run nor the other uploads. */
    @Test
    public void aRunUploadsTheScriptWhoseFileIsEmpty() throws Exception {
        Login.in(mPhone);
        // Uses the script Login.in left in the list, not an edited one.
        String n = Script.list(mPhone).getScriptList().get(0).getScriptNumber(), dir = "share/1_" + n + "/";
        mPhone.tap("clicker_btn_store").tap("share_script").back();
        // With the objects cleared, the wait below can be met only by an upload made during the
        // run.
        mBackend.objects.clear();
        // An empty script file is the case under test: the run and the script.db upload must still
        // go ahead.
        Files.write(Script.file(mPhone, n).toPath(), new byte[0]);
        mPhone.tap("clicker_btn_launch").tap("script_title").tap("rl_script").tap("run_view");
        Wait.until(() -> mBackend.objects.containsKey(dir + "script.db"));
        // The Run flag in MMKV shows that the run started despite the empty file.
        assertTrue(MmkvUtils.getValue("Run", false));
        mPhone.tap("stop_view");
    }

    /** The network drops before the next share: its first upload fails, the dialog closes and says so. */
    @Test
    public void aFailedUploadClosesTheDialogAndSaysSo() throws Exception {
        Login.in(mPhone);
        Script.edit(mPhone);
        // The first share succeeds, and its dialog is closed before the network goes.
        mPhone.tap("clicker_btn_store").tap("share_script").tap("rl_bg").waitFor(1000);
        mBackend.stop();
        mPhone.tap("share_script");
        Wait.until(() -> "上传脚本信息失败".equals(ShadowToast.getTextOfLatestToast()));
        // The activity's dialog is read by reflection from its private field ld.
        assertFalse(((Dialog) ReflectionHelpers.getField(mPhone.top(), "ld")).isShowing());
    }
}
