/*
 * Pairs each onboarding text style that can be overridden with its fallback dimension resource.
 */
package kf;

import com.zhoubianderen.zbapp.R;

/**
 * Text styles of the liveness onboarding screen that a theme may override, each with its default text size.
 */
public enum ThemeText {
    ONBOARDING_SCREEN_START_BUTTON(R.dimen.liveness_onboarding_button_text),
    ONBOARDING_SCREEN_TITLE_LABEL(R.dimen.liveness_onboarding_title_text),
    ONBOARDING_SCREEN_MESSAGE_LABEL(R.dimen.liveness_onboarding_message_text);

    /**
     * This is an R.dimen resource id, not a size. Read it through the resources to get the value
     * in pixels.
     */
    public final int defaultSize;

    ThemeText(int defaultSize) {
        this.defaultSize = defaultSize;
    }
}
