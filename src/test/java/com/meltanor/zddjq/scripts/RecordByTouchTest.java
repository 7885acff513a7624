/*
 * Drives the recorder end to end. recorder() grants both permissions and opens the recording
 * panel. Touches on the phone are then checked against the gestures the accessibility service
 * dispatched. recording() tells whether the green layer is on by looking for its view in any
 * window. Each wait therefore holds until a point has been replayed and the layer is back.
 */
package com.meltanor.zddjq.scripts;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accessibilityservice.GestureDescription;
import android.view.View;
import com.meltanor.zddjq.Wait;
import com.meltanor.zddjq.WithBackend;
import com.meltanor.zddjq.utils.MmkvUtils;
import host.Phone;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAccessibilityService.GestureDispatch;

/** Job 4: touches on the recorder's green layer become points, each replayed at once on the app below. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RecordByTouchTest extends WithBackend {
    static Phone recorder() {
        return new Phone().launch().tap("agree").tap("clicker_btn_set_accessibility_permission")
                .tap("clicker_btn_set_overlay_permission").tap("recorder_tab").tap("fab_start_recording");
    }

    private static boolean recording(Phone phone) {
        for (View w : phone.windows()) if (w.findViewById(com.meltanor.zddjq.R.id.move_quato_view) != null) return true;
        return false;
    }

    @Test
    public void aTapAndASlideAreRecordedAndReplayedOneByOne() {
        Phone phone = recorder().tap("begin_record");
        List<GestureDispatch> gestures = shadowOf(phone.service()).getGesturesDispatched();
        // A touch from (360, 400) to the same point over 100 ms is a tap; the next, from (100,
        // 900) to (600, 900) over 300 ms, is a slide.
        phone.touch(360, 400, 360, 400, 100);
        // the green layer is off while the point is replayed; "single" puts it back
        Wait.until(() -> gestures.size() == 1 && recording(phone));
        phone.touch(100, 900, 600, 900, 300);
        Wait.until(() -> gestures.size() == 2 && recording(phone));
        phone.tap("stop_record");

        GestureDescription.StrokeDescription tap = gestures.get(0).description().getStroke(0);
        // Path.approximate returns flat triples of fraction, x and y, so p[1] and p[2] are the
        // start point and the last two entries are the end point.
        float[] p = tap.getPath().approximate(1f);
        assertArrayEquals(new int[] {360, 400}, new int[] {(int) p[1], (int) p[2]});
        // The replayed tap may last longer than the 100 ms touch but stays under 500 ms.
        assertTrue(tap.getDuration() >= 100 && tap.getDuration() < 500);
        GestureDescription.StrokeDescription slide = gestures.get(1).description().getStroke(0);
        p = slide.getPath().approximate(1f);
        assertArrayEquals(new int[] {100, 900, 600, 900}, new int[] {(int) p[1], (int) p[2], (int) p[p.length - 2], (int) p[p.length - 1]});
        assertTrue(slide.getDuration() >= 300);
        assertTrue(phone.texts().containsAll(List.of("1.", "点击", "2.", "自由...", "继续录制")));
    }

    @Test
    public void anExpiredMembershipKeepsTheRecorderShut() {
        Phone phone = recorder();
        // With the IsVipExperience flag on before starting, the recorder shows its prompt instead
        // of the green layer, and closing the prompt leaves no gesture dispatched.
        MmkvUtils.store("IsVipExperience", true);
        phone.tap("begin_record");
        assertTrue(phone.texts().contains("该脚本含"));
        assertTrue(!recording(phone));
        phone.tap("close");
        assertTrue(phone.find("begin_record").isShown());
        assertEquals(0, shadowOf(phone.service()).getGesturesDispatched().size());
    }
}
