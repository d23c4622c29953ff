// Stand-in for the LeanCloud (AVOSCloud) SDK: keeps the keys and flag it is given.
package com.avos.avoscloud;

import android.content.Context;

public class AVOSCloud {
	public static String appId;
	public static String appKey;
	public static boolean debugLogEnabled;

	public static void initialize(Context context, String id, String key) {
		appId = id;
		appKey = key;
	}

	public static void setDebugLogEnabled(boolean enabled) {
		debugLogEnabled = enabled;
	}
}
