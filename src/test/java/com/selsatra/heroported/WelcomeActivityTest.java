/*
 * GameApplication is booted through Robolectric, and WelcomeActivity is driven through its launch
 * flow. That flow is a privacy-consent dialog, then a request for storage and phone-state
 * permissions, repeated for denied ones while the system would still prompt, and finally the start
 * of AppActivity. Permission answers are injected with request code 200. The tests check which
 * permissions each new request names, and whether the activity finishes or the process is killed.
 */
package com.selsatra.heroported;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.Process;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.widget.TextView;

import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.commonsdk.UMConfigure;

import org.cocos2dx.lua.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.List;

/** Starts GameApplication and the launcher WelcomeActivity: privacy consent and the start-up permissions. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    private static final String PHONE = Manifest.permission.READ_PHONE_STATE;

    private WelcomeActivity start() {
        // setup runs through resume, so the consent dialog is already showing when this returns.
        return Robolectric.buildActivity(WelcomeActivity.class).setup().get();
    }

    /** Answers the last permission request the way the system does, through the private dispatch. */
    private static void answer(WelcomeActivity activity, String[] permissions, int... results) {
        // Names and results are parallel arrays, and their order must match.
        Intent data = new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, permissions)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results);
        // Reflection is used because the method is private.
        ReflectionHelpers.callInstanceMethod(activity, "dispatchRequestPermissionsResult",
                ClassParameter.from(int.class, 200), ClassParameter.from(Intent.class, data));
    }

    @Test
    public void applicationStartsItsServicesAndStopsTrackingOnTerminate() {
        // Robolectric creates the application class named in the manifest, so its start-up code
        // has already run.
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof GameApplication);
        assertEquals("YOUR_BUGLY_APP_ID", CrashReport.getAppID());
        assertTrue(UMConfigure.isInit);
        // Reads Application's private callback list to see that the tracker was registered at
        // start and is removed by onTerminate.
        List<?> callbacks = ReflectionHelpers.getField(app, "mActivityLifecycleCallbacks");
        assertTrue(callbacks.contains(UmengPageTracker.getInstance()));
        app.onTerminate();
        assertFalse(callbacks.contains(UmengPageTracker.getInstance()));
    }

    @Test
    public void consentDialogShowsThePrivacyLinkAndDisagreeKillsTheProcess() {
        WelcomeActivity activity = start();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // The visible text is only the bracketed title, and the address is carried by a URLSpan on
        // it.
        Spanned message = (Spanned) ((TextView) dialog.findViewById(android.R.id.message)).getText();
        assertEquals("《隐私协议》", message.toString());
        URLSpan[] links = message.getSpans(0, message.length(), URLSpan.class);
        assertEquals("http://game-notice.example/web/notice/privacy_content.html", links[0].getURL());

        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idling lets the work posted by the click run before finishing and the kill are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    /** Agrees to the dialog and checks that both permissions are asked. */
    private WelcomeActivity agree() {
        WelcomeActivity activity = start();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Both permissions are requested together, with storage first and phone state second.
        assertArrayEquals(new String[]{STORAGE, PHONE},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        return activity;
    }

    @Test
    public void agreeAsksBothPermissionsAgainUntilGrantedThenStartsTheGame() {
        WelcomeActivity activity = agree();
        // With a rationale for phone state, the system would still prompt for it, so a denied
        // phone state is asked again, while granted storage is not.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(PHONE, true);
        answer(activity, new String[]{STORAGE, PHONE}, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED);
        assertArrayEquals(new String[]{PHONE}, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        assertFalse(activity.isFinishing());

        // Once nothing is left to ask, AppActivity starts and the welcome screen finishes.
        answer(activity, new String[]{PHONE}, PackageManager.PERMISSION_GRANTED);
        assertEquals(AppActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void permissionsTheSystemNoLongerPromptsForAreNotAskedAgain() {
        WelcomeActivity activity = agree();
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(PHONE, true);
        answer(activity, new String[]{STORAGE, PHONE}, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED);
        // Storage was also denied but has no rationale set, so only phone state is asked again.
        assertArrayEquals(new String[]{PHONE}, shadowOf(activity).getLastRequestedPermission().requestedPermissions);

        // With the rationale now off, the second denial is not asked again, and the game starts
        // anyway.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(PHONE, false);
        answer(activity, new String[]{PHONE}, PackageManager.PERMISSION_DENIED);
        assertEquals(AppActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
