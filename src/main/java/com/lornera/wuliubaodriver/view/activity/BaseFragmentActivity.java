/*
 * Gives each subclass screen a shared base: onCreate builds the server data manager, wired to this
 * activity's progress dialog and to a no-network alert, then calls the subclass hooks initView and
 * initData in that order. Title-bar helpers fill in the common title layout, and the map helpers
 * hand out search and vibrator objects held on MyApplication. Reverse-geocode results are checked
 * and turned into a LocationSearchBean before they reach the subclass hook
 * doWhenGetReverseGeoCodeResult. onResume starts the floating-window service when it is not
 * running, and onStop stops it once the whole app has left the foreground.
 */
package com.lornera.wuliubaodriver.view.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.location.BDLocationListener;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.lornera.elementlib.common.LogTool;
import com.lornera.elementlib.control.listener.NetConnectListener;
import com.lornera.elementlib.control.listener.ProgressDialogListener;
import com.lornera.elementlib.model.ServerDataManager;
import com.lornera.elementlib.view.activity.ElementFragmentActivity;
import com.lornera.wuliubaodriver.R;
import com.lornera.wuliubaodriver.common.MyApplication;
import com.lornera.wuliubaodriver.common.Utility;
import com.lornera.wuliubaodriver.control.service.FloatService;
import com.lornera.wuliubaodriver.domain.LocationSearchBean;
import com.lornera.wuliubaodriver.view.activity.main.SettingActivity;
import com.lornera.wuliubaodriver.view.custom.CustomDialog;

/**
 * 基础抽象类,一些通用方法
 */

