// Stand-in for the billing service, which can't be had here: it keeps the application it is
// started with and takes no payment.
package sdk;

import android.app.Application;

public class PaySdk {

    private static Application application;

    public static void init(Application app) {
        application = app;
    }
}
