/*
 * On grant, opens the presenter's photo picker for slot 2, whose file lands in selectOk. A denial
 * does nothing.
 */
package com.renrorex.dingding.ui.activity.auth

import com.telvovan.libcore.util.PermissionUtil

internal class Photo2PermissionListener(private val listener: Photo2ClickListener) : PermissionUtil.IPermissionListener {
    override fun permissionGranted() {
        listener.activity.presenter.selectPic(listener.activity, 2)
    }

    override fun permissionDenied() {}
}
