/*
 * Runs a liveness check screen. After an onboarding panel it asks the service for a session, and
 * starts face capture once the session exists and the camera permission is handled. It then sends
 * the detected frame to the service and turns the response into a retry screen or a final result.
 * Session creation, frame upload and responses go through sessionHandler, and results reach the
 * host through callbacks held on the FaceSdkCore singleton. The flags resumed, livenessRunning and
 * sessionActive decide whether a late session or response still takes effect. Accelerometer and
 * magnetometer readings are turned into the device orientation returned by
 * getDeviceOrientationJson.
 */
package com.ralnevio.facesdk;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;

import com.ralnevio.facesdk.configuration.LivenessConfiguration;

import bf.BitmapUtils;

import df.ViewIds;
import df.ResultCodes;

import ff.SessionCallback;
import ff.FaceCoreFactory;
import ff.SessionHandler;
import ff.DeviceInfo;
import ff.LivenessResponse;
import ff.LivenessResponseListener;

import callback.LivenessCallback;
import callback.LivenessFinishCallback;

import hf.OnboardingTheme;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import kf.LivenessOutcome;
import kf.LivenessStep;
import kf.ThemeColor;
import kf.ThemeDrawable;
import kf.ThemeText;

import error.LivenessError;

import errorcode.LivenessErrorCode;

import internal.ProcessingStage;
import internal.Session;

import logging.Logger;

import mf.DefaultLivenessFlow;
import mf.LivenessFlow;
import mf.LivenessListener;

import of.LivenessEvent;

import org.json.JSONException;
import org.json.JSONObject;

import result.LivenessResult;
import result.LivenessResultBuilder;

import types.CameraError;
import types.FeedbackEvent;

/**
 * This screen gets a camera stream for a liveness check, shows progress on screen and reports the result
 */
public final class LivenessCaptureActivity extends FaceCaptureActivity implements SensorEventListener, LivenessListener {

    /**
     * Frame received when the capture moved to the next stage
     */
    private byte[] frameBytes;
    /**
     * True while a liveness response from the service is awaited
     */
    private boolean sessionActive;
    /**
     * Last three accelerometer values copied in onSensorChanged; they stay zero until the first
     * accelerometer event arrives.
     */
    @NonNull
    private final float[] accelerometerValues = new float[3];
    /**
     * Last three magnetometer values copied in onSensorChanged; they stay zero until the first
     * magnetic field event arrives.
     */
    @NonNull
    private final float[] magnetometerValues = new float[3];
    /**
     * Azimuth, pitch and roll in radians, written by SensorManager.getOrientation and read by
     * getDeviceOrientationJson.
     */
    private final float[] orientationValues = new float[3];
    /**
     * Current session results
     */
    private LivenessResult sessionResult;
    /**
     * Flag, true when detection started and not finished
     */
    private boolean livenessRunning;
    /**
     * True after the camera permission is handled and until the activity is paused; a new session starts only then
     */
    private boolean resumed;
    /**
     * Current UI fragment of the liveness process
     */
    private LivenessFlow livenessFlow;
    /**
     * Talks to the liveness service
     */
    SessionHandler sessionHandler;
    /**
     * Stays null when onCreate returns early, so onResume and onPause check it before use.
     */
    private SensorManager sensorManager;

    private static void onEmptyClick(View view) {
        // non click action, needed for disable default click action on background
    }

    /**
     * Accuracy changes are ignored; only the values in onSensorChanged are used.
     */
    @Override
    public final void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public final void onBackPressed() {
        super.onBackPressed();

        // Delivers the stored or a freshly built CANCELLED result to the host callback, then
        // releases observers and the flow fragment.
        onBackPressedCancel();
        releaseObservers();
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A start without a configuration takes the default one.
        if (cameraConfiguration == null)
            cameraConfiguration = new LivenessConfiguration.LivenessConfigurationBuilder().build();

        // The service URL from the intent replaces the singleton's value whenever an intent
        // exists. A missing extra gives null there, which falls through to the built-in default
        // below.
        String serviceUrl = FaceSdkCore.getInstance().serviceUrl;
        Intent intent = getIntent();
        if (intent != null) {
            serviceUrl = intent.getStringExtra("serviceUrl");
            // If permission is missing or there is no camera, this returns before sensorManager,
            // sessionHandler and livenessFlow are set. That is why onPause, onResume and
            // onDestroy check for null.
            if (!intent.getBooleanExtra("PermissionGranted", true) || !intent.getBooleanExtra("AnyCameraAvailable", true)) {
                return;
            }
        }
        if (serviceUrl == null)
            serviceUrl = "https://faceapi.example";

        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);

