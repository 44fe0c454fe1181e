/*
 * A centered, full-width dialog that shows the car upload layout and sends its close, take-picture
 * and submit taps to one listener supplied by the caller.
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

class UploadCarDialog : Dialog{
    constructor(context: Context) : this(context,0)

    constructor(context: Context, themeResId: Int) : super(context, R.style.custom_dialog2) {
        setContentView(R.layout.dd_upload_car_dialog)
        window.setGravity(Gravity.CENTER)
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    /**
     * Attaches the same listener to each of the three views, but only to those found in the
     * layout, so the listener must tell them apart by view id.
     */
    fun setOnclickListener(listener: View.OnClickListener) {
        if (findViewById<ImageView>(R.id.iv_close) != null) {
            findViewById<ImageView>(R.id.iv_close).setOnClickListener(listener)
        }
        if (findViewById<ImageView>(R.id.iv_take_picture) != null) {
            findViewById<ImageView>(R.id.iv_take_picture).setOnClickListener(listener)
        }
        if (findViewById<TextView>(R.id.tv_submit_car) != null) {
            findViewById<TextView>(R.id.tv_submit_car).setOnClickListener(listener)
        }
    }
}
