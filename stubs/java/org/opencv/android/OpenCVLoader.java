// Stand-in for OpenCV's Android loader (org.opencv.android): loads the natives that the org.openpnp opencv jar carries.
package org.opencv.android;

import android.util.Log;

public class OpenCVLoader {

    public static boolean initDebug() {
        try {
            nu.pattern.OpenCV.loadLocally();
            return true;
        } catch (Throwable t) {
            Log.e("OpenCVLoader", "OpenCV natives not loaded", t);
            return false;
        }
    }
}
