/*
 * Shows a vehicle's latest position on an AMap map and replays its GPS track for a chosen time
 * span. On start it reads the vehicle bean from the intent and asks for location permission. Once
 * permission is granted it installs the map listeners and asks the presenter for the latest
 * position, which returns through getPositionAtTimeOk as a marker with an info window. The play
 * button either resumes a paused replay or queries history for the span set by the preset buttons
 * or the two time pickers. queryHistoryOk stores the points and calls timer; its subscription
 * draws the route and starts a SmoothMoveMarker, and a tick every currentV ms updates the speed
 * text and the seek bar. The fields playing, pauseIndex and subscription record whether a replay
 * runs and where it stopped.
 */
package com.renrorex.dingding.ui.activity.gpslocus

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.PersistableBundle
import android.support.v4.content.ContextCompat
import android.text.TextUtils
import android.view.View

import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.LatLngBounds
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.PolylineOptions
import com.amap.api.maps.utils.SpatialRelationUtil
import com.amap.api.maps.utils.overlay.SmoothMoveMarker
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.renrorex.dingding.R
import com.renrorex.dingding.adapter.DDInfoWindowAdapter
import com.renrorex.dingding.model.event.DDAmapPlayEvent
import com.renrorex.dingding.ui.activity.gps.DDGpsActivity
import com.telvovan.commonlib.utils.LogUtil
import com.telvovan.commonlib.utils.extend.TimeUtil
import com.telvovan.libcore.base.DDBaseActivity
import com.telvovan.libcore.model.DDGpsListBean
import com.telvovan.libcore.model.DDGpsPositionBean
import com.telvovan.libcore.model.DDGpsQueryParam
import com.telvovan.libcore.util.PermissionUtil

import java.util.ArrayList
import java.util.Calendar
import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.dd_activity_gps_locus.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import rx.Observable
import rx.Observer
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers

/**
 *
 *
 * 功能：GPS轨迹页

 *
 */
class DDGpsLocusActivity : DDBaseActivity(), DDGpsLocusContract.DDGpsLocusView, AMap.OnMarkerClickListener, AMap.OnMapClickListener {
    /**
     * Filled from mapView.map on first need by initMap or mapStart. Later code dereferences it
     * with !!, so it must be set before markers, clicks or play events arrive.
     */
    var aMap: AMap? = null
    //移动平滑工具
    private var smoothMarker: SmoothMoveMarker? = null
    //上一个点
    private var oldMarker: Marker? = null
    private var adpater: DDInfoWindowAdapter? = null
    /**
     * Vehicle record from the launching intent; its imei keys the history query, and it is passed
     * whole to getPositionAtTime.
     */
    private var bean: DDGpsListBean? = null
    /**
     * Read from the "carId" extra only to pass it on to the GPS list screen.
     */
    private var caseId : String?= null
    /**
     * True from the moment timer subscribes until the replay completes or the user pauses; it
     * decides whether a play tap pauses or starts.
     */
    private var playing: Boolean = false
    /**
     * Answers through getPositionAtTimeOk and queryHistoryOk on this activity.
     */
    private var presenter = DDGpsLocusPresenterImpl(this)
    /**
     * Milliseconds per day, 3600 × 24 × 1000 = 86,400,000; the Long operand keeps products such as
     * 7 × ONE_DAY in Long arithmetic.
     */
    internal var ONE_DAY = 3600 * 24 * 1000.toLong()
    internal var startTime: Calendar = Calendar.getInstance()
    internal var endTime: Calendar = Calendar.getInstance()
    /**
     * Set false when a picker leaves the end before the start; while false, a play tap only shows
     * a toast. The preset buttons do not change it.
     */
    internal var timeIsOk: Boolean = true
    /**
     * Points from the last successful history query; timer indexes into it by tick value, and its
     * size sets the seek-bar maximum.
     */
    private var pointList: List<DDGpsPositionBean> = ArrayList()
    //暂停的位置
    private var pauseIndex: Int = 0
    //每个点画的画的速度（ms）
    var currentV = 100
    //订阅
    private var subscription: Subscription? = null

    override fun getContentViewLayoutID(): Int {
        return R.layout.dd_activity_gps_locus
    }

    override fun onCreate(saveInstanceState: Bundle?) {
        super.onCreate(saveInstanceState)
        // MapView needs each lifecycle call forwarded, including the saved state here; onResume,
        // onPause, onSaveInstanceState and onDestroy below do the same.
        mapView.onCreate(saveInstanceState)
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)

