/*
 * Dialog button listener that dismisses the dialog, then finishes the given DDSetPwCodeActivity.
 */
package com.renrorex.dingding.ui.activity.setpw

import android.content.DialogInterface

internal class FinishOnClickListener(private val activity: DDSetPwCodeActivity) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
        activity.finish()
    }
}
