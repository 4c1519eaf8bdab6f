/*
 * Stand-in for the app's own backend (the hosts api-server.example, api.example, face-api.example,
 * api.server.example). Every endpoint that the app's request classes name is answered here:
 * the body is DES-decrypted with that endpoint's key, X-Signature is checked, and the answer is
 * built from the request and, for the photo endpoints, from the uploaded image read back from the
 * S3 stand-in by its key (its size gives the face rectangle). Answers go back DES-encrypted and
 * Base64 encoded, as HttpManager expects. Image URLs it returns (/images/<key>) serve that image.
 * api/v1/freecoupons, like a licence server, never grants a voucher.
 */
package com.zalnevo.predictor.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

/**
 * Runs on its own loopback server and holds the AwsStandIn passed in, so a photo must already be
 * stored there under BUCKET before a photo endpoint can read it back. GET requests go to serveFile
 * for /images/ and for generated single-colour crystal PNGs. POST requests are matched by exact
 * path in KEYS, the Base64 body is DES-decrypted, and the signature is recomputed over the
 * decrypted text before answer dispatches on the path. Each result of answer, failures included,
 * wraps a status_code and message in status_result and is encrypted with the same endpoint key; a
 * bad signature yields 401 and a refused freecoupons call 403. Photo derives its figures only from
 * the image's MD5 digest, size and sampled colours, so the same image always yields the same
 * figures.
 */
public final class BackendStandIn {
    /** The bucket the app uploads its photos to. */
    public static final String BUCKET = "face-s3-data";

    private static final String[] SIGNS = {"Aries", "Taurus", "Gemini", "Cancer", "Leo", "Virgo", "Libra",
            "Scorpio", "Sagittarius", "Capricorn", "Aquarius", "Pisces"};
    private static final String[] ELEMENTS = {"fire", "earth", "air", "water"};

    /** path -> {sign key, DES key}, as the backend is configured for each endpoint. */
    private static final Map<String, String[]> KEYS = new HashMap<>();

    static {
        String[] placeholder = {"SIGN_KEY_PLACEHOLDER", "DES_KEY_PLACEHOLDER"};
        String[] standard = {"YOUR_SIGN_KEY", "YOUR_DES_KEY"};
        KEYS.put("api/v1/face/detect", placeholder);
        KEYS.put("api/v1/old/template/report/generate", placeholder);
        KEYS.put("api/v1/old/bigdata/report/generate", placeholder);
        KEYS.put("api/v1/preexistence/report/generate", placeholder);
        KEYS.put("api/v1//ethnicity/report/generate", standard);
        KEYS.put("api/v1/appearance_analysis/report/generate", standard);
        KEYS.put("api/v1/face/explain", standard);
        KEYS.put("api/v1/hand/identity", standard);
        KEYS.put("api/v1/match/love", standard);
        KEYS.put("api/v1/daycrystal", standard);
        KEYS.put("api/v1/freecoupons", standard);
    }

    private final HttpServer server;
    private final AwsStandIn aws;

