/*
 * Base for map screens: a subclass assigns mMapView and calls initMapView, which fetches
 * mBaiduMap, and every add helper draws on that map. Markers are tracked by role so they can be
 * replaced or cleared: single fields hold the current, mine and driver markers, a list holds
 * bottom and center markers, and a map holds driver markers keyed by driver id. The activity's
 * resume, pause and destroy calls are forwarded to the MapView whenever one is set.
 */
package com.lornera.wuliubaodriver.view.activity;

import android.graphics.Bitmap;
import android.view.View;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.lornera.wuliubaodriver.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

public class BaseMapActivity extends BaseActivity {
	
	protected MapView mMapView;  
	protected BaiduMap mBaiduMap;
	
	/**
	 * 中心点的标志
	 */
	protected  Marker currentMarker;
	
	/**
	 * 底部点标志（公里数内周边）
	 */
	protected  List<Marker> aroundMarkers;
	
	/**
	 * 移动（可以拖动的点）要显示的标志
	 */
	protected  Marker moveMarker;
	
	/**
	 * 中心的点标志，跟随当前的定位点（更新图标）
	 */
	protected  Marker mineMarker;
	/**
	 * Icon used by addMarkerDrag. A subclass can change it before adding the marker.
	 */
	protected int moveMarkerResId = R.mipmap.icon_location;
	
	/**
	 * 司机点标识
	 */
	protected Marker driverMarker;
		
	/**
	 * 司机marker列表
	 */
	protected  Map<String, Marker> driverMarkerMap = new HashMap<String, Marker>();
	
	/**
	 * The around list is created here, so clearAroundMarkers and the add helpers never meet a null
	 * list.
	 */
	public BaseMapActivity(){
		aroundMarkers = new ArrayList<Marker>();
	}
	
	@Override
	protected void initView() {
		
	}

	@Override
	protected void initData() {
		
	}

	@Override
	public void onClick(View v) {
		
	}

	/**
	 * 在地图上设置当前位置的标志
	 * 
	 * @param point
	 *            地理经纬度位置
	 * @param iconResId
	 *            图标的资源id
	 * @return 
	 */
	protected Marker addMarkerCurrent(LatLng point, int iconResId) {
		// Only one current marker exists at a time. The previous one is removed from the map
		// before the new one is added.
		if(currentMarker != null){
			currentMarker.remove();
		}
		BitmapDescriptor bitmap = BitmapDescriptorFactory
				.fromResource(iconResId);
		// zIndex 15 draws this marker above bottom markers at 14 and the own-location marker at
		// 13.
		OverlayOptions option = new MarkerOptions()
				.anchor(0.5f, 1.0f) // 这个是制定图标的业务位置，如果从中心，anchor(0.5f, 0.5f)
				.position(point).icon(bitmap).zIndex(15);
		currentMarker = (Marker) (mBaiduMap.addOverlay(option));
		
		return currentMarker;
	}
	
	/**
	 * 在底部标记点
	 * @param point
	 * @param iconResId
	 */
	protected Marker addMarkerBottom(LatLng point, int iconResId) {
		BitmapDescriptor bitmap = BitmapDescriptorFactory
				.fromResource(iconResId);
		OverlayOptions option = new MarkerOptions()
			.anchor(0.5f, 1f) // 这个是制定图标的业务位置，如果从中心，anchor(0.5f, 0.5f)
			.position(point).icon(bitmap).zIndex(14);
		// Added to aroundMarkers, and the just-added last element is returned so the caller keeps
		// a handle. clearAroundMarkers removes it later.
		this.aroundMarkers.add((Marker) (mBaiduMap.addOverlay(option)));
		return this.aroundMarkers.get(this.aroundMarkers.size() - 1);
	}
	
	/**
	 * 在中心标记点
	 * @param point
	 * @param iconResId
	 */
	protected Marker addMarkerCenter(LatLng point, int iconResId) {
		BitmapDescriptor bitmap = BitmapDescriptorFactory
				.fromResource(iconResId);
		// Centered on the point with no zIndex set, but tracked in the same list as bottom
		// markers, so it is cleared with them.
		OverlayOptions option = new MarkerOptions()
			.anchor(0.5f, 0.5f) // 这个是制定图标的业务位置，如果从中心，anchor(0.5f, 0.5f)
			.position(point).icon(bitmap);
		this.aroundMarkers.add((Marker) (mBaiduMap.addOverlay(option)));
		return this.aroundMarkers.get(this.aroundMarkers.size() - 1);
	}
	
	/**
	 * 给司机订单中的司机地图添加司机图标
	 * 
	 * @param point LatLng
	 * @param bmp Bitmap
	 */
	protected void addMarkerBottomDriver(LatLng point, Bitmap bmp) {
		// The old driver marker is removed first, even when bmp is null, so passing null simply
		// hides it.
		if (driverMarker != null) {
			driverMarker.remove();
			driverMarker = null;
		}
   		if(bmp != null){
   			BitmapDescriptor bitmap = BitmapDescriptorFactory
   					.fromBitmap(bmp);
   			OverlayOptions option = new MarkerOptions()
   			.anchor(0.5f, 1f) // 这个是制定图标的业务位置，如果从中心，anchor(0.5f, 0.5f)
   			.position(point).icon(bitmap).zIndex(15);
   			
   			driverMarker = (Marker) (mBaiduMap.addOverlay(option));
   		}
	}
	
