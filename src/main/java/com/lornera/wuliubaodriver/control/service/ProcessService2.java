/*
 * Starts ProcessService1 each time this service is created, so the pair start each other in turn.
 * onBind returns null, so the service cannot be bound.
 */
package com.lornera.wuliubaodriver.control.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 守护进程:process2的服务，启动时拉起另一进程的ProcessService1。
 */
public class ProcessService2 extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		startService(new Intent(this, ProcessService1.class));
	}
}
