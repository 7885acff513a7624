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
 * name>=<text>}, {@code back}. Writes target/screen.png and prints the texts on screen.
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
                else throw new IllegalArgumentException(arg);
                phone.settle();
            }
            phone.screenshot(new File("target/screen.png"));
            System.out.println("Screen (" + phone.top().getClass().getSimpleName() + "):");
            for (String text : phone.texts()) System.out.println("  " + text);
        } finally {
            backend.stop();
        }
    }
}
