package com.selsatra.heroported;

import android.content.Context;
import android.provider.Settings;

/**
 * Device id: the ANDROID_ID of this device.
 */
public class d {

    public static String a(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
