// Stand-in for a Baidu map marker (an overlay added from MarkerOptions).
package com.baidu.mapapi.map;

public class Marker extends Overlay {
    Marker(BaiduMap map, OverlayOptions options) {
        super(map, options);
    }
}
