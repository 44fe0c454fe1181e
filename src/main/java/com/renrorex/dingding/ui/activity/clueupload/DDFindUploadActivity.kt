/*
 * Shows one vehicle's details from intent extras and collects two photos before submitting a seek
 * upload. Tapping either photo slot asks for camera and storage permissions, then the presenter
 * picks a picture and calls back selectOk with slot 1 or 2. Once both files are set, the next
 * button uploads them through the presenter, tags the returned URLs by position and passes them to
 * seekUpload. When the presenter calls seekUploadOk, the activity posts DDCordovaFinishEvent and
 * closes.
 */
package com.renrorex.dingding.ui.activity.clueupload

import android.Manifest
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.renrorex.dingding.R
import com.renrorex.dingding.model.event.DDCordovaFinishEvent
import com.renrorex.dingding.ui.activity.Findupload.DDFindUploadContract
import com.renrorex.dingding.ui.activity.Findupload.DDFindUploadPresenterImpl
import com.telvovan.libcore.base.DDBaseActivity
import com.telvovan.libcore.model.SeekUploadPicParam
import com.telvovan.libcore.upload.UploadImgsHelper
import com.telvovan.libcore.util.PermissionUtil
import com.telvovan.libcore.view.CircleImageView

import java.io.File

import org.greenrobot.eventbus.EventBus

class DDFindUploadActivity : DDBaseActivity(), DDFindUploadContract.DDFindUploadView {
    /**
     * Photo for slot 1 (VIN) and slot 2 (plate), set only in selectOk; both must be non-null
     * before upload.
     */
    private var file1: File? = null
    private var file2: File? = null
    var presenter = DDFindUploadPresenterImpl(this)

