/*
 * When boot completes, starts the push service and switches it on or off from the saved
 * on/off-duty flag, treating a missing flag as on duty.
 */
package com.lornera.wuliubaodriver.control.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;

import com.lornera.wuliubaodriver.common.Utility;

/**
 * 监听开机启动
 * 
 */
public class BootBroadcastReceiver extends BroadcastReceiver {
	static final String ACTION = Intent.ACTION_BOOT_COMPLETED;

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals(ACTION)) {
			// boot
			JPushInterface.setDebugMode(true);
			JPushInterface.init(context.getApplicationContext());
			// 上下班
			String shangxiaban = Utility.getStringFromLightDB(context,
					"SP_SHANG_XIA_BAN_STR", "");
			// With nothing saved, "true" is stored so the read below turns push on: empty becomes
			// "true", which leads to resumePush, while a stored "false" leads to stopPush.
			if ("".equals(shangxiaban)) {
				// 上班
				Utility.saveStringToLightDB(context,
						"SP_SHANG_XIA_BAN_STR", "true");
			}
			String isOnWorkStr = Utility.getStringFromLightDB(context,
					"SP_SHANG_XIA_BAN_STR", "");
			if ("true".equals(isOnWorkStr)) {
				// 上班
				// 开启极光推送
				JPushInterface.resumePush(context.getApplicationContext());
			} else {
				// 下班
				// 关闭极光推送
				JPushInterface.stopPush(context.getApplicationContext());
			}
		}
	}

}
