/*
 * Base for the app's screens. onCreate wires the inherited ServerDataManager to the host URL,
 * routes its progress callbacks to this activity's dialog and answers network failure with an
 * alert that leads to wireless settings; it then builds a bitmap loader and calls initView before
 * initData. The title-bar helpers look up fixed view ids, so they work only after a subclass has
 * set a layout that contains the common title bar. Search objects and the vibrator come from the
 * shared MyApplication instance. onResume starts FloatService when it is not running, and onStop
 * stops it once the app leaves the foreground.
 */
package com.lornera.wuliubaodriver.view.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.location.BDLocationListener;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.lornera.elementlib.common.LogTool;
import com.lornera.elementlib.common.Logger;
import com.lornera.elementlib.control.listener.NetConnectListener;
import com.lornera.elementlib.control.listener.ProgressDialogListener;
import com.lornera.elementlib.model.ServerDataManager;
import com.lornera.elementlib.view.activity.ElementActivity;
import com.lornera.wuliubaodriver.R;
import com.lornera.wuliubaodriver.common.MyApplication;
import com.lornera.wuliubaodriver.common.Utility;
import com.lornera.wuliubaodriver.control.service.FloatService;
import com.lornera.wuliubaodriver.view.activity.main.SettingActivity;
import com.lornera.wuliubaodriver.view.custom.CustomDialog;
import com.umeng.analytics.MobclickAgent;

import kr.co.namee.permissiongen.PermissionGen;

import net.tsz.afinal.FinalBitmap;

