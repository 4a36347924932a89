/*
 * Carries out the settings and try-again buttons for one FaceCaptureActivity. Settings opens the
 * system page for this app's details. Try again restarts liveness on a liveness screen, and on any
 * other screen starts a new session and resets previewDone.
 */
package com.ralnevio.facesdk;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * What the settings and try-again buttons of the calling app's custom layers do on a capture
 * screen: open the app's system settings (to grant the camera), or start the capture over.
 */
final class CaptureController {
    private final FaceCaptureActivity activity;

    CaptureController(FaceCaptureActivity activity) {
        this.activity = activity;
    }

    void onSettingsClicked() {
        // The package URI makes the system open this app's own details page, where the camera
        // permission can be granted.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }

    void onTryAgainClicked() {
        // A liveness screen has its own restart. Any other screen resets previewDone only when
        // startNewSession returns true; on false nothing changes and no error is reported.
        if (activity instanceof LivenessCaptureActivity) {
            ((LivenessCaptureActivity) activity).restartLiveness();
        } else if (activity.startNewSession()) {
            // Cleared so the new session is treated as not yet past its preview.
            activity.previewDone = false;
        }
    }
}
