/*
 * On grant, opens the presenter's photo picker for slot 3, whose file lands in selectOk. A denial
 * does nothing.
 */
package com.renrorex.dingding.ui.activity.auth

import com.telvovan.libcore.util.PermissionUtil

internal class Photo3PermissionListener(private val listener: Photo3ClickListener) : PermissionUtil.IPermissionListener {
    override fun permissionGranted() {
        listener.activity.presenter.selectPic(listener.activity, 3)
    }

    override fun permissionDenied() {}
}
