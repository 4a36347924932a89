/*
 * Runs before a capture screen. It asks for the camera permission only when it is not already
 * granted, then starts the screen class from the "camActivityType" extra. That screen gets all of
 * this intent's extras plus two flags: whether permission was granted, and whether the device has
 * any camera. This activity always finishes itself afterwards, and with no target class it just
 * finishes.
 */
package com.ralnevio.common;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.hardware.camera2.CameraManager;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Asks for the camera permission when it is missing, then opens the screen named by the
 * "camActivityType" extra with this intent's extras and two more: "PermissionGranted" and
 * "AnyCameraAvailable". Shows nothing itself.
 */
public class CameraPermissionsActivity extends Activity {
    /**
     * Request code that lets onRequestPermissionsResult pick out this activity's own camera
     * request.
     */
    private static final int REQUEST_CAMERA = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the permission is already granted the system dialog is skipped and the target opens
        // at once.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            openCaptureScreen(true);
        } else {
            // The answer comes back in onRequestPermissionsResult, which then opens the screen.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CAMERA) {
            // An empty results array, as when the request is interrupted, counts as denied, so the
            // target still opens, with PermissionGranted false.
            openCaptureScreen(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED);
        }
    }

    private boolean anyCameraAvailable() {
        // The older Camera API is asked first; camera2 is asked only when it reports no cameras.
        if (Camera.getNumberOfCameras() > 0) {
            return true;
        }
        try {
            CameraManager manager = (CameraManager) getSystemService(Context.CAMERA_SERVICE);
            // Any failure or a missing service counts as no camera rather than stopping the
            // hand-off.
            return manager != null && manager.getCameraIdList().length > 0;
        } catch (Exception e) {
            return false;
        }
    }

    private void openCaptureScreen(boolean permissionGranted) {
        // A missing extra, or one that is not a Class, skips the launch; the first case gives
        // null, and the cast throws in the second.
        Class<?> screen = (Class<?>) getIntent().getSerializableExtra("camActivityType");
        if (screen != null) {
            Intent intent = new Intent(this, screen);
            if (getIntent().getExtras() != null) {
                // Copies every caller extra first, so the two flags below replace any caller
                // values with the same keys.
                intent.putExtras(getIntent().getExtras());
            }
            intent.putExtra("PermissionGranted", permissionGranted);
            intent.putExtra("AnyCameraAvailable", anyCameraAvailable());
            startActivity(intent);
        }
        // Runs whether or not a screen was started, so this activity never stays in the back
        // stack.
        finish();
    }
}
