/*
 * Launch screen that holds the game behind a privacy consent dialog and a round of startup
 * permission requests before opening AppActivity. Accepting the dialog calls
 * requestStartupPermissions; declining finishes and kills the process. Each permission's outcome
 * is kept in permissionStates: requestPermissionsCompat prompts only for those still undecided and
 * not yet held, and when nothing needs prompting it calls onRequestPermissionsResult itself with
 * an all-granted array. That handler records the answers, asks again for those the system will
 * still prompt for, and starts AppActivity once none remain.
 */
package com.selsatra.heroported;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.cocos2dx.lua.AppActivity;

public class WelcomeActivity extends Activity {

    /**
     * Tri-state per permission; once setResult has run the entry counts as decided and
     * requestPermissionsCompat skips it, so repeat prompts come only through getDeniedPermissions.
     */
    private class PermissionState {
        public final int STATE_UNKNOWN = 0;
        public final int STATE_DENIED = 1;
        public final int STATE_GRANTED = 2;

        public int state = STATE_UNKNOWN;

        public boolean isDecided() {
            return state != STATE_UNKNOWN;
        }

        public void setResult(boolean isGranted) {
            state = (isGranted ? STATE_GRANTED : STATE_DENIED);
        }

        public boolean isGranted() {
            return state == STATE_GRANTED;
        }
    }

    /**
     * Keyed by permission name; entries are created in requestPermissionsCompat, and
     * onRequestPermissionsResult ignores any name not already present.
     */
    private Map<String, PermissionState> permissionStates = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        com.xunmeng.protocol.a_2 privacyDialog = new com.xunmeng.protocol.a_2(WelcomeActivity.this, "<a href='http://game-notice.example/web/notice/privacy_content.html'>《隐私协议》</a>", new com.xunmeng.protocol.a_2.a_3(){


            @Override
            public void a(boolean result) {
                // true goes on to the permission requests; false closes the activity and ends the
                // whole process, so nothing past the consent screen runs.
                if (result) {
                    requestStartupPermissions();   //函数里面是 多个权限申请代码

                } else {
                    finish();
                    android.os.Process.killProcess(android.os.Process.myPid());
                }
            }
        });
        privacyDialog.a();
    }

    private void requestStartupPermissions() {
        List<String> permissions = new ArrayList<>();
        permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        permissions.add(Manifest.permission.READ_PHONE_STATE);
        // Request code 200 is also used for the repeat request at the end of
        // onRequestPermissionsResult, which does not check the code.
        requestPermissionsCompat(permissions.toArray(new String[permissions.size()]), 200);
    }

    private List<String> getDeniedPermissions() {
        List<String> deniedPermissionList = new ArrayList<>();
        for (Map.Entry<String, PermissionState> entry : permissionStates.entrySet()) {
            // One the system no longer prompts for (denied with don't-ask-again, or not grantable
            // on this version) is left out, as asking again would be denied at once.
            if (entry.getValue().isGranted() == false && shouldShowRequestPermissionRationale(entry.getKey())) {
                deniedPermissionList.add(entry.getKey());
            }
        }
        return deniedPermissionList;
    }
    public void requestPermissionsCompat(String[] permissions, int requestCode) {
        // Runtime permission prompts exist only from API 23 (M), so earlier versions go straight
        // to the game.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            startMainActivity();
            return;
        }
        List<String> requestPermissionList = new ArrayList<>();

        for (String permission : permissions) {
            // A permission seen for the first time gets an UNKNOWN entry; one already decided is
            // skipped, so calling this again never repeats its prompt.
            if (permissionStates.containsKey(permission)) {
                if (permissionStates.get(permission).isDecided()) {
                    continue;
                }
            } else {
                permissionStates.put(permission, new PermissionState());
            }

            // Permissions the app already holds are marked granted with no prompt; only the others
            // are requested.
            if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                if (!permissionStates.get(permission).isDecided()) {
                    requestPermissionList.add(permission);
                }
            } else {
                permissionStates.get(permission).setResult(true);
            }
        }

        if (requestPermissionList.size() != 0) {
            requestPermissions(requestPermissionList.toArray(new String[requestPermissionList.size()]), requestCode);
        } else {
            // With nothing to ask, a grant result is built for every name passed in and fed to the
            // handler, so the flow ends in the same place. Example: storage and phone-state both
            // already held give two PERMISSION_GRANTED entries, no denied ones, and AppActivity
            // starts.
            int[] grantResults = new int[permissions.length];
            for (int i = 0; i < permissions.length; ++i) {
                grantResults[i] = PackageManager.PERMISSION_GRANTED;
            }
            onRequestPermissionsResult(requestCode, permissions, grantResults);
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.e("lua", "onRequestPermissionsResult");
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        for (int i = 0; i < permissions.length; ++i) {
            String permission = permissions[i];
            if (permissionStates.containsKey(permission)) {
                permissionStates.get(permission).setResult(grantResults[i] == PackageManager.PERMISSION_GRANTED);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    shouldShowRequestPermissionRationale(permission);
                }
            }
        }

        // Any permission still not granted that the system can prompt for is requested again, and
        // each new answer returns here. The main activity starts once none remain to ask.
        List<String> deniedPermissions = getDeniedPermissions();
        if (deniedPermissions.size() > 0) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(deniedPermissions.toArray(new String[deniedPermissions.size()]), 200);
            } else {
                startMainActivity();
            }
        } else {
            startMainActivity();
        }

    }

    /**
     * finish removes this screen from the back stack, so leaving the game does not return to it.
     */
    private void startMainActivity() {
        startActivity(new Intent(this, AppActivity.class));
        finish();
    }
}
