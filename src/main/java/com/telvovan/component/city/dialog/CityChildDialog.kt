/*
 * Lists the child regions of a parent City in a full-width dialog anchored to the bottom of the
 * screen, leaving `top` pixels uncovered above it. Construction sizes the window, then initData
 * sets the header and an optional "no limit" row before requestCitys loads the children by
 * parentId, saves them through CityManager.dbManager and binds them to the list. Tapping a city
 * either reports it through the listener and dismisses, or, for a city-level entry when
 * CityManager.minLevel is district, calls requestAreas. That can open a nested CityChildDialog
 * whose choice is forwarded to this dialog's listener.
 */
package com.telvovan.component.city.dialog

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ListView

import com.telvovan.component.R
import com.telvovan.component.city.CityManager
import com.telvovan.component.city.OnCityChooseListener
import com.telvovan.component.city.adapter.SecondCityListAdapter
import com.telvovan.http.City
import com.telvovan.http.CityData
import com.telvovan.http.Client
import com.telvovan.http.Result
import com.telvovan.http.SimpleSubscriber
import com.telvovan.util.WdBdLogUtil
import com.telvovan.util.WindowUtil
import com.telvovan.view.ProgressDialog

import java.util.ArrayList
import java.util.HashMap

import kotlinx.android.synthetic.main.wd_bigdata_cp_dialog_city_list2.*

import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * `top` is the pixel height kept clear above the dialog; `parent` is the region whose children are
 * shown and is never modified here.
 */
class CityChildDialog(context: Context, val top: Int, val parent: City, val listener: OnCityChooseListener) : Dialog(context, R.style.wd_bigdata_Dialog_Fullscreen) {

    private var mCityAdapter: SecondCityListAdapter? = null
    /**
     * Reused across loads: each successful requestCitys clears it before refilling, and the
     * adapter is built on this same list.
     */
    private var mAllCities = ArrayList<City>()

    init {
        window!!.attributes.windowAnimations = R.style.wd_bigdata_DialogAnimRightIn
        setContentView(LayoutInflater.from(context).inflate(R.layout.wd_bigdata_cp_dialog_city_list2, null))
        val displayHeight = window!!.windowManager.defaultDisplay.height
        val realHeight = WindowUtil.getRealHeight(getContext())
        WdBdLogUtil.d("TOP_HEIGHT : realHeight = $realHeight, windowHeight = $displayHeight")
        // use the larger of the real screen height and the window height
        val windowHeight = if (realHeight > displayHeight) {
            realHeight
        } else {
            displayHeight
        }
        val params = window!!.attributes
        params.width = ViewGroup.LayoutParams.MATCH_PARENT
        // Example: realHeight 2340, displayHeight 2200, top 300 gives a 2040 px window; with
        // BOTTOM gravity the top 300 px stay visible.
        params.height = windowHeight - top
        params.gravity = Gravity.BOTTOM
        window!!.attributes = params
        setCanceledOnTouchOutside(true)
        val leftShadowView = findViewById<View>(R.id.leftShadowView)
        val shadowParam = leftShadowView.layoutParams
        // Shadow width is 50 dp under a province parent and 100 dp under a city parent; any other
        // level keeps the layout's width.
        if (parent.level == City.TYPE_NEW_PROVINCE) {
            shadowParam.width = dip2px(context, 50f)
        }
        if (parent.level == City.TYPE_NEW_CITY) {
            shadowParam.width = dip2px(context, 100f)
        }
        initData()
    }

    /**
     * True only for a province parent when CityManager.maxLevel is below city level, which makes
     * initData show the "不限城市" row.
     */
    fun isUnlimitCity(): Boolean {
        return parent.level == City.TYPE_NEW_PROVINCE && CityManager.maxLevel < City.LEVEL_CITY
    }

    val isUnlimitDistrict: Boolean
        get() {
            return parent.level == City.TYPE_NEW_CITY && CityManager.maxLevel < City.LEVEL_DISTRICT
        }

    fun onChooseAll() {
        // The parent is cloned so marking it TYPE_NEW_CITY_ALL does not alter the parent held by
        // this dialog; the listener runs before dismiss().
        val city = parent.clone()
        city.type = City.TYPE_NEW_CITY_ALL
        listener.onCityChoose(city)
        dismiss()
    }

