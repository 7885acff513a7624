/*
 * Covers saving a recorded script and the data it leaves behind. The recorded tap is saved from
 * the store page with an app chosen. The test then reads the list file, the script's JSON file
 * named by its number, its picture and the greenDAO rows in sdx.db stored under that same number.
 * It also checks the saved broadcast and the reloaded page. Two more tests reopen a closed app
 * list, and open a database built by hand at version 6 to see that its rows survive beside a new
 * save.
 */
package com.meltanor.zddjq.scripts;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import com.google.gson.Gson;
import com.meltanor.zddjq.DB.DaoMaster;
import com.meltanor.zddjq.DB.DaoSession;
import com.meltanor.zddjq.DB.PointBean;
import com.meltanor.zddjq.DB.Project;
import com.meltanor.zddjq.DB.ProjectUtils;
import com.meltanor.zddjq.Wait;
import com.meltanor.zddjq.WithBackend;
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
import org.robolectric.shadows.ShadowToast;

/** Job 5: a recorded script saved from the store page with its app, then switched to and from a new one in the panel. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SaveScriptTest extends WithBackend {
    /**
     * Reads the whole file as UTF-8 and maps its JSON onto the given type with Gson; a missing
     * file throws.
     */
    static <T> T read(File file, Class<T> type) throws Exception {
        return new Gson().fromJson(new String(Files.readAllBytes(file.toPath()), "utf-8"), type);
    }

    /** Taps the row of this label in the topmost window (the rows take the tap, not their texts). */
    static void row(Phone phone, String idName) {
        ((View) phone.find(idName).getParent()).performClick();
        phone.settle();
    }

    @Test
    public void savesFilesAndRowsAndSwitchesScripts() throws Exception {
        new WeChatApp();
        Phone phone = RecordByTouchTest.recorder().tap("begin_record");
        phone.touch(360, 400, 360, 400, 100);
        // Waits until the tap has been replayed once before stopping.
        Wait.until(() -> shadowOf(phone.service()).getGesturesDispatched().size() == 1);
        // Stops recording, goes to the store page, saves the current script and opens the app
        // chooser.
        phone.waitFor(1000).tap("stop_record").tap("clicker_tab").tap("clicker_btn_store").tap("btn_save_current_pos").tap("app_info");
        row(phone, "app_name");
        phone.type("script_name_edit", "每日签到").type("script_des_edit", "点一下").tap("save");

        File dir = phone.app.getFilesDir();
        // The first entry of the list file gives the script number n, which also names the script
        // file, its .png and the project in the database.
        ScriptBean entry = read(new File(dir, "scriptlist.txt"), ScriptData.class).getScriptList().get(0);
        String n = entry.getScriptNumber();
        ScriptBean script = read(new File(dir, n), ScriptBean.class);
        assertEquals(List.of("每日签到", "点一下", "微信", "原创"),
                List.of(script.getScriptTitle(), script.getScriptDescribe(), script.getUsingAppName(), script.getSourceOfScript()));
        assertEquals("每日签到", entry.getScriptTitle());
        assertTrue(new File(dir, n + ".png").length() > 0);
        // Opens sdx.db through greenDAO's DevOpenHelper and loads the project stored under n.
        Project project = ProjectUtils.getProject(new DaoMaster(new DaoMaster.DevOpenHelper(phone.app, "sdx.db").getWritableDatabase()).newSession(), n);
        PointBean point = project.Points.get(0);
        // Expects one point, index 0, stored at view coordinates 328, 368, which is 32 less on
        // each axis than the touch at 360, 400.
        assertArrayEquals(new int[] {1, 0, 328, 368}, new int[] {project.Points.size(), point.Index, point.ViewX, point.ViewY});
        boolean told = false;
        // Looks through every broadcast the app sent for the saved action.
        for (Intent i : shadowOf(phone.app).getBroadcastIntents()) told |= "shudaxia.script.saved".equals(i.getAction());
        assertTrue(told);
        // the store page reloaded on that broadcast
        assertTrue(phone.texts().containsAll(List.of("每日签到", "脚本说明： 点一下")));
        // its row, listed after the page opened without a list file, answers a tap (the panel is up)
        phone.tap("shadow_layout");
        assertEquals("脚本正在运行 无法进入详情页", ShadowToast.getTextOfLatestToast());

        // Adding a new script from the title menu shows an unsaved script with no rows; picking
        // the saved script again brings back its single tap row.
        phone.tap("script_title").tap("add_script");
        assertTrue(phone.texts().contains("未保存的脚本..."));
        assertTrue(!phone.texts().contains("1."));
        phone.waitFor(1000).tap("script_title").tap("rl_script");
        assertTrue(phone.texts().containsAll(List.of("每日签到", "1.", "点击")));
    }

    @Test
    public void anAppListClosedWithoutAChoiceOpensAgain() {
        Phone phone = new Phone().launch().tap("agree").tap("clicker_btn_set_accessibility_permission").tap("clicker_btn_set_overlay_permission")
                .tap("clicker_btn_launch").tap("add_view").tap("gesture_click").tap("clicker_btn_close").tap("minimize").tap("app_info");
        assertTrue(phone.find("app_list").isShown());
        // Closing the list without picking an app must not stop the app button from opening it
        // again.
        phone.tap("close").waitFor(1000).tap("app_info");
        assertTrue(phone.find("app_list").isShown());
    }

    @Test
    public void aDatabaseOfSchema6KeepsItsScriptsAndTakesNewOnes() throws Exception {
        Phone phone = new Phone().launch().tap("agree");
        // The database folder may not exist yet on a fresh app, so it is made before the file is
        // created.
        File path = phone.app.getDatabasePath("sdx.db");
        path.getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(path, null);
        // Creates the two tables as they stood at schema 6, with INDEX quoted because it is an SQL
        // keyword.
        old.execSQL("CREATE TABLE PROJECT (_id INTEGER PRIMARY KEY AUTOINCREMENT, NAME TEXT, LOOPTIMES INTEGER NOT NULL,"
                + " LOOPINTERVAL INTEGER NOT NULL, JUMPLOOPINTERVAL INTEGER NOT NULL)");
        old.execSQL("CREATE TABLE POINT_BEAN (_id INTEGER PRIMARY KEY AUTOINCREMENT, PROJECT_ID INTEGER, \"INDEX\" INTEGER NOT NULL,"
                + " VIEW_X INTEGER NOT NULL, VIEW_Y INTEGER NOT NULL, X INTEGER NOT NULL, Y INTEGER NOT NULL, CLICK_TIMES INTEGER NOT NULL,"
                + " CLICK_INTERVAL REAL NOT NULL, GESTURE_TIMES INTEGER NOT NULL, TRIGGER_INTERVAL INTEGER NOT NULL, LONG_PRESS INTEGER NOT NULL,"
                + " GESTURE_TYPE INTEGER NOT NULL, VIEW_X1 INTEGER NOT NULL, VIEW_Y1 INTEGER NOT NULL, X1 INTEGER NOT NULL, Y1 INTEGER NOT NULL,"
                + " SLIDE_TIME INTEGER NOT NULL, MULTIPOINT_GESTURE_TYPE INTEGER NOT NULL)");
        // One project with LOOPTIMES 3 and one point whose X is 132: the values checked after the
        // upgrade.
        old.execSQL("INSERT INTO PROJECT VALUES (1, '17000000000000001', 3, 50, 0)");
        old.execSQL("INSERT INTO POINT_BEAN VALUES (1, 1, 0, 100, 200, 132, 232, 1, 0, 20, 100, 1000, 1, 0, 0, 0, 0, 300, 1)");
        // Marks the file as version 6, so the app's open helper finds an older schema when it
        // first opens sdx.db.
        old.setVersion(6);
        old.close();

        // the panel is the first to open sdx.db after the update
        phone.tap("clicker_btn_set_accessibility_permission").tap("clicker_btn_set_overlay_permission").tap("clicker_btn_launch")
                .tap("add_view").tap("gesture_click").tap("clicker_btn_store").tap("btn_save_current_pos").tap("save");
        String n = read(new File(phone.app.getFilesDir(), "scriptlist.txt"), ScriptData.class).getScriptList().get(0).getScriptNumber();
        DaoSession session = new DaoMaster(new DaoMaster.DevOpenHelper(phone.app, "sdx.db").getWritableDatabase()).newSession();
        assertEquals(1, ProjectUtils.getProject(session, n).Points.size());
        Project kept = ProjectUtils.getProject(session, "17000000000000001");
        // The hand-made project keeps its loop count, its one point and that point's X.
        assertArrayEquals(new int[] {3, 1, 132}, new int[] {kept.LoopTimes, kept.Points.size(), kept.Points.get(0).X});
    }
}
