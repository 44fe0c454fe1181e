// Stand-in for AMap 3D map SDK's SpatialRelationUtil (com.amap.api:3dmap): the point of a track nearest to a
// given point, measured on a flat projection (fine at the scale of one track).
package com.amap.api.maps.utils;

import android.util.Pair;

import com.amap.api.maps.model.LatLng;

import java.util.List;

public final class SpatialRelationUtil {
    private SpatialRelationUtil() {
    }

    /** The index of the segment start nearest to point, and the nearest point on that segment. */
    public static Pair<Integer, LatLng> calShortestDistancePoint(List<LatLng> points, LatLng point) {
        if (points == null || points.isEmpty()) return null;
        int best = 0;
        LatLng bestPoint = points.get(0);
        double bestDist = Double.MAX_VALUE;
        for (int i = 0; i < points.size(); i++) {
            LatLng a = points.get(i), b = points.get(Math.min(i + 1, points.size() - 1));
            double dx = b.longitude - a.longitude, dy = b.latitude - a.latitude, len = dx * dx + dy * dy;
            double t = len == 0 ? 0 : Math.max(0, Math.min(1, ((point.longitude - a.longitude) * dx + (point.latitude - a.latitude) * dy) / len));
            LatLng foot = new LatLng(a.latitude + t * dy, a.longitude + t * dx);
            double d = Math.pow(foot.latitude - point.latitude, 2) + Math.pow(foot.longitude - point.longitude, 2);
            if (d < bestDist) {
                bestDist = d;
                best = i;
                bestPoint = foot;
            }
        }
        return new Pair<>(best, bestPoint);
    }
}
