/*
 * Stand-in for the ad server of the bundled ad SDK com.evriria.sdk (SdkConfig.getBaseUrl(),
 * http://ads.evriria.example/) and for its event host (SdkConfig.getEventsUrl(), events.evriria.example).
 * A plain JDK HTTP server on 127.0.0.1 that builds each answer from the request. The SDK's URLs
 * stay as they are: useAsProxy() sets the JVM's http.proxyHost/http.proxyPort so that every
 * plain-HTTP request reaches this server; close() stops it and puts the old settings back.
 *
 *   GET /asplc?plcids=7,9&plctypes=7:interstitial,9:video   step 1, the asplc list:
 *       {"rid": "...", "asplcids": [...]}, one id per placement: 2 (Chartboost) for type "partner",
 *       1 (this server's own ads) for the other types it serves, 100 + n for an unknown type.
 *   GET /placement?plcids=7&plctypes=7:video&ptype=interstitial   step 3, the ad of the first
 *       placement: {"rid", "plc", "adm"[, "trans"]}. adm is HTML with an impression pixel, or for a
 *       "video"/"rewarded" placement a VAST wrapper whose VASTAdTagURI is /vast?plc=7; a rewarded
 *       placement also gets a transaction with a reward URL.
 *   GET /vast?plc=7   a VAST 3.0 inline ad: linear video with tracking, an icon and a companion end card.
 *   GET /ev?..., /error?...   tracking and error pixels: recorded (see pixels()) and answered 200.
 * Any other request gets 404.
 */
