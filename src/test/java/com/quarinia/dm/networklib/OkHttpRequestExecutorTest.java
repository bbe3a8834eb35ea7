/*
 * Checks the network library's request path against a real loopback HTTP server. Each test builds
 * an ApiRequest, and run() passes it through NetworkManager, pumping the Robolectric main looper
 * until the subscriber sets result or error. The /ok handler records the raw form body and the
 * Authorization header for the asserts. /fail answers 500 so the error path can be checked. A
 * fresh server on a free port is started before each test and stopped after it.
 */
package com.quarinia.dm.networklib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.quarinia.dm.networklib.request.ApiRequest;
import com.quarinia.dm.networklib.request.RequestHeaders;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class OkHttpRequestExecutorTest {
    private HttpServer server;
    private String baseUrl;
    /**
     * Written by the server's handler thread and read by the test thread after run(), hence
     * volatile.
     */
    private volatile String receivedBody;
    private volatile String receivedToken;
    private Object result;
    private Throwable error;

    @Before
    public void startServer() throws IOException {
        // Port 0 lets the system pick a free port, which is read back into baseUrl, so tests never
        // clash on a fixed port.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/ok", exchange -> {
            receivedBody = read(exchange.getRequestBody());
            receivedToken = exchange.getRequestHeaders().getFirst("Authorization");
            answer(exchange, 200, "{\"code\":0}");
        });
        server.createContext("/fail", exchange -> answer(exchange, 500, "{}"));
        server.start();
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void paramsAndHeadersReachTheServer() throws Exception {
        // param and addParam must both end up in the form body, and the value with a space checks
        // that it is URL-encoded and decodes back exactly.
        ApiRequest<String> request = new ApiRequest.ApiRequestBuilder<String>()
                .url(baseUrl + "/ok")
                .method(ApiRequest.HttpMethod.POST)
                .parser(response -> response)
                .headers(headers("token-1"))
                .param("phone", "13800000000")
                .addParam("code", "12 34")
                .build();

        run(request);

        assertNull(error);
        assertEquals("{\"code\":0}", result);
        assertEquals("token-1", receivedToken);
        Map<String, String> form = new HashMap<>();
        // Splits the urlencoded body on & and then on the first = only; for example code=12+34 or
        // code=12%2034 both decode to 12 34.
        for (String pair : receivedBody.split("&")) {
            String[] kv = pair.split("=", 2);
            form.put(kv[0], URLDecoder.decode(kv[1], "UTF-8"));
        }
        assertEquals("13800000000", form.get("phone"));
        assertEquals("12 34", form.get("code"));
    }

    @Test
    public void serverErrorReachesOnError() throws Exception {
        ApiRequest<String> request = new ApiRequest.ApiRequestBuilder<String>()
                .url(baseUrl + "/fail")
                .method(ApiRequest.HttpMethod.GET)
                .parser(response -> response)
                .headers(headers(""))
                .build();

        run(request);

        assertNull(result);
        assertTrue(error instanceof IOException);
        // A 500 answer has to arrive at onError as an IOException whose message contains the
        // status code, not as a parsed result.
        assertTrue(error.getMessage().contains("500"));
    }

    /**
     * The answer is delivered through the main looper, so the loop pumps it every 10 ms until a
     * callback fires or 10 seconds pass. On timeout both fields stay null and the asserts fail.
     */
    private void run(ApiRequest<String> request) throws InterruptedException {
        NetworkManager.getInstance().<String>request(request)
                .subscribe(value -> result = value, throwable -> error = throwable);
        long deadline = System.currentTimeMillis() + 10000;
        while (result == null && error == null && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
    }

    /**
     * Backed by one map: addHeader writes into the same map that getHeaders returns, so added
     * headers are sent too.
     */
    private static RequestHeaders headers(String token) {
        Map<String, String> map = new HashMap<>();
        map.put("Authorization", token);
        return new RequestHeaders() {
            @Override
            public void addHeader(String name, String value) {
                map.put(name, value);
            }

            @Override
            public Map<String, String> getHeaders() {
                return map;
            }
        };
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    /**
     * Headers with the byte length must be sent before the body; closing the body stream ends the
     * exchange.
     */
    private static void answer(com.sun.net.httpserver.HttpExchange exchange, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
