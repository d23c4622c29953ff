/*
 * Runs a two-step driver verification screen: a pager holds a driving-license page and then a
 * vehicle-license page, and both pages write into JSON objects owned by the outer activity. The
 * first page checks the name, the ID number and the uploaded license photo. It copies them into
 * the shared objects and moves to the second page. The second page collects the plate, model,
 * length, routes and vehicle license photo, then posts one combined request. Each chosen photo is
 * previewed, uploaded on a worker thread, and its server file name comes back to the UI thread
 * through a Handler whose message code is the photo index.
 */
package com.lornera.wuliubaodriver.view.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lornera.elementlib.common.ElementComParams;
import com.lornera.elementlib.common.FileUtil;
import com.lornera.elementlib.common.IdcardUtil;
import com.lornera.elementlib.common.LogTool;
import com.lornera.elementlib.common.ViewUtil;
import com.lornera.elementlib.control.listener.DataCallback;
import com.lornera.elementlib.domain.RequestBean;
import com.lornera.wuliubaodriver.R;
import com.lornera.wuliubaodriver.common.NetUtil;
import com.lornera.wuliubaodriver.common.PictureUtil;
import com.lornera.wuliubaodriver.common.Utility;
import com.lornera.wuliubaodriver.control.adapter.MenuItemAdapter;
import com.lornera.wuliubaodriver.control.helper.PhotoChooseHelperFragment;
import com.lornera.wuliubaodriver.control.listener.OnPhotoChooseListener;
import com.lornera.wuliubaodriver.domain.BaseParserBean;
import com.lornera.wuliubaodriver.view.custom.CustomDialog;
import com.lornera.wuliubaodriver.view.custom.CustomViewPager;
import com.lornera.wuliubaodriver.view.layout.FocusLineLayout;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Both pages are inner classes, so they read and write this activity's pager and shared JSON
 * fields directly.
 */
public class CheckMainNewActivity extends BaseFragmentActivity {

	private CustomViewPager pager;

	/**
	 * Each page is built once, with the activity instance. The array order sets page indexes:
	 * index 0 is the driving license and index 1 is the vehicle license, matching the order of the
	 * titles in CONTENT.
	 */
	private CheckDrivingCardActivity fragment1 = new CheckDrivingCardActivity();
	private CheckTruckActivity fragment2 = new CheckTruckActivity();
	private String[] CONTENT = new String[] { "驾驶证", "行驶证"};
	private Fragment[] FRAGMENTCONTENT = new Fragment[]{fragment1, fragment2};

