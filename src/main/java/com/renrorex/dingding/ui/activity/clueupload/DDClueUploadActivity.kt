/*
 * Collects two photos, an optional GPS platform with its account and password, and the device
 * location, then passes them to the presenter for upload. On start it reads two ids from the
 * intent, asks for location permission and a single location fix, and requests the GPS brand list.
 * The presenter answers through getGpsBrandOk, selectOk and uploadOk. Both photo slots share one
 * selectPic and selectOk path keyed by the type number. After a successful upload it posts an
 * UploadEvent, opens the result screen with the returned id and closes.
 */
package com.renrorex.dingding.ui.activity.clueupload

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.view.View
import com.amap.api.location.AMapLocation
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bumptech.glide.Glide
import com.renrorex.dingding.R
import com.renrorex.dingding.ui.activity.uploadresult.DDUploadResultActivity
import com.telvovan.commonlib.utils.LogUtil
import com.telvovan.libcore.base.DDBaseActivity
import com.telvovan.libcore.model.DDGpsPlateBean
import com.telvovan.libcore.model.IntelligenceParam
import com.telvovan.libcore.model.IntelligenceRes
import com.telvovan.libcore.model.UploadEvent
import com.telvovan.libcore.util.PermissionUtil
import com.telvovan.locationmodule.LocationRequester
import com.privezo.library.ios.IosDialogBuilder
import java.io.File
import kotlinx.android.synthetic.main.dd_activity_clue_upload.*
import org.greenrobot.eventbus.EventBus
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class DDClueUploadActivity : DDBaseActivity(), DDClueUploadContract.DDClueUploadView {
    /**
     * The presenter is created with this activity as its view, so its results arrive through the
     * overridden view callbacks below.
     */
    private var presenter = DDClueUploadPresenterImpl(this)
    var intelligenceId: String? = null
    var caseId: String? = null
    private var file1: File? = null
    private var file2: File? = null
    private var currentPlateBean: DDGpsPlateBean? = null
    /**
     * Starts empty, so the brand picker click does nothing until getGpsBrandOk replaces the list.
     */
    private var datas: List<DDGpsPlateBean> = mutableListOf()
    /**
     * Stays null if permission is denied or no fix arrives, and the upload then goes out without
     * area or coordinates.
     */
    private var currentLocation: AMapLocation? = null //当前位置

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        intelligenceId = intent.getStringExtra("intelligenceId")
        caseId = intent.getStringExtra("caseId")
        setTitle("上传情报")
        // Location and brand list are both requested without waiting for each other, so their
        // replies can come back in either order.
        getLocation()
        presenter.getGPSBrand(this)
    }

    override fun setEventListener() {
        super.setEventListener()
        btn_next.setOnClickListener {
            // Each missing photo shows a toast and stops the click before any parameters are
            // built.
            if (file1 == null) {
                showToast("请上传车架号")
                return@setOnClickListener
            }
            if (file2 == null) {
                showToast("请上传车牌号")
                return@setOnClickListener
            }
            val param =   IntelligenceParam();
            // Location fields are filled only when a fix has arrived; otherwise the param keeps
            // whatever values IntelligenceParam starts with.
            if (currentLocation != null){
                param.area= currentLocation?.district
                param.city= currentLocation?.city
                param.province= currentLocation?.province
                param.scanPosition= currentLocation?.address
                param.scanLatitude= currentLocation?.latitude.toString()
                param.scanLongitude= currentLocation?.longitude.toString()
            }
            // The brand code is null when no brand was picked, and the account and password go as
            // typed, possibly empty.
            presenter.upload(
                    this, param,
                    caseId, intelligenceId, file1, file2,
                    currentPlateBean?.gpsBrandCode,
                    et_gpsAccount.text.toString(), et_gpsPw.text.toString()
            )
        }
        et_gpsName.setOnClickListener {
            if (datas.size > 0) {
                // options1 is the index of the chosen row in datas, and that bean is kept so its
                // code can be sent on upload.
                val view = OptionsPickerBuilder(context) { options1, _, _, v ->
                    currentPlateBean = datas[options1]
                    et_gpsName.text = datas[options1].gpsBrandName
                }.build<DDGpsPlateBean>()
                view.setPicker(datas)
                view.show()
            }
        }
        iv_photo1.setOnClickListener {
            // Camera and storage permissions must be granted before picking; the chosen file comes
            // back through selectOk with type 1.
            PermissionUtil.requestPermission(this, object : PermissionUtil.IPermissionListener {
                override fun permissionGranted() {
                    presenter.selectPic(this@DDClueUploadActivity, 1)
                }

                override fun permissionDenied() {

                }
            }, "相机", android.Manifest.permission.CAMERA, android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    android.Manifest.permission.READ_EXTERNAL_STORAGE)
        }
        // Same flow as the first slot, but tagged with type 2 so selectOk stores it in file2.
        iv_photo2.setOnClickListener {
            PermissionUtil.requestPermission(this, object : PermissionUtil.IPermissionListener {
                override fun permissionGranted() {
                    presenter.selectPic(this@DDClueUploadActivity, 2)
                }

                override fun permissionDenied() {

                }
            }, "相机", android.Manifest.permission.CAMERA, android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    android.Manifest.permission.READ_EXTERNAL_STORAGE)
        }
        // The title-bar back button goes through the same confirmation dialog as the system back
        // key.
        setLeftClick {
            onBackPressed()
        }
    }

    @SuppressLint("CheckResult")
    private fun getLocation() {
        // Only fine location is requested, and a fix is asked for only after the permission is
        // granted.
        PermissionUtil.requestPermission(this,
                object : PermissionUtil.IPermissionListener {
                    override fun permissionGranted() {
                        LocationRequester()
                                .requestLocation()
                                .take(1)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe { value ->
                                    if (value != null) {
                                        this@DDClueUploadActivity.currentLocation = value
                                        LogUtil.d(this@DDClueUploadActivity.currentLocation.toString())
                                    } else {
                                        this@DDClueUploadActivity.currentLocation = null
                                    }
                                }
                    }

                    override fun permissionDenied() {

                    }
                }, "定位", android.Manifest.permission.ACCESS_FINE_LOCATION)
    }

    /**
     * The event is posted before the result screen opens, and finish removes this screen from the
     * back stack.
     */
    override fun uploadOk(data: IntelligenceRes) {
        EventBus.getDefault().post(UploadEvent())
        startActivitySafely(Intent(this, DDUploadResultActivity::class.java)
                .putExtra("intelligenceId", data.intelligenceId))
        finish()
    }

    override fun getGpsBrandOk(list: List<DDGpsPlateBean>) {
        // The presenter's list replaces the current one, so later picker opens show the new
        // brands.
        datas = list
    }

    override fun selectOk(type: Int, file: File) {
        // Any type other than 1 is treated as the second slot. The placeholder is hidden and the
        // file is loaded into the image view.
        if (type == 1) {
            this.file1 = file
            ll_takePhoto1.visibility = View.GONE
            Glide.with(context).load(file).into(iv_photo1)
        } else {
            this.file2 = file
            ll_takePhoto2.visibility = View.GONE
            Glide.with(context).load(file).into(iv_photo2)
        }
        checkBtn()
    }


    private fun checkBtn() {
        // The button is enabled only when both photos are present, for example after the second
        // photo arrives while the first is already set.
        btn_next.isEnabled = file1 != null && file2 != null
    }

    override fun onBackPressed() {
        // super is not called, so the screen closes only when the user taps confirm, which calls
        // finish; cancel keeps the user here.
        IosDialogBuilder()
                .setTitle("温馨提醒")
                .setMessage("小主，你已经成功命中线索，完成情报上传有机会获得奖励，您是否确认放弃？")
                .setCommit("确认")
                .setCommitColor(ContextCompat.getColor(context, R.color.common_fda700))
                .setCancel("取消")
                .setCancelColor(ContextCompat.getColor(context, R.color.common_999999))
                .setCommitListener(DialogInterface.OnClickListener { dialog, which ->
                    finish()
                })
                .show(this)
    }

    override fun getContentViewLayoutID(): Int {
        return R.layout.dd_activity_clue_upload
    }
}