public abstract class BaseActivity extends  ElementActivity implements OnClickListener{
	protected DrivingRouteLine currentDrivingLineData;
	/**
	 * Holds the network alert so that a later failure can check whether one is already on screen.
	 */
	protected Dialog currentDialog; 
	protected BDLocationListener currentLocationListener;
	protected FinalBitmap finalBitmap;
	protected CustomDialog customDialog;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		serverDataManager = new ServerDataManager(this, getResources()
				.getString(R.string.host_url),
				new ProgressDialogListener() {
					@Override
					public void show(String message) {
						showProgressDialog(message);
					}

					@Override
					public void dismiss() {
						dismissProgressDialog();
					}
				},  new NetConnectListener(this) {

					@Override
					public void onSuccess() {
					}

					@Override
					public void onFailure() {
						// A new alert is built only when none exists or the previous one is no
						// longer showing, so repeated failures show at most one at a time.
						if (currentDialog == null
								|| !currentDialog.isShowing())
							currentDialog = new AlertDialog.Builder(
									BaseActivity.this)
									.setTitle("网络提示")
									.setMessage(R.string.net_not_connect)
									.setPositiveButton(
											R.string.btn_str_net_setting,
											new DialogInterface.OnClickListener() {

												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													startActivity(new Intent(
															Settings.ACTION_WIRELESS_SETTINGS));
													currentDialog.dismiss();
												}
											})
									.setNegativeButton(
											R.string.btn_str_cancel,
											new DialogInterface.OnClickListener() {

												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													currentDialog.dismiss();
												}
											}).show();
					}
				});
		// The loader runs up to 12 threads for bitmap loading. Subclasses use it after initView.
		finalBitmap=FinalBitmap.create(this);
		finalBitmap.configBitmapLoadThreadSize(12);
		// initView must come first: it sets the content view, and initData and the title helpers
		// then find views in it.
		initView();
		initData();
	}
	/**
	 * Creates the dialog once and reuses it on later calls. A null or empty message hides the text
	 * line instead of showing a blank one. Any exception is logged, not thrown to the caller.
	 */
	@Override
	public void showProgressDialog(String message) {
		try {
			// A new dialog window is attached only while the activity is not finishing.
			if (!isFinishing()) {
				if (progressDialog == null) {
					progressDialog = new Dialog(this, R.style.dialog_common);

					progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					progressDialog.setCanceledOnTouchOutside(false);
					progressDialog.setContentView(R.layout.common_dialog_progress);
				}
			}

			TextView msgTV = (TextView) progressDialog.findViewById(R.id.common_dialog_progress_msg);
			if (message != null && message.length() > 0) {
				msgTV.setVisibility(View.VISIBLE);
				msgTV.setText(message);
			} else {
				msgTV.setVisibility(View.GONE);
			}

			if (this != null && progressDialog != null)
				progressDialog.show();
		} catch (Exception e) {
			LogTool.e(TAG, e);
		}
	}
	
	/**
	 * Overrides Activity.setTitle to write into the custom title bar's TextView instead of the
	 * window title. The current layout must contain common_title_text.
	 */
	@Override
	public void setTitle(CharSequence title) {
		TextView tv = (TextView) findViewById(R.id.common_title_text);
		tv.setText(title);
	}
	public void showBackBtn() {
		FrameLayout backLayout = (FrameLayout) findViewById(R.id.common_title_btn_back);
		backLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				back();
			}
		});
		backLayout.setVisibility(View.VISIBLE);
	}
	/**
	 * Uses the same left slot as showBackBtn but with a caller-supplied icon and listener.
	 * Whichever of the two methods runs last sets the click behaviour.
	 */
	public void showLeftBtn(int resId, OnClickListener onClickListener) {
		FrameLayout LeftLayout = (FrameLayout) findViewById(R.id.common_title_btn_back);
		ImageView iv = (ImageView) findViewById(R.id.iv_title_btn_back);
		iv.setImageResource(resId);
		LeftLayout.setOnClickListener(onClickListener);
		LeftLayout.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Another use of the left slot: it shows a head icon and opens SettingActivity on click.
	 */
	public void showSettingBtn() {
		FrameLayout LeftLayout = (FrameLayout) findViewById(R.id.common_title_btn_back);
		ImageView iv = (ImageView) findViewById(R.id.iv_title_btn_back);
		iv.setImageResource(R.mipmap.icon_new_head_flag);
		LeftLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(BaseActivity.this, SettingActivity.class));
			}
		});
		LeftLayout.setVisibility(View.VISIBLE);
	}

	public void showRightBtn(int resId, OnClickListener onClickListener) {
		ImageView iv = (ImageView) findViewById(R.id.common_title_btn_right_iv);
		iv.setImageResource(resId);
		iv.setOnClickListener(onClickListener);
		iv.setVisibility(View.VISIBLE);
	}
	public void showRightBtnTwo(int resId, OnClickListener onClickListener) {
		TextView iv = (TextView) findViewById(R.id.common_title_btn_right_iv_two);
		// The label is this fixed string, whatever resId is passed.
		iv.setText("整车家族");
		iv.setOnClickListener(onClickListener);
		iv.setVisibility(View.VISIBLE);
	}
	public void showRightTv(String str, OnClickListener onClickListener) {
		FrameLayout rightLayout = (FrameLayout) $(R.id.common_title_tv_right);
		TextView iv = (TextView) $(R.id.right_btn);
		iv.setText(str);
		// The listener goes on the surrounding FrameLayout, not on the TextView, so taps anywhere
		// in that area trigger it.
		rightLayout.setOnClickListener(onClickListener);
		rightLayout.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Shares common_title_btn_right_iv with showRightBtn, so calling both leaves the icon of
	 * whichever ran last.
	 */
	public void showMoreBtn() {
		FrameLayout rightLayout = (FrameLayout) findViewById(R.id.common_title_btn_right);
		ImageView iv = (ImageView) findViewById(R.id.common_title_btn_right_iv);
		iv.setImageResource(R.mipmap.title_btn_more);
		rightLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
		rightLayout.setVisibility(View.VISIBLE);
	}
	
	
	
	
	/**
	 * Sets both the system stream and the voice-call stream to their maximum volume. Flag 0
	 * changes the volume without showing the system volume UI.
	 */
	public void maxRecord (Context context)
	{
	AudioManager audiomanage =  (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
	int max = audiomanage.getStreamMaxVolume(AudioManager.STREAM_SYSTEM);
	int cruut = audiomanage.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL);
	audiomanage.setStreamVolume(AudioManager.STREAM_SYSTEM,max,0);
	audiomanage.setStreamVolume(AudioManager.STREAM_VOICE_CALL, cruut, 0);
	}
	
	/**
	 * get geocoder search from application
	 */
	protected GeoCoder getGeoSearch(){
		// Each of these getters returns the field held on MyApplication, so every activity gets
		// the same search instance rather than its own.
		MyApplication app = (MyApplication) this.getApplication();
		return app.mGeoSearch;
	}
	 /**
	 * get routeplan search from application
	 */
	protected RoutePlanSearch getPlanSearch(){
		MyApplication app = (MyApplication) this.getApplication();
		return app.mPlanSearch;
	}
	 /**
	 * get suggestion search from application
	 */
	protected SuggestionSearch getSugSearch(){
		MyApplication app = (MyApplication) this.getApplication();
		return app.mSugSearch;
	}
	protected PoiSearch getPoiSearch(){
		MyApplication app = (MyApplication) this.getApplication();
		return app.mPoiSearch;
	}
	
	protected void startVibratorShort(){
		MyApplication app = (MyApplication) this.getApplication();
		// Vibrates for 400 milliseconds using the vibrator held by the application.
		app.mVibrator.vibrate(400);
	}
	@Override
	protected void onResume() {
		super.onResume();
		// The analytics resume call is paired with MobclickAgent.onPause in onPause.
		MobclickAgent.onResume(this);
		// The running check matches on this fully qualified class name, so the string must change
		// if FloatService is renamed or moved.
		if (!Utility.isServiceRunning(this,
				"com.lornera.wuliubaodriver.control.service.FloatService")) {
			startService(new Intent(this, FloatService.class));
			Logger.I("wshy","www1111111");
		} 
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	
	/**
	 * Generic lookup with an unchecked cast. The result type is inferred at the call site, and a
	 * mismatch throws ClassCastException there.
	 */
	public <T> T $(int resId) {
		return (T) findViewById(resId);
	}
	
	/**
	 * 抽象方法，由子类实现，初始化UI方法
	 */
	protected abstract void initView();

	/**
	 * 抽象方法，由子类实现，初始化数据方法
	 */
	protected abstract void initData();
	
	@Override
	protected void onStop() {
		super.onStop();
		// Moving between the app's own activities keeps the service running; it stops only when no
		// app screen is in the foreground.
		if (!Utility.isAppOnForeground(getApplicationContext()))
			stopService(new Intent(this, FloatService.class));
	}
	
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Forwards the results to PermissionGen so it can dispatch them to its success or failure
		// handlers.
		PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
	}
}
