/*
 * Shows the driver's vehicle: plate number, type, length and the two certification states. On
 * opening it paints any JSON cached under SP_MAIN_SAVED_CAR_INFO at once, then fetches
 * vehicleOwner/vehicle, caches the raw response under the same key and repaints through
 * setContent. The number, type and length rows open EditCarInfoActivity with the current bean as
 * JSON, the qualification row opens CheckMainNewActivity, and the Beidou row posts a certification
 * request. Any child started with code 201 that returns RESULT_OK triggers a fresh fetch and sets
 * this screen's own result to RESULT_OK.
 */
package com.lornera.wuliubaodriver.view.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lornera.elementlib.common.ElementComParams;
import com.lornera.elementlib.common.LogTool;
import com.lornera.elementlib.control.listener.DataCallback;
import com.lornera.elementlib.domain.RequestBean;
import com.lornera.wuliubaodriver.R;
import com.lornera.wuliubaodriver.common.Utility;
import com.lornera.wuliubaodriver.domain.BaseParserBean;
import com.lornera.wuliubaodriver.domain.VehicleParserBean;

/**
 * 本类功能描述:车辆信息
 ****************************************************
 */
public class CarInfoActivity extends BaseActivity {
	/**
	 * Wraps all rows; setContent is the only place here that makes it visible.
	 */
	private LinearLayout contentLayout;
	private LinearLayout numLayout;
	private TextView numTV;
	private LinearLayout typeLayout;
	private TextView typeTV;
	private LinearLayout lengthLayout;
	private TextView lengthTV;
	private LinearLayout zzrzLayout;
	private ImageView zzrzIV;
	private LinearLayout bdrzLayout;
	private ImageView bdrzIV;

	/** 车辆信息bean */
	private VehicleParserBean infoBean;

	@Override
	protected void initView() {
		setContentView(R.layout.activity_car_info);
		contentLayout = (LinearLayout) findViewById(R.id.car_info_content_layout);
		numLayout = (LinearLayout) findViewById(R.id.car_info_num);
		numTV = (TextView) findViewById(R.id.car_info_num_tv);
		typeLayout = (LinearLayout) findViewById(R.id.car_info_type);
		typeTV = (TextView) findViewById(R.id.car_info_type_tv);
		lengthLayout = (LinearLayout) findViewById(R.id.car_info_length);
		lengthTV = (TextView) findViewById(R.id.car_info_length_tv);
		zzrzLayout = (LinearLayout) findViewById(R.id.car_info_zzrz);
		zzrzIV = (ImageView) findViewById(R.id.car_info_zzrz_iv);
		bdrzLayout = (LinearLayout) findViewById(R.id.car_info_bdrz);
		bdrzIV = (ImageView) findViewById(R.id.car_info_bdrz_iv);

		// Both certification rows start clickable; setContent later detaches the listener from
		// whichever one is already certified.
		numLayout.setOnClickListener(this);
		typeLayout.setOnClickListener(this);
		lengthLayout.setOnClickListener(this);
		zzrzLayout.setOnClickListener(this);
		bdrzLayout.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		showBackBtn();
		setTitle("车辆信息");

		// Cached content is painted before the request returns, and the flag passed to getInfo is
		// true only when that cached content exists.
		String infoStr = Utility.getStringFromLightDB(CarInfoActivity.this,
				"SP_MAIN_SAVED_CAR_INFO");
		if (Utility.isNotNull(infoStr)) {
			infoBean = new Gson().fromJson(infoStr, VehicleParserBean.class);
			setContent();
			getInfo(true);
		} else {
			getInfo(false);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.car_info_num:
			// All three edit rows send the same intent: the whole bean as JSON, or no value when
			// nothing is loaded yet.
			startActivityForResult(
					new Intent(this, EditCarInfoActivity.class).putExtra(
							"KEY_INFO",
							(infoBean != null ? new Gson().toJson(infoBean)
									: null)), 201);
			break;
		case R.id.car_info_type:
			startActivityForResult(
					new Intent(this, EditCarInfoActivity.class).putExtra(
							"KEY_INFO",
							(infoBean != null ? new Gson().toJson(infoBean)
									: null)), 201);
			break;
		case R.id.car_info_length:
			startActivityForResult(
					new Intent(this, EditCarInfoActivity.class).putExtra(
							"KEY_INFO",
							(infoBean != null ? new Gson().toJson(infoBean)
									: null)), 201);
			break;
		case R.id.car_info_zzrz:
			// isApproved is a nullable Boolean, so only an explicit false shows the under-review
			// toast; null or true opens the qualification screen, though setContent removes this
			// listener once it is true.
			if (infoBean.isApproved() != null && !infoBean.isApproved()) {
				showToastShort("正在审核中");
			} else {
				startActivityForResult(new Intent(this,
						CheckMainNewActivity.class),
						201);
			}
			break;
		case R.id.car_info_bdrz:
			requestBeidou();
			break;
		default:
			break;
		}
	}

