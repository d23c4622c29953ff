/*
 * Second step of a driver-verification flow: it collects the vehicle's plate, type, length, load
 * and licence-code fields plus three photos and submits them with the first step's driver data as
 * one audit request. Both steps share the static AuthOneStepActivity.bean: initData fills the form
 * from it, each finished photo upload writes its server result into it, and saveData copies the
 * text fields into it just before doRenzheng reads it to build the JSON. Photos go from the image
 * selector, through a shrunk copy on the SD card, to a background upload whose result reaches the
 * UI through handler. Submitting needs validate to pass first.
 */
package com.lornera.wuliubaodriver.view.activity.main;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lornera.elementlib.common.ElementComParams;
import com.lornera.elementlib.common.Logger;
import com.lornera.elementlib.common.ViewUtil;
import com.lornera.elementlib.control.listener.DataCallback;
import com.lornera.elementlib.domain.RequestBean;
import com.lornera.wuliubaodriver.R;
import com.lornera.wuliubaodriver.common.FileUtils;
import com.lornera.wuliubaodriver.common.NetUtil;
import com.lornera.wuliubaodriver.common.PictureUtil;
import com.lornera.wuliubaodriver.common.Utility;
import com.lornera.wuliubaodriver.control.adapter.MenuItemAdapter;
import com.lornera.wuliubaodriver.control.listener.UserInfoManagerListener;
import com.lornera.wuliubaodriver.control.manager.UserInfoManager;
import com.lornera.wuliubaodriver.domain.BaseParserBean;
import com.lornera.wuliubaodriver.view.activity.BaseActivity;
import com.lornera.wuliubaodriver.view.layout.FocusLineLayout;

import java.io.File;
import java.util.ArrayList;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import org.json.JSONArray;
import org.json.JSONObject;

public class AuthTwoStepActivity extends BaseActivity {
	/**
	 * Several views are TextViews, but the weight and licence-code values are read from them and
	 * validated as user input.
	 */
	private TextView auth_tv_platenumber, auth_tv_lenght, auth_tv_weight;
	private TextView auth_tv_xingshizheng;
	private ImageView auth_img_xingshizheng, auth_img_cheshen, auth_img_way;
	private LinearLayout address_lay;
	/**
	 * Each holds the local path of the photo last picked for its slot, or null. With the matching
	 * bean image still empty, a non-null value means the upload is still running, and validate
	 * reports "uploading" instead of "missing".
	 */
	private String img_xingshizheng_flag, img_car_flag, img_way_flag;
	private FocusLineLayout lineLayout;
	/**
	 * Reused by all three photo slots; only the request code passed to startActivityForResult
	 * tells the results apart.
	 */
	Intent intent;	//选择照片意图
	/**
	 * The order is significant: the position of each view here is the type index (0, 1, 2) stored
	 * in the bean and mapped to a model name in doRenzheng.
	 */
	private int[] cartype = { R.id.auth_img_gaolan, R.id.auth_img_pinban,
			R.id.auth_img_xiangshi };

	@Override
	protected void initView() {
		setContentView(R.layout.activity_auth_two_step);
		auth_tv_platenumber = (TextView) $(R.id.auth_tv_platenumber);
		auth_tv_lenght = (TextView) $(R.id.auth_tv_lenght);
		auth_tv_weight = (TextView) $(R.id.auth_tv_weight);
		auth_tv_xingshizheng = (TextView) $(R.id.auth_tv_xingshizheng);
		auth_img_xingshizheng = (ImageView) $(R.id.auth_img_xingshizheng);
		auth_img_cheshen = (ImageView) $(R.id.auth_img_cheshen);
		auth_img_way = (ImageView) $(R.id.auth_img_way);
		findViewById(R.id.btn_commit).setOnClickListener(this);
		findViewById(R.id.auth_xingshizheng_lay).setOnClickListener(this);
		findViewById(R.id.auth_cheshen_lay).setOnClickListener(this);
		findViewById(R.id.auth_way_lay).setOnClickListener(this);
		auth_tv_lenght.setOnClickListener(this);
		for (int i = 0; i < cartype.length; i++) {
			findViewById(cartype[i]).setOnClickListener(this);
		}
	}
	
	/**
	 * 设置车辆类型的选择
	 * @param id 被选中的车辆类型控件id
	 */
	void setCarTypeSelected(int id){
		// Walks all three type views so exactly one stays selected, and records the clicked view's
		// array position as type; clicking the pinban view, for example, gives type 1.
		for (int i = 0; i < cartype.length; i++) {
			findViewById(cartype[i]).setSelected(cartype[i] == id);
			if(cartype[i] == id){
				findViewById(cartype[i]).setSelected(true);
				type = i;
			}else{
				findViewById(cartype[i]).setSelected(false);
			}
		}
	}

