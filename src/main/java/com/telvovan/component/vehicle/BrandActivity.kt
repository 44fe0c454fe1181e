/*
 * Drives a car brand picker: it reads its options from the launching Intent, loads hot brands and
 * then the full brand list from the network, and returns the chosen CarInfo or CarInfo list as the
 * activity result. onCreate wires the views and starts requestHotData. requestHotData always
 * chains into requestDatas, which fills the list through refreshView and pre-checks the brands
 * passed in. In single mode a tap either returns the brand or opens CarModelDialog for a deeper
 * pick. In multiple mode taps edit multipleList, and topNotify keeps the summary label and the
 * isMaxMultiple flag in step.
 */
package com.telvovan.component.vehicle

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.Toast

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.telvovan.component.R
import com.telvovan.component.vehicle.adapter.BrandListAdapter
import com.telvovan.component.vehicle.dialog.CarModelDialog
import com.telvovan.component.vehicle.dialog.OnStyleSelectListener
import com.telvovan.http.BrandBean
import com.telvovan.http.BrandCheckBean
import com.telvovan.http.BrandParam
import com.telvovan.http.CarInfo
import com.telvovan.http.Client
import com.telvovan.http.HotBrandResult
import com.telvovan.http.Result
import com.telvovan.http.SimpleSubscriber
import com.telvovan.util.MyImageLoader
import com.telvovan.util.StatusBarCompat
import com.telvovan.view.NavigationView
import com.telvovan.view.ProgressDialog
import com.telvovan.view.SideLetterBar

import java.io.Serializable

import kotlinx.android.synthetic.main.wd_bigdata_activity_brand.*

import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * 选择品牌上一级页面
 */
class BrandActivity : Activity() {
    /**
     * Keys, level constants and shared state live in the companion, so minLevel, token and
     * isMaxMultiple keep their values across instances of this activity.
     */
    companion object {
        /**
         * This is overwritten by every onCreate from the "minLevel" extra, so the last launch
         * decides it for all readers.
         */
        var minLevel = 3
        val LEVEL_BRAND = 1
        val LEVEL_MODEL = 2
        val LEVEL_STYLE = 3
        val LEVEL_SHOW_ALL = -1
        val HOT_BRAND = "hot_brand"
        val CHECK_LIST = "check_list"
        val IS_SHOW_ALL = "IS_SHOW_ALL"
        val IS_Multiple = "isMultiple"
        val IS_NEW_CAR = "isNewCar"//是否新车
        var TOKEN = "token"//请求链接规则key
        var MultipleNum = "multipleNum"//多选时限制的选择个数
        /**
         * This is assigned only when the launch carries a TOKEN extra, so a launch without one
         * reuses the token of an earlier launch, or the default when none was set.
         */
        var token = ""

        /**
         * topNotify sets this and the cancel button resets it; nothing in this class reads it.
         */
        var isMaxMultiple = false//多选是否达到最大值
    }

