/*
 * Runs face capture after two conditions are met: the guide has been dismissed and the camera
 * permission has been granted, in either order. startCapture checks both and then starts a
 * detection session. A detected face, or a best frame after a timeout, is decoded and sent to the
 * client through notifyClientAndFinish, and failures are sent as a FaceCaptureException. A camera
 * error shown during setup skips the guide, and closing or going back then reports that error in
 * place of a cancel. Video, rotation override, metadata and preview-only mode are all switched
 * off.
 */
package com.ralnevio.facesdk;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;

import errorcode.CaptureErrorCode;

import exception.FaceCaptureException;

import logging.Logger;

import result.CaptureResponse;
import result.CaptureResponseBuilder;

import types.CameraError;
import types.FeedbackEvent;

/**
 * The face capture screen that startFaceCapture opens: the guide first; once it is dismissed and
 * the camera is ready, a detection session; the captured face (or why there is none) goes to the
 * FaceCaptureCallback and the screen closes.
 */
public final class DefaultFaceCaptureActivity extends FaceCaptureActivity {
    /**
     * Both flags must be true before startCapture does anything; each event sets its own flag and
     * then calls startCapture.
     */
    private boolean guideDone;
    private boolean cameraReady;
    /**
     * Set only by showCameraError. It decides which error code a close or back press reports.
     */
    private CaptureErrorCode cameraErrorCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Non-null here only if showCameraError already ran during super.onCreate; then the guide
        // is not shown and the capture never starts.
        if (cameraErrorCode != null) {
            return;
        }
        binding.guideLayout.getRoot().setVisibility(View.VISIBLE);
        // Hides the guide, then tries to start; if the camera is not ready yet,
        // onCameraPermissionResult starts the capture later.
        binding.guideLayout.buttonText.setOnClickListener(v -> {
            binding.guideLayout.getRoot().setVisibility(View.GONE);
            guideDone = true;
            startCapture();
        });
    }

    /** Starts when both the guide is dismissed and the camera is ready, whichever comes second. */
    private void startCapture() {
        // For example, if the guide is dismissed first, the call returns here until the permission
        // result sets cameraReady and calls again. A finished screen never starts a new session.
        if (!guideDone || !cameraReady || finished) {
            return;
        }
        // previewDone is reset only when the session really starts; a failed start ends the screen
        // with CAMERA_NOT_AVAILABLE.
        if (startNewSession()) {
            previewDone = false;
        } else {
            deliver(CaptureErrorCode.CAMERA_NOT_AVAILABLE);
        }
    }

    private void deliver(CaptureErrorCode code) {
        notifyClientAndFinish(new CaptureResponseBuilder().setException(new FaceCaptureException(code)).build());
    }

    private void deliverImage(byte[] jpeg) {
        // decodeByteArray returns null if the bytes are not a decodable image, so the response can
        // carry a null image.
        CaptureResponse response = new CaptureResponseBuilder()
                .setImage(BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length))
                .build();
        notifyClientAndFinish(response);
    }

    @Override
    public void onCameraPermissionResult(boolean cameraHasPermission) {
        super.onCameraPermissionResult(cameraHasPermission);
        // A denied permission stores false, so startCapture keeps waiting and nothing starts.
        cameraReady = cameraHasPermission;
        startCapture();
    }

    @Override
    public void onDetectionCompleted(String id, byte[] detectedImage, String requestBody) {
        super.onDetectionCompleted(id, detectedImage, requestBody);
        // The detected image is sent as soon as the base class has handled the event, and that
        // ends the screen.
        deliverImage(detectedImage);
    }

    /** A timeout with a best frame delivers it; without one the capture starts over. */
    @Override
    public void onCaptureCompleted(byte[] bestFrame, String requestBody) {
        super.onCaptureCompleted(bestFrame, requestBody);
        // A best frame means the session timed out with something usable: recording is closed
        // first, then the frame is sent. With no frame a new session starts, or the screen ends
        // with an error if the camera fails.
        if (bestFrame != null) {
            finishCapture();
            deliverImage(bestFrame);
        } else {
            // startCapture's flags are already true here, so this goes straight to a new session
            // unless the screen has finished.
            startCapture();
        }
    }

    @Override
    public void onAbort(byte[] bestFrame, String requestBody) {
        // An abort discards the current detection and sends nothing to the client, so capture
        // continues.
        resetDetection();
    }

    @Override
    public void onFrameProcessingFailed() {
        Logger.warning("A camera frame could not be read");
    }

    @Override
    protected void showCameraError(CameraError error) {
        super.showCameraError(error);
        // Any error other than CAMERA_NOT_AVAILABLE is reported as a missing permission.
        cameraErrorCode = error == CameraError.CAMERA_NOT_AVAILABLE
                ? CaptureErrorCode.CAMERA_NOT_AVAILABLE : CaptureErrorCode.CAMERA_NO_PERMISSION;
    }

    /** Closing reports the camera error shown, or a cancel. */
    @Override
    public void onCloseClicked() {
        super.onCloseClicked();
        // After a camera error a close reports that error; otherwise it reports a cancel.
        deliver(cameraErrorCode != null ? cameraErrorCode : CaptureErrorCode.CANCEL);
    }

    @Override
    public void onBackPressed() {
        // The result is sent before the base back handling runs, so the client hears the same code
        // as from the close button.
        deliver(cameraErrorCode != null ? cameraErrorCode : CaptureErrorCode.CANCEL);
        super.onBackPressed();
    }

    @Override
    protected void onFeedbackEvent(FeedbackEvent event) {
        Logger.debug("Feedback: " + event);
    }

    @Override
    protected String getSessionMetadata() {
        // The next four overrides turn the options off: no metadata, no rotation override, no
        // video recording and no device orientation data.
        return null;
    }

    @Override
    protected Integer getRotationOverride() {
        return null;
    }

    @Override
    protected boolean isVideoRecordingEnabled() {
        return false;
    }

    @Override
    protected String getDeviceOrientationJson() {
        return null;
    }

    @Override
    protected boolean isPreviewOnly() {
        // False so that detection results are processed, not only the preview shown.
        return false;
    }
}
