/*
 * Base class for camera screens that record preview frames into a video. startRecording sets state
 * 1, recordFrame adds frames to the encoder only in that state, and stopCapture moves 1 to 2 and
 * closes the encoder's file. finishCapture runs stopCapture and then sets resultCode as the
 * activity result. Each instance gets a random session key and listens for a "finishActivity"
 * broadcast from onCreate to onDestroy, closing itself when one arrives.
 */
package com.ralnevio.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import core.CameraFragment;
import core.LocalizationCallback;

import java.util.UUID;

import video.VideoEncoder;

/**
 * A screen that shows the camera and records the session's frames into a video.
 * recordingState: 0 idle, 1 recording, 2 capture completed, 3 stopped.
 */
public abstract class VideoRecordingActivity extends FragmentActivity {
    protected CameraFragment cameraFragment;
    protected LocalizationCallback localizationCallback;
    /**
     * Set by subclasses; every use here is null-checked, so recording without an encoder does
     * nothing.
     */
    protected VideoEncoder videoEncoder;
    /** True when a new encoder may be made; set again when the previous one has closed its file. */
    protected boolean encoderAvailable = true;
    protected boolean useFaceDetector = true;
    /**
     * Starts at 0. Only startRecording (to 1) and stopCapture (1 to 2) change it here.
     */
    protected int recordingState;
    /** Sent back with setResult when the screen finishes: 0 done, 1 cancelled. */
    protected int resultCode;
    /** Names this screen's run in the check line. */
    protected String sessionKey;
    /** Closes the screen when the SDK broadcasts "finishActivity" (the dismiss calls, a back press). */
    private final BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A new random UUID each time onCreate runs, so a recreated screen gets a different key.
        sessionKey = UUID.randomUUID().toString();
        IntentFilter filter = new IntentFilter("finishActivity");
        // From Android 13 on, a receiver for non-system broadcasts must declare whether it is
        // exported; NOT_EXPORTED takes broadcasts only from this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(finishReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(finishReceiver, filter);
        }
    }

    @Override
    protected void onDestroy() {
        // Pairs with the register in onCreate; unregistering a receiver that was never registered
        // would throw.
        unregisterReceiver(finishReceiver);
        super.onDestroy();
    }

    protected void startRecording() {
        recordingState = 1;
    }

    /** Adds a preview frame to the video while recording. */
    protected void recordFrame(byte[] data) {
        // Frames are dropped unless the state is exactly 1 and both encoder and camera fragment
        // exist. The preview size is read for every frame, so a size change takes effect on the
        // next one.
        if (recordingState == 1 && videoEncoder != null && cameraFragment != null) {
            videoEncoder.addFrame(data, cameraFragment.getPreviewWidth(), cameraFragment.getPreviewHeight());
        }
    }

    /** Stops recording and closes the video file; the encoder stays for the upload's orientation and source. */
    protected void stopCapture() {
        // Only an active recording becomes "capture completed"; any other state is kept as it is.
        if (recordingState == 1) {
            recordingState = 2;
        }
        // The encoder is finished even when no recording took place, and it is not set to null, so
        // a second call finishes it again.
        if (videoEncoder != null) {
            videoEncoder.finish();
            encoderAvailable = true;
        }
    }

    /** Stops the preview and the torch until the screen resumes. */
    protected void releaseCamera() {
        // The fragment is only told to stop; it stays in place so the preview can start again
        // later.
        if (cameraFragment != null) {
            cameraFragment.stopPreview();
        }
    }

    /**
     * Ends the capture: the video is closed and resultCode set as the screen's result. The screen
     * itself closes when its result is delivered or the SDK broadcasts "finishActivity".
     */
    protected void finishCapture() {
        // The video file is closed before the result is set, so whoever gets the result finds a
        // finished file.
        stopCapture();
        setResult(resultCode);
    }
}