    var isShowAll = false//是否显示不限品牌（无限品牌传-1）
    var isMultiple = false//是否多选
    var isNewCar = false//是否新车
    lateinit var adapter: BrandListAdapter
    var hotBrands: ArrayList<BrandCheckBean>? = null//热门品牌
    var multipleList: ArrayList<CarInfo> = arrayListOf()//被多选的数据
    var dataList: ArrayList<BrandBean>? = null//数据源

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.wd_bigdata_activity_brand)

        // LEVEL_BRAND returns a brand straight away, while the deeper levels open CarModelDialog.
        minLevel = intent.getIntExtra("minLevel", LEVEL_STYLE)//最小选择级别,默认选到车款
        isShowAll = intent.getBooleanExtra(IS_SHOW_ALL, false)
        isMultiple = intent.getBooleanExtra(IS_Multiple, false)
        isNewCar = intent.getBooleanExtra(IS_NEW_CAR, false)
        if (intent.getStringExtra(TOKEN) != null) {
            token = intent.getStringExtra(TOKEN)
        }
        // An empty token from the Intent, or one left over from a previous launch, falls back to a
        // fixed default before any request uses it.
        if (TextUtils.isEmpty(token)){
            token = "YOUR_DEFAULT_TOKEN"
        }
        if (intent.getSerializableExtra(HOT_BRAND) != null) {
            hotBrands = intent.getSerializableExtra(HOT_BRAND) as ArrayList<BrandCheckBean>
        }
        if (intent.getSerializableExtra(CHECK_LIST) != null) {
            checkBrands = intent.getSerializableExtra(CHECK_LIST) as ArrayList<BrandCheckBean>
        }
        // Only a positive limit is stored; otherwise multipleNum stays -1, which topNotify reads
        // as no limit.
        if (intent.getIntExtra(MultipleNum, -1) > 0) {
            multipleNum = intent.getIntExtra(MultipleNum, -1)
        }

        // The client is initialised before requestHotData at the end of onCreate issues the first
        // call through Client.service.
        Client.init(application)
        MyImageLoader.init(this)
        navigationView.setTitle("车辆型号")

        //只有选择到车款，且不是多选、不是新车时才显示搜索按钮
        if (minLevel == LEVEL_STYLE && !isMultiple && !isNewCar) {
            navigationView.setNextRes(R.mipmap.wd_bigdata_ic_nav_search)
        }
        if (isMultiple) {
            tv_choose.visibility = View.VISIBLE
            ll_bottom.visibility = View.VISIBLE
            // Selections are cleared on each create, so picks come back only through CHECK_LIST
            // and requestDatas.
            multipleList.clear()
        } else {
            tv_choose.visibility = View.GONE
            ll_bottom.visibility = View.GONE
        }

        //点击搜索
        navigationView.setOnNextClickListener(View.OnClickListener {
            // The result of this request is handled in onActivityResult, which forwards the picked
            // car.
            startActivityForResult(Intent(this@BrandActivity, CarSearchActivity::class.java).putExtra(IS_NEW_CAR, isNewCar), 1001)
        })

        //设置Adapter
        adapter = BrandListAdapter(this, isShowAll, isMultiple)
        listView.adapter = adapter

        //设置右侧[A-Z]快速导航栏触摸监听
        sideLetterBar.setOverlay(overlayTV)
        sideLetterBar.setOnLetterChangedListener(object : SideLetterBar.OnLetterChangedListener {
            override fun onLetterChanged(letter: String) {
                // The adapter maps the touched letter to a row index, and the list jumps to that
                // row.
                val position = adapter.getLetterPosition(letter)
                listView.setSelection(position)
            }
        })
        adapter.setItemClickListener(object : BrandListAdapter.ItemClickListener {
            override fun onItemClick(bean: BrandCheckBean) {
                // A name of "-1" marks the unlimited-brand row, so that row is never reported
                // through bigData.
                if (bean.name != "-1") {
                    bigData(bean)
                }

                if (minLevel == LEVEL_BRAND) {
                    //品牌级别已是最小级别
                    var carInfo = CarInfo()
                    carInfo.brandName = bean.name
                    if (isMultiple) {
                        // Picking unlimited drops every earlier pick and stores the readable label
                        // instead of "-1".
                        if (carInfo.brandName == "-1"){
                            carInfo.brandName = "不限品牌"
                            multipleList.clear()
                        }
                        //多选情况
                        if (bean.isCheck) {
                            var iterator = multipleList.iterator()
                            while (iterator.hasNext()) {
                                val next = iterator.next()
                                val name = next.brandName
                                if (name!!.equals("不限品牌")){
                                    iterator.remove()
                                }
                            }
                            multipleList.add(carInfo)
                        } else {
                            // For an unchecked bean, every entry whose brandName equals the tapped
                            // name is removed, duplicates included.
                            var iterator = multipleList.iterator()
                            while (iterator.hasNext()) {
                                val next = iterator.next()
                                val carInfo = next.brandName
                                if (carInfo!!.equals(bean.name)) {
                                    iterator.remove()
                                }
                            }
                        }
                        topNotify()
                    } else {
                        //单选
                        setResult(Activity.RESULT_OK, Intent().putExtra("carInfo", carInfo))
                        finish()
                    }
                } else {
                    // The top line's bottom plus the status bar height gives the y value handed to
                    // CarModelDialog with the brand name and the new-car flag.
                    var y = top_line.bottom + StatusBarCompat.getStatusBarHeight(this@BrandActivity)
                    //弹车型列表
                    CarModelDialog(this@BrandActivity, y, bean.name, isNewCar, object : OnStyleSelectListener {
                        // Any style picked in the dialog ends this activity with that CarInfo, the
                        // same result key used by the single brand pick.
                        override fun onStyleSelect(carInfo: CarInfo) {
                            setResult(Activity.RESULT_OK, Intent().putExtra("carInfo", carInfo))
                            finish()
                        }
                    }).show()
                }
            }
        })

        btn_cancel.setOnClickListener {
            // Cancel clears the picks and the adapter's check-all state. It then rebuilds the rows
            // from the cached dataList, which also unchecks the hot brands, and resets the limit
            // flag and the label.
            multipleList.clear()
            adapter.setCheckAll(false)
            if (dataList != null) {
                refreshView(dataList!!)
            }
            isMaxMultiple = false
            tv_choose.text = "已选择："
        }

        btn_ok.setOnClickListener {
            if (multipleList.size > 0) {
                // ArrayList is Serializable, so the whole list goes into one "carInfoList" extra;
                // an empty list shows a toast and keeps the page open.
                var carInfoList = multipleList as Serializable
                setResult(Activity.RESULT_OK, Intent().putExtra("carInfoList", carInfoList))
                finish()
            } else {
                Toast.makeText(this@BrandActivity, "请选择品牌", Toast.LENGTH_SHORT).show()
            }
        }

        requestHotData()
    }

    /**
     * This fetches hot brands with the token. On success it replaces hotBrands, including any list
     * from the Intent, with the new-car or used-car list, but only when that list is non-null.
     * Otherwise the earlier hotBrands stays.
     */
    fun requestHotData() {
        Client.service!!
                .selectHotCarBrand(token)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(object : SimpleSubscriber<HotBrandResult>(this, null) {
                    override fun onSuccess(result: Result<HotBrandResult>) {
                        if (result.data != null) {
                            var data = result.data!!
                            if (isNewCar) {
                                if (data!!.newcarbrand != null) {
                                    hotBrands = arrayListOf()
                                    for (bean in data!!.newcarbrand!!) {
                                        // Hot brands are built with an empty pinyin and unchecked,
                                        // and brand_name must be non-null here.
                                        hotBrands!!.add(BrandCheckBean(bean.brand_name!!, "", bean.brand_pic, false))
                                    }
                                }
                            } else {
                                if (data!!.oldcarbrand != null) {
                                    hotBrands = arrayListOf()
                                    for (bean in data!!.oldcarbrand!!) {
                                        hotBrands!!.add(BrandCheckBean(bean.brand_name!!, "", bean.brand_pic, false))
                                    }
                                }
                            }
                            // The full list is loaded only after the hot-brand request ends, so
                            // hotBrands is settled before refreshView uses it.
                        } else {
                            // A null data payload shows the server message, yet loading still
                            // continues.
                            Toast.makeText(this@BrandActivity, result!!.message, Toast.LENGTH_SHORT).show()
                        }
                        requestDatas()
                    }

                    // A failed hot-brand call still loads the full list, so the page is never left
                    // without brands.
                    override fun onFailed(error: Throwable?, result: Result<HotBrandResult>?) {
                        super.onFailed(error, result)
                        requestDatas()
                    }
                })
    }

    /**
     * New-car mode calls carbrand, which returns a typed list. Other modes call brandList, which
     * returns a JSON string. Both paths then refresh the rows and apply the CHECK_LIST
     * preselection. The progress dialog is handed to the subscriber.
     */
    fun requestDatas() {
        var progressDialog = ProgressDialog(this@BrandActivity)
        progressDialog.show()
        if (isNewCar) {
            Client.service!!
                    .carbrand(token)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : SimpleSubscriber<List<BrandBean>>(this@BrandActivity, progressDialog) {
                        override fun onSuccess(result: Result<List<BrandBean>>) {
                            // An empty or null list shows the server message, and dataList keeps
                            // its previous value.
                            if (result.data != null && result.data!!.size > 0) {
                                dataList = arrayListOf()
                                dataList!!.addAll(result.data!!)
                                refreshView(dataList!!)

                                // With no CHECK_LIST in the Intent, the rows stay as refreshView
                                // left them.
                                if (checkBrands == null) {
                                    return
                                }
                                if (checkBrands!!.size > 0) {
                                    //判断是否选择了不限品牌
                                    if (checkBrands!![0].name == "不限品牌") {
                                        adapter.setCheckAll(true)
                                        var carInfo = CarInfo()
                                        carInfo.brandName = "不限品牌"
                                        multipleList.add(carInfo)
                                    } else {
                                        //设置热门品牌的选中
                                        for (bean in hotBrands!!) {
                                            if (checkBrands!!.contains(bean)) {
                                                bean.isCheck = true
                                            }
                                        }
                                        //设置子列表的选中
                                        for (bean in nameList) {
                                            if (checkBrands!!.contains(bean)) {
                                                bean.isCheck = true
                                                var carInfo = CarInfo()
                                                carInfo.brandName = bean.name
                                                multipleList.add(carInfo)
                                            }
                                        }
                                    }
                                    adapter.notifyDataSetChanged()
                                    topNotify()
                                }
                            } else {
                                Toast.makeText(this@BrandActivity, result!!.message, Toast.LENGTH_SHORT).show()
                            }
                        }
                    })
        } else {
            Client.service!!
                    .brandList(BrandParam(token!!))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : SimpleSubscriber<String>(this@BrandActivity, progressDialog) {
                        override fun onSuccess(result: Result<String>) {
                            if (!TextUtils.isEmpty(result.data)) {
                                // Backslashes are stripped from the payload before Gson parses it
                                // as a list of BrandBean.
                                var data = Gson().fromJson<ArrayList<BrandBean>>(result.data!!.replace("\\", ""), object : TypeToken<ArrayList<BrandBean>>() {}.type)
                                dataList = data
                                refreshView(dataList!!)

                                if (checkBrands == null) {
                                    return
                                }
                                if (checkBrands!!.size > 0) {
                                    //判断是否选择了不限品牌
                                    if (checkBrands!![0].name == "不限品牌") {
                                        adapter.setCheckAll(true)
                                        var carInfo = CarInfo()
                                        carInfo.brandName = "不限品牌"
                                        multipleList.add(carInfo)
                                    } else {
                                        //设置热门品牌的选中
                                        for (bean in hotBrands!!) {
                                            if (checkBrands!!.contains(bean)) {
                                                bean.isCheck = true
                                            }
                                        }
                                        //设置子列表的选中
                                        for (bean in nameList) {
                                            if (checkBrands!!.contains(bean)) {
                                                bean.isCheck = true
                                                var carInfo = CarInfo()
                                                carInfo.brandName = bean.name
                                                multipleList.add(carInfo)
                                            }
                                        }
                                    }
                                    adapter.notifyDataSetChanged()
                                    topNotify()
                                }
                            } else {
                                Toast.makeText(this@BrandActivity, result!!.message, Toast.LENGTH_SHORT).show()
                            }
                        }
                    })
        }
    }

    /**
     * Each call rebuilds nameList as fresh unchecked beans from datas, so old check marks on the
     * rows are lost. With no hotBrands it fills them from the wd_bigdata_hotBrand string array,
     * with empty pinyin and picture.
     */
    fun refreshView(datas: List<BrandBean>) {
        nameList.clear()
        for (bean in datas) {
            nameList.add(BrandCheckBean(bean.brand_name, bean.brand_py, bean.brand_pic, false))
        }
        //刷新列表视图
        if (hotBrands != null) {
            //清除热门列表的默认选中
            for (bean in hotBrands!!) {
                // The hot brand beans are reused, so their checks are cleared by hand before they
                // go back to the adapter.
                bean.isCheck = false
            }
            adapter.refreshDatas(nameList, hotBrands!!)
        } else {
            this.hotBrands = arrayListOf()
            //热门品牌数据
            var hotBrandsArr = resources.getStringArray(R.array.wd_bigdata_hotBrand)
            for (bean in hotBrandsArr) {
                hotBrands!!.add(BrandCheckBean(bean, "", "", false))
            }
            adapter.refreshDatas(nameList, hotBrands!!)
        }
    }

    /**
     * This comes from CHECK_LIST and is only read by requestDatas to preselect brands.
     */
    var checkBrands: ArrayList<BrandCheckBean>? = null//已选
    /**
     * refreshView rebuilds this from dataList; the preselection loops and the adapter work on
     * these beans.
     */
    var nameList: ArrayList<BrandCheckBean> = arrayListOf()//所有名称的列表
    var multipleNum: Int = -1//可选最大数量

    //修改已选择品牌底部文字
    fun topNotify() {
        // Each name is appended with "、", and the last character is cut off afterwards. For
        // example, [A, B] gives "已选择：A、B". An empty list gives "已选择", because the cut then removes
        // the colon.
        var str = "已选择："
        for (carInfo in multipleList) {
            str += "${carInfo.brandName}、"
        }
        // With multipleNum 3 and three picks, isMaxMultiple turns true; a limit of -1 always
        // leaves it false.
        if (multipleNum > 0) {
            isMaxMultiple = multipleList.size >= multipleNum
        } else {
            isMaxMultiple = false
        }
        tv_choose.text = str.substring(0, str.length - 1)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // requestCode is not checked, so any OK result with data ends this page. The CarInfo is
        // forwarded by adding it to this activity's own launch Intent.
        if (resultCode == Activity.RESULT_OK && data != null) {
            var carInfo = data.getSerializableExtra("carInfo") as CarInfo
            setResult(Activity.RESULT_OK, intent.putExtra("carInfo", carInfo))
            finish()
        }
    }

    /**
     * The key depends on isNewCar, and the brand name is sent through Client.service1; success
     * only writes a debug log.
     */
    fun bigData(brand: BrandCheckBean) {
        var key = ""
        if (isNewCar) {
            key = "carBrand_New_WDDCSDK"
        } else {
            key = "carBrand_WDDCSDK"
        }
        Client.service1
                .bigdataBrand(key, brand.name)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(object : SimpleSubscriber<String>(this@BrandActivity, null) {
                    override fun onSuccess(result: Result<String>) {
                        Log.d("BrandActivity", "点击了 ${brand.name}")
                    }
                })
    }
}
