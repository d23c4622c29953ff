/*
 * Plays queued voice announcements one at a time and holds them back while the phone is ringing.
 * addRequest appends a VoiceBean to waitingQueue and wakes the worker thread that the constructor
 * starts. The worker takes the head of the queue only when currentNum is below 1, records it in
 * runningQueue and hands it to doPlay, which plays on its own thread. Completion, error and
 * call-idle paths call allowNextReq to free the slot so the worker can take the next item. The
 * persisted "SP_MAIN_IN_PHONE" flag, written by the phone listener, keeps the worker waiting on
 * syncToken during a call.
 */
package com.lornera.wuliubaodriver.control.helper;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.lornera.wuliubaodriver.R;
import com.lornera.wuliubaodriver.common.Utility;
import com.lornera.wuliubaodriver.domain.VoiceBean;

import java.util.Vector;

/**
 * 实时推送语音播报队列
 * 
 */
public class RealtimePlayHelper {

	private static final String TAG = RealtimePlayHelper.class.getSimpleName();

	/**
	 * Created lazily by getInstance and kept for the life of the process.
	 */
	private static RealtimePlayHelper realtimeHelper = null;

	/** 待播音频队列 **/
	private static Vector<VoiceBean> waitingQueue = new Vector<VoiceBean>();
	/** 播放中音频队列 **/
	private static Vector<VoiceBean> runningQueue = new Vector<VoiceBean>();

	/**
	 * Loop condition for the worker thread; the shown code never clears it.
	 */
	private boolean isRun = true;
	/**
	 * Number of voices started but not yet released by allowNextReq; the worker only starts one
	 * when this is 0.
	 */
	private volatile int currentNum = 0;// 当前播放总数
	/**
	 * Monitor the worker waits on when there is nothing to play or a call is ringing; addRequest
	 * and the idle call state notify it.
	 */
	private Object syncToken = new Object();// 用于阻塞队列

	/**
	 * Player for the notice tone that precedes a voice when isNeedPrefix is true; released before
	 * each re-creation.
	 */
	private MediaPlayer prefixMP;
	private MediaPlayer currentMP;
	private Context context;
	/**
	 * Voice taken from the queue most recently, shared by the worker, the playback thread, the
	 * player callbacks and the phone listener.
	 */
	private VoiceBean currentVoice;