	/**
	 * Current vehicle-type index into cartype. It stays 0 unless the bean or a click sets it, and
	 * saveData copies it into the bean.
	 */
	int type = 0;

	@Override
	protected void initData() {
		// The bean is null when there is no first-step data, and then the form starts empty. The
		// route layout is still built afterwards.
		if (AuthOneStepActivity.bean != null) {
			if (Utility.isNotNull(AuthOneStepActivity.bean.getPlatenum()))
				auth_tv_platenumber.setText(AuthOneStepActivity.bean.getPlatenum());

			// Uses a fixed count of 3, which matches the length of cartype; a stored type outside
			// 0 to 2 leaves no view selected.
			for (int i = 0; i < 3; i++) {
				findViewById(cartype[i]).setSelected(i == AuthOneStepActivity.bean.getCartype());
			}
			type = AuthOneStepActivity.bean.getCartype();

			if (Utility.isNotNull(AuthOneStepActivity.bean.getCarLength())){
				auth_tv_lenght.setText(AuthOneStepActivity.bean.getCarLength());
			}

			if (Utility.isNotNull(AuthOneStepActivity.bean.getCarWeight()))
				auth_tv_weight.setText(AuthOneStepActivity.bean.getCarWeight());

			if (Utility.isNotNull(AuthOneStepActivity.bean.getXingshizheng_num()))
				auth_tv_xingshizheng.setText(AuthOneStepActivity.bean.getXingshizheng_num());

			if (Utility.isNotNull(AuthOneStepActivity.bean.getXingshizheng_img()))
				finalBitmap.display(auth_img_xingshizheng,AuthOneStepActivity.bean.getXingshizheng_img());

			if (Utility.isNotNull(AuthOneStepActivity.bean.getCar_img()))
				finalBitmap.display(auth_img_cheshen,AuthOneStepActivity.bean.getCar_img());
		}
		address_lay = (LinearLayout) $(R.id.address_lay);
		address_lay.setVisibility(View.VISIBLE);
		// The route editor fills lineLayout.addressList, which validate requires to be non-empty
		// and the submit callback clears.
		lineLayout = new FocusLineLayout(this,address_lay,false);
		
		showBackBtn();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.auth_img_gaolan:
			setCarTypeSelected(R.id.auth_img_gaolan);
			break;
		case R.id.auth_img_pinban:
			setCarTypeSelected(R.id.auth_img_pinban);
			break;
		case R.id.auth_img_xiangshi:
			setCarTypeSelected(R.id.auth_img_xiangshi);
			break;
		case R.id.auth_tv_lenght:
			// The soft keyboard is hidden first so it does not cover the drop-down anchored under
			// the length field.
			if (getCurrentFocus() != null)
				ViewUtil.hideSoftInput(this, getCurrentFocus().getWindowToken());
			popupWindow = ViewUtil.showMenuDown(AuthTwoStepActivity.this, auth_tv_lenght,0,0,new MenuItemAdapter( AuthTwoStepActivity.this, Utility.lengthArray), new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// position indexes the same Utility.lengthArray that the adapter shows, so the
					// chosen text is stored as is.
					auth_tv_lenght.setText(Utility.lengthArray[position]);
					popupWindow.dismiss();
				}
			});
			break;
		case R.id.auth_xingshizheng_lay:
			// Request codes 1001, 1002 and 1003 map to vehicle licence, car body and
			// transport-certificate photos, and onActivityResult turns them into upload indexes 0,
			// 1 and 2.
			intent = new Intent(this, MultiImageSelectorActivity.class);
			intent.putExtra("show_camera", true);
			intent.putExtra("select_count_mode", 0);
			startActivityForResult(intent, 1001);
			break;
		case R.id.auth_cheshen_lay:
			intent = new Intent(this, MultiImageSelectorActivity.class);
			intent.putExtra("show_camera", true);
			intent.putExtra("select_count_mode", 0);
			startActivityForResult(intent, 1002);
			break;
		case R.id.auth_way_lay:
			intent = new Intent(this, MultiImageSelectorActivity.class);
			intent.putExtra("show_camera", true);
			intent.putExtra("select_count_mode", 0);
			startActivityForResult(intent, 1003);
			break;
		case R.id.btn_commit:
			// saveData must run before doRenzheng, because the request JSON is built only from the
			// bean, not from the views.
			if (validate()) {
				saveData();
				doRenzheng();
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * 上传图片
	 * @param index 上传图片编号，
	 * @param path  上传图片本地路径
	 */
	private void uploadPhoto(final int index,final  String path){
		showProgressDialog();
		new Thread(){
			public void run() {
				super.run();
				Message msg;
				String result = null;
				try {
					// Runs off the UI thread because it does network I/O. Any exception leaves
					// result null.
					result = NetUtil.getFromCipherConnection(AuthTwoStepActivity.this,path);
					Logger.I("wshy", "result : "+result);
				} catch (Exception e) {
					e.printStackTrace();
				} finally{
					// Placed in finally so a message is always posted, even on failure; otherwise
					// the progress dialog would never be dismissed.
					msg = handler.obtainMessage();
					msg.obj = result;
					// The upload index travels as msg.what so the handler knows which bean field
					// the server's result belongs to.
					msg.what = index;
					handler.sendMessage(msg);
				}
			}
		}.start();
	}
	
	
	Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			// The dialog is dismissed before the bean check, so it also closes when the result is
			// dropped.
			dismissProgressDialog();
			if (AuthOneStepActivity.bean == null) return; // both steps were left during the upload
			String result = null;
			// A null obj, from a failed or thrown upload, leaves result null and takes the failure
			// branch below.
			if(null !=  msg.obj){
				result = String.valueOf(msg.obj);
			}
			switch (msg.what) {
			case 0:
				if (Utility.isNotNull(result)) {
					showToastShort("上传图片成功！");
					AuthOneStepActivity.bean.setXingshizheng_img(result);
				}else{
					// Clearing the flag on failure makes validate ask the user to add the photo
					// again instead of reporting an upload in progress.
					img_xingshizheng_flag = null;
					showToastShort("上传图片失败，请稍后重试");
				}
				break;
			case 1:
				if (Utility.isNotNull(result)) {
					showToastShort("上传图片成功！");
					AuthOneStepActivity.bean.setCar_img(result);
				}else{
					img_car_flag = null;
					showToastShort("上传图片失败，请稍后重试");
				}
				break;
				
			case 2:
				if (Utility.isNotNull(result)) {
					showToastShort("道路运输证上传成功！");
					AuthOneStepActivity.bean.setWay_img(result);
				}else{
					img_way_flag = null;
					showToastShort("道路运输证上传失败，请稍后重试");
				}
				break;
			default:
				break;
			}
		};
	};
		
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled selector returns a different result code, so nothing changes and earlier
		// photos stay in place.
		if(resultCode == RESULT_OK){
			if (requestCode == 1001) {
				// 获取选择后的图片集合
				ArrayList<String> mSelectPath = data.getStringArrayListExtra("select_result");
				if (mSelectPath != null && mSelectPath.size() > 0){
					for (int i = 0; i < mSelectPath.size(); i++) {
						File file = new File(mSelectPath.get(i));
						// The copy's name is the list index followed by the original name; for
						// example, index 0 of a.jpg becomes upload/0a.jpg.
						String path = FileUtils.creatSDDir("/WuliubaoDriver/upload/").getPath()+"/"+i+file.getName();
						// Each selected image is shrunk and rewritten, and the list entry is
						// replaced with the new path, so only the smaller copy is uploaded.
						FileUtils.writeToSDFromBitmap(PictureUtil.getSmallBitmap(file.getPath()), new File(path));	//存入sd卡
						mSelectPath.set(i, path);
					}
					// Only the first selected image is uploaded and shown. The flag is set
					// afterwards, but the handler's result is processed later on the main looper,
					// so the flag is already set when a failure clears it.
					uploadPhoto(0,mSelectPath.get(0));
					img_xingshizheng_flag = mSelectPath.get(0);
					finalBitmap.display(auth_img_xingshizheng,img_xingshizheng_flag);
				}
			}else if (requestCode == 1002) {
				// 获取选择后的图片集合
				ArrayList<String> mSelectPath = data.getStringArrayListExtra("select_result");
				if (mSelectPath != null && mSelectPath.size() > 0){
					for (int i = 0; i < mSelectPath.size(); i++) {
						File file = new File(mSelectPath.get(i));
						String path = FileUtils.creatSDDir("/WuliubaoDriver/upload/").getPath()+"/"+i+file.getName();
						FileUtils.writeToSDFromBitmap(PictureUtil.getSmallBitmap(file.getPath()), new File(path));	//存入sd卡
						mSelectPath.set(i, path);
					}
					// Same flow as the vehicle-licence slot, using upload index 1 so the result
					// lands in the bean's car image.
					uploadPhoto(1,mSelectPath.get(0));
					img_car_flag = mSelectPath.get(0);
					finalBitmap.display(auth_img_cheshen, img_car_flag);
				}
			}else if (requestCode == 1003) {
				// 获取选择后的图片集合
				ArrayList<String> mSelectPath = data.getStringArrayListExtra("select_result");
				if (mSelectPath != null && mSelectPath.size() > 0){
					for (int i = 0; i < mSelectPath.size(); i++) {
						File file = new File(mSelectPath.get(i));
						String path = FileUtils.creatSDDir("/WuliubaoDriver/upload/").getPath()+"/"+i+file.getName();
						FileUtils.writeToSDFromBitmap(PictureUtil.getSmallBitmap(file.getPath()), new File(path));	//存入sd卡
						mSelectPath.set(i, path);
					}
					// Index 2 routes the result to the bean's transport-certificate image.
					uploadPhoto(2,mSelectPath.get(0));
					img_way_flag = mSelectPath.get(0);
					finalBitmap.display(auth_img_way,img_way_flag);
				}
			}
		} 
	}

	@Override
	protected void back() {
		super.back();
	}

	private void saveData() {
	    // Values are trimmed so the stored copies match what validate checked.
	    AuthOneStepActivity.bean.setPlatenum(auth_tv_platenumber.getText().toString().trim());
	    AuthOneStepActivity.bean.setCartype(type);
	    AuthOneStepActivity.bean.setCarLength(auth_tv_lenght.getText().toString().trim());
	    AuthOneStepActivity.bean.setCarWeight(auth_tv_weight.getText().toString().trim());
	    AuthOneStepActivity.bean.setXingshizheng_num(auth_tv_xingshizheng.getText().toString().trim());
	}
	
	private void doRenzheng(){
		try {
			RequestBean bean = new RequestBean();
			JSONObject jo_all = new JSONObject();
			//驾驶员信息
			JSONObject jo_one_1 = new JSONObject();
			JSONObject jo_people_info = new JSONObject();
			// Driver fields come from the first step through the bean; this screen never edits
			// them.
			jo_one_1.put("drivingLicenseNum",AuthOneStepActivity.bean.getJiashizheng_num());
			jo_one_1.put("realName", AuthOneStepActivity.bean.getName());
			jo_one_1.put("qualificationCertificateNumber", AuthOneStepActivity.bean.getJobcode());
			//驾驶员资质认证图片
			JSONObject jo_one_2 = new JSONObject();
			JSONArray jo_one_imgs = new JSONArray();
			jo_one_2.put("fileName", AuthOneStepActivity.bean.getJiashizheng_img());
			jo_one_2.put("type", "driving");
			jo_one_imgs.put(jo_one_2);
			
			jo_people_info.put("driver", jo_one_1);
			jo_people_info.put("certificates", jo_one_imgs);
			
			JSONObject jo_car_info = new JSONObject();
			JSONArray jo_two_imgs = new JSONArray();
			JSONObject jo_two_1 = new JSONObject();
			// The fileName values are whatever strings the upload calls returned and were stored
			// in the bean, not local paths.
			jo_two_1.put("fileName", AuthOneStepActivity.bean.getXingshizheng_img());
			jo_two_1.put("type", "vehicle_license");
			jo_two_imgs.put(jo_two_1);
			JSONObject jo_two_2 = new JSONObject();
			jo_two_2.put("fileName", AuthOneStepActivity.bean.getCar_img());
			jo_two_2.put("type", "vehicle_picture");
			jo_two_imgs.put(jo_two_2);
			//道路运输证
			JSONObject jo_two_way = new JSONObject();
			jo_two_way.put("fileName", AuthOneStepActivity.bean.getWay_img());
			jo_two_way.put("type", "transportation");
			jo_two_imgs.put(jo_two_way);
			
			JSONObject jo_two_3 = new JSONObject();
			// The vehicle id is added only when the stored account already has a vehicle with a
			// non-empty id; otherwise the request carries no id.
			if(Utility.getAccountInfo(this) != null && Utility.getAccountInfo(this).getVehicle()!=null)
				if(Utility.isNotNull(Utility.getAccountInfo(this).getVehicle().getId()))
					jo_two_3.put("id", Utility.getAccountInfo(this).getVehicle().getId());
			
			jo_two_3.put("length", AuthOneStepActivity.bean.getCarLength());
			jo_two_3.put("plateNumber", AuthOneStepActivity.bean.getPlatenum());
			jo_two_3.put("loads", AuthOneStepActivity.bean.getCarWeight());
			jo_two_3.put("vehicleLicenseNum", AuthOneStepActivity.bean.getXingshizheng_num());
			
			//车辆类型0、高栏货车，1、平板货车，2、厢式货车
			switch (AuthOneStepActivity.bean.getCartype()) {
			case 0:	//高栏货车
				jo_two_3.put("model", "high_sided");
				break;
			case 1: //平板货车
				jo_two_3.put("model", "flatbed");
				break;

			case 2: //厢式货车
				jo_two_3.put("model", "van");
				break;
			default: //其它车辆
				jo_two_3.put("model", "other");
				break;
			}
			
			jo_car_info.put("certificates", jo_two_imgs);
			jo_car_info.put("vehicle", jo_two_3);
			
			jo_all.put("driverAudit", jo_people_info);
			jo_all.put("vehicleAudit", jo_car_info);
			
			bean.setRequestJson(jo_all.toString());
			bean.setContext(AuthTwoStepActivity.this);
			bean.setRequestUrl("profile/audit/initial");
			bean.setNeedEncrypting(false);
			bean.setHttpType(ElementComParams.HTTP_TYPE_POST_JSON);
			
			// The JSON body is posted unencrypted to profile/audit/initial. Any JSON error above
			// is caught and printed, and then no request is sent.
			serverDataManager.getDataFromServer(bean, new DataCallback<BaseParserBean>() {

				@Override
				public void processData(int statusCode,BaseParserBean paser, String text) {
					if(statusCode == 200){
						showToastShort("车辆认证信息提交成功！");
						// The saved routes are cleared only after a successful submit, so a failed
						// attempt keeps them for retry.
						if(lineLayout !=null && lineLayout.addressList != null)
							lineLayout.addressList.clear();
						//重新获取用户信息
						new UserInfoManager(serverDataManager, AuthTwoStepActivity.this).getInfo(new UserInfoManagerListener() {
							
							@Override
							public void OnLoadUserInfo() {
								// The activity returns RESULT_OK and closes only after the
								// refreshed user info has loaded, not straight after the submit
								// succeeds.
								setResult(RESULT_OK);
								back();
							}
						});
					}else{
						// The generic failure toast is shown only when judgeStatusCode returns
						// false for this status.
						if(!Utility.judgeStatusCode(AuthTwoStepActivity.this, statusCode, text)){
							showToastShort("车辆认证失败");
						}
					}
				}
			}, false);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Checks run in a fixed order and stop at the first failure, showing one toast per tap. Photos
	 * are checked last: vehicle licence, then transport certificate, then car body.
	 */
	private boolean validate() {
		boolean isValid = false;
		if (Utility.isNull(auth_tv_platenumber.getText().toString())){	//车牌号
			showToastShort("请输入车牌号");
		}else if (!Utility.isCarNumber(auth_tv_platenumber.getText().toString().trim())) {	//车牌号正则判断
			showToastShort("车牌号格式不正确");
		}else if (Utility.isNull(auth_tv_lenght.getText().toString())){	//车长
			showToastShort("请选择车长");
		} else if (Utility.isNull(auth_tv_weight.getText().toString())){//载重
			showToastShort("请输入载重");
		}else if (Utility.isNull(auth_tv_xingshizheng.getText().toString())){//车辆识别代码
			showToastShort("请输入车辆识别代码");
		}else if (null == lineLayout || null ==lineLayout.addressList || lineLayout.addressList.size() == 0){//路线
			showToastShort("请至少添加一条路线");
		}else{
			// An empty bean image with a set flag means the upload has not returned yet. If both
			// are empty, no photo was picked or the last upload failed.
			if (Utility.isNull(AuthOneStepActivity.bean.getXingshizheng_img())) {
				if (Utility.isNotNull(img_xingshizheng_flag)) {
					showToastShort("车辆行驶证正在上传中，请稍候");
				}else {
					showToastShort("请添加车辆行驶证照片");
				}
			} else if (Utility.isNull(AuthOneStepActivity.bean.getWay_img())) {
				if (Utility.isNotNull(img_way_flag)) {
					showToastShort("道路运输证正在上传中，请稍候");
				}else {
					showToastShort("请添加道路运输证照片");
				}
			} else if (Utility.isNull(AuthOneStepActivity.bean.getCar_img())){
				if (Utility.isNotNull(img_car_flag)) {
					showToastShort("车身照片正在上传中，请稍候");
				}else {
					showToastShort("请添加车身照片");
				}
			}else 
					isValid = true;
			}
		// The result is true only when every text field, the route list and all three uploaded
		// images are present.
		return isValid;
	}
}
