/*
 * Lets the user pick how the car doors were handled, then records that choice and moves on to the
 * matching upload screen. initData reads the order extras and, based on orderStatus, retitles the
 * page and binds ll_close and ll_open to confirmation dialogs. Each confirm builds a
 * DDOpenCarFlagParam, stores the same code in openCarFlag and hands the param to the presenter.
 * When the presenter reports success through saveFlagOk, the activity starts the next screen with
 * the updated openCarFlag and finishes itself.
 */
package com.renrorex.dingding.ui.activity.videotype

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import com.renrorex.dingding.R
import com.renrorex.dingding.ui.activity.videoupload1.DDVideoUploadActivity
import com.renrorex.dingding.ui.activity.videoupload2.DDVideoUploadActivity2
import com.telvovan.libcore.base.DDBaseActivity
import com.telvovan.libcore.model.DDOpenCarFlagParam
import com.telvovan.ui.dialog.ios.IosDialogBuilder
import kotlinx.android.synthetic.main.dd_activity_video_type.*

class DDVideoTypeActivity : DDBaseActivity(), DDVideoTypeContract.DDVideoTypeView {
    // Created with this activity as its view, so saveFlag results come back through saveFlagOk.
    var presenter = DDVideoTypePresenterImpl(this)
    private var orderStatus: String? = ""
    var businessId: String? = ""
    private var orderId: String? = ""
    private var userOderType: String? = ""
    // Starts as the value passed in and is overwritten with the confirmed code before saveFlag is
    // called, so saveFlagOk forwards the new choice rather than the incoming one.
    var openCarFlag: String? = ""

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        // Extras are read through a null-safe intent, so absent values stay null and are passed on
        // as null to the next screen.
        orderStatus = intent?.getStringExtra("orderStatus")
        businessId = intent?.getStringExtra("businessId")
        orderId = intent?.getStringExtra("orderId")
        userOderType = intent?.getStringExtra("userOderType")
        openCarFlag = intent?.getStringExtra("openCarFlag")
        // Only "4" and "1" bind click listeners; for any other or missing orderStatus the two
        // options do nothing and the default title and label stay.
        if (orderStatus == "4") {
            title = "交车方式"
            tv_type_label.text = "请选择您的交车方式"
            ll_close.setOnClickListener {
                // All four dialogs share the same confirm and cancel setup and differ only in
                // their title and in the code they send.
                IosDialogBuilder().setTitle("交车时未开车门")
                        .setCommit("确认")
                        .setCommitColor(
                                ContextCompat.getColor(
                                        mActivity,
                                        R.color.common_fda700
                                )
                        )
                        .setCancel("取消")
                        .setCancelColor(
                                ContextCompat.getColor(
                                        mActivity,
                                        R.color.common_999999
                                )
                        )
                        .setCommitListener(DialogInterface.OnClickListener { dialog, which ->
                            var collectDeliverWayParam = DDOpenCarFlagParam()
                            // Delivery mode codes: closed doors send "4" and open doors, below,
                            // send "3"; businessId is sent as catcherId.
                            collectDeliverWayParam.catcherId = businessId
                            collectDeliverWayParam.collectDeliverWay = "4"
                            openCarFlag = "4"
                            presenter.saveFlag(mActivity, collectDeliverWayParam)
                        })
                        .show(this)
            }
            ll_open.setOnClickListener {
                IosDialogBuilder().setTitle("交车时已开车门")
                        .setCommit("确认")
                        .setCommitColor(
                                ContextCompat.getColor(
                                        mActivity,
                                        R.color.common_fda700
                                )
                        )
                        .setCancel("取消")
                        .setCancelColor(
                                ContextCompat.getColor(
                                        mActivity,
                                        R.color.common_999999
                                )
                        )
                        .setCommitListener(DialogInterface.OnClickListener { dialog, which ->
                            var collectDeliverWayParam = DDOpenCarFlagParam()
                            collectDeliverWayParam.catcherId = businessId
                            // Open doors at delivery map to code "3".
                            collectDeliverWayParam.collectDeliverWay = "3"
                            openCarFlag = "3"
                            presenter.saveFlag(mActivity, collectDeliverWayParam)
                        })
                        .show(this)
            }

        } else if (orderStatus == "1") {
            // Collection mode: closed doors send "1" and open doors send "2", the same codes that
            // are stored in openCarFlag.
            title = "保全方式"
            tv_type_label.text = "请选择您的保全方式"
            ll_close.setOnClickListener {
                IosDialogBuilder().setTitle("收车时未开车门")
                        .setCommit("确认")
                        .setCommitColor(
                                ContextCompat.getColor(
                                        mActivity,
                                        R.color.common_fda700
                                )
                        )
                        .setCancel("取消")
                        .setCancelColor(
                                ContextCompat.getColor(
                                        mActivity,
                                        R.color.common_999999
                                )
                        )
                        .setCommitListener(DialogInterface.OnClickListener { dialog, which ->
                            var collectDeliverWayParam = DDOpenCarFlagParam()
                            collectDeliverWayParam.catcherId = businessId
                            collectDeliverWayParam.collectDeliverWay = "1"
                            openCarFlag = "1"
                            presenter.saveFlag(mActivity, collectDeliverWayParam)
                        })
                        .show(this)
            }
            ll_open.setOnClickListener {
                IosDialogBuilder().setTitle("收车时已开车门")
                        .setCommit("确认")
                        .setCommitColor(
                                ContextCompat.getColor(
                                        mActivity,
                                        R.color.common_fda700
                                )
                        )
                        .setCancel("取消")
                        .setCancelColor(
                                ContextCompat.getColor(
                                        mActivity,
                                        R.color.common_999999
                                )
                        )
                        .setCommitListener(DialogInterface.OnClickListener { dialog, which ->
                            var collectDeliverWayParam = DDOpenCarFlagParam()
                            collectDeliverWayParam.catcherId = businessId
                            collectDeliverWayParam.collectDeliverWay = "2"
                            // A stored "2" is the flag that makes a type 2 retry in
                            // DDVideoUploadResultActivity go straight to DDVideoUploadActivity2
                            // instead of back to this screen.
                            openCarFlag = "2"
                            presenter.saveFlag(mActivity, collectDeliverWayParam)
                        })
                        .show(this)
            }
        }


    }

    // Runs after the presenter reports the flag as saved. Delivery ("4") continues to
    // DDVideoUploadActivity2 and collection ("1") to DDVideoUploadActivity, each with the ids and
    // the chosen openCarFlag. Because finish runs in every case, any other orderStatus just closes
    // the screen.
    override fun saveFlagOk() {
        if (orderStatus == "4") {
            val intent = Intent(mActivity, DDVideoUploadActivity2::class.java)
            intent.putExtra("businessId", businessId)
            intent.putExtra("orderId", orderId)
            intent.putExtra("userOderType", userOderType)
            intent.putExtra("openCarFlag",openCarFlag)
            startActivity(intent)

        } else if (orderStatus == "1") {
            val intent = Intent(mActivity, DDVideoUploadActivity::class.java)
            intent.putExtra("businessId", businessId)
            intent.putExtra("orderId", orderId)
            intent.putExtra("userOderType", userOderType)
            intent.putExtra("openCarFlag",openCarFlag)
            startActivity(intent)
        }
        finish()

    }

    override fun getContentViewLayoutID(): Int {
        return R.layout.dd_activity_video_type
    }


}
