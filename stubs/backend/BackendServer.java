/*
 * Stand-in for the app's four servers (module interface, config, stats and crash servers): one
 * local HTTP server that answers from a JSON data file and keeps what the app sent.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.Base64;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Serves every path the app calls once the multispace.server setting points at {@link #getUrl()}.
 * The data file is read on each request, so it (or {@link #dataFile}) may change between requests.
 */
public final class BackendServer {
    private static final byte[] KEY = "mspace-req-key16".getBytes(UTF_8);

    /** uploadUserFeedback messages, in arrival order. */
    public final List<String> feedback = new CopyOnWriteArrayList<>();
    /** Raw query strings of /sstart stats events. */
    public final List<String> events = new CopyOnWriteArrayList<>();
    /** Decoded form fields of each crash report. */
    public final List<Map<String, String>> crashes = new CopyOnWriteArrayList<>();
    /** Decrypted "data" of every /intf/index and config request. */
    public final List<JSONObject> decrypted = new CopyOnWriteArrayList<>();
    public volatile File dataFile;
    private final HttpServer server;

    private BackendServer(HttpServer server, File dataFile) {
        this.server = server;
        this.dataFile = dataFile;
    }

    /** Starts on 127.0.0.1; port 0 picks a free one. */
    public static BackendServer start(int port, File dataFile) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        BackendServer backend = new BackendServer(http, dataFile);
        http.createContext("/", backend::handle);
        http.start();
        return backend;
    }

    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> form = parse(new String(ex.getRequestBody().readAllBytes(), UTF_8));
            switch (path) {
                case "/intf/index":
                    modules(ex, parse(ex.getRequestURI().getRawQuery()).get("token"), form.get("data"));
                    break;
                case "/cms/guoji/app_recommend/config.php":
                case "/cms/guoji/update/config.php":
                    decrypted.add(decrypt(form.get("data")));
                    Object answer = readData().opt(path.contains("update") ? "update" : "app_recommend");
                    reply(ex, answer == null ? 404 : 200, answer == null ? "" : answer.toString());
                    break;
                case "/sstart":
                    events.add(String.valueOf(ex.getRequestURI().getRawQuery()));
                    reply(ex, 200, "");
                    break;
                case "/errorlog/crash.php":
                    crashes.add(form);
                    reply(ex, 200, "");
                    break;
                default:
                    reply(ex, 404, "");
            }
        } catch (Exception e) {
            reply(ex, 400, "{\"errno\":-1,\"msg\":" + JSONObject.quote(String.valueOf(e)) + "}");
        }
    }

    /** Checks the token against the data field, then answers each requested module from the data file. */
    private void modules(HttpExchange ex, String token, String data) throws Exception {
        if (data == null || !("acmesoft_" + URLEncoder.encode(data, "UTF-8") + "_mobile_sstart").equals(token)) {
            reply(ex, 403, "{\"errno\":403,\"msg\":\"bad token\"}");
            return;
        }
        JSONObject request = decrypt(data);
        decrypted.add(request);
        JSONObject asked = request.getJSONObject("modules");
        JSONObject file = readData();
        JSONObject answers = new JSONObject();
        for (Iterator<String> it = asked.keys(); it.hasNext(); ) {
            String name = it.next();
            if (name.equals("uploadUserFeedback")) {
                feedback.add(asked.getJSONObject(name).optString("message"));
            }
            if (file.has(name)) {
                answers.put(name, file.get(name));
            }
        }
        reply(ex, 200, new JSONObject().put("errno", 0).put("msg", "ok").put("modules", answers).toString());
    }

    private JSONObject readData() throws Exception {
        return new JSONObject(new String(Files.readAllBytes(dataFile.toPath()), UTF_8));
    }

    /** Undoes the app's encode(encrypt(json)): URL-decode, Base64, AES/ECB/PKCS5Padding. */
    private static JSONObject decrypt(String field) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY, "AES"));
        byte[] plain = cipher.doFinal(Base64.getDecoder().decode(URLDecoder.decode(field, "UTF-8")));
        return new JSONObject(new String(plain, UTF_8));
    }

    /** Decodes a query or form string once. */
    private static Map<String, String> parse(String s) throws IOException {
        Map<String, String> map = new LinkedHashMap<>();
        if (s == null || s.isEmpty()) return map;
        for (String pair : s.split("&")) {
            String[] kv = pair.split("=", 2);
            map.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
        return map;
    }

    private static void reply(HttpExchange ex, int code, String text) throws IOException {
        byte[] bytes = text.getBytes(UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        ex.getResponseBody().write(bytes);
        ex.close();
    }

    /** Args: [port, default 8808] [data file, default stubs/backend/data.json]; blocks. */
    public static void main(String[] args) throws Exception {
        BackendServer backend = start(args.length > 0 ? Integer.parseInt(args[0]) : 8808,
                new File(args.length > 1 ? args[1] : "stubs/backend/data.json"));
        System.out.println("Backend stand-in at " + backend.getUrl());
        System.out.println("Set -Dmultispace.server=" + backend.getUrl());
        Thread.currentThread().join();
    }
}
