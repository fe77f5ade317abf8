/*
 * Decodes Base64 text through Android's decoder with its default flags.
 */
package com.welvelor.android.utils;

public class Base64 {

    /**
     * Decodes standard Base64 text.
     */
    public static byte[] decode(String text) {
        return android.util.Base64.decode(text, android.util.Base64.DEFAULT);
    }
}
