/*
 * Shows a centered dialog from dd_submit_deliver_dialog in the custom_dialog2 style, where one
 * caller-supplied click listener serves both the close icon and the submit text.
 */
package com.renrorex.dingding.ui.activity.keydetail

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.renrorex.dingding.R

class SubmitDeliverDialog : Dialog {
    constructor(context: Context) : this(context, 0)

    constructor(context: Context, themeResId: Int) : super(context, R.style.custom_dialog2) {
        setContentView(R.layout.dd_submit_deliver_dialog)
        window!!.setGravity(Gravity.CENTER)
        window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    /**
     * The same listener is attached to iv_close and tv_submit_deliver, so the caller must check
     * the clicked view's id to tell close from submit. Each view is only wired if the layout
     * contains it.
     */
    fun setOnclickListener(listener: View.OnClickListener) {
        if (this.findViewById<ImageView>(R.id.iv_close) != null) {
            this.findViewById<ImageView>(R.id.iv_close).setOnClickListener(listener)
        }
        if (this.findViewById<TextView>(R.id.tv_submit_deliver) != null) {
            this.findViewById<TextView>(R.id.tv_submit_deliver).setOnClickListener(listener)
        }
    }
}
