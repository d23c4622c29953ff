/*
 * Reads text aloud on request. While the service exists, a receiver registered for
 * ComParams.ACTION_BOBAOYIN takes the "flag" string extra from each broadcast and queues it on a
 * TextToSpeech engine. The engine is created in onCreate and switched to Chinese once it reports
 * successful initialisation. onDestroy unregisters the receiver and shuts down the engine.
 */
package com.lornera.wuliubaodriver.control.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.IBinder;
import android.speech.tts.TextToSpeech;

import com.lornera.elementlib.common.Logger;
import com.lornera.wuliubaodriver.common.ComParams;

import java.util.HashMap;
import java.util.Locale;

/**
 * 播报服务：收到ACTION_BOBAOYIN广播后用TTS朗读extra "flag"。
 */
public class HyhService extends Service {
	private TextToSpeech tts;

	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String text = intent.getStringExtra("flag");
			// Broadcasts without the "flag" extra are ignored.
			if (text == null) {
				return;
			}
			Logger.I("HyhService", text);
			HashMap<String, String> params = new HashMap<String, String>();
			// Plays speech on the music stream, so the media volume controls how loud it is.
			params.put(TextToSpeech.Engine.KEY_PARAM_STREAM, String.valueOf(AudioManager.STREAM_MUSIC));
			// QUEUE_ADD appends to the current speech instead of interrupting it, so announcements
			// are read in arrival order.
			tts.speak(text, TextToSpeech.QUEUE_ADD, params);
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		tts = new TextToSpeech(this, new TextToSpeech.OnInitListener() {
			@Override
			public void onInit(int status) {
				// The language is changed only on successful initialisation; otherwise the engine
				// keeps its default.
				if (status == TextToSpeech.SUCCESS) {
					tts.setLanguage(Locale.CHINA);
				}
			}
		});
		// Registered for the whole lifetime of the service and paired with unregisterReceiver in
		// onDestroy.
		registerReceiver(receiver, new IntentFilter(ComParams.ACTION_BOBAOYIN));
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(receiver);
		tts.shutdown();
		super.onDestroy();
	}
}
