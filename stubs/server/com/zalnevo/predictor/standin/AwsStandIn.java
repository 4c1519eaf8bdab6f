/*
 * Stand-in for the two AWS services the app's S3 upload uses, answered from one local server:
 * - Amazon Cognito Identity (a plain sign-in stand-in): GetId hands out an identity id for the
 *   pool, GetCredentialsForIdentity hands out temporary keys for that id;
 * - Amazon S3: PutObject / GetObject / HeadObject on virtual-hosted buckets
 *   (<bucket>.s3.<region>.amazonaws.com) or path-style ones, kept in memory. A PUT must carry keys
 *   that the Cognito stand-in issued; its ETag is the MD5 of the stored bytes (aws-chunked bodies
 *   are decoded first).
 */
package com.zalnevo.predictor.standin;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

/**
 * Serves both services from one loopback HTTP server on a free port, picking the handler from the
 * Host header without its port. Credentials come in order: GetId records an identity,
 * GetCredentialsForIdentity accepts only a recorded one and stores its access key and session
 * token, and an S3 PUT is accepted only with such a pair. getObject and putObject reach the same
 * in-memory store directly.
 */
public final class AwsStandIn {
    private final HttpServer server;
    /** bucket + "/" + key -> object bytes */
    private final Map<String, byte[]> objects = new ConcurrentHashMap<>();
    /** identity id -> identity pool id */
    private final Map<String, String> identities = new ConcurrentHashMap<>();
    /** access key id -> session token */
    private final Map<String, String> sessions = new ConcurrentHashMap<>();

