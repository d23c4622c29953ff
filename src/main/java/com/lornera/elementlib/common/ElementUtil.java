/*
 * Small helpers for string emptiness, the app's version code, the mobile-number format and the
 * screen width in pixels.
 */
package com.lornera.elementlib.common;

import android.content.Context;

import java.util.regex.Pattern;

public class ElementUtil {
    private static final String TAG = ElementUtil.class.getSimpleName();

    public static boolean isNotNull(String str) {
        // Whitespace-only strings count as empty, so "  " gives false.
        return str != null && str.trim().length() > 0;
    }

    public static int getCurrentVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            LogTool.e(TAG, e);
            // Any lookup failure is reported as version code 0.
            return 0;
        }
    }

    /** 手机号：1开头的11位数字 */
    public static boolean isMobileNO(String mobiles) {
        // Requires exactly 11 digits whose second digit is 3 to 9, so "13" followed by nine digits
        // passes and a number starting "12" fails; null gives false.
        return mobiles != null && Pattern.matches("^1[3-9]\\d{9}$", mobiles);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
