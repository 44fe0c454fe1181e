package com.telvovan.share.library.util;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ShareUtil {

    /**
     * Saves the bitmap as a PNG in the app's external files folder "share" and returns its path, or
     * null when there is no bitmap or it can't be written.
     */
    public static String saveBitmapToSDCard(Context context, Bitmap bitmap) {
        if (bitmap == null) return null;
        File dir = context.getExternalFilesDir("share");
        if (dir == null) dir = new File(context.getFilesDir(), "share");
        if (!dir.exists() && !dir.mkdirs()) return null;
        File file = new File(dir, "share_" + System.currentTimeMillis() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            return file.getAbsolutePath();
        } catch (IOException e) {
            return null;
        }
    }
}
