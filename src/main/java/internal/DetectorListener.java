/*
 * Receives the detector's results for the frames of a session. onFaceStateChanged and
 * setTargetSector give frame-by-frame guidance, and onProcessingStateChanged reports stage
 * changes. The remaining methods report how a session ends: captured, failed, timed out or
 * aborted, or a single frame that could not be read. They pass the frame and check data where
 * these exist.
 */
package internal;

import android.graphics.RectF;

/**
 * Receives the face detector's results for the frames of a session.
 */
public interface DetectorListener {

    /** Guidance for the latest frame, the progress (0..1), the face's sector and the face's oval. */
    void onFaceStateChanged(FaceMessage message, float progress, int sector, RectF ovalRect, ProcessingStage stage);

    /** The sector the user should turn to next. */
    void setTargetSector(int sector);

    /** The session moved to its next stage; data is the frame (NV21) that completed the stage. */
    void onProcessingStateChanged(byte[] data, int targetSector);

    /** The face was captured: detectedImage is the best frame as JPEG, requestBody the check data. */
    void onDetectionCompleted(String id, byte[] detectedImage, String requestBody);

    /**
     * Detection failed with the given warning. Here the id arrives as a byte array, unlike
     * onDetectionCompleted, where it is a String.
     */
    void onDetectionFailed(byte[] id, String warning);

    /** The session ran out of frames (timeout) with the best frame so far. */
    void onCaptureCompleted(byte[] bestFrame, String requestBody);

    /** The session was aborted; the best frame so far, null when there is none. */
    void onAbort(byte[] bestFrame, String requestBody);

    /** A frame could not be read. */
    void onFrameProcessingFailed();
}
