/*
 * Shows a scan button that, when tapped, asks for camera and storage permissions through
 * RxPermissions. If they are granted it opens the plate-recognition camera activity; otherwise it
 * shows a permission tip for the camera.
 */
package com.renrorex.dingding.ui.fragment

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.renrorex.dingding.R
import com.kernal.plateid.MemoryCameraActivity
import com.kernal.plateid.RecogService
import com.tbruyelle.rxpermissions.RxPermissions
import com.telvovan.commonlib.utils.ToolUtils
import com.telvovan.libcore.base.AppBaseFragment
import com.telvovan.libcore.base.BasePresenter
import com.telvovan.libcore.base.IBaseView
import kotlinx.android.synthetic.main.dd_fragment_scan.*
import rx.Observer

class DDScanFragment : AppBaseFragment<Any>() {

    override fun createPresenter(): Any {
        return createBasePresenter()
    }


    override fun getContentViewLayoutID(): Int {
        return R.layout.dd_fragment_scan
    }

    override fun initViews(view: View, bundle: Bundle?) {
        // Only the click listener is set up here; permissions are requested each time the button
        // is tapped.
        requestCameraPermission()
    }

    protected fun createBasePresenter(): BasePresenter<IBaseView> {
        return BasePresenter()
    }

    private fun requestCameraPermission() {
        btn_scan.setOnClickListener {
            // RxPermissions request emits a single Boolean that is true only when all three
            // permissions are granted.
            RxPermissions(mActivity).request(
                    Manifest.permission.CAMERA,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE
            ).subscribe(object : Observer<Any> {

                override fun onCompleted() {

                }

                override fun onError(e: Throwable) {

                }

                override fun onNext(o: Any?) {
                    // The emitted value is cast to Boolean and decides between opening the camera
                    // and showing the tip.
                    handlePermission(o as Boolean?)
                }

                fun handlePermission(granted: Boolean?) {
                    if (granted!!) {
                        openCamera()
                    } else {
                        ToolUtils.showPermissionTip(mActivity, "相机")
                    }
                }

            })
        }


    }

    fun openCamera() {
        val intent = Intent()
        intent.putExtra("camera", true)
        // 车牌识别
        RecogService.recogModel = true
        val camera = Intent(activity, MemoryCameraActivity::class.java)
        camera.setClass(activity, MemoryCameraActivity::class.java)
        // Passes the "camera" flag as true to MemoryCameraActivity.
        camera.putExtra("camera", true)
        startActivity(camera)


    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
