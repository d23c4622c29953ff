/*
 * Vibrates the device for the given number of milliseconds, using the vibrator system service
 * obtained from the passed activity.
 */
package com.lornera.wuliubaodriver.control.helper;

import android.app.Activity;
import android.content.Context;
import android.os.Vibrator;

/**
 * 震动提示
 */
public class TipHelper {

	public static void Vibrate(Activity activity, long milliseconds) {
		Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
		vibrator.vibrate(milliseconds);
	}
}
