/*
 * Base activity that puts each subclass's own layout inside a shared shell, which holds a title
 * bar, a content container (ll_content) and an error panel (ll_error). initData inflates the
 * layout id from getContentViewLayoutID into ll_content and then wires the back arrow. The
 * show*View methods switch between the body and the error panel by setting ll_content and ll_error
 * to opposite visibilities. The instance registers with the default EventBus in onCreate and
 * unregisters in onDestroy.
 */
package com.telvovan.libcore.base

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Handler
import android.support.v4.content.ContextCompat
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.content.Intent

import com.telvovan.base.architecture.base.WDBaseActivity
import com.telvovan.libcore.R
import com.telvovan.libcore.model.BaseEvent

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * @describe : 基类Activity
 */
@SuppressLint("Registered")
abstract class DDBaseActivity : WDBaseActivity() {

    /**
     * Left empty; subclasses add their own listeners or use setLeftClick, setRightTextClick and
     * setErrorClick.
     */
    override fun setEventListener() {}

    override fun getLayoutId(): Int {
        // The shell layout must contain every id looked up below (ll_content, ll_error, ll_title,
        // iv_Left, tv_TitleName, tv_Right, iv_error, tv_error, btn_error).
        return R.layout.libcore_activity_base
    }

    override fun initData(savedInstanceState: Bundle?) {
        //添加视图
        if (getContentViewLayoutID() > 0) {
            // Reached only for a positive id; returning 0 skips inflation and leaves the shell
            // without a body.
            val from = LayoutInflater.from(this)
            // The root is passed only so the inflated view's layout params are resolved; with
            // attachToRoot false it is not added to the decor view, only to ll_content below.
            val view = from.inflate(getContentViewLayoutID(), window.decorView.rootView as ViewGroup, false)
            findViewById<LinearLayout>(R.id.ll_content).addView(view)
        }
        //初始化标题栏
        initTitle()
    }

    override fun onResume() {
        super.onResume()
        //沉浸式状态栏
        Handler().postDelayed(Runnable {
            // Posted to the main thread 100 ms after every resume, so it runs again each time the
            // activity returns to the foreground.
            systemBarHelper.enableImmersedStatusBar(true)
        }, 100)
    }

    /**
     * Any value above 0 is inflated into ll_content.
     */
    protected abstract fun getContentViewLayoutID(): Int

    /**********************************************************************************************
     * 标题栏
     **********************************************************************************************/

    /**
     * 初始化标题栏
     */
    private fun initTitle() {
        val ivLeft: ImageView = findViewById(R.id.iv_Left)
        // By default the left icon closes the activity; setLeftClick replaces this listener.
        ivLeft.setOnClickListener { finish() }
    }

    /**
     * 设置标题
     */
    protected fun setTitle(title: String?) {
        // Changes only the bar text; unlike the CharSequence overload, the activity's own title
        // stays unchanged.
        findViewById<TextView>(R.id.tv_TitleName)?.text = title
    }

    /**
     * Kotlin's `title = ".."` sets the activity title: the title bar shows it too.
     */
    override fun setTitle(title: CharSequence?) {
        super.setTitle(title)
        findViewById<TextView>(R.id.tv_TitleName)?.text = title
    }

    /**
     * 设置标题显示隐藏
     */
    protected fun setTitleVisible(isShown: Boolean) {
        // GONE rather than INVISIBLE, so a hidden bar also gives up its space.
        if (isShown) {
            findViewById<LinearLayout>(R.id.ll_title).visibility = View.VISIBLE
        }else {
            findViewById<LinearLayout>(R.id.ll_title).visibility = View.GONE
        }
    }

    /**
     * 标题栏左边点击事件
     */
    protected fun setLeftClick(leftClick: View.OnClickListener?) {
        // A null listener is ignored and the previous one stays, which by default is finish().
        leftClick?.let {
            findViewById<ImageView>(R.id.iv_Left).setOnClickListener(it)
        }
    }

    /**
     * 设置标题栏右侧文字点击事件
     */
    protected fun setRightTextClick(rightClick: View.OnClickListener?) {
        rightClick?.let {
            // A null listener is ignored and any earlier listener stays.
            findViewById<TextView>(R.id.tv_Right).setOnClickListener(rightClick)
        }
    }

