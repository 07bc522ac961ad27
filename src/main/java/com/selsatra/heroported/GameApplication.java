/*
 * Runs process-wide setup when the app starts: Bugly crash reporting, the page tracker, ad and
 * payment initializers, then Umeng analytics with event processing enabled; termination only
 * unregisters the page tracker.
 */
package com.selsatra.heroported;

import androidx.multidex.MultiDexApplication;

import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

public class GameApplication extends MultiDexApplication{

    @Override
    public void onCreate() {
        super.onCreate();
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
        UmengPageTracker.getInstance().register(this);
        AdInitializer.getInstance().init(this);
        PayInitializer.getInstance().init(this);
        UMConfigure.init(this, UMConfigure.DEVICE_TYPE_PHONE, null);
        // LEGACY_MANUAL turns off automatic page collection, leaving page starts and ends to
        // explicit calls.
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.LEGACY_MANUAL);
        UMConfigure.setProcessEvent(true);

    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        UmengPageTracker.getInstance().unregister(this);
    }

}
