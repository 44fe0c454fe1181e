package com.telvovan.libcore.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Audio file helpers.
 */
public class AudioUtil {
    /**
     * The file path behind a picked audio Uri: the path of a file Uri, the media store's DATA
     * column of a content Uri, or else the Uri itself as text.
     */
    public static String getPath(Context context, Uri uri) {
        if ("file".equals(uri.getScheme()))
            return uri.getPath();
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Audio.Media.DATA}, null, null, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst() && cursor.getString(0) != null)
                    return cursor.getString(0);
            } finally {
                cursor.close();
            }
        }
        return uri.toString();
    }
}
