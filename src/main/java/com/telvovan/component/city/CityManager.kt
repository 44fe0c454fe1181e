/*
 * Singleton state for the city picker screen, shared between CityPickerActivity and the network
 * and database calls. init must run first: it sets the activity, the level bounds and dbManager,
 * which every later call uses. Loading runs as a chain. requestNewHotPros fetches the hot
 * provinces and cities and caches them. It then calls requestDatas, which fetches all provinces,
 * orders them by pinyin first letter, keeps the hot list that fits maxLevel, saves everything and
 * calls activity.refreshView. setLocation resolves a located name through the database for the
 * activity, and the bigData methods send click-tracking requests whose success is only logged.
 */
package com.telvovan.component.city

import android.text.TextUtils
import android.util.Log
import android.view.View

import com.telvovan.component.city.db.DBManager
import com.telvovan.http.City
import com.telvovan.http.Client
import com.telvovan.http.NewHotResultBean
import com.telvovan.http.ProvinceData
import com.telvovan.http.Result
import com.telvovan.http.SimpleSubscriber
import com.telvovan.util.PinyinUtils
import com.telvovan.view.ProgressDialog

import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

object CityManager {
    var activity: CityPickerActivity? = null
    var onLocationClickListener: View.OnClickListener? = null
    var showAll = false
    var isMultiple = false
    var maxLevel = 0
    var minLevel = 0
    var locationCity: City? = null
    var locationName: String? = null
    val provinceList = ArrayList<City>()
    val hotList = ArrayList<City>()
    /**
     * This is assigned only in init, so the requests, or setLocation with a non-empty name and an
     * activity set, throw if they run before init.
     */
    lateinit var dbManager: DBManager
    var color = ""
    var currentCityName: String? = ""

    fun init(activity: CityPickerActivity, maxLevel: Int, minLevel: Int, isShowALL: Boolean, isMultiple: Boolean, color: String, currentCityName: String?) {
        this.activity = activity
        this.maxLevel = maxLevel
        this.minLevel = minLevel
        this.color = color
        this.showAll = isShowALL
        this.isMultiple = isMultiple
        this.currentCityName = currentCityName
        dbManager = DBManager(activity)
    }

    fun setLocation(name: String?) {
        locationName = name
        // A null or empty name clears the located city and tells the activity there is none.
        if (TextUtils.isEmpty(name)) {
            locationCity = null
            if (activity != null) {
                activity!!.onGetLocationCity(null)
            }
        } else {
            // Without an activity, the name is stored but locationCity keeps its old value and no
            // lookup runs.
            if (this.activity != null) {
                locationCity = dbManager.getLocalCity(name)
                activity!!.onGetLocationCity(locationCity)
            }
        }
    }

    fun onLocationClick() {
        if (onLocationClickListener != null) {
            onLocationClickListener!!.onClick(null)
        }
    }

