/*
 * Reasons a liveness run ends without a verdict. SessionHandler reports every failed service call
 * as API_CALL_FAILED.
 */
package errorcode;

public enum LivenessErrorCode {
    CONTEXT_IS_NULL,
    NOT_INITIALIZED,
    IN_PROGRESS_ALREADY,
    CAMERA_NOT_AVAILABLE,
    CAMERA_NO_PERMISSION,
    SESSION_START_FAILED,
    CANCELLED,
    PROCESSING_TIMEOUT,
    PROCESSING_FRAME_FAILED,
    /** A call to the face API failed (no answer, or not 2xx). */
    API_CALL_FAILED
}
