/*
 * Lets the driver edit the plate number, vehicle type and length and save them to the server.
 * initData prefills the form from the vehicle JSON passed as KEY_INFO. Type and length are picked
 * from drop-down menus built from the two string arrays. The commit button runs validate and, only
 * if it passes, commit, which posts the values to vehicleOwner/vehicle. On a 200 response it sets
 * RESULT_OK and goes back, which makes CarInfoActivity refetch.
 */
package com.lornera.wuliubaodriver.view.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lornera.elementlib.common.ElementComParams;
import com.lornera.elementlib.common.LogTool;
import com.lornera.elementlib.common.ViewUtil;
import com.lornera.elementlib.control.listener.DataCallback;
import com.lornera.elementlib.domain.ElementParserBean;
import com.lornera.elementlib.domain.RequestBean;
import com.lornera.wuliubaodriver.R;
import com.lornera.wuliubaodriver.common.Utility;
import com.lornera.wuliubaodriver.control.adapter.MenuItemAdapter;
import com.lornera.wuliubaodriver.domain.UserInfoParserBean;
import com.lornera.wuliubaodriver.domain.VehicleParserBean;

import java.util.LinkedHashMap;

/**
 * 本类功能描述:编辑车辆信息
 ****************************************************
 */
public class EditCarInfoActivity extends BaseActivity {
	private EditText numET;
	private LinearLayout typeLayout;
	private TextView typeTV;
	private LinearLayout lengthLayout;
	private TextView lengthTV;
	private Button commitBtn;

	/** 车型 */
	private String[] typeArray = { "高栏", "平板", "箱式", "其他" };

	/** 车长 */
	private String[] lengthArray = { "4.2", "5.2", "5.8", "6.2", "6.5", "6.8", "7.2",
			"8.0", "9.6", "12.0", "13.0", "13.5", "15.0", "16.5", "17.5",
			"18.5", "20.0", "22.0", "24.0" };

