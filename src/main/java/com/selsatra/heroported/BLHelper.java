/*
 * Static bridge between the Lua game scripts and the Android side of the app. Results and events
 * headed for Lua are queued as a Runnable on the GL view, which calls a named global Lua function
 * with one string. Calls coming from Lua either post a message key and arguments to the
 * AppActivity held in sContext, or synchronously read package meta-data, the signing certificate,
 * network state, storage paths or memory size. init must run first with the AppActivity: until
 * then the post helpers do nothing, while getters such as getChannelCode throw a
 * NullPointerException.
 */
package com.selsatra.heroported;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.io.File;
import java.security.MessageDigest;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.lua.AppActivity;

public class BLHelper {


    /**
     * Keys passed as the first argument of AppActivity.postMessage; each post helper below pairs
     * one key with a fixed list of arguments after it.
     */
    public static final String MSG_WHAT_PAY = "PAY";
    public static final String MSG_EXIT_GAME = "EXIT_GAME";
    public static final String MSG_OPEN_MARKET = "MSG_OPEN_MARKET"; // 打开应用市场消息
    public static final String MSG_JOIN_QQGROUP = "MSG_JOIN_QQGROUP"; // 加入QQ群消息
    public static final String MSG_UMENG_PAY = "UMENG_PAY";
    public static final String MSG_UMENG_BUY = "UMENG_BUY";
    public static final String MSG_UMENG_EVENTOBJECT = "MSG_UMENG_EVENTOBJECT";
    public static final String MSG_UMENG_EVENTVALUE = "MSG_UMENG_EVENTVALUE";
    public static final String MSG_UMENG_FINISHLEVEL = "MSG_UMENG_FINISHLEVEL";
    public static final String MSG_UMENG_STARTLEVEL = "MSG_UMENG_STARTLEVEL";
    public static final String MSG_VERIFY_AGE = "MSG_VERIFY_AGE";
    public static final String MSG_OPEN_URL = "MSG_OPEN_URL";
    public static final String MSG_INIT_YUNBAO = "MSG_INIT_YUNBAO";
    public static final String MSG_ICON_YUNBAO = "MSG_ICON_YUNBAO";
    public static final String MSG_GAME_DIALOG_CALLBACK = "MSG_GAME_DIALOG_CALLBACK";
    public static final String MSG_WHAT_LOAD_ADS = "LOAD_ADS"; // 加载广告消息
    public static final String MSG_WHAT_SHOW_ADS = "SHOW_ADS"; // 显示广告消息
    public static final String MSG_WHAT_REALNAME = "REALNAME"; // 实名制
    public static final String MSG_WHAT_SET_UID = "SET_UID"; // 设置uid
    public static final String MSG_CHECK_STATUS = "MSG_CHECK_STATUS";
    public static final String MSG_KILL_ANDROID_PROCESS = "MSG_KILL_ANDROID_PROCESS";
    public static final String MSG_WHAT_TOAST = "TOAST";
    public static final String MSG_WHAT_SET_SERVER_PATH = "SET_SERVER_PATH"; // 设置服务器地址

    /**
     * Set by init and read by every helper; the post helpers cast it to AppActivity, so storing
     * any other Context makes them throw ClassCastException.
     */
    private static Context sContext;

