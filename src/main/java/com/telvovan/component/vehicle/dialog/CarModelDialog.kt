/*
 * Shows a full-width, bottom-anchored dialog that lists a brand's car models grouped under type
 * headings, and chains to a style picker. The init block sizes the window, wires the ModelAdapter
 * and calls requestData. requestData loads models through one of two endpoints chosen by isNewCar,
 * and both routes end in refreshView, which inserts headings and hands the rows to the adapter.
 * Picking a model opens CarStyleDialog, whose selection is relayed to onStyleSelectListener before
 * this dialog dismisses itself.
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
import com.telvovan.component.vehicle.adapter.ModelAdapter
import com.telvovan.http.Client
import com.telvovan.http.CarInfo
import com.telvovan.http.Data
import com.telvovan.http.ModelBean
import com.telvovan.http.ModelParam
import com.telvovan.http.ModelReps
import com.telvovan.http.Result
import com.telvovan.http.SimpleSubscriber
import com.telvovan.util.ExtensionsUtils
import com.telvovan.util.WindowUtil
import com.telvovan.view.ProgressDialog

import kotlinx.android.synthetic.main.wd_bigdata_car_dialog_model.*

import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * 品牌车系车型选择页
 */
class CarModelDialog(context: Context,
                     top: Int,
                     val brand: String,
                     val isNewCar: Boolean,
                     val onStyleSelectListener: OnStyleSelectListener?) : Dialog(context, R.style.wd_bigdata_Dialog_Fullscreen) {

    var adapter: ModelAdapter

    init {
        window!!.attributes.windowAnimations = R.style.wd_bigdata_DialogAnimRightIn
        setContentView(R.layout.wd_bigdata_car_dialog_model)
        val display = window!!.windowManager.defaultDisplay

        // The height is the larger of the display's reported height and WindowUtil.getRealHeight,
        // minus top. For example, 1920 against 2040 with top 200 gives 1840 px. Because gravity is
        // BOTTOM, the dialog fills the screen below that offset.
        var realHeight = display.height
        val screenHeight = WindowUtil.getRealHeight(this.context)

        if (screenHeight > realHeight) {
            realHeight = screenHeight
        }

        val layoutParams = window.attributes
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT //设置宽度
        layoutParams.height = realHeight - top
        layoutParams.gravity = Gravity.BOTTOM
        window.attributes = layoutParams

        // The adapter is assigned before requestData, so refreshView, reached from the request
        // callbacks, always finds one.
        adapter = ModelAdapter(context)
        recyclerView.adapter = adapter
        recyclerView.layoutManager = LinearLayoutManager(context)

        brandTV.text = brand
        ExtensionsUtils.displayRoundAssets(brandIV, brand)
        requestData()

        leftShadowView.setOnClickListener { cancel() }
        adapter.setItemClickListener(object : ModelAdapter.ItemClickListener {
            override fun onItemClick(modelName: String, modelType: String) {
                // The nested dialog gets the same top offset and isNewCar flag. Its callback
                // forwards the chosen CarInfo and then dismisses this dialog as well.
                CarStyleDialog(context, top, brand, modelName, modelType, isNewCar, object : OnStyleSelectListener {
                    override fun onStyleSelect(carInfo: CarInfo) {
                        onStyleSelectListener?.onStyleSelect(carInfo)
                        dismiss()
                    }
                }).show()
            }
        })

        setCanceledOnTouchOutside(true)
    }

    /**
     * The progress dialog is handed to SimpleSubscriber. The request runs on the io scheduler and
     * results arrive on the main thread, so refreshView and Toast run on the UI thread.
     */
    fun requestData() {
        val progressDialog = ProgressDialog(context)
        progressDialog.show()

        if (isNewCar) {
            Client.service!!
                    .carmodel(BrandActivity.token, brand)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : SimpleSubscriber<ModelReps>(context, progressDialog) {
                        override fun onSuccess(result: Result<ModelReps>) {
                            // Only a non-empty list is shown; null or empty data falls back to a
                            // toast of the server message. Each item becomes a ModelBean with the
                            // name first and the type second.
                            if (result.data != null && result.data!!.data != null && result.data!!.data!!.isNotEmpty()) {
                                refreshView(result.data!!.data!!.map { ModelBean(it.modelName, it.modelType) })
                            } else {
                                Toast.makeText(context, result.message, Toast.LENGTH_SHORT).show()
                            }
                        }
                    })
        } else {
            Client.service!!.modelList(ModelParam(BrandActivity.token, Data(brand, null)))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : SimpleSubscriber<String>(context, progressDialog) {
                        override fun onSuccess(result: Result<String>) {
                            if (!TextUtils.isEmpty(result.data)) {
                                // The payload arrives as a JSON string. Every backslash is
                                // stripped before Gson parses it as a List<ModelBean>, which turns
                                // escaped quotes into plain quotes.
                                val list = Gson().fromJson<List<ModelBean>>(result.data!!.replace("\\", ""), object : TypeToken<List<ModelBean>>() {}.type)
                                refreshView(list)
                            } else {
                                Toast.makeText(context, result.message, Toast.LENGTH_SHORT).show()
                            }
                        }
                    })
        }
    }

    /**
     * Builds the flat row list: before the first model of each model_type it adds an extra
     * ModelBean built from that type, then adds the model itself. A heading is added only the
     * first time a type appears, not for each run: types A, B, A give [A heading, a1, B heading,
     * b1, a2], so the last A model sits under B.
     */
    fun refreshView(list: List<ModelBean>) {
        val dataList = arrayListOf<ModelBean>()
        val typeList = arrayListOf<String?>()
        list.forEach {
            if (!typeList.contains(it.model_type)) {
                dataList.add(ModelBean(it.model_type, ""))
                typeList.add(it.model_type)
            }
            dataList.add(it)
        }
        adapter.refreshDatas(dataList)
    }

}
