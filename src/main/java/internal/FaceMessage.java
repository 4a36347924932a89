/*
 * Ordinals run from None at 0 to lowBrightness at 8. Reordering or inserting a constant shifts
 * every later value.
 */
package internal;

/**
 * Guidance the detector gives for a frame. The capture screen switches on the ordinals, so the
 * order is fixed.
 */
public enum FaceMessage {
    eFL_Message_None,
    eFL_Message_FitFaceIntoOval,
    eFL_Message_FollowTheArrow,
    eFL_Message_MoveCloser,
    eFL_Message_MoveAway,
    eFL_Message_HoldStill,
    eFL_Message_LookStraight,
    eFL_Message_TurnHead,
    eFL_Message_lowBrightness
}
