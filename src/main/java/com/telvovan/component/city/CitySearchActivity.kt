/*
 * Lets the user search provinces, cities and districts by keyword and returns the one tapped to
 * the caller through setResult. A search starts from the enter key, the navigation search button
 * or a history label, and each of these goes through search() into getRegionByKeywords. Past
 * keywords are kept in default SharedPreferences as one comma-joined string. getStringList reads
 * that string, addStringListItem appends to it, and refreshHistroy shows it as labels. Results are
 * saved through CityManager.dbManager and listed by level, each level under a header row. Clearing
 * the search box switches back to the history panel.
 */
package com.telvovan.component.city

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.os.IBinder
import android.preference.PreferenceManager
import android.support.v7.widget.LinearLayoutManager
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.Toast

import com.telvovan.component.R
import com.telvovan.component.city.adapter.SearchCityAdapter
import com.telvovan.component.vehicle.adapter.BrandListAdapter
import com.telvovan.component.vehicle.adapter.LabelAdapter
import com.telvovan.http.BrandCheckBean
import com.telvovan.http.City
import com.telvovan.http.Client
import com.telvovan.http.NewSearchResultBean
import com.telvovan.http.Result
import com.telvovan.http.SimpleSubscriber
import com.telvovan.view.FlowLayoutManager
import com.telvovan.view.ProgressDialog

import java.util.ArrayList
import java.util.Arrays
import java.util.HashMap

import kotlin.text.Regex

import kotlinx.android.synthetic.main.wd_bigdata_activity_city_search.*

