/*
 * Captures a WebView as a bitmap and saves it as a JPEG in DCIM/picture on external storage, then
 * asks the media scanner to index it. It returns false on null arguments, unmounted storage, a
 * file that cannot be opened or a failing close. Other errors are rethrown after the bitmap is
 * recycled and the stream closed.
 */
package org.apache.cordova.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.webkit.WebView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class WebViewScreenShotUtils {
	private static final int defaultPage = 6;

	public static boolean ActionScreenshot(Context ctx, WebView wv, String filename) {
		if (wv == null || ctx == null) {
			return false;
		}
		//有SD卡
		final String state = Environment.getExternalStorageState();
		if (!state.equals(Environment.MEDIA_MOUNTED)) {
			return false;
		}
		final Bitmap bmp = CaptureUtils.getWebViewBitmap(ctx, wv);
		if (TextUtils.isEmpty(filename)) {
			// Without a name, the file is called <current millis>.jpg.
			filename = System.currentTimeMillis() + ".jpg";
		}

		final String dcimFolderPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath();
		// The leading slash in "/picture" still yields a DCIM subfolder; mkdirs creates it along
		// with any missing parents.
		final File file = new File(dcimFolderPath, "/picture");
		if (!file.exists()) {
			file.mkdirs();
		}
		File f2 = new File(file, filename);
		boolean success;
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(f2);
			// Saves as JPEG at quality 80; compress reports false when the bitmap could not be
			// written.
			success = bmp.compress(Bitmap.CompressFormat.JPEG, 80, fos);
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
			if (!bmp.isRecycled()) {
				bmp.recycle();
			}
			try {
				if (fos != null) {
					fos.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			return false;
		} catch (Throwable t) {
			if (!bmp.isRecycled()) {
				bmp.recycle();
			}
			try {
				if (fos != null) {
					fos.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
				return false;
			}
			throw t;
		}
		// The media scanner is told only about a file that was written successfully and exists.
		if (success && f2.exists()) {
			scanFile(ctx, f2.getAbsolutePath());
		}
		if (!bmp.isRecycled()) {
			bmp.recycle();
		}
		try {
			// fos is non-null here because the stream opened before compress ran; a close failure
			// turns a successful compress into false.
			fos.close();
			return success;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	private static int getScreenHeight(Context mContext) {
		WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics outMetrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(outMetrics);
		int height = outMetrics.heightPixels;
		return height;
	}

	// asks the media scanner to index the saved picture
	private static void scanFile(Context context, String filePath) {
		Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		scanIntent.setData(Uri.fromFile(new File(filePath)));
		context.sendBroadcast(scanIntent);
	}
}
