/*
 * Lets the user pick a location by panning a map under a fixed centre marker, then returns that
 * place to the caller. initBaidu builds the geocoder, map, marker and popup, and setLinstener
 * attaches the listeners. Each time a pan settles, updateMapState stores the new centre and starts
 * a reverse geocode. The answer arrives asynchronously in onGetReverseGeoCodeResult, which fills
 * the popup and shows it above the marker. Tapping the popup returns the address text and the
 * stored centre as the activity result.
 */
package com.lornera.wuliubaodriver.view.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TableRow;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.lornera.wuliubaodriver.R;

/**
 * 注册时在地图上选取位置。
 */
public class RegisterMapActivity extends BaseActivity
		implements OnGetGeoCoderResultListener {

	/**
	 * Popup views filled by showCenterAddrPop; the tips text also becomes the "location" extra of
	 * the result.
	 */
	TextView locationNameTextView;
	TextView locationTipsTextView;
	View centerPopView;
	CenterIcon centerIcon;
	PopupWindow centerPopWindow;
	LayoutInflater centerInflater;
	private static final String TAG = RegisterMapActivity.class.getSimpleName();
	// 地图！！
	MapView mMapView;
	BaiduMap mBaiduMap;
	/**
	 * Created in initBaidu before the first updateMapState call, which needs it non-null; released
	 * in onDestroy.
	 */
	GeoCoder mSearch = null; // 地理编码搜索
	private ImageView imv_doCenter;
	//缩放比例
	private float zoomLevel = (float) 14.5;
	//是否首次定位
	boolean isFirstLoc = true;
	/**
	 * Coordinates last passed to showCenterAddrPop or reported by MyLocationListenner; 0.0 in both
	 * means none yet, and the centre button ignores taps until then.
	 */
	private double mCurrentLantitude = 0.0;
	private double mCurrentLongitude = 0.0;
	/**
	 * Centre of the latest reverse geocode request; onGetReverseGeoCodeResult pairs each address
	 * with whatever centre is stored when it arrives, and the popup tap returns it.
	 */
	double myCentureLatitude = 0.0;
	double myCentureLongitude = 0.0;

	@Override
	protected void initView() {
		setContentView(R.layout.activity_location);
		imv_doCenter = (ImageView) findViewById(R.id.docenter);
	}

	@Override
	protected void initData() {
		showBackBtn();
		setTitle("定位");
		initBaidu();
		setLinstener();
	}

	/**
	 * 绑定监听。
	 */
	public void setLinstener() {
		imv_doCenter.setOnClickListener(this);
		mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
			@Override
			public void onMapStatusChangeStart(MapStatus status) {

			}

			@Override
			public void onMapStatusChangeFinish(MapStatus status) {
				// Only the finished state triggers a lookup, so one drag produces a single reverse
				// geocode rather than one per frame.
				updateMapState(status.target.latitude, status.target.longitude);
			}

			@Override
			public void onMapStatusChange(MapStatus status) {

			}
		});
	}

	private void updateMapState(final double lat, final double lng) {
		myCentureLatitude = lat;
		myCentureLongitude = lng;
		LatLng ptCenter = new LatLng(myCentureLatitude, myCentureLongitude);
		// 反Geo搜索
		mSearch.reverseGeoCode(new ReverseGeoCodeOption()
				.location(ptCenter));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.docenter:
				// 移动到地理位置。
				if (mCurrentLantitude != 0.0 && mCurrentLongitude != 0.0) {
					LatLng ll = new LatLng(mCurrentLantitude, mCurrentLongitude);
					MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
					mBaiduMap.animateMapStatus(u);
				}
				break;
		}
	}

	/**
	 * 地图初始化
	 */
	public void initBaidu() {

		// 初始化搜索模块
		mSearch = GeoCoder.newInstance();
		mSearch.setOnGetGeoCodeResultListener(this);

		mMapView = (MapView) this.findViewById(R.id.bmapView);
		mBaiduMap = mMapView.getMap();
		MapStatusUpdate msu1 = MapStatusUpdateFactory.zoomTo(zoomLevel);
		mBaiduMap.setMapStatus(msu1);
		mBaiduMap.setMyLocationEnabled(true);

		// The marker is added on top of the whole window rather than inside the map, so it stays
		// fixed while the map pans beneath it.
		centerIcon = new CenterIcon(this, mMapView);
		this.getWindow().addContentView(centerIcon,
				new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT));
		// The popup must exist before the first lookup, because its result calls
		// showCenterAddrPop, which writes into the popup's views.
		initCenterAddrPop();
		// 地理地标展示。
		LatLng ll = new LatLng(39.915136, 116.403954);
		MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
		mBaiduMap.animateMapStatus(u);
		updateMapState(39.915136, 116.403954);
	}

	public void initCenterAddrPop() {
		centerInflater = (LayoutInflater) getApplicationContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated without a parent, so the popup takes its size only from the WRAP_CONTENT values
		// below.
		centerPopView = centerInflater.inflate(R.layout.pop_map_centure, null,
				false);
		centerPopWindow = new PopupWindow(centerPopView,
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, false);
		centerPopWindow.setOutsideTouchable(true);
		locationNameTextView = (TextView) centerPopView
				.findViewById(R.id.locationName);
		locationTipsTextView = (TextView) centerPopView
				.findViewById(R.id.locationTips);
		// Tapping the popup ends the activity, returning the shown address and the stored centre
		// under "location", "lat" and "lng".
		centerPopView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent();
				it.putExtra("location", locationTipsTextView.getText()
						.toString());
				it.putExtra("lat", myCentureLatitude);
				it.putExtra("lng", myCentureLongitude);
				setResult(RESULT_OK, it);
				finish();
			}
		});
	}

	public void showCenterAddrPop(Double latitude, Double longitude,
								  String name, String address) {
		// The name row is hidden when the business circle is null or empty, leaving only the
		// address line.
		if (name != null && name.length() != 0) {
			locationNameTextView.setVisibility(View.VISIBLE);
			locationNameTextView.setText(name);
		} else {
			locationNameTextView.setVisibility(View.GONE);
		}
		locationTipsTextView.setText(address);
		mCurrentLantitude = latitude;
		mCurrentLongitude = longitude;
		// The popup is lifted by two thirds of the marker height using integer division: a 64 px
		// bitmap gives 64/3 = 21, times 2 = 42 px above the centre.
		centerPopWindow.showAtLocation(mMapView, Gravity.CENTER,
				0, -centerIcon.mBitmap.getHeight() / 3 * 2);
	}

	class CenterIcon extends View {

		public int w;
		public int h;
		public Bitmap mBitmap = BitmapFactory.decodeResource(getResources(),
				R.mipmap.current_position);
		public MapView mMapView;

		public CenterIcon(Context context, MapView mMapView) {
			super(context);
			this.mMapView = mMapView;
		}

		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);
			// The bitmap is centred horizontally and drawn just below the map's mid-height: a
			// 1080x1920 map and a 60 px wide bitmap give w = 540 - 30 = 510 and h = 960 + 15 =
			// 975.
			w = mMapView.getWidth() / 2 - mBitmap.getWidth() / 2;
			h = mMapView.getHeight() / 2 + (mBitmap.getWidth() / 4);
			canvas.drawBitmap(mBitmap, w, h, null);
		}
	}

	/**
	 * 定位SDK监听函数
	 */
	public class MyLocationListenner implements BDLocationListener {

		/**
		 * Updates the location dot and the coordinates used by the centre button; only the first
		 * fix also moves the map and looks up its address. The null check on mMapView stops work
		 * after onDestroy has cleared it.
		 */
		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location == null || mMapView == null) {
				return;
			}
			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(location.getRadius())
					// 此处设置开发者获取到的方向信息，顺时针0-360
					.direction(100).latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();
			mBaiduMap.setMyLocationData(locData);
			mCurrentLantitude = location.getLatitude();
			mCurrentLongitude = location.getLongitude();
			if (isFirstLoc) {
				isFirstLoc = false;
				LatLng ll = new LatLng(location.getLatitude(),
						location.getLongitude());
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
				mBaiduMap.animateMapStatus(u);
				updateMapState(location.getLatitude(), location.getLongitude());
			}
		}

		public void onReceivePoi(BDLocation poiLocation) {

		}

		@Override
		public void onConnectHotSpotMessage(String message, int type) {

		}
	}

	@Override
	protected void onPause() {
		// The map view has no lifecycle of its own, so pause, resume and destroy are forwarded to
		// it here.
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		mMapView.onResume();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// The popup is dismissed before the map it is anchored to is destroyed.
		centerPopWindow.dismiss();
		mMapView.onDestroy();
		mMapView = null;
		mSearch.destroy();
		super.onDestroy();
	}

	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {
	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		// On a missing or failed result, only a toast is shown, and the popup keeps its previous
		// address.
		if (result == null
				|| result.error != SearchResult.ERRORNO.NO_ERROR) {
			showToastShort("抱歉，未能找到结果");
		} else {
			// The business circle is passed as the name and may be empty, in which case
			// showCenterAddrPop hides the name row.
			showCenterAddrPop(myCentureLatitude, myCentureLongitude, result
					.getBusinessCircle(), result.getAddress());
		}
	}

}