        WeakReference<SessionCallback> sessionCallback = new WeakReference<>(sessionInfo -> onSessionCreated(sessionInfo));
        // The session callback is handed over wrapped in a WeakReference; onSessionCreated is
        // where a created session or a creation error comes back.
        sessionHandler = FaceCoreFactory.create(serviceUrl, FaceSdkCore.getInstance().clientListener, sessionCallback);

        cameraFragment.setPreviewSize(1280, 960);

        Context applicationContext = getApplicationContext();
        PackageManager packageManager = applicationContext.getPackageManager();
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(applicationContext.getPackageName(), 0);
            String versionName = packageInfo.versionName;
            // versionCode is used as the numeric build number, so appVersion reads like "2.1
            // (42)".
            String versionCode = String.valueOf(packageInfo.versionCode);
            DeviceInfo.packageName = applicationContext.getPackageName();
            DeviceInfo.appVersion = versionName + " (" + versionCode + ")";
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // DeviceInfo is static shared state, filled here so later session requests can send
        // camera, system and app details.
        DeviceInfo.cameraInfo = buildCameraList();
        DeviceInfo.systemInfo = DeviceInfo.collectSystemInfo(applicationContext);

        if (((LivenessConfiguration) cameraConfiguration).isLocationEnabled()) {
            LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            Criteria criteria = new Criteria();
            // An empty Criteria with enabledOnly false lets any provider be chosen, even a
            // disabled one. Only its last known fix is read, and only when fine or coarse location
            // permission is held.
            String provider = locationManager.getBestProvider(criteria, false);
            if (provider != null) {
                if (ContextCompat.checkSelfPermission(LivenessCaptureActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                        || ContextCompat.checkSelfPermission(LivenessCaptureActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    @SuppressLint("MissingPermission") Location location = locationManager.getLastKnownLocation(provider);
                    if (location != null)
                        DeviceInfo.location = location;
                }
            }
        }

        // With the onboarding step skipped, this clicks start at once, so session creation begins
        // here before livenessFlow exists.
        setupOnboarding();

        if (((LivenessConfiguration) cameraConfiguration).getCustomFragment() != null) {
            try {
                // The custom flow class is built through its public no-argument constructor. If
                // that fails, the error is logged and the default flow is used below.
                livenessFlow = ((LivenessConfiguration) cameraConfiguration).getCustomFragment().getConstructor().newInstance();
            } catch (NoSuchMethodException | IllegalAccessException | InstantiationException |
                     InvocationTargetException e) {
                Logger.error(e);
            }
        }

        if (livenessFlow == null)
            livenessFlow = new DefaultLivenessFlow();

        // The chosen flow fragment replaces whatever is in the container, so only one flow is
        // attached at a time.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(ViewIds.fragmentContainer, livenessFlow)
                .commit();

        binding.faceAreaView.prepare();
    }

    @Override
    protected final void onDestroy() {
        super.onDestroy();

        if (sessionHandler != null)
            sessionHandler.release();
    }

    @Override
    protected final void onPause() {
        super.onPause();

        // Clearing resumed makes a session that arrives while paused only be stored, not started.
        resumed = false;
        if (sensorManager != null)
            sensorManager.unregisterListener(this);

        // Without a running check there is nothing to stop, so only the sensors are released.
        if (!livenessRunning) {
            return;
        }

        Logger.debug("Stop liveness by timeout");
        if (useFaceDetector) {
            Logger.debug("Abort face detector module");

            faceDetector.abort();
        } else {
            stopCapture();
        }
        recordingState = 3;
        // stopLiveness builds a PROCESSING_TIMEOUT result in the background before the camera is
        // released.
        stopLiveness();
        releaseCamera();
    }

    @Override
    protected final void onResume() {
        super.onResume();

        if (sensorManager == null)
            return;
        // Each sensor is registered only if the device has it; a missing one leaves its array at
        // zeros.
        Sensor accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (accelerometer != null) {
            sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_NORMAL, SensorManager.SENSOR_DELAY_UI);
        }
        Sensor magnetometer = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
        if (magnetometer != null) {
            sensorManager.registerListener(this, magnetometer, SensorManager.SENSOR_DELAY_NORMAL, SensorManager.SENSOR_DELAY_UI);
        }
    }

