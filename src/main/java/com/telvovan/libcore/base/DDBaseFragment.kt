/*
 * Fragment version of the base activity. It inflates the subclass layout from
 * getContentViewLayoutID into the shell's ll_content and switches between that body and an error
 * panel, but it has no title bar. EventBus registration follows the view lifecycle: the fragment
 * registers in onViewCreated and unregisters in onDestroyView, so it registers again each time its
 * view is recreated. Every lookup goes through the fragment's root view, so these methods can be
 * called only while that view exists.
 */
package com.telvovan.libcore.base

import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.telvovan.base.architecture.base.WDBaseFragment
import com.telvovan.libcore.R
import com.telvovan.libcore.model.BaseEvent

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

abstract class DDBaseFragment : WDBaseFragment() {

    /**
     * A value above 0 is inflated into ll_content; 0 leaves the shell without a body.
     */
    protected abstract fun getContentViewLayoutID(): Int

    override fun setEventListener() {}

    /**
     * The shell must contain ll_content, ll_error, iv_error, tv_error and btn_error, the ids
     * looked up below.
     */
    override fun getLayoutId(): Int = R.layout.libcore_fragment_base

    //EventBus
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Registered after super and unregistered in onDestroyView, so each view create/destroy
        // cycle has one register paired with one unregister.
        EventBus.getDefault().register(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: BaseEvent) {
    }

    override fun initData(savedInstanceState: Bundle?) {
        //添加视图
        if (getContentViewLayoutID() > 0) {
            val from = LayoutInflater.from(context)
            // The activity's decor root is used only to resolve layout params. The view is then
            // added to ll_content inside this fragment's own view, so both the activity and the
            // view must exist when initData runs.
            val view = from.inflate(getContentViewLayoutID(), activity!!.window.decorView.rootView as ViewGroup, false)
            this.view!!.findViewById<LinearLayout>(R.id.ll_content).addView(view)
        }
    }

    /**********************************************************************************************
     * 错误视图
     **********************************************************************************************/

    /**
     * 显示成功视图
     */
    fun showContentView() {
        // Undoes any show*ErrorView call by making ll_content visible and hiding ll_error again.
        view!!.findViewById<LinearLayout>(R.id.ll_content).visibility = View.VISIBLE
        view!!.findViewById<LinearLayout>(R.id.ll_error).visibility = View.GONE
    }

    /**
     * 显示网络错误视图
     */
    fun showNetErrorView() {
        view!!.findViewById<LinearLayout>(R.id.ll_content).visibility = View.GONE
        view!!.findViewById<LinearLayout>(R.id.ll_error).visibility = View.VISIBLE
        view!!.findViewById<ImageView>(R.id.iv_error).setImageResource(R.mipmap.libcore_ic_base_net)
        view!!.findViewById<TextView>(R.id.tv_error).text = "您的网络似乎有问题，请稍后重试"
        view!!.findViewById<Button>(R.id.btn_error).visibility = View.VISIBLE
        view!!.findViewById<Button>(R.id.btn_error).text = "刷新重试"
        // context!! requires the fragment to be attached when this is called.
        view!!.findViewById<Button>(R.id.btn_error).setTextColor(ContextCompat.getColor(context!!, R.color.common_333333))
        view!!.findViewById<Button>(R.id.btn_error).background = ContextCompat.getDrawable(context!!, R.drawable.libcore_bg_round_white_button)
    }

    /**
     * 显示默认空视图
     */
    protected fun showEmptyErrorView(msg: String) {
        view!!.findViewById<LinearLayout>(R.id.ll_content).visibility = View.GONE
        view!!.findViewById<LinearLayout>(R.id.ll_error).visibility = View.VISIBLE
        view!!.findViewById<ImageView>(R.id.iv_error).setImageResource(R.mipmap.libcore_ic_base_empty)
        // An empty msg falls back to the default message, while a non-empty msg is shown as given.
        view!!.findViewById<TextView>(R.id.tv_error).text = if (TextUtils.isEmpty(msg)) "很抱歉，暂无相关数据" else msg
        view!!.findViewById<Button>(R.id.btn_error).visibility = View.GONE
    }

    /**
     * 显示自定义空视图
     */
    protected fun showCustomErrorView(res: Int, msg: String, isNeedTry: Boolean, btnMsg: String) {
        view!!.findViewById<LinearLayout>(R.id.ll_content).visibility = View.GONE
        view!!.findViewById<LinearLayout>(R.id.ll_error).visibility = View.VISIBLE
        view!!.findViewById<ImageView>(R.id.iv_error).setImageResource(res)
        view!!.findViewById<TextView>(R.id.tv_error).text = if (TextUtils.isEmpty(msg)) "很抱歉，暂无相关数据" else msg
        // The button is visible only when isNeedTry is true, but its text and styling are applied
        // either way.
        view!!.findViewById<Button>(R.id.btn_error).visibility = if (isNeedTry) View.VISIBLE else View.GONE
        // An empty btnMsg gives an empty label, not a default one.
        view!!.findViewById<Button>(R.id.btn_error).text = if (TextUtils.isEmpty(btnMsg)) "" else btnMsg
        view!!.findViewById<Button>(R.id.btn_error).setTextColor(ContextCompat.getColor(context!!, R.color.common_ffffff))
        view!!.findViewById<Button>(R.id.btn_error).background = ContextCompat.getDrawable(context!!, R.drawable.libcore_bg_round_button)
    }

    /**
     * 设置错误视图点击事件
     * */
    fun setErrorClick(errorClick: View.OnClickListener?) {
        errorClick?.let {
            // The listener stays until this is called again; a null argument leaves the current
            // one in place.
            view!!.findViewById<Button>(R.id.btn_error).setOnClickListener(it)
        }
    }

}
