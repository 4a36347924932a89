/*
 * Pairs each onboarding colour that can be overridden with the colour resource used when no
 * override is given.
 */
package kf;

import com.zhoubianderen.zbapp.R;

/**
 * Colours of the liveness onboarding screen that a theme may override, each with its default colour resource.
 */
public enum ThemeColor {
    ONBOARDING_SCREEN_BACKGROUND(R.color.liveness_onboarding_background),
    ONBOARDING_SCREEN_START_BUTTON_BACKGROUND(R.color.liveness_onboarding_start_background),
    ONBOARDING_SCREEN_START_BUTTON_TITLE(R.color.liveness_onboarding_start_title),
    ONBOARDING_SCREEN_TITLE_LABEL_TEXT(R.color.liveness_onboarding_title_text),
    ONBOARDING_SCREEN_MESSAGE_LABEL_TEXT(R.color.liveness_onboarding_message_text);

    /**
     * This is an R.color resource id, not an ARGB value. Resolve it through the resources, e.g.
     * ContextCompat.getColor, before painting with it.
     */
    public final int defaultColor;

    ThemeColor(int defaultColor) {
        this.defaultColor = defaultColor;
    }
}
