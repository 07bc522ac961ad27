/*
 * Holds one eagerly created shared object whose init passes the given Application straight to
 * AdSdk.init, with no state or checks of its own.
 */
package com.selsatra.heroported;

import android.app.Application;

import sdk.AdSdk;

/**
 * Starts the ad service with the application.
 */
public class AdInitializer {

    private static final AdInitializer instance = new AdInitializer();

    public static AdInitializer getInstance() {
        return instance;
    }

    public void init(Application application) {
        AdSdk.init(application);
    }
}
