/*
 * Runs the launch sequence: initData records the start time and, on API 23 and above, first sends
 * the user to grant the overlay permission, request code 10. Then the four runtime permissions are
 * requested under code 1001. Once granted, doSomething starts location, prepares directories and
 * services, and checks for an update. Every update outcome ends in afterConfig, which schedules a
 * handler message about 2 seconds after launch. The handler then opens GuideActivity, MainActivity
 * or LoginActivity, depending on a saved password and the stored guide code.
 */
package com.lornera.wuliubaodriver.view.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.lornera.elementlib.common.ElementComParams;
import com.lornera.elementlib.common.ElementUtil;
import com.lornera.elementlib.common.FileUtil;
import com.lornera.elementlib.control.listener.DataCallback;
import com.lornera.elementlib.domain.RequestBean;
import com.lornera.wuliubaodriver.R;
import com.lornera.wuliubaodriver.common.FileUtils;
import com.lornera.wuliubaodriver.common.MyApplication;
import com.lornera.wuliubaodriver.common.Utility;
import com.lornera.wuliubaodriver.control.manager.UpdateManager;
import com.lornera.wuliubaodriver.control.service.FloatService;
import com.lornera.wuliubaodriver.control.service.HyhService;
import com.lornera.wuliubaodriver.control.service.ProcessService1;
import com.lornera.wuliubaodriver.domain.UpdateParserBean;

import java.util.Date;

import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

public class SplashActivity extends BaseActivity {

	/**
	 * Extra key for GuideActivity: 0 when a password is saved and 1 when it is not, matching the
	 * handler's message code.
	 */
	public static final String loginFlag = "loginFlag";
	private TextView tv_version;
	//启动界面开始时间
	private long startTime;

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// The guide shows when the stored guide code, 0 if unset, is below the current
				// version code; for example, stored 3 with version 4 opens the guide, and stored 4
				// goes straight on.
				if (Utility.getIntFromLightDB(SplashActivity.this,
						"SP_MAIN_LAST_GUIDE_CODE", 0) < ElementUtil
						.getCurrentVersionCode(SplashActivity.this)) {
					startActivity(new Intent(SplashActivity.this,
							GuideActivity.class).putExtra(loginFlag, 0));
				} else {
					startActivity(new Intent(SplashActivity.this, MainActivity.class));
				}
				back();
				break;
			case 1:
				if (Utility.getIntFromLightDB(SplashActivity.this,
						"SP_MAIN_LAST_GUIDE_CODE", 0) < ElementUtil
						.getCurrentVersionCode(SplashActivity.this)) {
					startActivity(new Intent(SplashActivity.this,
							GuideActivity.class).putExtra(loginFlag, 1));
				} else {
					startActivity(new Intent(SplashActivity.this,
							LoginActivity.class));
				}
				back();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void initView() {
		setContentView(R.layout.activity_splash);
		tv_version = (TextView) $(R.id.tv_version);
		tv_version.setText("司机版 V" + Utility.getCurrentVersionName(this));
	}

