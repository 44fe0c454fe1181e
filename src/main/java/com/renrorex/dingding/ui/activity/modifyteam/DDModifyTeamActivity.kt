/*
 * Shows an edit screen for one team member, filling the name, mobile and ID number fields from the
 * member passed in the launch intent. Saving runs only after check() passes, and then builds a
 * MemberTeamParam from the current field text plus that member's id. Deleting first asks for
 * confirmation in a dialog and then sends only the id. The presenter, created with this activity
 * as its view, makes the requests and closes the screen on success.
 */
package com.renrorex.dingding.ui.activity.modifyteam

import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.renrorex.dingding.R
import com.telvovan.libcore.base.DDBaseActivity
import com.telvovan.libcore.model.DDTeamMemberBean
import com.telvovan.libcore.model.MemberTeamParam
import com.privezo.library.ios.IosDialogBuilder
import android.support.v4.content.ContextCompat

class DDModifyTeamActivity : DDBaseActivity(), DDModifyTeamContract.DDModifyTeamView {

    private var bean: DDTeamMemberBean? = null
    /**
     * The presenter keeps this activity as its view; its bindView and unbindView are tied to the
     * create and destroy lifecycle events.
     */
    private var presenter: DDModifyTeamPresenterImpl = DDModifyTeamPresenterImpl(this)
    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        // The intent extra under key "bean" supplies the member being edited, and its memberId is
        // reused by both save and delete.
        bean = intent.getSerializableExtra("bean") as DDTeamMemberBean
        setTitle("编辑成员")
        setRightText("保存")
        if (bean != null) {
            (findViewById(R.id.et_name) as EditText).setText(bean!!.memberName)
            (findViewById(R.id.et_mobile) as EditText).setText(bean!!.mobile)
            (findViewById(R.id.et_idcardNo) as EditText).setText(bean!!.certNo)
        }

    }

    override fun setEventListener() {
        super.setEventListener()
        setRightTextClick(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // No request is sent until all three fields hold text, because check() stops at
                // the first empty one.
                if (check()) {
                    var param = MemberTeamParam()
                    param.mobile = (findViewById(R.id.et_mobile) as EditText).text.toString()
                    param.memberName = (findViewById(R.id.et_name) as EditText).text.toString()
                    param.certNo = (findViewById(R.id.et_idcardNo) as EditText).text.toString()
                    // The id comes from the member that launched the screen, not from any field,
                    // so edits change that member's details but never which member is updated.
                    param.memberId = bean!!.memberId
                    presenter.save(this@DDModifyTeamActivity, param)
                }
            }
        })
        (findViewById(R.id.tv_delete) as TextView).setOnClickListener {
            // Only the commit button of this dialog sends the delete request; cancel just
            // dismisses it.
            IosDialogBuilder()
                    .setTitle("温馨提醒")
                    .setMessage("主人，您是否确认删除成员")
                    .setCommit("确认")
                    .setCommitColor(ContextCompat.getColor(context, R.color.common_fda700))
                    .setCancel("取消")
                    .setCancelColor(ContextCompat.getColor(context, R.color.common_999999))
                    .setCommitListener(object : DialogInterface.OnClickListener {
                        override fun onClick(dialog: DialogInterface?, which: Int) {
                            var param = MemberTeamParam()
                            // Only memberId is set, so the other param fields keep their defaults
                            // for a delete.
                            param.memberId = bean!!.memberId
                            presenter.delete(this@DDModifyTeamActivity, param)
                        }
                    })
                    .show(this@DDModifyTeamActivity)
        }
    }

    /**
     * Fields are checked in the order name, mobile, ID number. For example, with the name filled
     * and the mobile empty, it shows the mobile toast and returns false without looking at the ID
     * field. Only emptiness is tested, not format.
     */
    private fun check(): Boolean {
        if ((findViewById(R.id.et_name) as EditText).text.isNullOrEmpty()) {
            showToast("姓名不能为空")
            return false
        }
        if ((findViewById(R.id.et_mobile) as EditText).text.isNullOrEmpty()) {
            showToast("联系方式不能为空")
            return false
        }
        if ((findViewById(R.id.et_idcardNo) as EditText).text.isNullOrEmpty()) {
            showToast("身份证号码不能为空")
            return false
        }

        return true
    }

    override fun getContentViewLayoutID(): Int {
        // This layout must contain et_name, et_mobile, et_idcardNo and tv_delete, since the
        // findViewById casts above expect those views.
        return R.layout.dd_activity_modify_team
    }
}
