/*
 * Opens each part on the launched main screen by hand and checks a shown text or button. Every
 * listener callback is recorded in one list, whose full order is asserted once at the end. The
 * gesture test feeds MotionEvents into GestureDetectorActivity's text view and reads back the
 * names logged under the "MyGesture" tag.
 */
package com.meltanor.zddjq.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.meltanor.zddjq.R;
import com.meltanor.zddjq.activity.GestureDetectorActivity;
import com.meltanor.zddjq.adapter.HotScriptAdapter;
import com.meltanor.zddjq.bean.HotScriptData;
import com.meltanor.zddjq.dialog.AbsDialogFragment;
import com.meltanor.zddjq.dialog.FreeMembershipDialog;
import com.meltanor.zddjq.dialog.GuidePopupWindow;
import com.meltanor.zddjq.dialog.RecordPerDialog;
import com.meltanor.zddjq.dialog.ScriptListFloatDialog;
import com.meltanor.zddjq.dialog.ScriptMoreDialog;
import com.meltanor.zddjq.dialog.StopFloatDialog;
import com.meltanor.zddjq.dialog.WebDialog;
import com.meltanor.zddjq.utils.MmkvUtils;
import host.Phone;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** The parts nothing calls open when shown, and GestureDetectorActivity reads its gestures. */
@RunWith(RobolectricTestRunner.class)
public class PartsTest {

    /**
     * Puts the one string the dialog reads into its arguments under key, and reuses key as the
     * fragment tag. The dialog is shown through a transaction on the top FragmentActivity's
     * support manager, and settle() runs before any lookup.
     */
    private static void show(Phone phone, AbsDialogFragment dialog, String key, String value) {
        Bundle args = new Bundle();
        args.putString(key, value);
        dialog.setArguments(args);
        dialog.showAllowingStateLoss(((FragmentActivity) phone.top()).getSupportFragmentManager().beginTransaction(), key);
        phone.settle();
    }

