// Stand-in for the WeChat app, which isn't on this phone: installed in the package manager with what
// the WeChat SDK looks for, it answers the requests that the app sends it through the SDK the way the
// WeChat app does: sign-in with a fresh code, pay as a user who doesn't pay, customer-service chats.
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public final class WeChatApp {
    public static final String PACKAGE = "com.tencent.mm";
    /** The customer-service chats WeChat opened, each "corpId url". */
    public final List<String> chats;
    /** The WeChat account signed in on this phone. */
    public final String account = "wx" + UUID.randomUUID().toString().substring(0, 8);
    private final Application mApp = RuntimeEnvironment.getApplication();
    private final Context mSelf = new ContextWrapper(mApp) {
        @Override
        public String getPackageName() {
            return PACKAGE;
        }
    };

    public WeChatApp() {
        PackageInfo info = new PackageInfo();
        info.packageName = PACKAGE;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = PACKAGE;
        info.applicationInfo.metaData = new Bundle();
        info.applicationInfo.metaData.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME", PACKAGE + ".pay.PayEntry");
        info.applicationInfo.nonLocalizedLabel = "微信";
        shadowOf(mApp.getPackageManager()).installPackage(info);
        // its icon on the launcher
        ComponentName launcher = new ComponentName(PACKAGE, PACKAGE + ".ui.LauncherUI");
        shadowOf(mApp.getPackageManager()).addActivityIfNotPresent(launcher);
        IntentFilter main = new IntentFilter(Intent.ACTION_MAIN);
        main.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(mApp.getPackageManager()).addIntentFilterForActivity(launcher, main);
        chats = Robolectric.setupContentProvider(Comm.class, "com.tencent.mm.sdk.comm.provider").mChats;
    }

    public boolean answers(Intent intent) {
        return intent.getComponent() != null && PACKAGE.equals(intent.getComponent().getPackageName());
    }

    /** WeChat handles a request the app sent it, and answers the app's entry activity. */
    public void answer(Intent intent) {
        Bundle req = intent.getExtras() == null ? new Bundle() : intent.getExtras();
        BaseResp resp;
        String entry;
        switch (req.getInt("_wxapi_command_type")) {
            case ConstantsAPI.COMMAND_SENDAUTH: {
                SendAuth.Resp r = new SendAuth.Resp();
                r.errCode = BaseResp.ErrCode.ERR_OK;
                r.code = account + "_" + UUID.randomUUID().toString().replace("-", "");
                r.state = new SendAuth.Req(req).state;
                resp = r;
                entry = ".wxapi.WXEntryActivity";
                break;
            }
            case ConstantsAPI.COMMAND_PAY_BY_WX: {
                PayReq pay = new PayReq();
                pay.fromBundle(req);
                PayResp r = new PayResp();
                r.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
                r.prepayId = pay.prepayId;
                r.extData = pay.extData;
                resp = r;
                entry = ".wxapi.WXPayEntryActivity";
                break;
            }
            default:
                return; // WeChat just comes to the front
        }
        resp.transaction = req.getString("_wxapi_basereq_transaction");
        Bundle extras = new Bundle();
        resp.toBundle(extras);
        extras.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = intent.getStringExtra("_mmessage_appPackage");
        args.targetClassName = args.targetPkgName + entry;
        args.content = intent.getStringExtra("_mmessage_content");
        args.bundle = extras;
        MMessageActV2.send(mSelf, args);
    }

    /** WeChat's provider for the SDK: it opens the customer-service chats asked for. */
    public static final class Comm extends ContentProvider {
        final List<String> mChats = new ArrayList<>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            if ("openCustomerServiceChat".equals(uri.getLastPathSegment())) mChats.add(args[1] + " " + args[2]);
            return null;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
