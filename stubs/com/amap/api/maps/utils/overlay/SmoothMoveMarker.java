// Stand-in for AMap 3D map SDK's SmoothMoveMarker (com.amap.api:3dmap): a marker on the stand-in AMap that
// steps through its points on the main thread so the whole path takes the total duration; stopMove pauses,
// startSmoothMove goes on from there.
package com.amap.api.maps.utils.overlay;

import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class SmoothMoveMarker {
    private final AMap map;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<LatLng> points = new ArrayList<>();
    private BitmapDescriptor descriptor;
    private Marker marker;
    private int index;
    private long totalMillis;
    private final Runnable step = new Runnable() {
        @Override
        public void run() {
            if (index >= points.size() - 1) return;
            // This jumps straight to the next point on each tick, while the SDK's SmoothMoveMarker
            // glides between points. With 5 points over 8 s, the jumps come 8000 / 4 = 2000 ms
            // apart.
            marker.setPosition(points.get(++index));
            handler.postDelayed(this, totalMillis / (points.size() - 1));
        }
    };

    public SmoothMoveMarker(AMap map) {
        this.map = map;
    }

    public void setDescriptor(BitmapDescriptor descriptor) {
        this.descriptor = descriptor;
        if (marker != null) marker.setIcon(descriptor);
    }

    public void setPoints(List<LatLng> list) {
        stopMove();
        points.clear();
        points.addAll(list);
        index = 0;
        if (points.isEmpty()) return;
        if (marker == null) marker = map.addMarker(new MarkerOptions().position(points.get(0)).icon(descriptor).anchor(0.5f, 0.5f));
        else marker.setPosition(points.get(0));
    }

    public void setTotalDuration(int seconds) {
        totalMillis = seconds * 1000L;
    }

    public void startSmoothMove() {
        stopMove();
        if (marker != null) handler.postDelayed(step, points.size() > 1 ? totalMillis / (points.size() - 1) : 0);
    }

    public void stopMove() {
        handler.removeCallbacks(step);
    }
}
