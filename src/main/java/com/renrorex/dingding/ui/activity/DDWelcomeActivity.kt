/*
 * Shows a swipeable guide of three drawable images and then hands off to MainActivity. A
 * PagerAdapter builds one full-size ImageView per page and removes it when the page is paged out.
 * A page-change listener stores a LAST_APP_VERSION value of 100 once the last page is selected,
 * and SplashActivity reads that value to skip this guide on later launches. Only a tap on the last
 * page starts MainActivity and closes this screen.
 */
package com.renrorex.dingding.ui.activity

import android.content.Intent
import android.os.Bundle
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.renrorex.dingding.MainActivity
import com.renrorex.dingding.R
import com.renrorex.dingding.model.DDSpfKey
import com.telvovan.commonlib.utils.StatusBarUtil
import com.telvovan.libcore.base.AppBaseActivity
import com.telvovan.libcore.base.BasePresenter
import com.telvovan.libcore.base.IBaseView
import com.telvovan.libcore.util.SpfUtils
import kotlinx.android.synthetic.main.dd_activity_welcome.*

class DDWelcomeActivity : AppBaseActivity<Any>() {

    override fun createPresenter(): Any = buildPresenter()

    override fun getContentViewLayoutID(): Int = R.layout.dd_activity_welcome

    override fun initViews(savedInstanceState: Bundle?) {
        setTitleBarVisiable(false)
        StatusBarUtil.setLightMode(this)
        // The page count comes from this array: with three drawables the pages are indices 0 to 2,
        // and index 2 is the last.
        val guideImages = intArrayOf(R.drawable.dd_bg_guide1,
                                       R.drawable.dd_bg_guide2,
                                       R.drawable.dd_bg_guide3)
        viewpager.visibility = View.VISIBLE
        viewpager.adapter = object : PagerAdapter(){
            override fun getCount(): Int = guideImages.size

            override fun isViewFromObject(view: View, `object`: Any): Boolean = view == `object`

            // The ImageView itself is returned as the page key, so isViewFromObject can match by
            // equality and destroyItem can cast the key back to a View to remove it.
            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                val viewPager = ImageView(container.context)
                viewPager.setImageResource(guideImages[position])
                container.addView(viewPager)
                viewPager.scaleType = ImageView.ScaleType.CENTER_CROP
                // Tapping the last guide page opens the main screen
                viewPager.setOnClickListener {
                    // With three images, guideImages.size-1 is 2, so taps on pages 0 and 1 match
                    // no branch of the when and do nothing.
                    when(position){
                        guideImages.size-1 -> {
                            startActivity(Intent(this@DDWelcomeActivity, MainActivity::class.java))
                            finish()
                        }
                    }
                }
                return viewPager
            }
            override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
                container.removeView(`object` as View)
            }
        }

        viewpager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener{
            override fun onPageScrollStateChanged(state: Int) {}

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

            override fun onPageSelected(position: Int) {
                // The write happens when the page is selected, not when it is tapped, so reaching
                // the last page is enough for the next launch to open MainActivity directly.
                if (position == guideImages.size-1){
                    SpfUtils.getInstance().put(DDSpfKey.LAST_APP_VERSION, 100)
                }
            }
        })
    }

    override fun initVariables() {}

    protected fun buildPresenter(): BasePresenter<IBaseView> = BasePresenter()
}
