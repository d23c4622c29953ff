/*
 * Hosts the driver's four main tabs (home, order, hall and bill) in the content frame inherited
 * from ElementTabActivity. showTab maps each tab id to a child activity, and the order and bill
 * tabs first pass through judgeRenzheng, which checks the account's isApproved value. initData
 * creates the shared ServerDataManager, whose failure listener shows one network dialog at a time,
 * then opens the order or home tab, refreshes user info, pings and registers a receiver that
 * finishes on ACTION_LOGINOUT. Back returns to the home tab first, and finishing then needs a
 * second press within 2 seconds. A static instance lets other code reach the live activity.
 */
package com.lornera.wuliubaodriver.view.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.lornera.elementlib.common.ElementComParams;
import com.lornera.elementlib.common.Logger;
import com.lornera.elementlib.control.listener.DataCallback;
import com.lornera.elementlib.control.listener.NetConnectListener;
import com.lornera.elementlib.control.listener.ProgressDialogListener;
import com.lornera.elementlib.domain.RequestBean;
import com.lornera.elementlib.model.ServerDataManager;
import com.lornera.elementlib.view.activity.ElementTabActivity;
import com.lornera.wuliubaodriver.R;
import com.lornera.wuliubaodriver.common.Utility;
import com.lornera.wuliubaodriver.control.listener.UserInfoManagerListener;
import com.lornera.wuliubaodriver.control.manager.UserInfoManager;
import com.lornera.wuliubaodriver.control.service.FloatService;
import com.lornera.wuliubaodriver.domain.UserInfoParserBean;
import com.lornera.wuliubaodriver.view.activity.main.AuthOneStepActivity;
import com.lornera.wuliubaodriver.view.activity.main.BillActivity;
import com.lornera.wuliubaodriver.view.activity.main.HomeActivity;
import com.lornera.wuliubaodriver.view.activity.main.MainOrderActivity;
import com.lornera.wuliubaodriver.view.custom.CustomDialog;
import com.umeng.analytics.MobclickAgent;

public class MainActivity extends ElementTabActivity {

	/**
	 * 登出action
	 */
	public static final String ACTION_LOGINOUT = "com.lornera.wuliubaodriver.view.activity.MainActivity.ACTION_LOGINOUT";

	// 首页
	private LinearLayout tab_home;
	// 订单
	private LinearLayout tab_order;
	// 货运大厅
	private LinearLayout tab_hall;
	// 对账结算
	private LinearLayout tab_bill;
	/**
	 * Set in initView and cleared in onDestroy only if it still points to this activity, so a
	 * newer instance is not cleared by an older one.
	 */
	private static MainActivity instance;
	/**
	 * 0 for home, 1 for order, 2 for hall and 3 for bill, set just before each tab switch; -1
	 * until the first tab is shown.
	 */
	public int currentTabIndex = -1;

	/**
	 * Holds the network dialog so that repeated failures do not stack more dialogs while one is
	 * showing.
	 */
	public Dialog currentDialog;

	private ServerDataManager serverDataManager;

