package com.telvovan.commonlib.utils.extend;

import java.io.File;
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
}
