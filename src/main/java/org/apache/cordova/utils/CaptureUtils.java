/*
 * Draws a web view onto a white bitmap tall enough for the whole page content, which produces a
 * full-page screenshot.
 */
package org.apache.cordova.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.webkit.WebView;

public class CaptureUtils {

    /**
     * 整个网页（含未显示部分）的截图，需先开启 BaseCordovaWebActivity.enableSlowWholeDocument
     */
    public static Bitmap getWebViewBitmap(Context context, WebView webView) {
        int width = Math.max(webView.getWidth(), 1);
        // getContentHeight is in CSS pixels, and multiplying by the display density converts it to
        // device pixels; for example, 2000 at density 3 gives 6000.
        int contentHeight = (int) (webView.getContentHeight() * context.getResources().getDisplayMetrics().density);
        // Taking the larger of the content and view heights, with a floor of 1, keeps createBitmap
        // from getting a zero size, which it rejects.
        int height = Math.max(Math.max(contentHeight, webView.getHeight()), 1);
        // RGB_565 uses two bytes per pixel and has no alpha; the white fill leaves no transparent
        // pixels anyway.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        webView.draw(canvas);
        return bitmap;
    }
}
