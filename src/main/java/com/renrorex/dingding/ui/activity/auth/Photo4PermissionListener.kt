/*
 * On grant, opens the presenter's photo picker for slot 4, whose file lands in selectOk. A denial
 * does nothing.
 */
package com.renrorex.dingding.ui.activity.auth

import com.telvovan.libcore.util.PermissionUtil

internal class Photo4PermissionListener(private val listener: Photo4ClickListener) : PermissionUtil.IPermissionListener {
    override fun permissionGranted() {
        listener.activity.presenter.selectPic(listener.activity, 4)
    }

    override fun permissionDenied() {}
}
