/*
 * Tracks whether the app has any started activity and tells registered listeners when it moves to
 * the foreground or background. The single instance registers itself for activity lifecycle
 * callbacks in init, and get() hands it back. Only the started and stopped callbacks do any work,
 * and they share a counter and a flag. A stop caused by a configuration change sets the flag,
 * which suppresses the background event and then the matching foreground event.
 */
package com.norrorel.hezhisu.commonlibrary;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 前后台切换监听：按已启动（started）页面计数，降为 0 即进入后台，从 0 变为 1 即回到前台
 */
public class ForegroundCallbacks implements Application.ActivityLifecycleCallbacks {
    /**
     * Holds the instance from the most recent init; get() returns null until init has run.
     */
    private static ForegroundCallbacks sInstance;
    private final Application mApplication;
    /**
     * Adding a listener while events are being sent does not throw, because each loop walks a
     * snapshot of the list; a listener added twice is notified twice.
     */
    private final List<Listener> mListeners = new CopyOnWriteArrayList<>();
    private int mStartedCount;
    /**
     * The last stop was a configuration change (e.g. rotation), which is not a trip to the background.
     */
    private boolean mChangingConfigurations;

    public interface Listener {
        void onBecameForeground();

        void onBecameBackground();
    }

    private ForegroundCallbacks(Application application) {
        mApplication = application;
    }

    /**
     * Registers once per Application.
     */
    public static ForegroundCallbacks init(Application application) {
        // Passing the same Application again returns the existing instance without registering it
        // a second time.
        if (sInstance == null || sInstance.mApplication != application) {
            sInstance = new ForegroundCallbacks(application);
            application.registerActivityLifecycleCallbacks(sInstance);
        }
        return sInstance;
    }

    public static ForegroundCallbacks get() {
        return sInstance;
    }

    public void addListener(Listener listener) {
        mListeners.add(listener);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Rotating a lone activity stops it with the flag set, so the count drops from 1 to 0
        // silently. The new instance then starts with the count at 0, but the flag suppresses the
        // foreground event before it is cleared below.
        if (mStartedCount++ == 0 && !mChangingConfigurations) {
            for (Listener listener : mListeners) {
                listener.onBecameForeground();
            }
        }
        mChangingConfigurations = false;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // The flag is refreshed on every stop, not only the one that brings the count to zero.
        mChangingConfigurations = activity.isChangingConfigurations();
        // The count check keeps it from going negative when a stop arrives for an activity that
        // started before registration.
        if (mStartedCount > 0 && --mStartedCount == 0 && !mChangingConfigurations) {
            for (Listener listener : mListeners) {
                listener.onBecameBackground();
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
