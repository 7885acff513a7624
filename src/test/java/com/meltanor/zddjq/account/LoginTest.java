/*
 * Checks the WeChat login journey end to end, and what happens when the sign-in reply carries no
 * data. The test subscribes itself to EventBus around Login.in to count LoginSuccessEvent posts.
 * It then reads the backend's user record and MMKV to confirm that the place names this phone and
 * that the login is stored.
 */
package com.meltanor.zddjq.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Build;
import com.meltanor.zddjq.Login;
import com.meltanor.zddjq.WithBackend;
import com.meltanor.zddjq.activity.MainActivity;
import com.meltanor.zddjq.event.LoginSuccessEvent;
import com.meltanor.zddjq.utils.MmkvUtils;
import com.meltanor.zddjq.wxapi.WXEntryActivity;
import com.sun.net.httpserver.HttpServer;
import host.Backend;
import host.Phone;
import host.WeChatApp;
import java.net.InetSocketAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginTest extends WithBackend {
    private Phone mPhone;
    /**
     * Filled only by on(), so its size counts the LoginSuccessEvent posts made while this instance
     * was registered.
     */
    public final List<Object> events = new ArrayList<>();

    @Before
    public void start() throws Exception {
        mPhone = new Phone();
        mPhone.weChat = new WeChatApp();
        mPhone.launch().tap("agree");
    }

    @Subscribe
    public void on(LoginSuccessEvent e) {
        events.add(e);
    }

    /** J1+J2: store page share -> WeChat -> the new account's place holds this phone: the login is stored at once. */
    @Test
    public void logsInThroughWeChat() {
        // Registering only around Login.in, and unregistering before the asserts, keeps this
        // instance off the default bus even if an assertion then fails.
        EventBus.getDefault().register(this);
        Login.in(mPhone);
        EventBus.getDefault().unregister(this);
        Backend.Place place = mBackend.users.get(mPhone.weChat.account).places.get(0);
        assertTrue(mPhone.top() instanceof MainActivity);
        assertEquals(1, events.size());
        assertEquals(Build.BRAND + "_" + Build.MODEL, place.device);
        assertEquals(place.id, MmkvUtils.getValue("PlaceId", 0));
        assertTrue(MmkvUtils.getValue("Authorization").startsWith("Bearer "));
        assertTrue(MmkvUtils.getValue("IsLogin", false));
    }

    /** The sign-in answered without data: the blank entry screen closes. */
    @Test
    public void aSignInAnsweredWithoutDataClosesTheEntryScreen() throws Exception {
        Login.toLogin(mPhone);
        // from here on the server answers every request with no data
        int port = URI.create(mBackend.baseUrl()).getPort();
        mBackend.stop();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", ex -> {
            // The reply has code 200 and a status but no data field, which is the case under test.
            byte[] body = "{\"code\":200,\"status\":\"ok\"}".getBytes("utf-8");
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        try {
            mPhone.tap("login");
        } finally {
            server.stop(0);
        }
        assertFalse(mPhone.top() instanceof WXEntryActivity);
    }
}
