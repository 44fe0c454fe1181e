/*
 * Cordova plugin with two actions: "multipleSelect" opens the Matisse picker for images, reads
 * each chosen file, Base64-encodes it and returns the strings as a JSON array through the
 * callback. "preview" wraps the given strings as Items and starts SelectedPreviewActivity. Both
 * actions use the configured image engine, or a new GlideEngine when none was set. The setters
 * must run before execute for their values to be used.
 */
package com.zhihu.matisse;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;

import com.zhihu.matisse.engine.ImageEngine;
import com.zhihu.matisse.engine.impl.GlideEngine;
import com.zhihu.matisse.internal.entity.CaptureStrategy;
import com.zhihu.matisse.internal.entity.Item;
import com.zhihu.matisse.internal.entity.SelectionSpec;
import com.zhihu.matisse.internal.model.SelectedItemCollection;
import com.zhihu.matisse.internal.ui.BasePreviewActivity;
import com.zhihu.matisse.internal.ui.SelectedPreviewActivity;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

import rx.Observer;
import rx.functions.Func1;

/**
 * <p>
 * cordova图片选择器的插件
 * </p>
 */
public class ImagePickerPlugin extends CordovaPlugin {

    /*** 插件名称*/
    public static final String PLUGIN_NAME = "ImagePickerPlugin";
    /*** 图片选择action*/
    private static final String ACTION_SELECT = "multipleSelect";
    /*** 图片预览action*/
    private static final String ACTION_PREVIEW = "preview";
    /*** 图片加载引擎*/
    private ImageEngine mImageEngine;
    /*** 拍照使用的FileProvider authority*/
    private String mCaptureStrategyAuthority = "com.telvovan.cordovatest.provider";

    /**
     * When this stays null, each execute call builds its own GlideEngine.
     */
    public void setImageEngine(ImageEngine imageEngine) {
        this.mImageEngine = imageEngine;
    }

    /**
     * Replaces the default authority passed to the CaptureStrategy that the select action builds
     * for camera capture.
     */
    public void setAuthority(String strategyAuthority) {
        this.mCaptureStrategyAuthority = strategyAuthority;
    }


