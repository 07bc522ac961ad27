// Stand-in for the real-name verification service, which can't be had here: it cannot verify
// anyone, so every answer is unverified, with the adult flag the game last set.
package sdk;

public class RealNameSdk {

    public interface Callback {
        void onResult(boolean verified, boolean adult);
    }

    private static boolean adult;

    public static void setAdult(boolean isAdult) {
        adult = isAdult;
    }

    public static void check(String msg, Callback callback) {
        callback.onResult(false, adult);
    }

    public static void status(String msg, Callback callback) {
        callback.onResult(false, adult);
    }
}
