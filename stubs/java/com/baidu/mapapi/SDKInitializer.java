// Stand-in for the Baidu map SDK initializer: remembers the application context (GeoCoder reads its settings).
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    public static Context context;

    public static void initialize(Context context) {
        SDKInitializer.context = context.getApplicationContext();
    }
}