    @Test
    public void eachUnusedPartOpens() {
        MmkvUtils.store("privacy_agreed", true);
        Phone phone = new Phone().launch();
        Activity main = phone.top();
        // Every listener below appends here, so the last assert checks both which callbacks fired
        // and in what order.
        List<String> heard = new ArrayList<>();

        show(phone, new FreeMembershipDialog(), "PlaceName", "设备1");
        assertTrue(phone.texts().contains("设备位：设备1"));
        // FreeMembershipDialog labels its "know" button 登录领取 and shows the PlaceName argument;
        // tapping the button closes the dialog.
        assertEquals("登录领取", ((TextView) phone.find("know")).getText().toString());
        phone.tap("know");
        assertFalse(phone.texts().contains("登录领取"));

        show(phone, new WebDialog(), "Url", "http://127.0.0.1:18765/article/1");
        phone.tap("clipboard");
        assertEquals("http://127.0.0.1:18765/article/1",
                ((ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
        assertEquals(1, phone.windows().size());

        ScriptMoreDialog more = new ScriptMoreDialog();
        more.setOnClickListener(new ScriptMoreDialog.OnClickListener() {
            @Override
            public void onDownClick() {
                heard.add("down");
            }

            @Override
            public void onDeleteClick() {
                heard.add("delete");
            }
        });
        // Only delete is tapped, so "delete" is the one entry this dialog adds.
        show(phone, more, "Key", "k");
        phone.tap("delete");

        ScriptListFloatDialog unsaved = new ScriptListFloatDialog(main);
        unsaved.setOnClickListener(new StopFloatDialog.OnClickListener() {
            @Override
            public void onSaveClick() {
                heard.add("save");
            }

            @Override
            public void onExit() {
                heard.add("exit");
            }

            @Override
            public void onCancel() {
                heard.add("cancel");
            }
        });
        unsaved.setOrientation(Configuration.ORIENTATION_PORTRAIT, "s", true);
        phone.settle();
        assertTrue(unsaved.isShowing());
        assertTrue(phone.texts().toString(), phone.texts().contains("脚本未保存！"));
        // This minimize tap is what adds "save" to heard, so that button reports through
        // onSaveClick.
        phone.tap("minimize");
        assertFalse(unsaved.isShowing());

        // RecordPerDialog is shown once per orientation. Each get_record_per tap closes it and
        // adds "record", which gives the two "record" entries.
        for (int orientation : new int[] {Configuration.ORIENTATION_PORTRAIT, Configuration.ORIENTATION_LANDSCAPE}) {
            RecordPerDialog record = new RecordPerDialog(main);
            record.setOnClickListener(() -> heard.add("record"));
            record.setOrientation(orientation);
            phone.settle();
            assertTrue(record.isShowing());
            phone.tap("get_record_per");
            assertFalse(record.isShowing());
        }

        GuidePopupWindow guide = new GuidePopupWindow(main);
        // Shown at the centre of the main screen's drawer_layout; the check is that its robot view
        // is shown.
        guide.showAtLocation((View) main.findViewById(R.id.drawer_layout), Gravity.CENTER, 0, 0);
        phone.settle();
        assertTrue(phone.find("robot").isShown());
        guide.dismiss();

        HotScriptData hot = new HotScriptData();
        hot.setScriptTitle("签到");
        hot.setUsingAppName("微信");
        // No description is set, so script_des shows its fallback text.
        hot.setShare_code("abc123");
        RecyclerView list = new RecyclerView(main);
        HotScriptAdapter adapter = new HotScriptAdapter(main, Arrays.asList(hot));
        adapter.setOnClickListener(new HotScriptAdapter.OnClickListener() {
            @Override
            public void itemClick(String shareCode) {
                heard.add("item " + shareCode);
            }

            @Override
            public void share(String shareCode) {
                heard.add("share " + shareCode);
            }
        });
        list.setLayoutManager(new LinearLayoutManager(main));
        list.setAdapter(adapter);
        // The list is never attached to a window, so it is measured and laid out by hand at
        // 720x1280 to create its first row.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        View row = list.getChildAt(0);
        assertEquals("签到", ((TextView) row.findViewById(R.id.script_title)).getText().toString());
        assertEquals("脚本说明： 未添加脚本说明", ((TextView) row.findViewById(R.id.script_des)).getText().toString());
        row.findViewById(R.id.share_script).performClick();
        // No "item" entry appears, because only share_script is clicked.
        assertEquals(Arrays.asList("delete", "save", "record", "record", "share abc123"), heard);
    }

    /**
     * Each event comes from the MotionEvent pool and is recycled after dispatch; down is the
     * gesture's start time and at is this event's time, both in uptime milliseconds.
     */
    private static void touch(View v, long down, long at, int action, float x, float y) {
        MotionEvent e = MotionEvent.obtain(down, at, action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    /**
     * Returns the MyGesture log messages in order. The second check in the test therefore still
     * sees the first gesture's onFling.
     */
    private static List<String> gestures() {
        List<String> seen = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MyGesture")) seen.add(item.msg);
        return seen;
    }

    @Test
    public void gestureScreenTellsFlingFromLongPress() {
        View area = Robolectric.buildActivity(GestureDetectorActivity.class).setup().get().findViewById(R.id.textView);
        long t = SystemClock.uptimeMillis();
        touch(area, t, t, MotionEvent.ACTION_DOWN, 100, 300);
        // The finger moves 300 px in 30 ms and lifts with no idling in between. That is read as a
        // fling, and no press or long-press is logged.
        touch(area, t, t + 10, MotionEvent.ACTION_MOVE, 200, 300);
        touch(area, t, t + 20, MotionEvent.ACTION_MOVE, 300, 300);
        touch(area, t, t + 30, MotionEvent.ACTION_UP, 400, 300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("onFling"), gestures());

        t = SystemClock.uptimeMillis();
        touch(area, t, t, MotionEvent.ACTION_DOWN, 100, 300);
        // Idling past the long-press timeout with the finger still down fires onShowPress and then
        // onLongPress before the up arrives.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        touch(area, t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 100, 300);
        assertEquals(Arrays.asList("onFling", "onShowPress", "onLongPress"), gestures());
    }
}
