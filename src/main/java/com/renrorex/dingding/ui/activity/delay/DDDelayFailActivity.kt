/*
 * Shows why a delay request failed and offers a retry. The button reopens the delay form for the
 * same assignId and closes this screen.
 */
package com.renrorex.dingding.ui.activity.delay

import android.content.Intent
import android.os.Bundle
import android.view.View

import com.renrorex.dingding.R
import com.telvovan.libcore.base.DDBaseActivity
import kotlinx.android.synthetic.main.dd_activity_delay_fail.*

class DDDelayFailActivity : DDBaseActivity() {

    /**
     * 债权id
     */
    private var assignId: String? = ""
    // initData replaces this default with the failReason extra, which is null when that extra is
    // absent.
    private var failMsg: String? = "请重新提交"

    override fun getContentViewLayoutID() = R.layout.dd_activity_delay_fail

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        assignId = intent.getStringExtra("assignId")
        failMsg = intent.getStringExtra("failReason")

        tv_msg.text = failMsg

    }

    override fun setEventListener() {
        super.setEventListener()

        btn_next.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                startActivitySafely(Intent(this@DDDelayFailActivity, DDDelayActivity::class.java).putExtra("assignId", assignId))
                // Finishing keeps this failure screen off the back stack once the form has been
                // reopened.
                finish()
            }
        })
    }
}
