/*
 * Runs the request helpers against a local HttpServer that echoes each request back as JSON. It
 * checks typed and envelope callbacks, the encrypted and signed POST, the common headers and the
 * channel lookup. The server starts before each test on port 0, and params() reads back the port
 * the system chose. After each test the server stops and ChannelUtil's static channel is cleared
 * by reflection, so no channel carries into the next test. Both copies of HttpManagerMiddle and
 * MyHttpManagerMiddle get the same calls, one copy per pass of a boolean loop. Callbacks set a
 * volatile done flag that waitFor polls, because replies arrive on other threads.
 */
package com.ixrorel.middleware.net;

import android.content.pm.ApplicationInfo;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixrorel.appframe.utils.encrypt.KeyUtil;
import com.ixrorel.appframe.utils.encrypt.SignUtil;
import com.ixrorel.middleware.R;
import com.ixrorel.middleware.net.bean.ResponseMessage;
import com.ixrorel.middleware.utils.channel.ChannelUtil;
import com.ixrorel.middleware.utils.encrypt.EncryptUtil;
import com.ixrorel.middleware.utils.net.NetParamtProvider;
import com.lanlavel.touxianggifts.AppTestBase;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.xutils.common.util.KeyValue;
import org.xutils.http.RequestParams;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The requests, against an echo server on 127.0.0.1: both copies of HttpManagerMiddle and
 * MyHttpManagerMiddle, NetParamtProvider and ChannelUtil.
 */
public class NetTest extends AppTestBase {

    /** What the echo server answers: the request's method and its query and form fields. */
    public static class Echo {
        /**
         * Field names match the JSON keys Gson writes for this class, so the echo parses back into
         * Echo on the client side.
         */
        String method;
        Map<String, String> fields;
    }

    private HttpServer mServer;
    /**
     * Volatile because the server's handler thread writes it and the test thread reads it after
     * waitFor returns.
     */
    private volatile Echo mLastRequest;
    private volatile Headers mLastHeaders;