	private BroadcastReceiver myReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (ACTION_LOGINOUT.equals(intent.getAction())) {
				getIntent().removeExtra("KEY_FROM");
				finish();
			}
		}
	};

	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			int what = msg.what;
			super.handleMessage(msg);
		}
	};

	@Override
	protected void initView() {
		setContentView(R.layout.activity_main);
		instance = this;
		// 获取Content的ViewGroup
		contentLayout = (ViewGroup) findViewById(R.id.main_content_frame);
		// 初始化标签栏
		tab_home = (LinearLayout) findViewById(R.id.main_tab_home);
		tab_order = (LinearLayout) findViewById(R.id.main_tab_order);
		tab_hall = (LinearLayout) findViewById(R.id.main_tab_hall);
		tab_bill = (LinearLayout) findViewById(R.id.main_tab_bill);
		// 绑定点击事件
		tab_home.setOnClickListener(this);
		tab_order.setOnClickListener(this);
		tab_hall.setOnClickListener(this);
		tab_bill.setOnClickListener(this);
		// 判断是否开启悬浮窗服务
		if (!Utility.isServiceRunning(this, "com.lornera.wuliubaodriver.control.service.FloatService")) {
			startService(new Intent(this, FloatService.class));
			Utility.saveStringToMainSP(this, "FIRST", "first");
		}
	}

	private void registerBroadcase() {
		try {
			IntentFilter filter = new IntentFilter();
			filter.addAction(ACTION_LOGINOUT);
			registerReceiver(myReceiver, filter);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void unRegisterBroadcase() {
		try {
			unregisterReceiver(myReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void initData() {

		// Must be created before showTab, because judgeRenzheng and ping use this manager.
		serverDataManager = new ServerDataManager(this, getResources().getString(R.string.host_url),
				new ProgressDialogListener() {
					@Override
					public void show(String arg0) {

					}

					@Override
					public void dismiss() {
					}
				}, new NetConnectListener(this) {

					@Override
					public void onSuccess() {

					}

					@Override
					public void onFailure() {
						// A new dialog is built only when none exists or the last one is closed.
						if (currentDialog == null || !currentDialog.isShowing()) {
							currentDialog = new AlertDialog.Builder(MainActivity.this).setTitle("网络提示")
									.setMessage(R.string.net_not_connect)
									.setPositiveButton(R.string.btn_str_net_setting, new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
											currentDialog.dismiss();
										}
									}).setNegativeButton(R.string.btn_str_cancel, new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											currentDialog.dismiss();
										}
									}).show();
						}
					}
				});
		if (getIntent().getBooleanExtra("KEY_SHOW_ORDER_LIST", false)) {
			// Resetting the extra means a later initData on this same intent opens the home tab.
			getIntent().putExtra("KEY_SHOW_ORDER_LIST", false);
			showTab(R.id.main_tab_order);
		} else {
			// 默认显示首页
			showTab(R.id.main_tab_home);
		}
		new UserInfoManager(serverDataManager, MainActivity.this).getInfo(new UserInfoManagerListener() {

			@Override
			public void OnLoadUserInfo() {
			}
		});
		ping();
		// 注册广播
		registerBroadcase();
		// 上下班的记录
		Utility.shangxiabanManager(this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// showTab ignores the call if home is already the current tab.
		showTab(R.id.main_tab_home);
		Utility.shangxiabanManager(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_go:
			// btn_go acts only while dialog_renzhen is showing: it closes the dialog and opens
			// AuthOneStepActivity.
			if (dialog_renzhen != null && dialog_renzhen.isShowing()) {
				dialog_renzhen.dismiss();
				startActivity(new Intent(this, AuthOneStepActivity.class));
			}
			break;
		default:
			// Any other clicked view id is passed to showTab as a tab id; ids that showTab does
			// not know fall through to its default and do nothing.
			showTab(v.getId());
			break;
		}
	}

	public static MainActivity getInstance() {
		return instance;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean bool = true;
		// On the hall tab the child activity gets the back key first, and back runs only if the
		// child returns false; the back key always reports as handled.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Logger.I("wshy", "onKeyDown mainpage");
			if (currentTabId == R.id.main_tab_hall) {
				if (!getCurrentActivity().onKeyDown(keyCode, event)) {
					back();
				}
			} else {
				back();
			}
		} else {
			bool = super.onKeyDown(keyCode, event);
		}
		return bool;
	}

	@Override
	protected void changeTabUI(int tabId, boolean isChecked) {
		// 改变对应的tab的状态
		if (findViewById(tabId) instanceof LinearLayout) {
			((LinearLayout) findViewById(tabId)).setSelected(isChecked);
		} else {
			findViewById(tabId).setSelected(isChecked);
		}
	}

	public void backToMainTab() {
		showTab(R.id.main_tab_home);
	}

	@Override
	public void showTab(int tabId) {
		// 判断点击的tab是否为当前tab
		if (tabId != currentTabId) {
			switch (tabId) {
			// 显示首页
			case R.id.main_tab_home:
				currentTabIndex = 0;
				showTab(tabId, HomeActivity.class);
				break;
			// 显示订单
			case R.id.main_tab_order:
				judgeRenzheng(tabId);

				break;
			// 显示货运大厅
			case R.id.main_tab_hall:
				currentTabIndex = 2;
				showTab(tabId, HallActivity.class);
				break;
			// 显示对账结算
			case R.id.main_tab_bill:

				judgeRenzheng(tabId);

				break;
			default:
				break;
			}
		}
	}

	Dialog dialog_renzhen;

	private void judgeRenzheng(final int tabId) {
		// A null isApproved shows the dialog; false fetches user info again before deciding; true
		// opens the tab at once.
		if (Utility.getAccountInfo(MainActivity.this).isApproved() == null) {

			dialog_renzhen = new CustomDialog(this).RenzhenDialog(this, "您还没有认证身份信息\n是否立即去认证");

		} else if (!Utility.getAccountInfo(MainActivity.this).isApproved()) {

			new UserInfoManager(serverDataManager, MainActivity.this).getInfo(new UserInfoManagerListener() {

				@Override
				public void OnLoadUserInfo() {
					// After the fetch, null shows the dialog, false shows the under-review toast,
					// and only true switches to the tab.
					if (Utility.getAccountInfo(MainActivity.this).isApproved() == null) {
						CustomDialog d = new CustomDialog(MainActivity.this);
						dialog_renzhen = d.RenzhenDialog(MainActivity.this,
								"您还没有认证身份信息\n是否立即去认证");
					} else if (!Utility.getAccountInfo(MainActivity.this).isApproved()) {
						Toast.makeText(MainActivity.this, "您的信息正在审核中...", Toast.LENGTH_SHORT)
								.show();
					} else {

						switch (tabId) {
						// 显示订单
						case R.id.main_tab_order:
							currentTabIndex = 1;
							showTab(tabId, MainOrderActivity.class);
							break;
						// 显示对账结算
						case R.id.main_tab_bill:
							currentTabIndex = 3;
							showTab(tabId, BillActivity.class);
							break;

						default:
							break;
						}

					}
				}
			});
		} else {
			switch (tabId) {
			// 显示订单
			case R.id.main_tab_order:
				currentTabIndex = 1;
				showTab(tabId, MainOrderActivity.class);
				break;
			// 显示对账结算
			case R.id.main_tab_bill:
				currentTabIndex = 3;
				showTab(tabId, BillActivity.class);
				break;

			default:
				break;
			}

		}

	}

	/**
	 * 刷新页面
	 */
	public void refreshTab() {
		// 设置当前页为no(无效页),然后刷新
		int currentTabId = this.currentTabId;
		// With the current id set to -1, showTab treats the saved id as a new tab and reloads it,
		// going through the approval check again for order or bill.
		this.currentTabId = -1;
		showTab(currentTabId);
	}

	/**
	 * 显示order
	 */
	public void showTabOrder() {
		// Opens the order tab directly, without the judgeRenzheng check.
		currentTabIndex = 1;
		showTab(R.id.main_tab_order, MainOrderActivity.class);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void back() {
		Logger.I("wshy", "back 1");
		if (currentTabId != R.id.main_tab_home) {
			Logger.I("wshy", "back 2");
			backToMainTab();
		} else {
			Logger.I("wshy", "back 3");
			// The first press on home shows the toast and records the time; a second press within
			// 2000 ms finishes, but one made 2500 ms later only shows the toast again.
			if (System.currentTimeMillis() - exitTime > 2000L) {
				Toast.makeText(this, R.string.main_exit_toast, Toast.LENGTH_SHORT).show();
				exitTime = System.currentTimeMillis();
			} else {
				getIntent().removeExtra("KEY_FROM");
				finish();
			}
		}
	}

	@Override
	protected void onDestroy() {
		try {
			Utility.stopWifiHandler();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Unregistering is wrapped in try/catch, so a failure here does not stop the rest of
		// onDestroy.
		unRegisterBroadcase();
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}

	/**
	 * Uses the shared manager, so a failed ping can open the network dialog; only the status code
	 * is logged.
	 */
	public void ping() {

		RequestBean bean = new RequestBean();
		bean.setContext(this);
		bean.setRequestUrl("profile/ping");
		bean.setParseClass(UserInfoParserBean.class);
		bean.setNeedEncrypting(false);
		bean.setNeedSetCookie(false);
		bean.setHttpType(ElementComParams.HTTP_TYPE_POST_STRING);

		serverDataManager.getDataFromServer(bean, new DataCallback<UserInfoParserBean>() {

			@Override
			public void processData(int statusCode, UserInfoParserBean parserObject, String json) {

				Logger.I("wshy", "statusCode : " + statusCode);

			}
		}, false);

	}
}
