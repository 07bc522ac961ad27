// Stand-in for the Yunbao service, which can't be had here: it keeps the user id and the icon path
// it is given, answers the check once with "0" (no service to reach) and has no sound to report.
package sdk;

import android.app.Activity;

public class YunbaoSdk {

    public interface Listener {
        void onCheck(String result);

        void onSound(String result);
    }

    private static String userID;
    private static String iconPath;

    public static void init(Activity activity, String id, Listener listener) {
        userID = id;
        listener.onCheck("0");
    }

    public static void setIcon(String path) {
        iconPath = path;
    }
}
