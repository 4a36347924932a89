/*
 * Routes taps on the capture screen's buttons. Every tap is first passed to the click listener the
 * app gave FaceSdkCore. Then the view's Integer tag picks the action: close always reaches the
 * activity, while settings and try-again reach its controller only when the screen is not
 * preview-only.
 */
package com.ralnevio.facesdk;

import android.view.View;

final class ButtonClickListener implements View.OnClickListener {
    // View tags of the capture screen buttons
    private static final int TAG_CLOSE = 1001;
    private static final int TAG_SETTINGS = 1002;
    private static final int TAG_TRY_AGAIN = 1003;

    final FaceCaptureActivity activity;

    ButtonClickListener(FaceCaptureActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        if (FaceSdkCore.getInstance().clickListener != null) {
            FaceSdkCore.getInstance().clickListener.onClick(view);
        }
        // A view with no Integer tag, or with a number not listed here, gets only the forwarding
        // above.
        if (view.getTag() instanceof Integer) {
            switch ((Integer) view.getTag()) {
                case TAG_CLOSE:
                    activity.onCloseClicked();
                    return;
                case TAG_SETTINGS:
                    if (!activity.isPreviewOnly()) {
                        activity.controller.onSettingsClicked();
                    }
                    return;
                case TAG_TRY_AGAIN:
                    if (!activity.isPreviewOnly()) {
                        activity.controller.onTryAgainClicked();
                    }
                    return;
            }
        }
    }
}
