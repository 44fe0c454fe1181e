package com.renrorex.dingding.ui.activity.gpsupload

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.support.v4.content.ContextCompat
import com.renrorex.dingding.R
import com.renrorex.dingding.model.DDDataManager
import com.renrorex.dingding.model.event.DDRefreshOrderEvent
import com.renrorex.dingding.model.event.OrderEvent
import com.renrorex.dingding.ui.activity.pastefail.DDPasteFailActivity
import com.telvovan.commonlib.utils.extend.FormatUtil
import com.telvovan.libcore.base.DDBaseActivity
import com.telvovan.libcore.model.OrderSeekGpsParam
import com.telvovan.libcore.model.SeekOrderDetail
import com.telvovan.libcore.model.SubmitCollectParam
import com.telvovan.libcore.net.base.DDBaseSubscriber
import com.privezo.library.ios.IosDialogBuilder
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class DDGpsUploadActivity : DDBaseActivity() {
    private var orderSeekId = ""
    /**
     * Key for every request on this screen and the only extra passed on to DDPasteFailActivity; it
     * stays "" when the launching intent carries no such extra, and the requests are then sent
     * with an empty id.
     */
    private var orderSeekCatcherId = ""

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        title = "上传GPS"

        // getStringExtra returns a nullable String, so the null check keeps the non-null field at
        // its "" default instead of assigning null; the same guard applies to the catcher id
        // below.
        if (intent.getStringExtra("orderSeekId") != null) {
            orderSeekId = intent.getStringExtra("orderSeekId")
        }

        if (intent.getStringExtra("orderSeekCatcherId") != null) {
            orderSeekCatcherId = intent.getStringExtra("orderSeekCatcherId")
        }

        // Runs after the ids are read because it queries by orderSeekCatcherId; its async result
        // sets btn_more visibility, which the upload success handler later reads to choose its
        // branch.
        getDetail()

        // Fields are checked in order (platform name, account, password); the first empty one
        // shows its toast and returns without sending anything. TextUtils.isEmpty only rejects
        // zero-length text, so a whitespace-only entry passes and is sent as typed.
        findViewById<Button>(R.id.btn_next).setOnClickListener {
            val orderSeekGpsParam = OrderSeekGpsParam()
            orderSeekGpsParam.orderSeekCatcherId = orderSeekCatcherId
            if (TextUtils.isEmpty(findViewById<EditText>(R.id.et_gpsName).text)) {
                showToast("请输入GPS平台名称")
                return@setOnClickListener
            } else {
                orderSeekGpsParam.gpsPlatform = findViewById<EditText>(R.id.et_gpsName).text.toString()
            }

            if (TextUtils.isEmpty(findViewById<EditText>(R.id.et_gpsAccount).text)) {
                showToast("请输入GPS账号")
                return@setOnClickListener
            } else {
                orderSeekGpsParam.gpsAccount = findViewById<EditText>(R.id.et_gpsAccount).text.toString()
            }

            if (TextUtils.isEmpty(findViewById<EditText>(R.id.et_gpsPw).text)) {
                showToast("请输入GPS密码")
                return@setOnClickListener
            } else {
                orderSeekGpsParam.gpsPassword = findViewById<EditText>(R.id.et_gpsPw).text.toString()
            }

            upload(orderSeekGpsParam)
        }

        // Committing this dialog collects the car without GPS data (isSubmitGps = false); no
        // cancel listener is set, so cancelling only closes the dialog and leaves the form as
        // filled.
        findViewById<Button>(R.id.btn_more).setOnClickListener {
            IosDialogBuilder()
                    .setTitle("温馨提醒")
                    .setMessage("如不上传GPS情报,将无法单独结算找车佣金！")
                    .setCommit("继续收车")
                    .setCommitColor(ContextCompat.getColor(context, R.color.common_fda700))
                    .setCancel("返回填写")
                    .setCancelColor(ContextCompat.getColor(context, R.color.common_999999))
                    .setCommitListener(DialogInterface.OnClickListener { dialog, which ->
                        seekCollet(false)
                    }).show(this)
        }

        // Opens the failure screen with only the catcher id; this activity stays open underneath.
        findViewById<LinearLayout>(R.id.ll_fail).setOnClickListener {
            val intent = Intent(context, DDPasteFailActivity::class.java)
            intent.putExtra("orderSeekCatcherId",orderSeekCatcherId)
            startActivity(intent)
        }
    }

    /**
     * Fetches the order by catcher id and fills the labels; a null result leaves every view as the
     * layout defines it, and a failure only shows the server message.
     */
    private fun getDetail() {
        DDDataManager.Instance(mActivity)
                .getSeekOrder(orderSeekCatcherId)
                .subscribe(object : DDBaseSubscriber<SeekOrderDetail>(context) {
                    override fun onSuccess(data: SeekOrderDetail?) {
                        if (data != null) {
                            findViewById<TextView>(R.id.tv_car_num).text = data.plateNumber
                            findViewById<TextView>(R.id.tv_car_style).text = data.carModel
                            findViewById<TextView>(R.id.tv_carId).text = data.vin
                            // Prefixes the amount with the currency symbol from
                            // FormatUtil.getRMB(), then appends seekAmt in its string form.
                            findViewById<TextView>(R.id.tv_price).text = FormatUtil.getRMB() + data.seekAmt
                            findViewById<TextView>(R.id.tv_engine).text = data.engineNumber
                            // Type 2 hides btn_more and type 4 shows it, each with its own tag
                            // image; any other type keeps the layout's default image and
                            // visibility.
                            if (data.orderSeekType == 2) {
                                findViewById<ImageView>(R.id.iv_tag).setImageResource(R.drawable.dd_ic_tag_find)
                                findViewById<Button>(R.id.btn_more).visibility = View.GONE
                            } else if (data.orderSeekType == 4) {
                                findViewById<ImageView>(R.id.iv_tag).setImageResource(R.drawable.dd_ic_tag_find_receive)
                                findViewById<Button>(R.id.btn_more).visibility = View.VISIBLE
                            }
                        }
                    }

                    override fun onFail(code: Int, message: String?) {
                        showToast(message)
                    }
                })
    }

    private fun upload(orderSeekGpsParam: OrderSeekGpsParam) {
        DDDataManager.Instance(mActivity)
                .uploadGPS(orderSeekGpsParam)
                .subscribe(object : DDBaseSubscriber<Boolean>(context) {
                    // The branch depends on the visibility set by getDetail, so if the detail call
                    // failed or has not returned yet, the layout's default visibility decides
                    // which path is taken.
                    override fun onSuccess(data: Boolean?) {
                        // btn_more is only visible for orders of type 4, which also allow collecting the car
                        if (findViewById<Button>(R.id.btn_more).visibility == View.VISIBLE) {
                            IosDialogBuilder()
                                    .setTitle("资料已提交，审核中")
                                    .setMessage("请选择是否继续收车？")
                                    .setCommit("继续收车")
                                    .setCommitColor(ContextCompat.getColor(context, R.color.common_fda700))
                                    .setCancel("放弃收车")
                                    .setCancelColor(ContextCompat.getColor(context, R.color.common_999999))
                                    .setCommitListener(DialogInterface.OnClickListener { dialog, which ->
                                        seekCollet(true)
                                    })
                                    .setCancelListener(DialogInterface.OnClickListener { dialog, which ->
                                        EventBus.getDefault().post(OrderEvent(2))
                                        // Cancelling posts OrderEvent(2) before closing, so
                                        // subscribers receive it even though collection was
                                        // declined.
                                        finish()
                                    }).show(this@DDGpsUploadActivity)
                        } else {
                            // Without the collect option the upload is the whole flow, so the
                            // screen closes after a toast.
                            showToast("上传成功")
                            finish()
                        }
                    }

                    // On failure the screen stays open with its entered values, so the user can
                    // press next again.
                    override fun onFail(code: Int, message: String?) {
                        showToast(message)
                    }

                })
    }

    /**
     * The flag tells the server whether GPS data came first: true from the post-upload dialog,
     * false from the btn_more dialog. On success it broadcasts a refresh and closes; on failure it
     * only shows a toast.
     */
    internal fun seekCollet(isSubmitGps: Boolean) {
        val submitCollectParam = SubmitCollectParam()
        submitCollectParam.isSubmitGps = isSubmitGps
        submitCollectParam.orderSeekCatcherId = orderSeekCatcherId

        DDDataManager.Instance(mActivity)
                .seekCollect(submitCollectParam)
                .subscribe(object : DDBaseSubscriber<Boolean>(context) {
                    override fun onSuccess(data: Boolean?) {
                        // Posted before finish() so order lists listening for DDRefreshOrderEvent
                        // reload to reflect the collected car.
                        EventBus.getDefault().post(DDRefreshOrderEvent())
                        finish()
                    }

                    override fun onFail(code: Int, message: String?) {
                        showToast(message)
                    }

                })
    }

    /**
     * Each DDRefreshOrderEvent delivered to this instance closes the screen; MAIN mode runs
     * finish() on the UI thread whatever thread posted the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefresh(event: DDRefreshOrderEvent) {
        finish()
    }

    /**
     * Supplies the layout the base class inflates; every findViewById id used above must exist in
     * it.
     */
    override fun getContentViewLayoutID(): Int {
        return R.layout.activity_dd_gps_upload
    }

}
