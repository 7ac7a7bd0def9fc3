/*
 * Checks mainland mobile numbers with a regex that must match the whole text, and hex-encodes the
 * MD5 digest of UTF-8 text.
 */
package com.melrono.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Utils {

    /**
     * 中国大陆手机号：1开头，第二位3到9，共11位
     */
    public static boolean isPhoneNumber(String text) {
        return text != null && text.matches("1[3-9]\\d{9}");
    }

    /**
     * @param upper 是否返回大写
     * @return 32位十六进制md5
     */
    public static String getMd5(String text, boolean upper) {
        try {
            StringBuilder hex = new StringBuilder();
            // Each of the 16 digest bytes becomes exactly two hex digits, negative bytes included,
            // giving 32 characters.
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8)))
                hex.append(String.format(upper ? "%02X" : "%02x", b));
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // MD5 is a digest every Java platform must provide, so this path is not expected.
            throw new IllegalStateException(e);
        }
    }
}
