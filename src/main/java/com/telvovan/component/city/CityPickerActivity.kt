/*
 * Shows a province and city picker whose lists come from CityManager, which onCreate sets up from
 * the launching intent's extras before requesting hot entries. refreshView and onGetLocationCity
 * are the public entry points that take those lists and the located city. In single mode a tap
 * ends in onChooseCity, which walks parent ids up to the province and returns the chain under
 * "result". In multiple mode taps collect in multipleList, which the OK button returns under
 * "cityList". topNotify rebuilds the selection label and the shared isMaxMultiple flag whenever
 * multipleList changes.
 */
package com.telvovan.component.city

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.support.v7.app.AlertDialog
import android.support.v7.app.AppCompatActivity
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.ListView
import android.widget.TextView
import android.widget.Toast

import com.telvovan.component.R
import com.telvovan.component.city.adapter.ProvinceListAdapter
import com.telvovan.component.city.dialog.CityChildDialog
import com.telvovan.http.City
import com.telvovan.http.Client
import com.telvovan.util.MapLocationUtils
import com.telvovan.util.StatusBarCompat
import com.telvovan.view.SideLetterBar

import kotlinx.android.synthetic.main.wd_bigdata_activity_city_picker.*

import kotlin.jvm.JvmStatic

/**
 * 城市选择
 */
class CityPickerActivity : AppCompatActivity() {

    /**
     * Keys for the intent extras read in onCreate. isMaxMultiple is a mutable static, so every
     * instance shares one value until topNotify or the cancel button writes it again.
     */
    companion object {
        @JvmStatic val MAX_LEVEL = "maxLevel"
        @JvmStatic val MIN_LEVEL = "minLevel"
        @JvmStatic val COLOR = "color"
        @JvmStatic val CURRENT_CITY_NAME = "currentCityName"
        @JvmStatic val TOKEN = "token"
        @JvmStatic val SHOW_ALL = "showAll"
        @JvmStatic val IS_Multiple = "isMultiple"
        @JvmStatic val CHECK_LIST = "check_list"
        @JvmStatic val MultipleNum = "multipleNum"
        @JvmStatic var isMaxMultiple = false
    }

    private var isMultiple: Boolean = false
    /**
     * Current picks in multiple mode. Cleared by the cancel button, by refreshView with isClear
     * set, and by a tap on a hot or location entry whose id is "-1".
     */
    var multipleList = ArrayList<City>()
    /**
     * Names passed under CHECK_LIST. refreshView matches them against province names to pre-check
     * entries.
     */
    var checkCitys : ArrayList<String>? = null
    private var isShowAll: Boolean = false
    private var currentCityName: String? = ""

    /**
     * Filled only while empty, so later refreshView calls leave this and dataList unchanged. The
     * cancel button unchecks the items in both.
     */
    private var hotList = ArrayList<City>()
    private var dataList = ArrayList<City>()
    /**
     * -1 means no cap. Only a positive MultipleNum extra replaces it, and topNotify reads it to
     * set isMaxMultiple.
     */
    var multipleNum: Int = -1
    lateinit var mCityAdapter: ProvinceListAdapter