	private static final String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
			Manifest.permission.ACCESS_FINE_LOCATION,
			Manifest.permission.CAMERA,
			Manifest.permission.READ_PHONE_STATE};

	/**
	 * 申请运行所需的权限
	 */
	void checkPermission() {
		// Code 1001 ties this request to the @PermissionSuccess and @PermissionFail methods below.
		PermissionGen.with(this)
				.addRequestCode(1001)
				.permissions(PERMISSIONS)
				.request();
	}

	/**
	 * 当权限通过时
	 */
	@PermissionSuccess(requestCode = 1001)
	public void doSomething() {
		MyApplication ap = (MyApplication) getApplicationContext();
		ap.requestLocation();// 请求定位
		// 创建图片缓存目录
		FileUtils.creatSDDir("/WuliubaoDriver/img/");
		// 创建文件上传地址
		FileUtils.creatSDDir("/WuliubaoDriver/upload/");
		FileUtils.creatSDDir("WuliubaoDriver/download");
		// The upload directory is emptied on every launch that gets this far.
		Utility.deleteFilesOfDir(FileUtil.getFilePath(SplashActivity.this,"/WuliubaoDriver/upload/"));
		// 启动HyhService
		if (!Utility.isServiceRunning(this,
				"com.lornera.wuliubaodriver.control.service.HyhService")) {
			Intent serviceIntent = new Intent(this, HyhService.class);
			startService(serviceIntent);
			// 音量键调节媒体音量
			this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
		}
		// 启动进程服务
		if (!Utility.isServiceRunning(this, "com.lornera.wuliubaodriver.control.service.ProcessService1")) {
			Intent serviceIntent = new Intent(this, ProcessService1.class);
			startService(serviceIntent);
		}
		checkUpdateVersion(true);
	}

	/**
	 * 当权限被拒后回调该方法
	 */
	@PermissionFail(requestCode = 1001)
	public void doFailSomething() {
		// Asking again on denial keeps the app on the splash screen until all four permissions are
		// granted. A permission denied for good would fail again at once without a dialog, so then
		// the request is not repeated.
		showToastShort("请授权必要的权限");
		for (String permission : PERMISSIONS) {
			if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED
					&& !shouldShowRequestPermissionRationale(permission)) {
				return;
			}
		}
		checkPermission();
	}

	@Override
	protected void initData() {
		// afterConfig measures elapsed time from here to keep the splash up for a minimum of 2
		// seconds.
		startTime = new Date().getTime();
		if (Build.VERSION.SDK_INT >= 23) {
			if (!Settings.canDrawOverlays(this)) {
				Intent intent = new Intent(
						Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
				// The result returns to onActivityResult under code 10, and the runtime permission
				// request starts only after that.
				startActivityForResult(intent, 10);
			} else {
				checkPermission(); // 权限通过
			}
		} else {
			checkPermission(); // 权限通过
		}
	}

	@Override
	public void onClick(View v) {
	}

	/**
	 * 检查更新
	 * 
	 * @param inSilence
	 *            是否静默方式
	 */
	private void checkUpdateVersion(boolean inSilence) {
		// 检查更新
		RequestBean bean = new RequestBean();
		bean.setContext(this);
		bean.setRequestUrl("version");
		bean.setNeedEncrypting(false);
		bean.setHttpType(ElementComParams.HTTP_TYPE_GET_LINE);
		bean.setParseClass(UpdateParserBean.class);
		serverDataManager.getDataFromServerHttpGet(bean,
				new DataCallback<UpdateParserBean>() {
					@Override
					public void processData(int statusCode,
							final UpdateParserBean paramObject, String string) {
						// Any status other than 200, a null bean, or an empty raw string goes
						// straight to afterConfig.
						if (statusCode == 200) {
							try {
								if (paramObject == null || !Utility.isNotNull(string)) {
									afterConfig();
									return;
								}
								// When checkUpdate returns true, navigation waits for its cancel
								// listener: a cancel finishes the splash if isNeedUpdate, and
								// otherwise continues to afterConfig.
								boolean isupdate = new UpdateManager(
										SplashActivity.this, paramObject)
										.checkUpdate(inSilence,
												new DialogInterface.OnCancelListener() {
													@Override
													public void onCancel(
															DialogInterface dialog) {
														if (paramObject.isNeedUpdate()) {
															finish();
														} else {
															afterConfig();
														}
													}
												});
								if (!isupdate) {
									afterConfig();
								}
							} catch (Exception e) {
								e.printStackTrace();
								// A failure while handling the update response still lets the
								// launch continue.
								afterConfig();
							}
						} else {
							afterConfig();
						}
					}
				}, inSilence);
	}

	/**
	 * 配置结束后的操作
	 */
	private void afterConfig() {
		if (Utility.isNotNull(Utility.getStringFromLightDB(this, "SP_MAIN_PASSWORD"))) {
			long currentTime = new Date().getTime();
			// An elapsed time of 2500 ms navigates at once, while 1500 ms delays by the remaining
			// 500 ms.
			if (currentTime - startTime > 2000) {
				handler.sendEmptyMessage(0);// 有密码
			} else {
				handler.sendEmptyMessageDelayed(0, 2000 - (currentTime - startTime));
			}
		} else {
			// Without a saved password, the wait is a full 2000 ms no matter how long the startup
			// took.
			handler.sendEmptyMessageDelayed(1, 2000);// 没有密码
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 10) {
			if (Build.VERSION.SDK_INT >= 23) {
				// If the overlay permission is still denied, only a toast appears and the runtime
				// permission request is not started.
				if (!Settings.canDrawOverlays(this)) {
					// SYSTEM_ALERT_WINDOW permission not granted...
					Toast.makeText(this, "请同意授权", Toast.LENGTH_SHORT).show();
				}
				else{
					checkPermission(); // 权限通过
				}
			}
		}
	}

	/**
	 * 停止浮窗服务
	 * */
	@Override
	protected void onResume() {
		super.onResume();
		// stopService on a service that is not running simply does nothing, so this runs on every
		// resume.
		stopService(new Intent(this, FloatService.class));
	}
}
