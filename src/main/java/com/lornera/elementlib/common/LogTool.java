/*
 * Logs a throwable at error level; a throwable without a message logs "null" as its text.
 */
package com.lornera.elementlib.common;

import android.util.Log;

public class LogTool {
    public static void e(String tag, Throwable e) {
        Log.e(tag, String.valueOf(e.getMessage()), e);
    }
}
