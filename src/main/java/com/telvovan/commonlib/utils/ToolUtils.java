/*
 * Reads the app's version name and release channel from the package manager and reports the device
 * brand and model. It tells the user about a refused permission, either by toast or by a dialog
 * that opens the app's settings page; the other version and permission methods just call these.
 */
package com.telvovan.commonlib.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.widget.Toast;

import com.telvovan.commonlib.R;

/**
 * App and device facts, and the dialogs that explain a refused permission.
 */
public class ToolUtils {

    public static String getAppVersionName(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            // A missing versionName is returned as "", the same as for an unknown package.
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getVersionName(Context context) {
        return getAppVersionName(context);
    }

    /**
     * The release channel named by the manifest's UMENG_CHANNEL meta-data, or "" without one.
     */
    public static String getUmengChanel(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Object channel = info.metaData == null ? null : info.metaData.get("UMENG_CHANNEL");
            // String.valueOf also covers channel values that the manifest stores as numbers rather
            // than text.
            return channel == null ? "" : String.valueOf(channel);
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getPhoneBrand() {
        return Build.BRAND;
    }

    public static String getPhoneModel() {
        return Build.MODEL;
    }

    /**
     * A dialog saying the named permission is missing, with a way to the app's settings.
     */
    public static void showMissingPermissionDialog(final Context context, String name) {
        // Nothing is shown over an activity that is finishing, since its window is going away.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        new AlertDialog.Builder(context)
                .setTitle(R.string.permission_title)
                .setMessage(context.getString(R.string.permission_msg) + "（" + name + "）")
                .setNegativeButton(R.string.permission_cancel, null)
                .setPositiveButton(R.string.permission_set, (dialog, which) -> openSettings(context))
                .show();
    }

    public static void showPermissionDialog(Context context, String name) {
        showMissingPermissionDialog(context, name);
    }

    public static void showPermissionDenied(Context context, String name) {
        showMissingPermissionDialog(context, name);
    }

    public static void showPermissionTip(Context context, String name) {
        // name must not be null, since it is trimmed.
        Toast.makeText(context, "请在设置中开启" + name.trim() + "权限", Toast.LENGTH_SHORT).show();
    }

    private static void openSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:" + context.getPackageName()));
        // NEW_TASK lets the settings screen start from a context that is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
