/*
 * Shows the review result of one uploaded intelligence report. initData reads the "intelligenceId"
 * extra and asks the presenter to load that report's detail, and the presenter later calls back
 * getDataOk or getDataFail to fill the status icon, status texts and car and GPS fields. Only
 * status codes 0, 6 and 7 change the status views; any other code leaves them as the layout sets
 * them.
 */
package com.renrorex.dingding.ui.activity.uploadresult

import android.os.Bundle
import android.text.TextUtils
import android.view.View

import com.renrorex.dingding.R
import com.telvovan.libcore.base.DDBaseActivity
import com.telvovan.libcore.model.IntelligenceCaseDetailVO
import kotlinx.android.synthetic.main.dd_activity_upload_result.*

class DDUploadResultActivity: DDBaseActivity(),DDUploadResultContract.DDUploadResultView {

    // The presenter is built with this activity as its view, so its callbacks land back in
    // getDataOk and getDataFail.
    private val presenter = DDUploadResultPresenterImpl(this)
    private var intelligenceId: String = ""

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        setTitle("上传情报")
        intelligenceId = intent.getStringExtra("intelligenceId")
        // The load is asynchronous, so the views are filled only when a callback arrives.
        presenter.getIntelligenceDetail(this,intelligenceId)
    }

    override fun getContentViewLayoutID() = R.layout.dd_activity_upload_result

    override fun getDataOk(data: IntelligenceCaseDetailVO) {
        // The three checks are independent but test one value, so at most one applies; for
        // example, status 7 hides both the label and the car info block.
        if(data.intelligenceStatus==0){ //待审核
            iv_status.setImageResource(R.drawable.dd_ic_clue_upload_ing)
            tv_status.text = "情报审核中"
            tv_label.text = "预计1个工作日反馈结果"
        }
        if(data.intelligenceStatus==6){ //已撤销
            iv_status.setImageResource(R.drawable.dd_ic_clue_upload_fail)
            tv_status.text = "很遗憾，案件已撤回！"
            tv_label.visibility = View.GONE
        }
        if(data.intelligenceStatus==7){ //匹配失败
            iv_status.setImageResource(R.drawable.dd_ic_clue_upload_fail)
            tv_status.text = "很遗憾，情报匹配失败！"
            tv_label.visibility = View.GONE
            ll_car_info.visibility = View.GONE
        }

        // Each field falls back to "--" when its value is null or empty, because TextUtils.isEmpty
        // treats null as empty.
        if(!TextUtils.isEmpty(data.plateNumber)){
            tv_car_num.text = data.plateNumber
        }else{
            tv_car_num.text = "--"
        }
        if(!TextUtils.isEmpty(data.carModel)){
            tv_car_style.text = data.carModel
        }else{
            tv_car_style.text = "--"
        }
        if(!TextUtils.isEmpty(data.gpsPlatform)){
            tv_gpsPlate.text = data.gpsPlatform
        }else{
            tv_gpsPlate.text = "--"
        }
        if(!TextUtils.isEmpty(data.gpsAccount)){
            tv_gpsAccount.text = data.gpsAccount
        }else{
            tv_gpsAccount.text = "--"
        }
        if(!TextUtils.isEmpty(data.gpsPassword)){
            tv_gpsPassword.text = data.gpsPassword
        }else{
            tv_gpsPassword.text = "--"
        }
    }

    // The message may be null; the car info block and label are hidden so only the status text
    // remains.
    override fun getDataFail(message: String?) {
        ll_car_info.visibility = View.GONE
        tv_status.text = message
        tv_label.visibility = View.GONE
    }

}