    /**
     * Ids default to empty strings, so an absent or empty extra leaves them empty rather than
     * null.
     */
    private var orderSeekId = ""
    private var orderSeekCatcherId = ""
    private var orderSeekType = ""
    /**
     * Rebuilt on every submit, so a repeated tap never carries earlier entries into the upload.
     */
    private var files = ArrayList<File>()
    private var fileUrls: ArrayList<String> = ArrayList()
    /**
     * Holds the typed picture entries built from upload URLs and attached to the request.
     */
    private var fileBeans: ArrayList<SeekUploadPicParam.Bean> = ArrayList()

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        title = "车辆详情"
        // Each extra is read only when non-empty, so missing values keep the layout's default text
        // or the empty default id.
        if (!TextUtils.isEmpty(intent.getStringExtra("orderSeekId"))){
            orderSeekId = intent.getStringExtra("orderSeekId")
        }
        if (!TextUtils.isEmpty(intent.getStringExtra("orderSeekCatcherId"))){
            orderSeekCatcherId = intent.getStringExtra("orderSeekCatcherId")
        }
        if (!TextUtils.isEmpty(intent.getStringExtra("plateNumber"))){
            val tvCarNum:TextView = findViewById(R.id.tv_car_num)
            tvCarNum.text = intent.getStringExtra("plateNumber")
        }
        if (!TextUtils.isEmpty(intent.getStringExtra("carModel"))){
            val tvCarStyle: TextView = findViewById(R.id.tv_car_style)
            tvCarStyle.text = intent.getStringExtra("carModel")
        }
        if (!TextUtils.isEmpty(intent.getStringExtra("vin"))){
            val tvCarId: TextView = findViewById(R.id.tv_carId)
            tvCarId.text = intent.getStringExtra("vin")
        }
        if (!TextUtils.isEmpty(intent.getStringExtra("engineNumber"))){
            val tvEngine: TextView = findViewById(R.id.tv_engine)
            tvEngine.text = intent.getStringExtra("engineNumber")
        }
        // Only the type "4" changes the tag image; any other or missing type keeps the layout's
        // default drawable.
        if (!TextUtils.isEmpty(intent.getStringExtra("orderSeekType")) && intent.getStringExtra("orderSeekType").equals("4")){
            val ivTag: ImageView = findViewById(R.id.iv_tag)
            ivTag.setImageResource(R.drawable.dd_ic_tag_find_receive)
        }


    }


    override fun setEventListener() {
        super.setEventListener()
        val iv1:CircleImageView = findViewById(R.id.iv_photo1)
        iv1.setOnClickListener {
            // Picking starts only after all three permissions are granted; a denial does nothing,
            // so the slot stays empty.
            PermissionUtil.requestPermission(
                this@DDFindUploadActivity, object : PermissionUtil.IPermissionListener {
                    override fun permissionGranted() {
                        presenter.selectPic(this@DDFindUploadActivity, 1)
                    }

                    override fun permissionDenied() {}
                }, "相机", Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        }
        val iv2:CircleImageView = findViewById(R.id.iv_photo2)
        iv2.setOnClickListener {
            PermissionUtil.requestPermission(
                this@DDFindUploadActivity, object : PermissionUtil.IPermissionListener {
                    override fun permissionGranted() {
                        presenter.selectPic(this@DDFindUploadActivity, 2)
                    }

                    override fun permissionDenied() {}
                }, "相机", Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        }

        val btnNext: Button = findViewById(R.id.btn_next)
        btnNext.setOnClickListener {
            // These guards repeat the button's enabled rule from checkBtn and stop the submit with
            // a toast if a slot is still empty.
            if (file1 == null) {
                showToast("请上传车架号")
                return@setOnClickListener
            }
            if (file2 == null) {
                showToast("请上传车牌号")
                return@setOnClickListener
            }
            val param = SeekUploadPicParam()
            param.setOrderSeekId(orderSeekId)
            // The catcher id is set on the request only when one was passed in; the seek id is
            // always set, even if empty.
            if (!TextUtils.isEmpty(orderSeekCatcherId)){
                param.setOrderSeekCatcherId(orderSeekCatcherId)
            }

            //先上传，在请求
            files.clear()

            // Order matters: file1 goes first and file2 second, because onSuccess maps URL index 0
            // to the VIN tag and index 1 to the plate tag.
            files.add(file1!!)


            files.add(file2!!)


            uploadPic(param)
        }
    }
    private fun uploadPic(param: SeekUploadPicParam){
        // The loading indicator is hidden in both callbacks, so every upload result clears it.
        showLoading()
        presenter.upload(mActivity, files, object : UploadImgsHelper.UploadCallback {
            override fun onSuccess(urls: List<String>?) {
                hideLoading()
                if (urls != null && urls.size > 0) {
                    fileUrls.clear()
                    fileBeans.clear()
                    val length = urls.size
                    // For two URLs, urls[0] becomes an INTELLIGENCE_VIN bean and urls[1] an
                    // INTELLIGENCE_PLATE_SHOT bean; any third URL lands in fileUrls with no bean.
                    for (i in 0..length- 1) {
                        fileUrls.add(urls[i])
                        if (i == 0){
                            fileBeans.add(SeekUploadPicParam.Bean("INTELLIGENCE_VIN",urls[i]))
                        }else if (i == 1){
                            fileBeans.add(SeekUploadPicParam.Bean("INTELLIGENCE_PLATE_SHOT",urls[i]))
                        }

                    }

                }
                // The seek request is sent from inside the success callback, so it runs only after
                // the pictures have URLs.
                param.setPlateNumberPics(fileBeans)
                presenter.seekUpload(mActivity, param)
            }

            // On failure no seek request is sent and both files stay set, so the user can tap next
            // again to retry.
            override fun onFailed(msg: String?) {
                hideLoading()
                showToast(msg)
            }
        })
    }
    /**
     * Any type other than 1 fills slot 2; the placeholder is hidden and the chosen file is drawn
     * into the matching circle view.
     */
    override fun selectOk(type: Int, file: File) {
        if (type == 1) {
            file1 = file
            val llTakePhoto1:LinearLayout = findViewById<LinearLayout>(R.id.ll_takePhoto1)
            llTakePhoto1.visibility = View.GONE
            Glide.with(this.context).load(file).into(findViewById<CircleImageView>(R.id.iv_photo1))
        } else {
            file2 = file
            val llTakePhoto2:LinearLayout = findViewById<LinearLayout>(R.id.ll_takePhoto2)
            llTakePhoto2.visibility = View.GONE
            Glide.with(this.context).load(file).into(findViewById<CircleImageView>(R.id.iv_photo2))
        }

        // Re-evaluated after each pick so the next button turns on once both slots hold a file.
        checkBtn()
    }

    /**
     * The finish event is posted before finish, so listeners hear of the completed upload as this
     * screen closes.
     */
    override fun seekUploadOk() {
        EventBus.getDefault().post(DDCordovaFinishEvent())
        finish()
    }

    private fun checkBtn() {
        val btnNext:Button = findViewById(R.id.btn_next)
        btnNext.isEnabled =  (file1 != null && file2 != null)

    }

    override fun getContentViewLayoutID(): Int {
        return R.layout.activity_dd_find_upload;
    }
}
