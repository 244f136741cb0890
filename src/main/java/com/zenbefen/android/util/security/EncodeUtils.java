/*
 * Hashes text with MD5 and writes the 16 digest bytes as 32 lower-case hex digits.
 */
package com.zenbefen.android.util.security;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class EncodeUtils {
    /** Lower-case hex MD5 of the text's UTF-8 bytes. */
    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            // b & 0xff turns each signed byte into 0..255, so a byte of -1 prints "ff" instead of
            // a negative number.
            for (byte b : digest) sb.append(String.format("%02x", b & 0xff));
            return sb.toString();
        } catch (Exception e) {
            return text;
        }
    }
}
