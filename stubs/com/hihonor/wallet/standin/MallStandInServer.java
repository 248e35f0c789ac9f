// Stand-in for the mall's remote server (cannot be reached): a small HTTP server on this machine's loopback
// interface answering the four POSTs of the mall (entryStatus, signAgreement, setting/save, verifyAuthCode)
// from what it is sent and what it stores.
package com.hihonor.wallet.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MallStandInServer {
    /** Last request body and headers per path, for whoever wants to look at what was sent. */
    public final Map<String, JSONObject> lastBodies = new ConcurrentHashMap<>();
    public final Map<String, Map<String, String>> lastHeaders = new ConcurrentHashMap<>();
    /** Stored state: entry status, signed agreements (signId -> agreed), settings, sessions (sessionId -> userId). */
    public final Map<String, Object> store = new ConcurrentHashMap<>();
    private HttpServer server;

    public String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
        return "http://localhost:" + server.getAddress().getPort();
    }

    /**
     * Serves on the port of the given base URL (the app's setting) on this machine: on the first
     * loopback address (127.0.0.1, 127.0.0.2, ...) where that port is free. Returns that address,
     * which the URL's host name is then to resolve to.
     */
    public InetAddress start(String url) throws IOException {
        int port = URI.create(url).getPort();
        server = bindLoopback(port < 0 ? 80 : port);
        server.createContext("/", this::handle);
        server.start();
        return server.getAddress().getAddress();
    }

    /** An HTTP server on the port at the first loopback address (127.0.0.1, 127.0.0.2, ...) where it is free. */
    public static HttpServer bindLoopback(int port) throws IOException {
        BindException taken = null;
        for (int last = 1; last < 255; last++) {
            InetAddress address = InetAddress.getByAddress(new byte[] {127, 0, 0, (byte) last});
            try {
                return HttpServer.create(new InetSocketAddress(address, port), 0);
            } catch (BindException e) {
                taken = e;
            }
        }
        throw taken;
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        JSONObject answer;
        try {
            String text = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            JSONObject body = text.isEmpty() ? new JSONObject() : new JSONObject(text);
            lastBodies.put(path, body);
            Map<String, String> headers = new ConcurrentHashMap<>();
            ex.getRequestHeaders().forEach((k, v) -> headers.put(k.toLowerCase(), v.get(0)));
            lastHeaders.put(path, headers);
            answer = answer(path, body, headers);
        } catch (JSONException e) {
            answer = reply(400, "bad json", null);
        }
        byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().add("Content-Type", "application/json");
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JSONObject answer(String path, JSONObject body, Map<String, String> headers) throws JSONException {
        switch (path) {
            case "/telecom/api/app/entryStatus":
                if (!body.has("status")) {
                    return reply(1, "status missing", null);
                }
                store.put("entryStatus", body.getInt("status"));
                return reply(0, "", String.valueOf(body.getInt("status")));
            case "/general/api/ams/guest/signAgreement": {
                JSONArray infos = body.optJSONArray("signInfos");
                if (infos == null || infos.length() == 0) {
                    return reply(0, "", new JSONObject().put("errorCode", "1").put("errorMessage", "no signInfos"));
                }
                boolean agreed = true;
                for (int i = 0; i < infos.length(); i++) {
                    agreed &= infos.getJSONObject(i).optBoolean("isAgree", infos.getJSONObject(i).optBoolean("agree"));
                }
                store.put("agreement:" + body.optString("signId"), agreed);
                return reply(0, "", new JSONObject().put("errorCode", "0").put("errorMessage", ""));
            }
            case "/config/api/app/setting/save":
                if (!body.has("extSetting")) {
                    return reply(1, "extSetting missing", null);
                }
                store.put("setting", body.getJSONObject("extSetting").toString());
                return reply(0, "", "success");
            case "/general/api/auth/verifyAuthCode": {
                String code = body.optString("code");
                if (code.isEmpty()) {
                    return reply(1001, "authCode missing", null);
                }
                String userId = "user-" + Integer.toHexString(code.hashCode());
                String sessionId = UUID.randomUUID().toString();
                store.put("session:" + sessionId, userId);
                JSONObject detail = new JSONObject().put("userId", userId).put("accountType", 0)
                        .put("countryCode", "CN").put("childAcct", false);
                String deviceId = headers.containsKey("deviceid") ? headers.get("deviceid") : "";
                return reply(0, "", new JSONObject().put("userDetailInfo", detail).put("sessionId", sessionId)
                        .put("deviceId", deviceId).put("accessToken", UUID.randomUUID().toString())
                        .put("lastAtTime", System.currentTimeMillis()));
            }
            default:
                return reply(404, "unknown path " + path, null);
        }
    }

    private static JSONObject reply(int code, String message, Object data) {
        try {
            JSONObject o = new JSONObject().put("code", code).put("message", message);
            return data == null ? o : o.put("data", data);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
