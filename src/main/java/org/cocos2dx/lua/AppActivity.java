package org.cocos2dx.lua;

import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.selsatra.heroported.BLHelper;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The game screen. BLHelper posts Lua's platform requests here with postMessage; each is handled
 * on the UI thread.
 */
public class AppActivity extends Cocos2dxActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BLHelper.init(this);
    }

    public void postMessage(final String what, final Object... args) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                handleMessage(what, args);
            }
        });
    }

    private void handleMessage(String what, Object[] args) {
        Log.d("AppActivity", "handleMessage " + what);
    }

    public String getDeviceInfo() {
        JSONObject info = new JSONObject();
        try {
            info.put("brand", Build.BRAND);
            info.put("model", Build.MODEL);
            info.put("release", Build.VERSION.RELEASE);
            info.put("sdk", Build.VERSION.SDK_INT);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return info.toString();
    }
}
