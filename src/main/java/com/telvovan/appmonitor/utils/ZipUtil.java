/*
 * Writes a ZIP archive of the given files and folders. zipFiles opens one output stream, and
 * zipFile walks each folder recursively, prefixing entry names with the parent folder's path. The
 * first IOException stops the whole archive, and zipFiles then returns false.
 */
package com.telvovan.appmonitor.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * 压缩工具类
 */
public class ZipUtil {

    /**
     * Packs the files (directories with their content) into zipFile, each under its own name.
     * Returns false when anything could not be read or written.
     */
    public static boolean zipFiles(Collection<File> files, File zipFile) {
        if (files == null || zipFile == null) {
            return false;
        }
        ZipOutputStream zos = null;
        try {
            zos = new ZipOutputStream(new FileOutputStream(zipFile));
            for (File file : files) {
                zipFile(file, "", zos);
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (zos != null) {
                try {
                    zos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    // Closing finishes the archive, so a failure here returns false even after the
                    // try block returned true.
                    return false;
                }
            }
        }
    }

    private static void zipFile(File file, String rootPath, ZipOutputStream zos) throws IOException {
        String name = rootPath + file.getName();
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            // A folder that is empty, or that can't be listed, still gets an entry; its trailing
            // "/" marks it as a folder.
            if (children == null || children.length == 0) {
                zos.putNextEntry(new ZipEntry(name + "/"));
                zos.closeEntry();
                return;
            }
            for (File child : children) {
                // A folder "logs" holding "a.txt" yields the entry "logs/a.txt".
                zipFile(child, name + "/", zos);
            }
            return;
        }
        // The file is opened before its entry starts, so a file that can't be opened adds no
        // entry.
        InputStream is = new FileInputStream(file);
        try {
            zos.putNextEntry(new ZipEntry(name));
            byte[] buffer = new byte[8192];
            int len;
            while ((len = is.read(buffer)) != -1) {
                zos.write(buffer, 0, len);
            }
            zos.closeEntry();
        } finally {
            is.close();
        }
    }
}
