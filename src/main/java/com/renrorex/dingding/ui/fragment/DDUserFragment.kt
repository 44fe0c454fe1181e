/*
 * Drives the user tab: on each resume it reads the login flag from SpfUtils preferences and
 * switches between a logged-out prompt and a logged-in header showing the masked mobile number.
 * When logged in, it fetches the current member from the server, caches the member fields in
 * preferences, sets the verification label and posts a UserInfoEvent. Click handlers open a login
 * screen, settings, name verification, Cordova web pages built from a local HTML path, or a
 * permission-gated call dialog. Login, phone-change and info-update events rerun onResume so the
 * header refreshes without leaving the tab.
 */
package com.renrorex.dingding.ui.fragment

import android.Manifest
import android.annotation.SuppressLint
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.renrorex.dingding.R
import com.renrorex.dingding.model.DDSpfKey
import com.renrorex.dingding.model.event.DDUpdateInfoEvent
import com.renrorex.dingding.model.event.LoginEvent
import com.renrorex.dingding.model.event.ModifyPhoneSuccessEvent
import com.renrorex.dingding.model.event.UserInfoEvent
import com.renrorex.dingding.ui.activity.DDLoginActivity
import com.renrorex.dingding.ui.activity.DDSettingActivity
import com.renrorex.dingding.ui.activity.auth.DDNameAuthActivity
import com.renrorex.dingding.ui.activity.oldlogin.DDOldLoginActivity
import com.luojilab.component.componentlib.router.ui.UIRouter
import com.tbruyelle.rxpermissions.RxPermissions
import com.telvovan.commonlib.utils.ToolUtils
import com.telvovan.libcore.base.AppBaseFragment
import com.telvovan.libcore.base.BasePresenter
import com.telvovan.libcore.base.IBaseView
import com.telvovan.libcore.model.HtmlUrl
import com.telvovan.libcore.model.MemberInfoBean
import com.telvovan.libcore.net.ClientManager
import com.telvovan.libcore.net.IServerApi
import com.telvovan.libcore.net.base.BaseObjectObserver
import com.telvovan.libcore.util.RxUtils
import com.telvovan.libcore.util.SpfUtils
import com.privezo.library.ios.IosDialogBuilder

import org.apache.cordova.FileStorageHelper
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import rx.Observer

/**
 * The presenter here is a plain BasePresenter, used in this class to hold the network subscription
 * and to supply the view given to the scheduler helper; queryMemberInfo casts it back from Any to
 * reach those.
 */
class DDUserFragment : AppBaseFragment<Any>() {

    override fun getContentViewLayoutID(): Int {
        return R.layout.dd_fragment_user
    }

    override fun createPresenter(): Any? {
        return newPresenter()
    }

    /**
     * Listeners are bound once per view creation, while all login-dependent text and visibility is
     * set later in onResume.
     */
    override fun initViews(view: View, bundle: Bundle?) {
        bindClickListeners()
    }

    protected fun newPresenter(): BasePresenter<IBaseView> {
        return BasePresenter<IBaseView>()
    }

