/*
 * Lets the user change their password through a three-field form: the old password and the new one
 * entered twice. initViews wires the input checks, a shared text watcher and show/hide toggles,
 * and the next button calls updatePassword only after every local check passes. updatePassword
 * chains two server calls: it fetches a public key for the mobile number stored in SpfUtils,
 * encrypts all three fields with it, and submits them with updatePwd. A true result posts
 * SetPwSuccessEvent and closes the screen; any other outcome hides the loading dialog and shows a
 * toast.
 */
package com.renrorex.dingding.ui.activity

import android.os.Bundle
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import com.renrorex.dingding.R
import com.renrorex.dingding.model.DDSpfKey
import com.renrorex.dingding.model.event.SetPwSuccessEvent
import com.telvovan.commonlib.utils.extend.RegexUtil
import com.telvovan.commonlib.view.MyEnableTextWatcher
import com.telvovan.libcore.base.AppBaseActivity
import com.telvovan.libcore.base.BasePresenter
import com.telvovan.libcore.base.IBaseView
import com.telvovan.libcore.model.MsgException
import com.telvovan.libcore.net.ClientManager
import com.telvovan.libcore.net.IServerApi
import com.telvovan.libcore.net.base.BaseObjectObserver
import com.telvovan.libcore.net.base.DataResponse
import com.telvovan.libcore.util.RxUtils
import com.telvovan.libcore.util.SpfUtils
import com.telvovan.util.LogUtil
import kotlinx.android.synthetic.main.dd_activity_modify_pw.*
import org.greenrobot.eventbus.EventBus
import rx.Observable
import rx.functions.Func1

class DDModifyPwActivity:AppBaseActivity<BasePresenter<IBaseView>>(){
    /**
     * One watcher instance, built with the button and the three fields, is attached to all three
     * fields in initViews, so it must be assigned before any listener can fire.
     */
    private lateinit var watcher: MyEnableTextWatcher

    override fun createPresenter(): BasePresenter<IBaseView> {
        return BasePresenter()
    }

    override fun getContentViewLayoutID(): Int {
        return R.layout.dd_activity_modify_pw
    }

    override fun initVariables() {

    }

    override fun initViews(savedInstanceState: Bundle?) {
        setTitle("修改密码")
        setLeftClick(View.OnClickListener {
            finish()
        })
        watcher=MyEnableTextWatcher(btn_next,et_pw_old,et_new_pw1,et_new_pw2)
        et_pw_old.addTextChangedListener(watcher)
        et_new_pw1.addTextChangedListener(watcher)
        et_new_pw2.addTextChangedListener(watcher)
        btn_next.setOnClickListener {
            // Each field must hold 8 to 16 characters inclusive: 7 or 17 characters are rejected
            // with the same toast, while 8 and 16 pass.
            if(et_pw_old.text.length < 8 || et_pw_old.text.length > 16) {
                showToast("请输入正确长度的密码")
                return@setOnClickListener
            }
            if(et_new_pw1.text.length < 8 || et_new_pw1.text.length > 16) {
                showToast("请输入正确长度的密码")
                return@setOnClickListener
            }
            if(et_new_pw2.text.length < 8 || et_new_pw2.text.length > 16) {
                showToast("请输入正确长度的密码")
                return@setOnClickListener
            }
            // The fields are compared as strings because Editable content is not compared with the
            // != check between two different Editable objects.
            if(et_new_pw1.text.toString() != et_new_pw2.text.toString()) {
                showToast("请两次新密码输入一致")
                return@setOnClickListener
            }
            // Only the first new password goes through RegexUtil.isPw, which covers both new
            // fields because the previous check has already proved they are equal.
            if(!RegexUtil.isPw(et_new_pw1.text.toString())) {
                showToast("请输入数字字母混合规则的密码")
                return@setOnClickListener
            }
            updatePassword()
        }
        iv_eye1.setOnCheckedChangeListener { buttonView, isChecked ->
            if(isChecked) {
                et_pw_old.transformationMethod=HideReturnsTransformationMethod.getInstance()
            }else{
                et_pw_old.transformationMethod= PasswordTransformationMethod.getInstance()
            }
            // After the transformation method is swapped, the cursor is put back at the end of the
            // text so typing carries on after the last character.
            et_pw_old.setSelection(et_pw_old.text.length)
        }
        iv_eye2.setOnCheckedChangeListener { buttonView, isChecked ->
            if(isChecked) {
                et_new_pw1.transformationMethod=HideReturnsTransformationMethod.getInstance()
            }else{
                et_new_pw1.transformationMethod= PasswordTransformationMethod.getInstance()
            }
            et_new_pw1.setSelection(et_new_pw1.text.length)
        }
        iv_eye3.setOnCheckedChangeListener { buttonView, isChecked ->
            if(isChecked) {
                et_new_pw2.transformationMethod=HideReturnsTransformationMethod.getInstance()
            }else{
                et_new_pw2.transformationMethod= PasswordTransformationMethod.getInstance()
            }
            et_new_pw2.setSelection(et_new_pw2.text.length)
        }
    }
    /**
     * The loading dialog is shown before the request starts and is hidden on both the success path
     * and the failure path below.
     */
    private fun updatePassword(){
        showLoadingDialog("请稍候..")
        // Fetch the server's public key, encrypt all three passwords with it, then submit them
        presenter.addSubscription(ClientManager.getClient().create(IServerApi::class.java)
                .sendPublicKey("1",SpfUtils.getInstance().getString(DDSpfKey.MOBILE,""))
                .flatMap<DataResponse<Boolean>>(Func1<DataResponse<String>, Observable<DataResponse<Boolean>>>{
                    // entity.data is the public key returned by sendPublicKey, and the same key
                    // encrypts all three fields.
                    entity->
                    try {
                        val old=ClientManager.encryptByPublicKey(et_pw_old.text.toString(),entity.data)
                        val pw1=ClientManager.encryptByPublicKey(et_new_pw1.text.toString(),entity.data)
                        val pw2=ClientManager.encryptByPublicKey(et_new_pw2.text.toString(),entity.data)
                        ClientManager.getClient().create(IServerApi::class.java).updatePwd(old,pw1,pw2)
                    } catch (e: Exception) {
                        LogUtil.logInfo(e.toString())
                        // An encryption failure is logged and returned as an error Observable, so
                        // it travels down the stream as an error instead of being thrown out of
                        // the flatMap operator.
                        Observable.error(MsgException("加密出错"))
                    }
                })
                .compose(RxUtils.rxSchedulerHelper(presenter.view))
                .subscribe(object : BaseObjectObserver<Boolean>(){
                    override fun onSuccess(result: Boolean?) {
                        handleResult(result)
                    }

                    // The server's message is shown as it arrives, and the screen stays open so
                    // the user can try again.
                    override fun onFail(errorCode: Int, msg: String?) {
                        hideLoadingDialog()
                        showToast(msg)
                    }

                    private fun handleResult(result: Boolean?){
                        hideLoadingDialog()
                        // A null result counts as failure just like false. On success the event is
                        // posted before finish(), so listeners hear of the new password even as
                        // this screen closes.
                        if(result!==null && result){
                            EventBus.getDefault().post(SetPwSuccessEvent())
                            finish()
                        }else{
                            showToast("设置密码失败，请稍后重试")
                        }
                    }
                }))
    }
}
