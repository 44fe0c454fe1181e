/*
 * Shows the result screen after a clue upload, with a button that calls customer service.
 * initVariables reads the "code" extra into uploadCode. The call button asks for CALL_PHONE
 * through RxPermissions. Only after a grant does it show a confirm dialog whose commit button
 * dials directly with ACTION_CALL, and a denial shows a permission notice instead.
 */
package com.renrorex.dingding.ui.activity

import android.Manifest
import android.annotation.SuppressLint
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.widget.Button
import com.renrorex.dingding.R
import com.tbruyelle.rxpermissions.RxPermissions
import com.telvovan.commonlib.utils.ToolUtils
import com.telvovan.libcore.base.AppBaseActivity
import com.telvovan.libcore.base.BasePresenter
import com.telvovan.libcore.base.IBaseView
import com.privezo.library.ios.IosDialogBuilder
import rx.Observer

/**
 * The layout is dd_activity_upload_result and the presenter is a plain BasePresenter with no
 * screen-specific logic.
 */
class DDUploadResultActivity :AppBaseActivity<BasePresenter<IBaseView>>(){
    /**
     * The field starts as "", but initVariables replaces it with getStringExtra, which gives null
     * when the intent has no "code" extra.
     */
    private var uploadCode:String?=""
    /**
     *获取布局id方法
     */
    override fun getContentViewLayoutID(): Int
    = R.layout.dd_activity_upload_result

    /**
     *创建presenter
     */
    override fun createPresenter(): BasePresenter<IBaseView>
    = createBasePresenter()

    /**
     *创建presenter
     */
    protected fun createBasePresenter(): BasePresenter<IBaseView>
    = BasePresenter()

    /**
     *初始化变量方法
     */
    override fun initVariables() {
        uploadCode = intent.getStringExtra("code")
    }

    /**
     *初始化view方法
     */
    override fun initViews(savedInstanceState: Bundle?) {
        setTitle("线索上报")
        // The button is wired on every setup, and the permission request happens only when it is
        // tapped.
        findViewById<Button>(R.id.btn_call).setOnClickListener{callCustomerService()}
    }

    //拨打电话
    @SuppressLint("MissingPermission")
    private fun callCustomerService(){
        RxPermissions(this)
                .request(Manifest.permission.CALL_PHONE)
                .subscribe(object : Observer<Boolean> {
                    override fun onNext(aBoolean: Boolean?) {
                        // The dialog appears only after the grant, because ACTION_CALL needs
                        // CALL_PHONE; this is why MissingPermission is suppressed.
                        if (aBoolean!!) {
                            IosDialogBuilder()
                                    .setTitle("在线客服")
                                    .setMessage("客服电话：000-00000000")
                                    .setCommit("拨打电话")
                                    .setCommitColor(ContextCompat.getColor(this@DDUploadResultActivity, R.color.common_fda700))
                                    .setCancel("取消")
                                    .setCancelColor(ContextCompat.getColor(this@DDUploadResultActivity, R.color.common_999999))
                                    .setCommitListener(DialogInterface.OnClickListener { dialog, which ->
                                        var intentPhone = Intent(Intent.ACTION_CALL, Uri.parse("tel:" + "000-00000000"))
                                        // ACTION_CALL places the call at once rather than opening
                                        // the dialer.
                                        context.startActivity(intentPhone)
                                    }).show(this@DDUploadResultActivity)
                        } else {
                            // A denial shows ToolUtils' notice with the "拨打电话" label.
                            ToolUtils.showPermissionDenied(this@DDUploadResultActivity, "拨打电话")
                        }
                    }

                    // Completion and errors are ignored, so a failed request is silent.
                    override fun onCompleted() {
                    }

                    override fun onError(e: Throwable) {
                    }
                })
    }
}
