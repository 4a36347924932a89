/*
 * Reasons a face capture can fail or end without a result.
 */
package errorcode;

public enum CaptureErrorCode {
    CONTEXT_IS_NULL,
    NOT_INITIALIZED,
    IN_PROGRESS_ALREADY,
    CANCEL,
    CAMERA_NOT_AVAILABLE,
    CAMERA_NO_PERMISSION
}