	/**
	 * jo is the request root. Page one puts jo1 under "vehicleOwner", and page two adds the
	 * attachment array and jo3 under "vehicle". jo2 holds page one's attachment until page two
	 * puts it first in ja. Because these objects are fields, submitting again overwrites the same
	 * keys rather than adding new ones.
	 */
	JSONObject jo = new JSONObject();
	JSONObject jo1 = new JSONObject();
	JSONArray ja = new JSONArray();
	JSONObject jo2 = new JSONObject();
	JSONObject jo3 = new JSONObject();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The pages are inner fragments, which the framework can't rebuild from saved state;
		// the adapter makes them anew instead.
		super.onCreate(null);
	}

	@Override
	protected void initView() {
		setContentView(R.layout.activity_check_main);
		pager = (CustomViewPager) findViewById(R.id.pager);
		// With only two pages, a limit of 1 keeps both fragments alive, so page one's entries and
		// upload name survive while page two is shown.
		pager.setOffscreenPageLimit(1);
		MyFragmentAdapter adapter = new MyFragmentAdapter(
				getSupportFragmentManager());
		pager.setAdapter(adapter);
		pager.setOnPageChangeListener(new MyPageChangeListener());
		// Consuming every touch stops swipes from reaching the pager's own touch handling, so the
		// page changes only through the setCurrentItem calls in this class.
		pager.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
	}
	// 重写返回键
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// flag stays true when back on page 1 returns to page 0, so the key counts as handled and
		// the activity stays open. Any other case gets the default handling.
		boolean flag = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (pager != null && pager.getCurrentItem() == 1) {
				pager.setCurrentItem(0);
			} else {
				flag = super.onKeyDown(keyCode, event);
			}
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	class MyFragmentAdapter extends FragmentPagerAdapter {
		public MyFragmentAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// getCount is 2, so the modulo leaves the index unchanged: 1 % 2 = 1 picks fragment2.
			return FRAGMENTCONTENT[position % CONTENT.length];
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return CONTENT[position % CONTENT.length];
		}

		@Override
		public int getCount() {
			return CONTENT.length;
		}
	}
	class MyPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int position) {
			// Sets the title to match the page. Page changes come only from code, so this also
			// runs when a button moves the pager.
			switch (position) {
			case 0:
				setTitle("驾驶证认证");
				break;
			case 1:
				setTitle("行驶证认证");

			default:
				break;
			}
		}
	}

	@Override
	protected void initData() {
		showBackBtn();
		// The title-bar back control mirrors the back key: it closes the screen from page 0 and
		// otherwise returns to page 0.
		backLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (pager != null && pager.getCurrentItem() == 0) {
					finish();
				} else {
					pager.setCurrentItem(0);
				}
			}
		});
		setTitle("驾驶证认证");
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The photo chooser was started from the visible page, so the result goes only to that
		// page's helper. The other page never sees it.
		if (pager.getCurrentItem() == 0) {
			fragment1.onActivityResult(requestCode, resultCode, data);
		} else {
			fragment2.onActivityResult(requestCode, resultCode, data);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}


	@SuppressLint("ValidFragment")
	public class CheckDrivingCardActivity extends BaseFragment {
		private ImageView photo1IV;
		private EditText nameET;
		private EditText numET;
		private Button commitBtn;
		private Button btn_exit;

		private String cameraPath;
		private String uploadName;

		private CustomDialog customDialog;
		private PhotoChooseHelperFragment photoChooseHelper;
		private ImageView ivDrivingJia;

		@Override
		protected void initView(LayoutInflater inflater, ViewGroup container) {
			contentView = inflater.inflate(
					R.layout.activity_check_driving_card, null);
			nameET = (EditText) contentView
					.findViewById(R.id.check_driving_card_name);
			numET = (EditText) contentView
					.findViewById(R.id.check_driving_card_num);
			photo1IV = (ImageView) contentView
					.findViewById(R.id.check_driving_card_photo_1);
			commitBtn = (Button) contentView
					.findViewById(R.id.check_driving_card_commit);
			ivDrivingJia = (ImageView) contentView.findViewById(R.id.iv_driving_jia);
			btn_exit = (Button) contentView
					.findViewById(R.id.btn_exit);
			photo1IV.setOnClickListener(this);
			commitBtn.setOnClickListener(this);
			btn_exit.setOnClickListener(this);
			ivDrivingJia.setOnClickListener(this);
		}

		@Override
		protected void initData(LayoutInflater inflater) {
			customDialog = new CustomDialog(getActivity());
			// On success the preview shows a scaled bitmap and cameraPath is set before
			// uploadPhoto(0), because the upload thread reads cameraPath. The progress dialog is
			// dismissed on both outcomes.
			photoChooseHelper = new PhotoChooseHelperFragment((BaseFragmentActivity) getActivity(), new OnPhotoChooseListener() {
				@Override
				public void OnPhotoChooseSuccess(int index, String filePath) {
					CheckMainNewActivity.this.dismissProgressDialog();
					Bitmap localBmp = PictureUtil.getSmallBitmap(filePath);
					photo1IV.setImageBitmap(localBmp);
					cameraPath = filePath;
					uploadPhoto(0);
				}

				@Override
				public void OnPhotoChooseFailure(int index, String msg) {
					showToastShort(msg);
					CheckMainNewActivity.this.dismissProgressDialog();
				}
			}, false);
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.check_driving_card_photo_1:
				// The first argument is the index that returns in OnPhotoChooseSuccess and becomes
				// the upload message code. This page has one photo and uses 0.
				photoChooseHelper.doChoose(0, 0, "读取证件照片", 500, 300);
				break;
			case R.id.iv_driving_jia:
				showScreenPhotoDialog(R.drawable.driving_jia_license);
				break;
			case R.id.btn_exit:
				getActivity().finish();
				break;
			case R.id.check_driving_card_commit:
				// The data is only staged in jo1, jo and jo2. A JSONException is printed, and the
				// pager still moves to page 1.
				if (validate()) {
					try {
						jo1.put("idcardNumber", numET.getText().toString());
						jo1.put("realName", nameET.getText().toString());
						jo.put("vehicleOwner", jo1);
						jo2.put("fileName", uploadName);
						jo2.put("type", "driving");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					pager.setCurrentItem(1);
				}
				break;

			default:
				break;
			}
		}

		private void showScreenPhotoDialog(int resource) {
			customDialog.showScreenPhotoDialog(resource);
		}

		/**
		 * Checks run in order and stop at the first failure. Only the last branch returns true. A
		 * failed IdcardUtil check falls through to return false with no toast added here. A set
		 * cameraPath with no uploadName means the upload has not answered yet. The failure handler
		 * clears cameraPath, so a failed upload leads to the "add a photo" message instead.
		 */
		private boolean validate() {
			if (Utility.isNull(nameET.getText().toString())) {
				showToastShort("请输入您的姓名");
			} else if (Utility.isNull(numET.getText().toString())) {
				showToastShort("请输入您的身份证号");
			} else if (!IdcardUtil.IdcardCheck(getActivity(), numET.getText()
					.toString(), true)) {
			} else if (Utility.isNull(uploadName)) {
				if (Utility.isNotNull(cameraPath)) {
					showToastShort("驾驶证正在上传中，请稍候");
				} else {
					showToastShort("请添加驾驶证");
				}
			} else {
				return true;
			}
			return false;
		}

		/**
		 * The no-argument Handler binds to the thread building the fragment, which is the one
		 * building the activity, so handleMessage can touch views. msg.what is the photo index,
		 * and this page only sends 0.
		 */
		Handler handler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				if (getActivity() == null) return; // the screen was left during the upload
				String returnStr = null;
				if (msg.obj != null) {
					returnStr = String.valueOf(msg.obj);
				}
				switch (msg.what) {
				case 0:
					// A non-empty reply is the server file name that commit later sends. An empty
					// or null reply counts as failure.
					if (Utility.isNotNull(returnStr)) {
						showToastShort("上传图片成功！");
						uploadName = returnStr;
					} else {
						cameraPath = null;
						showToastShort("上传图片失败，请稍后重试");
					}
					break;
				}
			};
		};

		// 上传图片
		private void uploadPhoto(final int index) {
			// Any exception leaves returnStr null. The finally block always posts a message, so
			// the UI learns of failures as well as successes.
			Thread thread = new Thread() {
				public void run() {
					super.run();
					String returnStr = null;
					try {
						returnStr = NetUtil.getFromCipherConnection(getActivity(), cameraPath);
						Log.i("NetUtil", returnStr);
					} catch (Exception e) {
						LogTool.e("NetUtil", e);
					} finally {
						Message msg = handler.obtainMessage();
						msg.obj = returnStr;
						msg.what = index;
						handler.sendMessage(msg);
					}
				};
			};
			thread.start();
		}

		@Override
		public void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			photoChooseHelper.onActivityResult(requestCode, resultCode, data);
		}

		@Override
		public void onDestroy() {
			// Removes the local upload files when the page is destroyed, after which cameraPath
			// may point to a deleted file.
			Utility.deleteFilesOfDir(FileUtil.getFilePath(getActivity(), "/WuliubaoDriver/upload/"));
			super.onDestroy();
		}

		@Override
		public void doWhenActive() {
		}
	}


	@SuppressLint("ValidFragment")
	public class CheckTruckActivity extends BaseFragment{
		private ImageView photo1IV;
		private ImageView photo2IV;
		private EditText numET;
		private Button commitBtn;
		private Button btn_exit;
		private String cameraPath1;
		private String cameraPath2;
		private String uploadName1;
		private String uploadName2;
		private TextView typeTV;
		private TextView lengthTV;
		private RelativeLayout typeLayout;
		private RelativeLayout lengthLayout;
		/**
		 * The menu labels map in doRenzheng to the model codes high_sided, flatbed and van. Any
		 * other label, including "其他", is sent as "other". Lengths are sent as the chosen text.
		 */
		private String[] typeArray = {"高栏", "平板", "箱式", "其他"};
		private String[] lengthArray = {"4.2", "5.2", "5.8", "6.2", "6.5", "6.8", "7.2", "8.0", "9.6", "12.0", "13.0", "13.5", "15.0", "16.5", "17.5", "18.5", "20.0", "22.0", "24.0"};
		private PhotoChooseHelperFragment photoChooseHelper;
		private CustomDialog customDialog;
		private FocusLineLayout lineLayout;
		private LinearLayout address_lay;
		private ImageView iv_driving_x;
		private ImageView iv_freiht_certificate;


		@Override
		protected void initView(LayoutInflater inflater, ViewGroup container) {
			contentView = inflater.inflate(
					R.layout.activity_check_truck, null);
			address_lay=(LinearLayout) contentView.findViewById(R.id.address_lay);
			photo1IV = (ImageView) contentView
					.findViewById(R.id.check_truck_photo_1);
			photo2IV = (ImageView) contentView
					.findViewById(R.id.check_truck_photo_2);
			commitBtn = (Button) contentView
					.findViewById(R.id.check_truck_commit);
			iv_driving_x = (ImageView) contentView
					.findViewById(R.id.iv_driving_x);
			iv_freiht_certificate = (ImageView) contentView
					.findViewById(R.id.iv_freight_certificate);
			photo1IV.setOnClickListener(this);
			photo2IV.setOnClickListener(this);
			commitBtn.setOnClickListener(this);
			iv_driving_x.setOnClickListener(this);
			iv_freiht_certificate.setOnClickListener(this);
			numET = (EditText) contentView.findViewById(R.id.edit_car_info_num);
			typeLayout = (RelativeLayout) contentView.findViewById(R.id.edit_car_info_type);
			typeTV = (TextView) contentView.findViewById(R.id.edit_car_info_type_tv);
			lengthLayout = (RelativeLayout) contentView.findViewById(R.id.edit_car_info_length);
			lengthTV = (TextView) contentView.findViewById(R.id.edit_car_info_length_tv);
			btn_exit = (Button) contentView
					.findViewById(R.id.btn_exit);
			typeLayout.setOnClickListener(this);
			lengthLayout.setOnClickListener(this);
			btn_exit.setOnClickListener(this);

			// The route area is made visible before FocusLineLayout wraps it. validate reads its
			// addressList.
			address_lay.setVisibility(View.VISIBLE);
			lineLayout = new FocusLineLayout(getActivity(), address_lay, false);	
		}

		@Override
		protected void initData(LayoutInflater inflater) {
			customDialog = new CustomDialog(getActivity());
			// The fragment object can outlive its view, so kept photo paths are shown again when
			// the view is rebuilt.
			if (Utility.isNotNull(cameraPath1)) {
				photo1IV.setImageBitmap(PictureUtil.getSmallBitmap(cameraPath1));
			}
			if (Utility.isNotNull(cameraPath2)) {
				photo2IV.setImageBitmap(PictureUtil.getSmallBitmap(cameraPath2));
			}
			photoChooseHelper = new PhotoChooseHelperFragment((BaseFragmentActivity) getActivity(), new OnPhotoChooseListener() {
				@Override
				public void OnPhotoChooseSuccess(int index, String filePath) {
					Bitmap localBmp = PictureUtil.getSmallBitmap(filePath);
					// Index 0 is the vehicle license photo and index 1 is the second photo. The
					// path is stored before uploadPhoto reads it on the worker thread.
					switch (index) {
					case 0:
						photo1IV.setImageBitmap(localBmp);
						cameraPath1 = filePath;
						break;
					case 1:
						photo2IV.setImageBitmap(localBmp);
						cameraPath2 = filePath;
						break;
					}
					CheckMainNewActivity.this.dismissProgressDialog();
					uploadPhoto(index);
				}

				@Override
				public void OnPhotoChooseFailure(int index, String msg) {
					showToastShort(msg);
					CheckMainNewActivity.this.dismissProgressDialog();
				}
			}, false);
		}


		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
		}


		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// On this page, exit only returns to page 0 and does not close the screen.
			case R.id.btn_exit:
				pager.setCurrentItem(0);
				break;
			case R.id.edit_car_info_type:
				// The keyboard is hidden using the focused view's window token before the
				// drop-down opens. A picked item fills the label and closes the popup, which is
				// held in popupWindow.
				ViewUtil.hideSoftInput(getActivity(), getActivity().getCurrentFocus().getWindowToken());
				popupWindow = ViewUtil.showMenuDown(getActivity(), typeLayout, 0, 0, new MenuItemAdapter(getActivity(), typeArray), new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						typeTV.setText(typeArray[position]);
						popupWindow.dismiss();
					}
				});
				break;
			case R.id.edit_car_info_length:
				ViewUtil.hideSoftInput(getActivity(), getActivity().getCurrentFocus().getWindowToken());
				popupWindow = ViewUtil.showMenuDown(getActivity(), lengthLayout, 0, 0, new MenuItemAdapter(getActivity(), lengthArray), new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						lengthTV.setText(lengthArray[position]);
						popupWindow.dismiss();
					}
				});
				break;
			case R.id.check_truck_photo_1:
				photoChooseHelper.doChoose(0, 0, "读取证件照片", 500, 300);
				break;
			case R.id.iv_driving_x:
				showScreenPhotoDialog(R.drawable.driving_x_license);
				break;
			case R.id.check_truck_photo_2:
				// Index 1 routes the result and its upload to photo2IV, cameraPath2 and
				// uploadName2.
				photoChooseHelper.doChoose(1, 0, "读取证件照片", 500, 300);
				break;
			case R.id.iv_freight_certificate:
				showScreenPhotoDialog(R.drawable.default_car_pic);
				break;
			case R.id.check_truck_commit:
				if (validate()) {
					doRenzheng();
				}
				break;

			default:
				break;
			}
		}

		private void showScreenPhotoDialog(int resource) {
			customDialog.showScreenPhotoDialog(resource);
		}

		/**
		 * Only the first photo is required: uploadName1 must be set, while uploadName2 is not
		 * checked. The route check also accepts a missing layout or list as "no routes".
		 */
		private boolean validate() {
			if (Utility.isNull(numET.getText().toString())) {
				showToastShort("请输入车牌号");
			} else if (!Utility.isCarNumber(numET.getText().toString().trim())) {
				showToastShort("车牌号格式不正确");
			} else if (Utility.isNull(typeTV.getText().toString())) {
				showToastShort("请选择车型");
			} else if (Utility.isNull(lengthTV.getText().toString())) {
				showToastShort("请选择车长");
			} else if (lineLayout == null || lineLayout.addressList == null || lineLayout.addressList.size() == 0) {
				showToastShort("请至少添加一条路线");
			} else if (Utility.isNull(uploadName1)) {
				if (Utility.isNotNull(cameraPath1)) {
					showToastShort("车辆行驶证正在上传中，请稍候");
				} else {
					showToastShort("请添加车辆行驶证");
				}
			}
			else {
				return true;
			}
			return false;
		}

		/**
		 * msg.what selects the photo: 0 fills uploadName1 and 1 fills uploadName2, and each
		 * success sets RESULT_OK on the activity. Only a failed first photo clears its path, so
		 * validate then asks for a new photo instead of reporting an upload in progress.
		 */
		Handler handler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				if (getActivity() == null) return; // the screen was left during the upload
				String returnStr = null;
				if (msg.obj != null) {
					returnStr = String.valueOf(msg.obj);
				}
				switch (msg.what) {
				case 0:
					if (Utility.isNotNull(returnStr)) {
						showToastShort("上传图片成功！");
						uploadName1 = returnStr;
						getActivity().setResult(Activity.RESULT_OK);
					} else {
						cameraPath1 = null;
						showToastShort("上传图片失败，请稍后重试");
					}
					break;
				case 1:
					if (Utility.isNotNull(returnStr)) {
						showToastShort("上传图片成功！");
						uploadName2 = returnStr;
						getActivity().setResult(Activity.RESULT_OK);
					} else {
						showToastShort("上传图片失败，请稍后重试");
					}
					break;
				}
			};
		};

		// 上传图片
		private void uploadPhoto(final int index) {
			Thread thread = new Thread() {
				public void run() {
					super.run();
					String returnStr = null;
					try {
						String filePath = "";
						// The index picks which stored path to upload. Any other index leaves
						// filePath as "".
						switch (index) {
						case 0:
							filePath = cameraPath1;
							break;
						case 1:
							filePath = cameraPath2;
							break;
						}
						returnStr = NetUtil.getFromCipherConnection(getActivity(), filePath);
						Log.i("NetUtil", returnStr);
					} catch (Exception e) {
						LogTool.e("NetUtil", e);
					} finally {
						Message msg = handler.obtainMessage();
						msg.obj = returnStr;
						msg.what = index;
						handler.sendMessage(msg);
					}
				};
			};
			thread.start();
		}

		/**
		 * 做认证
		 */
		private void doRenzheng() {
			try{
				// 请求对象
				RequestBean bean = new RequestBean();
				JSONObject jo11 = new JSONObject();
				jo11.put("fileName", uploadName1);
				jo11.put("type", "vehicle_license");
				ja = new JSONArray();
				ja.put(jo2);
				ja.put(jo11);
				jo.put("vehicleOwnerCertificateAttachment", ja);

				// The plate is trimmed here, the same way validate trimmed it for the format
				// check.
				jo3.put("plateNumber", numET.getText().toString().trim());
				String type = typeTV.getText().toString();
				if (type.equals("高栏")) {
					jo3.put("model", "high_sided");
				} else if (type.equals("平板")) {
					jo3.put("model", "flatbed");
				} else if (type.equals("箱式")) {
					jo3.put("model", "van");
				} else {
					jo3.put("model", "other");
				}
				jo3.put("length", lengthTV.getText().toString());
				jo.put("vehicle", jo3);
				bean.setRequestJson(jo.toString());
				// 请求的上下文对象
				bean.setContext(getActivity());
				// 接口地址
				bean.setRequestUrl("vehicleOwner/profile/audit");
				// 接口是否加密
				bean.setNeedEncrypting(false);
				// http请求类型
				bean.setHttpType(ElementComParams.HTTP_TYPE_POST_JSON);
				// 调用接口
				serverDataManager.getDataFromServer(bean, new DataCallback<BaseParserBean>() {
					@Override
					public void processData(int statusCode, BaseParserBean parserObject, String errorMessage) {
						// Status 200 marks the cached account as not yet approved, sets RESULT_OK,
						// clears the route list and leaves the screen. For other codes, the
						// generic failure toast shows only when judgeStatusCode returns false.
						if (statusCode == 200) {
							showToastShort("车辆认证信息提交成功！");
							Utility.getAccountInfo(CheckMainNewActivity.this).setApproved(false);
							CheckMainNewActivity.this.setResult(RESULT_OK);
							if (lineLayout != null && lineLayout.addressList != null) {
								lineLayout.addressList.clear();
							}
							CheckMainNewActivity.this.back();
						} else if (!Utility.judgeStatusCode(getActivity(), statusCode, errorMessage)) {
							showToastShort("车辆认证失败");
						}
					}
				}, false);
			}catch(Exception e){
				// Exceptions thrown while building the request are logged only, and no toast is
				// shown.
				LogTool.e(TAG, e);
			}
		}

		@Override
		public void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			// Reaches this page only when it was showing as the activity received the result.
			photoChooseHelper.onActivityResult(requestCode, resultCode, data);
		}

		@Override
		public void onDestroy() {
			Utility.deleteFilesOfDir(FileUtil.getFilePath(getActivity(), "/WuliubaoDriver/upload/"));
			super.onDestroy();
		}

		@Override
		public void doWhenActive() {
		}

		@Override
		public void onResume() {
			super.onResume();
		}
	}
}
