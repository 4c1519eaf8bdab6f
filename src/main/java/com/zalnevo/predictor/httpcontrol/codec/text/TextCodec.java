/*
 * Both methods use Android's Base64 with DEFAULT flags, so decode(encode(b)) returns bytes equal
 * to b.
 */
package com.zalnevo.predictor.httpcontrol.codec.text;

import android.util.Base64;

/**
 * 加密数据的文本编码（Base64）。编码结果按行折返，调用方去掉换行；解码时忽略换行。
 **/
public class TextCodec {

    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.DEFAULT);
    }

    public static byte[] decode(String text) {
        return Base64.decode(text, Base64.DEFAULT);
    }
}
