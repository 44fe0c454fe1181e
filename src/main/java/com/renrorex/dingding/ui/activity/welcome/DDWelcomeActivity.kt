/*
 * Shows a three-page image guide in a ViewPager before entering the main screen. The adapter
 * builds one ImageView per drawable in resArray, and a page-change listener stores a value once
 * the last page is selected. Tapping the last page starts DDMainActivity and finishes this
 * activity; taps on earlier pages do nothing.
 */
package com.renrorex.dingding.ui.activity.welcome

import android.content.Intent
import android.os.Bundle
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.renrorex.dingding.R
import com.renrorex.dingding.model.DDDataManager
import com.renrorex.dingding.model.DDSpfKey
import com.renrorex.dingding.ui.activity.main.DDMainActivity
import com.telvovan.libcore.base.DDBaseActivity
import kotlinx.android.synthetic.main.dd_activity_welcome.*

class DDWelcomeActivity : DDBaseActivity() {

    override fun getContentViewLayoutID(): Int = R.layout.dd_activity_welcome

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        setTitleVisible(false)
        initVp()
    }

    private fun initVp() {
        val resArray = intArrayOf(
                R.drawable.dd_bg_guide1, R.drawable.dd_bg_guide2, R.drawable.dd_bg_guide3
        )
        viewpager.visibility = View.VISIBLE
        viewpager.adapter = object : PagerAdapter() {
            override fun getCount(): Int {
                return resArray.size
            }

            // Works because instantiateItem returns the ImageView itself as the page key, so the
            // key and the view are the same object.
            override fun isViewFromObject(view: View, obj: Any): Boolean {
                return view == obj
            }

            // position is captured by the click listener, so each page's listener checks its own
            // index; with three drawables only position 2 passes the last-page test.
            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                val view = ImageView(container.context)
                view.setImageResource(resArray[position])
                container.addView(view)
                view.scaleType = ImageView.ScaleType.CENTER_CROP
                view.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View) {
                        // only the last guide page leads into the app
                        if (position == resArray.size - 1) {
                            startActivity(Intent(this@DDWelcomeActivity, DDMainActivity::class.java))
                            finish()
                        }
                    }
                })
                return view
            }

            override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
                // The cast relies on the key being the View returned by instantiateItem.
                container.removeView(obj as View)
            }
        }
        viewpager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                // reaching the last page marks the guide as seen for this version
                if (position == resArray.size - 1) {
                    // Saving happens on selection, not on the tap, so a user who swipes to the
                    // last page and then leaves without tapping still has 252 stored under
                    // LAST_APP_VERSION.
                    DDDataManager.Instance(this@DDWelcomeActivity)
                            .spfHelper
                            .saveData(DDSpfKey.LAST_APP_VERSION, 252)
                }
            }

            override fun onPageScrollStateChanged(state: Int) {

            }
        })
    }
}
