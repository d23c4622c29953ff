/*
 * Hosts tab pages as child activities inside one window: each switch starts the tab's activity
 * through the local activity manager and puts its decor view into contentLayout. onCreate records
 * the instance in a static field, then calls initView and initData in that order. Subclasses must
 * assign contentLayout there and implement changeTabUI to mark a tab selected or not. Back always
 * needs a second press within two seconds to finish.
 */
package com.lornera.elementlib.view.activity;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Toast;

import com.lornera.elementlib.common.ElementUtil;
import com.lornera.elementlib.common.LogTool;

public abstract class ElementTabActivity extends ActivityGroup implements
		View.OnClickListener {
	protected static final String TAG = ElementTabActivity.class.getSimpleName();
	private static ElementTabActivity instance = null;
	protected ViewGroup contentLayout;
	protected int currentTabId = -1;
	protected long exitTime = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// getInstance returns the most recently created tab host, or null before any onCreate.
		instance = this;

		initView();
		initData();
	}
	
	protected abstract void initView();
	
	protected abstract void initData();

	public static ElementTabActivity getInstance() {
		return instance;
	}
	
	protected abstract void changeTabUI(int tabId, boolean isCurrent);
	
	public abstract void showTab(int tabId);
	
	public void showTab(int tabId, Class<?> cls) {
		showTab(tabId, cls, null, null);
	}
	
	public void showTab(int tabId, Class<?> cls, String paramName, String paramValue) {
		try {
			// Choosing the tab already shown does nothing, so its activity isn't restarted.
			// currentTabId starts at -1, meaning no tab yet, so the first switch has nothing to
			// deselect.
			if (tabId != currentTabId) {// 切换
				if (currentTabId >= 0) {
					changeTabUI(currentTabId, false);
				}
				currentTabId = tabId;
				changeTabUI(currentTabId, true);
				Intent intent = new Intent(this, cls)
						.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				// The extra is added only when ElementUtil.isNotNull accepts the name.
				if (ElementUtil.isNotNull(paramName)) {
					intent.putExtra(paramName, paramValue);
				}
				// The child id comes from the class's simple name, so each class gets the same id
				// every time its tab is shown.
				showView(this
						.getLocalActivityManager()
						.startActivity(
								"com.lornera.elementlib.view.activity." + cls.getSimpleName(),
								intent).getDecorView());
			}
		} catch (Exception e) {
			LogTool.e(TAG, e);
		}
	}
	
	public void showTab(int tabId, Class<?> cls, String paramName, int paramValue) {
		try {
			if (tabId != currentTabId) {// 切换
				if (currentTabId >= 0) {
					changeTabUI(currentTabId, false);
				}
				currentTabId = tabId;
				changeTabUI(currentTabId, true);
				Intent intent = new Intent(this, cls)
				        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				// Same switch as the String overload, but the extra carries an int.
				if (ElementUtil.isNotNull(paramName)) {
					intent.putExtra(paramName, paramValue);
				}
				showView(this
						.getLocalActivityManager()
						.startActivity(
								"com.lornera.elementlib.view.activity." + cls.getSimpleName(),
								intent).getDecorView());
			}
		} catch (Exception e) {
			LogTool.e(TAG, e);
		}
	}

	public void showView(View view) {
		// Removing the old children first leaves only the new tab's view, stretched to fill
		// contentLayout.
		contentLayout.removeAllViews();
		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);
		contentLayout.addView(view, lp);
	}
	
	public void back() {
        // Example: the first press shows the toast since exitTime is 0; a second press within 2000
        // ms finishes the group.
        if(System.currentTimeMillis()-exitTime > (long)2000){
            Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
            exitTime = System.currentTimeMillis();
        }else{//退出
            finish();
            Log.i(TAG, TAG + "===> exit from main...");
        }
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		Log.i("onKeyDown", "keyCode:" + keyCode);
		if(keyCode==KeyEvent.KEYCODE_BACK){
			back();
		}else{
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
	
}
