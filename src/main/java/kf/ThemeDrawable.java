/*
 * Pairs each onboarding image that can be overridden with its fallback drawable resource.
 */
package kf;

import com.zhoubianderen.zbapp.R;

/**
 * Images of the liveness onboarding screen that a theme may override, each with its default drawable.
 */
public enum ThemeDrawable {
    ONBOARDING_SCREEN_CLOSE_BUTTON(R.drawable.liveness_close),
    ONBOARDING_SCREEN_ILLUMINATION(R.drawable.liveness_illumination),
    ONBOARDING_SCREEN_ACCESSORIES(R.drawable.liveness_accessories),
    ONBOARDING_SCREEN_CAMERA_LEVEL(R.drawable.liveness_camera_level);

    /**
     * This is an R.drawable resource id. It has to be loaded through the resources before it can
     * be set on an ImageView.
     */
    public final int defaultDrawable;

    ThemeDrawable(int defaultDrawable) {
        this.defaultDrawable = defaultDrawable;
    }
}
