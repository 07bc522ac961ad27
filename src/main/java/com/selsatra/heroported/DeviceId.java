package com.selsatra.heroported;

import android.content.Context;
import android.provider.Settings;

/**
 * Device id: the ANDROID_ID of this device.
 */
public class DeviceId {

    public static String get(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
