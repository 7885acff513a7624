package com.meltanor.zddjq.share;

import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import com.google.gson.Gson;
import com.meltanor.zddjq.DB.DaoMaster;
import com.meltanor.zddjq.DB.PointBean;
import com.meltanor.zddjq.DB.Project;
import com.meltanor.zddjq.DB.ProjectUtils;
import com.meltanor.zddjq.bean.ScriptData;
import host.Phone;
import java.io.File;
import java.nio.file.Files;

/** The script Login.in saved, edited in the panel as a user would, and what the app keeps of it. */
final class Script {
    /** Stands in for the recording the recorder leaves as {@code <n>.mp4} (Robolectric's MediaRecorder writes none). */
    static final byte[] VIDEO = "\0\0\0\030ftypmp42 recording".getBytes();

    private Script() {
    }

    /**
     * Opens the saved script in the panel, adds a slide, sets 5 loops of 30 ms without skipping the
     * interval, saves it with the app "微信" chosen; returns its number, back on the main screen.
     */
    static String edit(Phone phone) throws Exception {
        phone.tap("clicker_btn_launch").tap("script_title").tap("rl_script").tap("add_view").tap("slide").tap("set_view")
                .type("set_up_et1", "5").type("set_up_et2", "30").tap("tool_switch").tap("dialog_sure")
                .tap("clicker_btn_store").tap("btn_save_current_pos").tap("app_info");
        ((View) phone.find("app_name").getParent()).performClick();
        phone.settle().tap("save").back();
        String n = list(phone).getScriptList().get(0).getScriptNumber();
        Files.write(file(phone, n + ".mp4").toPath(), VIDEO);
        return n;
    }

    static File file(Phone phone, String name) {
        return new File(phone.app.getFilesDir(), name);
    }

    static <T> T json(byte[] bytes, Class<T> type) throws Exception {
        return new Gson().fromJson(new String(bytes, "utf-8"), type);
    }

    static ScriptData list(Phone phone) throws Exception {
        return json(Files.readAllBytes(file(phone, "scriptlist.txt").toPath()), ScriptData.class);
    }

    /** The loop settings and, in Index order, each point's position, type, times and intervals, as sdx.db holds them. */
    static String rows(Phone phone, String n) {
        SQLiteDatabase db = new DaoMaster.DevOpenHelper(phone.app, "sdx.db").getWritableDatabase();
        Project p = ProjectUtils.getProject(new DaoMaster(db).newSession(), n);
        db.close();
        StringBuilder sb = new StringBuilder(p.LoopTimes + " " + p.LoopInterval + " " + p.JumpLoopInterval);
        for (PointBean b : p.Points)
            sb.append(String.format(" | %d: %d,%d %d,%d type %d x%d/%d every %d, %d; press %d slide %d", b.Index, b.X, b.Y, b.X1, b.Y1,
                    b.GestureType, b.ClickTimes, b.GestureTime, b.TriggerInterval, b.ClickInterval, b.LongPressTime, b.SlideTime));
        return sb.toString();
    }
}
