// Stand-in for the phone around the app (Robolectric is the device): it launches the app as the
// launcher does, follows the activities the app starts, plays the system's settings screens (the user
// grants overlay and accessibility there, then Android starts AutoClickService), hands WeChat's
// intents to the WeChat stand-in, and lets a user look at the windows, tap and type.
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.TextView;
import com.meltanor.zddjq.service.AutoClickService;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.util.ReflectionHelpers;

public final class Phone {
    public final Application app = RuntimeEnvironment.getApplication();
    private final List<ActivityController<? extends Activity>> mStack = new ArrayList<>();
    private final List<Integer> mRequestCodes = new ArrayList<>();
    private ServiceController<AutoClickService> mService;
    private Canvas mFrame;
    /** Answers the intents the app sends to the WeChat app; null: WeChat isn't installed. */
    public WeChatApp weChat;
    /** The user's answer on the system's screen-capture consent screen: true cancels it. */
    public boolean refuseScreenCapture;

    /** Opens the launcher activity, as tapping the app's icon does. */
    public Phone launch() {
        // the phone's ANDROID_ID, which Robolectric leaves unset
        if (Settings.Secure.getString(app.getContentResolver(), Settings.Secure.ANDROID_ID) == null)
            Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5f3c9a0e1b7d2468");
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        open(intent, -1);
        return settle();
    }

    public Activity top() {
        return mStack.isEmpty() ? null : mStack.get(mStack.size() - 1).get();
    }