    @Override
    public final void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            // Only the first three values are copied, matching the x, y and z axes both sensors
            // report.
            System.arraycopy(event.values, 0, accelerometerValues, 0, accelerometerValues.length);
        } else if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
            System.arraycopy(event.values, 0, magnetometerValues, 0, magnetometerValues.length);
        }

        float[] rotationMatrix = new float[9];
        // The rotation matrix is rebuilt on every event from the latest copies of both sensors,
        // whichever one fired.
        SensorManager.getRotationMatrix(rotationMatrix, null, accelerometerValues, magnetometerValues);

        SensorManager.getOrientation(rotationMatrix, orientationValues);
    }

    @Override
    protected final boolean startNewSession() {
        throw new NullPointerException();
    }

    @Override
    protected final String getSessionMetadata() {
        String metadata = ((LivenessConfiguration) cameraConfiguration).getMetadata();
        // Configured metadata wins over session metadata. Null is returned only when no configured
        // metadata exists and no session is stored yet.
        return metadata == null && session == null ? null : metadata != null ? metadata : session.metadata;
    }

    @Nullable
    @Override
    protected final Integer getRotationOverride() {
        return null;
    }

    @Override
    protected final boolean isVideoRecordingEnabled() {
        return false;
    }

    @Override
    protected final boolean isPreviewOnly() {
        return true;
    }

    /**
     * Release all observers and clean it fields
     */
    @Override
    protected final void releaseObservers() {
        super.releaseObservers();
        // The flow fragment is released together with the observers. It is null when onCreate stopped at a
        // camera error.
        if (livenessFlow != null)
            livenessFlow.release();
    }

    /**
     * Callback on SessionInfo create
     * @param sessionInfo - return SessionInfo after success create session on the server
     *                    or return result if error occurred
     */
    private void onSessionCreated(@NonNull Session sessionInfo) {
        // A session carrying an error is reported as a final result, and nothing is stored.
        LivenessError error = sessionInfo.error;
        if (error != null) {
            LivenessResult results = new LivenessResultBuilder()
                    .setError(error)
                    .build();
            notifyResult(results);
        } else {
            session = sessionInfo;
            // If the camera permission has not been handled yet, or the activity is paused, the
            // session is only stored. onCameraPermissionResult starts it later because session is then
            // non-null. Whichever of the two callbacks comes second starts the capture.
            if (!resumed)
                return;

            setUpDefaults();
            // Uses the base class start, as this class's own override is not the path used here.
            boolean sessionStarted = super.startNewSession();
            if (!sessionStarted) {
                LivenessResult sessionError = new LivenessResultBuilder()
                        .setError(new LivenessError(LivenessErrorCode.SESSION_START_FAILED))
                        .build();
                finishWithResult(sessionError);
            } else {
                // previewDone is cleared and livenessRunning set only after a successful start, so
                // onPause and stopLiveness act only on a running check.
                previewDone = false;
                livenessRunning = true;
                uiFragment.startSession(FaceSdkCore.getInstance().createCheckInfo(getApplicationContext(), sessionKey, ResultCodes.checkMessage));
            }
        }
    }

    private void sendLivenessResponse(LivenessResponse response) {
        // Any response ends the running state, even one that is then ignored.
        livenessRunning = false;
        // sessionActive is false after a cancel, back press or shown retry, so a response arriving
        // then is dropped.
        if (!sessionActive)
            return;

        String id = response.getResult().getSessionId();
        // If a video path is already queued under this session id it is sent now; otherwise the id
        // is stored under itself in videoQueue.
        String videoPath = (String) videoQueue.get(id);
        if (videoPath != null)
            sendLivenessVideo(videoIndex, videoPath);
        else
            videoQueue.put(id, id);

        if (finished) {
            Logger.debug("Activity has already finished");
            return;
        }
        sessionResult = response.getResult();
        // canRetry is evaluated only for non-final responses, because the && short-circuits. Each
        // evaluation increments videoIndex, so it counts an attempt.
        if (!response.isFinal() && canRetry()) {
            int[] errorCodes = response.getRetryMessages();
            showLivenessResult(errorCodes);
        } else {
            notifyResult(sessionResult);
        }
    }

    private void showLivenessResult(int[] errorCodes) {
        if (finished) {
            Logger.debug("Skip show liveness results when activity has finished");
            return;
        }

        // Sends the FAILED event and marks the session inactive, so any further response is
        // ignored while the retry screen shows.
        notifyClient(FeedbackEvent.FAILED, sessionResult);
        sessionActive = false;
        livenessFlow.showRetry(errorCodes);
        // Hides the camera overlay and controls and shows the progress layout; restartLiveness
        // sets these back.
        binding.previewOverlay.setVisibility(View.INVISIBLE);
        binding.controlsLayout.setVisibility(View.INVISIBLE);
        binding.progressLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onDetectionCompleted(String id, byte[] detectedImage, String requestBody) {
        super.onDetectionCompleted(id, detectedImage, requestBody);
        Logger.debug("face detection complete");
        uiFragment.resetProgress();

        notifyClient(FeedbackEvent.PROCESSING, sessionResult);
        livenessFlow.showProcessing();
        // sessionActive is set before sending, so the response can be accepted by
        // sendLivenessResponse.
        sessionActive = true;
        sessionHandler.setClientListener(FaceSdkCore.getInstance().clientListener);
        // The response listener is set again for every frame, routing the service answer to
        // sendLivenessResponse.
        sessionHandler.setResponseListener(new WeakReference<>((LivenessResponseListener) response -> sendLivenessResponse(response)));
        sessionHandler.sendFrame(getApplicationContext(), id, detectedImage, requestBody, session.sessionId, session.metadata);
    }

    /**
     * Called on a capture timeout from the core: stops liveness and uploads the best frame
     */
    @Override
    public final void onCaptureCompleted(byte[] bestFrame, String requestBody) {
        super.onCaptureCompleted(bestFrame, requestBody);
        Logger.debug("timeout from Core");
        recordingState = 2;
        // stopLiveness acts only while livenessRunning is true, then the best frame is uploaded
        // through onAbort.
        stopLiveness();
        onAbort(bestFrame, requestBody);
    }

    @Override
    public final void onCameraPermissionResult(boolean permissionsGranted) {
        super.onCameraPermissionResult(permissionsGranted);
        // resumed is set here and cleared in onPause. Together with a stored session it decides
        // which of this method and onSessionCreated starts the capture.
        resumed = true;
        uiFragment.setState(4);
        // Starts the session only if onSessionCreated already stored one; otherwise
        // onSessionCreated starts it when it arrives.
        if (session != null) {
            setUpDefaults();

            boolean sessionStarted = super.startNewSession();
            if (!sessionStarted) {
                LivenessResult sessionError = new LivenessResultBuilder()
                        .setError(new LivenessError(LivenessErrorCode.SESSION_START_FAILED))
                        .build();
                finishWithResult(sessionError);
            } else {
                previewDone = false;
                livenessRunning = true;
                uiFragment.startSession(FaceSdkCore.getInstance().createCheckInfo(getApplicationContext(), sessionKey, ResultCodes.checkMessage));
            }
        }
    }

    @Override
    public final void onAbort(byte[] bestFrame, String requestBody) {
        Logger.debug("Abort operation called");

        binding.faceAreaView.stopAnimation();
        binding.sectorView.stopAnimation();

        // Without a frame or request body nothing is uploaded; only the animations are stopped.
        if (bestFrame == null || requestBody == null) {
            Logger.warning("Request body or public key is null");
            return;
        }

        String id = session.sessionId;
        String videoPath = (String) videoQueue.get(id);
        if (videoPath != null)
            sendLivenessVideo(videoIndex, videoPath);
        else
            videoQueue.put(id, id);
        // No response listener is set here, so the upload reports to whichever listener
        // onDetectionCompleted set earlier, if any.
        sessionHandler.setClientListener(FaceSdkCore.getInstance().clientListener);
        // Unlike onDetectionCompleted, the frame id is passed as null and the session id is used
        // for the video queue.
        sessionHandler.sendFrame(getApplicationContext(), null, bestFrame, requestBody, session.sessionId, session.metadata);
    }

    @Override
    public final void onCloseClicked() {
        Logger.debug("Click on close button in liveness activity");
        // Delivers a result before the base close handling runs.
        cancelProcess();
        super.onCloseClicked();
    }

    @Override
    public final void onFrameProcessingFailed() {
        // Frame processing failure always ends the check with PROCESSING_FRAME_FAILED; no retry is
        // offered.
        LivenessResult sessionError = new LivenessResultBuilder()
                .setError(new LivenessError(LivenessErrorCode.PROCESSING_FRAME_FAILED))
                .build();
        notifyResult(sessionError);
    }

    @Override
    public final void onProcessingStateChanged(byte[] stateFrame, int targetSector) {
        super.onProcessingStateChanged(stateFrame, targetSector);

        Logger.debug("Moved to new stage");
        notifyClient(FeedbackEvent.NEXT_STAGE, sessionResult);
        // The stage frame becomes the image in a result built later by prepareResultAsync.
        frameBytes = stateFrame;

        binding.faceAreaView.setStage(ProcessingStage.eFL_ProcessingStage_Near);

        uiFragment.resetProgress();
        uiFragment.setFrameCapture(false);
        // previewDone stays true for the 1000 ms pause, until restartDetection clears it and
        // resumes the detector.
        previewDone = true;
        mainHandler.postDelayed(()-> restartDetection(), 1000);
    }

    /**
     * Same steps as onCloseClicked: a result is delivered, then the base close handling runs.
     */
    public final void onCancelClicked() {
        Logger.debug("Click on cancel button in liveness activity");
        cancelProcess();
        super.onCloseClicked();
    }

    public final void restartLiveness() {
        notifyClient(FeedbackEvent.RETRY, sessionResult);
        Logger.debug("Restart liveness session");
        // Puts recordingState back to 0 before a new attempt; onPause and onCaptureCompleted set
        // other values.
        recordingState = 0;
        uiFragment.setFrameCapture(true);

        binding.faceAreaView.resetAnimation();

        // Clearing the session stops onCameraPermissionResult from restarting the old one. The new
        // session comes back through onSessionCreated, which starts it because resumed is already
        // true.
        session = null;

        notifyClient(FeedbackEvent.PREPARING, sessionResult);
        String metadata = getSessionMetadata();
        Context applicationContext = getApplicationContext();
        // Brightness is read on the 0 to 255 scale and turned into a percentage, for example 128
        // gives 128 / 255 * 100 = 50.19, cast to 50. A missing setting returns -1, and -1 / 255 *
        // 100 = -0.39 casts to 0. The -1 fallback is sent only when there is no application
        // context.
        sessionHandler.createSession(metadata, applicationContext != null
                ? (int) (Settings.System.getInt(applicationContext.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, -1) / 255.0 * 100.0)
                : -1, DeviceInfo.collect(getApplicationContext()));
        // Undoes the visibility changes made by showLivenessResult.
        binding.previewOverlay.setVisibility(View.VISIBLE);
        binding.controlsLayout.setVisibility(View.VISIBLE);
        binding.progressLayout.setVisibility(View.INVISIBLE);
        binding.faceAreaView.invalidate();
    }

    /**
     * Handles the start button of the onboarding panel; session creation begins only from here or
     * from restartLiveness.
     */
    private void onStartClicked(Observer<OnboardingTheme> observer, View v) {
        notifyClient(FeedbackEvent.START, sessionResult);
        binding.onboarding.getRoot().setVisibility(View.INVISIBLE);
        // Removing the theme observer stops further theme updates from repainting the hidden
        // panel.
        FaceSdkCore.getInstance().getCacheStore().getTheme().removeObserver(observer);

        notifyClient(FeedbackEvent.PREPARING, sessionResult);
        String metadata = getSessionMetadata();
        Context applicationContext = getApplicationContext();
        // Uses the same brightness-to-percentage conversion as restartLiveness.
        sessionHandler.createSession(metadata, applicationContext != null
                ? (int) (Settings.System.getInt(applicationContext.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, -1) / 255.0 * 100.0)
                : -1, DeviceInfo.collect(getApplicationContext()));
    }

    @Override
    protected final void showCameraError(CameraError error) {
        super.showCameraError(error);

        // Only CAMERA_NOT_AVAILABLE maps to itself; every other camera error is reported as
        // CAMERA_NO_PERMISSION.
        LivenessErrorCode errorType = error == CameraError.CAMERA_NOT_AVAILABLE
                               ? LivenessErrorCode.CAMERA_NOT_AVAILABLE
                               : LivenessErrorCode.CAMERA_NO_PERMISSION;

        // The error is only stored. It reaches the host when close, cancel or back later delivers
        // sessionResult.
        sessionResult = new LivenessResultBuilder()
                .setError(new LivenessError(errorType))
                .build();
    }

    @Override
    protected final void onFeedbackEvent(FeedbackEvent state) {
        // Forwards the base class events along with the current result, which may still be null.
        notifyClient(state, sessionResult);
    }

    /**
     * Builds the session result with the given error and posts the callback to the main handler
     * run in non UI thread
     */
    @WorkerThread
    private void prepareResultAsync(LivenessErrorCode errorType, Runnable onComplete) {
        // Runs on the executor thread created by runInBackground and writes sessionResult from
        // there.
        LivenessResultBuilder resultBuilder = new LivenessResultBuilder();

        // preparing image
        Bitmap[] images = null;
        if (frameBytes != null) {
            int width = cameraFragment.getPreviewWidth();
            int height = cameraFragment.getPreviewHeight();
            int orientation = cameraFragment.getSensorOrientation();
            // The frame is decoded at the preview size and rotated by the sensor orientation. For
            // example, a 1280x960 frame at 270 degrees becomes a 960x1280 bitmap.
            Bitmap image = BitmapUtils.decodeFrame(frameBytes, width, height);
            Matrix matrix = new Matrix();
            matrix.postRotate(orientation);
            images = new Bitmap[] {Bitmap.createBitmap(image, 0, 0, image.getWidth(), image.getHeight(), matrix, true)};
        }
        // build result
        LivenessError errorInfo = new LivenessError(errorType);
        // The result gets the metadata, the session id (null if no session), the error and at most
        // one image.
        sessionResult = resultBuilder
                .setDetails(getSessionMetadata(), session == null ? null : session.sessionId, errorInfo, images)
                .build();

        // call final action
        mainHandler.post(onComplete);
    }

    /**
     * Notify returns a result to the client or callback
     */
    private void notifyResult(LivenessResult results) {
        // finished stops a second result from being delivered when cancel, timeout and a response
        // overlap.
        if (finished) {
            Logger.debug("Notify with results to already finished activity");
            return;
        }
        Logger.debug("Notify with results, " +
                "liveness: " + results.getLiveness() + ", " +
                "error: " + (results.getError() == null ? "no error" : results.getError().getCode()));

        // A passed result shows the success screen for 1000 ms before finishing, unless
        // SUCCESS_STEP is in the skip list. Any other result finishes at once.
        if (results.getLiveness() == LivenessOutcome.PASSED && !Arrays.asList(((LivenessConfiguration) cameraConfiguration).getSkipSteps()).contains(LivenessStep.SUCCESS_STEP)) {
            livenessFlow.showSuccess();
            notifyClient(FeedbackEvent.SUCCESS, results);
            // new Handler() binds to the calling thread's looper, so the delayed finish runs on
            // that thread.
            new Handler().postDelayed(() -> finishWithResult(results), 1000);
        } else
            finishWithResult(results);
    }

    /**
     * Removes all observers, delivers the result to the completion callback and finishes the activity
     */
    private void finishWithResult(LivenessResult results) {
        // Observers and the flow fragment are released before the host callback runs.
        releaseObservers();

        FaceSdkBase core = FaceSdkCore.getInstance();
        LivenessCallback completionCallback = core.livenessCallback;
        if (completionCallback != null)
            completionCallback.onResult(results);
        // Clears the singleton's callbacks and flags so a later capture starts without them.
        core.livenessCallback = null;
        core.livenessEventCallback = null;
        core.capturing = false;
        core.sessionConfiguration = null;

        finish();
    }

    /**
     * Sends a liveness state event to the client
     * @param state is the current state of the session
     */
    protected static void notifyClient(FeedbackEvent state, LivenessResult result) {
        // Static so it can be called without an instance. When no event callback is set, the event
        // is built and dropped.
        Logger.debug("NotifyClient " + state);
        LivenessEvent event = new LivenessEvent.Builder()
                .setState(state, result)
                .build();
        LivenessFinishCallback notificationCallback = FaceSdkCore.getInstance().livenessEventCallback;
        if (notificationCallback != null)
            notificationCallback.onEvent(event);
    }

    /**
     * Builds the result in a background thread, then runs the callback on the main handler
     */
    private void runInBackground(LivenessErrorCode errorType, Runnable onComplete) {
        // Each call creates a new single-thread executor for one result build, shut down once it is done.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        // shutdown lets the queued task finish while refusing new ones, so the thread ends after
        // one build.
        executor.execute(() -> prepareResultAsync(errorType, onComplete));
        executor.shutdown();
    }

    private void notifyCurrentResult() {
        // Runs after prepareResultAsync, so it delivers the CANCELLED result just built.
        notifyResult(sessionResult);
    }

    private void onBackPressedCancel() {
        Logger.debug("Cancel process by back button");
        sessionActive = false;
        livenessRunning = false;

        // An existing result is handed straight to the host callback. Without one, a CANCELLED
        // result is built first. This path neither releases observers nor finishes the activity
        // itself.
        if (sessionResult != null) {
            FaceSdkBase core = FaceSdkCore.getInstance();
            LivenessResult result = sessionResult;
            LivenessCallback completionCallback = core.livenessCallback;
            if (completionCallback != null)
                completionCallback.onResult(result);
            core.livenessCallback = null;
            core.livenessEventCallback = null;
            core.capturing = false;
            core.sessionConfiguration = null;
        } else
            runInBackground(LivenessErrorCode.CANCELLED, this::finishWithCurrentResult);
    }

    private void cancelProcess() {
        Logger.debug("Cancel process");
        sessionActive = false;
        livenessRunning = false;

        // With an existing result, notifyResult delivers and finishes now. Otherwise it happens
        // after the background build.
        if (sessionResult != null)
            notifyResult(sessionResult);
        else
            runInBackground(LivenessErrorCode.CANCELLED, this::notifyCurrentResult);
        // Stops the detector so no further frames are processed after the cancel.
        if (useFaceDetector)
            faceDetector.abort();
    }

    /**
     * Delivers the result built by prepareResultAsync and clears the singleton's state, as
     * finishWithResult does, but without releasing observers or calling finish.
     */
    private void finishWithCurrentResult() {
        FaceSdkBase core = FaceSdkCore.getInstance();
        LivenessResult result = sessionResult;
        LivenessCallback completionCallback = core.livenessCallback;
        if (completionCallback != null)
            completionCallback.onResult(result);
        core.livenessCallback = null;
        core.livenessEventCallback = null;
        core.capturing = false;
        core.sessionConfiguration = null;
    }

    @Override
    protected final String getDeviceOrientationJson() {
        if(orientationValues == null)
            return null;

        JSONObject obj = new JSONObject();
        try {
            // Values are turned from radians to degrees and pitch is negated. For example,
            // orientationValues[1] = -0.5236 gives pitch 30.
            obj.put("yaw", Math.toDegrees(orientationValues[0]));
            obj.put("pitch", -Math.toDegrees(orientationValues[1]));
            obj.put("roll", Math.toDegrees(orientationValues[2]));
            return obj.toString();
        } catch (JSONException e) {
            Logger.error(e);
        }
        return null;
    }

    private void restartDetection() {
        // Clears the flag set in onProcessingStateChanged and lets the detector work on the next
        // stage.
        previewDone = false;
        faceDetector.resumeDetection();
    }

    private void showResultByTimeout() {
        // With no attempts left, the timeout result built in the background is delivered as final.
        // Otherwise the retry screen shows the timeout title and message codes.
        if (!canRetry())
            notifyResult(sessionResult);
        else {
            Logger.debug("Show result by timeout");
            int[] errorCode = new int[] {ResultCodes.timeoutTitle, ResultCodes.timeoutMessage};
            showLivenessResult(errorCode);
        }
    }

    private void setupOnboarding() {
        boolean skipOnboarding = Arrays.asList(((LivenessConfiguration) cameraConfiguration).getSkipSteps()).contains(LivenessStep.ONBOARDING_STEP);

        SharedPreferences preferences = getSharedPreferences("FaceSDK", MODE_PRIVATE);
        // Writes go_button_state as true the first time this runs; later runs leave it as is.
        if (!preferences.getBoolean("go_button_state", false))
            preferences.edit().putBoolean("go_button_state", true).apply();

        Observer<OnboardingTheme> observer = onboardingTheme -> applyOnboardingTheme(onboardingTheme);
        // The theme LiveData is observed with this activity as owner, so updates stop when the
        // activity is destroyed or the observer is removed.
        FaceSdkCore.getInstance().getCacheStore().getTheme().observe(this, observer);
        binding.onboarding.getRoot().setVisibility(View.VISIBLE);
        // The panel root gets an empty click listener so taps on its background do not reach the
        // views beneath it.
        View.OnClickListener onClickListener = LivenessCaptureActivity::onEmptyClick;
        binding.onboarding.getRoot().setOnClickListener(onClickListener);
        binding.onboarding.closeButton.setOnClickListener(v -> removeObserverAndClose(observer, v));
        binding.onboarding.startButton.setOnClickListener(v -> onStartClicked(observer, v));
        // performClick runs onStartClicked at once, which hides the panel and requests a session.
        if (skipOnboarding)
            binding.onboarding.startButton.performClick();
    }

    private void applyOnboardingTheme(OnboardingTheme theme) {
        binding.onboarding.getRoot().setBackgroundColor(theme.getColor(ThemeColor.ONBOARDING_SCREEN_BACKGROUND, getResources()));
        theme.applyButtonImage(binding.onboarding.closeButton, getResources(), ThemeDrawable.ONBOARDING_SCREEN_CLOSE_BUTTON);
        theme.applyBackgroundColor(binding.onboarding.startButton, getResources(), ThemeColor.ONBOARDING_SCREEN_START_BUTTON_BACKGROUND);
        binding.onboarding.startButton.setTextColor(theme.getColor(ThemeColor.ONBOARDING_SCREEN_START_BUTTON_TITLE, getResources()));
        theme.applyButtonText(ThemeText.ONBOARDING_SCREEN_START_BUTTON, this, binding.onboarding.startButton);
        theme.applyLabelText(ThemeText.ONBOARDING_SCREEN_TITLE_LABEL, this, binding.onboarding.titleLabel);
        theme.applyLabelText(ThemeText.ONBOARDING_SCREEN_MESSAGE_LABEL, this, binding.onboarding.messageLabel);
        // The message label style is reused for the illumination, accessories and camera level
        // labels, which also share one text color below.
        theme.applyLabelText(ThemeText.ONBOARDING_SCREEN_MESSAGE_LABEL, this, binding.onboarding.illuminationLabel);
        theme.applyLabelText(ThemeText.ONBOARDING_SCREEN_MESSAGE_LABEL, this, binding.onboarding.accessoriesLabel);
        theme.applyLabelText(ThemeText.ONBOARDING_SCREEN_MESSAGE_LABEL, this, binding.onboarding.cameraLevelLabel);
        binding.onboarding.titleLabel.setTextColor(theme.getColor(ThemeColor.ONBOARDING_SCREEN_TITLE_LABEL_TEXT, getResources()));
        int color = theme.getColor(ThemeColor.ONBOARDING_SCREEN_MESSAGE_LABEL_TEXT, getResources());
        binding.onboarding.messageLabel.setTextColor(color);
        binding.onboarding.illuminationLabel.setTextColor(color);
        binding.onboarding.accessoriesLabel.setTextColor(color);
        binding.onboarding.cameraLevelLabel.setTextColor(color);
        theme.applyImage(binding.onboarding.illuminationImage, getResources(), ThemeDrawable.ONBOARDING_SCREEN_ILLUMINATION);
        theme.applyImage(binding.onboarding.accessoriesImage, getResources(), ThemeDrawable.ONBOARDING_SCREEN_ACCESSORIES);
        theme.applyImage(binding.onboarding.cameraLevelImage, getResources(), ThemeDrawable.ONBOARDING_SCREEN_CAMERA_LEVEL);
    }

    /**
     * Removes the theme observer before closing, as onStartClicked does before hiding the panel.
     */
    private void removeObserverAndClose(Observer<OnboardingTheme> observer, View v) {
        FaceSdkCore.getInstance().getCacheStore().getTheme().removeObserver(observer);
        onCloseClicked();
    }

    private boolean canRetry() {
        // Counts an attempt on every call, even when the answer is no. With attemptsCount 3, calls
        // one to three return true and the fourth returns false. An attemptsCount of 0 or less
        // allows unlimited retries.
        videoIndex++;
        boolean retry = ((LivenessConfiguration) cameraConfiguration).getAttemptsCount() <= 0 || videoIndex <= ((LivenessConfiguration) cameraConfiguration).getAttemptsCount();
        Logger.debug("Do user has ability to retry: " + retry);
        return retry;
    }

    /**
     * Resets per-attempt state so the result and frame of a previous attempt do not carry into the
     * new one.
     */
    private void setUpDefaults() {
        Logger.debug("Set up default values");
        // Forces the face detector path, which onPause and cancelProcess check before aborting.
        useFaceDetector = true;
        faceDetector.reset();
        sessionResult = null;
        frameBytes = null;
    }

    private void stopLiveness() {
        // Only a running check is stopped, so repeated calls from onPause and onCaptureCompleted
        // do nothing.
        if (!livenessRunning)
            return;

        Logger.debug("Stop liveness");
        binding.faceAreaView.stopAnimation();
        binding.sectorView.stopAnimation();
        // Builds a PROCESSING_TIMEOUT result off the main thread, then showResultByTimeout decides
        // between the retry screen and the final result.
        runInBackground(LivenessErrorCode.PROCESSING_TIMEOUT, this::showResultByTimeout);
    }
}
