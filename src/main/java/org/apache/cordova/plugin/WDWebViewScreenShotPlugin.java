/*
 * Captures the current web view on the UI thread through WebViewScreenShotUtils into a JPEG named
 * from the current time. When asked, it reads the saved file back and returns it to the page as
 * Base64.
 */
package org.apache.cordova.plugin;

import android.os.Environment;
import android.util.Base64;
import android.webkit.WebView;

import java.io.File;
import java.io.FileInputStream;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.utils.WebViewScreenShotUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 截图
 */
public class WDWebViewScreenShotPlugin extends CordovaPlugin {
    public static final String PLUGIN_NAME = "WDWebViewScreenShotPlugin";
    public static final String ACTION_SHOT = "screenShot";
    public static final String ACTION_GO = "openScreenShotPage";

    @Override
    public boolean execute(String action, final JSONArray args, final CallbackContext callbackContext) throws JSONException {
        if (ACTION_SHOT.equals(action)) {
            // The first argument must be an object containing needBase64; otherwise getJSONObject
            // or getBoolean throws JSONException out of execute.
            JSONObject options = args.getJSONObject(0);
            final boolean needBase64 = options.getBoolean("needBase64");
            // A millisecond timestamp gives each capture its own file name.
            final String fileName = System.currentTimeMillis() + ".jpg";//存储图片名称
            // A one-element array lets the runnable write the result, because a captured local
            // variable cannot be reassigned.
            final boolean[] save = {false};
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    WebView webView = (WebView) WDWebViewScreenShotPlugin.this.webView.getView();
                    save[0] = WebViewScreenShotUtils.ActionScreenshot(mActivity, webView, fileName);
                    if (save[0]) {
                        if (needBase64) {
                            // Reads the image back from DCIM/picture using the same fileName that
                            // was passed to ActionScreenshot.
                            String paths = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath() + "/picture";
                            File file = new File(paths, fileName);
                            String base64 = encodeBase64File(file);
                            if (base64 != null) {
                                callbackContext.success(base64);
                            } else {
                                callbackContext.error("保存失败");
                            }
                        } else {
                            callbackContext.success();
                        }
                    } else {
                        callbackContext.error("保存失败");
                    }
                }
            });
            // Returns before the capture runs; the callback is answered later from the UI thread.
            return true;
        }
        return false;
    }

    private String encodeBase64File(File file) {
        try {
            FileInputStream inputFile = new FileInputStream(file);
            // The buffer is sized from file.length(), and Base64.DEFAULT inserts line breaks into
            // the output. Any exception returns null, which the caller reports as a failure.
            byte[] buffer = new byte[(int) file.length()];
            inputFile.read(buffer);
            inputFile.close();
            return Base64.encodeToString(buffer, Base64.DEFAULT);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
