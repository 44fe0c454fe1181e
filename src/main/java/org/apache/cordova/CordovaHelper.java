/*
 * Prepares the local Cordova runtime on disk. initCordovaFramework copies every asset under
 * assets/cordova into the directory from FileStorageHelper.getFramework. Then, if the H5 directory
 * has no index.html yet, it copies the bundled www/index.html there. Both locations come from
 * FileStorageHelper, so both sit under the app's files directory. An IOException stops the
 * remaining copies and is only logged.
 */
package org.apache.cordova;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 准备本地cordova框架：assets/cordova 下的 cordova.js、cordova_plugins.js 复制到 FileStorageHelper.getFramework()，
 * H5包还未下载时在 FileStorageHelper.getHtmlFileName() 放入占位的 index.html
 */
public class CordovaHelper {
    private static final String TAG = "CordovaHelper";
    private static final String ASSET_FRAMEWORK = "cordova";
    private static final String ASSET_INDEX = "www/index.html";

    private final Context mContext;

    public CordovaHelper(Context context) {
        // Keeping the application context means the helper never holds on to an Activity.
        mContext = context.getApplicationContext();
    }

    public void initCordovaFramework() {
        AssetManager assets = mContext.getAssets();
        try {
            File framework = new File(FileStorageHelper.getFramework(mContext));
            // mkdirs returns false when the directory already exists, and that result is ignored
            // because only existence matters here.
            framework.mkdirs();
            for (String name : assets.list(ASSET_FRAMEWORK)) {
                copy(assets.open(ASSET_FRAMEWORK + "/" + name), new File(framework, name));
            }
            File index = new File(FileStorageHelper.getHtmlFileName(mContext), "index.html");
            // An existing index.html is kept, so a page package already in place is not
            // overwritten, while the framework files are overwritten on every call.
            if (!index.exists()) {
                index.getParentFile().mkdirs();
                copy(assets.open(ASSET_INDEX), index);
            }
        } catch (IOException e) {
            LOG.e(TAG, "init cordova framework failed", e);
        }
    }

    private static void copy(InputStream in, File target) throws IOException {
        // Both the asset stream and the file stream are closed even when a read or write throws.
        try (InputStream input = in; OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = input.read(buffer)) > 0; ) out.write(buffer, 0, n);
        }
    }
}
