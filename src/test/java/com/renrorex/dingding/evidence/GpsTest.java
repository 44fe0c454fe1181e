/*
 * Opens a car's GPS device list through the gpsInfo route and taps the first device to reach the
 * locus screen. The first test checks the current marker and the address and name in the map's
 * info view. It then plays a one-day track until the seek bar reaches 3 and the polyline has three
 * points. The second test plays the same track without granting any location permission. Both read
 * the map's markers and polylines lists directly.
 */
package com.renrorex.dingding.evidence;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.renrorex.dingding.R;
import com.renrorex.dingding.TestEnv;
import com.renrorex.dingding.ui.activity.gps.DDGpsActivity;
import com.renrorex.dingding.ui.activity.gpslocus.DDGpsLocusActivity;
import com.xw.repo.BubbleSeekBar;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A car's GPS devices, and one device's position and track on the map. */
@RunWith(RobolectricTestRunner.class)
public class GpsTest {

    @After
    public void quiet() throws Exception {
        TestEnv.quiet();
    }

    @Test
    public void theDevicesOfACarAreListedAndADevicesTrackOfTheLastDayIsPlayed() throws Exception {
        // The returned server is not kept, because this class checks only what the screens show.
        Native.reset();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        TestEnv.login("13800000001");
        DDGpsActivity devices = Native.open("native://gpsInfo", "{\"carId\":\"3001\"}", DDGpsActivity.class);
        RecyclerView list = devices.findViewById(R.id.rv);
        // Waits until both device rows are laid out before reading the second row's name.
        TestEnv.await(() -> list.getChildCount() == 2);
        assertEquals("无线设备B", ((TextView) list.getChildAt(1).findViewById(R.id.tv_name)).getText().toString());
        list.getChildAt(0).performClick();

        DDGpsLocusActivity locus = Native.start(devices, DDGpsLocusActivity.class);
        MapView mapView = locus.findViewById(R.id.mapView);
        AMap map = mapView.getMap();
        // The play link sits in the info view shown on the map, so its presence means the device's
        // position has been loaded.
        TestEnv.await(() -> mapView.findViewById(R.id.tv_play) != null);
        // The first marker is the device's current position.
        Marker now = map.markers.get(0);
        assertEquals(31.2090, now.getPosition().latitude, 1e-9);
        assertEquals("上海市浦东新区世博大道", ((TextView) mapView.findViewById(R.id.tv_location)).getText().toString());
        assertEquals("有线设备A", ((TextView) mapView.findViewById(R.id.tv_name)).getText().toString());

        mapView.findViewById(R.id.tv_play).performClick();
        // Tapping play in the info view shows the bottom bar with the range and play controls.
        TestEnv.await(() -> locus.findViewById(R.id.ll_bottom).getVisibility() == View.VISIBLE);
        locus.findViewById(R.id.tv_one_day).performClick();
        locus.findViewById(R.id.iv_play).performClick();
        BubbleSeekBar seekbar = locus.findViewById(R.id.seekbar);
        // Progress 3 matches the three track points, so the whole track has been played when it is
        // reached.
        TestEnv.await(() -> seekbar.getProgress() == 3);
        assertEquals(3, map.polylines.get(0).getPoints().size());
        // The first track point is a different place from the current marker checked above.
        assertEquals(31.2243, map.polylines.get(0).getPoints().get(0).latitude, 1e-9);
        assertEquals("行驶速度:0km/h   行驶里程:2.2km", ((TextView) locus.findViewById(R.id.tv_sudu)).getText().toString());
    }

    @Test
    public void aDevicesTrackIsPlayedWithoutTheLocationPermission() throws Exception {
        // No permissions are granted here, unlike the first test.
        Native.reset();
        TestEnv.login("13800000001");
        DDGpsActivity devices = Native.open("native://gpsInfo", "{\"carId\":\"3001\"}", DDGpsActivity.class);
        RecyclerView list = devices.findViewById(R.id.rv);
        TestEnv.await(() -> list.getChildCount() == 2);
        list.getChildAt(0).performClick();

        DDGpsLocusActivity locus = Native.start(devices, DDGpsLocusActivity.class);
        // The test goes straight to the bottom controls, without waiting for the info view as the
        // first test does.
        locus.findViewById(R.id.tv_one_day).performClick();
        locus.findViewById(R.id.iv_play).performClick();
        BubbleSeekBar seekbar = locus.findViewById(R.id.seekbar);
        TestEnv.await(() -> seekbar.getProgress() == 3);
        assertEquals(3, ((MapView) locus.findViewById(R.id.mapView)).getMap().polylines.get(0).getPoints().size());
    }
}
