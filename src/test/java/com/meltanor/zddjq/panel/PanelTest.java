/*
 * Drives the floating clicker panel through host.Phone, tapping views by their id names and
 * checking the project the panel is building. That project is read by reflection from the
 * accessibility service's `mRecording.mCurProject`. `perform` stands in for the touch screen: it
 * completes each dispatched gesture once that gesture's duration has passed, so a run moves from
 * one gesture to the next as it would on a device. Markers are overlay windows, found by the label
 * they show. The screen is set to 360x640 dp at xhdpi, so a dp is 2 pixels.
 */
package com.meltanor.zddjq.panel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accessibilityservice.GestureDescription;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import com.meltanor.zddjq.R;
import com.meltanor.zddjq.Wait;
import com.meltanor.zddjq.DB.PointBean;
import com.meltanor.zddjq.DB.Project;
import com.meltanor.zddjq.WithBackend;
import com.meltanor.zddjq.activity.ScriptDetailsActivity;
import com.meltanor.zddjq.activity.ScriptListActivity;
import com.meltanor.zddjq.service.AndroidSRecording;
import com.meltanor.zddjq.utils.MmkvUtils;
import host.Phone;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAccessibilityService.GestureDispatch;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The floating panel: open it, add and edit gestures, replay them, minimize, resize and set it up. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PanelTest extends WithBackend {
    private static Phone clicker() {
        // Grants accessibility and then overlay from the clicker tab, then launches the panel. The
        // tests that call this expect the panel to be up.
        return new Phone().launch().tap("agree").tap("clicker_tab").tap("clicker_btn_set_accessibility_permission")
                .tap("clicker_btn_set_overlay_permission").tap("clicker_btn_launch");
    }

    private static Project project(Phone phone) {
        // The current project of the service's recording. The tests hold on to its `Points` list
        // and see the panel's edits in it as they happen.
        return ReflectionHelpers.getField(ReflectionHelpers.getField(phone.service(), "mRecording"), "mCurProject");
    }

    /** The overlay marker that shows this label. */
    private static WindowManager.LayoutParams marker(Phone phone, String label) {
        // Every overlay window is scanned for a view with `R.id.text` whose text equals the label,
        // such as "5a".
        for (View w : phone.windows()) {
            View text = w.findViewById(R.id.text);
            if (text != null && label.equals(((TextView) text).getText().toString())) return (WindowManager.LayoutParams) w.getLayoutParams();
        }
        // A label with no marker fails the test instead of returning null.
        throw new AssertionError("no marker " + label);
    }

    private static boolean shown(Phone phone, String id) {
        // `find` throws IllegalArgumentException for a view it cannot find, and this turns that
        // into false.
        try {
            return phone.find(id) != null;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    private static List<GestureDispatch> gestures(Phone phone) {
        return shadowOf(phone.service()).getGesturesDispatched();
    }

    /** Plays the touch screen: performs dispatched gestures first.. and reports each done after its duration; returns when each ended. */
    private static long[] perform(Phone phone, int first, int count) {
        // A zero in either array means "not yet": `seen` holds when a gesture first showed up and
        // `done` when it was completed.
        long[] seen = new long[count], done = new long[count];
        Wait.until(() -> {
            List<GestureDispatch> g = gestures(phone);
            // This stays false until at least `first + count` gestures have been dispatched,
            // however many of them are done.
            boolean all = g.size() >= first + count;
            // The loop covers only gestures already dispatched. When fewer than `first` exist, the
            // bound is at most 0 and the loop does nothing.
            for (int i = 0; i < Math.min(count, g.size() - first); i++) {
                GestureDispatch d = g.get(first + i);
                if (seen[i] == 0) seen[i] = System.currentTimeMillis();
                // Each gesture is completed once its length has passed since it was first seen. A
                // 300 ms slide first seen at t completes at t+300 or later.
                if (done[i] == 0 && System.currentTimeMillis() >= seen[i] + length(d.description())) {
                    done[i] = System.currentTimeMillis();
                    // Tells the app's gesture callback that the gesture finished, as a real screen
                    // would.
                    d.callback().onCompleted(d.description());
                }
                all &= done[i] > 0;
            }
            return all;
        });
        return done;
    }

    private static long length(GestureDescription d) {
        long end = 0;
        // The length is the latest stroke end (start plus duration). Strokes at (0, 20) and (10,
        // 300) give 310.
        for (int i = 0; i < d.getStrokeCount(); i++) end = Math.max(end, d.getStroke(i).getStartTime() + d.getStroke(i).getDuration());
        return end;
    }

    /** Start and end of a stroke's path. */
    private static int[] ends(GestureDescription.StrokeDescription s) {
        // `approximate` returns triples of (fraction, x, y). So p[1] and p[2] are the first point,
        // and the last two entries are the final point.
        float[] p = s.getPath().approximate(1f);
        return new int[] {(int) p[1], (int) p[2], (int) p[p.length - 2], (int) p[p.length - 1]};
    }

    @Test
    public void opensFromTheRecorderPageAndFromAScriptsDetails() {
        // This is the recorder page's route, which grants the permissions in the other order and
        // opens the panel with its fab.
        Phone phone = new Phone().launch().tap("agree").tap("recorder_tab").tap("btn_set_accessibility_permission")
                .tap("btn_set_overlay_permission").tap("fab_start_recording");
        assertTrue(phone.find("begin_record").isShown());
        assertEquals(2, AndroidSRecording.mType);
        phone.tap("add_view").tap("gesture_click").tap("save_view").type("script_name_edit", "每日签到").tap("save");
        // while the panel is up, a script's details don't open
        phone.tap("clicker_tab").tap("clicker_btn_store").tap("shadow_layout");
        assertEquals("脚本正在运行 无法进入详情页", ShadowToast.getTextOfLatestToast());
        assertTrue(phone.top() instanceof ScriptListActivity);
        phone.back().tap("exit_view");
        assertTrue(phone.find("image_view").isShown());
        phone.tap("clicker_btn_store").tap("shadow_layout");
        assertTrue(phone.top() instanceof ScriptDetailsActivity);
        phone.tap("run_script");
        assertTrue(phone.texts().containsAll(List.of("每日签到", "1.", "点击")));
        assertFalse(shown(phone, "begin_record"));
        assertEquals(1, project(phone).Points.size());
        assertTrue(AndroidSRecording.mIsShow);
        // the minimized icon went away with the panel's return
        assertFalse(shown(phone, "image_view"));
    }

    @Test
    public void withoutTheOverlayPermissionTheClickerDoesNotStart() {
        Phone phone = new Phone().launch().tap("agree").tap("clicker_tab").tap("clicker_btn_set_accessibility_permission");
        TextView launch = (TextView) phone.find("clicker_btn_launch");
        assertFalse(launch.isEnabled());
        assertEquals("(启动) 未获取到设置权限", launch.getText().toString());
        launch.performClick();
        phone.settle();
        assertEquals("请先完成所有权限设置", ShadowToast.getTextOfLatestToast());
        // the accessibility service runs, but no panel went up
        assertTrue(phone.service() != null);
        assertEquals(1, phone.windows().size());
    }

    @Test
    public void addsEditsDragsAndDeletesGesturesAndSetsTheLoop() {
        Phone phone = clicker();
        // Adds the five gesture kinds in this order, each through the panel's add menu.
        for (String g : new String[] {"gesture_click", "long_press", "double_click", "multipoint", "slide"}) phone.tap("add_view").tap(g);
        List<PointBean> points = project(phone).Points;
        int[] types = new int[points.size()];
        // Packs type and zero-based index into one number. 52 means GestureType 5 at Index 2,
        // which is the double click added third.
        for (int i = 0; i < types.length; i++) types[i] = points.get(i).GestureType * 10 + points.get(i).Index;
        assertArrayEquals(new int[] {10, 21, 52, 43, 34}, types);
        assertTrue(phone.texts().containsAll(List.of("1", "2", "3", "4a", "4b", "5a", "5b", "5.", "滑动")));

        // Edits the first point. The four fields become ClickTimes, ClickInterval, GestureTime and
        // TriggerInterval, in that order.
        phone.tap("point_edit").type("p_point_et1", "3").type("p_point_et2", "50").type("p_point_et3", "20")
                .type("p_point_et4", "100").tap("normal_dialog_sure");
        PointBean click = points.get(0);
        assertArrayEquals(new int[] {3, 50, 20, 100}, new int[] {click.ClickTimes, click.ClickInterval, click.GestureTime, click.TriggerInterval});

        PointBean slide = points.get(4);
        WindowManager.LayoutParams a = marker(phone, "5a");
        int x = a.x, y = a.y;
        // Dragging from (x+30, y+30) to (x+80, y+130) moves by (50, 100). The slide's start and
        // its marker move by exactly that.
        phone.touch(x + 30, y + 30, x + 80, y + 130, 200);
        assertArrayEquals(new int[] {x + 50, y + 100, x + 50}, new int[] {slide.ViewX, slide.ViewY, slide.X});
        assertEquals(x + 50, marker(phone, "5a").x);

        // Deletes the first point, the click. The long press becomes first and the slide's Index
        // drops from 4 to 3.
        phone.tap("point_delete").tap("delete_now");
        assertEquals(4, points.size());
        assertEquals(2, points.get(0).GestureType);
        assertEquals(3, slide.Index);
        assertTrue(phone.texts().containsAll(List.of("1.", "长按", "4a", "4b")));

        // Sets 2 loops 300 ms apart. The switch makes JumpLoopInterval 0.
        phone.tap("set_view").type("set_up_et1", "2").type("set_up_et2", "300").tap("tool_switch").tap("dialog_sure");
        Project p = project(phone);
        assertArrayEquals(new int[] {2, 300, 0}, new int[] {p.LoopTimes, p.LoopInterval, p.JumpLoopInterval});
    }

    @Test
    public void runReplaysThePointsInOrderAndStops() {
        // Builds a click (2 clicks, 300 ms apart, 20 ms each, 100 ms trigger interval) followed by
        // a slide, and runs it 2 times with 400 ms between loops.
        Phone phone = clicker().tap("add_view").tap("gesture_click").tap("point_edit").type("p_point_et1", "2")
                .type("p_point_et2", "300").type("p_point_et3", "20").type("p_point_et4", "100").tap("normal_dialog_sure")
                .tap("add_view").tap("slide")
                .tap("set_view").type("set_up_et1", "2").type("set_up_et2", "400").tap("tool_switch").tap("dialog_sure");
        int half = 32; // half the 32dp marker at xhdpi
        WindowManager.LayoutParams one = marker(phone, "1"), a = marker(phone, "2a"), b = marker(phone, "2b");
        // Clearing the broadcasts here means that only the run's own marks are collected below.
        shadowOf(phone.app).clearBroadcastIntents();

        // a tap on run, then the screen plays the gestures as they come
        long start = System.currentTimeMillis();
        phone.find("run_view").performClick();
        assertTrue(phone.find("stop_view").isShown());
        assertTrue(MmkvUtils.getValue("Run", false));
        long[] end = perform(phone, 0, 6);
        Wait.until(() -> !MmkvUtils.getValue("Run", false));
        phone.settle();
        // the run ended by itself (2 loops x (2 clicks + 1 slide)) and gave the panel back
        assertEquals(6, gestures(phone).size());
        assertTrue(phone.find("run_view").isShown());
        for (int i = 0; i < 6; i++) {
            GestureDescription d = gestures(phone).get(i).description();
            int[] xy = ends(d.getStroke(0));
            // In each loop of three gestures, positions 0 and 1 are the click's two taps at the
            // centre of marker 1. Position 2 is the slide from 2a to 2b.
            if (i % 3 < 2) {
                assertArrayEquals(new int[] {one.x + half, one.y + half, 20}, new int[] {xy[0], xy[1], (int) d.getStroke(0).getDuration()});
            } else {
                assertArrayEquals(new int[] {a.x + half, a.y + half, b.x + half, b.y + half, 300},
                        new int[] {xy[0], xy[1], xy[2], xy[3], (int) d.getStroke(0).getDuration()});
            }
        }
        // waits: trigger intervals 2 x (100 + 200), click intervals 2 x 300, the loop interval 400, gesture times 4 x 20 + 2 x 300
        assertTrue(end[5] - start >= 600 + 600 + 400 + 680);
        List<String> marks = new ArrayList<>();
        // Each mark broadcast is reduced to its type plus index, such as "click0", so the order of
        // the steps can be compared.
        for (Intent i : shadowOf(phone.app).getBroadcastIntents()) {
            if ("shudaxia.clicker.action".equals(i.getAction())) marks.add(i.getStringExtra("type") + i.getIntExtra("index", -1));
        }
        assertEquals(List.of("click0", "click0", "slide1", "click0", "click0", "slide1"), marks);

        // endless loop, stopped by the user a while later (run ignores a second tap within a second)
        phone.waitFor(1000).tap("set_view").type("set_up_et1", "0").tap("dialog_sure").tap("run_view");
        // The endless run's gestures go on from index 6. Four of them are played before the stop.
        perform(phone, 6, 4);
        phone.tap("stop_view");
        assertFalse(MmkvUtils.getValue("Run", false));
        assertTrue(phone.find("run_view").isShown());
        // The count taken after the stop must not grow over the next second.
        int stopped = gestures(phone).size();
        phone.waitFor(1000);
        assertEquals(stopped, gestures(phone).size());
    }

    @Test
    public void minimizesRestoresResizesAndOpensItsSettings() {
        Phone phone = clicker().tap("add_view").tap("gesture_click");
        View list = phone.find("record_point_list");
        phone.tap("put_away");
        assertFalse(list.isShown());
        phone.tap("put_away");
        assertTrue(list.isShown());

        phone.tap("clicker_btn_custom_ui");
        for (String bar : new String[] {"control_button_size_seekbar", "click_button_size_seekbar"}) {
            // Each seekbar is dragged to its right edge (width - 1). That sets both sizes to 120,
            // the value that the panel's button and the markers then take.
            View seek = phone.find(bar);
            int[] at = new int[2];
            seek.getLocationOnScreen(at);
            phone.touch(at[0] + seek.getWidth() - 1, at[1] + seek.getHeight() / 2, at[0] + seek.getWidth() - 1, at[1] + seek.getHeight() / 2, 50);
        }
        assertEquals(120, MmkvUtils.getValue("control_button_size", 0));
        assertEquals(120, MmkvUtils.getValue("click_button_size", 0));
        assertEquals(120, phone.find("add_view").getLayoutParams().width);
        assertEquals(120, marker(phone, "1").width);
        phone.back();

        // The loop count set in the app's setup dialog reaches the panel's current project.
        phone.tap("clicker_btn_setup").type("set_up_et1", "5").tap("dialog_sure");
        assertEquals(5, project(phone).LoopTimes);

        phone.tap("clicker_btn_close");
        assertTrue(phone.texts().contains("当前脚本未保存，是否删除所有触发点并关闭自动点击器？"));
        // Closing the unsaved script hides the panel and drops its title. Tapping `image_view`
        // then brings the panel back and removes that icon.
        phone.tap("close");
        assertFalse(AndroidSRecording.mIsShow);
        assertFalse(shown(phone, "script_title"));
        phone.tap("image_view");
        assertTrue(AndroidSRecording.mIsShow);
        assertTrue(shown(phone, "script_title"));
        assertFalse(shown(phone, "image_view"));
    }
}
