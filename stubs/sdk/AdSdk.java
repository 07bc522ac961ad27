// Stand-in for the ad service, which can't be had here: it keeps the application it is started
// with and has no ads to serve, so every ad shown answers "0" (not shown to the end).
package sdk;

import android.app.Activity;
import android.app.Application;

public class AdSdk {

    public interface Callback {
        void onResult(String result);
    }

    private static Application application;

    public static void init(Application app) {
        application = app;
    }

    public static void load(Activity activity) {
    }

    public static void show(Activity activity, Callback callback) {
        callback.onResult("0");
    }
}
