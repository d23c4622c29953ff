/*
 * Starts ProcessService2 on every broadcast it receives, without reading the intent's action or
 * extras, which are ignored.
 */
package com.lornera.wuliubaodriver.control.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 守护进程:process2的接收器，收到广播时拉起ProcessService2。
 */
public class ProcessReceiver2 extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		context.startService(new Intent(context, ProcessService2.class));
	}
}
