// Stand-in for the WeChat app, which isn't on this phone: it answers the requests that the app
// sends it through the WeChat SDK the way the WeChat app does.
package host;

import android.content.Intent;

public final class WeChatApp {
    public static final String PACKAGE = "com.tencent.mm";

    public boolean answers(Intent intent) {
        return intent.getComponent() != null && PACKAGE.equals(intent.getComponent().getPackageName());
    }

    public void answer(Intent intent) {
        throw new UnsupportedOperationException("not yet: " + intent);
    }
}
