/*
 * Logs every uncaught exception in the process, then passes it to the handler that was the default
 * before init.
 */
package com.norrorel.hezhisu.traffic;

import android.content.Context;
import android.util.Log;

/**
 * 未捕获异常处理：记录日志后交给原来的默认处理器（崩溃照常发生）
 */
public class CrashCatchHandler implements Thread.UncaughtExceptionHandler {
    private static final String TAG = "CrashCatchHandler";
    private static final CrashCatchHandler INSTANCE = new CrashCatchHandler();
    /**
     * Holds the handler that was the default before init; it is null if there was none.
     */
    private Thread.UncaughtExceptionHandler mDefaultHandler;

    private CrashCatchHandler() {
    }

    public static CrashCatchHandler getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // A second init must not chain the handler to itself.
        if (current != this) {
            // The handler found here may itself be another wrapper, which is then called in turn.
            mDefaultHandler = current;
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        Log.e(TAG, "Uncaught exception in thread " + thread.getName(), throwable);
        // Without an earlier handler, the exception is only logged.
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, throwable);
        }
    }
}