public abstract class BaseFragmentActivity extends ElementFragmentActivity implements
		OnClickListener, OnGetGeoCoderResultListener,
		OnGetRoutePlanResultListener {
	/**
	 * Holds the no-network alert so that a second network failure does not stack another dialog
	 * while one is still showing. Both of the alert's buttons also dismiss it through this field.
	 */
	protected Dialog currentDialog;
	
	protected DrivingRouteLine currentDrivingLineData;
	
	protected CustomDialog customDialog;
	//当前定位监听
	protected BDLocationListener currentLocationListener;
	
	/**
	 * Called from onCreate before initData. Subclasses set their content view here, so later title
	 * and view lookups can find their ids.
	 */
	protected abstract void initView();

	/**
	 * Called right after initView, once serverDataManager exists, so requests can be started from
	 * here.
	 */
	protected abstract void initData();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Created before initView and initData so both can issue requests. The inherited
		// serverDataManager routes its progress show and dismiss calls to this activity's dialog
		// methods.
		serverDataManager = new ServerDataManager(BaseFragmentActivity.this,
				getResources().getString(R.string.host_url),
				new ProgressDialogListener(){

					@Override
					public void show(String message) {
						showProgressDialog(message);
					}

					@Override
					public void dismiss() {
						dismissProgressDialog();
					}
					
				},
				new NetConnectListener(this){

					@Override
					public void onSuccess() {
							
					}

					@Override
					public void onFailure() {
						
						// A new alert is built only when none is showing, so repeated failures
						// leave a single visible dialog.
						if (currentDialog == null || !currentDialog.isShowing()) {
							currentDialog = new AlertDialog.Builder(
									BaseFragmentActivity.this)
									.setTitle("网络提示")
									.setMessage(R.string.net_not_connect)
									.setPositiveButton(
											R.string.btn_str_net_setting,
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													// Opens the system wireless settings screen, then
													// closes the alert.
													startActivity(new Intent(
															android.provider.Settings.ACTION_WIRELESS_SETTINGS));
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
				}
		});
		initView();
		initData();
	}

	@Override
	public void showProgressDialog(String message) {
		// Any exception thrown while building or showing the dialog is logged and swallowed, so it
		// does not reach the caller.
		try {
			if (!isFinishing()) {
				// The dialog is built once and reused. Later calls only update the message and
				// show it again.
				if (progressDialog == null) {
					progressDialog = new Dialog(BaseFragmentActivity.this,
							R.style.dialog_common);
					progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					progressDialog.setCanceledOnTouchOutside(false);
					progressDialog.setContentView(R.layout.common_dialog_progress);
				}
			}
			
			TextView msgTV = (TextView) progressDialog
					.findViewById(R.id.common_dialog_progress_msg);
			// A null or empty message hides the text view, leaving only the progress layout. For
			// example, showProgressDialog("") shows no text.
			if (message != null && message.length() > 0) {
				msgTV.setVisibility(View.VISIBLE);
				msgTV.setText(message);
			} else {
				msgTV.setVisibility(View.GONE);
			}
			if (null != BaseFragmentActivity.this && null != progressDialog) {
				progressDialog.show();
			}

		} catch (Exception e) {
			LogTool.e(TAG, e);
		}

	}

	/**
	 * 设置标题文本
	 * 
	 * @param title
	 *            标题文本
	 */
	@Override
	public void setTitle(CharSequence title) {
		// Expects the current content view to include the common title layout, so call this after
		// setContentView, or findViewById returns null.
		TextView tv = (TextView) findViewById(R.id.common_title_text);
		tv.setText(title);
	}
	
	FrameLayout backLayout ;
	/**
	 * 显示左侧按钮,点击后返回
	 */
	public void showBackBtn() {
		// Kept in a field. A click calls back() to close the screen.
		backLayout = (FrameLayout) findViewById(R.id.common_title_btn_back);

		backLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				back();
			}
		});
		backLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * 显示右侧的按钮
	 * 
	 * 
	 * @param iconId
	 *            图片资源id
	 * @param onClickListener
	 *            点击事件
	 */
	public void showRightBtn(int iconId, OnClickListener onClickListener) {
		// The listener goes on the icon itself, not on its surrounding container as in
		// showMoreBtn.
		ImageView iv = (ImageView) findViewById(R.id.common_title_btn_right_iv);
		iv.setImageResource(iconId);
		iv.setOnClickListener(onClickListener);
		iv.setVisibility(View.VISIBLE);
	}
	
	/**
	 * 显示左侧的按钮
	 * 
	 * 
	 * @param iconId
	 *            图片资源id
	 * @param onClickListener
	 *            点击事件
	 */
	public void showLeftBtn(int iconId, OnClickListener onClickListener) {
		// Shares the left container and icon with showBackBtn and showSettingBtn, so whichever of
		// these runs last decides the icon and the click action.
		FrameLayout LeftLayout = (FrameLayout) findViewById(R.id.common_title_btn_back);
		ImageView iv = (ImageView) findViewById(R.id.iv_title_btn_back);
		iv.setImageResource(iconId);
		LeftLayout.setOnClickListener(onClickListener);
		LeftLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * 显示设置按钮,点击后打开设置页
	 */
	public void showSettingBtn() {
		// Reuses the back-button slot with a fixed head icon. A click opens SettingActivity on top
		// of this screen instead of going back.
		FrameLayout LeftLayout = (FrameLayout) findViewById(R.id.common_title_btn_back);
		ImageView iv = (ImageView) findViewById(R.id.iv_title_btn_back);
		iv.setImageResource(R.mipmap.icon_new_head_flag);
		LeftLayout.setOnClickListener(new OnClickListener() {

			@Override 
			public void onClick(View v) {
				startActivity(new Intent(BaseFragmentActivity.this, SettingActivity.class));
			}
		});
		LeftLayout.setVisibility(View.VISIBLE);
	}
	
	public void showMoreBtn() {
		// Targets the right-hand container, whereas showRightBtn puts its listener on the icon
		// view.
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
	public void maxRecord(Context mContext ){
		 // Raises the system stream and the voice-call stream each to its own maximum. Flag 0
		 // changes the volume without showing the system volume UI.
		 AudioManager audiomanage =(AudioManager) mContext.getSystemService(mContext.AUDIO_SERVICE);
	     int maxVolume_L = audiomanage.getStreamMaxVolume(AudioManager.STREAM_SYSTEM);  
	     int maxVolume_M = audiomanage.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL);  
	     // 将音量设为最大值  
	     audiomanage.setStreamVolume(AudioManager.STREAM_SYSTEM, maxVolume_L, 0);   
	     audiomanage.setStreamVolume(AudioManager.STREAM_VOICE_CALL, maxVolume_M, 0);       
	}
	
	/********************************地图，导航相关*****************************************/
	protected  GeoCoder getGeoSearch(){
		// Each of these getters returns an object stored on the single application instance, so
		// all activities share the same searcher.
		return ((MyApplication)getApplication()).mGeoSearch;
	}
	
	protected RoutePlanSearch getPlanSearch(){
		return  ((MyApplication)getApplication()).mPlanSearch;
	}
	
	protected SuggestionSearch getSugSearch(){
		return  ((MyApplication)getApplication()).mSugSearch;
	}
	
	protected PoiSearch getPoiSearch(){
		return  ((MyApplication)getApplication()).mPoiSearch;
	}
	
	/**
	 * 短时振动
	 * 
	 */
	protected void startVibratorShort(){
		((MyApplication)getApplication()).mVibrator.vibrate(400);
	}

	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {
		
	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		// A null result or any error code returns without calling the hook, so subclasses only
		// ever see successful lookups.
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			return;
		}
		
		// Copies the coordinates, the formatted address and the city from the result, and stamps
		// the bean with the current time in milliseconds.
		LocationSearchBean locationSearchBean = new LocationSearchBean(result.getLocation().latitude, 
				result.getLocation().longitude, result.getAddress(), result.getAddressDetail().city,
				System.currentTimeMillis());
		// Subclasses override this no-op hook to act on the resolved address.
		doWhenGetReverseGeoCodeResult(locationSearchBean);
		
	}
	
	/**
	 * 反地理编码查询后做什么
	 * 注：经过本库封装过的LocationSearchBean对象中有modifiedTime,这个是从网络上获取这个
	 * 经纬度信息的时间，并不是手机上服务获取的时间，所以对于是否过时的判断，需要判断
	 * currentTime-modifiedTime是否大于一个时限！！
	 * 
	 * @param locationSearchBean
	 */
	protected void doWhenGetReverseGeoCodeResult(LocationSearchBean locationSearchBean) {
	}

	@Override
	public void onGetDrivingRouteResult(DrivingRouteResult result) {
		
	}

	@Override
	public void onGetTransitRouteResult(TransitRouteResult result) {
		
	}

	@Override
	public void onGetWalkingRouteResult(WalkingRouteResult result) {
		
	}

	@SuppressWarnings("unchecked")
	public <T> T $(int id){
		// Unchecked cast inferred from the assignment target. TextView tv = $(R.id.x) compiles for
		// any id, and a view of another type fails with ClassCastException at the assignment.
		return (T) findViewById(id);
	}
	
	 @Override  
	    protected void onResume() {  
	        super.onResume();  	         
	        // The check goes by a fully qualified class name string. If FloatService is renamed or
	        // moved, this string must change too, or the check never matches and startService is
	        // called on every resume.
	        if(!Utility.isServiceRunning(this, "com.lornera.wuliubaodriver.control.service.FloatService")){
	        	//启动浮窗服务
	        	startService(new Intent(this, FloatService.class));
	        }
	       
	    }  
	 
	 @Override
	    protected void onStop() {
	    	super.onStop();
	    
	    	// Stops the service only when the app as a whole is in the background, so moving
	    	// between this app's own activities keeps it running.
	    	if(!Utility.isAppOnForeground(getApplicationContext())){
	    		//停止浮窗服务		 
	    		 stopService(new Intent(this, FloatService.class));
	    	}

	    }
}
