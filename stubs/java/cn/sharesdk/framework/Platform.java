// Stand-in for a ShareSDK platform: keeps the last share sent and reports it done to its listener.
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public class Platform {
	public static final int ACTION_SHARE = 1;
	public static Platform lastShared;

	private final String name;
	private PlatformActionListener listener;
	public boolean ssoDisabled;
	public ShareParams params;

	public Platform(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setPlatformActionListener(PlatformActionListener l) {
		listener = l;
	}

	public void SSOSetting(boolean disable) {
		ssoDisabled = disable;
	}

	/**
	 * Sends nothing, unlike ShareSDK: each share is only stored and, with a listener set, reported
	 * complete.
	 */
	public void share(ShareParams p) {
		params = p;
		lastShared = this;
		if (listener != null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					listener.onComplete(Platform.this, ACTION_SHARE, new HashMap<String, Object>());
				}
			});
		}
	}

	public static class ShareParams {
		public final HashMap<String, Object> map;

		public ShareParams(HashMap<String, Object> map) {
			this.map = map;
		}
	}
}
