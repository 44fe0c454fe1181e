/*
 * Encodes a bitmap as JPEG into memory, then writes the bytes to a file and creates any missing
 * parent folders. One method steps the quality down until the result fits a size limit; the other
 * writes at full quality.
 */
package com.telvovan.libcore.util;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtil {
    /**
     * The size limit is 512,000 bytes.
     */
    private static final int MAX_BYTES = 500 * 1024;

    /**
     * Writes the bitmap as a JPEG of at most about 500 KB, lowering the quality as needed.
     */
    public static void compressBmpToFile(Bitmap bitmap, File file) {
        if (bitmap == null) {
            return;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 90;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        // Quality goes 90, 80, … down to 10, and the loop stops at the first result within the
        // limit or at 10. A picture still too large at 10 is written anyway; for example, 700 KB
        // at 90 and 450 KB at 80 writes the 80 version.
        while (out.size() > MAX_BYTES && quality > 10) {
            out.reset();
            quality -= 10;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        write(out.toByteArray(), file);
    }

    /**
     * Writes the bitmap as a full-quality JPEG.
     */
    public static void saveBitmap(Bitmap bitmap, File file) {
        if (bitmap == null) {
            return;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        write(out.toByteArray(), file);
    }

    private static void write(byte[] bytes, File file) {
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (FileOutputStream fos = new FileOutputStream(file)) {
            fos.write(bytes);
        } catch (IOException e) {
            e.printStackTrace();
            // On a write error the trace is printed and the partial file is removed; no error
            // reaches the caller.
            file.delete();
        }
    }
}
