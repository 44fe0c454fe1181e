/*
 * Builds the my-orders screen, a ViewPager of three DDOrderListFragment pages tied to a tab
 * layout, plus a platform-orders title action routed by login state. initViews creates the pager
 * adapter and keeps it in a field. The nested HotOrgObserver stores a hot-organization list in
 * SpfUtils when a request succeeds.
 */
package com.renrorex.dingding.ui.fragment

import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.text.TextUtils
import android.view.View

import com.renrorex.dingding.R
import com.renrorex.dingding.adapter.DDOrderPageAdapter
import com.renrorex.dingding.model.DDSpfKey
import com.renrorex.dingding.ui.activity.DDLoginActivity
import com.renrorex.dingding.ui.activity.DDPlatformOrderActivity
import com.renrorex.dingding.ui.activity.oldlogin.DDOldLoginActivity
import com.telvovan.libcore.base.AppBaseFragment
import com.telvovan.libcore.base.BasePresenter
import com.telvovan.libcore.base.IBaseView
import com.telvovan.libcore.model.DDHotOrgBean
import com.telvovan.libcore.net.base.BaseObjectObserver
import com.telvovan.libcore.util.SpfUtils

import kotlinx.android.synthetic.main.dd_fragment_order.*

class DDOrderFragment : AppBaseFragment<BasePresenter<IBaseView>>() {


    override fun getContentViewLayoutID(): Int {
        return R.layout.dd_fragment_order
    }

    override fun initViews(view: View, savedInstanceState: Bundle?) {
        tv_title_name.text = "我的订单"
        tv_right.visibility = View.VISIBLE
        tv_right.text = "平台订单"

        var fragmentList = ArrayList<Fragment>()
        // The pages get the arguments "-1", "1" and "2"; what they select is decided inside
        // DDOrderListFragment.
        fragmentList.add(DDOrderListFragment.newInstance("-1"))
        fragmentList.add(DDOrderListFragment.newInstance("1"))
        fragmentList.add(DDOrderListFragment.newInstance("2"))
        // childFragmentManager is used because the pages are nested inside this fragment.
        pageAdapter = DDOrderPageAdapter(childFragmentManager, fragmentList)
        vp_order.adapter = pageAdapter
        tl_title.setupWithViewPager(vp_order)
        // With three pages, a limit of 3 keeps every page alive, so switching tabs does not
        // rebuild them.
        vp_order.offscreenPageLimit = pageAdapter!!.count


        tv_right.setOnClickListener {
            // Logged-in users open platform orders directly; otherwise a stored LAST_MOBILE
            // chooses DDOldLoginActivity over DDLoginActivity.
            if (SpfUtils.getInstance().getBoolean(DDSpfKey.ISLOGIN, false)) {
                startActivity(Intent(context, DDPlatformOrderActivity::class.java))
            } else {
                if (!TextUtils.isEmpty(SpfUtils.getInstance().get(DDSpfKey.LAST_MOBILE, ""))) {
                    startActivity(Intent(activity, DDOldLoginActivity::class.java))
                } else {
                    startActivity(Intent(activity, DDLoginActivity::class.java))
                }
            }
        }


    }

    override fun onDestroyView() {

        super.onDestroyView()
    }

    override fun createPresenter(): BasePresenter<IBaseView> {
        return BasePresenter()
    }

    private var pageAdapter: DDOrderPageAdapter? = null


    class HotOrgObserver internal constructor() : BaseObjectObserver<Any>() {

        override fun onSuccess(data: Any?) {
            // The response arrives as Any and is cast to a nullable list before caching.
            saveHotOrgs(data as List<DDHotOrgBean>?)

        }

        /**
         * 缓存热门机构列表（非空时）
         */
        fun saveHotOrgs(orgs: List<DDHotOrgBean>?) {
            // Null or empty lists are skipped, so a previously cached list is not overwritten.
            if (orgs != null && orgs.isNotEmpty()) {
                SpfUtils.getInstance().put(DDSpfKey.HOTORGS, orgs)
            }
        }

        /**
         * Failures are ignored and the cache keeps what it held.
         */
        override fun onFail(code: Int, msg: String) {

        }
    }

}
