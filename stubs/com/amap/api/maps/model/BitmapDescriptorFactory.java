// Stand-in for AMap 3D map SDK's BitmapDescriptorFactory (com.amap.api:3dmap).
package com.amap.api.maps.model;

public final class BitmapDescriptorFactory {
    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromResource(int resId) {
        // Only names the resource here, while the SDK's factory decodes a bitmap from it.
        return new BitmapDescriptor("res:" + resId);
    }

    public static BitmapDescriptor fromAsset(String asset) {
        return new BitmapDescriptor("asset:" + asset);
    }
}
