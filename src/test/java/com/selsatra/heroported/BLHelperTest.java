/*
 * BLHelper's static calls are driven the way the game's Lua code makes them, against a game screen
 * that Robolectric builds again before each test. The tests check return values, started intents,
 * toasts, crash-report fields and the Lua calls made. Lua calls are read from the log under the
 * tag Cocos2dxLuaJavaBridge, where each appears as name(value). lua() and answer() therefore wait
 * for the GL thread's queue and idle the main looper before any assertion on those calls.
 */
package com.selsatra.heroported;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.view.ViewGroup;

import com.tencent.bugly.crashreport.CrashReport;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lua.AppActivity;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The game screen and the Lua bridge, each request started from the BLHelper call Lua makes. */
@RunWith(RobolectricTestRunner.class)
public class BLHelperTest {

    /**
     * Replaced before each test, so no test sees another's activity.
     */
    private AppActivity activity;

    @Before
    public void startGameScreen() {
        // setup runs the activity through create, start and resume. Its onCreate calls
        // BLHelper.init, so later BLHelper calls reach this activity.
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
    }

    /** Waits for the GL thread, runs the main looper, and returns the Lua calls made so far. */
    private static List<String> lua() throws InterruptedException {
        // GL-thread events run in the order they were queued, so once this marker has run, every
        // answer queued before it has run too.
        final CountDownLatch done = new CountDownLatch(1);
        Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
            @Override
            public void run() {
                done.countDown();
            }
        });
        // The five-second bound makes a stuck queue fail the test instead of hanging it.
        assertTrue(done.await(5, TimeUnit.SECONDS));
        // Runs what is waiting on the main looper, so requests posted there are handled before the
        // log is read.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> calls = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Cocos2dxLuaJavaBridge")) {
            calls.add(item.msg);
        }
        return calls;
    }

    @Test
    public void gameScreenShowsTheEngineViewAndInitsTheBridge() {
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The engine's surface view is the first child of the content frame.
        assertSame(Cocos2dxGLSurfaceView.getInstance(), content.getChildAt(0));
        assertEquals("com.selsatra.heroported", BLHelper.getPackageName());
    }

    @Test
    public void appAndChannelFactsComeFromTheManifest() {
        // The expected values are the manifest settings of the test build.
        assertEquals("1.0.0", BLHelper.getVersion());
        assertEquals("ch_default", BLHelper.getChannelCode());
        assertEquals("default", BLHelper.getChannelName());
        assertEquals("selsatra", BLHelper.getVendorName());
        assertEquals("em_appkey_placeholder", BLHelper.getAppKey());
        assertEquals("umeng_platform_key_placeholder", BLHelper.getUMengKey());
        assertEquals("umeng_platform_channel", BLHelper.getUMengChannel());
        assertTrue(BLHelper.hasAds());
    }

    @Test
    public void signatureMd5IsLowercaseHexOfTheFirstSigner() {
        // The digest alone is checked first: the bytes of "abc" must give this 32-character
        // lowercase hex MD5.
        assertEquals("9098b617171e5464c43a69093fed6963", BLHelper.digest("abc".getBytes()));
        // Two signers are installed, and the expected value is the digest of the first one only,
        // so "other" is ignored.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).signatures =
                new Signature[]{new Signature("abc".getBytes()), new Signature("other".getBytes())};
        assertEquals("9098b617171e5464c43a69093fed6963", BLHelper.getAPPSecretString());
    }

    @Test
    public void deviceFacts() throws Exception {
        // The value is set through Settings.Secure, so getDeviceID must read the ANDROID_ID
        // setting itself.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        assertEquals("a1b2c3d4e5f60718", BLHelper.getDeviceID());

        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // 3958374400 is exactly 3775 × 1048576, so the expected 3775 is the byte count divided by
        // 1024 × 1024.
        memory.totalMem = 3958374400L;
        shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        assertEquals(3775, BLHelper.getTotalRAM());

        JSONObject info = new JSONObject(BLHelper.getDeviceInfo());
        // Only model and sdk are checked, and sdk must parse as an int.
        assertEquals(Build.MODEL, info.getString("model"));
        assertEquals(Build.VERSION.SDK_INT, info.getInt("sdk"));
        assertNotNull(BLHelper.getPackagePath());
    }

    @Test
    public void networkStateIsWifiMobileOrNone() {
        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The expected codes are 2 for Wi-Fi, 1 for mobile and 0 for no active network.
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true));
        assertEquals(2, BLHelper.isWifi());
        assertTrue(BLHelper.IsNetworkAvailable());
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, true));
        assertEquals(1, BLHelper.isWifi());
        // With no active network, the state is 0 and the network counts as unavailable.
        shadowOf(manager).setActiveNetworkInfo(null);
        assertEquals(0, BLHelper.isWifi());
        assertFalse(BLHelper.IsNetworkAvailable());
    }

    @Test
    public void callbacksReachLuaInOrderOnTheGlThread() throws Exception {
        // The six calls are made in this order, and the expected list requires the Lua calls to
        // arrive in the same order under the names shown.
        BLHelper.showGameTipDialog("tip");
        BLHelper.dealYunbaoCheck("c");
        BLHelper.dealYunbaoSound("s");
        BLHelper.dealAdsCallback("a");
        BLHelper.dealPayCallback("p");
        BLHelper.dealStatusCallback("st");
        assertEquals(Arrays.asList("LuaShowGameTipDialog(tip)", "LuaYunbaoCheck(c)", "LuaYunbaoSound(s)",
                "LuaSeeAdsCallback(a)", "LuaPayCallback(p)", "LuaPlatformStatusCallback(st)"), lua());
    }

    /** The JSON answer of the only Lua call made so far. */
    private static JSONObject answer() throws Exception {
        List<String> calls = lua();
        assertEquals(1, calls.size());
        String call = calls.get(0);
        // Keeps the text between the first '(' and the final character. For example,
        // LuaPayCallback({"paid":false}) gives {"paid":false}.
        return new JSONObject(call.substring(call.indexOf('(') + 1, call.length() - 1));
    }

    @Test
    public void exitConfirmedRunsLuaExitHookThenKillsTheProcess() throws Exception {
        // The exit request shows the tip dialog, which reaches Lua as LuaShowGameTipDialog with
        // the prompt text.
        BLHelper.exitGame();
        assertEquals(Arrays.asList("LuaShowGameTipDialog(确定退出游戏吗？)"), lua());
        // "1" confirms the exit. The log still holds the dialog call, so LuaExitGame is at index
        // 1, and its value is null.
        BLHelper.gameDialogCallback("1");
        assertEquals("LuaExitGame(null)", lua().get(1));
        assertTrue(activity.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void exitAnsweredOtherwiseKeepsPlaying() throws Exception {
        BLHelper.exitGame();
        // Any answer other than "1" leaves only the dialog call in the log.
        BLHelper.gameDialogCallback("0");
        assertEquals(1, lua().size());
        assertFalse(activity.isFinishing());
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void payAnswersUnpaidForTheItem() throws Exception {
        // The price is passed as a float, which arrives boxed as the Float that AppActivity casts
        // to. The answer echoes the item id with paid false.
        BLHelper.pay("gem_60", "order-1", 6.0f);
        JSONObject answer = answer();
        assertEquals("gem_60", answer.getString("id"));
        assertFalse(answer.getBoolean("paid"));
    }

    @Test
    public void shownAdAnswersNotShown() throws Exception {
        BLHelper.loadAds();
        // Loading comes first, and showing must answer Lua with "0".
        BLHelper.showAds();
        assertEquals(Arrays.asList("LuaSeeAdsCallback(0)"), lua());
    }

    @Test
    public void marketUrlAndQQGroupOpenViews() {
        // "1001" does not appear in the market link. Only the package name does.
        BLHelper.openMarket("1001", "com.example.game", "https://example.com/game");
        assertEquals("market://details?id=com.example.game", shadowOf(activity).getNextStartedActivity().getDataString());
        BLHelper.openUrl("https://example.com/news");
        assertEquals("https://example.com/news", shadowOf(activity).getNextStartedActivity().getDataString());
        // The group key must come last, after the encoded "k=".
        BLHelper.joinQQGroup("abc");
        Intent group = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, group.getAction());
        assertTrue(group.getDataString().startsWith("mqqopensdkapi://bizAgent/qm/qr?url="));
        assertTrue(group.getDataString().endsWith("%26k%3Dabc"));
    }

    @Test
    public void withoutMarketOrQQTheUrlOpensAndAToastTells() {
        // With checkActivities on, startActivity throws when nothing resolves the intent. Only the
        // game's web address is given a handler here, so the market and group links both fail.
        shadowOf(activity.getApplication()).checkActivities(true);
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.example.browser";
        browser.activityInfo.name = "Browser";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.com/game")), browser);

        BLHelper.openMarket("1001", "com.example.game", "https://example.com/game");
        assertEquals("https://example.com/game", shadowOf(activity).getNextStartedActivity().getDataString());
        BLHelper.joinQQGroup("abc");
        // The group link fails, so the fallback is a toast rather than a started activity.
        assertEquals("未安装手机QQ", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void userAndServerGoToCrashReports() {
        // The user id goes to CrashReport's user, and the server path goes to its "server_path"
        // field.
        BLHelper.setUserID("player7");
        BLHelper.setServerPath("s1.example.com");
        assertEquals("player7", CrashReport.getUserId());
        assertEquals("s1.example.com", CrashReport.getUserData(activity, "server_path"));
    }

    @Test
    public void realNameAndStatusAnswerUnverifiedWithTheAgeSet() throws Exception {
        // The age flag is set before the check, and the answer must carry it as "adult".
        BLHelper.setVerifyAge(true);
        BLHelper.realNameCheck("check");
        JSONObject answer = answer();
        assertEquals("check", answer.getString("msg"));
        assertFalse(answer.getBoolean("verified"));
        assertTrue(answer.getBoolean("adult"));
        // Clears the log so answer() sees only the status call.
        ShadowLog.clear();
        BLHelper.setVerifyAge(false);
        BLHelper.checkStatus("status");
        answer = answer();
        assertEquals("status", answer.getString("msg"));
        assertFalse(answer.getBoolean("adult"));
    }

    @Test
    public void yunbaoAnswersItsCheck() throws Exception {
        // Only the check answer reaches Lua, because setting the icon makes no Lua call.
        BLHelper.initYunBao("u1");
        BLHelper.setYunBaoIcon("icon.png");
        assertEquals(Arrays.asList("LuaYunbaoCheck(0)"), lua());
    }
}