    protected fun initData() {
        // The row is hidden first, so it shows only when one of the two checks below passes.
        not_limit_LL.visibility=View.GONE;
        if (isUnlimitCity()) {
            not_limit_LL.visibility=View.VISIBLE;
            not_limit_tv.text = "不限城市"
            not_limit_tv.setOnClickListener { onChooseAll() }
        }
        if (isUnlimitDistrict) {
            not_limit_LL.visibility=View.VISIBLE;
            not_limit_tv.text = "不限区县"
            not_limit_tv.setOnClickListener { onChooseAll() }
        }
        letter_province.text = parent.name
        requestCitys(parent)
    }

    fun dip2px(context: Context, dpValue: Float): Int {
        val scale = context.resources.displayMetrics.density
        // Adding 0.5 before truncating rounds to the nearest pixel, e.g. 50 dp at density 2.75
        // gives 137.5 + 0.5 = 138 px.
        return (dpValue * scale + 0.5f).toInt()
    }

    /**
     * 网络请求获取所有的城市
     */
    fun requestCitys(city: City) {
        val dialog = ProgressDialog(context)
        dialog.show()
        val param = HashMap<String, String>()
        param.put("parentId", city.id)
        // The request runs on the io scheduler and the result is delivered on the main thread, so
        // the adapter and views below are touched on the UI thread.
        Client.serviceRegion.selectCityByProvince(param)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : SimpleSubscriber<List<CityData>>(context, dialog) {
                    override fun onSuccess(result: Result<List<CityData>>) {
                        // A null data field leaves the list and adapter untouched; an empty list
                        // still binds an empty adapter.
                        if (result.data != null) {
                            mAllCities.clear()
                            result.data?.forEach {
                                mAllCities.add(it.toDbCity())
                            }
                            CityManager.dbManager.saveCitys(mAllCities)
                            mCityAdapter = SecondCityListAdapter(context, mAllCities)
                            findViewById<ListView>(R.id.listview_all_city).adapter = mCityAdapter
                            mCityAdapter!!.setOnCityClickListener(object : SecondCityListAdapter.OnCityClickListener {
                                override fun onCityClick(city: City) {
                                    // A city entry with children, when the minimum level is
                                    // district, goes one level deeper; every other entry is chosen
                                    // at once.
                                    if (city.level == City.TYPE_NEW_CITY && CityManager.minLevel == City.LEVEL_DISTRICT) {
                                        if (city.childCount > 0) {
                                            requestAreas(city)
                                        } else {
                                            dismiss()
                                            listener.onCityChoose(city)
                                        }
                                    } else {
                                        dismiss()
                                        listener.onCityChoose(city)
                                    }
                                }
                            })
                            // Tapping the shadow strip dismisses the dialog, but this click
                            // listener is attached only after a successful load.
                            findViewById<View>(R.id.leftShadowView).setOnClickListener { dismiss() }
                        }
                    }
                })
    }

    /**
     * Issues the same request for the city's id, but only to decide whether any children exist;
     * the nested dialog fetches them again in its own initData.
     */
    fun requestAreas(city: City) {
        val dialog = ProgressDialog(context)
        dialog.show()
        val param = HashMap<String, String>()
        param.put("parentId", city.id)
        Client.serviceRegion.selectCityByProvince(param)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : SimpleSubscriber<List<CityData>>(context, dialog) {
                    override fun onSuccess(result: Result<List<CityData>>) {
                        // A null or empty response means the city has no areas, so the city itself
                        // is reported and this dialog closes.
                        if (result.data != null && !result.data!!.isEmpty()) {
                            CityManager.dbManager.saveCitys(mAllCities)
                            // The nested dialog keeps the same `top`; when it reports a choice,
                            // this dialog forwards it to its own listener and then dismisses
                            // itself.
                            CityChildDialog(context, top, city, object : OnCityChooseListener {
                                override fun onCityChoose(city: City) {
                                    listener.onCityChoose(city)
                                    dismiss()
                                }
                            }).show()
                        } else {
                            dismiss()
                            listener.onCityChoose(city)
                        }
                    }
                })
    }
}
