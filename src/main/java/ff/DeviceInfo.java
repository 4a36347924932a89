/*
 * Builds the device description for a session request. collect reads the shared static fields,
 * computes the system part on the spot when it is missing, and omits the location when none is
 * set. A JSONException is logged, and the object is returned as filled so far.
 */
package ff;

import android.content.Context;
import android.location.Location;
import android.os.Build;
import android.util.DisplayMetrics;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import logging.Logger;

/**
 * What the liveness session tells the face API service about the device. The screen fills the fields in
 * its onCreate; collect() puts them together for each session request.
 */
public final class DeviceInfo {

    /**
     * These static fields are shared by every collect call until the screen sets them again.
     */
    public static String packageName;
    public static String appVersion;
    public static JSONArray cameraInfo;
    public static JSONObject systemInfo;
    public static Location location;

    private DeviceInfo() {
    }

    public static JSONObject collectSystemInfo(Context context) {
        JSONObject info = new JSONObject();
        try {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            info.put("os", "Android");
            info.put("osVersion", Build.VERSION.RELEASE);
            info.put("sdk", Build.VERSION.SDK_INT);
            info.put("manufacturer", Build.MANUFACTURER);
            info.put("model", Build.MODEL);
            // The screen is written as width by height in pixels, for example "1080x2340". density
            // is the dpi bucket value.
            info.put("screen", metrics.widthPixels + "x" + metrics.heightPixels);
            info.put("density", metrics.densityDpi);
        } catch (JSONException e) {
            // The object is returned even on failure, holding only the keys that were put before
            // the exception.
            Logger.error(e);
        }
        return info;
    }

    public static JSONObject collect(Context context) {
        JSONObject device = new JSONObject();
        try {
            // JSONObject.put with a null value removes the key, so fields that were never set are
            // left out of the request.
            device.put("packageName", packageName);
            device.put("appVersion", appVersion);
            device.put("cameras", cameraInfo);
            // context is read only when systemInfo has not been set, so it may be null once
            // systemInfo is filled.
            device.put("system", systemInfo != null ? systemInfo : collectSystemInfo(context));
            // The place object carries only latitude and longitude. Accuracy and time are not
            // sent.
            if (location != null) {
                JSONObject place = new JSONObject();
                place.put("latitude", location.getLatitude());
                place.put("longitude", location.getLongitude());
                device.put("location", place);
            }
        } catch (JSONException e) {
            Logger.error(e);
        }
        return device;
    }
}
