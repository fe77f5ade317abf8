/*
 * Hashes text or bytes with MD5 and renders the 16-byte digest as 32 lower-case hex characters.
 */
package com.welvelor.android.decode;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Lower-case hex MD5 digests.
 */
public class MD5 {

    public static String toMD5(String text) {
        // String.valueOf turns null into the text "null", which is then hashed like any other
        // string.
        return toMD5(String.valueOf(text).getBytes(StandardCharsets.UTF_8));
    }

    public static String toMD5(byte[] data) {
        try {
            return toHex(MessageDigest.getInstance("MD5").digest(data));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // Masking with 0xF drops sign extension: byte -1 gives 15 and 15, so "ff".
            sb.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
        }
        return sb.toString();
    }
}
