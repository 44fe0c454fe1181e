/*
 * Collects a vehicle clue report. It shows the plate number from the launching intent, fetches one
 * location fix, lets the user pick a vehicle status and take a plate photo and a VIN photo, then
 * uploads them all as one multipart request. The activity's fields carry the state:
 * requestLocation sets location, onActivityResult sets shotFile and vinFile after startCamera, and
 * the status dialog sets carStatus. The submit button reads all of them and calls submitClue only
 * when each is present. A successful upload posts an UploadEvent, opens the result screen with
 * code "0" and finishes, while pressing back or the back icon goes through a confirmation dialog.
 */
package com.renrorex.dingding.ui.activity

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.app.AlertDialog
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import com.amap.api.location.AMapLocation
import com.bumptech.glide.Glide
import com.renrorex.dingding.R
import com.renrorex.dingding.model.DDSpfKey
import com.luojilab.router.facade.annotation.RouteNode
import com.tbruyelle.rxpermissions.RxPermissions
import com.telvovan.commonlib.utils.LogUtil
import com.telvovan.commonlib.utils.ToolUtils
import com.telvovan.commonlib.utils.extend.AppUtil
import com.telvovan.libcore.base.AppBaseActivity
import com.telvovan.libcore.base.BasePresenter
import com.telvovan.libcore.base.IBaseView
import com.telvovan.libcore.model.IntelligenceParam
import com.telvovan.libcore.model.IntelligenceRes
import com.telvovan.libcore.model.UploadEvent
import com.telvovan.libcore.net.ClientManager
import com.telvovan.libcore.net.IServerApi
import com.telvovan.libcore.net.base.BaseObjectObserver
import com.telvovan.libcore.util.BitmapUtil
import com.telvovan.libcore.util.RxUtils
import com.telvovan.libcore.util.SpfUtils
import com.telvovan.locationmodule.LocationRequester
import com.privezo.library.ios.IosDialogBuilder
import com.zhihu.matisse.internal.entity.CaptureStrategy
import com.zhihu.matisse.internal.utils.MediaStoreCompat

import java.io.File

import okhttp3.MediaType
import okhttp3.RequestBody

import org.greenrobot.eventbus.EventBus

import rx.Observer
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1
import rx.schedulers.Schedulers

/**
 * 线索上报
 */
@RouteNode(path = "/clueUpload", desc = "线索上报")
class DDClueUploadActivity : AppBaseActivity<BasePresenter<IBaseView>>() {
    /**
     * Both values are read from the launching intent in initVariables and may be null. submitClue
     * sends an empty plateNumber instead of null and leaves out intelligenceId when it is empty.
     */
    private var plateNumber: String? = null
    private var intelligenceId: String? = null
    /**
     * Holds the last successful fix from requestLocation. While it is null, submission is blocked,
     * and it is set back to null when a fix comes back empty.
     */
    private var location: AMapLocation? = null
    /**
     * These are re-encoded copies of the plate and VIN photos, written by onActivityResult. Each
     * must be non-null before submit goes on.
     */
    private var shotFile: File? = null
    private var vinFile: File? = null

    /**
     * Every startCamera call creates a new one, and onActivityResult reads it to find the captured
     * photo path, so only the most recent capture can be reached.
     */
    private var mediaStoreCompat: MediaStoreCompat? = null

    /**
     * The index of the chosen label is stored as carStatus and sent as is, so the order of this
     * array sets the values the server receives.
     */
    private val statusOptions: Array<String> = arrayOf("静止中", "行驶中")

    /**
     * Stays -1 until the user picks from the status dialog. For example, choosing the second label
     * sets 1, which is sent as "1" in the carStatus part.
     */
    private var carStatus: Int = -1

    override fun getContentViewLayoutID(): Int = R.layout.dd_activity_clue_upload

    override fun initVariables() {
        plateNumber = intent.getStringExtra("plateNumber")
        intelligenceId = intent.getStringExtra("intelligenceId")
    }

