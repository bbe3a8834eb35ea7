/*
 * Computes MD5 digests as lowercase hex: hash digests the UTF-8 bytes of a string, getFileHash
 * streams a file through the digest in 8 KB chunks. Both return "" on any failure instead of
 * throwing.
 */
package com.solberel.util2;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * MD5 hex digests of text and of files.
 */
public class FileHashUtils {
    public static String hash(String text) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // String.valueOf turns a null argument into the text "null", so hash(null) digests
            // those four letters.
            return toHex(md.digest(String.valueOf(text).getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            return "";
        }
    }

    public static String getFileHash(File file) {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] buf = new byte[8192];
            int n;
            // Stops at end of stream, where read returns -1.
            while ((n = in.read(buf)) > 0) {
                md.update(buf, 0, n);
            }
            return toHex(md.digest());
        } catch (Exception e) {
            // A missing or unreadable file lands here and yields "".
            return "";
        }
    }

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // The mask makes the byte unsigned, so each byte gives exactly two hex digits, e.g.
            // 0x0A gives "0a".
            sb.append(String.format("%02x", b & 0xFF));
        }
        return sb.toString();
    }
}