    /**
     * The call is queued rather than made directly because the Cocos2d-x Lua state is only to be
     * touched on the GL thread; the same pattern is used by every method here that reaches Lua.
     */
    static public void showGameTipDialog(final String str){
        Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
            @Override
            public void run() {
                Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("LuaShowGameTipDialog", str);
            }
        });
    }
    static public void dealYunbaoCheck(final String str){
        Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
            @Override
            public void run() {
                Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("LuaYunbaoCheck", str);
            }
        });
    }
    static public void dealYunbaoSound(final String str){
        Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
            @Override
            public void run() {
                Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("LuaYunbaoSound", str);
            }
        });
    }
    /**
     * Unlike the nearby methods that call Lua, this one sends the string to the activity under
     * MSG_GAME_DIALOG_CALLBACK, and it is dropped if init has not run.
     */
    static public void gameDialogCallback(String str) {
        if (sContext != null) {
            ((AppActivity) sContext).postMessage(MSG_GAME_DIALOG_CALLBACK, str);
        }

    }
    static public void dealAdsCallback(final String str){
        Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
            @Override
            public void run() {
                Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("LuaSeeAdsCallback", str);
            }
        });
    }

    static public void dealPayCallback(final String str) {
        Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
            @Override
            public void run() {
                Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("LuaPayCallback", str);
            }
        });
    }

    // 调用lua，这个方法提供异步回调给lua函数处理
    static public void dealStatusCallback(final String str) {
        Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
            @Override
            public void run() {
                Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("LuaPlatformStatusCallback", str);
            }
        });
    }

    /**
     * Call this before any other helper, passing the AppActivity instance; a later call replaces
     * the stored context.
     */
    static public void init(Context _context) {
        sContext = _context;
    }

    static public void luaExitGame() {
        Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
            @Override
            public void run() {
                // LuaExitGame gets a null argument and runs first; the kill request is posted from
                // the same Runnable, so the activity only hears of it after the Lua exit hook has
                // finished.
                Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("LuaExitGame", null);
                sendKillAndroidProcess();
            }
        });
    }

    /**
     * Reached only from luaExitGame's queued Runnable.
     */
    private static void sendKillAndroidProcess() {
        if (sContext != null) {
            ((AppActivity) sContext).postMessage(MSG_KILL_ANDROID_PROCESS);
        }
    }

    /**
     * Three outcomes: the manifest versionName, "1.0" when the package has none, or the initial
     * empty string when any exception, a null sContext included, aborts the lookup.
     */
    static public String getVersion() {
        String version = "";
        try {
            version = sContext.getPackageManager().getPackageInfo(sContext.getPackageName(), 0).versionName;
            return (version == null) ? "1.0" : version;
        } catch (Exception e) {
            Log.e("VersionInfo", "Exception", e);
        }

        return version;
    }

    // 获取渠道码
    static public String getChannelCode() {
        String channelString = "";
        try {
            ApplicationInfo appInfo = sContext.getPackageManager().getApplicationInfo(sContext.getPackageName(), PackageManager.GET_META_DATA);
            // Bundle.getString gives null for a missing key, so the empty default survives only
            // when the package lookup throws NameNotFoundException; the other meta-data getters
            // below follow the same pattern.
            channelString = appInfo.metaData.getString("EM_CHANNEL_CODE");

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return channelString;
    }

    // 获取渠道名称
    static public String getChannelName() {
        String channelString = "未知";
        try {
            ApplicationInfo appInfo = sContext.getPackageManager().getApplicationInfo(sContext.getPackageName(), PackageManager.GET_META_DATA);
            // The default is overwritten even when EM_CHANNEL_NAME is absent, so it is returned
            // only if the package lookup throws.
            channelString = appInfo.metaData.getString("EM_CHANNEL_NAME");

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return channelString;
    }

    // 获取VENDOR_NAME
    static public String getVendorName() {
        String vendorString = "unknow";
        try {
            ApplicationInfo appInfo = sContext.getPackageManager().getApplicationInfo(sContext.getPackageName(), PackageManager.GET_META_DATA);
            vendorString = appInfo.metaData.getString("VENDOR_NAME");

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return vendorString;
    }

    // 获取APP签名的MD5
    static public String getAPPSecretString() {
        try {
            PackageInfo packageInfo = sContext.getPackageManager().getPackageInfo(sContext.getPackageName(), PackageManager.GET_SIGNATURES);

            // Only the first certificate is hashed; its toByteArray bytes go through digest,
            // giving 32 lowercase hex characters, or "" if MD5 fails.
            Signature sign = packageInfo.signatures[0];
            return digest(sign.toByteArray());
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }


    /**
     * Indexed by a 4-bit value from 0 to 15 to give one lowercase hex digit.
     */
    private static final char hexDigits[] = {'0', '1', '2', '3', '4',
            '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    /**
     * An MD5 result is 16 bytes, so a success yields 32 characters; any exception, including null
     * data, yields an empty string.
     */
    public final static String digest(byte[] data) {
        try {
            MessageDigest messagedigest = MessageDigest
                    .getInstance("MD5");
            messagedigest.update(data);
            return new String(toHex(messagedigest.digest()));
        } catch (Exception ex) {
            return "";
        }

    }

    private static char[] toHex(byte[] bytes) {
        int j = 0;
        // Two characters per input byte; j advances by two on each pass, high nibble first.
        char str[] = new char[bytes.length * 2];
        for (byte byte0 : bytes) {
            // The byte is sign-extended to int before the shift, so the mask is needed: for 0xAB
            // (-85) the int is 0xFFFFFFAB, >>> 4 gives 0x0FFFFFFA, & 0xf gives 0xA, producing 'a',
            // and the next line's low nibble 0xB gives 'b'. The shift binds tighter than &, so no
            // parentheses are needed.
            str[j++] = hexDigits[byte0 >>> 4 & 0xf];
            str[j++] = hexDigits[byte0 & 0xf];
        }
        return str;
    }

    // 获取EM_APPKEY
    static public String getAppKey() {
        String appkey = "";
        try {
            ApplicationInfo appInfo = sContext.getPackageManager().getApplicationInfo(sContext.getPackageName(), PackageManager.GET_META_DATA);
            appkey = appInfo.metaData.getString("EM_APPKEY");

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return appkey;
    }

    // 获取UMENG APP_KEY
    static public String getUMengKey() {
        String appkey = "";
        try {
            ApplicationInfo appInfo = sContext.getPackageManager().getApplicationInfo(sContext.getPackageName(), PackageManager.GET_META_DATA);
            appkey = appInfo.metaData.getString("UMENG_PALTFORM_KEY");

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return appkey;
    }

    // 获取UMENG渠道
    static public String getUMengChannel() {
        String channel = "";
        try {
            ApplicationInfo appInfo = sContext.getPackageManager().getApplicationInfo(sContext.getPackageName(), PackageManager.GET_META_DATA);
            channel = appInfo.metaData.getString("UMENG_PALTFORM_CHANNEL");

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return channel;
    }

    // 获取包名
    static public String getPackageName() {
        return sContext.getPackageName();
    }

    // 获取包存储路径
    static public String getPackagePath() {
        // getExternalCacheDir returns null when external storage is unavailable; the internal
        // cache directory stands in then.
        File dir = sContext.getExternalCacheDir();
        return (dir != null ? dir : sContext.getCacheDir()).getAbsolutePath();
    }

    // 获取设备号
    static public String getDeviceID() {
        return DeviceId.get(sContext);
    }

    /**
     * Bound at run time to a native implementation; calling it before the library holding it is
     * loaded throws UnsatisfiedLinkError.
     */
    static public native String getNativeInfo(String source, String channel);


    static public boolean hasAds() {
        try {
            ApplicationInfo appInfo = sContext.getPackageManager().getApplicationInfo(sContext.getPackageName(), PackageManager.GET_META_DATA);
            // With a default of 0, an absent EM_HASADS counts as no ads; only the exact value 1
            // enables them, and the value read is logged at error level under the tag hasAds.
            int hasads = appInfo.metaData.getInt("EM_HASADS", 0);
            Log.e("hasAds", hasads + "");
            return hasads == 1;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Encodes the connection as 2 for Wi-Fi, 1 for mobile data and 0 otherwise: no context, no
     * active network, a network that is not available, or another type such as Ethernet. It checks
     * isAvailable, not isConnected as IsNetworkAvailable does.
     */
    static public int isWifi() {
        if (sContext != null) {
            ConnectivityManager manager = (ConnectivityManager) sContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = manager.getActiveNetworkInfo();

            boolean isConnected = activeNetwork != null &&
                    activeNetwork.isAvailable();

            if (isConnected) {
                //判断网络类型wifi还是2g/3g,true代表wifi
                boolean isWifiConnected = activeNetwork.getType() == ConnectivityManager.TYPE_WIFI;
                if (isWifiConnected) {
                    return 2;
                } else {
                    boolean is3g = activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE;
                    if (is3g) {
                        return 1;
                    }

                }
            }

        }
        return 0;
    }

    /**
     * The result is an autoboxed boolean, so it is never null; unlike isWifi there is no sContext
     * guard.
     */
    public static Boolean IsNetworkAvailable() {
        ConnectivityManager connectivity = (ConnectivityManager) sContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivity.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }


    static public void openMarket(String appid, String package_name, String url) {

        // The three arguments are posted in the order appid, package_name, url, and the same
        // positional order holds for the other multi-argument helpers below.
        if (sContext != null) {
            ((AppActivity) sContext).postMessage(MSG_OPEN_MARKET, appid, package_name, url);
        }

    }

    static public void openUrl(String url) {
        if (sContext != null) {
            ((AppActivity) sContext).postMessage(MSG_OPEN_URL, url);
        }
    }

    static public void setYunBaoIcon(String iconPath) {
        if (sContext != null) {
            ((AppActivity) sContext).postMessage(MSG_ICON_YUNBAO, iconPath);
        }

    }

    static public void initYunBao(String userID) {
        if (sContext != null) {
            ((AppActivity) sContext).postMessage(MSG_INIT_YUNBAO, userID);
        }
    }

    static public void setVerifyAge(boolean isAdult) {
        if (sContext != null) {
            ((AppActivity) sContext).postMessage(MSG_VERIFY_AGE, isAdult);
        }
    }

    static public void umengBuy(String itemName, int amount, double price) {
        if (sContext != null) {
            ((AppActivity) sContext).postMessage(MSG_UMENG_BUY, itemName, amount, price);
        }
    }

    static public void umengPay(double money, double source, int type) {
        if (sContext != null) {
            ((AppActivity) sContext).postMessage(MSG_UMENG_PAY, money, source, type);
        }
    }

    static public void umengStartLevel(String level) {
        if (sContext != null) {
            ((AppActivity) sContext).postMessage(MSG_UMENG_STARTLEVEL, level);
        }
    }

    static public void umengFinishLevel(String level) {
        if (sContext != null) {
            ((AppActivity) sContext).postMessage(MSG_UMENG_FINISHLEVEL, level);
        }

    }

    static public void umengEventObject(String s, String o) {
        if (sContext != null) {
            ((AppActivity) sContext).postMessage(MSG_UMENG_EVENTOBJECT, s, o);
        }
    }

    static public void umengEventValue(String s, int v) {
        if (sContext != null) {
            ((AppActivity) sContext).postMessage(MSG_UMENG_EVENTVALUE, s, v);
        }
    }

    static public void joinQQGroup(String key) {
        if (sContext != null) {
            ((AppActivity) sContext).postMessage(MSG_JOIN_QQGROUP, key);
        }
    }

    static public void exitGame() {
        if (sContext != null) {
            ((AppActivity) sContext).postMessage(MSG_EXIT_GAME);
        }
    }

    static public void loadAds() {
        if (sContext != null) {
            ((AppActivity) sContext).postMessage(MSG_WHAT_LOAD_ADS);
        }
    }

    static public void showAds() {
        if (sContext != null) {
            ((AppActivity) sContext).postMessage(MSG_WHAT_SHOW_ADS);
        }
    }

    static public void realNameCheck(String msg) {
        if (sContext != null) {
            ((AppActivity) sContext).postMessage(MSG_WHAT_REALNAME, msg);
        }
    }

    static public void checkStatus(String msg) {
        if (sContext != null) {
            ((AppActivity) sContext).postMessage(MSG_CHECK_STATUS, msg);
        }
    }

    static public void setUserID(String uid) {
        if (sContext != null) {
            ((AppActivity) sContext).postMessage(MSG_WHAT_SET_UID, uid);
        }
    }

    static public void setServerPath(String msg) {
        if (sContext != null) {
            ((AppActivity) sContext).postMessage(MSG_WHAT_SET_SERVER_PATH, msg);
        }
    }

    /**
     * Payment is not performed here; the id, log string and float amount are only handed to the
     * activity under MSG_WHAT_PAY.
     */
    static public void pay(String id, String paylog, float money) {
        if (sContext != null) {
            ((AppActivity) sContext).postMessage(MSG_WHAT_PAY, id, paylog, money);
        }
    }

    // 获取设备信息
    static public String getDeviceInfo() {
        // No null guard: calling this before init throws a NullPointerException.
        return ((AppActivity) sContext).getDeviceInfo();
    }

    public static int getTotalRAM() {
        ActivityManager am = (ActivityManager) sContext.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo outInfo = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(outInfo);
        // totalMem is in bytes; two divisions by 1024 give whole mebibytes, truncating, e.g.
        // 3,221,225,472 bytes gives 3072, which is then logged under the tag hasAds.
        long ram = outInfo.totalMem / 1024 / 1024;
        Log.e("hasAds", "getTotalRAM:" + ram);
        return (int) ram;
    }
}
