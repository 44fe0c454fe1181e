/*
 * Drives the account tab: click handlers route to profile, settings, care, key-order, team, help
 * and phone-call screens, and most of them check login first. The header is rebuilt on every
 * onResume, which branches on login state. A logged-in user sees the masked mobile number and
 * starts two requests: user info, answered by getUserInfoOk, and a one-row key-order query,
 * answered by getListOk. A logged-out user gets a reset header. Pull-to-refresh and the three
 * EventBus subscriber methods all call onResume again, so each of them reloads the same data.
 */
package com.renrorex.dingding.ui.fragment.user

import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.support.v4.content.ContextCompat
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.renrorex.dingding.R
import com.renrorex.dingding.model.DDDataManager
import com.renrorex.dingding.model.DDSpfKey
import com.renrorex.dingding.model.event.DDUpdateInfoEvent
import com.renrorex.dingding.model.event.LoginEvent
import com.renrorex.dingding.model.event.ModifyPhoneSuccessEvent
import com.renrorex.dingding.model.event.UserInfoEvent
import com.renrorex.dingding.ui.activity.care.DDCareActivity
import com.renrorex.dingding.ui.activity.info.DDUserInfoActivity
import com.renrorex.dingding.ui.activity.key.DDKeyOrderContract
import com.renrorex.dingding.ui.activity.key.DDKeyOrderPresenterImpl
import com.renrorex.dingding.ui.activity.key.KeyOrderListActivity
import com.renrorex.dingding.ui.activity.recruit.DDRecruitActivity
import com.renrorex.dingding.ui.activity.setting.DDSettingActivity
import com.renrorex.dingding.ui.activity.team.DDTeamActivity
import com.renrorex.dingding.ui.view.DDRefreshLayout
import com.luojilab.component.componentlib.router.ui.UIRouter
import com.telvovan.commonlib.utils.extend.FormatUtil
import com.telvovan.libcore.base.DDBaseActivity
import com.telvovan.libcore.base.DDBaseFragment
import com.telvovan.libcore.model.HtmlUrl
import com.telvovan.libcore.model.KeyOrderListBean
import com.telvovan.libcore.model.KeyOrderParam
import com.telvovan.libcore.model.MemberInfoBean
import com.telvovan.libcore.util.PermissionUtil
import com.telvovan.wdrefreshlayout.RefreshListenerAdapter
import com.telvovan.wdrefreshlayout.WDRefreshLayout
import com.telvovan.wdrefreshlayout.header.SinaRefreshView
import com.telvovan.ui.dialog.ios.IosDialogBuilder as DDIosDialogBuilder
import com.privezo.library.ios.IosDialogBuilder

import org.apache.cordova.FileStorageHelper
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Serves as the view for two presenters: user-info results arrive in getUserInfoOk, and key-order
 * results arrive in getListOk or getListFail.
 */
class DDUserFragment : DDBaseFragment(), DDUserContract.DDUserView, DDKeyOrderContract.DDKeyOrderListView {

    override fun getContentViewLayoutID() = R.layout.dd_fragment_user

    /**
     * Created with this fragment as its view, so a getUserInfo reply comes back through
     * getUserInfoOk.
     */
    private val presenter = DDUserPresenterImpl(this)
    /**
     * Used only by getKeyCount; its list replies land in getListOk and getListFail.
     */
    private val keyOrderPresenter = DDKeyOrderPresenterImpl(this)

