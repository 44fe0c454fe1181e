// Stand-in for AMap 3D map SDK's Polyline (com.amap.api:3dmap): a line on the stand-in AMap.
package com.amap.api.maps.model;

import java.util.Collections;
import java.util.List;

public final class Polyline {
    private final PolylineOptions options;
    private BitmapDescriptor texture;
    private boolean visible = true;

    public Polyline(PolylineOptions options) {
        this.options = options;
    }

    public List<LatLng> getPoints() {
        return Collections.unmodifiableList(options.points);
    }

    public void setCustomTexture(BitmapDescriptor texture) {
        this.texture = texture;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }
}
