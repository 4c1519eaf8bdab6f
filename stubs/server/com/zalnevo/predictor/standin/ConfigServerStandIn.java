/*
 * Stand-in for the remote config server (conf.config-server.example) that ServerConfigSync asks
 * for the app's switches. It answers GET /api/v2/configurations with a flat JSON object holding
 * the configured value of each name in config_names, for a request whose client parameter is the
 * encoded client JSON. Names it has no value for are left out.
 */
package com.zalnevo.predictor.standin;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public final class ConfigServerStandIn {

    private final HttpServer server;
    private final Map<String, String> values = new ConcurrentHashMap<>();
    private final AtomicInteger requests = new AtomicInteger();

    public ConfigServerStandIn() throws IOException {
        // The product's switches: the subscription page every 3 days and at most hourly, the
        // voucher offer every 2 days, half the users on the server aging path, video ads on.
        values.put("svip_show_days", "3;60");
        values.put("trialvoucher_show_days", "2");
        values.put("age_ab", "50");
        values.put("ad_video_switch", "1");
        values.put("home_video_ad", "1");
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/api/v2/configurations", this::configurations);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** Sets the value served for a config name. */
    public void set(String name, String value) {
        values.put(name, value);
    }

    /** Configuration requests answered so far. */
    public int requests() {
        return requests.get();
    }

    private void configurations(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        int status = 200;
        String body;
        try {
            String client = new String(Base64.getUrlDecoder().decode(query.get("client").trim()), StandardCharsets.UTF_8);
            new JsonParser().parse(client).getAsJsonObject();
            JsonObject answer = new JsonObject();
            for (String name : query.get("config_names").split(",")) {
                if (values.containsKey(name)) {
                    answer.addProperty(name, values.get(name));
                }
            }
            body = answer.toString();
            requests.incrementAndGet();
        } catch (RuntimeException e) {
            status = 400;
            body = "{\"error\":\"bad request\"}";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }
}
