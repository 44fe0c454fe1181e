/*
 * A static screen, opened by the delay presenter after a successful submit, that sets only its
 * title and layout.
 */
package com.renrorex.dingding.ui.activity.delay

import android.os.Bundle

import com.renrorex.dingding.R
import com.telvovan.libcore.base.DDBaseActivity

class DDDelayIngActivity : DDBaseActivity() {
    override fun getContentViewLayoutID() = R.layout.dd_activity_delay_ing

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        title = "申请中"
    }
}
