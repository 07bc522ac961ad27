/*
 * Holds one eagerly created shared object whose init passes the given Application straight to
 * PaySdk.init, with no state or checks of its own.
 */
package com.selsatra.heroported;

import android.app.Application;

import sdk.PaySdk;

/**
 * Starts the billing service with the application.
 */
public class PayInitializer {

    private static final PayInitializer instance = new PayInitializer();

    public static PayInitializer getInstance() {
        return instance;
    }

    public void init(Application application) {
        PaySdk.init(application);
    }
}
