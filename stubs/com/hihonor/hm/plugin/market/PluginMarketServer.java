// Stand-in for the plugin market server (the maker's online service): an HTTP server on this
// machine that answers from a folder of H5 plugin packages, laid out as
// <folder>/<pluginNO>/<version>/plugin.zip (the highest version, by name, is the latest).
package com.hihonor.hm.plugin.market;

import com.hihonor.wallet.standin.MallStandInServer;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Arrays;

public class PluginMarketServer {
    private final File mFolder;
    private final HttpServer mServer;

    /** Serves on the port on the first loopback address (127.0.0.1, 127.0.0.2, ...) where it is free. */
    public PluginMarketServer(File folder, int port) throws IOException {
        mFolder = folder;
        mServer = MallStandInServer.bindLoopback(port);
        mServer.createContext("/api/plugin/plugin-version-service/v1/getLatestPluginVersion/", this::latest);
        mServer.createContext("/files/", this::file);
    }

    public void start() {
        mServer.start();
    }

    public void stop() {
        mServer.stop(0);
    }

    /** The loopback address it serves on. */
    public InetAddress address() {
        return mServer.getAddress().getAddress();
    }

    private String baseUrl() {
        return "http://" + address().getHostAddress() + ":" + mServer.getAddress().getPort() + "/";
    }

    private void latest(HttpExchange exchange) throws IOException {
        try {
            JSONObject req = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            JSONArray list = req.getJSONArray("pluginVersionInfoList");
            JSONArray result = new JSONArray();
            for (int i = 0; i < list.length(); i++) {
                String id = list.getJSONObject(i).getString("pluginNO");
                String current = list.getJSONObject(i).optString("currentPluginVersionNO", "");
                JSONObject item = new JSONObject().put("pluginNO", id).put("pluginType", 2).put("pluginName", id);
                String[] versions = new File(mFolder, id).list();
                // Result codes of the market: 20 a newer version to download, 10 already the
                // latest, 40 no such plugin.
                if (versions == null || versions.length == 0) {
                    item.put("resultCode", 40);
                } else {
                    Arrays.sort(versions);
                    String version = versions[versions.length - 1];
                    File pkg = new File(mFolder, id + "/" + version + "/plugin.zip");
                    item.put("resultCode", version.equals(current) ? 10 : 20).put("updatePluginVersionInfo", new JSONObject()
                            .put("latestPluginVersionNO", version)
                            .put("unzipH5Url", baseUrl() + "files/" + id + "/" + version + "/plugin.zip")
                            .put("signatureV2", sha256(pkg))
                            .put("unzipH5", 0)
                            .put("size", pkg.length()));
                }
                result.put(item);
            }
            send(exchange, 200, result.toString().getBytes(StandardCharsets.UTF_8), "application/json");
        } catch (Exception e) {
            send(exchange, 400, String.valueOf(e.getMessage()).getBytes(StandardCharsets.UTF_8), "text/plain");
        }
    }

    /** Serves a package, from the asked byte on when the request has a Range. */
    private void file(HttpExchange exchange) throws IOException {
        File file = new File(mFolder, exchange.getRequestURI().getPath().substring("/files/".length()));
        if (!file.getCanonicalPath().startsWith(mFolder.getCanonicalPath()) || !file.isFile()) {
            send(exchange, 404, new byte[0], "text/plain");
            return;
        }
        String range = exchange.getRequestHeaders().getFirst("Range");
        long from = range == null ? 0 : Long.parseLong(range.replaceAll("bytes=(\\d+)-.*", "$1"));
        byte[] data = new byte[(int) (file.length() - from)];
        try (RandomAccessFile raf = new RandomAccessFile(file, "r")) {
            raf.seek(from);
            raf.readFully(data);
        }
        exchange.getResponseHeaders().add("Accept-Ranges", "bytes");
        if (range != null) {
            exchange.getResponseHeaders().add("Content-Range",
                    "bytes " + from + "-" + (file.length() - 1) + "/" + file.length());
        }
        send(exchange, range == null ? 200 : 206, data, "application/zip");
    }

    private static void send(HttpExchange exchange, int code, byte[] body, String type) throws IOException {
        exchange.getResponseHeaders().add("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String sha256(File file) throws Exception {
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(Files.readAllBytes(file.toPath()));
        StringBuilder sb = new StringBuilder();
        for (byte b : digest) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
