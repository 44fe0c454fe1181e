// Stand-in for AMap 3D map SDK's BitmapDescriptor (com.amap.api:3dmap): names the image; nothing is drawn.
package com.amap.api.maps.model;

public final class BitmapDescriptor {
    private final String source;

    BitmapDescriptor(String source) {
        this.source = source;
    }

    @Override
    public String toString() {
        return source;
    }
}
