package com.meltanor.zddjq.image;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.hardware.display.DisplayManager;
import android.media.projection.MediaProjectionManager;
import android.os.Binder;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import com.meltanor.zddjq.DB.PointBean;
import com.meltanor.zddjq.DB.Project;
import com.meltanor.zddjq.R;
import com.meltanor.zddjq.SdxApplication;
import com.meltanor.zddjq.WithBackend;
import com.meltanor.zddjq.activity.ScreenCaptureActivity;
import com.meltanor.zddjq.activity.ScreenCaptureTestResultShowActivity;
import com.meltanor.zddjq.activity.ScriptDetailsActivity;
import com.meltanor.zddjq.bean.MatchingData;
import com.meltanor.zddjq.opencv.OpencvUtil;
import com.meltanor.zddjq.widget.ScreenCapture;
import com.meltanor.zddjq.utils.MmkvUtils;
import host.Phone;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAccessibilityService.GestureDispatch;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Image-recognition points (consent, add, test, replay) and the screen video of a run. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageJobsTest extends WithBackend {
    /** The region the user marks: the middle of the main screen's 启动 button. */
    private final Rect mMark = new Rect();
    private Phone mPhone;

    @After
    public void stop() {
        // a run left going would go on sending its marks into the next test
        if (mPhone.service() != null) mPhone.service().closeWindow();
    }

    private Phone panel() {
        return mPhone = new Phone().launch().tap("agree").tap("clicker_btn_set_overlay_permission")
                .tap("clicker_btn_set_accessibility_permission").tap("clicker_btn_launch");
    }

    /** The gesture menu's 识图, 截取图片, the tip's 立即开始, then a finger marks the button and taps 确定 (64x34 dp, 8 dp below). */
    private Phone imagePoint() {
        Phone phone = panel();
        View button = phone.find("clicker_btn_launch");
        int[] at = new int[2];
        button.getLocationOnScreen(at);
        mMark.set(at[0] + button.getWidth() / 4, at[1] + 4, at[0] + button.getWidth() * 3 / 4, at[1] + button.getHeight() - 4);
        phone.tap("add_view").tap("discernImg").tap("screenshot").tap("get_record_per")
                .touch(mMark.left, mMark.top, mMark.right, mMark.bottom, 100);
        return phone.touch(mMark.right - 64, mMark.bottom + 16 + 34, mMark.right - 64, mMark.bottom + 16 + 34, 50);
    }

    private static PointBean point(Phone phone) {
        Project project = ReflectionHelpers.getField(ReflectionHelpers.getField(phone.service(), "mRecording"), "mCurProject");
        return project.Points.get(0);
    }

    /** The user waits until he sees it (the app's threads match images in real time). */
    private static Phone until(Phone phone, BooleanSupplier seen) {
        for (int i = 0; i < 60 && !seen.getAsBoolean(); i++) phone.waitFor(250);
        assertTrue(seen.getAsBoolean());
        return phone;
    }

    private static MatchingData result(Phone phone) {
        until(phone, () -> phone.top() instanceof ScreenCaptureTestResultShowActivity);
        return (MatchingData) phone.top().getIntent().getSerializableExtra("data");
    }

    private static List<GestureDispatch> gestures(Phone phone) {
        return shadowOf(phone.service()).getGesturesDispatched();
    }

    @Test
    public void consentIsKeptForTheRun() {
        Phone phone = imagePoint().tap("save").tap("run_view");
        assertTrue(phone.texts().get(phone.texts().size() - 2).startsWith("您当前要运行的脚本中包含识图动作"));
        phone.tap("get_record_per");
        Object holder = phone.service().getScreenCaptureService();
        assertNotNull(ReflectionHelpers.getField(holder, "mData"));
        assertEquals(Activity.RESULT_OK, SdxApplication.getInstance().getScreenCaptureResult());
        assertTrue(MmkvUtils.getValue("Run", false));
    }

    @Test
    public void refusedConsentRunsWithoutImageSteps() {
        Phone phone = imagePoint().tap("save");
        phone.refuseScreenCapture = true;
        // back on the main screen, the button is in sight: only a grant would find and tap it
        phone.tap("run_view").tap("get_record_per").waitFor(1500);
        assertTrue(MmkvUtils.getValue("Run", false));
        assertTrue(gestures(phone).isEmpty() && !new File(phone.app.getFilesDir(), "engine_capture.jpg").exists());
    }

    @Test
    public void addsAnImagePoint() {
        Phone phone = imagePoint();
        PointBean p = point(phone);
        Bitmap template = BitmapFactory.decodeFile(p.getScreenCaptureSourceFile());
        assertArrayEquals(new int[] {mMark.width(), mMark.height()}, new int[] {template.getWidth(), template.getHeight()});
        assertEquals("更换图片", ((TextView) phone.find("screenshot")).getText().toString());
        phone.type("matching_et", "85").type("set_up_et2", "800").tap("longPress").tap("repeatTo").tap("save");
        assertArrayEquals(new int[] {6, 85, 800, 2, 2, mMark.centerX(), mMark.centerY()}, new int[] {p.GestureType,
                p.getScreenCaptureMatching(), p.getScreenCaptureWaitTime(), p.getScreenCaptureNextAction(),
                p.getScreenCaptureTimeOutAction(), p.X, p.Y});
    }

    @Test
    public void testsAPoint() {
        // after the consent the app's task goes to the back: the button is not on the screen
        Phone phone = imagePoint().tap("testScreen").tap("get_record_per");
        assertFalse(result(phone).isSuccess());
        phone.tap("exit").back().tap("point_edit").tap("testScreen");
        MatchingData data = result(phone);
        assertTrue(data.isSuccess() && data.getMatching() > 0.95);
        assertArrayEquals(new int[] {mMark.centerX(), mMark.centerY()}, new int[] {data.getX(), data.getY()});
        // the match shows clear, the rest of the screen dimmed
        Bitmap screen = phone.screen();
        assertTrue(screen.getPixel(mMark.centerX(), mMark.top + 4) != screen.getPixel(mMark.left - 20, mMark.top + 4));
    }

    @Test
    public void replaysAnImagePoint() {
        // the run starts after the consent, with the app's task at the back: the button is not on the screen, the point
        // times out to the next step, loop after loop, until the user comes back to the main screen
        Phone phone = imagePoint().tap("save").tap("run_view").tap("get_record_per").waitFor(500);
        assertTrue(gestures(phone).isEmpty());
        until(phone.back(), () -> !gestures(phone).isEmpty());
        PointBean p = point(phone);
        assertArrayEquals(new int[] {mMark.centerX(), mMark.centerY()}, new int[] {p.X, p.Y});
        // a tap where it was found
        float[] tap = gestures(phone).get(0).description().getStroke(0).getPath().approximate(1f);
        assertArrayEquals(new float[] {mMark.centerX(), mMark.centerY()}, new float[] {tap[1], tap[2]}, 0.5f);
    }

    @Test
    public void aPointNotFoundInTimeCanStopTheRun() {
        Phone phone = until(imagePoint().tap("stopTo").tap("save").tap("run_view").tap("get_record_per"), () -> !MmkvUtils.getValue("Run", false));
        // it looked for it on the screen before it gave up
        assertTrue(new File(phone.app.getFilesDir(), "engine_capture.jpg").exists());
    }

    @Test
    public void recordsTheScreenWhileARunGoes() throws Exception {
        Phone phone = panel().tap("add_view").tap("gesture_click").tap("run_view");
        // no video consent yet: the run asks for it, RecordActivity keeps it
        phone.tap("get_record_per").back().tap("stop_view").waitFor(1000).tap("run_view").waitFor(1000).tap("stop_view");
        phone.tap("save_view").type("script_name_edit", "录屏").tap("save");
        File dir = phone.app.getFilesDir();
        File[] videos = dir.listFiles((d, name) -> name.endsWith(".mp4"));
        assertEquals(1, videos.length);
        byte[] video = Files.readAllBytes(videos[0].toPath());
        assertTrue(video.length > 1000 && (video[0] & 0xff) == 0xff && (video[1] & 0xff) == 0xd8);
        phone.tap("exit_view").tap("clicker_btn_store").tap("shadow_layout");
        assertTrue(phone.top() instanceof ScriptDetailsActivity);
        assertTrue(phone.find("rl_video").isShown());
    }

    /** The capture waits for the first frame (none comes: no phone draws here) on the one display it made. */
    @Test
    public void aCaptureWaitingForItsFirstFrameKeepsOneDisplay() {
        mPhone = new Phone();
        Activity activity = Robolectric.buildActivity(ScreenCaptureActivity.class).setup().get();
        Bundle token = new Bundle();
        token.putBinder(MediaProjectionManager.EXTRA_MEDIA_PROJECTION, new Binder());
        Intent grant = new Intent().putExtras(token);
        SdxApplication.getInstance().setScreenCaptureResult(Activity.RESULT_OK);
        SdxApplication.getInstance().setScreenCaptureIntent(grant);
        DisplayManager displays = activity.getSystemService(DisplayManager.class);
        int before = displays.getDisplays().length;
        new ScreenCapture(activity, grant, Activity.RESULT_OK, new Rect(0, 0, 40, 40), null, 1).toCapture();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(before + 1, displays.getDisplays().length);
    }

    /** Without a projection no frame can come: the capture fails and closes. */
    @Test
    public void aCaptureWithoutProjectionFails() {
        mPhone = new Phone();
        Activity activity = Robolectric.buildActivity(ScreenCaptureActivity.class).setup().get();
        new ScreenCapture(activity, new Intent(), Activity.RESULT_CANCELED, new Rect(0, 0, 40, 40), null, 1).toCapture();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(activity.isFinishing());
        assertEquals(activity.getString(R.string.screen_capture_fail), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void matchesATemplateCutFromTheScreen() throws Exception {
        Phone phone = panel();
        File dir = phone.app.getFilesDir();
        Bitmap screen = phone.screen();
        save(Bitmap.createBitmap(screen, 200, 420, 320, 80), new File(dir, "t.jpg"));
        save(screen, new File(dir, "s.jpg"));
        MatchingData found = new OpencvUtil().startMatching(dir + "/t.jpg", dir + "/s.jpg", 70, false);
        assertTrue(found.isSuccess());
        assertArrayEquals(new int[] {360, 460}, new int[] {found.getX(), found.getY()});
        save(phone.tap("add_view").screen(), new File(dir, "s.jpg"));
        assertFalse(new OpencvUtil().startMatching(dir + "/t.jpg", dir + "/s.jpg", 70, false).isSuccess());
    }

    private static void save(Bitmap bitmap, File file) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
    }
}
