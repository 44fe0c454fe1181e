/*
 * Hosts the main screen: a ViewPager of five fragments, kept in step both ways with a bottom
 * navigation bar, plus app-wide start-up and login handling. initData runs the presenter's set-up
 * calls and builds the tabs. It then asks for fine location before starting RxLocation, starts the
 * push SDK and registers a local broadcast receiver, which onDestroy removes. EventBus events
 * switch the tab, or clear an expired or web-ended login and announce it with LoginEvent. Back
 * must be pressed twice within two seconds to leave.
 */
package com.renrorex.dingding.ui.activity.main

import android.Manifest
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.support.v4.content.LocalBroadcastManager
import android.support.v4.view.ViewPager
import android.view.KeyEvent

import com.igexin.sdk.PushManager
import com.renrorex.dingding.R
import com.renrorex.dingding.adapter.ViewPagerFragmentAdapter
import com.renrorex.dingding.model.DDDataManager
import com.renrorex.dingding.model.event.DDMainPositionEvent
import com.renrorex.dingding.model.event.DDRefreshOrderEvent
import com.renrorex.dingding.model.event.LoginEvent
import com.renrorex.dingding.ui.fragment.assets.DDNewOrderFragment
import com.renrorex.dingding.ui.fragment.find.DDFindFragment
import com.renrorex.dingding.ui.fragment.order.DDOrderFragment
import com.renrorex.dingding.ui.fragment.receive.DDReceiveFragment
import com.renrorex.dingding.ui.fragment.user.DDUserFragment
import com.telvovan.commonplugin.LogoutEvent
import com.telvovan.libcore.base.DDBaseActivity
import com.telvovan.libcore.model.LoginAgain
import com.telvovan.libcore.util.PermissionUtil
import com.telvovan.locationmodule.RxLocation
import com.zalbelor.bottomnavigationbar.BottomNavigationBar
import com.zalbelor.bottomnavigationbar.BottomNavigationItem
import kotlinx.android.synthetic.main.activity_main.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 主界面: the five tabs 0 assets, 1 seek (找车), 2 collect (收车), 3 my orders, 4 me.
 */
class DDMainActivity : DDBaseActivity(), DDMainContract.DDMainView {

    var presenter = DDMainPresenterImpl(this)
    /**
     * 0 means no press yet, so the first back press is always far enough from it to show the
     * toast.
     */
    private var lastBackPressTime = 0L

    /**
     * Relays the local "refreshOrderList" broadcast as a DDRefreshOrderEvent, so the news reaches
     * EventBus subscribers.
     */
    private val refreshOrderReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            EventBus.getDefault().post(DDRefreshOrderEvent())
        }
    }

    override fun getContentViewLayoutID(): Int = R.layout.activity_main

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        setTitleVisible(false)
        presenter.initCordova(this)
        presenter.initUpdate(this)
        presenter.getUserInfo(this)
        initTabs()
        // Location starts only after the permission is granted; a refusal is ignored and the rest
        // of set-up goes on.
        PermissionUtil.requestPermission(this, object : PermissionUtil.IPermissionListener {
            override fun permissionGranted() {
                RxLocation.initialize(this@DDMainActivity, 1)
            }

            override fun permissionDenied() {}
        }, "定位", Manifest.permission.ACCESS_FINE_LOCATION)
        PushManager.getInstance().initialize(this, null)
        // The action string must match the one the senders broadcast; onDestroy unregisters this
        // receiver.
        LocalBroadcastManager.getInstance(this).registerReceiver(refreshOrderReceiver, IntentFilter("refreshOrderList"))
    }

    private fun initTabs() {
        // This order sets each tab's index, so titles, icons and checkedIcons below must follow
        // the same order and have at least as many entries.
        val fragments = arrayListOf<Fragment>(DDNewOrderFragment(), DDFindFragment(), DDReceiveFragment(),
                DDOrderFragment(), DDUserFragment())
        // With five fragments, a limit of four keeps every tab's page alive, so switching tabs
        // does not rebuild them.
        vp_ContentPager.offscreenPageLimit = fragments.size - 1
        vp_ContentPager.adapter = ViewPagerFragmentAdapter(supportFragmentManager, fragments)
        // Swiping the pager moves the bar's selection to the same index.
        vp_ContentPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                bottom_navigation_bar.selectTab(position, false)
            }
        })
        val titles = arrayOf("资产", "找车", "收车", "订单", "我的")
        val icons = intArrayOf(R.drawable.dd_ic_bottom_tab1, R.drawable.dd_ic_bottom_tab2, R.drawable.dd_ic_bottom_tab3,
                R.drawable.dd_ic_bottom_tab4, R.drawable.dd_ic_bottom_tab5)
        val checkedIcons = intArrayOf(R.drawable.dd_ic_bottom_tab1_check, R.drawable.dd_ic_bottom_tab2_check,
                R.drawable.dd_ic_bottom_tab3_check, R.drawable.dd_ic_bottom_tab4_check, R.drawable.dd_ic_bottom_tab5_check)
        for (i in titles.indices) {
            // The checked drawable is the item's main icon, and the plain one is set as its
            // inactive icon.
            bottom_navigation_bar.addItem(BottomNavigationItem(checkedIcons[i], titles[i])
                    .setActiveColorResource(R.color.common_fda700)
                    .setInActiveColorResource(R.color.common_aaaaaa)
                    .setInactiveIcon(ContextCompat.getDrawable(this, icons[i])))
        }
        // Starts on tab 0, the same page the pager shows first.
        bottom_navigation_bar.setFirstSelectedPosition(0).initialise()
        bottom_navigation_bar.setTabSelectedListener(object : BottomNavigationBar.OnTabSelectedListener {
            override fun onTabSelected(position: Int) {
                // A tap on the bar switches the pager; leaving or reselecting a tab does nothing.
                vp_ContentPager.currentItem = position
            }

            override fun onTabUnselected(position: Int) {}

            override fun onTabReselected(position: Int) {}
        })
    }

    override fun updateSuccess() {}

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMainPositionChanged(event: DDMainPositionEvent) {
        // Only the bar is called here; any page change goes through the OnTabSelectedListener set
        // in initTabs.
        bottom_navigation_bar.selectTab(event.position)
    }

    /**
     * The server has ended the login: it is cleared here and the user logs in again. Several
     * calls can end on the same expiry; once the login is cleared the later ones do nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginAgainEvent(loginAgain: LoginAgain) {
        if (!DDDataManager.isLogin(this)) return
        DDDataManager.clearLoginInfo(this)
        EventBus.getDefault().post(LoginEvent())
        // LoginEvent is posted with the stored login already cleared, before the new login starts.
        DDDataManager.doNewLogin(this)
    }

    /**
     * A web page has logged the user out (UserPlugin "logout").
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLogoutEvent(event: LogoutEvent) {
        // Unlike onLoginAgainEvent, this does not check isLogin first and does not start a new
        // login.
        DDDataManager.clearLoginInfo(this)
        EventBus.getDefault().post(LoginEvent())
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_DOWN) {
            val now = System.currentTimeMillis()
            // Example: a first press at 10000 ms shows the toast; a press at 11500 (1500 apart)
            // finishes, but one at 12500 (2500 apart) shows the toast again and restarts the
            // window.
            if (now - lastBackPressTime > 2000) {
                showToast("再按一次退出应用")
                lastBackPressTime = now
                return true
            }
            // Back is consumed in both branches, so the default back handling never runs.
            finish()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onDestroy() {
        // Pairs with the registration in initData and runs before super.onDestroy.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(refreshOrderReceiver)
        super.onDestroy()
    }
}