package com.evriria.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.Closeable;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class AdServerStub implements Closeable {

    private static final List<String> OWN_TYPES = Arrays.asList("interstitial", "inline", "video", "rewarded");

    private final HttpServer server;
    private final List<String> pixels = new ArrayList<>();
    private final AtomicInteger requests = new AtomicInteger();
    private final Map<String, String> savedProxy = new LinkedHashMap<>();

    public AdServerStub() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** Routes the JVM's plain-HTTP requests (the SDK's hosts) through this server. */
    public AdServerStub useAsProxy() {
        for (String key : Arrays.asList("http.proxyHost", "http.proxyPort")) {
            savedProxy.put(key, System.getProperty(key));
        }
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(getPort()));
        return this;
    }

    /** The full URLs of the pixels received so far, in order. */
    public List<String> pixels() {
        synchronized (pixels) {
            return new ArrayList<>(pixels);
        }
    }

    @Override
    public void close() {
        server.stop(0);
        savedProxy.forEach((key, value) -> {
            if (value == null) System.clearProperty(key); else System.setProperty(key, value);
        });
    }

    private void handle(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        String host = exchange.getRequestHeaders().getFirst("Host");
        // A proxied request names the whole URL; a direct one only the path.
        String url = uri.isAbsolute() ? uri.toString() : "http://" + host + uri;
        Map<String, String> query = parseQuery(uri.getRawQuery());
        String base = "http://" + host;
        String events = "http://" + (host.startsWith("ads.") ? "events." + host.substring(4) : host);
        switch (uri.getPath()) {
            case "/asplc":
                answer(exchange, 200, "application/json", asplcList(query));
                break;
            case "/placement":
                answer(exchange, 200, "application/json", placement(query, base, events));
                break;
            case "/vast":
                answer(exchange, 200, "application/xml", inlineVast(query.get("plc"), base, events));
                break;
            case "/ev":
            case "/error":
                synchronized (pixels) {
                    pixels.add(url);
                }
                answer(exchange, 200, "text/plain", "");
                break;
            default:
                answer(exchange, 404, "text/plain", "Not found: " + url);
        }
    }

    private String asplcList(Map<String, String> query) {
        Map<String, String> types = placementTypes(query);
        List<String> ids = new ArrayList<>();
        int n = 0;
        for (String plc : query.getOrDefault("plcids", "").split(",")) {
            String type = types.get(plc);
            n++;
            ids.add("partner".equals(type) ? "2" : OWN_TYPES.contains(type) ? "1" : String.valueOf(100 + n));
        }
        return "{\"rid\":\"rid-" + requests.incrementAndGet() + "\",\"asplcids\":[" + String.join(",", ids) + "]}";
    }

    private String placement(Map<String, String> query, String base, String events) {
        String plc = query.getOrDefault("plcids", "").split(",")[0];
        String type = placementTypes(query).getOrDefault(plc, "interstitial");
        String markup;
        if (type.equals("video") || type.equals("rewarded")) {
            markup = "<VAST version=\"3.0\"><Ad id=\"w" + plc + "\"><Wrapper><AdSystem>AdServerStub</AdSystem>"
                    + "<VASTAdTagURI>" + base + "/vast?plc=" + plc + "</VASTAdTagURI>"
                    + "<Error>" + events + "/error?plc=" + plc + "&amp;wrapper=1&amp;code=[ERRORCODE]</Error>"
                    + "<Impression>" + events + "/ev?ev=22&amp;plc=" + plc + "&amp;wrapper=1</Impression>"
                    + "</Wrapper></Ad></VAST>";
        } else {
            markup = "<html><body style='margin:0;background:#1565c0'><a href='" + base + "/click?plc=" + plc
                    + "' style='color:#fff'>" + query.getOrDefault("ptype", "inline") + " ad for placement " + plc
                    + "</a><img src='" + events + "/ev?ev=22&plc=" + plc + "' width='1' height='1' /></body></html>";
        }
        String trans = !type.equals("rewarded") ? ""
                : ",\"trans\":{\"enabled\":true,\"rewardUrl\":\"" + events + "/ev?ev=26&plc=" + plc
                + "\",\"data\":{\"plc\":\"" + plc + "\"}}";
        return "{\"rid\":\"rid-" + requests.incrementAndGet() + "\",\"plc\":\"" + plc + "\",\"adm\":\""
                + markup.replace("\\", "\\\\").replace("\"", "\\\"") + "\"" + trans + "}";
    }

    private static String inlineVast(String plc, String base, String events) {
        String ev = events + "/ev?plc=" + plc + "&amp;ev=";
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<VAST version=\"3.0\">\n<Ad id=\"" + plc + "\"><InLine>\n"
                + "<AdSystem version=\"1\">AdServerStub</AdSystem><AdTitle>Video ad for placement " + plc + "</AdTitle>\n"
                + "<Error>" + events + "/error?plc=" + plc + "&amp;code=[ERRORCODE]</Error>\n"
                + "<Impression>" + ev + "22</Impression>\n"
                + "<Creatives>\n<Creative id=\"c" + plc + "\" sequence=\"1\"><Linear skipoffset=\"00:00:05\">\n"
                + "<Duration>00:00:15</Duration>\n<TrackingEvents>"
                + "<Tracking event=\"start\">" + ev + "24</Tracking>"
                + "<Tracking event=\"complete\">" + ev + "25</Tracking></TrackingEvents>\n"
                + "<VideoClicks><ClickThrough>" + base + "/click?plc=" + plc + "</ClickThrough></VideoClicks>\n"
                + "<MediaFiles><MediaFile delivery=\"progressive\" type=\"video/mp4\" width=\"640\" height=\"360\">"
                + base + "/media/" + plc + ".mp4</MediaFile></MediaFiles>\n"
                + "<Icons><Icon program=\"AdChoices\" width=\"20\" height=\"20\"><StaticResource creativeType=\"image/png\">"
                + base + "/icon.png</StaticResource></Icon></Icons>\n"
                + "</Linear></Creative>\n<Creative sequence=\"2\"><CompanionAds><Companion width=\"480\" height=\"320\">"
                + "<HTMLResource><![CDATA[<html><body>End card for placement " + plc + "</body></html>]]></HTMLResource>"
                + "</Companion></CompanionAds></Creative>\n</Creatives>\n</InLine></Ad>\n</VAST>\n";
    }

    /** "7:interstitial,9:video" as a map. */
    private static Map<String, String> placementTypes(Map<String, String> query) {
        Map<String, String> types = new LinkedHashMap<>();
        for (String pair : query.getOrDefault("plctypes", "").split(",")) {
            int colon = pair.indexOf(':');
            if (colon > 0) types.put(pair.substring(0, colon), pair.substring(colon + 1));
        }
        return types;
    }

    private static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> query = new LinkedHashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return query;
    }

    private static void answer(HttpExchange exchange, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
