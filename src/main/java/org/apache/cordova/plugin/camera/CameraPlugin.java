/*
 * Serves picture requests from the page. execute stores the callback and destination type, then
 * opens either the gallery chooser or the camera. The camera opens once the camera permission is
 * already held or has just been granted, and it writes into a cache file. The result comes back
 * through onActivityResult, which answers with the image URI or its Base64 text and then drops the
 * callback. callbackContext, destinationType and photoFile are shared across these calls, so a
 * second request made before the first returns replaces them.
 */
package org.apache.cordova.plugin.camera;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.util.Base64;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;

/**
 * 拍照或从相册选图
 * "takePicture"/"getPicture"：[quality, destinationType, sourceType]
 * destinationType 0 返回base64，否则返回图片uri；sourceType 1（默认）拍照，其他从相册选
 */
public class CameraPlugin extends CordovaPlugin {

    /**
     * These match the argument values: a destinationType of 0 means Base64, and a sourceType of 1
     * means the camera.
     */
    private static final int DATA_URL = 0;
    private static final int CAMERA = 1;
    /**
     * The request codes let onActivityResult tell its own results apart from all others.
     */
    private static final int REQUEST_CAMERA = 3001;
    private static final int REQUEST_GALLERY = 3002;

    private CallbackContext callbackContext;
    private int destinationType;
    private File photoFile;

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        if (!"takePicture".equals(action) && !"getPicture".equals(action)) return false;
        this.callbackContext = callbackContext;
        // A missing destinationType defaults to 1, which gives a URI result.
        destinationType = args.optInt(1, 1);
        // Example: [50, 0, 0] opens the gallery and answers with Base64, while [50] opens the
        // camera and answers with a URI.
        if (args.optInt(2, CAMERA) != CAMERA) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
            cordova.startActivityForResult(this, Intent.createChooser(intent, "选择图片"), REQUEST_GALLERY);
        } else if (cordova.hasPermission(Manifest.permission.CAMERA)) {
            takePicture();
        } else {
            cordova.requestPermissions(this, REQUEST_CAMERA, new String[]{Manifest.permission.CAMERA});
        }
        return true;
    }

    private void takePicture() {
        // The timestamped name gives each capture its own file in the cache directory.
        photoFile = new File(mActivity.getCacheDir(), "camera_" + System.currentTimeMillis() + ".jpg");
        // The photo file is shared as a content URI through the FileProvider whose authority is
        // the package name plus ".provider", so that provider must be declared for the app.
        Uri uri = FileProvider.getUriForFile(mActivity, mActivity.getPackageName() + ".provider", photoFile);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                .putExtra(MediaStore.EXTRA_OUTPUT, uri)
                .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        cordova.startActivityForResult(this, intent, REQUEST_CAMERA);
    }

    @Override
    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            takePicture();
        } else {
            callbackContext.error("没有相机权限");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Ignores results with other request codes, and any result arriving after the callback was
        // already used and cleared.
        if (callbackContext == null || (requestCode != REQUEST_CAMERA && requestCode != REQUEST_GALLERY)) return;
        Uri uri = null;
        if (resultCode == Activity.RESULT_OK) {
            // Camera results carry no data, so the photo is taken from photoFile. Gallery results
            // carry the picked URI in the intent, which may be null.
            uri = requestCode == REQUEST_CAMERA ? Uri.fromFile(photoFile) : intent == null ? null : intent.getData();
        }
        if (uri == null) {
            // A cancelled pick and a result without data both end here.
            callbackContext.error("取消选择图片");
        } else if (destinationType != DATA_URL) {
            callbackContext.success(uri.toString());
        } else {
            // The whole image is read into memory before encoding, so memory use grows with the
            // image size.
            try (InputStream in = mActivity.getContentResolver().openInputStream(uri)) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
                callbackContext.success(Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP));
            } catch (Exception e) {
                callbackContext.error("读取图片失败");
            }
        }
        // Clearing the callback makes any repeated result for this request fail the check at the
        // top.
        callbackContext = null;
    }
}
