package com.selsatra.heroported;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;
import android.view.ViewGroup;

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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The game screen and the Lua bridge, each job started from the BLHelper call Lua makes. */
@RunWith(RobolectricTestRunner.class)
public class BLHelperTest {

    private AppActivity activity;

    @Before
    public void startGameScreen() {
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
    }

    /** Waits for the GL thread, runs the main looper, and returns the Lua calls made so far. */
    private static List<String> lua() throws InterruptedException {
        final CountDownLatch done = new CountDownLatch(1);
        Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
            @Override
            public void run() {
                done.countDown();
            }
        });
        assertTrue(done.await(5, TimeUnit.SECONDS));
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
        assertSame(Cocos2dxGLSurfaceView.getInstance(), content.getChildAt(0));
        assertEquals("com.selsatra.heroported", BLHelper.getPackageName());
    }

    @Test
    public void appAndChannelFactsComeFromTheManifest() {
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
        assertEquals("900150983cd24fb0d6963f7d28e17f72", BLHelper.digest("abc".getBytes()));
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).signatures =
                new Signature[]{new Signature("abc".getBytes()), new Signature("other".getBytes())};
        assertEquals("900150983cd24fb0d6963f7d28e17f72", BLHelper.getAPPSecretString());
    }

    @Test
    public void deviceFacts() throws Exception {
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        assertEquals("a1b2c3d4e5f60718", BLHelper.getDeviceID());

        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.totalMem = 3958374400L;
        shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        assertEquals(3775, BLHelper.getTotalRAM());

        JSONObject info = new JSONObject(BLHelper.getDeviceInfo());
        assertEquals(Build.MODEL, info.getString("model"));
        assertEquals(Build.VERSION.SDK_INT, info.getInt("sdk"));
        assertNotNull(BLHelper.getPackagePath());
    }

    @Test
    public void networkStateIsWifiMobileOrNone() {
        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true));
        assertEquals(2, BLHelper.isWifi());
        assertTrue(BLHelper.IsNetworkAvailable());
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, true));
        assertEquals(1, BLHelper.isWifi());
        shadowOf(manager).setActiveNetworkInfo(null);
        assertEquals(0, BLHelper.isWifi());
        assertFalse(BLHelper.IsNetworkAvailable());
    }

    @Test
    public void callbacksReachLuaInOrderOnTheGlThread() throws Exception {
        BLHelper.showGameTipDialog("tip");
        BLHelper.dealYunbaoCheck("c");
        BLHelper.dealYunbaoSound("s");
        BLHelper.dealAdsCallback("a");
        BLHelper.dealPayCallback("p");
        BLHelper.dealStatusCallback("st");
        assertEquals(Arrays.asList("LuaShowGameTipDialog(tip)", "LuaYunbaoCheck(c)", "LuaYunbaoSound(s)",
                "LuaSeeAdsCallback(a)", "LuaPayCallback(p)", "LuaPlatformStatusCallback(st)"), lua());
    }
}
