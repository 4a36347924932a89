// Stand-in for Umeng's UMConfigure (analytics): the device's Umeng id, made once per install and
// kept in the app's preferences.
package com.umeng.commonsdk;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class UMConfigure {
    public static String getUmengZID(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("umeng_stub", Context.MODE_PRIVATE);
        String zid = prefs.getString("zid", null);
        if (zid == null) {
            zid = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("zid", zid).apply();
        }
        return zid;
    }
}
