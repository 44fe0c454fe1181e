/*
 * A static result screen that sets only its title and layout, with no listeners or data of its
 * own.
 */
package com.renrorex.dingding.ui.activity.delay

import android.os.Bundle

import com.renrorex.dingding.R
import com.telvovan.libcore.base.DDBaseActivity

class DDDelaySuccessActivity : DDBaseActivity() {

    override fun getContentViewLayoutID() = R.layout.dd_activity_delay_success

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        title = "申请成功"

    }
}
