package com.zalnevo.predictor.testing;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.amazonaws.mobileconnectors.s3.transferutility.TransferService;
import com.zalnevo.predictor.standin.AwsStandIn;
import com.zalnevo.predictor.standin.BackendStandIn;
import com.zalnevo.predictor.standin.ConfigServerStandIn;
import com.zalnevo.predictor.standin.StandInCerts;
import com.zalnevo.predictor.standin.StandInProxy;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.net.InetAddress;
import java.security.KeyStore;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * The local stand-ins for the app's outside services, for tests and the app's start.
 *
 * <pre>
 *   StandIns.start();                 // once per JVM (later calls only re-apply the settings)
 *   ... drive the app ...
 *   StandIns.waitFor(() -> done, 20_000);   // idles the main looper, runs the S3 TransferService
 * </pre>
 *
 * start() brings up, on this machine: the app's backend (BackendStandIn: every HttpConfig
 * endpoint, DES + X-Signature), S3 + Cognito (AwsStandIn, reached by the real AWS SDK), the
 * remote config server (ConfigServerStandIn, {@link #config()}) and one
 * HTTP(S) proxy (StandInProxy) that sends the code's own host names there. It then sets, at run
 * time, http.proxyHost/http.proxyPort and https.proxyHost/https.proxyPort (the proxy) and
 * javax.net.ssl.trustStore/-Password/-Type (a trust store with the stand-ins' CA), and installs
 * that trust as the default SSLContext. The code's URLs stay as they are. Hosts with no stand-in
 * get 502. Under Robolectric, services are not run by themselves: {@link #pump()} runs the
 * TransferService that TransferUtility.upload starts (S3Uploader.uploadFile needs it).
 *
 * Other helpers: {@link #route} sends another host to your own com.sun.net.httpserver stand-in;
 * {@link #putImage}/{@link #object} put and read objects of the S3 bucket face-s3-data;
 * {@link #jpeg} makes a picture (the face stand-in finds one face in any picture of at least
 * 32x32 px, two when it is at least twice as wide as tall, none in smaller ones).
 */
public final class StandIns {
    private static StandInProxy proxy;
    private static AwsStandIn aws;
    private static ConfigServerStandIn config;
    private static File trustStore;
    private static final Set<Intent> ranServices = Collections.newSetFromMap(new IdentityHashMap<>());
    private static int startId;
    private static TransferService transferService;
    private static Object serviceOwner;

    private StandIns() {
    }

    public static synchronized void start() {
        try {
            if (proxy == null) {
                StandInCerts certs = new StandInCerts();
                aws = new AwsStandIn();
                BackendStandIn backend = new BackendStandIn(aws);
                proxy = new StandInProxy(certs);
                for (String host : new String[]{"api-server.example", "api.example", "face-api.example", "api.server.example"}) {
                    proxy.route(host, backend.port());
                }
                for (String host : new String[]{"cognito-identity.us-west-2.amazonaws.com",
                        BackendStandIn.BUCKET + ".s3.us-west-1.amazonaws.com", "s3.us-west-1.amazonaws.com"}) {
                    proxy.route(host, aws.port());
                }
                config = new ConfigServerStandIn();
                proxy.route("conf.config-server.example", config.port());
                trustStore = certs.writeTrustStore();
            }
            String loopback = InetAddress.getLoopbackAddress().getHostAddress();
            String port = String.valueOf(proxy.port());
            System.setProperty("http.proxyHost", loopback);
            System.setProperty("http.proxyPort", port);
            System.setProperty("https.proxyHost", loopback);
            System.setProperty("https.proxyPort", port);
            System.setProperty("javax.net.ssl.trustStore", trustStore.getAbsolutePath());
            System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
            System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
            KeyStore trust = KeyStore.getInstance("PKCS12");
            try (FileInputStream in = new FileInputStream(trustStore)) {
                trust.load(in, "changeit".toCharArray());
            }
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(trust);
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(null, tmf.getTrustManagers(), null);
            SSLContext.setDefault(context);
            HttpsURLConnection.setDefaultSSLSocketFactory(context.getSocketFactory());
        } catch (Exception e) {
            throw new IllegalStateException("stand-ins failed to start", e);
        }
    }

    /** Sends requests for {@code host} (http or https, any port) to a plain-HTTP server on localPort. */
    public static void route(String host, int localPort) {
        start();
        proxy.route(host, localPort);
    }

    /** The remote config server's stand-in. */
    public static ConfigServerStandIn config() {
        start();
        return config;
    }

    /** Stores an object in the S3 stand-in's bucket face-s3-data, as an upload would. */
    public static void putImage(String key, byte[] data) {
        start();
        aws.putObject(BackendStandIn.BUCKET, key, data);
    }

    /** The object stored under {@code key} in face-s3-data, or null. */
    public static byte[] object(String key) {
        start();
        return aws.getObject(BackendStandIn.BUCKET, key);
    }

    /** A JPEG of the given size in one colour. */
    public static byte[] jpeg(int width, int height, int rgb) {
        try {
            BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    image.setRGB(x, y, rgb);
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "jpg", out);
            return out.toByteArray();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs services the app started that Robolectric leaves alone (S3's TransferService), then idles the main looper. */
    public static void pump() {
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getAllStartedServices()) {
            if (intent.getComponent() != null
                    && TransferService.class.getName().equals(intent.getComponent().getClassName())
                    && ranServices.add(intent)) {
                if (transferService == null || serviceOwner != RuntimeEnvironment.getApplication()) {
                    transferService = Robolectric.buildService(TransferService.class, intent).create().get();
                    serviceOwner = RuntimeEnvironment.getApplication();
                }
                transferService.onStartCommand(intent, 0, ++startId);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Pumps until {@code condition} holds or timeoutMillis pass; returns the condition's last value. */
    public static boolean waitFor(BooleanSupplier condition, long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (true) {
            pump();
            if (condition.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
    }
}
