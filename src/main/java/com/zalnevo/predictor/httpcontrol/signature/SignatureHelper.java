/*
 * A stateless helper whose one method builds a fresh Mac on each call.
 */
package com.zalnevo.predictor.httpcontrol.signature;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * X-Signature 请求头：对 "方法\n路径\n明文请求体" 做 HmacSHA256（密钥为请求的签名密钥），结果 Base64。
 **/
public class SignatureHelper {

    public static String createSignature(String method, String path, String body, String signKey) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(signKey.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            // Newlines join the parts, so "POST", "/v1/x" and "{}" are signed as
            // "POST\n/v1/x\n{}".
            String content = method + "\n" + path + "\n" + body;
            byte[] digest = mac.doFinal(content.getBytes(StandardCharsets.UTF_8));
            // NO_WRAP keeps the header value on one line.
            return Base64.encodeToString(digest, Base64.NO_WRAP);
        } catch (Exception e) {
            // Any failure, including a null key, comes out as an unchecked IllegalStateException.
            throw new IllegalStateException(e);
        }
    }
}
