// Stand-in (stubs/) for the more-apps server, which can't be had: a small HTTP server on
// 127.0.0.1 that answers from moreapps.json (stubs/server/data/). Only the start and the tests run it.
//   GET splash_37/<appId>, exit_37/<appId>: {"ac_link", "privacy_link", "data": [apps]} for that
//       id; an unknown id gets an empty "data".
//   GET install_37/<appId>?name=<app name>: records the install; answers the id, the name and the
//       number of installs recorded for that id.
//   GET catalog/images/<icon>: the PNG of that name from stubs/server/data/images/, for the icons
//       that moreapps.json names; any other name gets 404.
package moreapps;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public final class MoreAppsServer {
    private final HttpServer server;
    private final JSONObject apps;
    private final Set<String> icons = new HashSet<>();
    private final Map<String, AtomicInteger> requests = new ConcurrentHashMap<>();

    private MoreAppsServer(JSONObject apps) throws IOException, JSONException {
        this.apps = apps;
        for (Iterator<String> ids = apps.keys(); ids.hasNext(); ) {
            JSONObject app = apps.getJSONObject(ids.next());
            for (String list : new String[] {"splash", "exit"}) {
                JSONArray shown = app.getJSONArray(list);
                for (int i = 0; i < shown.length(); i++) {
                    icons.add(shown.getJSONObject(i).getString("icon"));
                }
            }
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                answer(exchange);
            }
        });
    }

    /**
     * Starts a server on a free port of 127.0.0.1, serving moreapps.json from the classpath.
     */
    public static MoreAppsServer start() throws IOException, JSONException {
        MoreAppsServer moreApps = new MoreAppsServer(new JSONObject(new String(read("/moreapps.json"), "UTF-8")));
        moreApps.server.start();
        return moreApps;
    }

    private static byte[] read(String resource) throws IOException {
        try (InputStream in = MoreAppsServer.class.getResourceAsStream(resource)) {
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            if (in == null) {
                return data.toByteArray();
            }
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                data.write(buffer, 0, n);
            }
            return data.toByteArray();
        }
    }

    /**
     * The base URL that the app's server setting takes.
     */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /**
     * How many requests of one kind (splash_37, exit_37, install_37, images) were answered.
     */
    public int requests(String kind) {
        AtomicInteger count = requests.get(kind);
        return count == null ? 0 : count.get();
    }

    public void stop() {
        server.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException {
        String[] path = exchange.getRequestURI().getPath().substring(1).split("/");
        if (path.length == 3 && path[0].equals("catalog") && path[1].equals("images")) {
            byte[] image = icons.contains(path[2]) ? read("/images/" + path[2]) : new byte[0];
            if (image.length > 0) {
                count("images");
            }
            exchange.getResponseHeaders().set("Content-Type", "image/png");
            send(exchange, image.length > 0 ? 200 : 404, image);
            return;
        }
        int status = 200;
        JSONObject body = new JSONObject();
        try {
            if (path.length != 2) {
                status = 404;
            } else if (path[0].equals("splash_37") || path[0].equals("exit_37")) {
                JSONObject app = apps.optJSONObject(path[1]);
                body.put("data", new JSONArray());
                if (app != null) {
                    body.put("ac_link", app.getString("ac_link"));
                    body.put("privacy_link", app.getString("privacy_link"));
                    body.put("data", app.getJSONArray(path[0].equals("splash_37") ? "splash" : "exit"));
                }
            } else if (path[0].equals("install_37")) {
                String query = exchange.getRequestURI().getRawQuery();
                String name = query != null && query.startsWith("name=")
                        ? URLDecoder.decode(query.substring(5), "UTF-8") : "";
                body.put("app_id", path[1]);
                body.put("app_name", name);
                body.put("installs", requests(path[0] + "/" + path[1]) + 1);
                count(path[0] + "/" + path[1]);
            } else {
                status = 404;
            }
        } catch (JSONException e) {
            status = 500;
        }
        if (status == 200) {
            count(path[0]);
        }
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        send(exchange, status, bytes);
    }

    private static void send(HttpExchange exchange, int status, byte[] bytes) throws IOException {
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private void count(String kind) {
        requests.computeIfAbsent(kind, k -> new AtomicInteger()).incrementAndGet();
    }
}
