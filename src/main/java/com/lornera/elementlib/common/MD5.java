/*
 * Hashes a string's UTF-8 bytes with MD5 and returns 16 lowercase hex characters.
 */
package com.lornera.elementlib.common;

import java.security.MessageDigest;

public class MD5 {
    /** 16位MD5（32位结果的中间16位） */
    public static String encrypt16(String str) {
        try {
            byte[] md = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : md) {
                sb.append(String.format("%02x", b & 0xff));
            }
            // Of the 32 hex characters, indices 8 to 23 are kept; any failure, including null
            // input, is logged and gives null.
            return sb.substring(8, 24);
        } catch (Exception e) {
            LogTool.e("MD5", e);
            return null;
        }
    }
}
