/*
 * Runs a JDK HttpServer on a loopback port for each test. /echo answers with a JSON envelope that
 * carries back the URL-decoded form body, the user-token header and the raw query string; /missing
 * answers 404 with no body. Requests go through HttpUtils, and the replies are parsed by
 * ServerFeedBack, whose code, msg and data the tests read back.
 */
package com.torvoro.preschool.helper;

import com.sun.net.httpserver.HttpServer;
import com.torvoro.preschool.entity.ServerFeedBack;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** HttpUtils posts a form with the token header or gets with encoded parameters, and ServerFeedBack reads the server's envelope. */
@RunWith(RobolectricTestRunner.class)
public class HttpUtilsTest {
    private HttpServer server;
    private String base;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system choose a free port, and a backlog of 0 means the system default;
        // base is built from whichever port was bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/echo", ex -> {
            InputStream in = ex.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            // Reads until read returns -1 at the end of the body; a buffer of nonzero length never
            // yields 0 before that.
            for (int n; (n = in.read(buf)) > 0; ) body.write(buf, 0, n);
            // The whole body is decoded, so the echoed form shows plain values: "+" and "%20" both
            // come back as spaces.
            String form = URLDecoder.decode(body.toString("UTF-8"), "UTF-8");
            String token = ex.getRequestHeaders().getFirst("user-token");
            byte[] out = ("{\"code\":200,\"status\":1,\"msg\":\"ok\",\"data\":{\"form\":\"" + form
                    + "\",\"token\":\"" + token + "\",\"query\":\"" + ex.getRequestURI().getRawQuery() + "\"}}").getBytes("UTF-8");
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            // The exact byte length is declared, so no chunked encoding is used.
            ex.sendResponseHeaders(200, out.length);
            try (OutputStream os = ex.getResponseBody()) { os.write(out); }
        });
        // A length of -1 sends the status with no body.
        server.createContext("/missing", ex -> { ex.sendResponseHeaders(404, -1); ex.close(); });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void tearDown() {
        server.stop(0);
        // httpclient 4.5's single-connection manager keeps the unread error response's connection
        // (Android's legacy client revokes it): a new client keeps later tests' requests going
        HttpUtils.InitHttpClient();
    }

    @Test
    public void postSendsFormAndTokenAndEnvelopeIsRead() throws Exception {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("phone", "13800000000"));
        params.add(new BasicNameValuePair("content", "你好 世界"));
        // The third argument is the token; the echo reports it from the user-token header.
        ServerFeedBack feedBack = new ServerFeedBack(HttpUtils.getInstance().sentPost(base + "/echo", params, "tok1"));
        assertEquals(200, feedBack.getCode());
        assertEquals("ok", feedBack.getMsg());
        // an object in data becomes a one-element array
        assertEquals(1, feedBack.getData().size());
        assertEquals("phone=13800000000&content=你好 世界",
                feedBack.getData().get(0).getAsJsonObject().get("form").getAsString());
        assertEquals("tok1", feedBack.getData().get(0).getAsJsonObject().get("token").getAsString());
    }

    /** A GET's values reach the server whole: spaces, & and Chinese are URL-encoded. */
    @Test
    public void getEncodesItsParameters() throws Exception {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("keyword", "亲子 阅读&绘本");
        params.put("page", "2");
        ServerFeedBack feedBack = new ServerFeedBack(HttpUtils.getInstance().sentGet(base + "/echo", params));
        // Splitting the raw query on "&" gives exactly two pieces only if the "&" inside the
        // keyword value was percent-encoded; an unencoded one would give three.
        String[] pairs = feedBack.getData().get(0).getAsJsonObject().get("query").getAsString().split("&");
        assertEquals(2, pairs.length);
        assertEquals("keyword=亲子 阅读&绘本", URLDecoder.decode(pairs[0], "UTF-8"));
        assertEquals("page=2", pairs[1]);
    }

    @Test
    public void errorStatusBecomesItsMessage() {
        try {
            // There are no form parameters and the token is empty; the 404 must surface as an
            // exception whose message is the 找不到记录 text.
            HttpUtils.getInstance().sentPost(base + "/missing", null, "");
            // fail() throws AssertionError, which is not an Exception, so the catch below cannot
            // swallow a missing exception.
            fail();
        } catch (Exception e) {
            assertTrue(e.getMessage(), e.getMessage().contains("找不到记录"));
        }
    }
}
