// Stand-in for the taobao hot-fix manager: keeps the settings it is given; no patches are loaded.
package com.taobao.hotfix;

import android.app.Application;

public class HotFixManager {
	private static final HotFixManager INSTANCE = new HotFixManager();

	public Application context;
	public String appVersion;
	public String appId;
	public String aesKey;
	public boolean supportHotpatch;
	public boolean enableDebug;
	public PatchLoadStatusListener listener;
	public boolean initialized;

	public static HotFixManager getInstance() {
		return INSTANCE;
	}

	public HotFixManager setContext(Application c) {
		context = c;
		return this;
	}

	public HotFixManager setAppVersion(String v) {
		appVersion = v;
		return this;
	}

	public HotFixManager setAppId(String id) {
		appId = id;
		return this;
	}

	public HotFixManager setAesKey(String key) {
		aesKey = key;
		return this;
	}

	public HotFixManager setSupportHotpatch(boolean b) {
		supportHotpatch = b;
		return this;
	}

	public HotFixManager setEnableDebug(boolean b) {
		enableDebug = b;
		return this;
	}

	public HotFixManager setPatchLoadStatusStub(PatchLoadStatusListener l) {
		listener = l;
		return this;
	}

	/**
	 * Sets only a flag, unlike the library's initialize: no patch is loaded and the listener is
	 * never called.
	 */
	public void initialize() {
		initialized = true;
	}
}
