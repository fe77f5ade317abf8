package com.welvelor.android.decode;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

public class DecodeUtils {

    /**
     * Base64-decodes content (URL-safe alphabet when urlSafe, else standard), XORs the bytes with
     * the key's UTF-8 bytes (cycled; none when the key is empty) and returns the UTF-8 text, or
     * null when anything fails.
     */
    public static String decode(String content, String key, boolean urlSafe) {
        try {
            byte[] data = Base64.decode(content, urlSafe ? Base64.URL_SAFE : Base64.DEFAULT);
            if (key != null && !key.isEmpty()) {
                byte[] k = key.getBytes(StandardCharsets.UTF_8);
                for (int i = 0; i < data.length; i++) {
                    data[i] ^= k[i % k.length];
                }
            }
            return new String(data, StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The code a web page gets to identify the user: URL-safe Base64 (no padding) of
     * "uid:serverTime:md5(uid:serverTime:accessToken)". The server recomputes the hash from the
     * token it holds for the uid.
     */
    public static String GetWebViewCode(long serverTime, String accessToken, String tutuUid) {
        String head = tutuUid + ":" + serverTime;
        String code = head + ":" + MD5.toMD5(head + ":" + accessToken);
        return Base64.encodeToString(code.getBytes(StandardCharsets.UTF_8),
                Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }
}
