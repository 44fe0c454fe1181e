/*
 * Collects a new team member's name, mobile and ID number. The Save text in the title bar
 * validates the fields, fills a MemberTeamParam and hands it to the presenter. On success, addOk
 * posts DDTeamRefreshEvent and closes the screen.
 */
package com.renrorex.dingding.ui.activity.addteam

import android.os.Bundle
import android.view.View

import com.renrorex.dingding.R
import com.renrorex.dingding.model.event.DDTeamRefreshEvent
import com.renrorex.dingding.ui.activity.addteam.DDAddTeamContract.DDAddTeamView
import com.telvovan.libcore.base.DDBaseActivity
import com.telvovan.libcore.model.MemberTeamParam

import kotlinx.android.synthetic.main.dd_activity_add_team.*

import org.greenrobot.eventbus.EventBus

class DDAddTeamActivity : DDBaseActivity(), DDAddTeamView {

    private var presenter = DDAddTeamPresenterImpl(this)

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        setTitle("添加成员")
        setRightText("保存")
        setRightTextClick(View.OnClickListener {
            if (check()) {
                val param = MemberTeamParam()
                param.mobile = et_mobile.text.toString()
                param.memberName = et_name.text.toString()
                param.certNo = et_idcardNo.text.toString()
                presenter.addTeam(this, param)
            }

        })
    }

    /**
     * Checks name, then mobile, then ID number, and only for emptiness. The first empty field
     * shows its own toast and stops the save; no format is checked.
     */
    private fun check(): Boolean {
        if (et_name.text.isNullOrEmpty()) {
            showToast("姓名不能为空")
            return false
        }
        if (et_mobile.text.isNullOrEmpty()) {
            showToast("联系方式不能为空")
            return false
        }
        if (et_idcardNo.text.isNullOrEmpty()) {
            showToast("身份证号码不能为空")
            return false
        }
        return true
    }


    override fun getContentViewLayoutID(): Int {
        return R.layout.dd_activity_add_team
    }

    override fun addOk() {
        //刷新列表
        EventBus.getDefault().post(DDTeamRefreshEvent())
        // Runs only on success, so a failed save leaves the form open with its entered values.
        finish()
    }

}
