// Stand-in for the system's part in binding the app's own services, which Robolectric leaves out (it
// hands the connection no binder): bindService creates the service, as BIND_AUTO_CREATE does on
// Android, and gives the connection the binder its onBind returns. Registered in robolectric.properties.
package host;

import android.app.Instrumentation;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import java.util.HashMap;
import java.util.Map;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowInstrumentation;

@Implements(Instrumentation.class)
public class BoundServices extends ShadowInstrumentation {
    private final Map<ComponentName, IBinder> mBinders = new HashMap<>();

    @Override
    protected ServiceConnectionDataWrapper getServiceConnectionDataWrapper(Intent intent) {
        ServiceConnectionDataWrapper given = super.getServiceConnectionDataWrapper(intent);
        ComponentName c = intent.getComponent();
        if (given.binderForBindService != null || c == null || !RuntimeEnvironment.getApplication().getPackageName().equals(c.getPackageName())) {
            return given;
        }
        if (!mBinders.containsKey(c)) {
            try {
                @SuppressWarnings("unchecked")
                Class<? extends Service> type = (Class<? extends Service>) Class.forName(c.getClassName());
                mBinders.put(c, Robolectric.buildService(type, intent).create().get().onBind(intent));
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
        return new ServiceConnectionDataWrapper(c, mBinders.get(c));
    }
}
