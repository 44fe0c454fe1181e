/*
 * Shows a centered dialog from dd_copy_address_dialog in the custom_dialog2 style, and lets the
 * caller attach one click listener to its tv_copy_address text view.
 */
package com.renrorex.dingding.ui.activity.keydetail

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.renrorex.dingding.R

class CopyAddressDialog : Dialog {

    constructor(context: Context) : this(context, 0)

    constructor(context: Context, themeResId: Int) : super(context, R.style.custom_dialog2) {
        setContentView(R.layout.dd_copy_address_dialog)
        window!!.setGravity(Gravity.CENTER)
        // Width matches the screen, and height wraps the layout's content.
        window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    fun setOnclickListener(listener: View.OnClickListener) {
        // The listener is only attached when the layout contains tv_copy_address; otherwise the
        // call does nothing.
        if (this.findViewById<TextView>(R.id.tv_copy_address) != null) {
            this.findViewById<TextView>(R.id.tv_copy_address).setOnClickListener(listener)
        }
    }
}
