package com.telvovan.commonlib.utils.extend;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.Locale;

public class FileUtil {

    public static boolean deleteFile(File file) {
        return file != null && (!file.exists() || file.delete());
    }

    /**
     * The file's size in MB with two decimals, "0.00" for a missing file.
     */
    public static String getFileSizeMb(String path) {
        File file = new File(path);
        return String.format(Locale.US, "%.2f", file.exists() ? file.length() / 1024.0 / 1024.0 : 0);
    }

    /**
     * The file's MD5 as upper-case hex, null when it can't be read.
     */
    public static String getFileMD5ToString(File file) {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) md.update(buf, 0, n);
            StringBuilder sb = new StringBuilder();
            for (byte b : md.digest()) sb.append(String.format("%02X", b));
            return sb.toString();
        } catch (Exception e) {
            return null;
        }
    }
}
