/*
 * Hosts three found-list pages, one per found type, in a tabbed view pager and opens on the tab
 * named by the launching intent.
 */
package com.renrorex.dingding.ui.activity.found

import android.os.Bundle
import android.support.v4.app.Fragment
import com.renrorex.dingding.R
import com.renrorex.dingding.adapter.DDOrderPageAdapter
import com.renrorex.dingding.ui.fragment.foundlist.DDFoundListFragment
import com.telvovan.libcore.base.DDBaseActivity
import kotlinx.android.synthetic.main.activity_dd_found.*

class DDFoundActivity : DDBaseActivity() {
    override fun getContentViewLayoutID(): Int {
        return R.layout.activity_dd_found
    }

    private lateinit var mAdapter: DDOrderPageAdapter
    private var position = 0

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        title = "发现"
        position = intent.getIntExtra("position", 0)
        val fragments = ArrayList<Fragment>()
        // The order of these adds fixes the tab order, and the titles below pair with the
        // fragments by index, so the first title labels the FOUNDTYPE_1 page.
        fragments.add(DDFoundListFragment.newInstance(DDFoundListFragment.FOUNDTYPE_1))
        fragments.add(DDFoundListFragment.newInstance(DDFoundListFragment.FOUNDTYPE_2))
        fragments.add(DDFoundListFragment.newInstance(DDFoundListFragment.FOUNDTYPE_3))
        mAdapter = DDOrderPageAdapter(supportFragmentManager, fragments)
        mAdapter.setTitles(arrayOf("新闻动态", "找车公告", "收车公告"))
        vp_order.adapter = mAdapter
        tl_title.setupWithViewPager(vp_order)
        // Because the limit is the adapter's page count, pages the user has left stay alive
        // instead of being rebuilt when they swipe between tabs.
        vp_order.offscreenPageLimit = mAdapter.count
        // A missing position extra defaults to 0, the first tab; passing 2 opens the third.
        vp_order.currentItem = position
    }
}
