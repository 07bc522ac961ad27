// Stand-in for the billing service, which can't be had here: it keeps the application it is
// started with and takes no payment, so every purchase answers unpaid.
package sdk;

import android.app.Application;

public class PaySdk {

    public interface Callback {
        void onResult(boolean paid);
    }

    private static Application application;

    public static void init(Application app) {
        application = app;
    }

    public static void pay(String id, String paylog, float money, Callback callback) {
        callback.onResult(false);
    }
}
