/*
 * Starts a camera and storage permission request for photo slot 4. On grant,
 * Photo4PermissionListener opens the presenter's picker for that slot.
 */
package com.renrorex.dingding.ui.activity.auth

import android.Manifest
import android.view.View

import com.telvovan.libcore.util.PermissionUtil

internal class Photo4ClickListener(val activity: DDAuthActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        PermissionUtil.requestPermission(activity, Photo4PermissionListener(this), "相机", Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
    }
}
