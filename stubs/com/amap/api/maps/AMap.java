// Stand-in for AMap 3D map SDK's AMap (com.amap.api:3dmap): the served SDK's map engine is native and never
// runs on the JVM, so this map only keeps what is put on it (markers, polylines, camera target) in lists and
// fields a test can read, and shows a marker's info window as a child view of its MapView.
package com.amap.api.maps;

import android.view.View;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public class AMap {
    public interface OnMapClickListener { void onMapClick(LatLng latLng); }

    public interface OnMarkerClickListener { boolean onMarkerClick(Marker marker); }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public final List<Marker> markers = new ArrayList<>();
    public final List<Polyline> polylines = new ArrayList<>();
    public LatLng target;
    private final MapView mapView;
    private InfoWindowAdapter infoWindowAdapter;
    private Marker infoWindowMarker;

    AMap(MapView mapView) {
        this.mapView = mapView;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapView.mapClickListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        mapView.markerClickListener = listener;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(this, options);
        markers.add(marker);
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(options);
        polylines.add(polyline);
        return polyline;
    }

    /** Every marker: this map has no viewport, so all of them count as on screen. */
    public List<Marker> getMapScreenMarkers() {
        return new ArrayList<>(markers);
    }

    public void moveCamera(CameraUpdate update) {
        target = update.target;
    }

    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public void clear() {
        if (infoWindowMarker != null) hideInfoWindow(infoWindowMarker);
        markers.clear();
        polylines.clear();
    }

    /** Called by Marker: the adapter's window (or contents) is shown over the map, one at a time. */
    public void showInfoWindow(Marker marker) {
        if (infoWindowMarker != null) hideInfoWindow(infoWindowMarker);
        View view = infoWindowAdapter == null ? null : infoWindowAdapter.getInfoWindow(marker);
        if (view == null && infoWindowAdapter != null) view = infoWindowAdapter.getInfoContents(marker);
        if (view == null) return;
        infoWindowMarker = marker;
        mapView.showInfoWindow(view);
    }

    public void hideInfoWindow(Marker marker) {
        if (marker != infoWindowMarker) return;
        infoWindowMarker = null;
        mapView.showInfoWindow(null);
    }
}
