// Stand-in for AMap 3D map SDK's CameraUpdate (com.amap.api:3dmap): the point the camera is moved to.
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;

public final class CameraUpdate {
    final LatLng target;

    CameraUpdate(LatLng target) {
        this.target = target;
    }
}
