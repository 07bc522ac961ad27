/*
 * Requests arrive by name through postMessage with positional arguments and are carried out one at
 * a time on the UI thread. The switch in handleMessage routes each one to the pay, ad, real-name,
 * Yunbao, analytics or crash-report service, to an ACTION_VIEW intent, or to a toast. Asynchronous
 * answers are packed into JSON text by the map and json helpers before they reach BLHelper.
 * onCreate gives the activity to BLHelper.init only after the engine's own onCreate has run.
 */
package org.cocos2dx.lua;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;
import android.widget.Toast;

import com.selsatra.heroported.BLHelper;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.analytics.MobclickAgent;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import sdk.AdSdk;
import sdk.PaySdk;
import sdk.RealNameSdk;
import sdk.YunbaoSdk;

/**
 * The game screen. BLHelper posts Lua's platform requests here with postMessage; each is handled
 * on the UI thread, and answers go back to Lua through BLHelper's deal* methods.
 */
public class AppActivity extends Cocos2dxActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This runs after super.onCreate, so BLHelper receives an activity whose engine setup is
        // already done.
        BLHelper.init(this);
    }

    /**
     * This may be called from any thread and returns at once. The request is handled later on the
     * UI thread, so a caller never sees its effect when the call returns.
     */
    public void postMessage(final String what, final Object... args) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                handleMessage(what, args);
            }
        });
    }

    /**
     * Arguments are read by position and cast, so a wrong type gives a ClassCastException and too
     * few arguments give an ArrayIndexOutOfBoundsException. A name with no case is ignored,
     * because the switch has no default, and a null name throws a NullPointerException.
     */
    private void handleMessage(String what, final Object[] args) {
        switch (what) {
            case BLHelper.MSG_EXIT_GAME:
                // The player's answer is not handled here. It comes back later as
                // MSG_GAME_DIALOG_CALLBACK.
                BLHelper.showGameTipDialog("确定退出游戏吗？");
                break;
            case BLHelper.MSG_GAME_DIALOG_CALLBACK:
                // Only the answer "1" exits. Any other value, including null, leaves the game
                // running, because the constant is the receiver of equals.
                if ("1".equals(args[0])) {
                    BLHelper.luaExitGame();
                }
                break;
            case BLHelper.MSG_KILL_ANDROID_PROCESS:
                // Analytics is told before the process ends, because nothing runs after
                // killProcess. finish is called first so the activity is marked as finishing.
                MobclickAgent.onKillProcess(this);
                finish();
                Process.killProcess(Process.myPid());
                break;
            case BLHelper.MSG_WHAT_PAY:
                // Arguments are the item id, a second string and a boxed Float price, so a Double
                // here would throw. For example, "gem_60" with an unpaid result answers
                // {"id":"gem_60","paid":false}, and the key order is not fixed.
                PaySdk.pay((String) args[0], (String) args[1], (Float) args[2], new PaySdk.Callback() {
                    @Override
                    public void onResult(boolean paid) {
                        BLHelper.dealPayCallback(json(new Object[]{args[0], paid}, "id", "paid"));
                    }
                });
                break;
            case BLHelper.MSG_WHAT_LOAD_ADS:
                AdSdk.load(this);
                break;
            case BLHelper.MSG_WHAT_SHOW_ADS:
                AdSdk.show(this, new AdSdk.Callback() {
                    @Override
                    public void onResult(String result) {
                        BLHelper.dealAdsCallback(result);
                    }
                });
                break;
            case BLHelper.MSG_OPEN_MARKET:
                try {
                    view("market://details?id=" + args[1]);
                } catch (ActivityNotFoundException e) {
                    view((String) args[2]);
                }
                break;
            case BLHelper.MSG_OPEN_URL:
                view((String) args[0]);
                break;
            case BLHelper.MSG_JOIN_QQGROUP:
                try {
                    // args[0] is appended as it is, after a prefix that is already
                    // percent-encoded, so the result ends in "%26k%3D" followed by the key.
                    view("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + args[0]);
                } catch (ActivityNotFoundException e) {
                    // The toast is posted again rather than shown directly, so it appears on a
                    // later turn of the UI loop.
                    postMessage(BLHelper.MSG_WHAT_TOAST, "未安装手机QQ");
                }
                break;
            case BLHelper.MSG_WHAT_TOAST:
                Toast.makeText(this, (String) args[0], Toast.LENGTH_SHORT).show();
                break;
            case BLHelper.MSG_UMENG_PAY:
                // The event id is the message name itself, and the attributes are the first three
                // arguments in order. Missing arguments throw, and extra arguments are ignored.
                MobclickAgent.onEventObject(this, what, map(args, "money", "source", "type"));
                break;
            case BLHelper.MSG_UMENG_BUY:
                MobclickAgent.onEventObject(this, what, map(args, "itemName", "amount", "price"));
                break;
            case BLHelper.MSG_UMENG_STARTLEVEL:
            // Both messages share one handler, and only the event id, which is the message name,
            // tells them apart.
            case BLHelper.MSG_UMENG_FINISHLEVEL:
                MobclickAgent.onEventObject(this, what, map(args, "level"));
                break;
            case BLHelper.MSG_UMENG_EVENTOBJECT:
                MobclickAgent.onEvent(this, (String) args[0], (String) args[1]);
                break;
            case BLHelper.MSG_UMENG_EVENTVALUE:
                // The event gets an empty attribute map, and args[1] must be a boxed Integer.
                MobclickAgent.onEventValue(this, (String) args[0], new HashMap<String, String>(), (Integer) args[1]);
                break;
            case BLHelper.MSG_WHAT_SET_UID:
                // The same id is used as the crash-report user and as the analytics sign-in.
                CrashReport.setUserId(this, (String) args[0]);
                MobclickAgent.onProfileSignIn((String) args[0]);
                break;
            case BLHelper.MSG_WHAT_SET_SERVER_PATH:
                CrashReport.putUserData(this, "server_path", (String) args[0]);
                break;
            case BLHelper.MSG_VERIFY_AGE:
                RealNameSdk.setAdult((Boolean) args[0]);
                break;
            case BLHelper.MSG_WHAT_REALNAME:
            case BLHelper.MSG_CHECK_STATUS:
                // One callback serves both requests. It echoes args[0] back as "msg" together with
                // the two flags.
                RealNameSdk.Callback status = new RealNameSdk.Callback() {
                    @Override
                    public void onResult(boolean verified, boolean adult) {
                        BLHelper.dealStatusCallback(json(new Object[]{args[0], verified, adult}, "msg", "verified", "adult"));
                    }
                };
                // The message name chooses between a full check and a status query, and both use
                // the same argument and callback.
                if (what.equals(BLHelper.MSG_WHAT_REALNAME)) {
                    RealNameSdk.check((String) args[0], status);
                } else {
                    RealNameSdk.status((String) args[0], status);
                }
                break;
            case BLHelper.MSG_INIT_YUNBAO:
                // args[0] is the user id. Check results and sound results go to separate BLHelper
                // methods.
                YunbaoSdk.init(this, (String) args[0], new YunbaoSdk.Listener() {
                    @Override
                    public void onCheck(String result) {
                        BLHelper.dealYunbaoCheck(result);
                    }

                    @Override
                    public void onSound(String result) {
                        BLHelper.dealYunbaoSound(result);
                    }
                });
                break;
            case BLHelper.MSG_ICON_YUNBAO:
                YunbaoSdk.setIcon((String) args[0]);
                break;
        }
    }

    private void view(String uri) {
        // Throws ActivityNotFoundException when no activity handles the address. The market and
        // group cases catch it to fall back.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
    }

    /** Pairs each name with the value at the same place. */
    private static Map<String, Object> map(Object[] values, String... names) {
        // values must have at least as many items as there are names. For example, values {"a", 1}
        // with names "x", "y" gives {x=a, y=1}. A repeated name keeps the last value.
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < names.length; i++) {
            map.put(names[i], values[i]);
        }
        return map;
    }

    private static String json(Object[] values, String... names) {
        // Builds on map, so the same positional pairing applies, and the key order in the output
        // is not fixed.
        return new JSONObject(map(values, names)).toString();
    }

    public String getDeviceInfo() {
        // sdk stays an int, so the JSON holds a number, for example "sdk":30, while the other
        // three values are strings.
        return json(new Object[]{Build.BRAND, Build.MODEL, Build.VERSION.RELEASE, Build.VERSION.SDK_INT},
                "brand", "model", "release", "sdk");
    }
}
