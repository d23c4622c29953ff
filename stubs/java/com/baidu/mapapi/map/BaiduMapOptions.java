// Stand-in for the Baidu map SDK's view options (controls are not drawn here).
package com.baidu.mapapi.map;

public class BaiduMapOptions {
    public BaiduMapOptions scaleControlEnabled(boolean enabled) { return this; }

    public BaiduMapOptions zoomControlsEnabled(boolean enabled) { return this; }
}