    /**
     * 设置标题栏右侧文字
     */
    protected fun setRightText(text: String) {
        // Only the text changes; tv_Right's visibility is not touched here.
        findViewById<TextView>(R.id.tv_Right)!!.text = text
    }

    /**********************************************************************************************
     * 错误视图
     **********************************************************************************************/

    /**
     * 显示成功视图
     */
    fun showContentView() {
        // Undoes any show*ErrorView call, because each of them hides ll_content and shows
        // ll_error.
        findViewById<LinearLayout>(R.id.ll_content).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.ll_error).visibility = View.GONE
    }

    /**
     * 显示网络错误视图
     */
    fun showNetErrorView() {
        findViewById<LinearLayout>(R.id.ll_content).visibility = View.GONE
        findViewById<LinearLayout>(R.id.ll_error).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.iv_error).setImageResource(R.mipmap.libcore_ic_base_net)
        findViewById<TextView>(R.id.tv_error).text = "您的网络似乎有问题，请稍后重试"
        // The net-error state always shows the retry button, with dark text on the white round
        // background.
        findViewById<Button>(R.id.btn_error).visibility = View.VISIBLE
        findViewById<Button>(R.id.btn_error).text = "刷新重试"
        findViewById<Button>(R.id.btn_error).setTextColor(ContextCompat.getColor(getContext(), R.color.common_333333))
        findViewById<Button>(R.id.btn_error).background = ContextCompat.getDrawable(getContext(), R.drawable.libcore_bg_round_white_button)
    }

    /**
     * 显示默认空视图
     */
    protected fun showEmptyErrorView(msg: String) {
        findViewById<LinearLayout>(R.id.ll_content).visibility = View.GONE
        findViewById<LinearLayout>(R.id.ll_error).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.iv_error).setImageResource(R.mipmap.libcore_ic_base_empty)
        // An empty msg falls back to the built-in message. For example, "" shows the default and
        // "No orders" is shown as given.
        findViewById<TextView>(R.id.tv_error).text = if (TextUtils.isEmpty(msg)) "很抱歉，暂无相关数据" else msg
        // The plain empty state never offers a button.
        findViewById<Button>(R.id.btn_error).visibility = View.GONE
    }

    /**
     * 显示自定义空视图
     */
    protected fun showCustomErrorView(res: Int, msg: String, isNeedTry: Boolean, btnMsg: String) {
        findViewById<LinearLayout>(R.id.ll_content).visibility = View.GONE
        findViewById<LinearLayout>(R.id.ll_error).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.iv_error).setImageResource(res)
        findViewById<TextView>(R.id.tv_error).text = if (TextUtils.isEmpty(msg)) "很抱歉，暂无相关数据" else msg
        // The button is shown only when isNeedTry is true. Its text, colour and background are
        // still set when it is hidden.
        findViewById<Button>(R.id.btn_error).visibility = if (isNeedTry) View.VISIBLE else View.GONE
        findViewById<Button>(R.id.btn_error).text = if (TextUtils.isEmpty(btnMsg)) "" else btnMsg
        // White text on libcore_bg_round_button, the opposite of the net-error styling.
        findViewById<Button>(R.id.btn_error).setTextColor(ContextCompat.getColor(getContext(), R.color.common_ffffff))
        findViewById<Button>(R.id.btn_error).background = ContextCompat.getDrawable(getContext(), R.drawable.libcore_bg_round_button)
    }

    /**
     * 设置错误视图点击事件
     * */
    fun setErrorClick(errorClick: View.OnClickListener?) {
        errorClick?.let {
            // Only this call sets the listener, so it stays in place across later show*View calls.
            findViewById<Button>(R.id.btn_error).setOnClickListener(it)
        }
    }

    /**
     * EventBus
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        // Registers before super.onCreate runs. EventBus register needs at least one @Subscribe
        // method, which onEvent below provides.
        EventBus.getDefault().register(this)
        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: BaseEvent) {
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Stores the new intent so that later getIntent calls return it instead of the launching
        // one.
        setIntent(intent)
    }
}
