/*
 * One shared instance is added to an Application's activity lifecycle callbacks by register and
 * removed by unregister. Between those two calls, each resume and pause of that application's
 * activities is passed on to MobclickAgent, and the other five lifecycle events do nothing.
 */
package com.selsatra.heroported;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.umeng.analytics.MobclickAgent;

/**
 * Reports every activity's resume and pause to Umeng, as its LEGACY_MANUAL page mode requires.
 */
public class UmengPageTracker implements Application.ActivityLifecycleCallbacks {

    /**
     * The single instance lets unregister remove the same object that register added, since
     * removal matches the object that was registered.
     */
    private static final UmengPageTracker instance = new UmengPageTracker();

    public static UmengPageTracker getInstance() {
        return instance;
    }

    public void register(Application application) {
        application.registerActivityLifecycleCallbacks(this);
    }

    public void unregister(Application application) {
        application.unregisterActivityLifecycleCallbacks(this);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // onResume here and onPause below are called with the same activity object, so the
        // analytics side can pair each page's start with its end.
        MobclickAgent.onResume(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        MobclickAgent.onPause(activity);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
