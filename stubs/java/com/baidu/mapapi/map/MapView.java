// Stand-in for the Baidu map view: a plain View holding the map state, no drawing.
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class MapView extends View {
    private final BaiduMap map = new BaiduMap(this);

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MapView(Context context, BaiduMapOptions options) {
        super(context);
    }

    public BaiduMap getMap() { return map; }

    public void onResume() {}

    public void onPause() {}

    public void onDestroy() {}
}
