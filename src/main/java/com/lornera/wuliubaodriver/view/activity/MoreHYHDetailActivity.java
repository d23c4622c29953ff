/*
 * Shows one "一声吼" posting on a Baidu map, with its plate number, text, publish time, address and
 * distance from the driver. initData starts a location client, and the first non-null fix stores
 * the driver's position in ll, stops the client and posts a message to handler. The handler either
 * requests the posting from the server by KEY_ID when KEY_FROM is 2, or parses it from the "json"
 * extra and sets up a delete button. That button deletes from the local database when the posting
 * has no location object, and otherwise sends a server delete request.
 */
package com.lornera.wuliubaodriver.view.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.google.gson.Gson;
import com.lornera.elementlib.common.ElementComParams;
import com.lornera.elementlib.control.listener.DataCallback;
import com.lornera.elementlib.domain.RequestBean;
import com.lornera.wuliubaodriver.R;
import com.lornera.wuliubaodriver.common.ComParams;
import com.lornera.wuliubaodriver.common.LocationUtil;
import com.lornera.wuliubaodriver.common.MyApplication;
import com.lornera.wuliubaodriver.common.Utility;
import com.lornera.wuliubaodriver.domain.BaseParserBean;
import com.lornera.wuliubaodriver.domain.HYHParserBean;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;

public class MoreHYHDetailActivity extends BaseMapActivity {
	private TextView tv_platenum;
	private TextView tv_type;
	private TextView tv_distance;
	private TextView tv_time;
	private TextView result_tv;
	FrameLayout moreBtn;
	LocationClient mLocClient;
	NumberFormat ddf;
	/**
	 * Driver's own position, set in onReceiveLocation and read by both distance calculations;
	 * handler is only messaged after it is set, so those reads see a value.
	 */
	LatLng ll;
	private MyApplication ap;
	/**
	 * Registered in initData, then unregistered after the first fix and again in onDestroy.
	 */
	BDLocationListener myListener = new MyLocationListenner();

	@Override
	protected void initView() {
		setContentView(R.layout.activity_more_hyh_detail);
		ap = (MyApplication) getApplicationContext();
		mMapView = (MapView) findViewById(R.id.bmapView);
		tv_distance = (TextView) findViewById(R.id.hyh_distance);
		tv_time = (TextView) findViewById(R.id.hyh_time);
		tv_platenum = (TextView) findViewById(R.id.hyh_platenumber);
		tv_type = (TextView) findViewById(R.id.hyh_context);
		result_tv = (TextView) findViewById(R.id.location_tv);
	}

	@Override
	protected void initData() {
		initMapView();
		showBackBtn();
		setTitle("一声吼");
		MapStatusUpdate localMapStatusUpdate = MapStatusUpdateFactory
				.zoomTo(this.mBaiduMap.getMaxZoomLevel());
		this.mBaiduMap.setMapStatus(localMapStatusUpdate);
		LocationClientOption option = new LocationClientOption();
		// 设置定位高精度
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		// bd09ll makes the fix use the same coordinate frame as the Baidu map markers and
		// DistanceUtil.
		option.setCoorType("bd09ll");
		// 设置扫描间隔，单位是毫秒
		option.setScanSpan(ComParams.LOCATION_SPAN_NORMAL);
		option.setIsNeedAddress(true);

		mLocClient = new LocationClient(MoreHYHDetailActivity.this);
		mLocClient.setLocOption(option);
		mLocClient.registerLocationListener(myListener);
		// The progress dialog shown next is dismissed at the end of handleMessage, after the first
		// fix arrives.
		mLocClient.start();

		showProgressDialog();
		// Kilometre values keep at most two fraction digits, e.g. 1234.5 m / 1000 = 1.2345 is
		// shown as "1.23".
		ddf = NumberFormat.getNumberInstance();
		ddf.setMaximumFractionDigits(2);

	}

	@Override
	public void onClick(View v) {

	}

	@Override
	protected void onDestroy() {
		// Null only if initData never created the client.
		if (mLocClient != null) {
			mLocClient.unRegisterLocationListener(myListener);
			mLocClient.stop();
		}
		super.onDestroy();
	}