    /**
     * Every lookup goes through view!!, so this must run after the fragment's view exists; a null
     * view throws here.
     */
    override fun setEventListener() {
        super.setEventListener()

        (view!!.findViewById(R.id.ll_islogin) as RelativeLayout).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View) {
                // Routes by login and auth state. Logged in and authed, or memberAuthType 2, opens
                // DDUserInfoActivity. Logged in otherwise opens DDRecruitActivity. Not logged in
                // starts the login flow.
                if(DDDataManager.isLogin(activity!!)) {
                    if(DDDataManager.isAuth(mActivity) || DDDataManager.getMember(mActivity).memberAuthType == 2){
                        startActivity(Intent(context!!, DDUserInfoActivity::class.java))
                    }else {
                        startActivity(Intent(context!!, DDRecruitActivity::class.java))
                    }
                } else {
                    DDDataManager.doNewLogin(activity!!)
                }
            }
        })

        (view!!.findViewById(R.id.iv_setting) as ImageView).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View) {
                startActivity(Intent(context!!, DDSettingActivity::class.java))

            }
        })

        (view!!.findViewById(R.id.ll_care) as LinearLayout).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View) {
                if(DDDataManager.isLogin(activity!!)) {
                    // A memberAuthType 2 member is stopped with a prompt dialog whose commit
                    // button opens DDRecruitActivity; every other logged-in member goes straight
                    // to DDCareActivity.
                    if(DDDataManager.getMember(mActivity).memberAuthType == 2){
                        val builder = DDIosDialogBuilder()
                        builder
                                .setTitle("温馨提醒")
                                .setMessage("请完成收车/找车认证")
                                .setCommit("去认证")
                                .setCommitColor(ContextCompat.getColor(mActivity, R.color.common_fda700))
                                .setCancel("知道了")
                                .setCancelColor(ContextCompat.getColor(mActivity, R.color.common_999999))
                                .setCommitListener(object :DialogInterface.OnClickListener{
                                    override fun onClick(di: DialogInterface?, i: Int) {
                                        mActivity.startActivity(Intent(mActivity, DDRecruitActivity::class.java))
                                    }
                                }).show(mActivity as DDBaseActivity)
                    } else {
                        startActivity(Intent(context!!, DDCareActivity::class.java))
                    }
                } else {
                    DDDataManager.doNewLogin(activity!!)
                }
            }
        })

        (view!!.findViewById(R.id.ll_key) as LinearLayout).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View) {
                // The key-order list is only opened for a logged-in user; otherwise the login flow
                // starts instead.
                if(DDDataManager.isLogin(activity!!)) {
                    startActivity(Intent(context!!, KeyOrderListActivity::class.java))
                } else {
                    DDDataManager.doNewLogin(activity!!)
                }
            }
        })

        (view!!.findViewById(R.id.ll_kefu) as LinearLayout).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View) {
                // Goes through the permission request first; the dial dialog only appears after
                // CALL_PHONE is granted.
                callPhone()
            }
        })

        (view!!.findViewById(R.id.ll_team) as LinearLayout).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View) {
                // No login check here; whether this row can be tapped depends on the visibility
                // that onResume and getUserInfoOk give ll_team.
                startActivity(Intent(activity!!, DDTeamActivity::class.java))
            }
        })

        (view!!.findViewById(R.id.ll_item_help) as LinearLayout).setOnClickListener ( object :View.OnClickListener{
            override fun onClick(v: View) {
                val bundle = Bundle()
                // Builds a file URL from the local HTML storage path plus the feedback page name.
                // The Cordova web-view route reads this under the "url" key.
                bundle.putString("url", "file:///" + FileStorageHelper.getHtmlFileName(context!!) + HtmlUrl.FEEDBACK)
                UIRouter.getInstance().openUri(activity!!, "Telvovan://app/cordovaWebview", bundle)
            }
        })

        (view!!.findViewById(R.id.rl) as DDRefreshLayout).setHeaderView(SinaRefreshView(context!!))
        (view!!.findViewById(R.id.rl) as DDRefreshLayout).setOnRefreshListener(object : RefreshListenerAdapter() {
            // Reuses onResume to reload both requests. The spinner is stopped after a fixed 1000
            // ms whether or not replies have arrived. view? is used because the view may be
            // destroyed before the delayed call runs.
            override fun onRefresh(refreshLayout: com.telvovan.wdrefreshlayout.WDRefreshLayout) {
                onResume()
                Handler().postDelayed({
                    (view?.findViewById(R.id.rl) as DDRefreshLayout?)?.finishRefreshing()
                }, 1000)
            }
            // Left empty because load-more is switched off just below.
            override fun onLoadMore(refreshLayout: WDRefreshLayout) {
            }
        })
        (view!!.findViewById(R.id.rl) as DDRefreshLayout).setEnableLoadmore(false)

    }

    /**
     * Asks for CALL_PHONE with a reason label. Only a grant shows the dialog; a denial does
     * nothing. ACTION_CALL dials without a confirmation screen, which is why the permission must
     * be held before the intent is sent.
     */
    private fun callPhone() {
        PermissionUtil.requestPermission(
                activity!!,
                object : PermissionUtil.IPermissionListener {
                    override fun permissionGranted() {
                        val builder = IosDialogBuilder()
                        builder
                                .setTitle("在线客服")
                                .setMessage("客服电话：" + "4000000000")
                                .setCommit("拨打电话")
                                .setCommitColor(ContextCompat.getColor(activity!!, R.color.common_fda700))
                                .setCancel("取消")
                                .setCancelColor(ContextCompat.getColor(activity!!, R.color.common_999999))
                                .setCommitListener(object : DialogInterface.OnClickListener {
                                    override fun onClick(dialog: DialogInterface, which: Int) {
                                        val intent = Intent(Intent.ACTION_CALL, Uri.parse("tel:" + "4000000000"))
                                        // The same hard-coded number is shown in the message and
                                        // used in the tel: URI, so changing one requires changing
                                        // the other.
                                        startActivitySafely(intent)
                                    }
                                })
                                .show(activity!!)
                    }
                    override fun permissionDenied() {

                    }
                },
                "拨打电话",
                "android.permission.CALL_PHONE"
        )
    }

    /**
     * Besides the lifecycle, this is called directly by pull-to-refresh and by the three event
     * subscribers. It must stay idempotent, because it can run several times in a row.
     */
    override fun onResume() {
        super.onResume()
        // Logged in, the header shows the stored mobile number after the regex mask. For example,
        // 13812345678 becomes 138****5678. A value with no run of eleven digits shows unchanged,
        // and a missing key shows an empty string.
        if(DDDataManager.isLogin(activity!!)) {
            (view!!.findViewById(R.id.iv_user) as ImageView).setImageResource(R.drawable.dd_ic_avatar)
            // Show the stored mobile number with its middle four digits masked
            (view!!.findViewById(R.id.tv_login) as TextView).text = DDDataManager.Instance(activity!!).spfHelper.getString(
                    DDSpfKey.MOBILE, "").replace(Regex("(\\d{3})\\d{4}(\\d{4})"), "$1****$2")
            // These two requests are independent, and their replies can arrive in either order,
            // since they update separate views.
            presenter.getUserInfo(activity!!)
            getKeyCount()
        } else {
            (view!!.findViewById(R.id.iv_user) as ImageView).setImageResource(R.drawable.dd_ic_avatar_gray)
            (view!!.findViewById(R.id.tv_login) as TextView).text = "立即登录"
            (view!!.findViewById(R.id.tv_tag1) as TextView).visibility = View.GONE
            (view!!.findViewById(R.id.tv_tag2) as TextView).visibility = View.GONE
            (view!!.findViewById(R.id.ll_team) as LinearLayout).visibility = View.GONE
            (view!!.findViewById(R.id.tv_care_num) as TextView).text = ""
            (view!!.findViewById(R.id.ll_money) as LinearLayout).visibility = View.GONE
            (view!!.findViewById(R.id.tv_key_num) as TextView).text = ""
        }
    }

    /**
     * The branch is chosen from the locally stored member's memberAuthType, not from data. Types 1
     * and 3 set tags and amounts from seekAuth and collectAuth, and type 3 also shows the team
     * row. Type 2 hides tags, money and team. Any other value shows the uncertified tag. Type 1
     * never touches ll_team, so it keeps whatever visibility it had before.
     */
    override fun getUserInfoOk(data: MemberInfoBean) {
        // Example: seekAuth 1 and collectAuth 0 shows tag1, hides tag2 and shows ll_money.
        // seekAuth 0 and collectAuth 0 shows tag1 as uncertified and hides ll_money.
        if(DDDataManager.getMember(mActivity).memberAuthType == 1) {
            if(data.seekAuth  == 1) {
                (view!!.findViewById(R.id.tv_tag1) as TextView).visibility = View.VISIBLE
                (view!!.findViewById(R.id.tv_tag1) as TextView).text = "找"
                (view!!.findViewById(R.id.tv_tag1) as TextView).setTextColor(ContextCompat.getColor(mActivity, R.color.common_ffffff))
                (view!!.findViewById(R.id.tv_tag1) as TextView).setBackgroundResource(R.drawable.dd_bg_round_75cac3_8)
            } else {
                (view!!.findViewById(R.id.tv_tag1) as TextView).visibility = View.GONE
            }
            if(data.collectAuth  == 1) {
                (view!!.findViewById(R.id.tv_tag2) as TextView).visibility = View.VISIBLE
                (view!!.findViewById(R.id.tv_tag2) as TextView).text = "收"
                (view!!.findViewById(R.id.tv_tag2) as TextView).setTextColor(ContextCompat.getColor(mActivity, R.color.common_ffffff))
                (view!!.findViewById(R.id.tv_tag2) as TextView).setBackgroundResource(R.drawable.dd_bg_round_c7c68d_8)
            } else {
                (view!!.findViewById(R.id.tv_tag2) as TextView).visibility = View.GONE
            }
            // This check runs after the two tag checks, so for an uncertified user it overwrites
            // tag1, which the seekAuth branch had just hidden.
            if(data.seekAuth  == 0 && data.collectAuth  == 0) {
                (view!!.findViewById(R.id.tv_tag1) as TextView).visibility = View.VISIBLE
                (view!!.findViewById(R.id.tv_tag1) as TextView).text = "未认证"
                (view!!.findViewById(R.id.tv_tag1) as TextView).setTextColor(ContextCompat.getColor(mActivity, R.color.common_99403835))
                (view!!.findViewById(R.id.tv_tag1) as TextView).setBackgroundResource(R.drawable.dd_bg_round_e6e6e6_8)
                (view!!.findViewById(R.id.ll_money) as LinearLayout).visibility = View.GONE
            } else {
                (view!!.findViewById(R.id.ll_money) as LinearLayout).visibility = View.VISIBLE
            }

            // A null or empty amount shows "--"; anything else goes through
            // FormatUtil.formatMoney. The amounts are written even when ll_money was just hidden.
            if(!TextUtils.isEmpty(data.settlingAmt)) {
                (view!!.findViewById(R.id.tv_money1) as TextView).text = FormatUtil.formatMoney(data.settlingAmt)
            } else {
                (view!!.findViewById(R.id.tv_money1) as TextView).text = "--"
            }
            if(!TextUtils.isEmpty(data.onTheWayAmt)) {
                (view!!.findViewById(R.id.tv_money2) as TextView).text = FormatUtil.formatMoney(data.onTheWayAmt)
            } else {
                (view!!.findViewById(R.id.tv_money2) as TextView).text = "--"
            }
            if(!TextUtils.isEmpty(data.settledAmt)) {
                (view!!.findViewById(R.id.tv_money3) as TextView).text = FormatUtil.formatMoney(data.settledAmt)
            } else {
                (view!!.findViewById(R.id.tv_money3) as TextView).text = "--"
            }
        } else if(DDDataManager.getMember(mActivity).memberAuthType == 2) {
            (view!!.findViewById(R.id.tv_tag1) as TextView).visibility = View.GONE
            (view!!.findViewById(R.id.tv_tag2) as TextView).visibility = View.GONE
            (view!!.findViewById(R.id.ll_money) as LinearLayout).visibility = View.GONE
            (view!!.findViewById(R.id.ll_team) as LinearLayout).visibility = View.GONE
        } else if(DDDataManager.getMember(mActivity).memberAuthType == 3) {
            // Same tag and money rules as type 1; the only difference is that ll_team is made
            // visible at the end of this branch.
            if(data.seekAuth  == 1) {
                (view!!.findViewById(R.id.tv_tag1) as TextView).visibility = View.VISIBLE
                (view!!.findViewById(R.id.tv_tag1) as TextView).text = "找"
                (view!!.findViewById(R.id.tv_tag1) as TextView).setTextColor(ContextCompat.getColor(mActivity, R.color.common_ffffff))
                (view!!.findViewById(R.id.tv_tag1) as TextView).setBackgroundResource(R.drawable.dd_bg_round_75cac3_8)
            } else {
                (view!!.findViewById(R.id.tv_tag1) as TextView).visibility = View.GONE
            }
            if(data.collectAuth  == 1) {
                (view!!.findViewById(R.id.tv_tag2) as TextView).visibility = View.VISIBLE
                (view!!.findViewById(R.id.tv_tag2) as TextView).text = "收"
                (view!!.findViewById(R.id.tv_tag2) as TextView).setTextColor(ContextCompat.getColor(mActivity, R.color.common_ffffff))
                (view!!.findViewById(R.id.tv_tag2) as TextView).setBackgroundResource(R.drawable.dd_bg_round_c7c68d_8)
            } else {
                (view!!.findViewById(R.id.tv_tag2) as TextView).visibility = View.GONE
            }
            if(data.seekAuth  == 0 && data.collectAuth  == 0) {
                (view!!.findViewById(R.id.tv_tag1) as TextView).visibility = View.VISIBLE
                (view!!.findViewById(R.id.tv_tag1) as TextView).text = "未认证"
                (view!!.findViewById(R.id.tv_tag1) as TextView).setTextColor(ContextCompat.getColor(mActivity, R.color.common_99403835))
                (view!!.findViewById(R.id.tv_tag1) as TextView).setBackgroundResource(R.drawable.dd_bg_round_e6e6e6_8)
                (view!!.findViewById(R.id.ll_money) as LinearLayout).visibility = View.GONE
            } else {
                (view!!.findViewById(R.id.ll_money) as LinearLayout).visibility = View.VISIBLE
            }
            if(!TextUtils.isEmpty(data.settlingAmt)) {
                (view!!.findViewById(R.id.tv_money1) as TextView).text = FormatUtil.formatMoney(data.settlingAmt)
            } else {
                (view!!.findViewById(R.id.tv_money1) as TextView).text = "--"
            }
            if(!TextUtils.isEmpty(data.onTheWayAmt)) {
                (view!!.findViewById(R.id.tv_money2) as TextView).text = FormatUtil.formatMoney(data.onTheWayAmt)
            } else {
                (view!!.findViewById(R.id.tv_money2) as TextView).text = "--"
            }
            if(!TextUtils.isEmpty(data.settledAmt)) {
                (view!!.findViewById(R.id.tv_money3) as TextView).text = FormatUtil.formatMoney(data.settledAmt)
            } else {
                (view!!.findViewById(R.id.tv_money3) as TextView).text = "--"
            }
            (view!!.findViewById(R.id.ll_team) as LinearLayout).visibility = View.VISIBLE
        }else {
            (view!!.findViewById(R.id.tv_tag1) as TextView).visibility = View.VISIBLE
            (view!!.findViewById(R.id.tv_tag1) as TextView).text = "未认证"
            (view!!.findViewById(R.id.tv_tag1) as TextView).setTextColor(ContextCompat.getColor(mActivity, R.color.common_99403835))
            (view!!.findViewById(R.id.tv_tag1) as TextView).setBackgroundResource(R.drawable.dd_bg_round_e6e6e6_8)
            (view!!.findViewById(R.id.ll_money) as LinearLayout).visibility = View.GONE
        }
        (view!!.findViewById(R.id.tv_care_num) as TextView).text = "${data.followCarNum}"
        // Posted after every successful load, after the views are updated, so subscribers see the
        // refreshed screen; the event carries no data.
        EventBus.getDefault().post(UserInfoEvent())
    }

    /**
     * Requests page 1 with pageSize 1 and status "1". Only the total count from the reply is used,
     * so one row is enough. The true flag is echoed back as isRefresh.
     */
    fun getKeyCount() {
        val param = KeyOrderParam()
        param.page = 1
        param.pageSize = 1
        param.status = "1"
        keyOrderPresenter.getOrderList(mActivity, true, param)
    }

    /**
     * Reached only on a reply, so showContentView is not called when the request fails.
     */
    override fun getListOk(isRefresh: Boolean, data: KeyOrderListBean?) {
        showContentView()
        // The count is written when at least one row came back, and an empty result shows 0. A
        // null result leaves tv_key_num with its previous text, which onResume sets to "" when logged out.
        if(data != null && data.rows != null && data.rows.isNotEmpty()){
            (view!!.findViewById(R.id.tv_key_num) as TextView).text = "${data.count}"
        } else if(data != null) {
            (view!!.findViewById(R.id.tv_key_num) as TextView).text = "0"
        }
    }

    /**
     * All three handlers run on the main thread because onResume touches views. Each of them
     * reloads the header after login, a phone change or an info update.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginEvent(event: LoginEvent) {
        onResume()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onModifyPhone(event: ModifyPhoneSuccessEvent) {
        onResume()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateInfo(event: DDUpdateInfoEvent) {
        onResume()
    }


    /**
     * Failures are ignored, so tv_key_num keeps its previous text.
     */
    override fun getListFail(isRefresh: Boolean, code: Int) {
    }
}
