/*
 * Collects device and camera facts as JSON for a detection session. getDeviceInfo builds one
 * object from the Build fields, the static currentCameraId and the display metrics, then returns
 * it as a string. addCameraInfo appends one camera's description to an array the caller owns.
 * currentCameraId is shared static state: getDeviceInfo reports whatever value was set last, and
 * null until something sets it.
 */
package internal;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Size;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Device facts sent with a detection session.
 */
public final class DeviceUtils {

    /** The camera the capture screen opened, as the camera id string. */
    public static String currentCameraId;

    private DeviceUtils() {
    }

    /**
     * The device's model, system version, screen and current camera as JSON.
     */
    public static String getDeviceInfo(Context context) {
        JSONObject info = new JSONObject();
        try {
            info.put("manufacturer", Build.MANUFACTURER);
            info.put("model", Build.MODEL);
            info.put("osVersion", Build.VERSION.RELEASE);
            info.put("sdk", Build.VERSION.SDK_INT);
            // While currentCameraId is null, org.json's put removes the key, so the JSON then has
            // no cameraId field at all.
            info.put("cameraId", currentCameraId);
            // With a null context the three screen fields are left out, and the other fields are
            // still returned.
            if (context != null) {
                DisplayMetrics metrics = context.getResources().getDisplayMetrics();
                info.put("screenWidth", metrics.widthPixels);
                info.put("screenHeight", metrics.heightPixels);
                info.put("density", metrics.density);
            }
        } catch (JSONException e) {
            // A failure returns null rather than partial JSON, so callers must handle a null
            // result.
            return null;
        }
        return info.toString();
    }

    /**
     * Each call adds exactly one object to cameras. A JSONException reaches the caller, for
     * example when a float such as focalLength is NaN, because org.json rejects non-finite
     * numbers.
     */
    public static void addCameraInfo(JSONArray cameras, String cameraId, String facing, int orientation, int supportedHardwareLevel,
                                     Size[] outputSizes, float focalLength, float horizontalAngle, float verticalAngle,
                                     int isoMin, int isoMax) throws JSONException {
        JSONObject camera = new JSONObject();
        camera.put("id", cameraId);
        camera.put("facing", facing);
        camera.put("orientation", orientation);
        camera.put("hardwareLevel", supportedHardwareLevel);
        JSONArray sizes = new JSONArray();
        if (outputSizes != null) {
            for (Size size : outputSizes) {
                // Each size becomes "WxH", e.g. 1920 by 1080 gives "1920x1080". A null outputSizes
                // gives an empty array, not a missing key.
                sizes.put(size.getWidth() + "x" + size.getHeight());
            }
        }
        camera.put("outputSizes", sizes);
        camera.put("focalLength", focalLength);
        camera.put("horizontalViewAngle", horizontalAngle);
        camera.put("verticalViewAngle", verticalAngle);
        camera.put("isoMin", isoMin);
        camera.put("isoMax", isoMax);
        cameras.put(camera);
    }
}
