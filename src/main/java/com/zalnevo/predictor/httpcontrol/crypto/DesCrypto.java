/*
 * DES encryption and decryption of UTF-8 text under a caller-supplied key, with the ciphertext
 * carried as text through TextCodec. HttpManager uses it for request and response bodies.
 */
package com.zalnevo.predictor.httpcontrol.crypto;

import com.zalnevo.predictor.httpcontrol.codec.text.TextCodec;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * des 加密，可自定义秘钥
 **/
public class DesCrypto {
	
	public static String encrypt(String data, String DES_KEY) throws Exception {
		// DESKeySpec uses the first 8 bytes of the key, taken in the platform charset, and throws
		// InvalidKeyException if there are fewer.
		DESKeySpec dks = new DESKeySpec(DES_KEY.getBytes());
		SecretKeyFactory factory = SecretKeyFactory.getInstance("DES");
		SecretKey secretKey = factory.generateSecret(dks);
		// using DES in ECB mode
		Cipher cipher = Cipher.getInstance("DES");
		cipher.init(Cipher.ENCRYPT_MODE, secretKey);
		byte[] resultBytes = cipher.doFinal(data.getBytes("utf-8"));
		return TextCodec.encode(resultBytes);
		
	}
	
	public static String decrypt(String data, String DES_KEY) throws Exception {
		DESKeySpec dks = new DESKeySpec(DES_KEY.getBytes());
		SecretKeyFactory factory = SecretKeyFactory.getInstance("DES");
		SecretKey secretKey = factory.generateSecret(dks);
		// using DES in ECB mode
		Cipher cipher = Cipher.getInstance("DES");
		cipher.init(Cipher.DECRYPT_MODE, secretKey);
		// Errors here propagate to the caller. HttpManager turns them into an IOException for the
		// response.
		byte[] decode_data = TextCodec.decode(data);
		byte[] resultBytes = cipher.doFinal(decode_data);
		return new String(resultBytes, "utf-8");
	}
	
	
}
