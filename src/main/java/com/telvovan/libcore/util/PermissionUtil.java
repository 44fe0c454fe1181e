package com.telvovan.libcore.util;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;

import com.tbruyelle.rxpermissions.RxPermissions;
import com.telvovan.commonlib.utils.ToolUtils;

/**
 * Asks for runtime permissions; when one is refused, a dialog names what is missing and offers the
 * settings screen.
 */
public class PermissionUtil {

    public interface IPermissionListener {
        void permissionGranted();

        void permissionDenied();
    }

    /**
     * @param name what the permissions are for, in the words the refusal dialog shows
     */
    public static void requestPermission(final Activity activity, final IPermissionListener listener,
                                         final String name, String... permissions) {
        new RxPermissions((FragmentActivity) activity).request(permissions).subscribe(granted -> {
            if (granted) {
                listener.permissionGranted();
            } else {
                ToolUtils.showMissingPermissionDialog(activity, name);
                listener.permissionDenied();
            }
        }, Throwable::printStackTrace);
    }
}
