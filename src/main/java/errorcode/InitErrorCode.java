/*
 * Reasons that setting up the face core can fail.
 */
package errorcode;

public enum InitErrorCode {
    CONTEXT_IS_NULL,
    IN_PROGRESS_ALREADY,
    /** The on-device core could not prepare its working folder. */
    INIT_FAILED
}
