/*
 * Checks how HttpCallback treats the JSON envelope of a response, using a real HTTP server on the
 * loopback address. The server turns the request path into the envelope's code, so each request
 * picks the code it gets back. The HTTP status is always 200, which leaves the envelope code as
 * the only thing that differs between calls. `get` runs an OkGo request through HttpCallback and
 * blocks until its `onSuccess` has handed over the response.
 */
package com.meltanor.zddjq.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.meltanor.zddjq.Wait;
import com.meltanor.zddjq.bean.BaseResult;
import com.meltanor.zddjq.bean.OssTokenData;
import com.sun.net.httpserver.HttpServer;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HttpCallbackTest {
    private HttpServer mServer;

    @Before
    public void serve() throws Exception {
        // Port 0 lets the system choose a free port, which `get` later reads back from the
        // server's address.
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mServer.createContext("/", exchange -> {
            // The path is cut after its leading slash, so "/401" gives "401". The code goes into
            // the JSON unquoted, as a number.
            String code = exchange.getRequestURI().getPath().substring(1);
            byte[] body = ("{\"code\":" + code + ",\"status\":\"s\",\"data\":{\"Bucket\":\"b1\"}}")
                    .getBytes(StandardCharsets.UTF_8);
            // The length sent matches the body exactly, which lets the client read the whole body
            // and stop.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        mServer.start();
    }

    @After
    public void stop() {
        mServer.stop(0);
    }

    private Response<BaseResult<OssTokenData>> get(String code) {
        AtomicReference<Response<BaseResult<OssTokenData>>> got = new AtomicReference<>();
        OkGo.<BaseResult<OssTokenData>>get("http://127.0.0.1:" + mServer.getAddress().getPort() + "/" + code)
                .execute(new HttpCallback<BaseResult<OssTokenData>>() {
                    @Override
                    public void onSuccess(Response<BaseResult<OssTokenData>> response) {
                        got.set(response);
                    }
                });
        // `execute` is asynchronous, so the test waits here until the callback has stored a
        // response.
        Wait.until(() -> got.get() != null);
        return got.get();
    }

    @Test
    public void envelopeCode200GivesTheBodyAnyOtherCodeNull() {
        Response<BaseResult<OssTokenData>> ok = get("200");
        assertEquals(200, ok.code());
        assertEquals("b1", ok.body().data.getBucket());
        // An envelope code of 401 still arrives with HTTP 200 and still reaches `onSuccess`, but
        // with a null body.
        Response<BaseResult<OssTokenData>> refused = get("401");
        assertEquals(200, refused.code());
        assertNull(refused.body());
    }
}
