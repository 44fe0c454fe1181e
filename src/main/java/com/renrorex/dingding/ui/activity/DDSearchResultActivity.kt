/*
 * Shows the details of a matched vehicle that arrive in the launching intent, and lets the user
 * call customer service. initVariables reads a serialized MatchCarBean from the "bean" extra into
 * matchCarBean. initViews fills four text views from it, so initVariables has to run first or the
 * fields stay blank. The call button runs callCustomerService, which asks for CALL_PHONE through
 * RxPermissions and opens the confirm dialog only after the permission is granted; the dialog's
 * commit button places the call.
 */
package com.renrorex.dingding.ui.activity

import android.Manifest
import android.annotation.SuppressLint
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.text.TextUtils
import android.widget.Button
import android.widget.TextView
import com.renrorex.dingding.R
import com.tbruyelle.rxpermissions.RxPermissions
import com.telvovan.commonlib.utils.ToolUtils
import com.telvovan.libcore.base.AppBaseActivity
import com.telvovan.libcore.base.BasePresenter
import com.telvovan.libcore.base.IBaseView
import com.telvovan.libcore.model.MatchCarBean
import com.privezo.library.ios.IosDialogBuilder
import rx.Observer

/**
 * @name DDSearchResultActivity
 * describe 信息匹配结果页面
 */
class DDSearchResultActivity : AppBaseActivity<BasePresenter<IBaseView>>(){
    //匹配到的车辆信息
    private var matchCarBean: MatchCarBean?=null
    /**
     *获取布局id方法
     */
    override fun getContentViewLayoutID(): Int
    = R.layout.dd_activity_search_result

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
        // The extra is fetched twice, and this null check guards the cast, since casting null to
        // the non-null MatchCarBean type throws; an extra of another Serializable type would throw
        // ClassCastException.
        if (intent.getSerializableExtra("bean")!=null) {
            matchCarBean= intent.getSerializableExtra("bean") as MatchCarBean
        }
    }

    /**
     *初始化view方法
     */
    override fun initViews(savedInstanceState: Bundle?) {
        setTitle("结果提示")
        // The call button is wired whether or not a bean arrived.
        findViewById<Button>(R.id.btn_next).setOnClickListener {
            callCustomerService()
        }
        // With no bean, the four text views keep whatever text the layout gives them.
        if (matchCarBean!=null) {
            // TextUtils.isEmpty treats null and "" alike, so either shows "--"; for example
            // plateNumber "" sets tv_carNo to "--". The same rule repeats for model, color and
            // vin.
            if(!TextUtils.isEmpty(matchCarBean!!.plateNumber)){
                findViewById<TextView>(R.id.tv_carNo).text=matchCarBean!!.plateNumber
            }else{
                findViewById<TextView>(R.id.tv_carNo).text="--"
            }
            if(!TextUtils.isEmpty(matchCarBean!!.carModel)){
                findViewById<TextView>(R.id.tv_carStyle).text=matchCarBean!!.carModel
            }else{
                findViewById<TextView>(R.id.tv_carStyle).text="--"
            }
            if(!TextUtils.isEmpty(matchCarBean!!.carColor)){
                findViewById<TextView>(R.id.tv_carColor).text=matchCarBean!!.carColor
            }else{
                findViewById<TextView>(R.id.tv_carColor).text="--"
            }
            if(!TextUtils.isEmpty(matchCarBean!!.vin)){
                findViewById<TextView>(R.id.tv_carId).text=matchCarBean!!.vin
            }else{
                findViewById<TextView>(R.id.tv_carId).text="--"
            }
        }
    }

    //拨打电话
    @SuppressLint("MissingPermission")
    private fun callCustomerService(){
        // RxPermissions emits one Boolean for the single requested permission, and onNext branches
        // on it.
        RxPermissions(this)
                .request(Manifest.permission.CALL_PHONE)
                .subscribe(object : Observer<Boolean> {
                    override fun onNext(aBoolean: Boolean?) {
                        // The dialog is built only after the grant, because ACTION_CALL places the
                        // call directly and needs CALL_PHONE; that is also why lint's
                        // MissingPermission is suppressed.
                        if (aBoolean!!) {
                            IosDialogBuilder()
                                    .setTitle("在线客服")
                                    .setMessage("客服电话：000-00000000")
                                    .setCommit("拨打电话")
                                    .setCommitColor(ContextCompat.getColor(this@DDSearchResultActivity, R.color.common_fda700))
                                    .setCancel("取消")
                                    .setCancelColor(ContextCompat.getColor(this@DDSearchResultActivity, R.color.common_999999))
                                    .setCommitListener(DialogInterface.OnClickListener { dialog, which ->
                                        var intentPhone = Intent(Intent.ACTION_CALL, Uri.parse("tel:" + "000-00000000"))
                                        // ACTION_CALL with a tel: Uri dials without the user
                                        // pressing call in the dialer.
                                        context.startActivity(intentPhone)
                                    }).show(this@DDSearchResultActivity)
                        } else {
                            // On denial, ToolUtils.showPermissionDenied gets the action label.
                            ToolUtils.showPermissionDenied(this@DDSearchResultActivity, "拨打电话")
                        }
                    }

                    // Completion and errors are both ignored, so a failed request shows the user
                    // nothing.
                    override fun onCompleted() {
                    }

                    override fun onError(e: Throwable) {
                    }
                })
    }
}