        caseId = intent?.getStringExtra("carId")
        // The non-null cast expects a DDGpsListBean under "bean". With it, the title shows the
        // equipment name and the right-hand text opens the GPS list.
        bean = intent?.getSerializableExtra("bean") as DDGpsListBean
        bean?.let {
            setTitle(it.equipmentName)
            setRightText("gps列表")
            setRightTextClick(View.OnClickListener {
                startActivitySafely(Intent(this,DDGpsActivity::class.java).putExtra("carId", caseId))
            })
        }

        // The map is set up here once location permission is granted; on denial mapStart sets it.
        PermissionUtil.requestPermission(this, object : PermissionUtil.IPermissionListener {
            override fun permissionGranted() {
                initMap()
            }

            override fun permissionDenied() {

            }
        }, "地图定位", Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)

        //设置默认的时间 1周
        startTime.timeInMillis = endTime.timeInMillis - 7 * ONE_DAY
        // The formatted text is split across two views: the first four characters go to the year
        // view and the text from index 5 on goes to the day view, skipping index 4. The pickers
        // below parse this text with the pattern yyyy年MM月dd日 HH:mm:ss.
        var tempDate: String = TimeUtil.formatDate2(startTime.timeInMillis)
        tv_startTime_year.text = tempDate.substring(0, 4)
        tv_startTime_day.text = tempDate.substring(5, tempDate.length)

        tempDate = TimeUtil.formatDate2(endTime.timeInMillis)
        tv_endTime_year.text = tempDate.substring(0, 4)
        tv_endTime_day.text = tempDate.substring(5, tempDate.length)