    override fun initViews(savedInstanceState: Bundle?) {
        setTitle("线索上报")
        if (!TextUtils.isEmpty(plateNumber)) {
            findViewById<TextView>(R.id.tv_num).text = plateNumber
        }
        // Started here so the fix is fetched while the user fills in the rest of the form.
        requestLocation()
        //选择车辆状态
        findViewById<TextView>(R.id.tv_status).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                AlertDialog.Builder(mContext)
                        .setItems(statusOptions,object :DialogInterface.OnClickListener{
                            override fun onClick(dialog: DialogInterface, which: Int) {
                                findViewById<TextView>(R.id.tv_status).text = statusOptions[which]
                                carStatus = which
                                dialog.dismiss()
                            }
                        }).create().show()
            }
        })
        //提交上报
        findViewById<Button>(R.id.btn_next).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // The checks run in this order and stop at the first missing item, so the user
                // sees one toast at a time: location, status text, plate photo, then VIN photo.
                if (location == null) {
                    showToast("定位信息获取失败，请重新获取")
                    return
                }
                if (TextUtils.isEmpty(findViewById<TextView>(R.id.tv_status).text)) {
                    showToast("请选择车辆状态")
                    return
                }
                if (shotFile == null) {
                    showToast("请上传车牌号")
                    return
                }
                if (vinFile == null) {
                    showToast("请上传车架号")
                    return
                }
                // Only location fields and the member id go into param. carStatus, plateNumber and
                // intelligenceId are read from the activity's fields inside submitClue instead.
                val param: IntelligenceParam = IntelligenceParam()
                param.area = location!!.district
                param.city = location!!.city
                param.province = location!!.province
                param.scanPosition = location!!.address
                param.scanLatitude = location!!.latitude.toString()
                param.scanLongitude = location!!.longitude.toString()
                param.memberId = SpfUtils.getInstance().getString(DDSpfKey.UID,"")
                submitClue(param, shotFile, vinFile)
            }
        })
        //拍摄车牌
        findViewById<ImageView>(R.id.iv_pic1).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // The camera waits on all four permissions, and the single Boolean is true only
                // when every one is granted. A refusal shows the denied notice instead of opening
                // the camera.
                RxPermissions(this@DDClueUploadActivity).request(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE).subscribe(object : Observer<Boolean> {
                    override fun onError(e: Throwable) {}
                    override fun onCompleted() {}
                    override fun onNext(granted: Boolean?) {
                        handlePermission(granted!!)
                    }

                    private fun handlePermission(granted: Boolean) {
                        if (granted) {
                            // Type 1 maps to request code 100, which onActivityResult routes to
                            // the plate image and shotFile.
                            startCamera(1)
                        } else {
                            ToolUtils.showPermissionDenied(this@DDClueUploadActivity, "相机")
                        }
                    }
                })
            }
        })
        //拍摄车架号
        findViewById<ImageView>(R.id.iv_pic2).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                RxPermissions(this@DDClueUploadActivity).request(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE).subscribe(object : Observer<Boolean> {
                    override fun onError(e: Throwable) {}
                    override fun onCompleted() {}
                    override fun onNext(granted: Boolean?) {
                        handlePermission(granted!!)
                    }

                    private fun handlePermission(granted: Boolean) {
                        if (granted) {
                            // Type 2 maps to request code 101, which falls into the non-100 branch
                            // of onActivityResult that fills the VIN image and vinFile.
                            startCamera(2)
                        } else {
                            ToolUtils.showPermissionDenied(this@DDClueUploadActivity, "相机")
                        }
                    }
                })
            }
        })
        // The back icon reuses onBackPressed, so it shows the same confirmation dialog.
        ivBack.setOnClickListener { onBackPressed() }
    }

    override fun createPresenter(): BasePresenter<IBaseView> {
        return BasePresenter()
    }

    /**
     * Does not call super, so back never closes the screen directly. Only the commit button's
     * finish() does, and cancel leaves the user on the form.
     */
    override fun onBackPressed() {
        IosDialogBuilder().setTitle("提醒")
                .setMessage("小主，你已经成功命中线索，完成情报上传有机会获得奖励，您是否确认放弃？")
                .setCommit("确认")
                .setCommitColor(ContextCompat.getColor(mContext, R.color.common_fda700))
                .setCancel("取消")
                .setCancelColor(ContextCompat.getColor(mContext, R.color.common_999999))
                .setCommitListener(object :DialogInterface.OnClickListener{
                    override fun onClick(dialog: DialogInterface?, which: Int) {
                        finish()
                    }
                }).show(this)
    }

    /**
     * Asks for fine location, then uses only the first fix emitted. A null fix clears location,
     * shows a retry prompt and makes the address view call this method again, so the user can
     * retry as often as needed.
     */
    @SuppressLint("CheckResult")
    private fun requestLocation() {
        RxPermissions(this)
                .request(Manifest.permission.ACCESS_FINE_LOCATION) //请求获取定位权限
                .subscribe(object : Observer<Boolean> {
                    override fun onError(e: Throwable) {
                    }

                    override fun onCompleted() {
                    }

                    override fun onNext(granted: Boolean?) {
                        handlePermission(granted!!)
                    }

                    private fun handlePermission(granted: Boolean) {
                        if (granted) {
                            // take(1) ends the subscription after one fix, and results arrive on
                            // the main thread so the views can be updated directly.
                            LocationRequester<Any>().requestLocation()
                                    .take(1)
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(object : Action1<AMapLocation> {
                                        @SuppressLint("SetTextI18n")
                                        override fun call(location: AMapLocation?) {
                                            handleLocation(location)
                                        }

                                        private fun handleLocation(location: AMapLocation?) {
                                            if (location != null) {
                                                this@DDClueUploadActivity.location = location
                                                val view = findViewById<TextView>(R.id.tv_address)
                                                view.text = this@DDClueUploadActivity.location!!.address
                                                LogUtil.log(this@DDClueUploadActivity.location!!.toString())
                                            } else {
                                                this@DDClueUploadActivity.location = null
                                                findViewById<TextView>(R.id.tv_address).text = "重新定位"
                                                findViewById<TextView>(R.id.tv_address).setOnClickListener { requestLocation() }
                                            }
                                        }
                                    })
                        } else {
                            // A denial leaves location null, so pressing submit keeps showing the
                            // location toast.
                            ToolUtils.showPermissionDenied(getContext(), "定位")
                        }
                    }
                })
    }

    /**
     * @param param 上报参数
     * @describe 上报线索
     */
    private fun submitClue(param: IntelligenceParam, shotFile: File?, vinFile: File?) {
        // Both onSuccess and onFail hide the loading dialog, so each server outcome closes it.
        showLoadingDialog("上传中")
        // Each text value is sent as its own multipart/form-data part, keyed by the server field
        // name.
        val map = HashMap<String, RequestBody>()
        map["city"] = RequestBody.create(
                MediaType.parse("multipart/form-data"),
                param.city
        )

        map["province"] = RequestBody.create(
                MediaType.parse("multipart/form-data"),
                param.province
        )
        map["scanLatitude"] = RequestBody.create(
                MediaType.parse("multipart/form-data"),
                param.scanLatitude
        )
        map["scanLongitude"] = RequestBody.create(
                MediaType.parse("multipart/form-data"),
                param.scanLongitude
        )

        map["scanPosition"] = RequestBody.create(
                MediaType.parse("multipart/form-data"),
                param.scanPosition
        )

        map["area"] = RequestBody.create(
                MediaType.parse("multipart/form-data"),
                param.area
        )
        map["carStatus"] = RequestBody.create(
                MediaType.parse("multipart/form-data"),
                carStatus.toString()
        )
        // intelligenceId is optional, and a null or empty value skips this part.
        if (!TextUtils.isEmpty(intelligenceId)) {
            map["intelligenceId"] = RequestBody.create(
                    MediaType.parse("multipart/form-data"),
                    intelligenceId
            )
        }
        map["plateNumber"] = RequestBody.create(
                MediaType.parse("multipart/form-data"),
                plateNumber ?: ""
        )

        // The key closes the quoted part name and adds a filename attribute, so a part name built
        // from it carries the file name. For example, a file named 123.jpg gives the key
        // shotFile"; filename="123.jpg. The !! relies on the click handler having already checked
        // both files.
        map["shotFile\"; filename=\"" + shotFile!!.name] = RequestBody.create(
                MediaType.parse("image/jpg"), shotFile
        )
        map["vinFile\"; filename=\"" + vinFile!!.name] = RequestBody.create(
                MediaType.parse("image/jpg"), vinFile
        )

        // The request is handed to the presenter with addSubscription and passed through
        // RxUtils.rxSchedulerHelper before subscribing. BaseObjectObserver splits the outcome into
        // onSuccess and onFail.
        presenter.addSubscription(
                ClientManager.getClient().create(IServerApi::class.java).uploadIntelligence(map)
                        .compose(RxUtils.rxSchedulerHelper(presenter.view))
                        .subscribe(object : BaseObjectObserver<IntelligenceRes>() {

                            override fun onSuccess(data: IntelligenceRes) {
                                onUploadResult(data)
                            }

                            private fun onUploadResult(data: IntelligenceRes) {
                                // The event is posted before this screen finishes, so listeners
                                // learn of the completed upload. The result screen receives code
                                // "0".
                                EventBus.getDefault().post(UploadEvent())
                                hideLoadingDialog()
                                startActivity(Intent(this@DDClueUploadActivity, DDUploadResultActivity::class.java).putExtra("code", "0"))
                                finish()
                            }

                            // On failure the fields keep their values, so the user can submit
                            // again with the same photos and location.
                            override fun onFail(code: Int, msg: String) {
                                hideLoadingDialog()
                                showToast(msg)
                            }
                        }
                ))
    }

    /**
     * The capture authority is the package name plus ".provider", and it must match a FileProvider
     * declared for the app.
     */
    private fun startCamera(type: Int) {
        mediaStoreCompat = MediaStoreCompat(this)
        mediaStoreCompat!!.setCaptureStrategy(CaptureStrategy(true,AppUtil.getPackageName() + ".provider"))
        // Any type other than 1 uses request code 101.
        if (type == 1) {
            mediaStoreCompat!!.dispatchCaptureIntent(getContext(), 100)
        } else {
            mediaStoreCompat!!.dispatchCaptureIntent(getContext(), 101)
        }
    }

    /**
     * Only RESULT_OK is handled, so a cancelled capture leaves the earlier file and image
     * unchanged. Any OK result whose code is not 100 goes to the VIN branch.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 100) {
                Glide.with(getContext()).load(mediaStoreCompat!!.getCurrentPhotoPath()).into(findViewById<ImageView>(R.id.iv_pic1))
                // The photo is decoded and saved again under a new millisecond-timestamp name in
                // the external cache directory. Retaking a picture therefore creates a new file
                // instead of overwriting the last one.
                shotFile = File(getContext().externalCacheDir.absolutePath + File.separator + System.currentTimeMillis().toString() + ".jpg")
                BitmapUtil.saveBitmap(BitmapFactory.decodeFile(mediaStoreCompat!!.getCurrentPhotoPath()), shotFile)
            } else {
                Glide.with(getContext()).load(mediaStoreCompat!!.getCurrentPhotoPath()).into(findViewById<ImageView>(R.id.iv_pic2))
                // Same re-encoding as the plate branch, but the copy is kept in vinFile for the
                // vinFile part of the upload.
                vinFile = File(getContext().externalCacheDir.absolutePath + File.separator + System.currentTimeMillis().toString() + ".jpg")
                BitmapUtil.saveBitmap(BitmapFactory.decodeFile(mediaStoreCompat!!.getCurrentPhotoPath()), vinFile)
            }
        }
    }
}