	private RealtimePlayHelper(Context context) {
		this.context = context;
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// The listener must be registered here so that the call-state flag exists before the
		// worker reads it.
		tm.listen(new MyPhoneListener(), PhoneStateListener.LISTEN_CALL_STATE);
		new Thread(new Runnable() {
			public void run() {
				while (isRun) {
					try {
						if ((null != waitingQueue && !waitingQueue.isEmpty()) && 
								!Utility.getBooleanFromLightDB(context, "SP_MAIN_IN_PHONE", false)) {
							// With currentNum at 1, the worker skips this step, sleeps, and checks
							// again until allowNextReq drops the count back to 0.
							if (currentNum < 1) {
								if (null !=waitingQueue && !waitingQueue.isEmpty()) {
									Log.w(TAG, "waitingQueue.size()---->" + waitingQueue.size());
									// Takes the oldest request first, so voices play in the order
									// addRequest received them.
									currentVoice = waitingQueue.get(0);
									waitingQueue.remove(0);
									Log.e(TAG, "start " + currentVoice);
									if (currentVoice != null) {
										// Uses the instance lock, which allowNextReq also holds,
										// so the counter and runningQueue change together.
										synchronized (RealtimePlayHelper.this) {
											currentNum++;
											runningQueue.add(currentVoice);
										}
										doPlay();
									}
								}
							}
							Log.w(TAG, "Sleep 1 second...");
							// Polling once a second means a finished voice is noticed within about
							// a second while requests remain.
							Thread.sleep(1000);
						} else {
							synchronized (syncToken) {
								// The condition is checked again under the lock, so a request
								// added just before this point prevents the wait.
								if (waitingQueue.isEmpty() || Utility.getBooleanFromLightDB(context, "SP_MAIN_IN_PHONE", false)) {
									Log.w(TAG, "syncToken.wait()");
									syncToken.wait();
								}
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}).start();
	}

	/** 单例化 **/
	public synchronized static RealtimePlayHelper getInstance(Context context) {
		if (realtimeHelper == null) {
			realtimeHelper = new RealtimePlayHelper(context.getApplicationContext());
		}
		return realtimeHelper;
	}

	/** 加入请求队列 **/
	public void addRequest(VoiceBean voiceBean) {
		try {
			Log.i("SyncImageLoader", "judge queue not contains url and add to queue =======> " + voiceBean.getVoiceName());
			// The request is added before notify, so the woken worker finds it in the queue.
			waitingQueue.add(voiceBean);
			synchronized (syncToken) {
				Log.w("SyncImageLoader", "syncToken.wait()");
				syncToken.notify();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Every branch ends in either a started player or a call to allowNextReq, so an empty voice
	 * name or an exception does not leave the slot held.
	 */
	public void doPlay() {
		new Thread(new Runnable() {
			public void run() {
				try {
					if (null != currentVoice) {
						if (currentVoice.isNeedPrefix()) {
							if (prefixMP != null) { prefixMP.release(); prefixMP = null; }
							prefixMP = MediaPlayer.create(context, R.raw.realtime_notice);
							prefixMP.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
								public void onCompletion(MediaPlayer mp) {
									try {
										if (Utility.isNotNull(currentVoice.getVoiceName())) {
											setCurrentPlayMP();
											// The voice player is created only after the notice
											// tone finishes, so the two never overlap.
											currentMP.start();
										} else {
											allowNextReq(currentVoice);
										}
									} catch (Exception e) {
										Log.e(TAG, "doPlay  Exception " + e.getMessage());
										allowNextReq(currentVoice);
									}
								}
							});
							prefixMP.setOnErrorListener(new MediaPlayer.OnErrorListener() {
								@Override
								public boolean onError(MediaPlayer arg0, int arg1, int arg2) {
									allowNextReq(currentVoice);
									// Returning false makes MediaPlayer also call the completion
									// listener, so a failed tone can still reach the voice branch.
									return false;
								}
							});
							prefixMP.start();
						} else if (Utility.isNotNull(currentVoice.getVoiceName())) {
							setCurrentPlayMP();
							currentMP.start();
						} else {
							allowNextReq(currentVoice);
						}
					} else {
						allowNextReq(currentVoice);
					}
				} catch (Exception e) {
					Log.e(TAG, "doPlay  Exception " + e.getMessage());
					allowNextReq(currentVoice);
				}
			}
		}).start();
	}

	/** 从运行列表移除，允许下一个请求 **/
	private synchronized void allowNextReq(VoiceBean url) {
		if (!runningQueue.isEmpty() && runningQueue.remove(url)) {
			currentNum--;
		}
	}

	/** 创建当前音频的播放器 **/
	private void setCurrentPlayMP() {
		if (currentMP != null) { currentMP.release(); currentMP = null; }
		currentMP = MediaPlayer.create(context, Uri.parse(currentVoice.isLocal() ? currentVoice.getVoiceName() 
				: "http://voice-host.example/file/" + currentVoice.getVoiceName())
				);
		currentMP.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			public void onCompletion(MediaPlayer mp) {
				allowNextReq(currentVoice);
			}
		});
		currentMP.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer arg0, int arg1, int arg2) {
				allowNextReq(currentVoice);
				// Returning false also triggers the completion listener; the remove check in
				// allowNextReq keeps that second call from decrementing again.
				return false;
			}
		});
	}

	// 来电监听
	private final class MyPhoneListener extends PhoneStateListener {

		/**
		 * Stopping a player does not fire its completion listener, so a voice cut off by ringing
		 * holds its slot until the idle state calls allowNextReq. The stopped voice is not
		 * replayed. Other states, such as off-hook, leave the flag unchanged.
		 */
		public void onCallStateChanged(int state, String incomingNumber) {
			switch (state) {
			case TelephonyManager.CALL_STATE_RINGING:
				Utility.saveBooleanToLightDB(context, "SP_MAIN_IN_PHONE", true);
				if (prefixMP != null && prefixMP.isPlaying()) {
					prefixMP.stop();
				} else if (currentMP != null && currentMP.isPlaying()) {
					currentMP.stop();
				}
				break;
			case TelephonyManager.CALL_STATE_IDLE:
				Utility.saveBooleanToLightDB(context, "SP_MAIN_IN_PHONE", false);
				if (null != currentVoice) {
					allowNextReq(currentVoice);
				}
				synchronized (syncToken) {
					syncToken.notify();
				}
				break;
			default:
				break;
			}
		}
	}
}
