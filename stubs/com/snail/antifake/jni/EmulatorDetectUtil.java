// Replacement for the antifake library's EmulatorDetectUtil (native emulator check): looks for the
// marks that emulator images leave in the device's build properties.
package com.snail.antifake.jni;

import android.content.Context;
import android.os.Build;

public class EmulatorDetectUtil {
    public static boolean isEmulator(Context context) {
        String hardware = Build.HARDWARE.toLowerCase();
        return Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.startsWith("unknown")
                || Build.FINGERPRINT.contains("emulator")
                || Build.MODEL.contains("google_sdk") || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for")
                || Build.MANUFACTURER.contains("Genymotion")
                || (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"))
                || Build.PRODUCT.matches(".*(sdk_|_sdk|emulator|simulator|vbox).*") || Build.PRODUCT.equals("sdk")
                || hardware.contains("goldfish") || hardware.contains("ranchu") || hardware.contains("vbox");
    }
}
