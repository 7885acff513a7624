/*
 * Follows a script saved from the floating panel through the script list, the store page and the
 * details page. There its title, description, update note and app are edited, then checked both on
 * screen and in the script file and list file. Deleting it then removes the script's files. A
 * second test opens the details page over a hand-written script file and an empty list file, and
 * checks that a title edit leaves the list file empty.
 */
package com.meltanor.zddjq.scripts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;
import com.meltanor.zddjq.R;
import com.meltanor.zddjq.WithBackend;
import com.meltanor.zddjq.activity.MainActivity;
import com.meltanor.zddjq.activity.ScriptDetailsActivity;
import com.meltanor.zddjq.activity.ScriptListActivity;
import com.meltanor.zddjq.bean.ScriptBean;
import com.meltanor.zddjq.bean.ScriptData;
import host.Phone;
import host.WeChatApp;
import java.io.File;
import java.nio.file.Files;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Job 6: the saved script in the lists, and its details page: edits, app, video, delete. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScriptScreensTest extends WithBackend {
    /**
     * Reads the text of the view with this id in the topmost window; the view must be a TextView.
     */
    private static String text(Phone phone, String idName) {
        return ((TextView) phone.find(idName)).getText().toString();
    }

    @Test
    public void listsShowsEditsAndDeletesAScript() throws Exception {
        new WeChatApp();
        // the phone plays any video as 3 s long
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        Phone phone = new Phone().launch().tap("agree").tap("clicker_btn_set_accessibility_permission")
                .tap("clicker_btn_set_overlay_permission").tap("clicker_btn_launch").tap("add_view").tap("gesture_click");
        File dir = phone.app.getFilesDir();
        // the screen recording of the session, taken in as the script's video on save
        Files.write(new File(dir, "record.mp4").toPath(), new byte[] {0, 0, 0, 24});
        phone.tap("save_view").type("script_name_edit", "每日签到").tap("save").tap("exit_view").tap("recorder_tab");
        assertTrue(phone.texts().containsAll(List.of("我的脚本", "每日签到")));
        phone.tap("clicker_tab").tap("clicker_btn_store");
        assertTrue(phone.texts().containsAll(List.of("每日签到", "脚本说明： 未添加脚本说明")));

        phone.tap("shadow_layout");
        assertTrue(phone.top() instanceof ScriptDetailsActivity);
        // The 3000 ms from the media info provider shows as 00:03.
        assertEquals("00:03", text(phone, "total_time"));
        phone.tap("title_edit").type("pinglun", "每日打卡").tap("save_button")
                .tap("script_des_edit").type("pinglun", "早上八点").tap("save_button");
        // The update note is edited through the title_edit inside recycler_view, clicked directly;
        // the note lands in the first update record.
        phone.find("recycler_view").findViewById(R.id.title_edit).performClick();
        phone.settle().type("pinglun", "第一版").tap("save_button").tap("app_info");
        SaveScriptTest.row(phone, "app_name");
        assertEquals(List.of("每日打卡", "早上八点", "微信"), List.of(text(phone, "title"), text(phone, "script_des"), text(phone, "app_name")));

        // The script number shown on the page names the script file and its .mp4 and .png.
        String n = text(phone, "script_number");
        ScriptBean script = SaveScriptTest.read(new File(dir, n), ScriptBean.class);
        assertEquals(List.of("每日打卡", "早上八点", "第一版", "微信"), List.of(script.getScriptTitle(), script.getScriptDescribe(),
                script.getScriptUpdateRecordList().get(0).getScriptUpdateDes(), script.getUsingAppName()));
        ScriptBean entry = SaveScriptTest.read(new File(dir, "scriptlist.txt"), ScriptData.class).getScriptList().get(0);
        assertEquals(List.of("每日打卡", "早上八点", "微信"), List.of(entry.getScriptTitle(), entry.getScriptDescribe(), entry.getUsingAppName()));
        assertTrue(new File(dir, n + ".png").exists());

        phone.tap("delete_script").tap("delete");
        assertTrue(phone.top() instanceof ScriptListActivity);
        // Deleting the only script removes its file, its video and the list file.
        for (String f : new String[] {n, n + ".mp4", "scriptlist.txt"}) assertFalse(f, new File(dir, f).exists());
    }

    /** An empty list file (scriptlist.txt) stays empty when the details page saves a new title. */
    @Test
    public void aTitleEditLeavesAnEmptyListFileAlone() throws Exception {
        Phone phone = new Phone().launch().tap("agree");
        File dir = phone.app.getFilesDir();
        ScriptBean script = new ScriptBean();
        // A script file holding just a number and a title, beside a zero-byte list file.
        script.setScriptNumber("17000000000004201");
        script.setScriptTitle("每日签到");
        Files.writeString(new File(dir, "17000000000004201").toPath(), MainActivity.getJsonStringByEntity(script));
        Files.write(new File(dir, "scriptlist.txt").toPath(), new byte[0]);
        // Opens the details page with the fileName extra set to the script number it loads.
        phone.top().startActivity(new Intent(phone.top(), ScriptDetailsActivity.class).putExtra("fileName", "17000000000004201"));
        phone.settle().tap("title_edit").type("pinglun", "每日打卡").tap("save_button");
        assertEquals("每日打卡", SaveScriptTest.read(new File(dir, "17000000000004201"), ScriptBean.class).getScriptTitle());
        assertEquals(0, new File(dir, "scriptlist.txt").length());
    }
}
