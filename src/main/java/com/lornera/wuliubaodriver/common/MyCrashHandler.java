/*
 * Process-wide singleton that logs an uncaught exception and then hands it to whichever handler
 * was the default when init ran.
 */
package com.lornera.wuliubaodriver.common;

import android.content.Context;

import com.lornera.elementlib.common.LogTool;

/**
 * 全局未捕获异常：记录日志后交给原来的处理器
 */
public class MyCrashHandler implements Thread.UncaughtExceptionHandler {

    private static final MyCrashHandler instance = new MyCrashHandler();
    private Thread.UncaughtExceptionHandler defaultHandler;

    private MyCrashHandler() {
    }

    public static MyCrashHandler getInstance() {
        return instance;
    }

    public void init(Context context) {
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // Skipping itself keeps a repeated init from making the handler delegate to itself in an
        // endless loop.
        if (current != this)
            defaultHandler = current;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        LogTool.e("MyCrashHandler", ex);
        // Without a previous handler, the exception is only logged.
        if (defaultHandler != null)
            defaultHandler.uncaughtException(thread, ex);
    }
}
