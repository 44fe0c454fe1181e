/*
 * Shows a screen whose title and single text block come straight from the launching intent's
 * "title" and "area" string extras.
 */
package com.renrorex.dingding.ui.activity.info

import android.os.Bundle
import android.widget.TextView

import com.renrorex.dingding.R
import com.telvovan.libcore.base.DDBaseActivity

class DDUserAreaActivity : DDBaseActivity() {

    override fun getContentViewLayoutID(): Int {
        return R.layout.dd_activity_user_area
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        setTitle(intent.getStringExtra("title"))
        // A missing "area" extra gives null, which leaves tv_area empty.
        val area = intent.getStringExtra("area")
        val tvArea = findViewById<TextView>(R.id.tv_area)
        tvArea.text = area
    }

}