    @Before
    public void startEchoServer() throws Exception {
        // Port 0 lets the system choose a free port. A backlog of 0 takes the default.
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mServer.createContext("/", exchange -> {
            Echo echo = new Echo();
            echo.method = exchange.getRequestMethod();
            echo.fields = new HashMap<>();
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            // Query and body are joined with '&' and split into pairs, so fields from both land in
            // one map, and a body field overwrites a query field of the same name. A missing query
            // becomes the text "null", which has no '=' and is dropped by the length check.
            for (String pair : (exchange.getRequestURI().getRawQuery() + "&" + body).split("&")) {
                // The limit of 2 keeps any further '=' inside the value.
                String[] kv = pair.split("=", 2);
                if (kv.length == 2) {
                    // Values are URL-decoded as UTF-8, so non-ASCII parameters compare equal to
                    // the text the test sent.
                    echo.fields.put(kv[0], URLDecoder.decode(kv[1], "UTF-8"));
                }
            }
            mLastRequest = echo;
            mLastHeaders = exchange.getRequestHeaders();
            String path = exchange.getRequestURI().getPath();
            // Only /envelope wraps the echo as data beside code 201 and msg echo, the shape the
            // envelope callbacks parse. Every other path returns the bare echo.
            String json = path.equals("/envelope") ? "{\"code\":\"201\",\"msg\":\"echo\",\"data\":" + new Gson().toJson(echo) + "}"
                    : new Gson().toJson(echo);
            byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
            // /error still sends the JSON body but with status 500, so the error callback the test
            // expects is tied to the status alone.
            exchange.sendResponseHeaders(path.equals("/error") ? 500 : 200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        mServer.start();
    }

    @After
    public void stopEchoServer() throws Exception {
        mServer.stop(0);
        resetChannel();
    }

    private RequestParams params(String path) {
        return new RequestParams("http://127.0.0.1:" + mServer.getAddress().getPort() + path);
    }

    /**
     * Clears ChannelUtil's static channel field, so a value worked out earlier cannot answer the
     * next getChannel call.
     */
    private static void resetChannel() throws Exception {
        Field channel = ChannelUtil.class.getDeclaredField("channel");
        channel.setAccessible(true);
        channel.set(null, null);
    }

    /** A typed callback of both copies of HttpManagerMiddle. */
    static class Typed implements HttpManagerMiddle.ResultProgressCallback<Echo>,
            com.lanlavel.touxianggifts.net.HttpManagerMiddle.ResultProgressCallback<Echo> {
        Echo result;
        Throwable error;
        boolean started;
        volatile boolean done;

        public void onSuccess(Echo result) { this.result = result; done = true; }
        public void onError(Throwable ex) { error = ex; done = true; }
        public void onCancelled(String msg) { done = true; }
        /**
         * Echo.class as the type makes the body parse straight into Echo.
         */
        public Type getType() { return Echo.class; }
        public void onWaiting() { }
        public void onStarted() { started = true; }
        public void onLoading(long total, long current, boolean isDownloading) { }
    }

    /** An envelope callback of both copies of MyHttpManagerMiddle. */
    static class Envelope implements MyHttpManagerMiddle.ResultProgressCallback<Echo>,
            com.lanlavel.touxianggifts.net.MyHttpManagerMiddle.ResultProgressCallback<Echo> {
        String code;
        String msg;
        Echo result;
        boolean started;
        volatile boolean done;

        public void onSuccess(String code, String msg, Echo result) { this.code = code; this.msg = msg; this.result = result; done = true; }
        public void onError(Throwable ex) { done = true; }
        public void onCancelled(String msg) { done = true; }
        /**
         * The TypeToken keeps the generic argument, so the envelope's data field is parsed as Echo
         * rather than as a map.
         */
        public Type getType() { return new TypeToken<ResponseMessage<Echo>>() { }.getType(); }
        public void onWaiting() { }
        public void onStarted() { started = true; }
        public void onLoading(long total, long current, boolean isDownloading) { }
    }

    @Test
    public void typedRequestsDeliverTheParsedBody() throws Exception {
        for (boolean app : new boolean[]{false, true}) {
            Typed get = new Typed();
            Typed post = new Typed();
            Typed error = new Typed();
            RequestParams postParams = params("/typed");
            // A non-ASCII body value checks that the form encoding and the server's decoding
            // round-trip.
            postParams.addBodyParameter("name", "头像");
            if (app) {
                com.lanlavel.touxianggifts.net.HttpManagerMiddle.getHttp(params("/typed?name=a"), "get", get);
                com.lanlavel.touxianggifts.net.HttpManagerMiddle.postHttp(postParams, "post", post);
                com.lanlavel.touxianggifts.net.HttpManagerMiddle.getHttp(params("/error"), "error", error);
            } else {
                HttpManagerMiddle.getHttp(params("/typed?name=a"), "get", get);
                HttpManagerMiddle.postHttp(postParams, "post", post);
                HttpManagerMiddle.getHttp(params("/error"), "error", error);
            }
            // All three requests run at once, so the test waits until every callback has reported
            // before asserting.
            waitFor(() -> get.done && post.done && error.done);
            assertEquals("GET", get.result.method);
            assertEquals("a", get.result.fields.get("name"));
            assertEquals("POST", post.result.method);
            assertEquals("头像", post.result.fields.get("name"));
            assertTrue(post.started);
            // The 500 answer from /error must reach onError.
            assertNotNull(error.error);
        }
    }

    @Test
    public void envelopeRequestsDeliverCodeMsgAndData() throws Exception {
        for (boolean app : new boolean[]{false, true}) {
            Envelope get = new Envelope();
            Envelope post = new Envelope();
            if (app) {
                com.lanlavel.touxianggifts.net.MyHttpManagerMiddle.getHttp(params("/envelope?name=a"), "get", get);
                com.lanlavel.touxianggifts.net.MyHttpManagerMiddle.postHttp(params("/envelope"), "post", post);
            } else {
                MyHttpManagerMiddle.getHttp(params("/envelope?name=a"), "get", get);
                MyHttpManagerMiddle.postHttp(params("/envelope"), "post", post);
            }
            waitFor(() -> get.done && post.done);
            // 201 and echo come from the server's envelope, not from the helper.
            assertEquals("201", get.code);
            assertEquals("echo", get.msg);
            assertEquals("a", get.result.fields.get("name"));
            assertEquals("POST", post.result.method);
            assertTrue(post.started);
        }
    }

    @Test
    public void signedPostSendsEncryptedParametersAndSignature() throws Exception {
        for (boolean app : new boolean[]{false, true}) {
            Envelope post = new Envelope();
            RequestParams params = params("/envelope");
            params.addBodyParameter("name", "头像");
            if (app) {
                com.lanlavel.touxianggifts.net.MyHttpManagerMiddle.postHttpCode(params, "code", post);
            } else {
                MyHttpManagerMiddle.postHttpCode(params, "code", post);
            }
            waitFor(() -> post.done);
            // The fields are read from what the server received, so the assertions see the wire
            // form rather than what the callback parsed.
            Map<String, String> sent = mLastRequest.fields;
            // The name is not sent as plain text.
            assertNotEquals("头像", sent.get("name"));
            // Each sent field, including the added t and s, decrypts with KeyUtil.key2().
            String name = EncryptUtil.decrypt(sent.get("name"), KeyUtil.key2());
            String t = EncryptUtil.decrypt(sent.get("t"), KeyUtil.key2());
            String s = EncryptUtil.decrypt(sent.get("s"), KeyUtil.key2());
            assertEquals("头像", name);
            assertTrue(Long.parseLong(t) > 0);
            // The signature is recomputed over the decrypted t and name with the same key, and
            // must equal the decrypted s.
            assertEquals(SignUtil.makeSignature(Arrays.asList(new KeyValue("t", t), new KeyValue("name", name)), KeyUtil.key2()), s);
        }
    }

    @Test
    public void commonParametersGoInTheHeaders() throws Exception {
        // The params come from NetParamtProvider instead of params(), so its common values are
        // attached before the request is sent.
        RequestParams params = NetParamtProvider.getRequestParams(params("/typed").getUri());
        Typed get = new Typed();
        HttpManagerMiddle.getHttp(params, "headers", get);
        waitFor(() -> get.done);
        // The headers carry the app_id string resource, the current channel and version 2.0.0.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.app_id), mLastHeaders.getFirst("v-appid"));
        assertEquals(ChannelUtil.getChannel(), mLastHeaders.getFirst("v-channel"));
        assertEquals("2.0.0", mLastHeaders.getFirst("v-ver"));
    }

    @Test
    public void channelComesFromTheInstalledArchive() throws Exception {
        // Robolectric's ApplicationInfo can be changed in place, so pointing sourceDir at a
        // temporary zip makes it the installed archive.
        ApplicationInfo info = RuntimeEnvironment.getApplication().getApplicationInfo();
        File apk = File.createTempFile("app", ".apk");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            // An entry named META-INF/channel_ followed by a name is expected to yield that name
            // as the channel.
            zip.putNextEntry(new ZipEntry("META-INF/channel_huawei"));
        }
        info.sourceDir = apk.getAbsolutePath();
        resetChannel();
        assertEquals("huawei", ChannelUtil.getChannel());

        // The same file is rewritten without such an entry. After the reset, the lookup falls back
        // to master.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("classes.dex"));
        }
        resetChannel();
        assertEquals("master", ChannelUtil.getChannel());
    }
}
