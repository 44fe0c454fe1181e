/*
 * Drives a step-by-step authentication screen: a three-step indicator (tv_1, tv_2 and tv_3, joined
 * by line_1 and line_2) sits above a fl_content container that holds one of four fragments. On
 * start it reads AUTHSTATUS, SUBDATASTATUS and ISORG from SpfUtils and uses them to pick the
 * fragment and the indicator colours. After that, two EventBus subscribers keep the screen in
 * step. DDAuthStatusEvent advances the indicator and swaps in the in-progress fragment at status
 * 3, while DDAuthAgainEvent resets to the first step with the form fragment. The presenter is a
 * DDNameAuthPresenterImpl that attaches this activity as its view.
 */
package com.renrorex.dingding.ui.activity.auth

import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.renrorex.dingding.R
import com.renrorex.dingding.model.DDSpfKey
import com.renrorex.dingding.model.event.DDAuthAgainEvent
import com.renrorex.dingding.model.event.DDAuthStatusEvent
import com.renrorex.dingding.ui.activity.auth.DDNameAuthContract.DDNameAuthPresenter
import com.renrorex.dingding.ui.activity.auth.DDNameAuthContract.DDNameAuthView
import com.renrorex.dingding.ui.fragment.DDNameAuthFailFragment
import com.renrorex.dingding.ui.fragment.DDNameAuthFragment
import com.renrorex.dingding.ui.fragment.DDNameAuthIngFragment
import com.renrorex.dingding.ui.fragment.DDNameAuthSuccessFragment
import com.telvovan.commonlib.utils.FragmentUtils
import com.telvovan.libcore.base.AppBaseActivity
import com.telvovan.libcore.util.SpfUtils
import kotlinx.android.synthetic.main.dd_activity_name_auth.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class DDNameAuthActivity : AppBaseActivity<Any>(), DDNameAuthView {

    override fun createPresenter(): Any = buildPresenter()

    override fun getContentViewLayoutID(): Int = R.layout.dd_activity_name_auth

    override fun initViews(savedInstanceState: Bundle?) {
        setTitle("实名认证")
        // The title bar's back control goes through onBackPressed, so both routes share the same
        // exit.
        setLeftClick(View.OnClickListener { onBackPressed() })
        // All three values default to 0 when absent, so a user with nothing stored lands in the
        // authStatus 0 branch and sees DDNameAuthFragment.
        val authStatus = SpfUtils.getInstance().getInt(DDSpfKey.AUTHSTATUS, 0)
        val isOrg = SpfUtils.getInstance().getInt(DDSpfKey.ISORG, 0)
        val subDataStatus = SpfUtils.getInstance().getInt(DDSpfKey.SUBDATASTATUS, 0)
        // authStatus 1 defers to subDataStatus. A value of 1 hides the step row (ll_status) and
        // shows the success fragment. Values 2 and 3 colour every marker and line f6c14c and show
        // the in-progress or fail fragment. Any other value shows the form fragment.
        if (authStatus == 1){
            if (subDataStatus == 1){
                findViewById<LinearLayout>(R.id.ll_status).visibility = View.GONE
                FragmentUtils.replaceFragment(supportFragmentManager, DDNameAuthSuccessFragment::class.java, R.id.fl_content, null)
            }else if (subDataStatus == 2){
                findViewById<TextView>(R.id.tv_1).setBackgroundResource(R.drawable.dd_bg_oval_f6c14c)
                findViewById<TextView>(R.id.tv_2).setBackgroundResource(R.drawable.dd_bg_oval_f6c14c)
                findViewById<TextView>(R.id.tv_3).setBackgroundResource(R.drawable.dd_bg_oval_f6c14c)
                line_1.setBackgroundColor(ContextCompat.getColor(context, R.color.common_f6c14c))
                line_2.setBackgroundColor(ContextCompat.getColor(context, R.color.common_f6c14c))
                FragmentUtils.replaceFragment(supportFragmentManager, DDNameAuthIngFragment::class.java, R.id.fl_content, null)
            }else if (subDataStatus == 3){
                findViewById<TextView>(R.id.tv_1).setBackgroundResource(R.drawable.dd_bg_oval_f6c14c)
                findViewById<TextView>(R.id.tv_2).setBackgroundResource(R.drawable.dd_bg_oval_f6c14c)
                findViewById<TextView>(R.id.tv_3).setBackgroundResource(R.drawable.dd_bg_oval_f6c14c)
                line_1.setBackgroundColor(ContextCompat.getColor(context, R.color.common_f6c14c))
                line_2.setBackgroundColor(ContextCompat.getColor(context, R.color.common_f6c14c))
                FragmentUtils.replaceFragment(supportFragmentManager, DDNameAuthFailFragment::class.java, R.id.fl_content, null)
            }else{
                // Only isOrg 1 passes a Bundle, keyed "isOrg", to the form fragment; otherwise the
                // fragment gets null arguments.
                if (isOrg == 1){
                    val bundle = Bundle()
                    bundle.putSerializable("isOrg", isOrg)
                    FragmentUtils.replaceFragment(supportFragmentManager, DDNameAuthFragment::class.java, R.id.fl_content, bundle)
                }else{
                    FragmentUtils.replaceFragment(supportFragmentManager, DDNameAuthFragment::class.java, R.id.fl_content, null)
                }
            }
        }else if (authStatus == 0){
            FragmentUtils.replaceFragment(supportFragmentManager, DDNameAuthFragment::class.java, R.id.fl_content, null)
        }else if (authStatus == 2){
            findViewById<TextView>(R.id.tv_1).setBackgroundResource(R.drawable.dd_bg_oval_f6c14c)
            findViewById<TextView>(R.id.tv_2).setBackgroundResource(R.drawable.dd_bg_oval_f6c14c)
            findViewById<TextView>(R.id.tv_3).setBackgroundResource(R.drawable.dd_bg_oval_f6c14c)
            line_1.setBackgroundColor(ContextCompat.getColor(context, R.color.common_f6c14c))
            line_2.setBackgroundColor(ContextCompat.getColor(context, R.color.common_f6c14c))
            FragmentUtils.replaceFragment(supportFragmentManager, DDNameAuthIngFragment::class.java, R.id.fl_content, null)

        }else if (authStatus == 3){
            findViewById<TextView>(R.id.tv_1).setBackgroundResource(R.drawable.dd_bg_oval_f6c14c)
            findViewById<TextView>(R.id.tv_2).setBackgroundResource(R.drawable.dd_bg_oval_f6c14c)
            findViewById<TextView>(R.id.tv_3).setBackgroundResource(R.drawable.dd_bg_oval_f6c14c)
            line_1.setBackgroundColor(ContextCompat.getColor(context, R.color.common_f6c14c))
            line_2.setBackgroundColor(ContextCompat.getColor(context, R.color.common_f6c14c))
            FragmentUtils.replaceFragment(supportFragmentManager, DDNameAuthFailFragment::class.java, R.id.fl_content, null)

        }


    }

    override fun initVariables() {}

    override fun onBackPressed() {
        super.onBackPressed()
    }

    /**
     * DDNameAuthPresenterImpl attaches this activity as its view in its own init block, so the
     * view is bound as soon as the presenter is built.
     */
    protected fun buildPresenter(): DDNameAuthPresenter = DDNameAuthPresenterImpl(this)

    /**
     * Runs on the main thread, so the view changes here happen on the UI thread. Status 1
     * highlights step 1 and greys step 2 and both lines. Status 2 also highlights step 2 and
     * line_1. Neither of these touches tv_3 or the fragment. Status 3 highlights everything and
     * replaces the content with DDNameAuthIngFragment. Any other status changes nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAuthStatusChange(event: DDAuthStatusEvent){
        if (event.status == 1){
            findViewById<TextView>(R.id.tv_1).setBackgroundResource(R.drawable.dd_bg_oval_f6c14c)
            findViewById<TextView>(R.id.tv_2).setBackgroundResource(R.drawable.dd_bg_oval_bebebe)
            line_1.setBackgroundColor(ContextCompat.getColor(context, R.color.common_bebebe))
            line_2.setBackgroundColor(ContextCompat.getColor(context, R.color.common_bebebe))
        }else if (event.status == 2){
            findViewById<TextView>(R.id.tv_1).setBackgroundResource(R.drawable.dd_bg_oval_f6c14c)
            findViewById<TextView>(R.id.tv_2).setBackgroundResource(R.drawable.dd_bg_oval_f6c14c)
            line_1.setBackgroundColor(ContextCompat.getColor(context, R.color.common_f6c14c))
            line_2.setBackgroundColor(ContextCompat.getColor(context, R.color.common_bebebe))
        }else if (event.status == 3){
            findViewById<TextView>(R.id.tv_1).setBackgroundResource(R.drawable.dd_bg_oval_f6c14c)
            findViewById<TextView>(R.id.tv_2).setBackgroundResource(R.drawable.dd_bg_oval_f6c14c)
            findViewById<TextView>(R.id.tv_3).setBackgroundResource(R.drawable.dd_bg_oval_f6c14c)
            line_1.setBackgroundColor(ContextCompat.getColor(context, R.color.common_f6c14c))
            line_2.setBackgroundColor(ContextCompat.getColor(context, R.color.common_f6c14c))
            FragmentUtils.replaceFragment(supportFragmentManager, DDNameAuthIngFragment::class.java, R.id.fl_content, null)

        }
    }

    /**
     * Resets the progress display: step 1 is highlighted, steps 2 and 3 and both lines are greyed,
     * and the form fragment is put back into fl_content.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAuthAgain(event: DDAuthAgainEvent){
        findViewById<TextView>(R.id.tv_1).setBackgroundResource(R.drawable.dd_bg_oval_f6c14c)
        findViewById<TextView>(R.id.tv_2).setBackgroundResource(R.drawable.dd_bg_oval_bebebe)
        findViewById<TextView>(R.id.tv_3).setBackgroundResource(R.drawable.dd_bg_oval_bebebe)
        line_1.setBackgroundColor(ContextCompat.getColor(context, R.color.common_bebebe))
        line_2.setBackgroundColor(ContextCompat.getColor(context, R.color.common_bebebe))
        FragmentUtils.replaceFragment(supportFragmentManager, DDNameAuthFragment::class.java, R.id.fl_content, null)

    }
}