    /**
     * Lets the app run until it waits for the user, following what it starts: its own threads run
     * in real time, the main looper's timers up to a second ahead.
     */
    public Phone settle() {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        long end = System.currentTimeMillis() + 5000;
        int quiet = 0;
        while (System.currentTimeMillis() < end && quiet < 400) {
            main.idle();
            frame();
            if (step()) {
                quiet = 0;
                continue;
            }
            long next = main.getNextScheduledTaskTime().toMillis() - SystemClock.uptimeMillis();
            if (main.getNextScheduledTaskTime().toMillis() > 0 && next <= 1000) {
                main.idleFor(Duration.ofMillis(Math.max(next, 0)));
                quiet = 0;
                continue;
            }
            quiet += 20;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        return this;
    }

    /** Draws the windows that changed, as the screen does each frame (scrolls and drawers move on as they draw). */
    private void frame() {
        android.util.DisplayMetrics m = app.getResources().getDisplayMetrics();
        if (mFrame == null) mFrame = new Canvas(Bitmap.createBitmap(m.widthPixels, m.heightPixels, Bitmap.Config.ARGB_8888));
        for (View w : windows()) if (w.isDirty()) w.draw(mFrame);
        ScreenCaptureStandIn.frame(this);
    }

    private boolean step() {
        Activity top = top();
        if (top != null && top.isFinishing()) {
            close();
            return true;
        }
        if (top == null) return false;
        ShadowActivity.IntentForResult started = shadowOf(top).getNextStartedActivityForResult();
        if (started == null) return false;
        shadowOf(app).clearNextStartedActivities();
        route(started.intent, started.requestCode);
        return true;
    }

    private void route(Intent intent, int requestCode) {
        ComponentName component = intent.getComponent();
        String action = intent.getAction();
        if (component != null && app.getPackageName().equals(component.getPackageName())) {
            open(intent, requestCode);
        } else if (weChat != null && weChat.answers(intent)) {
            weChat.answer(intent);
        } else if (Settings.ACTION_MANAGE_OVERLAY_PERMISSION.equals(action)) {
            ShadowSettings.setCanDrawOverlays(true);
            returnFromSystem(requestCode);
        } else if (Settings.ACTION_ACCESSIBILITY_SETTINGS.equals(action)) {
            grantAccessibility();
            returnFromSystem(requestCode);
        } else if (ScreenCaptureStandIn.asks(intent)) {
            // the system's screen-capture consent: the user taps "start now", or cancels when refusing
            returnFromSystem(requestCode, refuseScreenCapture ? Activity.RESULT_CANCELED : Activity.RESULT_OK,
                    refuseScreenCapture ? null : ScreenCaptureStandIn.grant());
        } else {
            System.out.println("[phone] no app here for " + intent);
            returnFromSystem(requestCode);
        }
    }

    private void open(Intent intent, int requestCode) {
        Activity top = top();
        if (top != null) mStack.get(mStack.size() - 1).pause();
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            mStack.add(Robolectric.buildActivity(type, intent).setup());
            mRequestCodes.add(requestCode);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        if (top != null) mStack.get(mStack.size() - 2).stop();
    }

    private void close() {
        ActivityController<? extends Activity> closing = mStack.remove(mStack.size() - 1);
        int requestCode = mRequestCodes.remove(mRequestCodes.size() - 1);
        ShadowActivity result = shadowOf(closing.get());
        closing.pause();
        if (!mStack.isEmpty()) {
            ActivityController<? extends Activity> below = mStack.get(mStack.size() - 1);
            if (requestCode >= 0) shadowOf(below.get()).callOnActivityResult(requestCode, result.getResultCode(), result.getResultIntent());
            below.restart().resume();
        }
        closing.stop().destroy();
    }

    /** The user leaves a system screen with Back: the caller gets RESULT_CANCELED, as Settings answers. */
    private void returnFromSystem(int requestCode) {
        returnFromSystem(requestCode, Activity.RESULT_CANCELED, null);
    }

    private void returnFromSystem(int requestCode, int resultCode, Intent data) {
        ActivityController<? extends Activity> below = mStack.get(mStack.size() - 1);
        below.pause().stop();
        if (requestCode >= 0) shadowOf(below.get()).callOnActivityResult(requestCode, resultCode, data);
        below.restart().resume();
    }

    /** What the user does in the system's accessibility settings; then Android binds the service. */
    public void grantAccessibility() {
        String id = app.getPackageName() + "/" + AutoClickService.class.getCanonicalName();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES, id);
        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED, 1);
        if (mService == null) {
            mService = Robolectric.buildService(AutoClickService.class).create();
            ReflectionHelpers.callInstanceMethod(mService.get(), "onServiceConnected");
        }
    }

    public AutoClickService service() {
        return mService == null ? null : mService.get();
    }

    /** The windows on screen, bottom first: the top activity, its dialogs and popups, and overlays. */
    public List<View> windows() {
        return windows(false);
    }

    /** With under, also the activities that a translucent activity above them lets show through. */
    private List<View> windows(boolean under) {
        List<View> views = ReflectionHelpers.getField(WindowManagerGlobal.getInstance(), "mViews");
        List<Object> tokens = new ArrayList<>();
        for (int i = mStack.size() - 1; i >= 0; i--) {
            tokens.add(ReflectionHelpers.callInstanceMethod(mStack.get(i).get(), "getActivityToken"));
            if (!under) break;
            android.content.res.TypedArray t = mStack.get(i).get().obtainStyledAttributes(new int[] {android.R.attr.windowIsTranslucent});
            boolean translucent = t.getBoolean(0, false);
            t.recycle();
            if (!translucent) break;
        }
        List<View> shown = new ArrayList<>();
        for (int layer = 0; layer < 4; layer++) {
            for (View v : views) {
                WindowManager.LayoutParams lp = (WindowManager.LayoutParams) v.getLayoutParams();
                if (layer(lp.type) != layer || v.getVisibility() != View.VISIBLE || !v.isAttachedToWindow()) continue;
                boolean sub = lp.type >= WindowManager.LayoutParams.FIRST_SUB_WINDOW && lp.type <= WindowManager.LayoutParams.LAST_SUB_WINDOW;
                boolean mine = lp.type >= WindowManager.LayoutParams.FIRST_SYSTEM_WINDOW || (!sub && tokens.contains(lp.token));
                for (View w : shown) mine |= sub && lp.token == w.getWindowToken();
                if (mine) shown.add(v);
            }
        }
        return shown;
    }

    private static int layer(int type) {
        if (type == WindowManager.LayoutParams.TYPE_BASE_APPLICATION) return 0;
        if (type < WindowManager.LayoutParams.FIRST_SUB_WINDOW) return 1;
        return type < WindowManager.LayoutParams.FIRST_SYSTEM_WINDOW ? 2 : 3;
    }

    /** The view with this id name in the topmost window that has one. */
    public View find(String idName) {
        int id = app.getResources().getIdentifier(idName, "id", app.getPackageName());
        List<View> windows = windows();
        for (int i = windows.size() - 1; i >= 0; i--) {
            View v = windows.get(i).findViewById(id);
            if (v != null && v.isShown()) return v;
        }
        throw new IllegalArgumentException("no view " + idName + " on screen");
    }

    public Phone tap(String idName) {
        View v = find(idName);
        // a switch or check box toggles itself without a click listener
        if (!v.performClick() && !(v instanceof android.widget.CompoundButton)) throw new IllegalStateException(idName + " does not react to a tap");
        return settle();
    }

    /** A finger down at x, y (screen pixels), moved to x1, y1 in ms and lifted, on the topmost touchable window there. */
    public Phone touch(float x, float y, float x1, float y1, long ms) {
        List<View> windows = windows();
        View target = null;
        int[] at = new int[2];
        for (int i = windows.size() - 1; i >= 0 && target == null; i--) {
            View w = windows.get(i);
            WindowManager.LayoutParams lp = (WindowManager.LayoutParams) w.getLayoutParams();
            w.getLocationOnScreen(at);
            if (lp.type >= WindowManager.LayoutParams.FIRST_SYSTEM_WINDOW) at = overlayPosition(lp, w, app.getResources().getDisplayMetrics());
            if ((lp.flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE) == 0 && x >= at[0] && y >= at[1]
                    && x < at[0] + w.getWidth() && y < at[1] + w.getHeight()) target = w;
        }
        long down = SystemClock.uptimeMillis();
        int steps = x == x1 && y == y1 ? 1 : 10;
        finger(target, at, down, MotionEvent.ACTION_DOWN, x, y);
        for (int i = 1; i <= steps; i++) {
            try {
                Thread.sleep(ms / steps);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            if (steps > 1) finger(target, at, down, MotionEvent.ACTION_MOVE, x + (x1 - x) * i / steps, y + (y1 - y) * i / steps);
        }
        finger(target, at, down, MotionEvent.ACTION_UP, x1, y1);
        return settle();
    }

    /** The user waits: the app's threads and the main looper's clock move on by ms. */
    public Phone waitFor(long ms) {
        for (long t = 0; t < ms; t += 50) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        return settle();
    }

    private static void finger(View window, int[] at, long down, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
        event.offsetLocation(-at[0], -at[1]);
        window.dispatchTouchEvent(event);
        event.recycle();
    }

    public Phone type(String idName, String text) {
        ((EditText) find(idName)).setText(text);
        return settle();
    }

    public Phone back() {
        top().onBackPressed();
        return settle();
    }

    /** The texts the user can read, window by window. */
    public List<String> texts() {
        List<String> texts = new ArrayList<>();
        for (View window : windows()) collect(window, texts);
        return texts;
    }

    private static void collect(View v, List<String> texts) {
        if (!v.isShown()) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) texts.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), texts);
        }
    }

    /** Where the window manager puts an overlay: its gravity and x, y (Robolectric lays it out at 0, 0). */
    private static int[] overlayPosition(WindowManager.LayoutParams lp, View window, android.util.DisplayMetrics m) {
        int h = lp.gravity & Gravity.HORIZONTAL_GRAVITY_MASK, v = lp.gravity & Gravity.VERTICAL_GRAVITY_MASK;
        int x = h == Gravity.RIGHT ? m.widthPixels - window.getWidth() - lp.x
                : h == Gravity.CENTER_HORIZONTAL ? (m.widthPixels - window.getWidth()) / 2 + lp.x : lp.x;
        int y = v == Gravity.BOTTOM ? m.heightPixels - window.getHeight() - lp.y
                : v == Gravity.CENTER_VERTICAL ? (m.heightPixels - window.getHeight()) / 2 + lp.y : lp.y;
        return new int[] {x, y};
    }

    /** Writes what the screen shows into a PNG. */
    public void screenshot(File png) throws Exception {
        Bitmap bitmap = screen();
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** What the screen shows: every window drawn where the window manager put it (needs GraphicsMode NATIVE). */
    public Bitmap screen() {
        android.util.DisplayMetrics m = app.getResources().getDisplayMetrics();
        Bitmap bitmap = Bitmap.createBitmap(m.widthPixels, m.heightPixels, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(0xFF000000);
        for (View window : windows(true)) {
            int[] at = new int[2];
            window.getLocationOnScreen(at);
            WindowManager.LayoutParams lp = (WindowManager.LayoutParams) window.getLayoutParams();
            if (lp.type >= WindowManager.LayoutParams.FIRST_SYSTEM_WINDOW) at = overlayPosition(lp, window, m);
            if (window.getLayoutParams() instanceof WindowManager.LayoutParams
                    && ((WindowManager.LayoutParams) window.getLayoutParams()).dimAmount > 0
                    && (((WindowManager.LayoutParams) window.getLayoutParams()).flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
                canvas.drawColor((int) (((WindowManager.LayoutParams) window.getLayoutParams()).dimAmount * 255) << 24);
            }
            canvas.save();
            canvas.translate(at[0], at[1]);
            window.draw(canvas);
            canvas.restore();
        }
        return bitmap;
    }
}
