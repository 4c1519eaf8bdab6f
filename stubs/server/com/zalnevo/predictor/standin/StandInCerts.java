/*
 * Stand-in for the public certificate authorities behind the app's HTTPS hosts: a CA made per run,
 * which signs one certificate for each host the local proxy answers for. The trust store it writes
 * holds the JDK's CAs plus this one, so the app's TLS clients accept the stand-ins.
 */
package com.zalnevo.predictor.standin;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.spec.ECGenParameterSpec;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Builds a self-signed EC CA per instance and issues host certificates from it by writing the DER
 * by hand; serverContext caches one TLS context per host, and writeTrustStore copies the JDK
 * cacerts certificates into a new store beside this CA.
 */
public final class StandInCerts {
    private static final char[] PASSWORD = "changeit".toCharArray();

    private final KeyPair caKeys;
    private final X509Certificate caCert;
    private final KeyPair hostKeys;
    private final Map<String, SSLContext> serverContexts = new ConcurrentHashMap<>();

    public StandInCerts() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("EC");
        generator.initialize(new ECGenParameterSpec("secp256r1"));
        caKeys = generator.generateKeyPair();
        // Every host certificate carries this one key pair, unlike a public CA, which signs the
        // key each server submits.
        hostKeys = generator.generateKeyPair();
        caCert = sign("Sibyl stand-in CA", caKeys.getPublic(), null, true);
    }

    public X509Certificate caCertificate() {
        return caCert;
    }

    /** Server-side TLS context presenting a certificate for {@code host}, signed by the CA. */
    public SSLContext serverContext(String host) {
        return serverContexts.computeIfAbsent(host, h -> {
            try {
                X509Certificate cert = sign(h, hostKeys.getPublic(), h, false);
                KeyStore keyStore = KeyStore.getInstance("PKCS12");
                keyStore.load(null, null);
                keyStore.setKeyEntry("host", hostKeys.getPrivate(), PASSWORD, new Certificate[]{cert, caCert});
                KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
                kmf.init(keyStore, PASSWORD);
                SSLContext context = SSLContext.getInstance("TLS");
                context.init(kmf.getKeyManagers(), null, null);
                return context;
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
    }

    /** Writes a PKCS12 trust store (password "changeit") with the JDK's CAs plus this CA. */
    public File writeTrustStore() throws Exception {
        KeyStore trust = KeyStore.getInstance("PKCS12");
        trust.load(null, null);
        File jdkCacerts = new File(System.getProperty("java.home"), "lib/security/cacerts");
        if (jdkCacerts.isFile()) {
            KeyStore jdk = KeyStore.getInstance(KeyStore.getDefaultType());
            try (InputStream in = new FileInputStream(jdkCacerts)) {
                jdk.load(in, PASSWORD);
            }
            for (String alias : java.util.Collections.list(jdk.aliases())) {
                if (jdk.isCertificateEntry(alias)) {
                    trust.setCertificateEntry(alias, jdk.getCertificate(alias));
                }
            }
        }
        trust.setCertificateEntry("sibyl-stand-in-ca", caCert);
        File file = File.createTempFile("sibyl-stand-in-trust", ".p12");
        file.deleteOnExit();
        try (OutputStream out = new FileOutputStream(file)) {
            trust.store(out, PASSWORD);
        }
        return file;
    }

    private X509Certificate sign(String commonName, PublicKey subjectKey, String dnsName, boolean ca) throws Exception {
        PrivateKey issuerKey = caKeys.getPrivate();
        byte[] algorithm = seq(oid("1.2.840.10045.4.3.2")); // ecdsa-with-SHA256
        long now = System.currentTimeMillis();
        byte[] extensions;
        if (ca) {
            // basicConstraints (critical): cA = true
            extensions = seq(oid("2.5.29.19"), tlv(0x01, new byte[]{(byte) 0xFF}), tlv(0x04, seq(tlv(0x01, new byte[]{(byte) 0xFF}))));
        } else {
            // subjectAltName: dNSName
            extensions = seq(oid("2.5.29.17"), tlv(0x04, seq(tlv(0x82, dnsName.getBytes(StandardCharsets.US_ASCII)))));
        }
        byte[] tbs = seq(
                tlv(0xA0, integer(BigInteger.valueOf(2))),
                integer(new BigInteger(64, new SecureRandom()).abs().add(BigInteger.ONE)),
                algorithm,
                name("Sibyl stand-in CA"),
                seq(time(now - 86_400_000L), time(now + 30L * 86_400_000L)),
                name(commonName),
                subjectKey.getEncoded(),
                tlv(0xA3, seq(extensions)));
        Signature signature = Signature.getInstance("SHA256withECDSA");
        signature.initSign(issuerKey);
        signature.update(tbs);
        byte[] signed = signature.sign();
        byte[] bitString = new byte[signed.length + 1];
        System.arraycopy(signed, 0, bitString, 1, signed.length);
        byte[] der = seq(tbs, algorithm, tlv(0x03, bitString));
        return (X509Certificate) CertificateFactory.getInstance("X.509")
                .generateCertificate(new java.io.ByteArrayInputStream(der));
    }

    // --- minimal DER writer ---

    private static byte[] name(String commonName) {
        return seq(tlv(0x31, seq(oid("2.5.4.3"), tlv(0x0C, commonName.getBytes(StandardCharsets.UTF_8)))));
    }

    private static byte[] time(long millis) {
        SimpleDateFormat format = new SimpleDateFormat("yyMMddHHmmss'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return tlv(0x17, format.format(new Date(millis)).getBytes(StandardCharsets.US_ASCII));
    }

    private static byte[] integer(BigInteger value) {
        return tlv(0x02, value.toByteArray());
    }

    private static byte[] oid(String dotted) {
        String[] parts = dotted.split("\\.");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(Integer.parseInt(parts[0]) * 40 + Integer.parseInt(parts[1]));
        for (int i = 2; i < parts.length; i++) {
            long value = Long.parseLong(parts[i]);
            int shift = 63 - Long.numberOfLeadingZeros(Math.max(value, 1));
            for (int group = shift / 7; group > 0; group--) {
                out.write((int) (0x80 | ((value >> (7 * group)) & 0x7F)));
            }
            out.write((int) (value & 0x7F));
        }
        return tlv(0x06, out.toByteArray());
    }

    private static byte[] seq(byte[]... items) {
        return tlv(0x30, items);
    }

    private static byte[] tlv(int tag, byte[]... contents) {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        for (byte[] content : contents) {
            body.write(content, 0, content.length);
        }
        int length = body.size();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(tag);
        if (length < 0x80) {
            out.write(length);
        } else {
            int bytes = (32 - Integer.numberOfLeadingZeros(length) + 7) / 8;
            out.write(0x80 | bytes);
            for (int i = bytes - 1; i >= 0; i--) {
                out.write(length >> (8 * i));
            }
        }
        out.write(body.toByteArray(), 0, length);
        return out.toByteArray();
    }
}
