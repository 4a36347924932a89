/*
 * Gives the capture screen's string resource ids short names, grouped into guide texts, camera
 * error texts and detector messages.
 */
package res;

import com.zhoubianderen.zbapp.R;

/**
 * Texts of the capture screen: the guide, the camera error and the detector's messages.
 */
public final class Strings {
    /**
     * Six guide texts, matching the six text views that GuideBinding exposes.
     */
    public static final int guideTitle = R.string.face_guide_title;
    public static final int guideSubtitle = R.string.face_guide_subtitle;
    public static final int guideStepOne = R.string.face_guide_step_one;
    public static final int guideStepTwo = R.string.face_guide_step_two;
    public static final int guideStepThree = R.string.face_guide_step_three;
    public static final int guideButton = R.string.face_guide_button;
    /**
     * A title and a message, matching the error layout's titleText and messageText views.
     */
    public static final int cameraErrorTitle = R.string.face_camera_error_title;
    public static final int cameraErrorMessage = R.string.face_camera_error_message;
    /**
     * Eight detector message texts, against the eight FaceMessage constants other than None.
     */
    public static final int messageFitFace = R.string.face_message_fit_face;
    public static final int messageSectorHint = R.string.face_message_sector_hint;
    public static final int messageMoveCloser = R.string.face_message_move_closer;
    public static final int messageMoveAway = R.string.face_message_move_away;
    public static final int messageHoldStill = R.string.face_message_hold_still;
    public static final int messageLookStraight = R.string.face_message_look_straight;
    public static final int messageTurnHead = R.string.face_message_turn_head;
    public static final int messageLowBrightness = R.string.face_message_low_brightness;

    private Strings() {
    }
}
