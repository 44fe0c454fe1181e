/*
 * A screen with no behavior of its own: it sets a fixed title and hands its layout to the base
 * activity.
 */
package com.renrorex.dingding.ui.activity.cooperation

import android.os.Bundle

import com.renrorex.dingding.R
import com.telvovan.libcore.base.DDBaseActivity

class DDCooperationActivity : DDBaseActivity() {
    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        title = "资方合作"
    }

    /**
     * The layout resource that the base activity inflates as this screen's content.
     */
    override fun getContentViewLayoutID() = R.layout.activity_dd_cooperation

}
