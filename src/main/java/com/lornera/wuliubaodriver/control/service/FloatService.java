/*
 * While this service runs, it shows a small translucent text button at the right edge of the
 * screen, drawn in a system overlay window. Tapping it brings MainActivity forward. On API 23 and
 * later the view is added only if the overlay permission is already granted; otherwise the service
 * runs without a view. onDestroy removes the view only if one was added.
 */
package com.lornera.wuliubaodriver.control.service;

import android.app.Service;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.lornera.wuliubaodriver.R;
import com.lornera.wuliubaodriver.view.activity.MainActivity;

/**
 * 悬浮窗：服务运行期间在屏幕右侧显示一个小按钮，点击回到主界面。
 */
public class FloatService extends Service {
	private WindowManager windowManager;
	private TextView floatView;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Returns early without permission, which leaves floatView null so that onDestroy skips
		// removeView.
		if (Build.VERSION.SDK_INT >= 23 && !Settings.canDrawOverlays(this)) {
			return;
		}
		windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
		WindowManager.LayoutParams params = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
				Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
						: WindowManager.LayoutParams.TYPE_PHONE,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
		params.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
		floatView = new TextView(this);
		floatView.setText(R.string.app_name);
		floatView.setTextColor(Color.WHITE);
		// ARGB colour whose alpha byte 0xCC makes the red background partly transparent.
		floatView.setBackgroundColor(0xCCE53935);
		floatView.setPadding(16, 16, 16, 16);
		floatView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(FloatService.this, MainActivity.class)
						.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
			}
		});
		windowManager.addView(floatView, params);
	}

	@Override
	public void onDestroy() {
		// Guards the case in which onCreate returned before adding the view.
		if (floatView != null) {
			windowManager.removeView(floatView);
		}
		super.onDestroy();
	}
}
