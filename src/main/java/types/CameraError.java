/*
 * Two reasons with no data: the camera is unavailable, or permission is missing.
 */
package types;

/**
 * Why the capture screen cannot use the camera; shown on the error layout.
 */
public enum CameraError {
    CAMERA_NOT_AVAILABLE,
    CAMERA_NO_PERMISSION
}
