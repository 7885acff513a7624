package com.meltanor.zddjq;

import host.Backend;
import host.Phone;
import host.WeChatApp;
import java.io.File;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: runs the stand-in backend and launches the app in Robolectric as Android would, then
 * does what the arguments say, in order, as a user would: {@code tap:<id name>}, {@code type:<id
 * name>=<text>}, {@code back}, {@code touch:<x>,<y>[,<x1>,<y1>[,<ms>]]} (a finger on the screen, in
 * pixels), {@code wait:<ms>} (the user waits), {@code refuse} (from then on the user cancels the
 * system's screen-capture consent). Writes target/screen.png and prints the texts on screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    public static void main(String[] args) {
        // Robolectric loads the test class again in its own class loader: the args travel as a property
        System.setProperty("appstart.args", String.join("\n", args));
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        Result result = JUnitCore.runClasses(AppStart.class);
        for (Failure f : result.getFailures()) System.out.println(f.getTrace());
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        Backend backend = new Backend(18765);
        backend.start();
        try {
            Phone phone = new Phone();
            phone.weChat = new WeChatApp();
            phone.launch();
            for (String arg : System.getProperty("appstart.args", "").split("\n")) {
                if (arg.isEmpty()) continue;
                System.out.println("> " + arg);
                if (arg.startsWith("tap:")) phone.tap(arg.substring(4));
                else if (arg.startsWith("type:")) phone.type(arg.substring(5, arg.indexOf('=')), arg.substring(arg.indexOf('=') + 1));
                else if (arg.equals("back")) phone.back();
                else if (arg.startsWith("touch:")) {
                    String[] s = arg.substring(6).split(",");
                    float[] p = new float[5];
                    for (int i = 0; i < s.length; i++) p[i] = Float.parseFloat(s[i]);
                    phone.touch(p[0], p[1], s.length > 2 ? p[2] : p[0], s.length > 2 ? p[3] : p[1], s.length > 4 ? (long) p[4] : 100);
                } else if (arg.startsWith("wait:")) phone.waitFor(Long.parseLong(arg.substring(5)));
                else if (arg.equals("refuse")) phone.refuseScreenCapture = true;
                else throw new IllegalArgumentException(arg);
                phone.settle();
            }
            phone.screenshot(new File("target/screen.png"));
            System.out.println("Screen (" + (phone.top() == null ? "none: the app has closed" : phone.top().getClass().getSimpleName()) + "):");
            for (String text : phone.texts()) System.out.println("  " + text);
            if (org.robolectric.shadows.ShadowToast.getLatestToast() != null)
                System.out.println("Last toast: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
            // the gestures the accessibility service performed on the screen: each stroke's path ends, start and duration
            if (phone.service() != null) {
                for (org.robolectric.shadows.ShadowAccessibilityService.GestureDispatch g
                        : org.robolectric.Shadows.shadowOf(phone.service()).getGesturesDispatched()) {
                    StringBuilder s = new StringBuilder("Gesture:");
                    for (int i = 0; i < g.description().getStrokeCount(); i++) {
                        android.accessibilityservice.GestureDescription.StrokeDescription st = g.description().getStroke(i);
                        float[] p = st.getPath().approximate(1f);
                        s.append(String.format(" (%.0f,%.0f)->(%.0f,%.0f) at %d ms for %d ms", p[1], p[2], p[p.length - 2], p[p.length - 1], st.getStartTime(), st.getDuration()));
                    }
                    System.out.println(s);
                }
            }
        } finally {
            backend.stop();
        }
    }
}