	/**
	 * The message's what value is ignored, and any message runs the full display logic.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// KEY_FROM equal to 2 loads the posting over the network by KEY_ID. A missing or
			// different value parses the whole posting from the "json" extra.
			if (getIntent() != null && getIntent().hasExtra("KEY_FROM")
					&& 2 == getIntent().getIntExtra("KEY_FROM", -1)) {// 通过网络请求获取数据
				getHYH(getIntent().getStringExtra("KEY_ID"));
			} else {
				final HYHParserBean bean = new Gson().fromJson(getIntent()
						.getStringExtra("json"), HYHParserBean.class);
				// The title-bar delete button is only made visible in this local branch. The
				// network branch leaves it as it was.
				moreBtn = (FrameLayout) findViewById(R.id.common_title_btn_right);
				ImageView image = (ImageView) findViewById(R.id.common_title_btn_right_iv);
				image.setImageResource(R.mipmap.icon_delete2);
				moreBtn.setVisibility(View.VISIBLE);
				tv_platenum.setText(bean.getPlateNumber());

				// A "custom" type shows the posting's free text, and any other type is looked up
				// in ComParams.hyh_type.
				if ("custom".equals(bean.getType()))
					tv_type.setText(" “ " + (bean.getText()) + " ”");
				else
					tv_type.setText(" “ " + ComParams.hyh_type.get(bean
							.getType()) + " ”");
				// The Date constructor treats publishTime as epoch milliseconds.
				tv_time.setText(new SimpleDateFormat("yyyy年MM月dd日 HH时mm分")
						.format(new Date(bean.getPublishTime())));
				LatLng bdLL;
				// Without a location object, coordinates come from the string lat/lng fields and
				// deletion is local. With one, deletion goes to the server by id.
				if (null == bean.getLocation()) {

					bdLL = LocationUtil.gg2bd(
							Double.parseDouble(bean.getLat()),
							Double.parseDouble(bean.getLng()));
					moreBtn.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							new AlertDialog.Builder(MoreHYHDetailActivity.this)
									.setTitle("提示")
									.setMessage("确定要删除吗？")
									.setPositiveButton("删除",
											new DialogInterface.OnClickListener() {

												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													// Removes the posting from the application's
													// database, then closes the screen at once.
													ap.db.delete(bean);
													showToastShort("删除成功");
													finish();
												}
											}).setNegativeButton("取消", null)
									.show();
						}
					});
				} else {
					bdLL = LocationUtil.gg2bd(bean.getLocation().getLat(),
							bean.getLocation().getLng());
					moreBtn.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							new AlertDialog.Builder(MoreHYHDetailActivity.this)
									.setTitle("提示")
									.setMessage("确定要删除吗？")
									.setPositiveButton("删除",
											new DialogInterface.OnClickListener() {

												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													// The screen only closes after the server answers
													// 200 in deleteHYH.
													deleteHYH(bean.getId() + "");
												}
											}).setNegativeButton("取消", null)
									.show();
						}
					});
				}
				// Straight-line distance in metres between the driver's fix and the posting.
				double dis = DistanceUtil.getDistance(new LatLng(ll.latitude,
						ll.longitude), bdLL);
				// For example, 2500 m shows "距您2.5公里", while 800.7 m is truncated to "距您800米".
				// Exactly 1000 m stays in metres.
				if (dis > 1000)
					tv_distance.setText("距您" + ddf.format(dis / 1000) + "公里");
				else
					tv_distance.setText("距您" + (int) dis + "米");
				// A failure in the marker, address lookup or camera move is only logged, and the
				// text labels set above stay filled.
				try {
					addMarkerBottom(bdLL, R.mipmap.icon_location2);
					String address = LocationUtil.getCurrentAddress(
							String.valueOf(bdLL.latitude),
							String.valueOf(bdLL.longitude));
					result_tv.setText(address);
					moveToPosition(bdLL.latitude, bdLL.longitude);
					MapStatusUpdate localMapStatusUpdate = MapStatusUpdateFactory
							.zoomTo(mBaiduMap.getMaxZoomLevel());
					mBaiduMap.setMapStatus(localMapStatusUpdate);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			// Runs in both branches. In the network branch it runs before the server response
			// arrives.
			dismissProgressDialog();
		};
	};

	/**
	 * Acts once: the first non-null location stops the client and unregisters this listener before
	 * handler is messaged.
	 */
	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location != null) {
				ll = new LatLng(location.getLatitude(), location.getLongitude());
				mLocClient.stop();
				mLocClient.unRegisterLocationListener(myListener);
				handler.sendEmptyMessage(2);
			}
		}

		public void onReceivePoi(BDLocation poiLocation) {
		}

		@Override
		public void onConnectHotSpotMessage(String message, int code) {

		}

	}

	/**
	 * Sends an unencrypted GET to "pool/event" with the id. A 200 with a parsed body fills the
	 * same views as the local branch, reading coordinates only from the location object. Any other
	 * response leaves the views unchanged.
	 */
	private void getHYH(final String id) {
		try {
			RequestBean requestBean = new RequestBean();
			LinkedHashMap<String, Object> requestDataMap = new LinkedHashMap<String, Object>();
			requestDataMap.put("id", id);
			requestBean.setRequestDataMap(requestDataMap);
			requestBean.setContext(this);
			requestBean.setRequestUrl("pool/event");
			requestBean.setNeedEncrypting(false);
			requestBean.setParseClass(HYHParserBean.class);
			requestBean.setHttpType(ElementComParams.HTTP_TYPE_GET_LINE);
			serverDataManager.getDataFromServerHttpGet(requestBean,
					new DataCallback<HYHParserBean>() {
						@Override
						public void processData(int paramInt,
								HYHParserBean respone, String paramString) {
							if (paramInt == 200 && respone != null) {
								final HYHParserBean bean = respone;
								tv_platenum.setText(bean.getPlateNumber());

								if ("custom".equals(bean.getType()))
									tv_type.setText(" “ " + (bean.getText())
											+ " ”");
								else
									tv_type.setText(" “ "
											+ ComParams.hyh_type
													.get(bean.getType()) + " ”");
								tv_time.setText(new SimpleDateFormat(
										"yyyy年MM月dd日 HH时mm分").format(new Date(bean
										.getPublishTime())));
								LatLng bdLL;

								bdLL = LocationUtil.gg2bd(bean.getLocation()
										.getLat(), bean.getLocation().getLng());

								// ll was set before handler started this request, so the driver's
								// fix is available here.
								double dis = DistanceUtil.getDistance(
										new LatLng(ll.latitude, ll.longitude),
										bdLL);
								if (dis > 1000)
									tv_distance.setText("距您"
											+ ddf.format(dis / 1000) + "公里");
								else
									tv_distance.setText("距您" + (int) dis + "米");
								// As in the local branch, map or address errors are only logged.
								try {
									addMarkerBottom(bdLL,
											R.mipmap.icon_location2);
									String msg = LocationUtil
											.getCurrentAddress(
													String.valueOf(bdLL
															.latitude),
													String.valueOf(bdLL
															.longitude));
									result_tv.setText(msg);
									moveToPosition(bdLL.latitude,
											bdLL.longitude);
									MapStatusUpdate localMapStatusUpdate = MapStatusUpdateFactory
											.zoomTo(mBaiduMap.getMaxZoomLevel());
									mBaiduMap.setMapStatus(localMapStatusUpdate);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}
					}, false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends a DELETE to "driver/event" with the id. A 200 toasts success and finishes the
	 * activity. Otherwise Utility.judgeStatusCode handles the status first, and the failure toast
	 * appears only when it returns false.
	 */
	private void deleteHYH(String id) {
		try {
			RequestBean requestBean = new RequestBean();
			LinkedHashMap<String, Object> requestDataMap = new LinkedHashMap<String, Object>();
			requestDataMap.put("id", id);
			requestBean.setRequestDataMap(requestDataMap);
			requestBean.setContext(this);
			requestBean.setRequestUrl("driver/event");
			requestBean.setNeedEncrypting(false);
			requestBean.setHttpType(ElementComParams.HTTP_TYPE_GET_LINE);
			serverDataManager.getDataFromServerHttpDelete(requestBean,
					new DataCallback<BaseParserBean>() {
						@Override
						public void processData(int paramInt,
								BaseParserBean respone, String paramString) {
							// The response body is not read, so only the status code decides the
							// outcome.
							if (paramInt == 200) {
								showToastShort("删除成功");
								finish();
							} else if (!Utility.judgeStatusCode(
									MoreHYHDetailActivity.this, paramInt,
									paramString)) {
								showToastShort("删除一声吼失败");
							}
						}
					}, false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
