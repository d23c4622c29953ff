// Stand-in for a Baidu map overlay: remembers the options it was added with.
package com.baidu.mapapi.map;

public class Overlay {
    private final BaiduMap map;
    public final OverlayOptions options;

    Overlay(BaiduMap map, OverlayOptions options) {
        this.map = map;
        this.options = options;
    }

    public void remove() {
        map.overlays.remove(this);
    }
}