    fun requestDatas(hots: NewHotResultBean) {
        val progressDialog = ProgressDialog(activity)
        progressDialog.show()
        Client.serviceRegion.selectProvinceList(Any())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : SimpleSubscriber<MutableList<ProvinceData>>(activity!!, progressDialog) {
                    override fun onSuccess(result: Result<MutableList<ProvinceData>>) {
                        // Both lists are cleared on each success, so repeated loads replace the
                        // entries rather than adding to them.
                        provinceList.clear()
                        hotList.clear()
                        val list = result.data
                        if (list != null) {
                            for (data in list) {
                                val city = data.toDbCity()
                                provinceList.add(city)
                            }
                        }
                        // This is an in-place selection-style sort by first pinyin letter. For
                        // each i it scans j from i on and swaps in any item whose letter is
                        // smaller than the current one at i. For example, letters C, A, B become
                        // A, C, B when i=0, then A, B, C when i=1. Provinces that share a letter
                        // can end up in a different order from the one they came in.
                        var i = 0
                        val size = provinceList.size
                        while (i < size) {
                            var city = provinceList[i]
                            var j = i
                            val size = provinceList.size
                            while (j < size) {
                                var firstLetter = PinyinUtils.getFirstLetter(provinceList[j].pinyin)
                                var firstLetter2 = PinyinUtils.getFirstLetter(city.pinyin)
                                if (firstLetter.compareTo(firstLetter2) < 0) {
                                    city = provinceList[j]
                                    val temp = provinceList[i]
                                    provinceList[i] = city
                                    provinceList[j] = temp
                                }
                                ++j
                            }
                            ++i
                        }

                        // At province level the hot list shows hot provinces; at any other
                        // maxLevel it shows hot cities.
                        if (maxLevel == City.LEVEL_PROVINCE) {
                            if (hots.provinceList != null) {
                                for (provinceData in hots.provinceList) {
                                    hotList.add(provinceData.toDbCity())
                                }
                            }
                        } else {
                            if (hots.cityList != null) {
                                for (cityData in hots.cityList) {
                                    hotList.add(cityData.toDbCity())
                                }
                            }
                        }
                        // The sorted list is saved before the view refreshes, so the database
                        // holds the same order that is displayed.
                        dbManager.saveCitys(provinceList)
                        activity!!.refreshView(provinceList, hotList, false)
                    }
                })
    }

    fun bigDataProvince(city: City) {
        // This reports a tapped province under a province tag. No progress dialog is passed, and
        // success only writes a log.
        Client.service1.bigdataCity("province_WDDCSDK", city.name, city.id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : SimpleSubscriber<String>(activity!!, null) {
                    override fun onSuccess(result: Result<String>) {
                        Log.d("CityPickerActivity", "点击了 " + city.name)
                    }
                })
    }

    fun bigDataCity(city: City) {
        // This is the city counterpart of bigDataProvince, using the city tag.
        Client.service1.bigdataCity("city_WDDCSDK", city.name, city.id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : SimpleSubscriber<String>(activity!!, null) {
                    override fun onSuccess(result: Result<String>) {
                        Log.d("CityPickerActivity", "点击了 " + city.name)
                    }
                })
    }

    /**
     * Fetches hot provinces and cities, caches them, then chains into requestDatas, with empty hot
     * lists when the request fails or has no data.
     */
    fun requestNewHotPros() {
        // This dialog covers only the hot request; requestDatas opens its own for the province
        // request.
        val progressDialog = ProgressDialog(activity)
        progressDialog.show()
        Client.serviceRegion.hotProAndCity
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : SimpleSubscriber<NewHotResultBean>(activity!!, progressDialog) {

                    override fun onSuccess(result: Result<NewHotResultBean>) {
                        // Null data still moves on to the province request, with empty hot lists,
                        // so the picker loads anyway.
                        if (result.data != null) {
                            val hotlist = ArrayList<City>()
                            // This local list shadows the object's provinceList, so caching the
                            // hot provinces leaves the full province list untouched.
                            val provinceList = ArrayList<City>()
                            if(result.data?.cityList !=null){
                                for (city in result.data!!.cityList) {
                                    hotlist.add(city.toDbCity())
                                }
                            }

                            if(result.data?.provinceList != null){
                                for (province in result.data!!.provinceList) {
                                    provinceList.add(province.toDbCity())
                                }
                            }

                            dbManager.saveCitys(hotlist)
                            dbManager.saveCitys(provinceList)

                            // The full response is passed on, so requestDatas can pick hot
                            // provinces or hot cities without another request.
                            requestDatas(result.data!!)
                        } else {
                            requestDatas(NewHotResultBean(listOf(), listOf()))
                        }
                    }

                    override fun onFailed(error: Throwable?, result: Result<NewHotResultBean>?) {
                        // After the base failure handling, loading goes on with empty hot lists
                        // instead of stopping.
                        super.onFailed(error, result)
                        requestDatas(NewHotResultBean(listOf(), listOf()))
                    }
                })
    }
}