    public AwsStandIn() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stand-in-aws");
            t.setDaemon(true);
            return t;
        }));
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public byte[] getObject(String bucket, String key) {
        return objects.get(bucket + "/" + key);
    }

    public void putObject(String bucket, String key, byte[] data) {
        objects.put(bucket + "/" + key, data.clone());
    }

    public static String md5Hex(byte[] data) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                hex.append(String.format(Locale.US, "%02x", b & 0xFF));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String host = hostOf(exchange);
            byte[] body = readAll(exchange.getRequestBody());
            if (host.startsWith("cognito-identity.")) {
                cognito(exchange, body);
            } else if (host.contains(".s3.") || host.startsWith("s3.") || host.contains(".s3-") || host.startsWith("s3-")) {
                s3(exchange, host, body);
            } else {
                send(exchange, 404, "text/plain", ("no AWS service at " + host).getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    // --- Cognito Identity (JSON 1.1 protocol, X-Amz-Target) ---

    private void cognito(HttpExchange exchange, byte[] body) throws IOException {
        String target = String.valueOf(exchange.getRequestHeaders().getFirst("X-Amz-Target"));
        JsonObject request = new JsonParser().parse(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
        JsonObject reply = new JsonObject();
        if (target.endsWith(".GetId")) {
            String pool = request.get("IdentityPoolId").getAsString();
            // Any pool id gets an identity here, while Cognito answers ResourceNotFoundException
            // for a pool that does not exist.
            String region = pool.contains(":") ? pool.substring(0, pool.indexOf(':')) : "us-east-1";
            String identityId = region + ":" + UUID.randomUUID();
            identities.put(identityId, pool);
            reply.addProperty("IdentityId", identityId);
        } else if (target.endsWith(".GetCredentialsForIdentity")) {
            String identityId = request.get("IdentityId").getAsString();
            if (!identities.containsKey(identityId)) {
                cognitoError(exchange, "ResourceNotFoundException", "Identity '" + identityId + "' not found.");
                return;
            }
            String accessKey = "ASIA" + UUID.randomUUID().toString().replace("-", "").substring(0, 16).toUpperCase(Locale.US);
            String token = UUID.randomUUID().toString();
            sessions.put(accessKey, token);
            JsonObject credentials = new JsonObject();
            credentials.addProperty("AccessKeyId", accessKey);
            credentials.addProperty("SecretKey", UUID.randomUUID().toString().replace("-", ""));
            credentials.addProperty("SessionToken", token);
            credentials.addProperty("Expiration", System.currentTimeMillis() / 1000L + 3600);
            reply.addProperty("IdentityId", identityId);
            reply.add("Credentials", credentials);
        } else {
            cognitoError(exchange, "UnknownOperationException", "Unsupported operation " + target);
            return;
        }
        send(exchange, 200, "application/x-amz-json-1.1", reply.toString().getBytes(StandardCharsets.UTF_8));
    }

    private void cognitoError(HttpExchange exchange, String type, String message) throws IOException {
        JsonObject error = new JsonObject();
        error.addProperty("__type", type);
        error.addProperty("message", message);
        send(exchange, 400, "application/x-amz-json-1.1", error.toString().getBytes(StandardCharsets.UTF_8));
    }

    // --- S3 ---

    private void s3(HttpExchange exchange, String host, byte[] body) throws IOException {
        String path = URLDecoder.decode(exchange.getRequestURI().getRawPath(), "UTF-8").substring(1);
        String bucket;
        String key;
        int s3Label = host.indexOf(".s3");
        if (s3Label > 0) {
            bucket = host.substring(0, s3Label);
            key = path;
        } else {
            int slash = path.indexOf('/');
            bucket = slash < 0 ? path : path.substring(0, slash);
            key = slash < 0 ? "" : path.substring(slash + 1);
        }
        String method = exchange.getRequestMethod();
        if (method.equals("PUT")) {
            if (!authorized(exchange)) {
                s3Error(exchange, 403, "InvalidAccessKeyId", "The AWS Access Key Id you provided does not exist in our records.");
                return;
            }
            String sha = exchange.getRequestHeaders().getFirst("x-amz-content-sha256");
            byte[] data = sha != null && sha.startsWith("STREAMING-") ? decodeAwsChunked(body) : body;
            // Any bucket name is accepted, where S3 answers NoSuchBucket for a bucket that does
            // not exist.
            objects.put(bucket + "/" + key, data);
            exchange.getResponseHeaders().add("ETag", "\"" + md5Hex(data) + "\"");
            send(exchange, 200, null, new byte[0]);
        } else if (method.equals("GET") || method.equals("HEAD")) {
            // GET and HEAD need no credentials here, while S3 rejects unsigned reads of a private
            // object.
            byte[] data = objects.get(bucket + "/" + key);
            if (data == null) {
                s3Error(exchange, 404, "NoSuchKey", "The specified key does not exist.");
                return;
            }
            exchange.getResponseHeaders().add("ETag", "\"" + md5Hex(data) + "\"");
            if (method.equals("HEAD")) {
                exchange.getResponseHeaders().add("Content-Type", "application/octet-stream");
                exchange.sendResponseHeaders(200, -1);
            } else {
                // The content type is always application/octet-stream, not the one stored with the
                // object as in S3.
                send(exchange, 200, "application/octet-stream", data);
            }
        } else {
            // S3 also supports other methods, such as DELETE, which end here as 405.
            s3Error(exchange, 405, "MethodNotAllowed", "The specified method is not allowed against this resource.");
        }
    }

    /** True when the request is signed with keys the Cognito stand-in handed out, and their token. */
    private boolean authorized(HttpExchange exchange) {
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        String token = exchange.getRequestHeaders().getFirst("x-amz-security-token");
        if (authorization == null || !authorization.contains("Credential=")) {
            return false;
        }
        String credential = authorization.substring(authorization.indexOf("Credential=") + "Credential=".length());
        String accessKey = credential.substring(0, credential.indexOf('/'));
        // Only the access key and token are matched; the SigV4 signature is never verified, where
        // S3 rejects a bad one with SignatureDoesNotMatch.
        return token != null && token.equals(sessions.get(accessKey));
    }

    /** aws-chunked: "<hex size>;chunk-signature=...\r\n<data>\r\n" ... "0;chunk-signature=...\r\n\r\n". */
    private static byte[] decodeAwsChunked(byte[] body) throws IOException {
        InputStream in = new ByteArrayInputStream(body);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        while (true) {
            StringBuilder header = new StringBuilder();
            int c;
            while ((c = in.read()) != -1 && c != '\n') {
                if (c != '\r') {
                    header.append((char) c);
                }
            }
            if (header.length() == 0) {
                return out.toByteArray();
            }
            int semicolon = header.indexOf(";");
            // Chunk signatures are skipped here, not checked as S3 checks them.
            int size = Integer.parseInt(semicolon < 0 ? header.toString() : header.substring(0, semicolon), 16);
            if (size == 0) {
                return out.toByteArray();
            }
            byte[] chunk = in.readNBytes(size);
            out.write(chunk, 0, chunk.length);
            in.read();
            in.read();
        }
    }

    private void s3Error(HttpExchange exchange, int status, String code, String message) throws IOException {
        String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><Error><Code>" + code + "</Code><Message>" + message
                + "</Message><RequestId>" + UUID.randomUUID() + "</RequestId></Error>";
        send(exchange, status, "application/xml", xml.getBytes(StandardCharsets.UTF_8));
    }

    static String hostOf(HttpExchange exchange) {
        String host = String.valueOf(exchange.getRequestHeaders().getFirst("Host")).toLowerCase(Locale.US);
        int colon = host.lastIndexOf(':');
        return colon > 0 ? host.substring(0, colon) : host;
    }

    static byte[] readAll(InputStream in) throws IOException {
        return in.readAllBytes();
    }

    static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        if (contentType != null) {
            exchange.getResponseHeaders().add("Content-Type", contentType);
        }
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
    }
}
