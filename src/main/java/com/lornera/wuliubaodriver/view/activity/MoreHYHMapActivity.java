/*
 * Tracks the device position on a Baidu map and submits it as a report whose kind comes from the
 * launching intent. A LocationClient feeds MyLocationListenner, which stores each fix in
 * commit_x/commit_y, recenters the map and asks GeoCoder for an address shown in result_tv. The
 * commit button posts the stored point to "driver/event". A successful reply opens
 * MoreHYHSuccessActivity with request code 111, and its RESULT_OK is passed back up. initData
 * creates mBaiduMap, mLocClient and mSearch, which the lifecycle methods and onDestroy rely on.
 */
package com.lornera.wuliubaodriver.view.activity;

import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.lornera.elementlib.common.ElementComParams;
import com.lornera.elementlib.control.listener.DataCallback;
import com.lornera.elementlib.domain.RequestBean;
import com.lornera.wuliubaodriver.R;
import com.lornera.wuliubaodriver.common.ComParams;
import com.lornera.wuliubaodriver.common.LocationUtil;
import com.lornera.wuliubaodriver.common.Utility;
import com.lornera.wuliubaodriver.domain.HYHCommitBean;

import org.json.JSONObject;

public class MoreHYHMapActivity extends BaseActivity implements
		View.OnClickListener {
	Rect frame;
	// 地图
	private MapView mMapView;
	private BaiduMap mBaiduMap;

	public MyLocationListenner myListener = new MyLocationListenner();
	private LocationClient mLocClient;
	// 是否首次定位
	boolean isFirstLoc = true;
	// 搜索模块，也可去掉地图模块独立使用
	private GeoCoder mSearch;

	private TextView result_tv;
	private Button btn_commit;
	/**
	 * Latitude of the latest fix in bd09ll, written by the listener; commit_y holds the longitude.
	 * Both stay 0.0 until the first fix arrives.
	 */
	double commit_x;
	double commit_y;

	@Override
	public void onPause() {
		mMapView.onPause();
		super.onPause();
	}

	@Override
	public void onResume() {
		mMapView.onResume();
		super.onResume();
	}

	/**
	 * Stops location updates and the geocoder before tearing down the map. Setting mMapView to
	 * null makes the listener ignore any fix delivered afterwards.
	 */
	@Override
	public void onDestroy() {
		mLocClient.stop();
		mSearch.destroy();
		mBaiduMap.setMyLocationEnabled(false);
		mMapView.onDestroy();
		mMapView = null;
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_commit:
			// Both fields start at 0.0, so a zero in either one is taken as no fix yet, and the
			// tap only shows a wait message.
			if (commit_x == 0 || commit_y == 0) {
				showToastShort("正在获取地理位置，请稍候");
			} else {
				commit();
			}
			break;

		default:
			break;
		}
	}

	@Override
	protected void initView() {
		setContentView(R.layout.activity_more_hyh_map);
		result_tv = (TextView) findViewById(R.id.location_tv);
		mMapView = (MapView) findViewById(R.id.bmapView);
		btn_commit = (Button) findViewById(R.id.btn_commit);
		btn_commit.setOnClickListener(this);

	}

	@Override
	protected void initData() {
		showBackBtn();
		setTitle("一声吼");
		mBaiduMap = mMapView.getMap();
		// 开启定位图层
		mBaiduMap.setMyLocationEnabled(true);
		// 将地图缩放至最大级别
		MapStatusUpdate mapstatusupdate = MapStatusUpdateFactory.zoomTo(mBaiduMap.getMaxZoomLevel());
		mBaiduMap.setMapStatus(mapstatusupdate);
		// 定位初始化
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式
		option.setCoorType("bd09ll");// 返回的定位结果是百度经纬度,默认值gcj02
		option.setScanSpan(ComParams.LOCATION_SPAN_NORMAL);// 设置发起定位请求的间隔时间为60000ms
		mLocClient.setLocOption(option);
		mLocClient.start();// 开启定位

		// 初始化搜索模块，注册事件监听
		mSearch = GeoCoder.newInstance();
		// Only reverse geocoding is used. Each result replaces the address text, so the label
		// follows the most recent completed lookup.
		mSearch.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
			@Override
			public void onGetGeoCodeResult(GeoCodeResult result) {
			}

			@Override
			public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
				result_tv.setText(result.getAddress());
			}

		});

	}

	private void commit() {
		try {
			RequestBean rq = new RequestBean();
			JSONObject jsonObject = new JSONObject();
			JSONObject positionObject = new JSONObject();
			System.out.println(commit_x + "     " + commit_y);
			// The stored point is in bd09ll, as requested from the location client, and goes
			// through LocationUtil.bd2gg before sending. The converted values are written as
			// strings.
			LatLng latLng = LocationUtil.bd2gg(commit_x, commit_y);
			System.out.println(latLng.latitude + "     " + latLng.longitude);
			positionObject.put("lat", latLng.latitude + "");
			positionObject.put("lng", latLng.longitude + "");
			// Builds {type, text?, location:{lat,lng}}. For "custom" the text extra is sent,
			// falling back to "自定义" if absent. Any other type is copied as given, and "block" is
			// used when there is no type extra.
			if (getIntent() != null && getIntent().hasExtra("type")
					&& "custom".equals(getIntent().getStringExtra("type"))) {
				jsonObject.put("type", "custom");
				jsonObject
						.put("text",
								(getIntent() != null && getIntent().hasExtra(
										"text")) ? getIntent().getStringExtra(
										"text") : "自定义");
			} else {
				jsonObject.put("type", (getIntent() != null && getIntent()
						.hasExtra("type")) ? getIntent().getStringExtra("type")
						: "block");
			}
			jsonObject.put("location", positionObject);
			rq.setRequestJson(jsonObject.toString());
			rq.setContext(MoreHYHMapActivity.this);
			rq.setRequestUrl("driver/event");
			rq.setNeedEncrypting(false);
			rq.setParseClass(HYHCommitBean.class);
			rq.setHttpType(ElementComParams.HTTP_TYPE_POST_JSON);
			serverDataManager.getDataFromServer(rq,
					new DataCallback<HYHCommitBean>() {

						@Override
						public void processData(int paramObject,
								HYHCommitBean resultData, String errString) {
							// Only status 200 with a parsed body moves on; pushCount becomes the
							// "num" shown on the success screen. For other codes
							// Utility.judgeStatusCode runs first, and the generic failure toast
							// appears only when it returns false.
							if (paramObject == 200) {
								if (resultData != null) {
									Intent itt = new Intent(
											MoreHYHMapActivity.this,
											MoreHYHSuccessActivity.class);
									itt.putExtra("num", resultData.getPushCount());
									startActivityForResult(itt, 111);
								}
							} else {
								if (!Utility.judgeStatusCode(
										MoreHYHMapActivity.this, paramObject, errString)) {
									showToastShort("一声吼提交失败");
								}
							}
						}
					}, false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Forwards the success screen's RESULT_OK with setResult, so MoreHYHMainActivity also
		// closes after this screen finishes.
		if (requestCode == 111 && resultCode == RESULT_OK) {
			setResult(RESULT_OK);
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 定位SDK监听函数
	 */
	public class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// map view 销毁后不在处理新接收的位置
			if (location == null || mMapView == null)
				return;

			// Example: a fix at 39.9, 116.4 sets commit_x to 39.9 and commit_y to 116.4, starts an
			// address lookup, and animates the map centre to that point.
			LatLng gpsLocation = new LatLng(location.getLatitude(),
					location.getLongitude());
			commit_x = gpsLocation.latitude;
			commit_y = gpsLocation.longitude;
			mSearch.reverseGeoCode(new ReverseGeoCodeOption()
					.location(gpsLocation));
			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(location.getRadius())
					// 此处设置开发者获取到的方向信息，顺时针0-360
					.direction(100).latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();

			MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(gpsLocation);
			mBaiduMap.animateMapStatus(u);
			mBaiduMap.setMyLocationData(locData);
		}

		/**
		 * The other listener callbacks are empty, so POI and hotspot messages are ignored.
		 */
		public void onReceivePoi(BDLocation poiLocation) {
		}

		@Override
		public void onConnectHotSpotMessage(String s, int i) {

		}
	}

}
