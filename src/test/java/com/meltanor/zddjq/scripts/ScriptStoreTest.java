/*
 * Checks four ways the app stores script data under Robolectric. A project and its points are
 * written and read back through greenDAO on sdx.db. An sdx.db left at schema version 6 is reopened
 * by ScriptDetailsActivity. Keys in MMKV's default store are moved, when the application's
 * onCreate runs, into the store that MmkvUtils reads. A ScriptBean is turned to JSON by
 * MainActivity.getJsonStringByEntity and parsed back by Gson. The database tests read only through
 * open(), which builds a new session on each call.
 */
package com.meltanor.zddjq.scripts;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import com.google.gson.Gson;
import com.meltanor.zddjq.DB.DaoMaster;
import com.meltanor.zddjq.DB.DaoSession;
import com.meltanor.zddjq.DB.PointBean;
import com.meltanor.zddjq.DB.Project;
import com.meltanor.zddjq.DB.ProjectUtils;
import com.meltanor.zddjq.SdxApplication;
import com.meltanor.zddjq.activity.MainActivity;
import com.meltanor.zddjq.activity.ScriptDetailsActivity;
import com.meltanor.zddjq.bean.ScriptBean;
import com.meltanor.zddjq.bean.ScriptUpdateRecordBean;
import com.meltanor.zddjq.utils.MmkvUtils;
import com.tencent.mmkv.MMKV;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** How scripts are kept: sdx.db through greenDAO, the script files' JSON, and the app's MMKV store. */
@RunWith(RobolectricTestRunner.class)
public class ScriptStoreTest {
    /**
     * Each call opens sdx.db anew through DevOpenHelper and returns a new DaoSession, so a read
     * after a write comes from the database rather than from entities cached in the session that
     * wrote them.
     */
    private static DaoSession open() {
        return new DaoMaster(new DaoMaster.DevOpenHelper(RuntimeEnvironment.getApplication(), "sdx.db").getWritableDatabase()).newSession();
    }

    @Test
    public void aProjectsPointsComeBackInIndexOrder() {
        Project project = new Project(null, "17000000000004201", 3, 50, 0);
        project.Points = new ArrayList<>();
        // Points are added with Index 2, 0, 1, so the order check below passes only if getProject
        // returns points sorted by Index rather than in insertion order.
        for (int index : new int[] {2, 0, 1}) {
            PointBean p = new PointBean();
            p.Index = index;
            // X rises and GestureType falls with the index, so a point whose fields were paired
            // wrongly would change the packed numbers below.
            p.X = 100 + index;
            p.GestureType = 3 - index;
            project.Points.add(p);
        }
        assertTrue(ProjectUtils.insertProject(open(), project));

        Project back = ProjectUtils.getProject(open(), "17000000000004201");
        // The loop settings must come back field for field: 3 loops, interval 50, jump interval 0.
        assertArrayEquals(new int[] {3, 50, 0}, new int[] {back.LoopTimes, back.LoopInterval, back.JumpLoopInterval});
        int[] points = new int[3];
        // Packs each point as Index*1000 + X*10 + GestureType; for Index 1 that is 1000 + 101*10 +
        // 2 = 2012.
        for (int i = 0; i < 3; i++) points[i] = back.Points.get(i).Index * 1000 + back.Points.get(i).X * 10 + back.Points.get(i).GestureType;
        // Index 0 gives 0 + 1000 + 3 = 1003 and Index 2 gives 2000 + 1020 + 1 = 3021, so all three
        // values line up only when the list is in Index order.
        assertArrayEquals(new int[] {1003, 2012, 3021}, points);
    }

