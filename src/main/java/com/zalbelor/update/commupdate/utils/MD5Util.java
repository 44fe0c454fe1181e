/*
 * Computes MD5 digests of a string or a file as lowercase hex. fileMD5 supplies the checksums in
 * FileUtils.getFileDir's local listing.
 */
package com.zalbelor.update.commupdate.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 描述：md5（32位小写）
 */
public class MD5Util {

    public static String stringMD5(String input) {
        MessageDigest md = digest();
        // Strings are hashed as UTF-8 bytes, so non-ASCII text gives the same digest on any
        // platform.
        md.update(input.getBytes(java.nio.charset.StandardCharsets.UTF_8));
        return hex(md.digest());
    }

    public static String fileMD5(File file) throws IOException {
        MessageDigest md = digest();
        try (InputStream in = new FileInputStream(file)) {
            byte[] b = new byte[8192];
            // The file is streamed in 8 KB chunks, so large files never sit whole in memory.
            for (int n; (n = in.read(b)) != -1; ) md.update(b, 0, n);
        }
        return hex(md.digest());
    }

    private static MessageDigest digest() {
        try {
            return MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform is required to provide MD5, so this only wraps a checked
            // exception.
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        // %02x keeps leading zeros, so each byte gives two characters and a 16-byte digest gives
        // 32.
        for (byte b : bytes) sb.append(String.format("%02x", b));
        return sb.toString();
    }
}