    /**
     * Returns true only for a select request that passes the parameter check; preview and every
     * other case fall through to the base implementation, whose result is returned.
     */
    @Override
    public boolean execute(String action, JSONArray args, final CallbackContext callbackContext) throws JSONException {

        if (ACTION_SELECT.equals(action)) {
            //图片选择
            if (checkParamVaild(args, 1, callbackContext)) {
                // The first argument is the maximum number of images. The picker is built inside
                // runOnUiThread, so execute returns at once and the result reaches JavaScript
                // later through callbackContext.
                final int finalMaxSelected = args.getInt(0);
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        //创建图片选择器
                        new Matisse(mActivity)
                                .choose(MimeType.ofImage(), false)
                                .countable(true)
                                .capture(true)
                                .captureStrategy(new CaptureStrategy(true, mCaptureStrategyAuthority))
                                .maxSelectable(finalMaxSelected)
                                .addFilter(new GifSizeFilter(320, 320, 5242880))
                                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                                .thumbnailScale(0.85f)
                                .imageEngine(mImageEngine == null ? new GlideEngine() : mImageEngine)
                                .forRequest()
                                .map(new Func1<List<String>, List<String>>() {
                                    // A null or empty path list maps to null. Otherwise each file
                                    // is read and encoded in selection order, e.g. two chosen
                                    // paths give a list of two Base64 strings. A file that fails
                                    // to read contributes a null entry.
                                    @Override
                                    public List<String> call(List<String> imgs) {
                                        if (imgs == null || imgs.isEmpty()) {
                                            return null;
                                        } else {
                                            List<String> convertedURLList = new ArrayList<>();
                                            for (String path : imgs) {
                                                String base64 = encodeBase64File(new File(path));
                                                convertedURLList.add(base64);
                                            }
                                            return convertedURLList;
                                        }
                                    }
                                })
                                .subscribe(new Observer<List<String>>() {
                                    // Nothing to do here, because the result is already sent in
                                    // onNext.
                                    @Override
                                    public void onCompleted() {
                                    }

                                    // Any upstream error, including the cancel error raised by the
                                    // fragment, reports the same fixed failure message.
                                    @Override
                                    public void onError(Throwable e) {
                                        callbackContext.error("图片选择失败");
                                        return;
                                    }

                                    @Override
                                    public void onNext(List<String> imgs) {
                                        JSONArray resultJSONArray = new JSONArray();
                                        final int length = imgs.size();
                                        // An empty list is reported as a data error instead of
                                        // returning an empty array.
                                        if (length <= 0) {
                                            callbackContext.error("数据异常");
                                            return;
                                        }
                                        for (int i = 0; i < length; i++) {
                                            try {
                                                // Indices follow the list order, so JavaScript
                                                // receives images in the order they were selected; a
                                                // failure on one element is logged and the loop
                                                // continues.
                                                resultJSONArray.put(i, imgs.get(i));
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                        callbackContext.success(resultJSONArray);
                                    }
                                });

                    }
                });
                // Tells Cordova the action was handled even though the callback fires
                // asynchronously.
                return true;
            }
        } else if (ACTION_PREVIEW.equals(action)) {
            //图片预览
            if (checkParamVaild(args, 1, callbackContext)) {
                // The first argument must be a JSON array of image strings; an empty array is
                // rejected with an error callback.
                JSONArray imgListJsonArray = args.getJSONArray(0);
                if (imgListJsonArray.length() > 0) {
                    // The engine is set on the shared SelectionSpec instance instead of being
                    // passed in the intent, so any later use of that instance sees it too.
                    SelectionSpec spec = SelectionSpec.getInstance();
                    spec.imageEngine = mImageEngine == null ? new GlideEngine() : mImageEngine;
                    ArrayList list = new ArrayList();
                    for (int i = 0; i < imgListJsonArray.length(); i++) {
                        // Every Item gets id 1, PNG mime type and zero size and duration; only
                        // content carries the caller's string.
                        Item item = new Item(1, MimeType.PNG.toString(), 0, 0);
                        item.content = imgListJsonArray.getString(i);
                        list.add(item);
                    }
                    Bundle bundle = new Bundle();
                    bundle.putParcelableArrayList(SelectedItemCollection.STATE_SELECTION, list);
                    // Collection type 1 and the item list are stored under the
                    // SelectedItemCollection keys, which the preview activity reads from its
                    // default bundle.
                    bundle.putInt(SelectedItemCollection.STATE_COLLECTION_TYPE, 1);
                    Intent intent = new Intent(mActivity, SelectedPreviewActivity.class);
                    intent.putExtra(BasePreviewActivity.EXTRA_DEFAULT_BUNDLE, bundle);
                    intent.putExtra("extra_show_type", "preview");
                    // The optional second argument is the starting index; org.json treats a
                    // missing index as null, so omitting it skips the extra.
                    if (!args.isNull(1)) {
                        intent.putExtra("extra_preview_default", args.getInt(1));
                    }
                    // No success callback is sent for preview; only an empty list produces a
                    // callback.
                    mActivity.startActivity(intent);
                } else {
                    callbackContext.error("image must not null");
                }
            }
        }
        return super.execute(action, args, callbackContext);
    }

    /**
     * 根据Uri获取链接的真实路径
     */
    private static String getRealFilePath(final Context context, final Uri uri) {
        // A null or file scheme returns the URI path directly; a content scheme queries the DATA
        // column of the first row; any other scheme returns null.
        if (null == uri) return null;
        final String scheme = uri.getScheme();
        String data = null;
        if (scheme == null)
            data = uri.getPath();
        else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
            data = uri.getPath();
        } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
            if (null != cursor) {
                if (cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                    if (index > -1) {
                        data = cursor.getString(index);
                    }
                }
                // The cursor is closed whether or not a row or the column was found.
                cursor.close();
            }

        }
        return data;
    }

    /**
     * 将传入的文件装换成Base64
     */
    private static String encodeBase64File(File file) {
        try {
            FileInputStream inputFile = new FileInputStream(file);
            // The whole file is held in memory in one array sized from File.length().
            byte[] buffer = new byte[(int) file.length()];
            inputFile.read(buffer);
            inputFile.close();
            // Base64.DEFAULT inserts line breaks into long output, so the returned strings contain
            // newlines.
            String base64 = Base64.encodeToString(buffer, Base64.DEFAULT);
            return base64;
        } catch (Exception e) {
            // Any failure is logged and yields null, which the caller adds to its list unchanged.
            e.printStackTrace();
            return null;
        }
    }
}
