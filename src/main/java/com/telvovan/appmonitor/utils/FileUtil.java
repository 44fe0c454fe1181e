/*
 * Helpers for the monitor's files: choosing the cache directory, writing a string to a file as
 * UTF-8, and deleting a directory tree or the zip files in one directory. The write and delete
 * helpers report failure through their return value or a printed trace instead of throwing.
 */
package com.telvovan.appmonitor.utils;

import android.content.Context;
import android.os.Environment;

import com.telvovan.appmonitor.Monitor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;

/**
 * 文件工具类
 */
public class FileUtil {

    /**
     * The app's external cache directory when the SD card is mounted, else its internal cache
     * directory.
     */
    public static String getAppCachePath() {
        // Needs Monitor to hold a context before this is called.
        Context context = Monitor.getContext();
        File dir = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            dir = context.getExternalCacheDir();
        }
        // getExternalCacheDir can return null even when storage is mounted, so both paths fall
        // back to the internal cache.
        if (dir == null) {
            dir = context.getCacheDir();
        }
        return dir.getAbsolutePath();
    }

    public static boolean writeFileFromString(File file, String content, boolean append) {
        if (file == null || content == null) {
            return false;
        }
        File parent = file.getParentFile();
        // Missing parent directories are created first. If that fails, the method returns false
        // without opening the file.
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return false;
        }
        Writer writer = null;
        try {
            // With append false, an existing file is truncated; with true, content is added at its
            // end.
            writer = new OutputStreamWriter(new FileOutputStream(file, append), "UTF-8");
            writer.write(content);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    // 删除目录及其下所有文件
    public static boolean deleteDir(File dir) {
        if (dir == null || !dir.exists()) {
            return true;
        }
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                // Children are deleted first because delete fails on a non-empty directory. If any
                // child fails to delete, the final delete fails too and the method returns false.
                deleteDir(file);
            }
        }
        return dir.delete();
    }

    // 删除目录下的.zip文件
    public static void deleteZipFile(File dir) {
        // Only regular files directly inside dir are touched. Subdirectories are not searched, and
        // a null or unreadable dir does nothing.
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isFile() && file.getName().endsWith(".zip")) {
                file.delete();
            }
        }
    }
}
