/*
 * Smoke-tests the app's screens under Robolectric against the test backend inherited from
 * WithBackend. everyActivityOpens walks the manifest's activities and builds each one with the
 * intent its callers would send. It looks that intent up by simple class name in a map and removes
 * each entry once it is used. The sign-in screen runs first, so the intent it starts can seed the
 * entries for the two screens that need an account. Any entry left over at the end names an
 * activity the manifest lacks. tabsSwitchThePages checks that the bottom tabs swap the two pages'
 * visibility and colour the chosen tab's label.
 */
package com.meltanor.zddjq.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.meltanor.zddjq.WithBackend;
import com.meltanor.zddjq.bean.MatchingData;
import com.meltanor.zddjq.service.NewMediaRecordService;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import host.Backend;
import host.Phone;
import host.WeChatApp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.HashMap;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest extends WithBackend {
    /**
     * Builds an intent from alternating key and value arguments. Integer values go in as int
     * extras, MatchingData as its own type, and anything else is cast to String. So a value of
     * another type throws ClassCastException, and an odd argument count throws
     * ArrayIndexOutOfBoundsException on the missing value. For example, extras("type", 2) yields
     * one int extra, type = 2.
     */
    private static Intent extras(Object... kv) {
        Intent intent = new Intent();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            if (v instanceof Integer) intent.putExtra((String) kv[i], (int) v);
            else if (v instanceof MatchingData) intent.putExtra((String) kv[i], (MatchingData) v);
            else intent.putExtra((String) kv[i], (String) v);
        }
        return intent;
    }

    /** What WeChat sends the app's entry activity in answer to a request of this type. */
    private static Intent weChatAnswer(Phone phone, int type) {
        // Addresses the request to a component in WeChat's package and tags it with the command
        // type and this app's package name.
        Intent req = new Intent().setComponent(new ComponentName(WeChatApp.PACKAGE, WeChatApp.PACKAGE + ".ui"));
        req.putExtra("_wxapi_command_type", type);
        req.putExtra("_mmessage_appPackage", phone.app.getPackageName());
        req.putExtra("_mmessage_content", "weixin://sendreq?appid=YOUR_WX_APP_ID");
        phone.weChat.answer(req);
        // The answer is the activity intent the app was asked to start next; Robolectric returns
        // null here if answer started nothing.
        return shadowOf(phone.app).getNextStartedActivity();
    }

    /** Every activity of the manifest opens, with the extras its callers pass, and shows its content. */
    @Test
    public void everyActivityOpens() throws Exception {
        Phone phone = new Phone();
        phone.weChat = new WeChatApp();
        MatchingData match = new MatchingData();
        match.setMmrList(new ArrayList<>());
        Map<String, Intent> callers = new HashMap<>();
        callers.put("ArticleActivity", extras("categoryId", "2", "title", "权限设置"));
        callers.put("ScreenCapturePermissionActivity", extras("type", 2));
        callers.put("ScreenCaptureTestResultShowActivity", extras("data", match));
        callers.put("ScriptDetailsActivity", extras("fileName", "1700000000000"));
        callers.put("WebViewActivity", extras("url", mBackend.baseUrl() + "/article/1", "title", "会员服务协议"));
        callers.put("ShareWebViewActivity", extras("url", mBackend.baseUrl() + "/article/1", "title", "分享脚本"));
        callers.put("ScreenCaptureActivity", extras("screenType", 1, "type", 1));
        // the account's one place is held by another phone (test state): the sign-in opens DeviceListActivity
        Backend.User user = new Backend.User();
        Backend.Place held = new Backend.Place();
        held.id = 1;
        held.device = "OPPO_R17";
        user.places.add(held);
        mBackend.users.put(phone.weChat.account, user);
        callers.put("WXEntryActivity", weChatAnswer(phone, ConstantsAPI.COMMAND_SENDAUTH));
        callers.put("WXPayEntryActivity", weChatAnswer(phone, ConstantsAPI.COMMAND_PAY_BY_WX));
        // as Android does, a bind to the app's own service hands over the service's binder
        Intent record = new Intent(phone.app, NewMediaRecordService.class);
        shadowOf(phone.app).setComponentNameAndServiceForBindServiceForIntent(record, record.getComponent(),
                Robolectric.buildService(NewMediaRecordService.class).create().get().onBind(record));
        // Reads the activities declared in the manifest into a list. The sort key below is false
        // only for WXEntryActivity, and false orders before true, so it moves to the front.
        // List.sort is stable, so the other activities keep their manifest order.
        List<ActivityInfo> activities = new ArrayList<>(Arrays.asList(phone.app.getPackageManager()
                .getPackageInfo(phone.app.getPackageName(), PackageManager.GET_ACTIVITIES).activities));
        // the sign-in comes first: it opens DeviceListActivity with the account, which hands it on to MemberCenterActivity
        activities.sort((a, b) -> Boolean.compare(!a.name.endsWith(".WXEntryActivity"), !b.name.endsWith(".WXEntryActivity")));
        for (ActivityInfo info : activities) {
            Class<?> type = Class.forName(info.name);
            // Each caller entry is removed once used, so leftovers can be reported at the end; an
            // activity with no entry gets an empty intent.
            Intent intent = callers.containsKey(type.getSimpleName()) ? callers.remove(type.getSimpleName()) : new Intent();
            intent.setComponent(new ComponentName(phone.app, info.name));
            try {
                @SuppressWarnings("unchecked")
                Activity a = Robolectric.buildActivity((Class<? extends Activity>) type, intent).setup().get();
                phone.settle();
                ViewGroup content = a.findViewById(android.R.id.content);
                // it shows its content, or it is done, or it hosts a system prompt (screen capture)
                assertTrue(info.name + " shows nothing", a.isFinishing() || content.getChildCount() > 0
                        || shadowOf(a).peekNextStartedActivityForResult() != null);
                // The intent the sign-in screen starts carries the Authorization extra. It is
                // copied twice so DeviceListActivity and MemberCenterActivity each get their own,
                // and only the latter gets type = 1. These entries exist in time only because
                // WXEntryActivity was sorted to the front.
                if (type.getSimpleName().equals("WXEntryActivity")) {
                    Intent signedIn = shadowOf(a).getNextStartedActivity();
                    assertTrue(signedIn.getStringExtra("Authorization").startsWith("Bearer "));
                    callers.put("DeviceListActivity", new Intent(signedIn));
                    callers.put("MemberCenterActivity", new Intent(signedIn).putExtra("type", 1));
                }
            } catch (Throwable e) {
                // Any failure, whether an assertion or a crash, is rethrown with the activity's
                // class name so the report shows which screen broke.
                throw new AssertionError(info.name, e);
            }
        }
        // Entries still here were never matched by a manifest activity, including the two added
        // after sign-in.
        assertTrue("not in the manifest: " + callers.keySet(), callers.isEmpty());
    }

    /**
     * After consent the clicker page is visible and the recorder page is gone; each tab tap swaps
     * them and colours its own label senior_black.
     */
    @Test
    public void tabsSwitchThePages() {
        Phone phone = new Phone().launch().tap("agree");
        View clicker = phone.top().findViewById(com.meltanor.zddjq.R.id.clicker_page);
        View recorder = phone.top().findViewById(com.meltanor.zddjq.R.id.recorder_page);
        assertEquals(View.VISIBLE, clicker.getVisibility());
        assertEquals(View.GONE, recorder.getVisibility());
        phone.tap("recorder_tab");
        assertEquals(View.GONE, clicker.getVisibility());
        assertEquals(View.VISIBLE, recorder.getVisibility());
        int selected = phone.app.getColor(com.meltanor.zddjq.R.color.senior_black);
        assertEquals(selected, ((TextView) phone.find("recorder_tab_text")).getCurrentTextColor());
        phone.tap("clicker_tab");
        assertEquals(View.VISIBLE, clicker.getVisibility());
        assertEquals(View.GONE, recorder.getVisibility());
        assertEquals(selected, ((TextView) phone.find("clicker_tab_text")).getCurrentTextColor());
    }
}
