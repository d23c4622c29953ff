// Stand-in for the Baidu map SDK's projection: Web Mercator around the current centre, 256 px tiles.
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

public class Projection {
    private final BaiduMap map;

    Projection(BaiduMap map) {
        this.map = map;
    }

    /**
     * Only zoom and centre count here; the SDK also applies map rotation and tilt.
     */
    public Point toScreenLocation(LatLng p) {
        MapStatus s = map.getMapStatus();
        double size = 256 * Math.pow(2, s.zoom);
        return new Point((int) Math.round(map.view.getWidth() / 2.0 + (x(p) - x(s.target)) * size),
                (int) Math.round(map.view.getHeight() / 2.0 + (y(p) - y(s.target)) * size));
    }

    private static double x(LatLng p) {
        return (p.longitude + 180) / 360;
    }

    private static double y(LatLng p) {
        double r = Math.toRadians(p.latitude);
        return (1 - Math.log(Math.tan(r) + 1 / Math.cos(r)) / Math.PI) / 2;
    }
}
