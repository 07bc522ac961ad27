package com.selsatra.heroported;

import android.app.Application;

import sdk.AdSdk;

/**
 * Starts the ad service with the application.
 */
public class b_2 {

    private static final b_2 instance = new b_2();

    public static b_2 a() {
        return instance;
    }

    public void a(Application application) {
        AdSdk.init(application);
    }
}
