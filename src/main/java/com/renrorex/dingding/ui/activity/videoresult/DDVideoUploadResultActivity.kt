/*
 * Shows the result of a data upload and, when the upload failed, offers a retry that sends the
 * user back to a step of the flow. initData reads the boolean "result" extra. Only the failure
 * path reads the order extras, switches the icon, message colour and title to the failure look and
 * shows btn_again. The retry target depends on the type extra and on openCarFlag. The screen also
 * closes itself whenever a DDCordovaFinishEvent is delivered to it on the main thread.
 */
package com.renrorex.dingding.ui.activity.videoresult

import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.text.TextUtils
import android.view.View
import com.renrorex.dingding.R
import com.renrorex.dingding.model.event.DDCordovaFinishEvent
import com.renrorex.dingding.ui.activity.videotype.DDVideoTypeActivity
import com.renrorex.dingding.ui.activity.videoupload2.DDVideoUploadActivity2
import com.telvovan.libcore.base.DDBaseActivity
import kotlinx.android.synthetic.main.dd_activity_video_upload_result.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class DDVideoUploadResultActivity : DDBaseActivity() {
    private var isSuccess = false
    private var failMsg: String? = ""
    //获取businessID
    private var businessId: String? = ""
    //获取orderId
    private var orderId: String? = ""
    //获取userOderType
    private var userOderType: String? = ""
    //获取交车和收车的openCarFlag
    private var openCarFlag  = ""

    /**
     * Selects the retry route: 1 and 2 reopen an earlier step, while anything else, including the
     * default 0 when the extra is absent, makes the retry button just close this screen.
     */
    private var type = 0

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        isSuccess = intent.getBooleanExtra("result", false)
        title = "资料上传"
        if (!isSuccess) {
            failMsg = intent.getStringExtra("failMsg")
            businessId = intent.getStringExtra("businessId")
            orderId = intent.getStringExtra("orderId")
            userOderType = intent.getStringExtra("userOderType")
            type = intent.getIntExtra("type", 0)
            // Only a non-empty extra replaces openCarFlag, so a missing flag leaves it as the
            // empty string and a type 2 retry then falls through to the orderStatus "4" branch.
            if(!TextUtils.isEmpty(intent.getStringExtra("openCarFlag"))){
                openCarFlag = intent.getStringExtra("openCarFlag")
            }
            btn_again.visibility = View.VISIBLE
            iv.setImageResource(R.drawable.dd_ic_clue_fail)
            tv_msg.setTextColor(ContextCompat.getColor(this, R.color.common_F34E3B))
            tv_msg.text = failMsg
            tv_title.text = "很遗憾，资料上传失败"
            btn_again.setOnClickListener {
                if (type == 1) {
                    // Type 1 goes back to the method choice with orderStatus "1"; none of the
                    // retry branches that start a screen call finish, so this screen stays in the
                    // back stack.
                    startActivitySafely(Intent(this, DDVideoTypeActivity::class.java)
                            .putExtra("orderStatus","1").putExtra("businessId",businessId).putExtra("userOderType",userOderType)
                        .putExtra("openCarFlag",openCarFlag).putExtra("orderId",orderId))
                } else if (type == 2) {
                    // With flag "2" the retry skips the choice screen and goes straight to
                    // DDVideoUploadActivity2; any other flag, for example "", reopens the choice
                    // with orderStatus "4".
                    if(openCarFlag == "2"){
                        startActivitySafely(Intent(this, DDVideoUploadActivity2::class.java).putExtra("businessId",businessId)
                            .putExtra("userOderType",userOderType).putExtra("openCarFlag",openCarFlag)
                            .putExtra("orderId",orderId))
                    }else{
                        startActivitySafely(Intent(this, DDVideoTypeActivity::class.java)
                            .putExtra("orderStatus","4").putExtra("businessId",businessId).putExtra("userOderType",userOderType)
                            .putExtra("openCarFlag",openCarFlag).putExtra("orderId",orderId))
                    }

                } else {
                    finish()
                }

            }
        }
    }

    override fun getContentViewLayoutID(): Int {
        return R.layout.dd_activity_video_upload_result
    }

    //收到结束事件时关闭页面
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginAgainEvent(event: DDCordovaFinishEvent) {
        finish()
    }
}