import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class CitySearchActivity : Activity() {
    lateinit var cityAdapter: SearchCityAdapter
    lateinit var histroyAdapter: LabelAdapter

    lateinit var sharedPreferences: SharedPreferences
    /**
     * Preference key holding the comma-joined keyword history. Both getStringList and
     * addStringListItem use it, so they always see the same string.
     */
    val SEARCH_HISTROY_CITY = "SEARCH_HISTROY_CITY"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.wd_bigdata_activity_city_search)
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this)

        navigationView.searchView.imeOptions = EditorInfo.IME_ACTION_SEARCH;
        navigationView.searchView.setHint("请输入搜索城市")
        // Only the ACTION_UP of the enter key searches, so one press sends one request rather than
        // one each for key down and key up. Returning false lets the event go on to its default
        // handling.
        navigationView.searchView.setOnKeyListener(View.OnKeyListener { view, keyCode, keyEvent ->
            //修改回车键功能
            // 按下的如果是回车键
            if (keyCode == KeyEvent.KEYCODE_ENTER && keyEvent.action == KeyEvent.ACTION_UP) {
                hideSoftInput(navigationView.searchView.windowToken)
                search()
            }
            false
        })

        navigationView.searchView.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Typing text never starts a search by itself. Only clearing the box switches back
                // to the history panel, and the history is reloaded so that keywords added by
                // earlier searches appear.
                if (TextUtils.isEmpty(s)) {
                    noSearchLL.visibility = View.VISIBLE
                    recyclerView.visibility = View.GONE
                    refreshHistroy()
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })
        navigationView.setOnSearchListener(View.OnClickListener {
            search()
        })
        cityAdapter = SearchCityAdapter(this, object : OnCityChooseListener {
            override fun onCityChoose(city: City) {
                // The picked City goes back on this activity's own intent under the extra "data".
                setResult(Activity.RESULT_OK, intent.putExtra("data", city))
                finish()
            }
        })
        recyclerView.adapter = cityAdapter
        recyclerView.layoutManager = LinearLayoutManager(this)
        // This must come after sharedPreferences is assigned, because initHistory calls
        // refreshHistroy, which reads the stored history.
        initHistory()
        clearHistroyIV.setOnClickListener {
            // Once null is stored, getStringList returns an empty list, so the refresh empties the
            // history labels.
            sharedPreferences.edit().putString(SEARCH_HISTROY_CITY, null).commit()
            refreshHistroy()
        }
    }

    fun initHistory() {
        histroyAdapter = LabelAdapter(this)
        histroyAdapter.setItemClickListener(object : BrandListAdapter.ItemClickListener {
            override fun onItemClick(bean: BrandCheckBean) {
                onLabelClick(bean.name)
            }
        })
        historyRecyclerView.adapter = histroyAdapter
        val layoutManager = FlowLayoutManager(this)
        historyRecyclerView.layoutManager = layoutManager
        refreshHistroy()
    }

    fun refreshHistroy() {
        val list = getStringList(SEARCH_HISTROY_CITY)
        histroyAdapter.refreshDatas(list)
    }

    /**
     * The label is non-empty, so the text watcher keeps the current panel, and the search runs on
     * exactly the text that was clicked.
     */
    fun onLabelClick(label: String) {
        navigationView.searchView.setText(label)
        search()
    }

    fun search() {
        val search = navigationView.searchView.text.toString()
        // Empty input sends no request and changes nothing on screen.
        if (!TextUtils.isEmpty(search)) {
            getRegionByKeywords(search)
        }
    }

    /**
     * Both a missing value and an empty string give an empty list. For example, the stored value
     * "a,b," splits into ["a", "b"].
     */
    fun getStringList(key: String): List<String> {
        val list = ArrayList<String>()
        val searchHistroy = sharedPreferences.getString(key, null)
        if (!TextUtils.isEmpty(searchHistroy)) {
            // trailing empty entries are dropped
            list.addAll(Arrays.asList(*searchHistroy.split(Regex(",")).dropLastWhile { it.isEmpty() }.toTypedArray()))
        }
        return list
    }

    fun addStringListItem(key: String, item: String) {
        // Empty items are ignored. The duplicate check is an exact match against the parsed list,
        // so searching a keyword again leaves its place unchanged. A new item is appended at the
        // end: with "a" stored, adding "b" stores "a,b".
        if (TextUtils.isEmpty(item) || getStringList(key).contains(item)) {
            return
        }
        val value = sharedPreferences.getString(key, null)
        if (TextUtils.isEmpty(value)) {
            sharedPreferences.edit().putString(key, item).commit()
        } else {
            sharedPreferences.edit().putString(key, value + "," + item).commit()
        }
    }

    fun hideSoftInput(windowToken: IBinder) {
        val manager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

        // Flags 0 put no condition on hiding the keyboard.
        manager.hideSoftInputFromWindow(windowToken, 0)
    }

    fun getRegionByKeywords(keyWords: String) {
        // The dialog is shown before the request and is passed to SimpleSubscriber together with
        // CityManager.activity.
        val dialog = ProgressDialog(CityManager.activity)
        dialog.show()
        val map = HashMap<String, String>()
        map["keywords"] = keyWords
        // The request runs on the io scheduler, and results arrive on the main thread because
        // onSuccess changes views and shows toasts.
        Client.serviceRegion.getRegionByKeywords(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : SimpleSubscriber<NewSearchResultBean>(CityManager.activity!!, dialog) {
                    override fun onSuccess(result: Result<NewSearchResultBean>) {
                        if (result.data != null) {
                            // Provinces, cities and regions are all checked here, so a response holding
                            // only regions still goes on to build the list.
                            if (result.data!!.provinceList.isEmpty() && result.data!!.cityList.isEmpty() && result.data!!.regionList.isEmpty()) {
                                //如果以上都为空，提示没有匹配城市信息
                                Toast.makeText(context, "查询结果为空", Toast.LENGTH_SHORT).show()
                            } else {
                                // The list is flattened in a fixed order of provinces, then
                                // cities, then regions, with each entry converted by toDbCity.
                                val list = ArrayList<City>()
                                result.data!!.provinceList?.forEach {
                                    list.add(it.toDbCity())
                                }
                                result.data!!.cityList?.forEach {
                                    list.add(it.toDbCity())
                                }
                                result.data!!.regionList?.forEach {
                                    list.add(it.toDbCity())
                                }
                                // Only a non-empty result is cached, added to the search history
                                // and shown. A keyword is therefore remembered only when it
                                // matched something.
                                if (list.size > 0) {
                                    CityManager.dbManager.saveCitys(list)
                                    addStringListItem(SEARCH_HISTROY_CITY, keyWords)
                                    refreshHistroy()
                                    recyclerView.visibility = View.VISIBLE
                                    noSearchLL.visibility = View.GONE
                                } else {
                                    recyclerView.visibility = View.GONE
                                    noSearchLL.visibility = View.VISIBLE
                                }
                                // The display list is built per level. A level appears only when
                                // CityManager.minLevel passes that level's check and at least one
                                // entry's level field equals the matching TYPE_NEW constant. Each
                                // level that appears is preceded by a header City of type
                                // TYPE_NEW_NULL whose id and name are the level label. For
                                // example, if the province and city checks pass but the district
                                // check fails, the list becomes [省, provinces…, 市, cities…].
                                var newList = ArrayList<City>()
                                if (CityManager.minLevel >= City.LEVEL_PROVINCE) {
                                    val provinces = list.filter { it.level == City.TYPE_NEW_PROVINCE }
                                    if (provinces.size > 0) {
                                        val city = City()
                                        city.id = "省"
                                        city.name = "省"
                                        city.type = City.TYPE_NEW_NULL
                                        newList.add(city)
                                        newList.addAll(provinces)
                                    }
                                }

                                if (CityManager.minLevel >= City.LEVEL_CITY) {
                                    val cities = list.filter { it.level == City.TYPE_NEW_CITY }
                                    if (cities.size > 0) {
                                        val city = City()
                                        city.id = "市"
                                        city.name = "市"
                                        city.type = City.TYPE_NEW_NULL
                                        newList.add(city)
                                        newList.addAll(cities)
                                    }
                                }

                                if (CityManager.minLevel >= City.LEVEL_DISTRICT) {
                                    val districts = list.filter { it.level == City.TYPE_NEW_DISTRICT }
                                    if (districts.size > 0) {
                                        val city = City()
                                        city.id = "区"
                                        city.name = "区"
                                        city.type = City.TYPE_NEW_NULL
                                        newList.add(city)
                                        newList.addAll(districts)
                                    }
                                }
                                // The adapter is replaced even when newList is empty, for instance
                                // when minLevel filters out every level.
                                cityAdapter.refreshDatas(newList)
                            }
                        } else {
                            // A response with no data gets the same empty-result toast as one
                            // whose three lists are all empty.
                            Toast.makeText(context, "查询结果为空", Toast.LENGTH_SHORT).show()
                        }
                    }
                })
    }
}
