/*
 * Fifteen bare constants with no fields or methods; each names one kind of screen event, and the
 * declaration order fixes ordinal().
 */
package types;

/**
 * What a capture or liveness screen tells its client while it runs.
 */
public enum FeedbackEvent {
    NEW_SESSION,
    PROGRESS,
    FIT_FACE,
    MOVE_CLOSER,
    MOVE_AWAY,
    TURN_HEAD,
    LOW_BRIGHTNESS,
    SECTOR_CHANGED,
    START,
    PREPARING,
    PROCESSING,
    NEXT_STAGE,
    SUCCESS,
    FAILED,
    RETRY
}
