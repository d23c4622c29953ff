// Stand-in for the Baidu map controller: keeps overlays, map status, info window and listeners; draws nothing.
package com.baidu.mapapi.map;

import android.view.View;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
    public static final int MAP_TYPE_NORMAL = 1;

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);

        boolean onMapPoiClick(MapPoi mapPoi);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    final View view;
    private MapStatus status = new MapStatus(new LatLng(39.915, 116.404), 12);
    public final List<Overlay> overlays = new ArrayList<Overlay>();
    public InfoWindow infoWindow;
    public int mapType = MAP_TYPE_NORMAL;
    public boolean myLocationEnabled;
    public MyLocationData myLocationData;
    public OnMapClickListener mapClickListener;
    public OnMarkerClickListener markerClickListener;
    public OnMapStatusChangeListener statusChangeListener;

    BaiduMap(View view) {
        this.view = view;
    }

    public MapStatus getMapStatus() { return status; }

    public float getMaxZoomLevel() { return 21; }

    public void setMapType(int type) { mapType = type; }

    public void setMyLocationEnabled(boolean enabled) { myLocationEnabled = enabled; }

    public void setMyLocationData(MyLocationData data) { myLocationData = data; }

    public void setOnMapClickListener(OnMapClickListener l) { mapClickListener = l; }

    public void setOnMarkerClickListener(OnMarkerClickListener l) { markerClickListener = l; }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener l) { statusChangeListener = l; }

    /** The map has loaded once its view is attached to a window. */
    public void setOnMapLoadedCallback(final OnMapLoadedCallback callback) {
        view.post(new Runnable() {
            @Override
            public void run() {
                callback.onMapLoaded();
            }
        });
    }

    public Overlay addOverlay(OverlayOptions options) {
        Overlay o = options instanceof MarkerOptions ? new Marker(this, options) : new Overlay(this, options);
        overlays.add(o);
        return o;
    }

    public void clear() {
        overlays.clear();
        infoWindow = null;
    }

    public void showInfoWindow(InfoWindow window) { infoWindow = window; }

    public void hideInfoWindow() { infoWindow = null; }

    public Projection getProjection() { return new Projection(this); }

    public void setMapStatus(MapStatusUpdate update) {
        OnMapStatusChangeListener l = statusChangeListener;
        if (l != null) l.onMapStatusChangeStart(status);
        status = new MapStatus(update.target != null ? update.target : status.target,
                update.zoom > 0 ? update.zoom : status.zoom);
        if (l != null) {
            l.onMapStatusChange(status);
            l.onMapStatusChangeFinish(status);
        }
    }

    /**
     * Applies the change at once, unlike the Baidu map, which animates it over time.
     */
    public void animateMapStatus(MapStatusUpdate update) {
        setMapStatus(update);
    }
}