	@Override
	protected void initView() {
		setContentView(R.layout.activity_edit_car_info);
		numET = (EditText) findViewById(R.id.edit_car_info_num);
		typeLayout = (LinearLayout) findViewById(R.id.edit_car_info_type);
		typeTV = (TextView) findViewById(R.id.edit_car_info_type_tv);
		lengthLayout = (LinearLayout) findViewById(R.id.edit_car_info_length);
		lengthTV = (TextView) findViewById(R.id.edit_car_info_length_tv);
		commitBtn = (Button) findViewById(R.id.edit_car_info_commit);

		typeLayout.setOnClickListener(this);
		lengthLayout.setOnClickListener(this);
		commitBtn.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		showBackBtn();
		setTitle("编辑车辆信息");

		// The JSON is parsed into a VehicleParserBean held by a UserInfoParserBean, and fields are
		// filled only when parsing yields a vehicle, so an absent extra leaves an empty form.
		String infoStr = getIntent().getStringExtra("KEY_INFO");
		if (Utility.isNotNull(infoStr)) {
			UserInfoParserBean bean = new UserInfoParserBean();
			bean.setVehicle(new Gson().fromJson(infoStr, VehicleParserBean.class));
			if (bean != null && bean.getVehicle() != null) {
				if (bean.getVehicle() != null
						&& Utility.isNotNull(bean.getVehicle().getPlateNumber())) {
					numET.setText(bean.getVehicle().getPlateNumber());
					// Puts the cursor at the end of the prefilled plate.
					numET.setSelection(bean.getVehicle().getPlateNumber()
							.length());
				}
				String modelStr = bean.getVehicle().getModel();
				if (Utility.isNotNull(modelStr)) {
					// Uses the same code-to-label mapping as CarInfoActivity, and commit reverses
					// it, so an unknown server code shown as 其他 is sent back as other.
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
				// Concatenating with an empty string turns the length into text, so a length of
				// 6.8 becomes "6.8".
				lengthTV.setText(bean.getVehicle().getLength() + "");
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.edit_car_info_type:
			// Hides the keyboard using the focused view's window token before the menu opens below
			// typeLayout.
			ViewUtil.hideSoftInput(EditCarInfoActivity.this, getCurrentFocus()
					.getWindowToken());
			// The inherited popupWindow field holds this menu, and the item listener dismisses it
			// through that same field.
			popupWindow = ViewUtil.showMenuDown(this, typeLayout, 0, 0,
					new MenuItemAdapter(EditCarInfoActivity.this, typeArray),
					new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							// The menu position indexes typeArray directly, so the menu and array
							// order must match: position 2 gives 箱式.
							typeTV.setText(typeArray[position]);
							popupWindow.dismiss();
						}
					});
			break;
		case R.id.edit_car_info_length:
			ViewUtil.hideSoftInput(EditCarInfoActivity.this, getCurrentFocus()
					.getWindowToken());
			popupWindow = ViewUtil.showMenuDown(this, lengthLayout, 0, 0,
					new MenuItemAdapter(EditCarInfoActivity.this, lengthArray),
					new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							// Lengths are picked the same way: position 0 gives 4.2 and the last
							// of the 19 entries gives 24.0.
							lengthTV.setText(lengthArray[position]);
							popupWindow.dismiss();
						}
					});
			break;
		case R.id.edit_car_info_commit:
			if (validate()) {
				commit();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 
	 * 校验
	 * 
	 */
	private boolean validate() {
		// Checks run in order and stop at the first failure, which is shown as a toast: empty
		// plate, invalid plate (trimmed and checked by isCarNumber), no type, then no length.
		boolean canCommit = false;
		if (Utility.isNull(numET.getText().toString())) {
			showToastShort("请输入车牌号");
		} else if (!Utility
				.isCarNumber(numET.getText().toString().trim())) {
			showToastShort("车牌号格式不正确");
		} else if (Utility.isNull(typeTV.getText().toString())) {
			showToastShort("请选择车型");
		} else if (Utility.isNull(lengthTV.getText().toString())) {
			showToastShort("请选择车长");
		} else {
			canCommit = true;
		}
		return canCommit;
	}

	/**
	 * 
	 * 提交
	 * 
	 */
	public void commit() {
		try {
			// Nothing is sent and no message is shown unless a mobile number is stored under
			// SP_MAIN_MOBILE.
			String mobile = Utility.getStringFromLightDB(
					EditCarInfoActivity.this, "SP_MAIN_MOBILE");
			if (Utility.isNotNull(mobile)) {
				RequestBean bean = new RequestBean();
				// LinkedHashMap keeps the keys in insertion order: plateNumber, model, length.
				LinkedHashMap<String, Object> map = new LinkedHashMap<String, Object>();
				map.put("plateNumber", numET.getText().toString().trim());
				String typeStr = typeTV.getText().toString();
				// Reverses the display mapping; any label other than the three named types,
				// including 其他, becomes other.
				if (typeStr.equals("高栏")) {
					map.put("model", "high_sided");
				} else if (typeStr.equals("平板")) {
					map.put("model", "flatbed");
				} else if (typeStr.equals("箱式")) {
					map.put("model", "van");
				} else {
					map.put("model", "other");
				}
				// Length is sent as the label text, such as "6.8", not as a number.
				map.put("length", lengthTV.getText().toString());

				bean.setRequestDataMap(map);
				bean.setContext(EditCarInfoActivity.this);
				bean.setRequestUrl("vehicleOwner/vehicle");
				bean.setNeedEncrypting(false);
				bean.setHttpType(ElementComParams.HTTP_TYPE_POST_JSON);
				serverDataManager.getDataFromServer(bean,
						new DataCallback<ElementParserBean>() {
							@Override
							public void processData(int statusCode,
									ElementParserBean parserObject,
									String responseStr) {
								if (statusCode == 200) {
									showToastShort("编辑车辆信息成功！");
									// Setting RESULT_OK before back() lets the caller's
									// onActivityResult see success.
									setResult(RESULT_OK);
									back();
								} else {
									if (!Utility.judgeStatusCode(
											EditCarInfoActivity.this,
											statusCode, responseStr)) {
										showToastShort("编辑车辆信息失败");
									}
								}
							}
						}, false);
			}
		} catch (Exception e) {
			LogTool.e(TAG, e);
		}
	}
}