    /**
     * Each handler reads the login flag at click time rather than caching it, so a login completed
     * elsewhere takes effect on the next tap.
     */
    private fun bindClickListeners() {
        view.findViewById<LinearLayout>(R.id.ll_islogin).setOnClickListener {
            // Tapping the header does nothing once logged in. Otherwise a stored last mobile picks
            // the returning-user login screen, and an empty or missing one (default "") picks the
            // full login screen.
            if (!SpfUtils.getInstance().getBoolean(DDSpfKey.ISLOGIN, false)) {
                if (!TextUtils.isEmpty(SpfUtils.getInstance().getString(DDSpfKey.LAST_MOBILE, ""))) {
                    startActivity(Intent(activity, DDOldLoginActivity::class.java))
                } else {
                    startActivity(Intent(activity, DDLoginActivity::class.java))
                }
            }
        }
        view.findViewById<TextView>(R.id.tv_auth_status).setOnClickListener {
            startActivity(Intent(context, DDNameAuthActivity::class.java))
        }
        view.findViewById<LinearLayout>(R.id.ll_item1).setOnClickListener {
            /**历史记录 **/
            if (SpfUtils.getInstance().getBoolean(DDSpfKey.ISLOGIN, false)) {
                val bundle = Bundle()
                // The page URL is a file URI made of the local HTML directory from
                // FileStorageHelper plus the history page path, passed under the key "url" to the
                // routed Cordova web view.
                bundle.putString("url", "file:///" + FileStorageHelper.getHtmlFileName(context) + HtmlUrl.HISTORYRECORD)
                UIRouter.getInstance().openUri(activity, "Telvovan://app/cordovaWebview", bundle)
            } else {
                // This uses the same fallback as the header, so a logged-out user is sent to a
                // login screen instead of the history page.
                if (!TextUtils.isEmpty(SpfUtils.getInstance().getString(DDSpfKey.LAST_MOBILE, ""))) {
                    startActivity(Intent(activity, DDOldLoginActivity::class.java))
                } else {
                    startActivity(Intent(activity, DDLoginActivity::class.java))
                }
            }
        }
        view.findViewById<LinearLayout>(R.id.ll_item2).setOnClickListener {
            showToast("功能正在开发中，尽请期待")
        }
        view.findViewById<LinearLayout>(R.id.ll_item3).setOnClickListener {
            showToast("功能正在开发中，尽请期待")
        }
        view.findViewById<LinearLayout>(R.id.ll_item4).setOnClickListener {
            /**设置 **/
            startActivity(Intent(context, DDSettingActivity::class.java))
        }
        view.findViewById<LinearLayout>(R.id.ll_item5).setOnClickListener {
            /**邀请奖励 **/
            val bundle = Bundle()
            // Unlike the history and item7 pages, the invitation page opens without checking the
            // login flag.
            bundle.putString("url", "file:///" + FileStorageHelper.getHtmlFileName(context) + HtmlUrl.INVITATION)
            UIRouter.getInstance().openUri(activity, "Telvovan://app/cordovaWebview", bundle)
        }
        view.findViewById<LinearLayout>(R.id.ll_item6).setOnClickListener {
            /**在线客服 **/
            requestCallPermission()
        }
        view.findViewById<LinearLayout>(R.id.ll_item7).setOnClickListener {
            // This is gated by login in the same way as the history item, but opens a different
            // HTML page.
            if (SpfUtils.getInstance().getBoolean(DDSpfKey.ISLOGIN, false)) {
                val bundle = Bundle()
                bundle.putString("url", "file:///" + FileStorageHelper.getHtmlFileName(context) + HtmlUrl.CAPTORHANTING)
                UIRouter.getInstance().openUri(activity, "Telvovan://app/cordovaWebview", bundle)
            } else {
                if (!TextUtils.isEmpty(SpfUtils.getInstance().getString(DDSpfKey.LAST_MOBILE, ""))) {
                    startActivity(Intent(activity, DDOldLoginActivity::class.java))
                } else {
                    startActivity(Intent(activity, DDLoginActivity::class.java))
                }
            }
        }
    }

    /**
     * 打电话
     */
    @SuppressLint("MissingPermission")
    private fun requestCallPermission() {
        // RxPermissions requests CALL_PHONE at runtime and emits a Boolean for the request; the
        // dialog is built inside the observer, so it appears only after the user answers.
        val rxPermissions = RxPermissions(mActivity)
        rxPermissions.request(Manifest.permission.CALL_PHONE).subscribe(object : Observer<Boolean> {
            override fun onNext(t: Boolean?) {
                showCallDialog(t)
            }

            override fun onCompleted() {
            }

            override fun onError(e: Throwable) {
            }

            fun showCallDialog(b: Boolean?) {
                // When granted, a confirmation dialog is shown whose commit button starts
                // ACTION_CALL directly, which requires the CALL_PHONE grant just obtained. When
                // denied, a permission-denied notice naming the call action is shown instead.
                if (b!!) {
                    IosDialogBuilder()
                            .setTitle("在线客服")
                            .setMessage("客服电话：0000-00000000")
                            .setCommit("拨打电话")
                            .setCommitColor(ContextCompat.getColor(activity!!, R.color.common_fda700))
                            .setCancel("取消")
                            .setCancelColor(ContextCompat.getColor(activity!!, R.color.common_999999))
                            .setCommitListener(DialogInterface.OnClickListener { _, _ ->
                                context.startActivity(Intent(Intent.ACTION_CALL,
                                        Uri.parse("tel:" + "0000-00000000")))
                            })
                            .show(activity)
                } else {
                    ToolUtils.showPermissionDenied(mActivity, "拨打电话")
                }
            }

        })
    }

    /**
     * Recomputes the header from preferences every time the fragment resumes; the event handlers
     * below also call it directly to force a refresh.
     */
    override fun onResume() {
        super.onResume()
        if (SpfUtils.getInstance().getBoolean(DDSpfKey.ISLOGIN, false)) {
            view.findViewById<TextView>(R.id.tv_unlogin).visibility = View.GONE
            view.findViewById<LinearLayout>(R.id.ll_logined).visibility = View.VISIBLE
            view.findViewById<ImageView>(R.id.iv_info).visibility = View.GONE
            /** 展示手机号 **/
            val tvUserName = view.findViewById<TextView>(R.id.tv_user_name)
            val mobile = SpfUtils.getInstance().getString(DDSpfKey.MOBILE, "")
            // Masks the middle four digits of any run of eleven digits, so 12345678901 becomes
            // 123****8901. Text without eleven consecutive digits is shown unchanged, and an empty
            // stored mobile gives an empty name.
            tvUserName.text = Regex("(\\d{3})\\d{4}(\\d{4})").replace(mobile, "$1****$2")
            /** 展示认证状态 **/
            queryMemberInfo()
        } else {
            view.findViewById<TextView>(R.id.tv_unlogin).visibility = View.VISIBLE
            view.findViewById<LinearLayout>(R.id.ll_logined).visibility = View.GONE
            view.findViewById<ImageView>(R.id.iv_info).visibility = View.VISIBLE
            // The logged-out state reuses the name field to show a "log in now" prompt.
            view.findViewById<TextView>(R.id.tv_user_name).text = "立即登录"
        }
    }

