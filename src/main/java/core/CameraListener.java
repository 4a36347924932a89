package core;

/**
 * The host of a CameraFragment: gets the permission answer once and then each preview frame.
 */
public interface CameraListener {

    void onCameraPermissionResult(boolean cameraHasPermission);

    /** A preview frame in NV21 at the fragment's preview size. */
    void onFrame(byte[] data);
}
