// Stand-in for the ad service, which can't be had here: it keeps the application it is started
// with and has no ads to serve.
package sdk;

import android.app.Application;

public class AdSdk {

    private static Application application;

    public static void init(Application app) {
        application = app;
    }
}