    public BackendStandIn(AwsStandIn aws) throws IOException {
        this.aws = aws;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stand-in-backend");
            t.setDaemon(true);
            return t;
        }));
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getRawPath().substring(1);
            if (exchange.getRequestMethod().equals("GET")) {
                serveFile(exchange, path);
                return;
            }
            String[] keys = KEYS.get(path);
            if (keys == null || !exchange.getRequestMethod().equals("POST")) {
                AwsStandIn.send(exchange, 404, "text/plain", ("no endpoint " + path).getBytes(StandardCharsets.UTF_8));
                return;
            }
            String cipherText = new String(AwsStandIn.readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
            String plain;
            try {
                plain = des(Cipher.DECRYPT_MODE, Base64.getMimeDecoder().decode(cipherText), keys[1]);
            } catch (Exception e) {
                // Without the endpoint's key nothing can be said back in a form the client reads.
                AwsStandIn.send(exchange, 400, "text/plain", "request body could not be decrypted".getBytes(StandardCharsets.UTF_8));
                return;
            }
            String signature = exchange.getRequestHeaders().getFirst("X-Signature");
            JsonObject reply;
            int status = 200;
            if (signature == null || !signature.equals(sign("POST", path, plain, keys[0]))) {
                reply = status("SIGNATURE_ERROR", "X-Signature does not match the request");
                status = 401;
            } else {
                String scheme = exchange.getRequestHeaders().getFirst("X-Forwarded-Proto");
                String base = (scheme == null ? "http" : scheme) + "://"
                        + exchange.getRequestHeaders().getFirst("Host");
                JsonObject request = new JsonParser().parse(plain).getAsJsonObject();
                reply = answer(path, request, base);
                if (path.equals("api/v1/freecoupons") && !"SUCCESS".equals(code(reply))) {
                    status = 403;
                }
            }
            byte[] encrypted = Base64.getEncoder().encode(
                    desBytes(Cipher.ENCRYPT_MODE, reply.toString().getBytes(StandardCharsets.UTF_8), keys[1]));
            AwsStandIn.send(exchange, status, "application/json; charset=UTF-8", encrypted);
        } catch (Exception e) {
            AwsStandIn.send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    private JsonObject answer(String path, JsonObject request, String base) {
        switch (path) {
            case "api/v1/face/detect":
                return detect(request.getAsJsonObject("image"));
            case "api/v1/old/template/report/generate":
            case "api/v1/old/bigdata/report/generate":
                return growOld(request, base, path.contains("template"));
            case "api/v1//ethnicity/report/generate":
                return ethnicity(request);
            case "api/v1/appearance_analysis/report/generate":
                return appearance(request, base);
            case "api/v1/face/explain":
                return explain(request);
            case "api/v1/hand/identity":
                return hand(request);
            case "api/v1/preexistence/report/generate":
                return pastLife(request, base);
            case "api/v1/match/love":
                return love(request);
            case "api/v1/daycrystal":
                return crystal(request, base);
            default:
                return coupons(request);
        }
    }

    // --- photo endpoints ---

    /** The uploaded image named by an S3ImageInfo, or null with the failure in {@code why[0]}. */
    private Photo photo(JsonObject image, JsonObject[] why) {
        if (image == null || !image.has("key")) {
            why[0] = status("FAIL", "no image given");
            return null;
        }
        byte[] data = aws.getObject(BUCKET, image.get("key").getAsString());
        if (data == null) {
            why[0] = status("FAIL", "image not found in bucket " + BUCKET);
            return null;
        }
        if (image.has("etag") && !AwsStandIn.md5Hex(data).equals(image.get("etag").getAsString())) {
            why[0] = status("FAIL", "etag does not match the stored image");
            return null;
        }
        Photo photo = new Photo(data);
        if (photo.width < 32 || photo.height < 32) {
            why[0] = status("FACE_NOT_FOUND", "no face in the image");
            return null;
        }
        return photo;
    }

    private JsonObject detect(JsonObject image) {
        JsonObject[] why = new JsonObject[1];
        Photo photo = photo(image, why);
        if (photo == null) {
            return why[0];
        }
        JsonObject reply = status("SUCCESS", "");
        JsonArray faces = new JsonArray();
        // A picture at least twice as wide as tall holds two faces side by side.
        int count = photo.width >= 2 * photo.height ? 2 : 1;
        int slot = photo.width / count;
        for (int i = 0; i < count; i++) {
            JsonObject face = new JsonObject();
            face.addProperty("gender", photo.gender());
            face.addProperty("age", photo.age());
            face.addProperty("ethnicity", photo.ethnicity());
            face.addProperty("left", i * slot + slot / 4);
            face.addProperty("top", photo.height / 4);
            face.addProperty("width", slot / 2);
            face.addProperty("height", photo.height / 2);
            faces.add(face);
        }
        reply.add("face_info", faces);
        return reply;
    }

    private JsonObject growOld(JsonObject request, String base, boolean template) {
        if (request.has("time_limit") && request.get("time_limit").getAsBoolean()) {
            return status("TIME_LIMIT", "too many requests");
        }
        JsonObject[] why = new JsonObject[1];
        Photo photo = photo(request.getAsJsonObject("image"), why);
        if (photo == null) {
            return why[0];
        }
        if (!rectangleInside(request.getAsJsonObject("face_rectangle"), photo)) {
            return status("BAD_FACE", "face rectangle lies outside the image");
        }
        int age = intOf(request, "age");
        if (age != 50 && age != 65 && age != 80) {
            return status("FAIL", "no aging for age " + age);
        }
        int ethnicity = intOf(request, "ethnicity");
        if (template && (ethnicity < 1 || ethnicity > 5)) {
            return status("TEMPLATE_NOT_FOUND", "no template for ethnicity " + ethnicity);
        }
        JsonObject reply = status("SUCCESS", "");
        JsonObject report = new JsonObject();
        report.addProperty("old_image_url", imageUrl(base, request.getAsJsonObject("image")) + "?age=" + age);
        reply.add("old_report", report);
        return reply;
    }

    private JsonObject ethnicity(JsonObject request) {
        JsonObject[] why = new JsonObject[1];
        Photo photo = photo(request.getAsJsonObject("image"), why);
        if (photo == null) {
            return why[0];
        }
        String[] names = {"caucasian_score", "asian_score", "black_score", "middle_eastern_or_north_african",
                "hispanic_or_latino_score", "other_score"};
        double[] weights = new double[names.length];
        double total = 0;
        for (int i = 0; i < names.length; i++) {
            weights[i] = (photo.digest[3 + i] & 0xFF) + 1 + (i + 1 == photo.ethnicity() ? 400 : 0);
            total += weights[i];
        }
        JsonObject report = new JsonObject();
        for (int i = 0; i < names.length; i++) {
            report.addProperty(names[i], Math.round(weights[i] * 1000 / total) / 10.0);
        }
        JsonObject reply = status("SUCCESS", "");
        reply.add("ethnicity_report", report);
        return reply;
    }

    private JsonObject appearance(JsonObject request, String base) {
        if (request.has("time_limit") && request.get("time_limit").getAsBoolean()) {
            return status("TIME_LIMIT", "too many requests");
        }
        JsonObject[] why = new JsonObject[1];
        Photo photo = photo(request.getAsJsonObject("img"), why);
        if (photo == null) {
            return why[0];
        }
        if (!rectangleInside(request.getAsJsonObject("face_rectangle"), photo)) {
            return status("FACE_NOT_FOUND", "no face inside the given rectangle");
        }
        String[] names = {"eyes_score", "nose_score", "mouth_score", "skin_score", "expression_score", "shape_score"};
        JsonObject report = new JsonObject();
        double sum = 0;
        for (int i = 0; i < names.length; i++) {
            double score = photo.score(6 + i);
            report.addProperty(names[i], score);
            sum += score;
        }
        double finalScore = Math.round(sum / names.length * 10) / 10.0;
        report.addProperty("final_score", finalScore);
        report.addProperty("beauty_score", finalScore);
        report.addProperty("percentage_beyond", Math.round((finalScore - 50) * 2 * 10) / 10.0);
        report.addProperty("img_url", imageUrl(base, request.getAsJsonObject("img")));
        JsonObject reply = status("SUCCESS", "");
        reply.add("report", report);
        return reply;
    }

    private JsonObject explain(JsonObject request) {
        if (request.has("time_limit") && request.get("time_limit").getAsBoolean()) {
            return status("TIME_LIMIT", "too many requests");
        }
        JsonObject[] why = new JsonObject[1];
        Photo photo = photo(request.getAsJsonObject("face_img"), why);
        if (photo == null) {
            return status("DECTECT_FAIL", code(why[0]) + ": " + why[0].getAsJsonObject("status_result").get("message").getAsString());
        }
        String outline = photo.height > photo.width * 1.15 ? "long" : photo.width > photo.height * 1.15 ? "broad" : "balanced";
        JsonArray infos = new JsonArray();
        infos.add(feature("FACE", photo.score(12), "Your face is " + photo.width + " by " + photo.height
                + " pixels: a " + outline + " outline.", "Overall tone " + photo.brightness + " of 255."));
        infos.add(feature("EYE", photo.score(13), "The eye line sits at " + photo.height * 3 / 8 + " pixels from the top.",
                "Contrast there reads " + photo.score(14) + " of 100."));
        infos.add(feature("MOUTH", photo.score(15), "The mouth line sits at " + photo.height * 5 / 8
                + " pixels from the top.", "Warmth of the lower face: " + photo.red + " red against " + photo.blue + " blue."));
        JsonObject reply = status("SUCCESS", "");
        reply.add("face_infos", infos);
        return reply;
    }

    private JsonObject hand(JsonObject request) {
        if (request.has("time_limit") && request.get("time_limit").getAsBoolean()) {
            return status("TIME_LIMIT", "too many requests");
        }
        JsonObject[] why = new JsonObject[1];
        Photo photo = photo(request.getAsJsonObject("hand_img"), why);
        if (photo == null) {
            return status("DECTECT_FAIL", why[0].getAsJsonObject("status_result").get("message").getAsString());
        }
        JsonArray infos = new JsonArray();
        String[] lines = {"LIFE", "WISDOM", "EMOTION"};
        for (int i = 0; i < lines.length; i++) {
            JsonObject info = new JsonObject();
            info.addProperty("hand_line", lines[i]);
            info.addProperty("score", photo.score(3 + i));
            JsonArray contents = new JsonArray();
            contents.add("The " + lines[i].toLowerCase(Locale.US) + " line runs " + (photo.height / 2 + (photo.digest[i] & 0x3F))
                    + " pixels across the palm.");
            contents.add("Its depth reads " + photo.score(9 + i) + " of 100.");
            info.add("contents", contents);
            infos.add(info);
        }
        JsonObject reply = status("SUCCESS", "");
        reply.add("hand_infos", infos);
        return reply;
    }

    private JsonObject pastLife(JsonObject request, String base) {
        JsonObject[] why = new JsonObject[1];
        Photo photo = photo(request.getAsJsonObject("image"), why);
        if (photo == null) {
            return why[0];
        }
        if (!rectangleInside(request.getAsJsonObject("face_rectangle"), photo)) {
            return status("BAD_FACE", "face rectangle lies outside the image");
        }
        int born = 1000 + ((photo.digest[0] & 0xFF) << 8 | (photo.digest[1] & 0xFF)) % 800;
        String gender = request.has("gender") ? request.get("gender").getAsString() : photo.gender();
        JsonObject report = new JsonObject();
        report.addProperty("image_url", imageUrl(base, request.getAsJsonObject("image")));
        report.addProperty("lifetime", "born " + born + ", lived " + (20 + (photo.digest[2] & 0x3F)) + " years");
        report.addProperty("career", ("M".equals(gender) ? "a craftsman" : "a healer") + " in a town of "
                + (photo.width * photo.height / 10) + " souls");
        report.addProperty("marriage", "married at " + (16 + (photo.digest[3] & 0x0F)));
        report.addProperty("children", ((photo.digest[4] & 0x07)) + " children");
        JsonObject reply = status("SUCCESS", "");
        reply.add("report", report);
        return reply;
    }

    // --- other endpoints ---

    private JsonObject love(JsonObject request) {
        int first = intOf(request, "constellation1_id");
        int second = intOf(request, "constellation2_id");
        if (first < 1 || first > 12 || second < 1 || second > 12) {
            return status("FAIL", "constellation ids must be 1 to 12");
        }
        int elementA = (first - 1) % 4;
        int elementB = (second - 1) % 4;
        int base = elementA == elementB ? 90 : (elementA + elementB == 2 || elementA + elementB == 4) ? 78 : 55;
        JsonObject reply = status("SUCCESS", "");
        reply.addProperty("percent", Math.min(99, base + Math.abs(first - second) % 7));
        reply.add("best_match1_list", sameElement(first));
        reply.add("best_match2_list", sameElement(second));
        JsonObject content = new JsonObject();
        JsonArray article = new JsonArray();
        article.add(item(1, SIGNS[first - 1] + " and " + SIGNS[second - 1]));
        article.add(item(0, SIGNS[first - 1] + " is " + withArticle(ELEMENTS[elementA]) + " sign and " + SIGNS[second - 1]
                + " " + withArticle(ELEMENTS[elementB]) + " sign" + (elementA == elementB ? ": the same element, an easy match."
                : ", so the two meet across elements.")));
        content.add("article", article);
        reply.add("content", content);
        return reply;
    }

    private JsonObject crystal(JsonObject request, String base) {
        String day = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        String did = request.has("device") && request.getAsJsonObject("device").has("did")
                ? request.getAsJsonObject("device").get("did").getAsString() : "";
        byte[] digest = md5((day + did).getBytes(StandardCharsets.UTF_8));
        JsonObject reply = status("SUCCESS", "");
        reply.addProperty("pic", base + "/crystal/" + day + "-" + (digest[0] & 0x0F) + ".png");
        reply.addProperty("content", "Crystal of " + day + ": number " + (digest[1] & 0xFF) % 12 + " leads your day.");
        return reply;
    }

    /** Vouchers are never granted; a query learns it holds none. */
    private JsonObject coupons(JsonObject request) {
        if (intOf(request, "type") == 0) {
            JsonObject reply = status("SUCCESS", "");
            reply.addProperty("times", 0);
            return reply;
        }
        return status("FAIL", "no vouchers can be granted");
    }

    // --- served files ---

    private void serveFile(HttpExchange exchange, String path) throws IOException {
        if (path.startsWith("images/")) {
            byte[] data = aws.getObject(BUCKET, URLDecoder.decode(path.substring("images/".length()), "UTF-8"));
            if (data != null) {
                boolean png = data.length > 1 && data[0] == (byte) 0x89 && data[1] == 'P';
                AwsStandIn.send(exchange, 200, png ? "image/png" : "image/jpeg", data);
                return;
            }
        } else if (path.startsWith("crystal/") && path.endsWith(".png")) {
            String name = path.substring("crystal/".length(), path.length() - 4);
            byte[] digest = md5(name.getBytes(StandardCharsets.UTF_8));
            BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
            int rgb = (digest[0] & 0xFF) << 16 | (digest[1] & 0xFF) << 8 | (digest[2] & 0xFF);
            for (int y = 0; y < 64; y++) {
                for (int x = 0; x < 64; x++) {
                    image.setRGB(x, y, rgb);
                }
            }
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            AwsStandIn.send(exchange, 200, "image/png", out.toByteArray());
            return;
        }
        AwsStandIn.send(exchange, 404, "text/plain", ("nothing at " + path).getBytes(StandardCharsets.UTF_8));
    }

    // --- helpers ---

    private static String imageUrl(String base, JsonObject image) {
        return base + "/images/" + image.get("key").getAsString();
    }

    private static boolean rectangleInside(JsonObject rectangle, Photo photo) {
        if (rectangle == null) {
            return false;
        }
        int left = intOf(rectangle, "left");
        int top = intOf(rectangle, "top");
        int width = intOf(rectangle, "width");
        int height = intOf(rectangle, "height");
        return left >= 0 && top >= 0 && width > 0 && height > 0
                && left + width <= photo.width && top + height <= photo.height;
    }

    private static JsonArray sameElement(int sign) {
        JsonArray list = new JsonArray();
        for (int other = 1; other <= 12; other++) {
            if (other != sign && (other - 1) % 4 == (sign - 1) % 4) {
                list.add(other);
            }
        }
        return list;
    }

    private static JsonObject feature(String type, int score, String... lines) {
        JsonObject info = new JsonObject();
        info.addProperty("face_type", type);
        info.addProperty("score", score);
        JsonArray contents = new JsonArray();
        for (String line : lines) {
            contents.add(line);
        }
        info.add("contents", contents);
        return info;
    }

    private static String withArticle(String word) {
        return ("aeiou".indexOf(word.charAt(0)) >= 0 ? "an " : "a ") + word;
    }

    private static JsonObject item(int type, String text) {
        JsonObject item = new JsonObject();
        item.addProperty("type", type);
        item.addProperty("text", text);
        return item;
    }

    private static int intOf(JsonObject object, String name) {
        JsonElement value = object.get(name);
        return value == null || value.isJsonNull() ? 0 : value.getAsInt();
    }

    private static JsonObject status(String code, String message) {
        JsonObject status = new JsonObject();
        status.addProperty("status_code", code);
        status.addProperty("message", message);
        JsonObject reply = new JsonObject();
        reply.add("status_result", status);
        return reply;
    }

    private static String code(JsonObject reply) {
        return reply.getAsJsonObject("status_result").get("status_code").getAsString();
    }

    /** The X-Signature the app computes: HmacSHA256 over "method\npath\nbody", Base64. */
    public static String sign(String method, String path, String body, String signKey) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(signKey.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        return Base64.getEncoder().encodeToString(
                mac.doFinal((method + "\n" + path + "\n" + body).getBytes(StandardCharsets.UTF_8)));
    }

    private static String des(int mode, byte[] data, String key) throws Exception {
        return new String(desBytes(mode, data, key), StandardCharsets.UTF_8);
    }

    /** DES/ECB/PKCS5Padding with the first 8 bytes of the key, as the app's DesCrypto. */
    private static byte[] desBytes(int mode, byte[] data, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key.getBytes(StandardCharsets.UTF_8))));
        return cipher.doFinal(data);
    }

    private static byte[] md5(byte[] data) {
        try {
            return MessageDigest.getInstance("MD5").digest(data);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** What the stand-in reads off an uploaded picture. */
    private static final class Photo {
        final int width;
        final int height;
        final int red;
        final int blue;
        final int brightness;
        final byte[] digest;

        Photo(byte[] data) {
            digest = md5(data);
            BufferedImage image = null;
            try {
                image = ImageIO.read(new ByteArrayInputStream(data));
            } catch (IOException ignored) {
                // not a picture: no size, so no face
            }
            width = image == null ? 0 : image.getWidth();
            height = image == null ? 0 : image.getHeight();
            long r = 0;
            long g = 0;
            long b = 0;
            int step = Math.max(1, Math.max(width, height) / 64);
            int samples = 0;
            for (int y = 0; y < height; y += step) {
                for (int x = 0; x < width; x += step) {
                    int rgb = image.getRGB(x, y);
                    r += rgb >> 16 & 0xFF;
                    g += rgb >> 8 & 0xFF;
                    b += rgb & 0xFF;
                    samples++;
                }
            }
            samples = Math.max(samples, 1);
            red = (int) (r / samples);
            blue = (int) (b / samples);
            brightness = (int) ((r + g + b) / (3L * samples));
        }

        String gender() {
            return red >= blue ? "F" : "M";
        }

        int age() {
            return 18 + (digest[1] & 0xFF) % 50;
        }

        int ethnicity() {
            return 1 + (digest[2] & 0xFF) % 6;
        }

        int score(int index) {
            return 60 + (digest[index % digest.length] & 0xFF) % 40;
        }
    }
}
