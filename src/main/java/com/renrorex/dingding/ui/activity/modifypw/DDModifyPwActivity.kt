/*
 * Screen where the user changes their password. It collects the old password and the new one
 * twice, and lets each field switch between masked and plain text. The input is checked locally,
 * and only then are the values and the stored member's mobile handed to the presenter. The
 * presenter is created with this activity as its view, and the shared text watcher is attached to
 * the fields in initData.
 */
package com.renrorex.dingding.ui.activity.modifypw

import android.os.Bundle
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import com.renrorex.dingding.R
import com.renrorex.dingding.model.DDDataManager
import com.renrorex.dingding.ui.activity.modifypw.DDModifyPwContract.DDModifyPwView
import com.telvovan.commonlib.utils.extend.RegexUtil
import com.telvovan.commonlib.view.MyEnableTextWatcher
import com.telvovan.libcore.base.DDBaseActivity
import kotlinx.android.synthetic.main.dd_activity_modify_pw.*

class DDModifyPwActivity : DDBaseActivity(), DDModifyPwView{

    private var mMyEnableTextWatcher: MyEnableTextWatcher? = null

    // Built while the activity is constructed, passing this activity as the view, before initData
    // runs.
    private var presenter: DDModifyPwPresenterImpl = DDModifyPwPresenterImpl(this)

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        setTitle("修改密码")
        // One watcher, given the next button and all three fields, is attached to every field
        // below, so an edit in any field reaches it.
        mMyEnableTextWatcher = MyEnableTextWatcher(findViewById(R.id.btn_next), et_pw_old
            , findViewById(R.id.et_new_pw1), findViewById(R.id.et_new_pw2))
        et_pw_old.addTextChangedListener(mMyEnableTextWatcher)
        et_new_pw1.addTextChangedListener(mMyEnableTextWatcher)
        et_new_pw2.addTextChangedListener(mMyEnableTextWatcher)
    }

    override fun setEventListener() {
        super.setEventListener()
        // Each eye toggle controls one field: checked shows the plain text and unchecked masks it.
        iv_eye1.setOnCheckedChangeListener{_, isChecked ->
            if(isChecked){
                et_pw_old.transformationMethod = HideReturnsTransformationMethod.getInstance();

            }else{
                et_pw_old.transformationMethod = PasswordTransformationMethod.getInstance();

            }
            // After the transformation method is swapped, the cursor is put back at the end of the
            // text.
            et_pw_old.setSelection(et_pw_old.text.length)
        }
        iv_eye2.setOnCheckedChangeListener{_, isChecked ->
            if(isChecked){
                et_new_pw1.transformationMethod = HideReturnsTransformationMethod.getInstance();
            }else{
                et_new_pw1.transformationMethod = PasswordTransformationMethod.getInstance();
            }
            et_new_pw1.setSelection(et_new_pw1.text.length)
        }

        iv_eye3.setOnCheckedChangeListener{_, isChecked ->
            if(isChecked){
                et_new_pw2.transformationMethod = HideReturnsTransformationMethod.getInstance();
            }else{
                et_new_pw2.transformationMethod = PasswordTransformationMethod.getInstance();
            }
            et_new_pw2.setSelection(et_new_pw2.text.length)
        }
        btn_next.setOnClickListener{
            // Each length must be 8 to 16 inclusive, so 7 characters is rejected and 16 is
            // accepted. The first failing check shows a toast and ends the click.
            if(et_pw_old.text.length < 8 || et_pw_old.text.length > 16){
                showToast("请输入正确长度的密码")
                return@setOnClickListener
            }
            if(et_new_pw1.text.length < 8 || et_new_pw1.text.length > 16){
                showToast("请输入正确长度的密码")
                return@setOnClickListener
            }
            if(et_new_pw2.text.length < 8 || et_new_pw2.text.length > 16){
                showToast("请输入正确长度的密码")
                return@setOnClickListener
            }
            if(et_new_pw1.text.toString() != et_new_pw2.text.toString()){
                showToast("请两次新密码输入一致")
                return@setOnClickListener
            }
            // Only the first new password is pattern-checked, because the check above has already
            // found both new values equal.
            if(!RegexUtil.isPw(et_new_pw1.text.toString())){
                showToast("请输入数字字母混合规则的密码")
                return@setOnClickListener
            }
            // The mobile comes from the stored member.
            presenter.modifyPw(mActivity, DDDataManager.getMember(this).mobile,
                    et_pw_old.text.toString(), et_new_pw1.text.toString(), et_new_pw2.text.toString())
        }
    }

    override fun getContentViewLayoutID(): Int {
        return R.layout.dd_activity_modify_pw
    }
}