    /** A sdx.db kept by version 6 of the app gains the screen-capture columns when a details page opens it. */
    @Test
    public void aVersion6DatabaseKeepsItsPointsOnUpgrade() {
        Application app = RuntimeEnvironment.getApplication();
        // openOrCreateDatabase does not create missing parent directories, so the databases folder
        // is made first.
        app.getDatabasePath("sdx.db").getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath("sdx.db"), null);
        // Column list of the older POINT_BEAN table, without the screen-capture columns; INDEX is
        // quoted because it is an SQL keyword.
        String columns = "PROJECT_ID, \"INDEX\", VIEW_X, VIEW_Y, X, Y, CLICK_TIMES, CLICK_INTERVAL, GESTURE_TIMES, TRIGGER_INTERVAL, LONG_PRESS,"
                + " GESTURE_TYPE, VIEW_X1, VIEW_Y1, X1, Y1, SLIDE_TIME, MULTIPOINT_GESTURE_TYPE";
        old.execSQL("CREATE TABLE PROJECT (_id INTEGER PRIMARY KEY AUTOINCREMENT, NAME TEXT, LOOPTIMES INTEGER, LOOPINTERVAL INTEGER, JUMPLOOPINTERVAL INTEGER)");
        // Replacing each comma turns the name list into column definitions: "PROJECT_ID, ..."
        // becomes "PROJECT_ID INTEGER, ...", and the appended " INTEGER" covers the last column.
        old.execSQL("CREATE TABLE POINT_BEAN (_id INTEGER PRIMARY KEY AUTOINCREMENT, " + columns.replace(",", " INTEGER,") + " INTEGER)");
        old.execSQL("INSERT INTO PROJECT (NAME, LOOPTIMES, LOOPINTERVAL, JUMPLOOPINTERVAL) VALUES ('17000000000004201', 3, 50, 0)");
        // Values pair with the columns in order, so this point has X 120 and Y 340, the values
        // checked after the upgrade.
        old.execSQL("INSERT INTO POINT_BEAN (" + columns + ") VALUES (1, 0, 0, 0, 120, 340, 1, 0, 1, 20, 1000, 1, 0, 0, 0, 0, 300, 1)");
        // User version 6 makes a helper that opens sdx.db with a higher schema version treat the
        // file as one to upgrade.
        old.setVersion(6);
        old.close();

        // setup() takes the activity through create, start and resume; the fileName extra names
        // the project stored above.
        Robolectric.buildActivity(ScriptDetailsActivity.class, new Intent().putExtra("fileName", "17000000000004201")).setup();
        PointBean point = ProjectUtils.getProject(open(), "17000000000004201").Points.get(0);
        // The old point's X and Y must survive, while the added columns must read 500 and 70 for a
        // row written before those columns existed.
        assertEquals("120,340 wait 500 match 70", point.X + "," + point.Y + " wait " + point.screenCaptureWaitTime + " match " + point.screenCaptureMatching);
    }

    @Test
    public void keysLeftInTheDefaultStoreMoveIntoTheAppsOwnAtStart() {
        // One string, one boolean and one int go into the default store, so the move is checked
        // for each of these value types.
        MMKV.defaultMMKV().encode("UserId", "42");
        MMKV.defaultMMKV().encode("IsVipExperience", true);
        MMKV.defaultMMKV().encode("PlaceId", 7);
        // the app's next start
        ((SdxApplication) RuntimeEnvironment.getApplication()).onCreate();
        assertEquals("42", MmkvUtils.getValue("UserId"));
        assertTrue(MmkvUtils.getValue("IsVipExperience", false));
        assertEquals(7, MmkvUtils.getValue("PlaceId", 0));
        // The default store must be left empty afterwards, which the test reads as allKeys()
        // giving null.
        assertNull(MMKV.defaultMMKV().allKeys());
    }

    @Test
    public void aScriptFileWrittenWithFastjsonReadsBackWithGson() {
        ScriptBean bean = new ScriptBean();
        bean.setScriptNumber("17000000000004201");
        // Chinese text in the title and app name checks that non-ASCII characters survive the JSON
        // round trip.
        bean.setScriptTitle("每日签到");
        bean.setUsingAppName("微信");
        bean.setScriptVersionTime(3);
        bean.setPhoneNavigationBarHeight(96);
        // This value lies beyond the int range, so the check shows the share time is carried as a
        // full long.
        bean.setScriptShareTime(1700000000123L);
        ScriptUpdateRecordBean record = new ScriptUpdateRecordBean();
        record.setScriptUpdateDes("第一版");
        record.setScriptVersion("S3.0.2");
        bean.setScriptUpdateRecordList(new ArrayList<>(List.of(record)));

        ScriptBean back = new Gson().fromJson(MainActivity.getJsonStringByEntity(bean), ScriptBean.class);
        // The update record must come back as a list element with both of its fields, not just the
        // top-level strings.
        assertEquals(List.of("17000000000004201", "每日签到", "微信", "第一版", "S3.0.2"), List.of(back.getScriptNumber(), back.getScriptTitle(),
                back.getUsingAppName(), back.getScriptUpdateRecordList().get(0).getScriptUpdateDes(), back.getScriptUpdateRecordList().get(0).getScriptVersion()));
        assertEquals(3, back.getScriptVersionTime());
        assertEquals(96, back.getPhoneNavigationBarHeight());
        assertEquals(1700000000123L, back.getScriptShareTime());
    }
}
