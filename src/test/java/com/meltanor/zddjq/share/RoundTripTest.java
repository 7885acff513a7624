/*
 * Drives sharing and importing end to end on a simulated phone against the in-memory backend. One
 * account shares a script, and the tests check three things: what a second account gets by
 * importing its code, what happens when the backend stops before a share, and how an icon object
 * that is not an image is handled. Before each test, start() launches the app with a WeChat app
 * present and accepts the agreement. The tests reach the backend only through mBackend's maps, its
 * users and its stop().
 */
package com.meltanor.zddjq.share;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.meltanor.zddjq.Login;
import com.meltanor.zddjq.R;
import com.meltanor.zddjq.Wait;
import com.meltanor.zddjq.WithBackend;
import com.meltanor.zddjq.bean.ScriptBean;
import com.meltanor.zddjq.bean.ScriptData;
import host.Phone;
import host.WeChatApp;
import java.nio.file.Files;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RoundTripTest extends WithBackend {
    /**
     * JUnit makes a new instance of the test class for each test, so each test gets its own Phone.
     */
    private final Phone mPhone = new Phone();

    @Before
    public void start() throws Exception {
        mPhone.weChat = new WeChatApp();
        mPhone.launch().tap("agree");
    }

    /**
     * Job 2: the script shared from the main screen's list comes back the same for a second WeChat
     * user (after the first one signs out) who imports its code: files, sdx.db rows, list entry.
     */
    @Test
    public void importedOnASecondUserComesBackTheSame() throws Exception {
        Login.in(mPhone);
        // rows is a snapshot of the original's sdx.db contents, taken before sharing, that the
        // imported copy must match.
        String n = Script.edit(mPhone), rows = Script.rows(mPhone, n);
        mPhone.tap("recorder_tab").tap("share_script");
        String code = ((TextView) mPhone.find("script_code")).getText().toString();
        // The first user to sign in gets uid 1 from the backend, so the code is "1_" followed by
        // the script number.
        assertEquals("1_" + n, code);

        mPhone.tap("rl_bg").tap("open_navigation");
        RecyclerView drawer = mPhone.top().findViewById(R.id.left_drawer);
        // Drawer entries are found by their label text, so the about page opens wherever that
        // entry sits in the list.
        for (int i = 0; i < drawer.getChildCount(); i++)
            if ("关于我们".equals(((TextView) drawer.getChildAt(i).findViewById(R.id.tv)).getText().toString())) drawer.getChildAt(i).performClick();
        mPhone.settle().tap("zhuxiao").tap("confirm").back();
        // A new WeChatApp makes the next sign-in a different account, which the backend stores as
        // a new user with the next uid.
        mPhone.weChat = new WeChatApp();
        mPhone.tap("clicker_tab").tap("clicker_btn_store").tap("share_script").tap("lv_login_policy").tap("login").back().tap("know");
        Login.pay(mPhone, mBackend);

        mPhone.tap("recorder_tab").tap("recorder_import_script").type("share_code", code).tap("import_now");
        Wait.until(() -> "导入成功".equals(ShadowToast.getTextOfLatestToast()));
        ScriptData list = Script.list(mPhone);
        // Two entries are expected: the script already there and the imported one, added second
        // under a number of its own.
        assertEquals(2, list.getScriptList().size());
        String m = list.getScriptList().get(1).getScriptNumber();
        assertNotEquals(n, m);
        // The imported project's loop settings and every point must match the original row for
        // row.
        assertEquals(rows, Script.rows(mPhone, m));
        assertArrayEquals(Script.VIDEO, Files.readAllBytes(Script.file(mPhone, m + ".mp4").toPath()));
        // The icon must be copied byte for byte, and the video must equal the bytes Script.edit
        // wrote.
        assertArrayEquals(Files.readAllBytes(Script.file(mPhone, n + ".png").toPath()), Files.readAllBytes(Script.file(mPhone, m + ".png").toPath()));
        ScriptBean script = Script.json(Files.readAllBytes(Script.file(mPhone, m).toPath()), ScriptBean.class);
        assertEquals(List.of(m, "未命名脚本", "微信", "导入", "1"),
                List.of(script.getScriptNumber(), script.getScriptTitle(), script.getUsingAppName(), script.getSourceOfScript(), script.getUserId()));
        // The backend keys users by WeChat account, so this finds the second user's uid for the
        // import record.
        String second = "" + mBackend.users.get(mPhone.weChat.account).uid;
        // The import is recorded as the code, the sharer's uid and the importer's uid.
        assertArrayEquals(new String[] {code, "1", second}, mBackend.imports.get(0));
    }

    /** The main screen's share when the network has gone since the last one: the upload fails, the dialog closes and says so. */
    @Test
    public void aFailedUploadClosesTheDialogAndSaysSo() throws Exception {
        Login.in(mPhone);
        mPhone.tap("recorder_tab").tap("share_script").tap("rl_bg");
        // Stopping the server makes the next upload fail to connect; the first share above had
        // already succeeded.
        mBackend.stop();
        mPhone.waitFor(1000).tap("share_script");
        Wait.until(() -> "上传脚本信息失败".equals(ShadowToast.getTextOfLatestToast()));
        // The uploading text must be gone, meaning the dialog closed rather than staying on its
        // progress state.
        assertFalse(mPhone.settle().texts().contains("正在上传中..."));
    }

    /** An icon in the share that is no picture is left out of the imported script, which comes in all the same. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void anIconThatIsNoPictureIsLeftOutOnImport() throws Exception {
        Login.in(mPhone);
        String n = Script.edit(mPhone);
        mPhone.tap("recorder_tab").tap("share_script").tap("rl_bg");
        // Taking the backend's lock, the same one its request handler holds, keeps this write from
        // racing a request being served.
        synchronized (mBackend) {
            // Overwrites the uploaded icon with bytes that are not an image, under the key the
            // import will fetch.
            mBackend.objects.put("share/1_" + n + "/icon.png", "no picture".getBytes());
        }
        Login.pay(mPhone, mBackend);
        mPhone.tap("recorder_import_script").type("share_code", "1_" + n).tap("import_now");
        Wait.until(() -> "导入成功".equals(ShadowToast.getTextOfLatestToast()));
        String m = Script.list(mPhone).getScriptList().get(1).getScriptNumber();
        // The imported script is still listed, but without a png file.
        assertFalse(Script.file(mPhone, m + ".png").exists());
    }
}