	protected void addMarkerBottomDriver(String driverId, LatLng point, Bitmap bmp) {
		// Per-driver version of the same rule. An existing marker for this id is removed, and a
		// null bmp leaves the id absent from the map.
		if (driverMarkerMap.containsKey(driverId) && driverMarkerMap.get(driverId) != null) {
			driverMarkerMap.get(driverId).remove();
			driverMarkerMap.remove(driverId);
		}
   		if(bmp != null){
   			BitmapDescriptor bitmap = BitmapDescriptorFactory
   					.fromBitmap(bmp);
   			OverlayOptions option = new MarkerOptions()
   			.anchor(0.5f, 1f) // 这个是制定图标的业务位置，如果从中心，anchor(0.5f, 0.5f)
   			.position(point).icon(bitmap).zIndex(15);
   			
   			driverMarkerMap.put(driverId, (Marker) (mBaiduMap.addOverlay(option)));
   		}
	}
	
	protected void clearDriverMarkers() {
		// Removes each marker from the map before emptying the map, so no marker stays drawn
		// without a handle.
		Iterator<Entry<String, Marker>> iter = driverMarkerMap.entrySet().iterator();
        while(iter.hasNext()){
            Entry<String, Marker> entry = iter.next();
            Marker marker = entry.getValue();
            if (marker != null) {
            	marker.remove();
            }
        }
        
        driverMarkerMap.clear();
	}
	
	/**
	 * 添加可拖动的标记点
	 * 
	 * @param point
	 * @return
	 */
	protected Marker addMarkerDrag(LatLng point){
		BitmapDescriptor bitmap = BitmapDescriptorFactory
				.fromResource(moveMarkerResId);
		OverlayOptions option = new MarkerOptions()
				.anchor(0.5f, 1.0f) // 这个是制定图标的业务位置，如果从中心，anchor(0.5f, 0.5f)
				.position(point).icon(bitmap).zIndex(15).draggable(true);
		// Not stored in any field. The caller must keep the returned marker to move or remove it.
		return (Marker) (mBaiduMap.addOverlay(option));
		
		
	}
	
	/**
	 * 清除周边的点
	 */
	protected void clearAroundMarkers(){
		// Removes every drawn marker from the map, then empties the list.
		for(int i = 0 ; i < aroundMarkers.size(); i ++){
			aroundMarkers.get(i).remove();
		}
		aroundMarkers.clear();
	}
	
	/**
	 * 在地图上设置中心位置的标志
	 * 
	 * @param point
	 *            地理经纬度位置
	 * @param iconResId
	 *            图标的资源id
	 */
	@SuppressWarnings("deprecation")
	protected void addMarkerCenterMine(LatLng point, int iconResId) {
		//先清除旧的
		
		if(mineMarker != null){
			// Set to null right after removal, so the field never points at a removed marker.
			mineMarker.remove();
			mineMarker = null;
		}
		BitmapDescriptor bitmap = BitmapDescriptorFactory
				.fromResource(iconResId);
		// zIndex 13 keeps the own-location marker below the current and driver markers.
		OverlayOptions option = new MarkerOptions()
			.anchor(0.5f, 0.5f) // 这个是制定图标的业务位置，如果从中心，anchor(0.5f, 0.5f)
			.position(point).icon(bitmap).zIndex(13);
		mineMarker = (Marker) (mBaiduMap.addOverlay(option));
		
		
	}

	/**
	 * 
	 * 移动地图到指定位置
	 * @param lat 纬度
	 * @param lng 经度
	 */
	@SuppressWarnings("deprecation")
	protected void moveToPosition(double lat, double lng) {
		// Always zooms to level 13, whatever the current zoom, and applies the new status at once
		// instead of animating.
		MapStatus mMapStatus = new MapStatus.Builder()
				.target(new LatLng(lat, lng)).zoom(13).build();
		MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory
				.newMapStatus(mMapStatus);
		mBaiduMap.setMapStatus(mMapStatusUpdate);
	}
	
/**
 * 调用初始化地图控件
 */
protected void initMapView() {
	// Without a MapView, mBaiduMap stays null, and every add helper depends on it.
	if (mMapView != null) {
		mBaiduMap = mMapView.getMap();
		/**
		 * MAP_TYPE_NORMAL 普通图 MAP_TYPE_SATELLITE 卫星图 MAP_TYPE_NONE 空白地图
		 */
		mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
	}
}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Any exception from destroying the map view is swallowed, so the activity still finishes
		// destroying.
		try {
			if (mMapView != null) {
				mMapView.onDestroy();
			}
		} catch (Exception e) {
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Forwarding these lifecycle calls keeps the map view in step with the activity.
		if(mMapView != null){
			mMapView.onResume();
		}
	}
	
	@Override
	protected void onPause() {
	    super.onPause();
	    if(mMapView != null){
	    	 mMapView.onPause();
	    }
	}

}
