package types;

/**
 * Error codes a capture screen reports through a FaceCaptureException.
 */
public enum ErrorCode {
    CAMERA_NOT_AVAILABLE,
    CAMERA_NO_PERMISSION,
    CANCELLED,
    TIMEOUT,
    PROCESSING_FAILED
}
