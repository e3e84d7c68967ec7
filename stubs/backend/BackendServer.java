/*
 * Replacement for the app's backend (config.example, update.example and the download address that
 * the update answer names), which can't be had. A small server on com.sun.net.httpserver that
 * answers from a data file (backend.json beside this file): the online config, the latest release
 * and its APK file. It matches requests by path whatever host they name, so the app reaches it
 * through the JVM's http.proxyHost / http.proxyPort settings.
 */
package backend;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

public class BackendServer {

    private final HttpServer mServer;
    private final File mDataFile;

    /**
     * Starts the server on 127.0.0.1 at a free port, answering from dataFile.
     */
    public BackendServer(File dataFile) throws IOException {
        mDataFile = dataFile;
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mServer.createContext("/api/common/getconfig", this::getConfig);
        mServer.createContext("/api/common/version", this::version);
        mServer.createContext("/download/", this::download);
        mServer.start();
    }

    public int getPort() {
        return mServer.getAddress().getPort();
    }

    public void stop() {
        mServer.stop(0);
    }

    /**
     * GET ?cid=KEY: the config content of KEY.
     */
    private void getConfig(HttpExchange exchange) throws IOException {
        String cid = parseForm(exchange.getRequestURI().getRawQuery()).get("cid");
        JsonObject config = data().getAsJsonObject("config");
        if (cid == null || !config.has(cid)) {
            reply(exchange, envelope("404", "no config " + cid, null));
            return;
        }
        JsonObject content = new JsonObject();
        content.addProperty("content", config.get(cid).getAsString());
        reply(exchange, envelope("200", "ok", content));
    }

    /**
     * POST ver, appid: the app's latest release when it is newer than ver, else code "500".
     */
    private void version(HttpExchange exchange) throws IOException {
        Map<String, String> form = parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        JsonObject releases = data().getAsJsonObject("releases");
        String appid = form.get("appid");
        if (appid == null || !releases.has(appid) || form.get("ver") == null) {
            reply(exchange, envelope("404", "unknown app " + appid, null));
            return;
        }
        JsonObject release = releases.getAsJsonObject(appid);
        String latest = release.get("ver").getAsString();
        if (compareVersions(latest, form.get("ver")) <= 0) {
            reply(exchange, envelope("500", "已是最新版本", null));
            return;
        }
        JsonObject deal = new JsonObject();
        deal.addProperty("ver", latest);
        deal.addProperty("vermsg", release.get("vermsg").getAsString());
        deal.addProperty("isforce", release.get("isforce").getAsString());
        deal.addProperty("url", "http://" + exchange.getRequestHeaders().getFirst("Host")
                + "/download/" + release.get("apk").getAsString());
        reply(exchange, envelope("200", "ok", deal));
    }

    /**
     * GET /download/NAME: the file NAME beside the data file.
     */
    private void download(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/download/".length());
        File file = new File(mDataFile.getParentFile(), name);
        if (name.isEmpty() || name.contains("/") || !file.isFile()) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
        exchange.sendResponseHeaders(200, file.length());
        try (OutputStream out = exchange.getResponseBody()) {
            Files.copy(file.toPath(), out);
        }
    }

    /**
     * Compares dot-separated numeric versions; a missing part counts as 0.
     */
    private static int compareVersions(String a, String b) {
        String[] pa = a.split("\\.");
        String[] pb = b.split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            int na = i < pa.length ? Integer.parseInt(pa[i]) : 0;
            int nb = i < pb.length ? Integer.parseInt(pb[i]) : 0;
            if (na != nb) {
                return Integer.compare(na, nb);
            }
        }
        return 0;
    }

    private JsonObject data() throws IOException {
        return JsonParser.parseString(new String(Files.readAllBytes(mDataFile.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    private static JsonObject envelope(String code, String msg, JsonObject data) {
        JsonObject envelope = new JsonObject();
        envelope.addProperty("code", code);
        envelope.addProperty("msg", msg);
        envelope.add("data", data);
        return envelope;
    }

    private static Map<String, String> parseForm(String form) throws UnsupportedEncodingException {
        Map<String, String> fields = new HashMap<>();
        if (form == null) {
            return fields;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                fields.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return fields;
    }

    private static void reply(HttpExchange exchange, JsonObject body) throws IOException {
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
