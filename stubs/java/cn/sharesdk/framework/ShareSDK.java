// Stand-in for ShareSDK: hands out platforms by name.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {
	public static boolean initialized;

	public static void initSDK(Context context) {
		initialized = true;
	}

	public static Platform getPlatform(Context context, String name) {
		return new Platform(name);
	}
}
