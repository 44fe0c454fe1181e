/*
 * Shows the registration-success layout as a centered, full-width dialog styled with
 * custom_dialog2. Callers attach one click listener that serves both its close icon and its
 * set-password text.
 */
package com.renrorex.dingding.ui.activity.verifycode

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView

import com.renrorex.dingding.R

/**
 * 注册成功弹框
 * @param context 接受上下文对象
 */
class RegisterSuccessDialog(context:Context, themeResId:Int): Dialog(context,R.style.custom_dialog2) {
    constructor(context: Context):this(context, 0)

    init {
        setContentView(R.layout.dd_register_success_pop)
        // window is assumed non-null here. The dialog fills the screen width, and its height wraps
        // the content.
        window!!.setGravity(Gravity.CENTER)
        window!!.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
    }

    fun setOnclickListener(listener: View.OnClickListener){
        // Each view is wired only if the layout contains it. Both views share one listener, so the
        // caller tells them apart by view id.
        if (this.findViewById<ImageView>(R.id.iv_close) != null) {
            this.findViewById<ImageView>(R.id.iv_close).setOnClickListener(listener)
        }
        if (this.findViewById<TextView>(R.id.tv_set_pwd) != null) {
            this.findViewById<TextView>(R.id.tv_set_pwd).setOnClickListener(listener)
        }
    }
}