    /**
     * Request code that onRequestPermissionsResult checks before it reacts to a coarse location
     * grant or denial.
     */
    val WRITE_COARSE_LOCATION_REQUEST_CODE = 1101


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.wd_bigdata_activity_city_picker)
        Client.init(application)
        // Both levels go to CityManager.init. maxLevel also picks the title: province selection
        // when it equals LEVEL_PROVINCE, city selection otherwise.
        val maxLevel = intent.getIntExtra(MAX_LEVEL, City.LEVEL_PROVINCE)
        val minLevel = intent.getIntExtra(MIN_LEVEL, City.LEVEL_CITY)

        if (maxLevel == City.LEVEL_PROVINCE) {
            navigationView.setTitle("省份选择")
        } else {
            navigationView.setTitle("城市选择")
        }

        val color = intent.getStringExtra(COLOR)
        currentCityName = intent.getStringExtra(CURRENT_CITY_NAME)
        // Falls back to a fixed colour string when the COLOR extra is missing or empty.
        var currentColor = if (TextUtils.isEmpty(color)) "2196FE" else color

        // multipleList is still empty here, so topNotify only writes the bare label and resets
        // isMaxMultiple. The names are matched and checked later, in refreshView.
        if (intent.getSerializableExtra(CHECK_LIST) != null){
            checkCitys = intent.getSerializableExtra(CHECK_LIST) as ArrayList<String>
            topNotify()
        }

        // Zero or negative values keep the -1 default, meaning no cap.
        if (intent.getIntExtra(MultipleNum,-1)>0){
            this@CityPickerActivity.multipleNum = intent.getIntExtra(MultipleNum,-1)
        }
        isShowAll = intent.getBooleanExtra(SHOW_ALL, false)
        isMultiple = intent.getBooleanExtra(IS_Multiple, false)

        // Search is offered only in single mode. Its answer comes back through onActivityResult,
        // which returns any OK result as the chosen city.
        if (!isMultiple){
            navigationView.setNextRes(R.mipmap.wd_bigdata_ic_nav_search)
            navigationView.setOnNextClickListener {
                startActivityForResult(Intent(this, CitySearchActivity::class.java), 100)
            }
        }

        if(isMultiple){
            tv_choose.visibility = View.VISIBLE
            ll_bottom.visibility = View.VISIBLE
            multipleList.clear()
        } else {
            tv_choose.visibility = View.GONE
            ll_bottom.visibility = View.GONE
        }

        btn_cancel.setOnClickListener {
            multipleList.clear()
            dataList.forEach { it.isCheck = false }
            hotList.forEach { it.isCheck = false }
            mCityAdapter.refreshData(dataList, hotList)
            tv_choose.text = "已选择："
            isMaxMultiple = false
        }

        // Returns the picks as a Serializable list under "cityList". With nothing picked the
        // screen stays open and shows a toast.
        btn_ok.setOnClickListener {
            if ( multipleList != null && multipleList.size>0 ){
                setResult(Activity.RESULT_OK, Intent().putExtra("cityList", multipleList as java.io.Serializable))
                finish()
            }else{
                Toast.makeText(this,"请选择省份",Toast.LENGTH_SHORT).show()
            }
        }
        // Assigned before initList and refreshView run, because their listeners and the cancel
        // button read this lateinit field.
        mCityAdapter = ProvinceListAdapter(this)

        // A passed-in name skips locating. refreshView then shows that name as the located city.
        if (currentCityName == null || currentCityName!!.isBlank()) {
            location()
        }

        initList()

        // init stores levels, modes, colour and name before the hot-entry request that depends on
        // them.
        CityManager.init(this, maxLevel, minLevel, isShowAll,isMultiple, currentColor, currentCityName)
        CityManager.requestNewHotPros()
    }

    /**
     * Wires the side letter bar: the touched letter becomes an adapter position that the list
     * scrolls to. The cancel view finishes without setting any result.
     */
    private fun initList() {
        val overlay = findViewById(R.id.tv_letter_overlay) as TextView
        (findViewById(R.id.side_letter_bar) as SideLetterBar).setOverlay(overlay)

        (findViewById(R.id.side_letter_bar) as SideLetterBar).setOnLetterChangedListener(object : SideLetterBar.OnLetterChangedListener {
            override fun onLetterChanged(letter: String) {
                if (mCityAdapter != null) {
                    val position = mCityAdapter.getLetterPosition(letter)
                    (findViewById(R.id.listview_all_city) as ListView).setSelection(position)
                }
            }
        })
        (findViewById(R.id.cancel_btn) as TextView).setOnClickListener { finish() }
    }

    /**
     * Binds the lists to the adapter, rebuilds the multi-select state, then installs click
     * handling. With isClear set, all picks and the provinces' check flags are dropped. Otherwise
     * CHECK_LIST names are turned into checked entries.
     */
    fun refreshView(provinceList: List<City>, hotCitys: List<City>,isClear:Boolean ) {
        if (dataList != null && dataList!!.size == 0) {
            dataList!!.addAll(provinceList)
        }
        if (hotList != null && hotList!!.size == 0) {
            hotList!!.addAll(hotCitys)
        }
        mCityAdapter.setCityAndHot(provinceList!!, hotCitys!!,isMultiple)

        if (isMultiple){
            //全部选择  清空选择
            if(isClear){
                multipleList.clear()
                provinceList.forEach { it.isCheck = false }
            }else{
                if (checkCitys != null){
                    // A 不限地区 name adds a placeholder City with that name and makes the adapter
                    // show everything checked, instead of matching individual provinces.
                    if (checkCitys!!.contains("不限地区")){
                        multipleList.add(City("不限地区",""))
                        mCityAdapter.isCheckAll = true
                    }else{
                        mCityAdapter.isCheckAll = false
                        // Each name checks and adds only the first province with an equal name.
                        // For example, ["A","B"] against provinces [A, C] adds A and skips B.
                        checkCitys!!.forEach {
                            province -> for (it in provinceList) { if (it.name!! == province){
                            it.isCheck = true
                            multipleList.add(it)
                            break
                        }}
                        }
                    }
                }
            }
            topNotify()
        }
        listview_all_city.adapter = mCityAdapter
        mCityAdapter.setOnCityClickListener(object : ProvinceListAdapter.OnCityClickListener {

            override fun onCityClick(city: City) {
                when(city.type){
                    City.TYPE_NEW_PROVINCE ->{
                        // When the minimum level goes deeper than province, a province with
                        // children opens CityChildDialog just below lineView, offset by the status
                        // bar height. A childless province is chosen directly.
                        if (CityManager.minLevel> City.TYPE_PROVINCE){
                            if (city.childCount>0){
                                val top = lineView.bottom+StatusBarCompat.getStatusBarHeight(this@CityPickerActivity)
                                CityChildDialog(this@CityPickerActivity,top,city,object : OnCityChooseListener {
                                    override fun onCityChoose(city: City) {
                                        onChooseCity(city)
                                    }
                                }).show()
                            }else{
                                this@CityPickerActivity.onChooseCity(city)
                            }
                        }else{
                            // isCheck is read as the entry's new state. false removes the first
                            // equal pick. true first strips every 不限地区 placeholder, then appends
                            // the province.
                            if(isMultiple){
                                if (!city.isCheck){
                                    for ( p in multipleList){
                                        if (city == p){
                                            // The break right after the remove keeps the for-each
                                            // iterator from being advanced over a modified list.
                                            multipleList.remove(p)
                                            break
                                        }
                                    }
                                }else{
                                    // An explicit iterator allows removing several matching
                                    // placeholders during one pass.
                                    val iterator = multipleList.iterator()
                                    while (iterator.hasNext()){
                                        if (iterator.next().name!! == "不限地区"){
                                            iterator.remove()
                                        }
                                    }
                                    multipleList.add(city)
                                }
                                topNotify()
                            }else{
                                this@CityPickerActivity.onChooseCity(city)
                            }
                        }
                    }
                    City.TYPE_NEW_HOT,City.TYPE_NEW_LOCATION ->{
                        if (isMultiple){
                            // An id of "-1" wipes all earlier picks before the same toggle logic
                            // applies.
                            if (city.id == "-1"){
                                multipleList.clear()
                            }
                            if (!city.isCheck){
                                for ( p in multipleList){
                                    if (city == p){
                                        multipleList.remove(p)
                                        break
                                    }
                                }
                            }else{
                                val iterator = multipleList.iterator()
                                while (iterator.hasNext()){
                                    if (iterator.next().name!! == "不限地区"){
                                       iterator.remove()
                                    }
                                }
                                multipleList.add(city)
                            }
                            topNotify()
                        }else{
                            // In single mode a hot or located entry opens the child dialog only
                            // when districts are allowed and its id is not "-1". Otherwise it is
                            // returned as is.
                            if (CityManager.minLevel > City.TYPE_CITY){
                                if (city.id == "-1") {
                                    onChooseCity(city)
                                }else{
                                    val top = lineView.bottom+StatusBarCompat.getStatusBarHeight(this@CityPickerActivity)
                                    CityChildDialog(this@CityPickerActivity,top,city,object : OnCityChooseListener {
                                        override fun onCityChoose(city: City) {
                                            onChooseCity(city)
                                        }
                                    }).show()
                                }
                            }else{
                                this@CityPickerActivity.onChooseCity(city)
                            }
                        }

                    }
                    // A city row is final and is returned at once.
                    City.TYPE_NEW_CITY ->{
                        onChooseCity(city)
                        finish()
                    }
                }

            }

            // Shows the locating state, tells CityManager, then reruns the permission check and
            // location request.
            override fun onLocateClick() {
                mCityAdapter.updateLocateState(LocateState.LOCATING, null)
                CityManager.onLocationClick()
                location()
            }
        })
        // Resolves the passed-in name through CityManager.dbManager and shows it as a successful
        // location.
        if (!TextUtils.isEmpty(currentCityName)) {
            mCityAdapter.updateLocateState(LocateState.SUCCESS, CityManager.dbManager.getLocalCity(currentCityName))
        }
    }

    /**
     * requestCode is not checked: any OK result is read as a City under "data" and returned like a
     * tapped entry.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode == Activity.RESULT_OK) {
            var city = data?.getSerializableExtra("data") as City
            onChooseCity(city)
        }
    }

    /**
     * Asks for coarse location when it is not granted. The answer arrives in
     * onRequestPermissionsResult; otherwise it locates right away.
     */
    fun location(){
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION), WRITE_COARSE_LOCATION_REQUEST_CODE)
        } else {
            //有权限
            requestLocation()
        }
    }

    /**
     * Error code 0 passes the city name to CityManager. Other codes are only logged, and a null
     * location is ignored.
     */
    private fun requestLocation() {
        //有权限
        val mapLocationUtils = MapLocationUtils.getInstance(this@CityPickerActivity)
        mapLocationUtils?.startLocalService { amapLocation ->
            if (null != amapLocation) {
                val errorCode = amapLocation.errorCode
                if (errorCode == 0) {
                    CityManager.setLocation(amapLocation.city)
                } else {
                    Log.d("wdw", "location error" + errorCode + ", errInfo:" + amapLocation.errorInfo)
                }
            }
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        if (requestCode == WRITE_COARSE_LOCATION_REQUEST_CODE) {
            // Only the first entry is checked because one permission was requested. On denial, a
            // dialog offers this app's details settings page.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                //用户同意
                requestLocation()
            } else {
                //用户拒绝了权限申请，给出提示并处理
                val alertDialog = AlertDialog.Builder(this)
                alertDialog.setTitle("提示")
                alertDialog.setMessage("当前应用缺少定位权限。\n\n请点击\"设置\"-\"权限\"-打开所需权限")
                alertDialog.setNegativeButton("取消") { dialog, _ -> dialog.dismiss() }
                alertDialog.setPositiveButton("设置") { dialog, _ ->
                    val intent = Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                    intent.data = Uri.parse("package:$packageName")
                    startActivity(intent)
                    dialog.dismiss()
                }
                alertDialog.show()
            }
        }
    }

    /**
     * A null city marks locating as failed; anything else is shown as the located city.
     */
    fun onGetLocationCity(city: City?) {
        Log.d("CityPickerActivity", "onGetLocationCity " + city)
        if (mCityAdapter != null) {
            if (city == null) {
                mCityAdapter.updateLocateState(LocateState.FAILED, null)
            } else {
                mCityAdapter.updateLocateState(LocateState.SUCCESS, city)
            }
        }
    }

    /**
     * Builds the chain from province down to the chosen level. For a district, two parentId
     * lookups give [province, city, district]. A province gives [province], and any other level
     * gives just the entry. The list goes into the launching intent's extras under "result", and
     * the screen finishes.
     */
    fun onChooseCity(city: City) {
        val list = ArrayList<City?>()

        if (city.level == City.TYPE_NEW_PROVINCE) {
            list.add(city)
        } else if (city.level == City.TYPE_NEW_CITY) {
            val province = CityManager.dbManager.getCityById(city.parentId)
            list.add(province)//省

            list.add(city)  //市
        } else if (city.level == City.TYPE_NEW_DISTRICT) {
            val cityDetail = CityManager.dbManager.getCityById(city.parentId)
            val province = CityManager.dbManager.getCityById(cityDetail?.parentId)
            list.add(province)//省

            list.add(cityDetail)  //市
            list.add(city)//区
        } else {
            list.add(city)//不限
        }

        val extras = Bundle()
        extras.putSerializable("result", list)
        setResult(Activity.RESULT_OK, intent.putExtras(extras))
        Log.d("CityPickerActivity", "setResult : $list")
        finish()
    }

    /**
     * Joins the pick names with 、 and then cuts the last character. For picks A and B, "已选择：A、B、"
     * becomes "已选择：A、B". With no picks, the colon is cut instead.
     */
    fun topNotify(){
        var s = "已选择："
        multipleList.forEach { c ->
            s += c.name+"、"
        }
        // With multipleNum 3, three or more picks set isMaxMultiple true. With no cap it is always
        // false.
        if (multipleNum > 0){
            isMaxMultiple = multipleList.size >= multipleNum
        }else{
            isMaxMultiple = false
        }
        tv_choose.text = s.substring(0,s.length-1)
    }
}