    /**
     * The request's subscription is added to the presenter, and the presenter's view is passed to
     * RxUtils.rxSchedulerHelper. On failure nothing is updated, so the label keeps its previous
     * text.
     */
    private fun queryMemberInfo() {
        (presenter as BasePresenter<*>).addSubscription(ClientManager.getClient()
                .create(IServerApi::class.java).queryCurMember()
                .compose(RxUtils.rxSchedulerHelper((presenter as BasePresenter<*>).view))
                .subscribe(object : BaseObjectObserver<MemberInfoBean>() {
                    override fun onFail(code: Int, message: String?) {
                    }

                    override fun onSuccess(result: MemberInfoBean?) {
                        bindMemberInfo(result)
                    }

                    private fun bindMemberInfo(memberInfo: MemberInfoBean?) {
                        if (memberInfo != null) {
                            // The member fields are written to preferences before the label is
                            // set, so the verification state and failure reason can be read later
                            // without a new request.
                            SpfUtils.getInstance().put(DDSpfKey.ISORG, memberInfo.isOrg)
                            SpfUtils.getInstance().put(DDSpfKey.SUBDATASTATUS, memberInfo.subDataStatus)
                            SpfUtils.getInstance().put(DDSpfKey.AUTHSTATUS, memberInfo.authStatus)
                            SpfUtils.getInstance().put(DDSpfKey.IDCARDNO, memberInfo.certNo)
                            SpfUtils.getInstance().put(DDSpfKey.MEMBERNAME, memberInfo.memberName)
                            SpfUtils.getInstance().put(DDSpfKey.ORGANIZATIONNAME, memberInfo.organizationName)
                            SpfUtils.getInstance().put(DDSpfKey.AUDITFAILREASON, memberInfo.auditFailReason)
                            // When authStatus is 1, the label depends on subDataStatus: 1 shows
                            // verified, 2 in progress, 3 failed, and any other value unverified.
                            // For example, authStatus 1 with subDataStatus 2 shows in progress.
                            if (memberInfo.authStatus == 1) {
                                if (memberInfo.subDataStatus == 1) {
                                    view.findViewById<TextView>(R.id.tv_auth_status).text =
                                            "已认证"
                                } else if (memberInfo.subDataStatus == 2) {
                                    view.findViewById<TextView>(R.id.tv_auth_status).text =
                                            "认证中"
                                } else if (memberInfo.subDataStatus == 3) {
                                    view.findViewById<TextView>(R.id.tv_auth_status).text =
                                            "认证失败"
                                } else {
                                    view.findViewById<TextView>(R.id.tv_auth_status).text =
                                            "未认证"
                                }
                            } else {
                                // The other authStatus values map 0 to unverified, 2 to in
                                // progress and 3 to failed; any further value leaves the label
                                // untouched.
                                if (memberInfo.authStatus == 0) {
                                    view.findViewById<TextView>(R.id.tv_auth_status).text =
                                            "未认证"
                                } else if (memberInfo.authStatus == 2) {
                                    view.findViewById<TextView>(R.id.tv_auth_status).text =
                                            "认证中"
                                } else if (memberInfo.authStatus == 3) {
                                    view.findViewById<TextView>(R.id.tv_auth_status).text =
                                            "认证失败"
                                }
                            }
                            // This is posted only for a non-null result and after all preferences
                            // are written, so the cached values are already stored when the event
                            // is delivered.
                            EventBus.getDefault().post(UserInfoEvent())
                        }
                    }
                }))
    }

    /**
     * Runs on the main thread because onResume touches views. After a login, it redraws the header
     * and starts a fresh member query.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginEvent(event: LoginEvent) {
        onResume()
    }

    /**
     * A changed phone number means the masked name must be redrawn from the newly stored mobile.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onModifyPhone(event: ModifyPhoneSuccessEvent) {
        onResume()
    }

    /**
     * Updated member info is picked up by rerunning onResume, which re-queries the server and
     * resets the label.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateInfo(event: DDUpdateInfoEvent) {
        onResume()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


}
