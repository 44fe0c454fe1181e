/*
 * On grant, opens the presenter's photo picker for slot 1, whose file lands in selectOk. A denial
 * does nothing.
 */
package com.renrorex.dingding.ui.activity.auth

import com.telvovan.libcore.util.PermissionUtil

internal class Photo1PermissionListener(private val listener: Photo1ClickListener) : PermissionUtil.IPermissionListener {
    override fun permissionGranted() {
        listener.activity.presenter.selectPic(listener.activity, 1)
    }

    override fun permissionDenied() {

    }
}
