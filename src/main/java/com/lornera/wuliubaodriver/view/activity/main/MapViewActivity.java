/*
 * Shows one point on a Baidu map, taken from the intent extras "lat" and "lng", with a marker and
 * an info window holding an optional "name" label and a navigation button. Tapping the button gets
 * the device's current location on a worker thread and asks the Baidu Map app to navigate from
 * there to the point. Failures are sent to a main-thread Handler, which shows a toast. The
 * MapView's lifecycle is forwarded from the activity's onResume, onPause and onDestroy.
 */
package com.lornera.wuliubaodriver.view.activity.main;

import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.navi.BaiduMapAppNotSupportNaviException;
import com.baidu.mapapi.navi.BaiduMapNavigation;
import com.baidu.mapapi.navi.NaviParaOption;
import com.lornera.wuliubaodriver.R;
import com.lornera.wuliubaodriver.common.MyApplication;
import com.lornera.wuliubaodriver.common.Utility;
import com.lornera.wuliubaodriver.domain.LocationSearchBean;
import com.lornera.wuliubaodriver.view.activity.BaseActivity;

/**
 * 地图定位
 * 
 */
public class MapViewActivity extends BaseActivity {

	/**
	 * The application object, used to request a new location fix when none is available.
	 */
	private MyApplication ap;

	private MapView mMapView = null;
	private BaiduMap mBaiduMap;

	private TextView map_name;

	private Button btn_location;



	/**
	 * The target point, set in initData and used for the marker, the info window and the
	 * navigation end point.
	 */
	LatLng point;

	@Override
	protected void initView() {
		setContentView(R.layout.activity_mapview);
		ap = (MyApplication) getApplicationContext();
		mMapView = (MapView) findViewById(R.id.bmapView);
		mBaiduMap = mMapView.getMap();
		showBackBtn();
		setTitle("地图坐标");
	}

	@Override
	protected void initData() {
		// These defaults apply when the caller passes no coordinates.
		double lat = getIntent().getDoubleExtra("lat", 32.963175);
		double lng = getIntent().getDoubleExtra("lng", 116.400244);
		point = new LatLng(lat, lng);
		BitmapDescriptor bitmap = BitmapDescriptorFactory
				.fromResource(R.mipmap.icon_location);
		OverlayOptions option = new MarkerOptions().position(point).icon(
				bitmap);
		mBaiduMap.addOverlay(option);

		// Centers the map on the point without changing the zoom.
		MapStatus mMapStatus = new MapStatus.Builder().target(point).build();
		MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory
				.newMapStatus(mMapStatus);
		mBaiduMap.setMapStatus(mMapStatusUpdate);

		showPop();
	}
	
	/**
	 * The "name" label is hidden when the extra is missing or empty, and the button's clicks go to
	 * onClick.
	 */
	private void showPop() {
		View v = LayoutInflater.from(this).inflate(R.layout.map_pop_view, null);
		map_name = (TextView) v.findViewById(R.id.map_name);
		btn_location = (Button) v.findViewById(R.id.btn_location);
		btn_location.setOnClickListener(this);
		String str_name = getIntent().getStringExtra("name");
		if (str_name != null && !"".equals(str_name))
			map_name.setText(str_name);
		else
			map_name.setVisibility(View.GONE);

		// The window is anchored at the point with a vertical offset of -47.
		InfoWindow mInfoWindow = new InfoWindow(v, point, -47);
		mBaiduMap.showInfoWindow(mInfoWindow);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_location:
			try {
				// The location lookup and navigation call run off the main thread, so any
				// user-facing result goes through messageHandler.
				new Thread(new Runnable() {

					@Override
					public void run() {
						NaviParaOption para = new NaviParaOption();
						para.startName("起点");
						LocationSearchBean ll = Utility
								.getCurrentLocation(MapViewActivity.this);
						if (ll == null) {
							// Shows the no-location toast and asks the application for a new fix,
							// so a later tap can succeed.
							messageHandler.sendEmptyMessage(1);
							ap.requestLocation();
						} else {
							para.startPoint(new LatLng(ll.getLat(), ll.getLng()));
							para.endName("终点");
							para.endPoint(point);
							boolean flag = BaiduMapNavigation.openBaiduMapNavi(
									para, MapViewActivity.this);
							// A false result means navigation could not be opened, reported
							// through message 2.
							if (!flag) {
								messageHandler.sendEmptyMessage(2);
							}
						}
					}
				}).start();
			} catch (BaiduMapAppNotSupportNaviException e1) {
				showToastShort("您尚未安装百度地图app或app版本过低");
				e1.printStackTrace();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Created as a field while the activity is built on the main thread, so handleMessage runs
	 * there and can show toasts.
	 */
	Handler messageHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				showToastShort("没有定位到您当前的位置，请打开网络或GPS再重试");
				break;
			case 2:
				showToastShort("您尚未安装百度地图app或app版本过低!");
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onDestroy() {
		// The MapView gets destroy, resume and pause calls from these overrides to match the
		// activity's lifecycle.
		super.onDestroy();
		/** 销毁百度地图 */
		mMapView.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		/** 恢复地图视图 */
		mMapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		/** 暂停地图视图 */
		mMapView.onPause();
	}
}
