/*
 * Stand-in for the network between the app and its outside hosts: an HTTP(S) proxy on this
 * machine (the JVM's http.proxyHost/https.proxyHost point at it). It sends each host name to the
 * local stand-in server registered for it, ends TLS itself for https hosts (certificates from
 * StandInCerts), and answers 502 for any host that has no stand-in, so nothing leaves the machine.
 */
package com.zalnevo.predictor.standin;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.SSLSocket;

/**
 * Accepts loopback connections on an ephemeral port, reads each request head and passes the
 * request to the local port routed for its host; for CONNECT tunnels it ends TLS itself with a
 * per-host context from StandInCerts, and unrouted hosts get a 502.
 */
public final class StandInProxy {
    private final StandInCerts certs;
    private final Map<String, Integer> routes = new ConcurrentHashMap<>();
    private final ServerSocket serverSocket;
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "stand-in-proxy");
        t.setDaemon(true);
        return t;
    });

    public StandInProxy(StandInCerts certs) throws IOException {
        this.certs = certs;
        serverSocket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        pool.execute(this::acceptLoop);
    }

    public int port() {
        return serverSocket.getLocalPort();
    }

    /** Sends requests for {@code host} (any port, http or https) to the plain-HTTP server on localPort. */
    public void route(String host, int localPort) {
        routes.put(host.toLowerCase(Locale.US), localPort);
    }

    private void acceptLoop() {
        while (!serverSocket.isClosed()) {
            try {
                Socket socket = serverSocket.accept();
                pool.execute(() -> serve(socket));
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket socket) {
        try (Socket client = socket) {
            InputStream in = new BufferedInputStream(client.getInputStream());
            String head = readHead(in);
            if (head == null) {
                return;
            }
            String[] requestLine = head.substring(0, head.indexOf("\r\n")).split(" ");
            if ("CONNECT".equals(requestLine[0])) {
                String host = requestLine[1].substring(0, requestLine[1].lastIndexOf(':')).toLowerCase(Locale.US);
                Integer target = routes.get(host);
                OutputStream out = client.getOutputStream();
                if (target == null) {
                    out.write(("HTTP/1.1 502 No stand-in for " + host + "\r\nContent-Length: 0\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
                    return;
                }
                // Only one request is read per tunnel or plain connection, unlike a real proxy or
                // origin, which may keep the connection open for further requests.
                out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                out.flush();
                try (SSLSocket tls = (SSLSocket) certs.serverContext(host).getSocketFactory()
                        .createSocket(client, host, client.getPort(), false)) {
                    tls.setUseClientMode(false);
                    tls.startHandshake();
                    InputStream tlsIn = new BufferedInputStream(tls.getInputStream());
                    String innerHead = readHead(tlsIn);
                    if (innerHead != null) {
                        forward(innerHead, tlsIn, tls.getOutputStream(), target, "https");
                    }
                }
            } else {
                URI uri = URI.create(requestLine[1]);
                String host = uri.getHost() == null ? "" : uri.getHost().toLowerCase(Locale.US);
                Integer target = routes.get(host);
                if (target == null) {
                    client.getOutputStream().write(("HTTP/1.1 502 No stand-in for " + host
                            + "\r\nContent-Length: 0\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
                    return;
                }
                String path = uri.getRawPath() + (uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery());
                String originHead = requestLine[0] + " " + path + " " + requestLine[2] + head.substring(head.indexOf("\r\n"));
                forward(originHead, in, client.getOutputStream(), target, "http");
            }
        } catch (IOException e) {
            // the client went away; nothing to answer
        }
    }

    /** Sends one request to the stand-in on localPort and copies its answer back. */
    private void forward(String head, InputStream clientIn, OutputStream clientOut, int localPort, String scheme)
            throws IOException {
        String[] lines = head.split("\r\n");
        StringBuilder rewritten = new StringBuilder(lines[0]).append("\r\n");
        long contentLength = 0;
        boolean chunked = false;
        boolean expectContinue = false;
        for (int i = 1; i < lines.length; i++) {
            String line = lines[i];
            int colon = line.indexOf(':');
            if (colon <= 0) {
                continue;
            }
            String name = line.substring(0, colon).trim().toLowerCase(Locale.US);
            String value = line.substring(colon + 1).trim();
            if (name.equals("connection") || name.equals("proxy-connection") || name.equals("keep-alive")) {
                continue;
            }
            if (name.equals("expect") && value.equalsIgnoreCase("100-continue")) {
                expectContinue = true;
                continue;
            }
            if (name.equals("content-length")) {
                contentLength = Long.parseLong(value);
            }
            if (name.equals("transfer-encoding") && value.toLowerCase(Locale.US).contains("chunked")) {
                chunked = true;
            }
            rewritten.append(line).append("\r\n");
        }
        // Unlike a plain network path, the hop-by-hop headers are dropped and X-Forwarded-Proto
        // plus Connection: close are added, so the backend closes after its answer and the read
        // loop below ends.
        rewritten.append("X-Forwarded-Proto: ").append(scheme).append("\r\n");
        rewritten.append("Connection: close\r\n\r\n");
        if (expectContinue) {
            // The 100 Continue comes from the proxy rather than the backend, so the body is sent
            // before the backend could refuse it.
            clientOut.write("HTTP/1.1 100 Continue\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            clientOut.flush();
        }
        try (Socket backend = new Socket(InetAddress.getLoopbackAddress(), localPort)) {
            OutputStream backendOut = backend.getOutputStream();
            backendOut.write(rewritten.toString().getBytes(StandardCharsets.ISO_8859_1));
            if (chunked) {
                copyChunked(clientIn, backendOut);
            } else {
                copy(clientIn, backendOut, contentLength);
            }
            backendOut.flush();
            InputStream backendIn = backend.getInputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = backendIn.read(buffer)) != -1) {
                clientOut.write(buffer, 0, n);
            }
            clientOut.flush();
        }
    }

    private static void copy(InputStream in, OutputStream out, long length) throws IOException {
        byte[] buffer = new byte[8192];
        while (length > 0) {
            int n = in.read(buffer, 0, (int) Math.min(buffer.length, length));
            if (n == -1) {
                throw new IOException("request body cut short");
            }
            out.write(buffer, 0, n);
            length -= n;
        }
    }

    private static void copyChunked(InputStream in, OutputStream out) throws IOException {
        while (true) {
            String sizeLine = readLine(in);
            out.write((sizeLine + "\r\n").getBytes(StandardCharsets.ISO_8859_1));
            int semicolon = sizeLine.indexOf(';');
            long size = Long.parseLong((semicolon < 0 ? sizeLine : sizeLine.substring(0, semicolon)).trim(), 16);
            if (size == 0) {
                String trailer;
                do {
                    trailer = readLine(in);
                    out.write((trailer + "\r\n").getBytes(StandardCharsets.ISO_8859_1));
                } while (!trailer.isEmpty());
                return;
            }
            copy(in, out, size);
            out.write((readLine(in) + "\r\n").getBytes(StandardCharsets.ISO_8859_1));
        }
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) != -1) {
            if (c == '\n') {
                break;
            }
            if (c != '\r') {
                line.write(c);
            }
        }
        if (c == -1 && line.size() == 0) {
            throw new IOException("connection closed");
        }
        return line.toString(StandardCharsets.ISO_8859_1);
    }

    /** Reads up to the blank line that ends a request head; null at end of stream. */
    private static String readHead(InputStream in) throws IOException {
        ByteArrayOutputStream head = new ByteArrayOutputStream();
        int matched = 0;
        int c;
        while ((c = in.read()) != -1) {
            head.write(c);
            matched = (c == "\r\n\r\n".charAt(matched)) ? matched + 1 : (c == '\r' ? 1 : 0);
            if (matched == 4) {
                String text = head.toString(StandardCharsets.ISO_8859_1);
                return text.substring(0, text.length() - 2);
            }
        }
        return null;
    }
}