        // Disabled so that progress moves only from the replay ticks in timer.
        seekbar.isEnabled = false
    }

    override fun setEventListener() {
        super.setEventListener()
        /* 时间区间 */
        tv_one_day.setOnClickListener({
            // Each preset selects only its own button, reads now again as the end time and puts
            // the start one span earlier. For example, one day gives start = end − 86,400,000 ms.
            // The same year and day split then fills both time views.
            tv_one_day.isSelected = true
            tv_three_day.isSelected = false
            tv_one_week.isSelected = false
            endTime = Calendar.getInstance()
            startTime.timeInMillis = endTime.timeInMillis - ONE_DAY

            var tempDate: String = TimeUtil.formatDate2(startTime.timeInMillis)
            tv_startTime_year.text = tempDate.substring(0, 4)
            tv_startTime_day.text = tempDate.substring(5, tempDate.length)

            tempDate = TimeUtil.formatDate2(endTime.timeInMillis)
            tv_endTime_year.text = tempDate.substring(0, 4)
            tv_endTime_day.text = tempDate.substring(5, tempDate.length)
        })
        tv_three_day.setOnClickListener({
            // Same as the one-day preset, with a span of 3 × ONE_DAY.
            tv_one_day.isSelected = false
            tv_three_day.isSelected = true
            tv_one_week.isSelected = false
            endTime = Calendar.getInstance()
            startTime.timeInMillis = endTime.timeInMillis - 3 * ONE_DAY

            var tempDate: String = TimeUtil.formatDate2(startTime.timeInMillis)
            tv_startTime_year.text = tempDate.substring(0, 4)
            tv_startTime_day.text = tempDate.substring(5, tempDate.length)

            tempDate = TimeUtil.formatDate2(endTime.timeInMillis)
            tv_endTime_year.text = tempDate.substring(0, 4)
            tv_endTime_day.text = tempDate.substring(5, tempDate.length)
        })
        tv_one_week.setOnClickListener({
            // Same again with 7 × ONE_DAY, which matches the default set in initData.
            tv_one_day.isSelected = false
            tv_three_day.isSelected = false
            tv_one_week.isSelected = true
            endTime = Calendar.getInstance()
            startTime.timeInMillis = endTime.timeInMillis - 7 * ONE_DAY

            var tempDate: String = TimeUtil.formatDate2(startTime.timeInMillis)
            tv_startTime_year.text = tempDate.substring(0, 4)
            tv_startTime_day.text = tempDate.substring(5, tempDate.length)

            tempDate = TimeUtil.formatDate2(endTime.timeInMillis)
            tv_endTime_year.text = tempDate.substring(0, 4)
            tv_endTime_day.text = tempDate.substring(5, tempDate.length)
        })
        ll_startTime.setOnClickListener({
            //限制时间
            val selectedDate = Calendar.getInstance()
            // Both pickers are limited to the last seven days: selectedDate is now minus 7 ×
            // ONE_DAY and startDate is now. This picker opens on the earliest allowed moment.
            val startDate = Calendar.getInstance()
            selectedDate.timeInMillis = startDate.timeInMillis - 7 * ONE_DAY

            // The six true flags in setType show year, month, day, hour, minute and second
            // columns, and taps outside the dialog do not cancel it.
            TimePickerBuilder(getContext(), OnTimeSelectListener { date, v ->
                tv_one_day.isSelected = false
                tv_three_day.isSelected = false
                tv_one_week.isSelected = false
                val time2 = TimeUtil.formatDate2(date)
                // A pick clears the presets. The date is formatted and then parsed back with the
                // same pattern, so the stored Calendar keeps whole seconds only.
                startTime = TimeUtil.parseCalendar(time2, "yyyy年MM月dd日 HH:mm:ss")
                tv_startTime_year.text = time2.substring(0, 4)
                tv_startTime_day.text = time2.substring(5, time2.length)
                // Only the order of start and end is checked; equal times pass.
                if (endTime.timeInMillis < startTime.timeInMillis) {
                    showToast("开始时间不能晚于结束时间")
                    timeIsOk = false
                } else {
                    timeIsOk = true
                }
            }).setRangDate(selectedDate,startDate).setType(booleanArrayOf(true, true, true, true, true, true))
                    .setOutSideCancelable(false).setDate(selectedDate).setCancelText("取消").setSubmitText("确认").build().show()
        })

        ll_endTime.setOnClickListener({
            //限制时间
            val selectedDate = Calendar.getInstance()
            val startDate = Calendar.getInstance()
            // Same seven-day window as the start picker, but this picker opens on the current
            // time.
            selectedDate.timeInMillis = startDate.timeInMillis - 7 * ONE_DAY

            TimePickerBuilder(getContext(), OnTimeSelectListener { date, v ->
                tv_one_day.isSelected = false
                tv_three_day.isSelected = false
                tv_one_week.isSelected = false
                val time2 = TimeUtil.formatDate2(date)
                // Mirror of the start picker: it stores endTime and checks the order again.
                endTime = TimeUtil.parseCalendar(time2, "yyyy年MM月dd日 HH:mm:ss")
                tv_endTime_year.text = time2.substring(0, 4)
                tv_endTime_day.text = time2.substring(5, time2.length)
                if (endTime.timeInMillis < startTime.timeInMillis) {
                    showToast("结束时间不能早于开始时间")
                    timeIsOk = false
                } else {
                    timeIsOk = true
                }
            }).setRangDate(selectedDate, startDate).setType(booleanArrayOf(true, true, true, true, true, true))
                    .setOutSideCancelable(false).setDate(startDate).setCancelText("取消").setSubmitText("确认").build().show()
        })

        /* 轨迹回放 */
        iv_play.setOnClickListener {
            if (timeIsOk) {
                // While playing, a tap pauses: the ticks stop, the car icon halts and the seek-bar
                // progress becomes the resume index. For example, after point index 4 is shown the
                // progress is 5, so a resume starts at index 5.
                if (playing) {
                    subscription!!.unsubscribe()
                    smoothMarker!!.stopMove()
                    playing = false
                    iv_play.setImageResource(R.drawable.dd_ic_start)
                    pauseIndex = seekbar.progress
                } else {
                    // A saved index resumes the existing route and marker without a new query.
                    // Otherwise the chosen span goes to the presenter, whose answer arrives in
                    // queryHistoryOk.
                    if (pauseIndex > 0) {
                        timer(true)
                    } else {
                        if (bean == null) {
                            return@setOnClickListener
                        }
                        // The query carries the bean's imei and both Calendars, each formatted by
                        // TimeUtil.formatTime.
                        presenter.queryHistory(this, DDGpsQueryParam().apply {
                            imei = bean!!.imei
                            startDate = TimeUtil.formatTime(startTime.timeInMillis)
                            endDate = TimeUtil.formatTime(endTime.timeInMillis)
                        })
                    }
                }
            } else {
                showToast("请选择正确的时间区间")
            }
        }
    }

    /**
     * Reuses the map object if one is already set, then installs the click listeners and the
     * info-window adapter. It then requests the vehicle's latest position, which the presenter
     * returns through getPositionAtTimeOk.
     */
    private fun initMap() {
        if (aMap == null) {
            aMap = mapView.map
        }
        aMap!!.setOnMapClickListener(this)
        aMap!!.setOnMarkerClickListener(this)
        adpater = DDInfoWindowAdapter()
        aMap!!.setInfoWindowAdapter(adpater)
        if (bean == null) return
        presenter.getPositionAtTime(this, bean!!)
    }

    override fun getPositionAtTimeOk(latLng: LatLng, title: String, snippet: String) {
        addMarkerToMap(latLng, title, snippet)
    }

    override fun queryHistoryOk(data: List<DDGpsPositionBean>?) {
        // Only non-empty data starts a replay, which also gives mapStart the first point it
        // indexes. A null or empty result keeps the previous pointList and shows a toast. This
        // runs only after a play tap with pauseIndex at 0, so the replay starts from the first
        // point.
        if (data != null && data.isNotEmpty()) {
            pointList = data
            timer(false)
        } else {
            showToast("暂时查不到轨迹位置")
        }
    }

    /*定时器 每隔currentV毫秒播放一个点*/
    private fun timer(isProceed: Boolean) {
        // A snapshot of the field, so the map step adds a fixed offset; take uses the same value.
        // With 50 points and pauseIndex 20 there are 30 ticks, mapped to indices 20..49.
        val pauseIndex = pauseIndex
        // The maximum equals the point count, so the last tick, which sets progress to index + 1,
        // fills the bar.
        seekbar.configBuilder.max(pointList.size.toFloat()).build()
        // interval emits its first tick at once and then one every currentV ms on RxJava's
        // computation scheduler; up to 100 ticks are buffered if delivery lags.
        subscription = Observable.interval(0, currentV.toLong(), TimeUnit.MILLISECONDS).onBackpressureBuffer(100)
                .take(pointList.size - this.pauseIndex)
                .map { aLong -> pauseIndex + aLong }
                .doOnSubscribe({
                    // Runs when subscribe is called, before the first tick. A fresh replay draws
                    // the route and creates the smooth marker through mapStart, while a resumed
                    // one restarts the existing marker.
                    playing = true
                    iv_play.setImageResource(R.drawable.dd_ic_stop)
                    if (isProceed) {
                        smoothMarker!!.startSmoothMove()
                    } else {
                        mapStart(pointList)
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<Long> {
                    override fun onCompleted() {
                        // A replay that reaches its end resets pauseIndex, so the next tap queries
                        // again.
                        this@DDGpsLocusActivity.pauseIndex = 0
                        playing = false
                        iv_play.setImageResource(R.drawable.dd_ic_start)
                    }

                    override fun onError(e: Throwable) {
                        // Errors are only printed.
                        e.printStackTrace()
                    }

                    override fun onNext(t: Long) {
                        LogUtil.d(t.toString())
                        // observeOn delivers this on the main thread, so views can be updated
                        // here; a blank speed or mileage is shown as 0.
                        val speed = if (TextUtils.isEmpty(pointList[t.toInt()].carSpeed)) {
                            "0"
                        } else {
                            pointList[t.toInt()].carSpeed
                        }
                        val mileage = if (TextUtils.isEmpty(pointList[t.toInt()].mileage)) {
                            "0"
                        } else {
                            pointList[t.toInt()].mileage
                        }
                        tv_sudu.text = "行驶速度:$speed" + "km/h" + "   行驶里程:" + "$mileage" + "km"
                        // Progress is one past the shown index, which is the value a pause stores
                        // as the resume point.
                        seekbar.setProgress(t + 1f)
                    }
                })
    }

    /**
     * The list must not be empty, and queryHistoryOk ensures this. The method clears every overlay
     * on the map, including the position marker, draws the textured route and fits the camera to
     * all points with 50 px padding. It then sends the car icon along the route.
     */
    private fun mapStart(list: List<DDGpsPositionBean>) {
        if (aMap == null) {
            aMap = mapView.map
        }
        aMap!!.clear()
        val listLatLng = ArrayList<LatLng>()
        list.forEach({
            listLatLng.add(LatLng(it.latitude.toDouble(), it.longitude.toDouble()))
        })

        if (listLatLng.size > 0) {
            LogUtil.d(listLatLng[0].latitude.toString() + "---" + listLatLng[0].longitude.toString() + "")
            // The camera first jumps to the first point; animateCamera below then fits the whole
            // route.
            aMap?.moveCamera(CameraUpdateFactory.changeLatLng(LatLng(listLatLng[0].latitude, listLatLng[0].longitude)))
        }
        val polyline = aMap!!.addPolyline(PolylineOptions().addAll(listLatLng).width(10f).color(ContextCompat.getColor(this, R.color.common_2096fe)).setUseTexture(true))
        polyline.setCustomTexture(BitmapDescriptorFactory.fromAsset("mwarn_bg_map_line.png"))
        polyline.isVisible = true

        //设置所有坐标的边界 并显示
        val boundsBuilder = LatLngBounds.Builder()
        listLatLng.forEach { boundsBuilder.include(it) }
        val bounds = boundsBuilder.build()
        aMap!!.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 50))
        //构建移动的点
        smoothMarker = SmoothMoveMarker(aMap)
        // 设置滑动的图标
        smoothMarker!!.setDescriptor(BitmapDescriptorFactory.fromResource(R.drawable.dd_ic_map_car))
        // Taking index 0 here is why the list must not be empty.
        val drivePoint = listLatLng[0]
        // Pair.first is the index of the route point the utility finds nearest to drivePoint. That
        // entry is overwritten with drivePoint and the marker path starts from there, so the car
        // icon begins at the drive point.
        val pair = SpatialRelationUtil.calShortestDistancePoint(listLatLng, drivePoint)
        listLatLng[pair.first] = drivePoint
        // subList is a view over listLatLng, so it includes the replaced point.
        val subList = listLatLng.subList(pair.first, listLatLng.size)
        //设置滑动的路线上的坐标点
        smoothMarker!!.setPoints(subList)
        //设置滑动的总时间（s）
        smoothMarker!!.setTotalDuration(Math.ceil(list.size * currentV / 1000.0).toInt())
        // The duration set just above rounds size × currentV ms up to whole seconds: 45 points at
        // 100 ms give 4.5 s, which becomes 5. The icon's run can therefore last a little longer
        // than the ticks.
        smoothMarker!!.startSmoothMove()
    }

    override fun onResume() {
        super.onResume()
        mapView.onResume()
    }

    override fun onPause() {
        super.onPause()
        mapView.onPause()
    }

    override fun onSaveInstanceState(outState: Bundle?, outPersistentState: PersistableBundle?) {
        // Does not forward to mapView; map state is saved in the single-argument override below.
        super.onSaveInstanceState(outState, outPersistentState)
    }

    override fun onSaveInstanceState(outState: Bundle?) {
        super.onSaveInstanceState(outState)
        mapView.onSaveInstanceState(outState)
    }

    override fun onDestroy() {
        super.onDestroy()
        mapView.onDestroy()
        // Stops the ticks so that no onNext touches views after destruction.
        if (subscription != null) {
            subscription?.unsubscribe()
        }
    }

    /**
     * A tap on the map outside a marker closes the info window opened last and sets that marker's
     * icon back to the car image.
     */
    override fun onMapClick(latLng: LatLng) {
        if (oldMarker != null) {
            oldMarker!!.hideInfoWindow()
            oldMarker!!.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.dd_ic_map_car))
        }
    }

    override fun onMarkerClick(marker: Marker): Boolean {
        // Remembers the tapped marker for onMapClick; returning false leaves AMap's default
        // marker-tap handling in place.
        marker.showInfoWindow()
        oldMarker = marker
        marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.dd_ic_map_car))
        return false
    }

    private fun addMarkerToMap(latLng: LatLng, title: String, snippet: String) {
        // Adds the position marker centred on its point and centres the camera there. After one
        // second, the first marker on screen shows its info window and becomes oldMarker; if none
        // is on screen yet, the step only logs.
        aMap!!.addMarker(MarkerOptions().anchor(0.5f, 0.5f).position(latLng).title(title)
                .snippet(snippet).icon(BitmapDescriptorFactory.fromResource(R.drawable.dd_ic_map_car)))
        aMap!!.moveCamera(CameraUpdateFactory.changeLatLng(latLng))
        //显示第一个
        Handler().postDelayed({
            if (aMap!!.mapScreenMarkers.size > 0) {
                (aMap!!.mapScreenMarkers[0] as Marker).showInfoWindow()
                oldMarker = aMap!!.mapScreenMarkers[0] as Marker
            } else {
                LogUtil.d("marker还没好")
            }
        }, 1000)
    }

    /**
     * EventBus delivers this on the main thread. It hides the info window of the first marker on
     * screen and shows the bottom panel, so it needs aMap to be set and at least one marker on
     * screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMapPlayEvent(event: DDAmapPlayEvent) {
        (aMap!!.mapScreenMarkers[0] as Marker).hideInfoWindow()
        ll_bottom.visibility = View.VISIBLE
    }
}
