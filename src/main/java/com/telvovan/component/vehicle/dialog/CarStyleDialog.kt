/*
 * Shows a full-width dialog pinned to the bottom of the screen that lists the styles of one brand
 * and model. It starts loading as soon as it is built and passes the tapped style on. isNewCar
 * picks between two services, one typed and one returning a JSON string that is parsed here.
 * Before display, refreshView stamps each item with the dialog's brand, model name and model type.
 * Tapping the left shadow or outside the dialog cancels it.
 */
package com.telvovan.component.vehicle.dialog

import android.app.Dialog
import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.Gravity
import android.view.WindowManager
import android.widget.Toast

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.telvovan.component.R
import com.telvovan.component.vehicle.BrandActivity
import com.telvovan.component.vehicle.adapter.StyleAdapter
import com.telvovan.http.CarInfo
import com.telvovan.http.Client
import com.telvovan.http.Data
import com.telvovan.http.ModelParam
import com.telvovan.http.Result
import com.telvovan.http.SimpleSubscriber
import com.telvovan.util.ExtensionsUtils
import com.telvovan.util.WindowUtil
import com.telvovan.view.ProgressDialog

import kotlinx.android.synthetic.main.wd_bigdata_car_dialog_model.*

import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * 车款选择页: the styles of one model, placed like CarModelDialog below `top`. The chosen CarInfo carries
 * brand, model and model type along with its style.
 */
class CarStyleDialog(context: Context,
                     top: Int,
                     val brand: String,
                     val modelName: String,
                     val modelType: String,
                     val isNewCar: Boolean,
                     onStyleSelectListener: OnStyleSelectListener?) : Dialog(context, R.style.wd_bigdata_Dialog_Fullscreen) {

    /**
     * The adapter's callback forwards the choice to the outer listener, if there is one, and then
     * dismisses the dialog, so every selection closes it.
     */
    val adapter = StyleAdapter(context, object : OnStyleSelectListener {
        override fun onStyleSelect(carInfo: CarInfo) {
            onStyleSelectListener?.onStyleSelect(carInfo)
            dismiss()
        }
    })

    init {
        window!!.attributes.windowAnimations = R.style.wd_bigdata_DialogAnimRightIn
        setContentView(R.layout.wd_bigdata_car_dialog_model)
        // The taller of the display height and WindowUtil's real height is used, so the window
        // reaches the bottom of the screen. For a height of 1920 and top 300, the window is 1620
        // pixels tall, and gravity BOTTOM pins it there.
        val height = Math.max(window!!.windowManager.defaultDisplay.height, WindowUtil.getRealHeight(this.context))
        val layoutParams = window!!.attributes
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT
        layoutParams.height = height - top
        layoutParams.gravity = Gravity.BOTTOM
        window!!.attributes = layoutParams

        recyclerView.adapter = adapter
        recyclerView.layoutManager = LinearLayoutManager(context)
        brandTV.text = modelName
        ExtensionsUtils.displayRoundAssets(brandIV, brand)
        leftShadowView.setOnClickListener { cancel() }
        setCanceledOnTouchOutside(true)
        // Loading starts from init, so each new dialog issues one request.
        requestData()
    }

    fun requestData() {
        val progressDialog = ProgressDialog(context)
        progressDialog.show()
        // carstyle returns a typed list, while styleList returns the list as a JSON string in
        // data.
        if (isNewCar) {
            Client.service.carstyle(BrandActivity.token, brand, modelName)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : SimpleSubscriber<List<CarInfo>>(context, progressDialog) {
                        override fun onSuccess(result: Result<List<CarInfo>>) {
                            refreshView(result.data, result.message)
                        }
                    })
        } else {
            Client.service.styleList(ModelParam(BrandActivity.token, Data(brand, modelName)))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : SimpleSubscriber<String>(context, progressDialog) {
                        override fun onSuccess(result: Result<String>) {
                            // Empty or missing data gives a null list; otherwise backslashes are
                            // stripped from the string before Gson parses it as a list of CarInfo.
                            val list = if (TextUtils.isEmpty(result.data)) null
                                else Gson().fromJson<List<CarInfo>>(result.data!!.replace("\\", ""), object : TypeToken<List<CarInfo>>() {}.type)
                            refreshView(list, result.message)
                        }
                    })
        }
    }

    private fun refreshView(list: List<CarInfo>?, message: String?) {
        // A null or empty list shows the server's message as a toast and leaves the adapter's
        // current rows unchanged.
        if (list == null || list.isEmpty()) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
            return
        }
        // Each item is overwritten with the dialog's brand, model name and model type, so the
        // selected CarInfo carries them whatever the service returned.
        list.forEach {
            it.brandName = brand
            it.modelName = modelName
            it.modelType = modelType
        }
        adapter.refreshDatas(list)
    }
}
