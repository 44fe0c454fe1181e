/*
 * Loads the current member's details and fills the profile screen once the asynchronous query
 * reports back. DDDataManager.queryDetailMember is subscribed with a DDBaseSubscriber, and all
 * view updates happen inside its onSuccess callback. DDDataManager.isCompany then picks either the
 * company section or the person section. Each chosen section is filled with name and mobile, plus
 * area rows built by joining areaName values with "|". Tapping an area row that has data opens
 * DDUserAreaActivity, passing the joined text and a row title as extras.
 */
package com.renrorex.dingding.ui.activity.info

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.renrorex.dingding.R
import com.renrorex.dingding.model.DDDataManager
import com.telvovan.libcore.base.DDBaseActivity
import com.telvovan.libcore.model.MemberDetailBean
import com.telvovan.libcore.net.base.DDBaseSubscriber

class DDUserInfoActivity : DDBaseActivity() {

    override fun getContentViewLayoutID(): Int {
        return R.layout.activity_dd_user_info
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        setTitle("资料详情")
        //member info
        val context = context
        // The views below are written only when the subscriber is called back, so until then the
        // screen shows whatever the layout defines.
        DDDataManager.Instance(context).queryDetailMember().subscribe(object : DDBaseSubscriber<MemberDetailBean>(context) {
            override fun onSuccess(data: MemberDetailBean?) {
                // A null result touches no view, so both ll_company and ll_person keep their
                // layout visibility.
                if (null != data) {
                    // Only one branch runs, so only one of ll_company and ll_person is made
                    // visible here.
                    if (DDDataManager.isCompany(context)) {
                        val llComp = findViewById<LinearLayout>(R.id.ll_company)
                        llComp.visibility = View.VISIBLE
                        val tvCompanyName = findViewById<TextView>(R.id.tv_company_name)
                        tvCompanyName.text = data.memberName
                        val tvCompanyCode = findViewById<TextView>(R.id.tv_company_code)
                        tvCompanyCode.text = data.certNo
                        val tvCompanyMobile = findViewById<TextView>(R.id.tv_company_mobile)
                        tvCompanyMobile.text = data.mobile
                        // The list must be non-null and non-empty; otherwise the row shows "--"
                        // and its arrow is hidden.
                        if (data.seekAreaVOs != null && data.seekAreaVOs.size > 0) {
                            // Each name is prefixed with "|", so areas A and B build "|A|B" with
                            // one extra leading separator.
                            var findText = ""
                            for (bean in data.seekAreaVOs) {
                                findText += "|"
                                findText += bean.areaName
                            }
                            val tvCompanyFind = findViewById<TextView>(R.id.tv_company_find)
                            // Kotlin's String.replaceFirst with a String argument is literal, so
                            // only the leading "|" is dropped: "|A|B" becomes "A|B".
                            tvCompanyFind.text = findText.replaceFirst("|", "")
                            // The listener captures findText and passes it to DDUserAreaActivity,
                            // where the "title" extra becomes that screen's title.
                            findViewById<LinearLayout>(R.id.ll_find).setOnClickListener {
                                val intent = Intent(context, DDUserAreaActivity::class.java)
                                intent.putExtra("area", findText.replaceFirst("|", ""))
                                intent.putExtra("title", "找车区域")
                                startActivity(intent)
                            }
                            val ivCompanyFind = findViewById<ImageView>(R.id.iv_company_find)
                            ivCompanyFind.visibility = View.VISIBLE
                        } else {
                            val tvCompanyFind = findViewById<TextView>(R.id.tv_company_find)
                            tvCompanyFind.text = "--"
                            val ivCompanyFind = findViewById<ImageView>(R.id.iv_company_find)
                            ivCompanyFind.visibility = View.GONE
                        }
                        // Collect areas follow the same join-and-strip pattern as the seek areas
                        // above, feeding the receive row.
                        if (data.collectAreaVOs != null && data.collectAreaVOs.size > 0) {
                            var receiveText = ""
                            for (bean in data.collectAreaVOs) {
                                receiveText += "|"
                                receiveText += bean.areaName
                            }
                            val tvCompanyReceive = findViewById<TextView>(R.id.tv_company_receive)
                            tvCompanyReceive.text = receiveText.replaceFirst("|", "")
                            findViewById<LinearLayout>(R.id.ll_receive).setOnClickListener {
                                val intent = Intent(context, DDUserAreaActivity::class.java)
                                intent.putExtra("area", receiveText.replaceFirst("|", ""))
                                intent.putExtra("title", "收车区域")
                                startActivity(intent)
                            }
                            val ivCompanyFind = findViewById<ImageView>(R.id.iv_company_receive)
                            ivCompanyFind.visibility = View.VISIBLE
                        } else {
                            val tvCompanyReceive = findViewById<TextView>(R.id.tv_company_receive)
                            tvCompanyReceive.text = "--"
                            val ivCompanyFind = findViewById<ImageView>(R.id.iv_company_receive)
                            ivCompanyFind.visibility = View.GONE
                            // With no collect areas, tapping the receive row only shows a toast
                            // instead of opening DDUserAreaActivity.
                            findViewById<LinearLayout>(R.id.ll_receive).setOnClickListener { showToast("暂无数据") }
                        }
                    } else {
                        // The person section shows organizationName in the company field and has
                        // no receive-area row at all.
                        val llPerson = findViewById<LinearLayout>(R.id.ll_person)
                        llPerson.visibility = View.VISIBLE
                        val tvPersonName = findViewById<TextView>(R.id.tv_person_name)
                        tvPersonName.text = data.memberName
                        val tvPersonCompany = findViewById<TextView>(R.id.tv_person_company)
                        tvPersonCompany.text = data.organizationName
                        val tvPersonMobile = findViewById<TextView>(R.id.tv_person_mobile)
                        tvPersonMobile.text = data.mobile
                        // The auth type is read from DDDataManager.getMember rather than from the
                        // fetched data. Only the value 1 shows the find row; any other value hides
                        // ll_person_find entirely.
                        if (DDDataManager.getMember(mActivity).memberAuthType == 1) {
                            if (data.seekAreaVOs != null && data.seekAreaVOs.size > 0) {
                                var findText = ""
                                for (bean in data.seekAreaVOs) {
                                    findText += "|"
                                    findText += bean.areaName
                                }
                                val tvPersonFind = findViewById<TextView>(R.id.tv_person_find)
                                tvPersonFind.text = findText.replaceFirst("|", "")
                                // As in the company branch, the click passes the stripped "A|B"
                                // text and a title to DDUserAreaActivity.
                                findViewById<LinearLayout>(R.id.ll_person_find).setOnClickListener {
                                    val intent = Intent(context, DDUserAreaActivity::class.java)
                                    intent.putExtra("area", findText.replaceFirst("|", ""))
                                    intent.putExtra("title", "找车区域")
                                    startActivity(intent)
                                }
                                val ivPersonFind = findViewById<ImageView>(R.id.iv_person_find)
                                ivPersonFind.visibility = View.VISIBLE
                            } else {
                                val tvPersonFind = findViewById<TextView>(R.id.tv_person_find)
                                tvPersonFind.text = "--"
                                val ivPersonFind = findViewById<ImageView>(R.id.iv_person_find)
                                ivPersonFind.visibility = View.GONE
                            }
                        } else {
                            val llPersonFind = findViewById<LinearLayout>(R.id.ll_person_find)
                            llPersonFind.visibility = View.GONE
                        }
                    }
                }
            }

            // The failure callback is empty, so on an error the screen keeps its layout defaults
            // and neither section is made visible here.
            override fun onFail(code: Int, message: String?) {

            }
        })

    }

}