	/**
	 * 
	 * 获得车辆信息
	 * 
	 */
	private void getInfo(boolean isSlience) {
		// Builds a GET for vehicleOwner/vehicle parsed into VehicleParserBean; isSlience is passed
		// through unchanged to the request manager.
		try {
			RequestBean bean = new RequestBean();
			bean.setContext(CarInfoActivity.this);
			bean.setRequestUrl("vehicleOwner/vehicle");
			bean.setParseClass(VehicleParserBean.class);
			bean.setNeedEncrypting(false);
			bean.setHttpType(ElementComParams.HTTP_TYPE_GET_LINE);
			serverDataManager.getDataFromServerHttpGet(bean,
					new DataCallback<VehicleParserBean>() {
						@Override
						public void processData(int statusCode,
								VehicleParserBean parserObject,
								String responseStr) {
							// On 200 the raw response string, not the parsed bean, is cached, so
							// initData can parse it back with Gson next time.
							if (statusCode == 200) {
								Utility.saveStringToLightDB(
										CarInfoActivity.this,
										"SP_MAIN_SAVED_CAR_INFO",
										responseStr);
								infoBean = parserObject;
								setContent();
							} else {
								// judgeStatusCode handles the failure first; the generic toast
								// appears only when it returns false.
								if (!Utility.judgeStatusCode(
										CarInfoActivity.this, statusCode,
										responseStr)) {
									showToastShort("获取车辆信息失败");
								}
							}
						}
					}, isSlience);
		} catch (Exception e) {
			LogTool.e(TAG, e);
		}
	}

	private void setContent() {
		if (infoBean != null) {
			numTV.setText(infoBean.getPlateNumber());
			// Maps server model codes to labels: high_sided to 高栏, flatbed to 平板, van to 箱式, any
			// other code to 其他. When Utility.isNotNull rejects the code, the label is left as it
			// was.
			String modelStr = infoBean.getModel();
			if (Utility.isNotNull(modelStr)) {
				if (modelStr.equals("high_sided")) {
					typeTV.setText("高栏");
				} else if (modelStr.equals("flatbed")) {
					typeTV.setText("平板");
				} else if (modelStr.equals("van")) {
					typeTV.setText("箱式");
				} else {
					typeTV.setText("其他");
				}
			}
			// Appends 米 to whatever getLength returns, so a length of 6.8 shows as 6.8米.
			lengthTV.setText(infoBean.getLength() + "米");
			// Certified rows get the renzhengbgs image and lose their click listener. Uncertified
			// rows get norenzhengbgs and the listener back, because an earlier paint may have
			// removed it.
			if (infoBean.isApproved() != null && infoBean.isApproved()) {
				zzrzIV.setImageResource(R.drawable.renzhengbgs);
				zzrzLayout.setOnClickListener(null);
			} else {
				zzrzIV.setImageResource(R.drawable.norenzhengbgs);
				zzrzLayout.setOnClickListener(this);
			}

			if (infoBean.isDipperPowered()) {
				bdrzIV.setImageResource(R.drawable.renzhengbgs);
				bdrzLayout.setOnClickListener(null);
			} else {
				bdrzIV.setImageResource(R.drawable.norenzhengbgs);
				bdrzLayout.setOnClickListener(this);
			}
		}

		contentLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * 
	 * 请求北斗认证
	 * 
	 */
	private void requestBeidou() {
		try {
			RequestBean bean = new RequestBean();
			bean.setContext(CarInfoActivity.this);
			// Posts to the Beidou endpoint with no body map; on 200 the vehicle is fetched again
			// so the Beidou row reflects the server's new state.
			bean.setRequestUrl("vehicleOwner/vehicle/dipperPowered");
			bean.setNeedEncrypting(false);
			bean.setHttpType(ElementComParams.HTTP_TYPE_POST_JSON);
			serverDataManager.getDataFromServer(bean,
					new DataCallback<BaseParserBean>() {
						@Override
						public void processData(int statusCode,
								BaseParserBean parserObject, String responseStr) {
							try {
								if (statusCode == 200) {
									showToastShort("申请北斗认证成功！");
									getInfo(false);
								} else {
									if (!Utility.judgeStatusCode(
											CarInfoActivity.this, statusCode,
											responseStr)) {
										showToastShort("申请北斗认证失败");
									}
								}
							} catch (Exception e) {
								// The response string is used as the log tag here.
								LogTool.e(responseStr, e);
							}
						}
					}, false);
		} catch (Exception e) {
			LogTool.e(TAG, e);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Code 201 is shared by the edit screen and the qualification screen, so a success from
		// either refreshes. setResult passes the change on to this screen's own caller.
		if (201 == requestCode) {
			if (RESULT_OK == resultCode) {
				setResult(RESULT_OK);
				getInfo(false);
			}
		}
	}

}
