package com.selsatra.heroported;

import android.app.Application;

import sdk.PaySdk;

/**
 * Starts the billing service with the application.
 */
public class g {

    private static final g instance = new g();

    public static g a() {
        return instance;
    }

    public void a(Application application) {
        PaySdk.init(application);
    }
}
