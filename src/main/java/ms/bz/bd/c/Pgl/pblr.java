/*
 * Decides a yes-or-no answer in two stages. First it queries the activities that match an intent
 * action and returns true if the application of any of them declares a given meta-data key.
 * Otherwise it reflectively calls a static String-taking method to get an IBinder and sends it one
 * transaction. It returns true only when the transaction is handled and the reply carries no
 * exception. The action, key, class, method and interface names all come from pgla.a.
 */
package ms.bz.bd.c.Pgl;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;

import com.bytedance.sdk.component.utils.wp;
import com.volcengine.mobsecBiz.matrix.pgla;

import java.lang.reflect.Method;
import java.util.List;

public final class pblr {

    /**
     * Interface token written first into the transaction parcel. It has to match the descriptor
     * the remote binder expects.
     */
    private static final String z =
            (String) pgla.a(16777217, 0, 0L, "", new byte[]{});

    public static boolean z(Context appCtx) {
        PackageManager pm = appCtx.getPackageManager();
        boolean found = false;
        // Without a PackageManager the meta-data stage is skipped, and the binder stage alone
        // decides the result.
        if (null != pm) {
            Intent intent = new Intent(
                    (String) pgla.a(16777217, 0, 0L, "", new byte[]{}),
                    null);

            List<ResolveInfo> actList = pm.queryIntentActivities(intent,
                    PackageManager.GET_META_DATA);

            ActivityInfo actInfo;
            for (ResolveInfo ri : actList) {
                actInfo = ri.activityInfo;
                // Entries without activity info are skipped rather than failing the whole scan.
                if (null == actInfo) {
                    continue;
                }

                // Meta-data is read from the owning application, not from the activity, and the
                // first hit stops the scan.
                Bundle metaData = actInfo.applicationInfo.metaData;
                if (null != metaData
                        && null != metaData.get(
                                (String) pgla.a(16777217, 0, 0L, "", new byte[]{}))) {
                    found = true;
                    break;
                }
            }
        }

        if (found) {
            return true;
        }

        // Otherwise obtain a binder via reflection and send it a transaction.
        String callPkg = appCtx.getPackageName();
        Object[] args = {(String) pgla.a(16777217, 0, 0L, "", new byte[]{})};

        IBinder binder = null;

        try {
            Class<?> cls = Class.forName((String) pgla.a(16777217, 0, 0L, "", new byte[]{}));
            Method m = cls.getDeclaredMethod((String) pgla.a(16777217, 0, 0L, "", new byte[]{}), String.class);
            m.setAccessible(true);
            // The method is static, so it is invoked with a null receiver. Any reflection failure
            // is logged through wp.z and leaves binder null, which yields false.
            binder = (IBinder) m.invoke(null, args);
        } catch (Exception ex) {
            wp.z(ex);
        }

        if (null == binder) {
            return false;
        }

        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();

        try {
            data.writeInterfaceToken(z);
            // After the token the parcel holds, in this order, an int 2, the caller's package name
            // and a fresh local Binder. The remote side reads them in the same sequence.
            data.writeInt(0x00000002);
            data.writeString(callPkg);
            data.writeStrongBinder(new Binder());
            // transact returns false when the remote side does not handle this code, and that
            // counts as a negative result.
            if (!binder.transact(1598837584,
                    data,
                    reply,
                    0)) {
                return false;
            }
            // readException rethrows any exception the remote side wrote into the reply, and the
            // catch turns it into false.
            reply.readException();
            return true;
        } catch (Throwable tErr) {
            wp.z(tErr);
            return false;
        } finally {
            // Both parcels are recycled on every exit path, including the early false return.
            data.recycle();
            reply.recycle();
        }
    }



}
