/*
 * Lets the user search car brands and models by keyword and hands a chosen CarInfo back to the
 * caller. Pressing Enter, tapping the search button, or tapping a history or hot label all lead to
 * search(). search() calls the keyword service on an IO thread and handles the reply on the main
 * thread. A successful search appends the keyword to a history kept in default SharedPreferences
 * as one comma-separated string. onSearchResult then switches from the idle panel of labels to the
 * result panel, and emptying the search box switches back.
 */
package com.telvovan.component.vehicle

import android.app.Activity
import android.content.Context
import android.content.Intent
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
import com.telvovan.component.vehicle.adapter.BrandListAdapter
import com.telvovan.component.vehicle.adapter.LabelAdapter
import com.telvovan.component.vehicle.adapter.SearchBrandAdapter
import com.telvovan.component.vehicle.adapter.SearchModelAdapter
import com.telvovan.http.BrandCheckBean
import com.telvovan.http.CarInfo
import com.telvovan.http.CarSearchBean
import com.telvovan.http.Client
import com.telvovan.http.Result
import com.telvovan.http.SimpleSubscriber
import com.telvovan.view.FlowLayoutManager
import com.telvovan.view.ProgressDialog

import kotlinx.android.synthetic.main.wd_bigdata_activity_car_search.*

import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class CarSearchActivity : Activity(){

    lateinit var sharedPreferences: SharedPreferences

    lateinit var searchBrandAdapter: SearchBrandAdapter

    lateinit var searchModelAdapter: SearchModelAdapter

    /**
     * Preference key for the history string, used by refreshHistroy, search and the clear button.
     */
    val SEARCH_HISTROY_CAR = "SEARCH_HISTROY_CAR"

    lateinit var histroyAdapter: LabelAdapter

    lateinit var hotAdapter: LabelAdapter

    var isNewCar : Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.wd_bigdata_activity_car_search)

        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this)

        navigationView.searchView.imeOptions = EditorInfo.IME_ACTION_SEARCH

        // Searches only on Enter release with non-empty text, so the matching key-down does not
        // search twice; returning false leaves the event to the view's default handling.
        navigationView.searchView.setOnKeyListener { _, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_ENTER && event.action == KeyEvent.ACTION_UP
                && !TextUtils.isEmpty(navigationView.searchText)) {
                hideSoftInput(navigationView.searchView.windowToken)
                search(navigationView.searchText)
            }
            false
        }

        navigationView.setOnSearchListener(View.OnClickListener {
            val searchStr = navigationView.searchText
            if(!TextUtils.isEmpty(searchStr)){
                search(searchStr)
            }
        })

        navigationView.searchView.addTextChangedListener(object: TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            // Only emptied text is handled: the idle panel returns and history reloads, showing
            // any keyword saved by the last search. Typing text never searches by itself.
            override fun afterTextChanged(input: Editable?) {
                if(TextUtils.isEmpty(input)){
                    noSearchLL.visibility = View.VISIBLE
                    searchResultLL.visibility = View.GONE
                    refreshHistroy()
                }
            }

        })

        // Must run before initBrand and initModel, which pass isNewCar to their adapters at
        // construction.
        isNewCar = intent.getBooleanExtra(BrandActivity.IS_NEW_CAR , false)

        // The screen starts on the idle panel until a search returns results.
        noSearchLL.visibility = View.VISIBLE
        searchResultLL.visibility = View.GONE

        initHistory()
        initHot()
        initBrand()
        initModel()

        clearHistroyIV.setOnClickListener {
            // Writing null removes the key, so getStringList then yields an empty list and the
            // history labels disappear.
            sharedPreferences.edit().putString(SEARCH_HISTROY_CAR,null).commit()
            refreshHistroy()
        }
    }

    /**
     * History labels wrap in a flow layout; clicking one goes through onLabelClick.
     */
    fun initHistory(){
        histroyAdapter = LabelAdapter(this)
        histroyAdapter.setItemClickListener(object : BrandListAdapter.ItemClickListener{
            override fun onItemClick(bean: BrandCheckBean) {
                onLabelClick(bean.name)
            }
        })
        historyRecyclerView.adapter = histroyAdapter
        val flowLayoutManager = FlowLayoutManager(this)
        historyRecyclerView.layoutManager = flowLayoutManager
        refreshHistroy()
    }


    /**
     * Rereads preferences each time, so it reflects writes made by addStringListItem or the clear
     * button.
     */
    fun refreshHistroy(){
        val list = getStringList(SEARCH_HISTROY_CAR)
        histroyAdapter.refreshDatas(list)
    }

    fun initHot(){
        hotAdapter = LabelAdapter(this)
        hotAdapter.setItemClickListener(object : BrandListAdapter.ItemClickListener{
            override fun onItemClick(bean: BrandCheckBean) {
                onLabelClick(bean.name)
            }
        })
        hotRecyclerView.adapter = hotAdapter
        val flowLayoutManager = FlowLayoutManager(this)
        hotRecyclerView.layoutManager = flowLayoutManager

        // Hot labels are a fixed local list, not fetched from the server.
        hotAdapter.refreshDatas(arrayOf("奥迪","雷克萨斯","本田","奔驰").asList())
    }

    fun onLabelClick(label : String){
        // Setting the text first keeps the box in step with the search, and its non-empty text
        // does not trigger the afterTextChanged reset.
        navigationView.searchView.setText(label)
        search(label)
    }

    fun initBrand(){
        searchBrandAdapter =  SearchBrandAdapter(this ,navigationView,isNewCar)
        brandRecyclerView.adapter = searchBrandAdapter
        brandRecyclerView.layoutManager = LinearLayoutManager(this)
    }

    fun initModel(){
        searchModelAdapter =  SearchModelAdapter(this,navigationView,isNewCar)
        modelRecyclerView.adapter = searchModelAdapter
        modelRecyclerView.layoutManager = LinearLayoutManager(this)
    }

    /**
     * The dialog is shown before the request and handed to SimpleSubscriber along with the
     * activity.
     */
    fun search(keyWord: String){
        val dialog = ProgressDialog(this)
        dialog.show()

        Client.service.searchByKeyword("YOUR_AUTHORIZATION_KEY" , keyWord)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : SimpleSubscriber<CarSearchBean>(this,dialog){
                override fun onSuccess(result: Result<CarSearchBean>) {
                    // History is written only on success, so failed searches leave it unchanged.
                    addStringListItem(SEARCH_HISTROY_CAR , keyWord)
                    // The !! throws if a successful result carries no data.
                    onSearchResult(result.data!!)
                }
            })
    }

    /**
     * The result panel appears when either list is non-empty, and each section hides when its list
     * is null or empty. For example, 2 brands and 0 models show brandLL and hide modelLL. With
     * both empty, the panels are left as they were and only a toast appears.
     */
    fun onSearchResult(searchBean: CarSearchBean){
        val carBrands = searchBean.carBrands
        val carModels = searchBean.carModels
        if(carBrands != null && carBrands.size > 0
            || carModels != null && carModels.size > 0){
            noSearchLL.visibility = View.GONE
            searchResultLL.visibility = View.VISIBLE
            if(carBrands != null && carBrands.size > 0){
                brandLL.visibility = View.VISIBLE
                searchBrandAdapter.refreshDatas(carBrands)
            }else{
                brandLL.visibility = View.GONE
            }

            if(carModels != null && carModels.size > 0){
                modelLL.visibility = View.VISIBLE
                searchModelAdapter.refreshDatas(carModels)
            }else{
                modelLL.visibility = View.GONE
            }

        }else{
            Toast.makeText(this , "没有搜到任何结果" , Toast.LENGTH_SHORT).show()
        }
    }

    fun hideSoftInput(windowToken: IBinder) {
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Flag 0 hides the keyboard with no extra conditions.
        imm.hideSoftInputFromWindow(windowToken, 0)
    }

    // The list is stored as a single comma-separated string
    fun getStringList(key :String) : MutableList<String>{
        // Builds a new list on each call, so editing it does not change storage. Stored "A,B,"
        // gives ["A","B"], since trailing empty pieces are dropped, and a null or empty value
        // gives [].
        val list = ArrayList<String>()

        val setString = sharedPreferences.getString(key , null)
        if(!TextUtils.isEmpty(setString)){
            list.addAll(setString.split(",".toRegex()).dropLastWhile { it.isEmpty() })
        }
        return list
    }

    fun addStringListItem(key :String , item : String){
        // Appends at the end, skipping empty and duplicate items. With "A" stored, adding "B"
        // stores "A,B", and adding "A" again changes nothing. commit writes synchronously.
        if(TextUtils.isEmpty(item)) return

        if(getStringList(key).contains(item)){
            return
        }

        val setString = sharedPreferences.getString(key , null)
        if(TextUtils.isEmpty(setString)){
            sharedPreferences.edit().putString(key,item).commit()
        }else{
            sharedPreferences.edit().putString(key, "$setString,$item").commit()
        }
    }

    fun onStyleSelect(carInfo: CarInfo){
        // Ends the search with RESULT_OK and the chosen CarInfo under the extra "carInfo".
        setResult(Activity.RESULT_OK , Intent().putExtra("carInfo" , carInfo))
        finish()
    }

}
