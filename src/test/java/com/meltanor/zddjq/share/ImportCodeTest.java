package com.meltanor.zddjq.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import androidx.appcompat.app.AppCompatActivity;
import com.meltanor.zddjq.Login;
import com.meltanor.zddjq.WithBackend;
import com.meltanor.zddjq.activity.ShareWebViewActivity;
import com.meltanor.zddjq.dialog.ImportDialog;
import host.Phone;
import host.WeChatApp;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ImportCodeTest extends WithBackend {
    /** ImportDialog hands on only a code with "_" (<user id>_<script number>); any other gets its toast, and the dialog stays. */
    @Test
    public void aCodeWithoutUnderscoreIsRefused() {
        Phone phone = new Phone().launch().tap("agree");
        List<String> codes = new ArrayList<>();
        ImportDialog dialog = new ImportDialog();
        dialog.setOnClickListener(codes::add);
        dialog.show(((AppCompatActivity) phone.top()).getSupportFragmentManager(), "ImportScriptDialog");
        phone.settle().type("share_code", "17975193441940").tap("import_now");
        assertEquals("请输入正确的分享码", ShadowToast.getTextOfLatestToast());
        assertTrue(codes.isEmpty() && dialog.isAdded());
        phone.type("share_code", "1_17975193441940").tap("import_now");
        assertEquals(List.of("1_17975193441940"), codes);
        assertFalse(dialog.isAdded());
    }

    /** Signed in, the user taps the share picture and closes the dialog before the share info comes back: no share page opens. */
    @Test
    public void closedBeforeTheShareInfoOpensNothing() {
        Phone phone = new Phone();
        phone.weChat = new WeChatApp();
        phone.launch().tap("agree");
        Login.in(phone);
        ImportDialog dialog = new ImportDialog();
        dialog.show(((AppCompatActivity) phone.top()).getSupportFragmentManager(), "ImportScriptDialog");
        phone.settle();
        synchronized (mBackend) { // the share info is answered only once the dialog has closed
            phone.find("get_pro_img").performClick();
            dialog.getView().performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        phone.settle();
        assertFalse(dialog.isAdded());
        assertFalse(phone.top() instanceof ShareWebViewActivity);
    }
}
