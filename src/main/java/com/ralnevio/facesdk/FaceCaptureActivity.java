/*
 * Runs a face capture session on top of a video-recording activity and leaves the session-specific
 * choices to subclasses through abstract hooks. onCreate reads the intent configuration, picks a
 * camera (the first front one by default), adds the camera and UI fragments, and builds the face
 * detector and the API service. Each camera frame reaches onFrame, is recorded, and while
 * previewDone is false and the detector is idle, a copy goes to the detector with JSON camera
 * metadata. Detector callbacks such as onFaceStateChanged and onDetectionCompleted drive the
 * overlay views and raise feedback events, using lastMessage to fire each event only on a change
 * and sessionLocked to pause message updates while the oval animation runs. startNewSession lays
 * out the ovals and sectors from the detector's start result and starts recording, and the encoded
 * video is either queued under its session id or uploaded.
 */
package com.ralnevio.facesdk;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Range;
import android.util.Size;
import android.util.SizeF;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import com.ralnevio.common.VideoRecordingActivity;
import com.ralnevio.common.customization.CustomizationUtils;
import com.ralnevio.facesdk.configuration.CameraConfiguration;
import com.ralnevio.facesdk.view.FaceAreaView;

import core.CameraFragment;
import core.CameraListener;

import exception.FaceCaptureException;

import internal.ApiService;
import internal.ApiServiceBuilder;
import internal.DetectorListener;
import internal.DeviceUtils;
import internal.FaceCaptureBinding;
import internal.FaceDetector;
import internal.FaceMessage;
import internal.OvalArea;
import internal.ProcessingStage;
import internal.Session;
import internal.SessionStartResult;

import logging.Logger;

import model.FaceAreaState;

import network.ClientListener;
import network.RequestListener;

import res.Dimens;
import res.Ids;
import res.Strings;

import result.CaptureResponse;
import result.CaptureResponseBuilder;

import types.CameraError;
import errorcode.CaptureErrorCode;
import types.FeedbackEvent;

import ui.BaseUiFragment;
import ui.DefaultUiFragment;

import video.VideoEncoder;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Provides base functionality for the face capture activity
 */
@SuppressWarnings("unchecked")
public abstract class FaceCaptureActivity extends VideoRecordingActivity implements CameraListener, BaseUiFragment.Listener, DetectorListener {

    /**
     * The message handled by the previous onFaceStateChanged call; comparing against it makes each
     * feedback event fire only when the message changes, and clearing it makes the next message
     * count as new.
     */
    private FaceMessage lastMessage;
    protected int cameraCount;
    protected CameraConfiguration cameraConfiguration;
    protected boolean finished;
    /**
     * True while the oval tracking animation runs; onFaceStateChanged then leaves the message and
     * overlay alone but still updates progress and sector.
     */
    boolean sessionLocked;
    protected Session session;
    protected FaceDetector faceDetector;
    /**
     * Keyed by session id; a value is either an encoded video path waiting for upload or, when it
     * equals its own key, a mark that the session was committed.
     */
    protected HashMap videoQueue;
    protected Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Index passed with each uploaded video; it starts at 1 and is captured when encoding starts.
     */
    protected int videoIndex = 1;
    private ApiService apiService;
    /**
     * Sector the user is asked to turn towards; the turn-head message shows this stored value
     * rather than the sector from the detector.
     */
    private int sectorIndex;
    /**
     * -1 means no camera was configured; onCreate then looks for a front camera.
     */
    protected int cameraId = -1;
    protected boolean lightOn;
    /**
     * Window brightness read in onResume and put back in onPause, so screen lighting does not
     * outlast the activity's foreground time.
     */
    protected float savedBrightness;
    /**
     * Given to the custom overlay layers so their buttons reach this activity.
     */
    private final View.OnClickListener buttonListener = new ButtonClickListener(this);
    /**
     * Kept in a field so releaseObservers can remove the same instance that
     * onCameraPermissionResult registered.
     */
    private final Observer<FaceAreaState> faceAreaStateObserver = (state -> onFaceAreaStateChanged(state));
    private void startOvalTracking(RectF ovalRect, FaceMessage faceMessage) {
        // Whatever startOvalAnimation returns becomes the lock, so a false result lets messages
        // keep flowing at once, while a true result holds them until the animation end listener
        // clears it.
        sessionLocked = binding.faceAreaView.startOvalAnimation(ovalRect, faceMessage, new AnimationEndListener(this));
    }

    private void onCloseButtonClick(View view) {
        // The error layout's close button ends capture the same way as the regular close button.
        onCloseClicked();
    }

    /** The tracking animation has reached the oval: messages and overlay follow the detector again. */
    final void onOvalTrackingEnd() {
        sessionLocked = false;
    }

    /** Handles the settings and try-again buttons of the app's custom layers. */
    final CaptureController controller = new CaptureController(this);

    protected FaceCaptureBinding binding;
    BaseUiFragment uiFragment;
    /**
     * Starts true, so frames are only recorded and never passed to the detector until this is
     * cleared.
     */
    protected boolean previewDone = true;
    /**
     * Counts frames ignored while previewDone is true, so only the first five are logged; it
     * resets once a frame is processed.
     */
    protected int previewFrameCount = 0;

    private void onFaceAreaStateChanged(FaceAreaState state) {
        // Each emitted state is applied straight to the overlay view.
        binding.faceAreaView.applyState(state);
    }

    private void onVideoEncoded(String uuid, int index, int cameraId, String outputFilePath) {
        Logger.debug("Encoding finished, output file: " + outputFilePath);
        // Looks up what is stored for this session: null, a queued path or the committed mark.
        String committedUuid = (String) videoQueue.get(uuid);

        // With recording disabled and the session not yet committed, the path is stored for later;
        // for example a null session id stores the path under a null key, which HashMap allows.
        // Otherwise the video is uploaded now.
        if (!this.isVideoRecordingEnabled() && (committedUuid == null || !committedUuid.equals(uuid))) {
            Logger.debug("Put video to queue");
            videoQueue.put(uuid, outputFilePath);

        } else {
            sendLivenessVideo(index, outputFilePath);

        }
    }

    private void applyOverlay(JSONObject overlayObj) {

        // A non-null customization builds both custom layers with this activity's button listener;
        // a null one empties them.
        if (overlayObj != null) {
            CustomizationUtils.applyLayers(binding.topCustomLayer, binding.bottomCustomLayer, overlayObj, buttonListener);
        } else {
            binding.topCustomLayer.removeAllViews();
            binding.bottomCustomLayer.removeAllViews();
        }
    }


    private void setLight(boolean state) {

        // A camera with a flash that is not the front one uses the torch, otherwise the screen lights the face
        if (cameraFragment.isFlashAvailable() && cameraFragment.getCameraFacing() != Camera.CameraInfo.CAMERA_FACING_FRONT) {
            cameraFragment.setTorchEnabled(state);

        } else {
            lightOn = state;
            // The brightness passed is the value saved in onResume.
            uiFragment.applyScreenBrightness(savedBrightness);
            binding.faceAreaView.setLightState(state);
            binding.backgroundView.setBackgroundColor(binding.faceAreaView.getOverlayColor());
        }
    }

    private void observeUiCustomization() {
        FaceSdkCore core = FaceSdkCore.getInstance();

        // Raw type: the cache store's LiveData is cast to JSONObject at observe time.
        LiveData uiCustomization = core.getCacheStore().getUiCustomization();
        if (uiCustomization != null) {
            // Bound to this activity's lifecycle, so each new customization rebuilds the layers
            // only while the activity is active.
            uiCustomization.observe(this, (Observer<JSONObject>) overlayObj -> applyOverlay(overlayObj));
        }
    }

    private void startVideoEncoding() {
        Logger.debug("Start encoding video");
        // The index and session id are read now so the callback reports the values from when
        // encoding began, even if they change before encoding ends.
        int index = videoIndex;
        String sessionId = session != null ? session.sessionId : null;
        videoEncoder.encode(
                (cameraId, outputFilePath) -> onVideoEncoded(sessionId, index, cameraId, outputFilePath));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Logger.debug("onCreate in parent activity");

        super.onCreate(savedInstanceState);
        binding = FaceCaptureBinding.inflate(getLayoutInflater());

        videoQueue = new HashMap();

        // From API 29 on, the system's forced dark mode is turned off for this window so it cannot
        // recolor the capture views.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            getWindow().getDecorView().getRootView().setForceDarkAllowed(false);

        }

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(binding.getRoot());

        Intent intent = getIntent();
        if (intent != null) {
            // The configuration may be absent; then the camera comes from the default search and
            // all view defaults apply.
            cameraConfiguration = intent.getParcelableExtra("configuration");
            if (cameraConfiguration != null) {
                cameraId = cameraConfiguration.getCameraId();
                if (!cameraConfiguration.isInfoViewEnabled()) {
                    binding.infoView.setVisibility(View.GONE);
                }
            }

            // Both flags default to true, so an intent without them goes on with setup. On either
            // error onCreate returns before the fragments, detector and API service exist.
            if (!intent.getBooleanExtra("PermissionGranted", true)) {
                showCameraError(CameraError.CAMERA_NO_PERMISSION);
                return;
            }

            if (!intent.getBooleanExtra("AnyCameraAvailable", true)) {
                showCameraError(CameraError.CAMERA_NOT_AVAILABLE);
                return;
            }
        }

        cameraCount = Camera.getNumberOfCameras();
        // Picks the first camera that faces front; with none, cameraId stays -1.
        if (cameraId == -1) {
            for (int i = 0; i < cameraCount; i++) {
                Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
                Camera.getCameraInfo(i, cameraInfo);
                if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    cameraId = i;
                    break;
                }
            }
        }

        binding.faceAreaView.setBackgroundOverlayTransparent(false);

        FragmentManager fragmentManager = getSupportFragmentManager();
        // After recreation the fragment manager has restored the fragments by tag, so they are
        // reused instead of being added twice.
        cameraFragment = (CameraFragment) fragmentManager.findFragmentByTag("cameraFragmentTag");
        uiFragment = (BaseUiFragment) fragmentManager.findFragmentByTag("uiTag");

        if (cameraFragment == null) {
            cameraFragment = new CameraFragment();
            // The chosen id is also stored as a string in shared device state.
            DeviceUtils.currentCameraId = String.valueOf(cameraId);

            Bundle cameraArgs = new Bundle();
            cameraArgs.putInt("cameraID", cameraId);
            cameraFragment.setArguments(cameraArgs);

            fragmentManager.beginTransaction().add(Ids.cameraFragmentContainer, cameraFragment, "cameraFragmentTag").commit();
        }

        if (uiFragment == null) {
            BaseUiFragment uiFragment = null;
            if (cameraConfiguration != null && cameraConfiguration.getUiFragmentClass() != null) {

                try {
                    // The configured class needs a public no-argument constructor; any reflection
                    // failure is logged and the default UI fragment is used.
                    uiFragment = (BaseUiFragment) cameraConfiguration.getUiFragmentClass().getConstructor().newInstance();

                } catch (NoSuchMethodException | IllegalAccessException | InstantiationException | InvocationTargetException e) {
                    Logger.error(e);
                }
            }
            if (uiFragment == null) {
                uiFragment = new DefaultUiFragment();
            }
            this.uiFragment = uiFragment;
            fragmentManager.beginTransaction().add(Ids.uiFragmentContainer, uiFragment, "uiTag").commit();
        }

        faceDetector = new FaceDetector(getApplicationContext(), this);

        recordingState = 0;
        // Frame callbacks feed onFrame; preview is requested at 1280 by 720 with three frame
        // buffers.
        cameraFragment.setFrameCallbackEnabled(true);
        cameraFragment.setPreviewSize(1280, 720);
        cameraFragment.setBufferCount(3);

        // The localization callback is read once here and used for every localized string in this
        // activity.
        if (FaceSdkCore.getInstance().getLocalizationCallback() != null) {
            localizationCallback = FaceSdkCore.getInstance().getLocalizationCallback().get();
        }

        binding.guideLayout.titleText.setText(FaceSdkCore.getInstance().getLocalizedString(this, localizationCallback, Strings.guideTitle));
        binding.guideLayout.subtitleText.setText(FaceSdkCore.getInstance().getLocalizedString(this, localizationCallback, Strings.guideSubtitle));
        binding.guideLayout.stepOneText.setText(FaceSdkCore.getInstance().getLocalizedString(this, localizationCallback, Strings.guideStepOne));
        binding.guideLayout.stepTwoText.setText(FaceSdkCore.getInstance().getLocalizedString(this, localizationCallback, Strings.guideStepTwo));
        binding.guideLayout.stepThreeText.setText(FaceSdkCore.getInstance().getLocalizedString(this, localizationCallback, Strings.guideStepThree));
        binding.guideLayout.buttonText.setText(FaceSdkCore.getInstance().getLocalizedString(this, localizationCallback, Strings.guideButton));
        // Keeps the sector view's surface on top so the camera preview does not hide it.
        binding.sectorView.setZOrderOnTop(true);

        String url = FaceSdkCore.getInstance().serviceUrl;
        if (intent != null) {
            url = intent.getStringExtra("serviceUrl");
        }

        // With no URL from the intent, the fixed default host is used.
        if (url == null) {
            url = "https://faceapi.example";
        }

        ApiServiceBuilder builder = new ApiServiceBuilder(url);

        // The client and request listeners are attached only when the core holds them.
        if (FaceSdkCore.getInstance().clientListener != null) {
            builder.setClientListener((ClientListener) FaceSdkCore.getInstance().clientListener.get());
        }

        if (FaceSdkCore.getInstance().resultListener != null) {
            builder.setRequestListener((RequestListener) FaceSdkCore.getInstance().resultListener.get());
        }

        apiService = builder.build();

        observeUiCustomization();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any pending work on the main handler so none of it runs after destroy.
        mainHandler.removeCallbacksAndMessages(null);
        if (faceDetector != null) {
            faceDetector.release();
        }
    }

    @Override
    protected void onPause() {
        Logger.debug("onPause in base activity");
        super.onPause();
        // The sector animation stops and the brightness saved in onResume is restored, undoing any
        // screen lighting.
        binding.sectorView.stopAnimation();
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        attributes.screenBrightness = savedBrightness;
        getWindow().setAttributes(attributes);
    }

    @Override
    protected void onResume() {
        Logger.debug("onResume in base activity");
        // finish() sets finished, so a resume after that only finishes again.
        if (finished) {
            finish();
            return;
        }
        super.onResume();
        Logger.debug("screen brightness");
        savedBrightness = getWindow().getAttributes().screenBrightness;
    }

    @Override
    public void onCloseClicked() {
        Logger.debug("Called click on close button in parent activity");
        // The same result code is set on back press.
        resultCode = 1;

        if (faceDetector != null) {
            faceDetector.release();
        }

        finishCapture();
    }

    @Override
    public final void onFrame(byte[] data) {
        // Every frame is recorded, even those not passed to detection.
        recordFrame(data);
        if (previewDone) {
            // Post-increment means frames 1 to 5 log and later ones stay silent.
            if (previewFrameCount++ < 5) {
                Logger.debug("onFrame: Preview frame when completed already, ignoring");
            }
            return;
        } else {
            previewFrameCount = 0;
        }

        // A frame that arrives while the detector is busy is dropped rather than queued.
        if (!faceDetector.isProcessing()) {
            if (cameraFragment.toFrameBuffer(data) != null) {
                Logger.debug("onFrame: put frame to Face Detector Module");

                // The frame is copied so the detector holds its own array, not the one the camera
                // handed in, which may be refilled under its three-buffer setup.
                faceDetector.processFrame(cameraFragment.toFrameBuffer(Arrays.copyOf(data, data.length)), resolveMetadata());

            }
        }
    }

    private String resolveMetadata() {

        // Merges two JSON strings into one object, for example
        // {"cameraState":{...},"deviceOrientation":{...}}; a null part is left out.
        String cameraState = resolveCameraState();
        String deviceOrientation = getDeviceOrientationJson();

        JSONObject jsonObject = new JSONObject();
        try {
            if (cameraState != null)
                jsonObject.put("cameraState", new JSONObject(cameraState));
            if (deviceOrientation != null)
                jsonObject.put("deviceOrientation", new JSONObject(deviceOrientation));
        } catch (JSONException e) {
            // On a parse error the partial object built so far is still returned.
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    private String resolveCameraState() {

        JSONObject cameraStateObject = new JSONObject();

        // Any of the three readings may be null; each APEX term is computed only from readings
        // that exist.
        Float exposureTime = cameraFragment.getExposureTime();
        Integer isoSensitivity = cameraFragment.getIso();
        Float aperture = cameraFragment.getAperture();

        // APEX values: Bv = Av + Tv - Sv
        Float shutterSpeedValue = null, apertureValue = null, brightnessValue = null;
        if (exposureTime != null) {
            // Tv = -log2(t); an exposure of 1/100 s gives about 6.64.
            shutterSpeedValue = (float) (-Math.log(exposureTime) / Math.log(2));
        }
        if (aperture != null) {
            // Av = 2 * log2(N); an f/2.0 aperture gives 2.
            apertureValue = (float) (2 * Math.log(aperture) / Math.log(2));
        }
        if (isoSensitivity != null) {
            // Sv = log2(ISO / 3.125); ISO 100 gives log2(32) = 5.
            float sv = (float) (Math.log(isoSensitivity / 3.125) / Math.log(2));
            if (shutterSpeedValue != null && apertureValue != null) {
                // Bv is set only when all three terms exist; with the numbers above it is 2 + 6.64
                // - 5 = 3.64.
                brightnessValue = apertureValue + shutterSpeedValue - sv;
            }
        }

        try {
            // Putting a null value removes the key in org.json, so missing readings are simply
            // absent from the JSON.
            cameraStateObject.put("ExposureTime", exposureTime);
            cameraStateObject.put("ISO", isoSensitivity);
            cameraStateObject.put("BrightnessValue", brightnessValue);
        } catch (JSONException e) {
            Logger.error(e);
            return null;
        }
        return cameraStateObject.toString();
    }

    public final void setTargetSector(int newTargetSector) {

        // The old sector's arrows and animation are cleared before the overlay gets the new
        // sector.
        binding.faceAreaView.hideSectorArrows();
        binding.sectorView.fadeOutAndHide();
        Logger.debug("Target sectore changed from " + sectorIndex + " to " + newTargetSector);
        sectorIndex = newTargetSector;
        binding.faceAreaView.setTargetSector(newTargetSector);
        // Clearing the last message makes the next detector message count as new, so its feedback
        // event fires again for the new sector.
        lastMessage = null;

        onFeedbackEvent(FeedbackEvent.SECTOR_CHANGED);

    }


    protected final void sendLivenessVideo(int videoIndex, String videoFilePath) {
        Logger.debug("Send liveness video");

        File fileToUpload = new File(videoFilePath);
        // A missing file is skipped without an upload or a log.
        if (!fileToUpload.exists()) return;

        // The session id may be null when no session exists.
        String sessionId = this.session != null ? this.session.sessionId : null;
        String metadata = getSessionMetadata();

        // Orientation and source come from the encoder that produced the file.
        String orientation = this.videoEncoder.getOrientation();
        String source = this.videoEncoder.getSource();

        apiService.uploadVideo(fileToUpload, orientation, source, sessionId, metadata, videoIndex);
    }

    @Override
    public void onProcessingStateChanged(byte[] data, int targetSector) {
        Logger.debug("Processing state changed");
        // A processing change clears the hold-still state and moves the overlay to the sector the
        // detector now targets.
        binding.faceAreaView.setFaceHoldStill(false);
        sectorIndex = targetSector;
        binding.faceAreaView.setTargetSector(targetSector);
    }

    public final void onFaceStateChanged(FaceMessage faceMessage, float progress, int sector, RectF ovalRect, ProcessingStage stage) {

        // While the oval animation holds the lock, message handling is skipped, but progress and
        // sector below still update.
        if (!sessionLocked) {

            // With a null message these defaults stand, so the UI message is cleared and
            // lastMessage becomes null.
            String message = "";
            int sectorToShow = 0;
            boolean isTemp = false;

            if (faceMessage != null) {

                // Leaving the low-brightness message hides its warning.
                if (lastMessage != faceMessage && lastMessage == FaceMessage.eFL_Message_lowBrightness) {
                    binding.faceAreaView.hideLowBrightnessWarning();

                }

                // Leaving any of these guidance messages for a different one raises a progress
                // event.
                if (lastMessage != faceMessage && (lastMessage == FaceMessage.eFL_Message_FitFaceIntoOval || lastMessage == FaceMessage.eFL_Message_FollowTheArrow
                        || lastMessage == FaceMessage.eFL_Message_MoveAway || lastMessage == FaceMessage.eFL_Message_MoveCloser
                        || lastMessage == FaceMessage.eFL_Message_lowBrightness)) {
                    onFeedbackEvent(FeedbackEvent.PROGRESS);
                }

                // The cases follow the ordinals of FaceMessage
                switch (faceMessage.ordinal()) {
                    case 1:
                        message =
                                FaceSdkCore.getInstance().getLocalizedString(getApplicationContext(), localizationCallback, Strings.messageFitFace);
                        break;

                    // The sector hint shows the detector's sector as a temporary animation.
                    case 2:
                        message =
                                FaceSdkCore.getInstance().getLocalizedString(getApplicationContext(), localizationCallback, Strings.messageSectorHint);
                        sectorToShow = sector;
                        isTemp = true;

                        break;

                    case 3:

                        if (lastMessage != faceMessage) {
                            onFeedbackEvent(FeedbackEvent.MOVE_CLOSER);
                        }

                        message =
                                FaceSdkCore.getInstance().getLocalizedString(getApplicationContext(), localizationCallback, Strings.messageMoveCloser);

                        break;

                    case 4:

                        if (lastMessage != faceMessage) {
                            onFeedbackEvent(FeedbackEvent.MOVE_AWAY);
                        }

                        message =
                                FaceSdkCore.getInstance().getLocalizedString(getApplicationContext(), localizationCallback, Strings.messageMoveAway);

                        break;

                    case 5:
                        message =
                                FaceSdkCore.getInstance().getLocalizedString(getApplicationContext(), localizationCallback, Strings.messageHoldStill);

                        break;

                    case 6:
                        message =
                                FaceSdkCore.getInstance().getLocalizedString(getApplicationContext(), localizationCallback, Strings.messageLookStraight);

                        break;

                    case 7:
                        if (lastMessage != faceMessage) {
                            onFeedbackEvent(FeedbackEvent.TURN_HEAD);
                        }
                        message =
                                FaceSdkCore.getInstance().getLocalizedString(getApplicationContext(), localizationCallback
                                        , Strings.messageTurnHead);
                        // Turn-head shows the stored target sector instead of the detector's, as a
                        // lasting animation.
                        sectorToShow = this.sectorIndex;

                        break;

                    case 8:
                        message =
                                FaceSdkCore.getInstance().getLocalizedString(getApplicationContext(), localizationCallback, Strings.messageLowBrightness);
                        break;

                    default:
                        break;
                }

                // Picks the overlay action for the message; ordinals 0, 5, 6 and any beyond 8 fall
                // to the default branch.
                switch (faceMessage.ordinal()) {
                    case 1:
                        if (lastMessage != faceMessage) {
                            onFeedbackEvent(FeedbackEvent.FIT_FACE);
                        }
                        // Oval tracking for fit-face needs an oval and the normal stage.
                        if (ovalRect != null && stage == ProcessingStage.eFL_ProcessingStage_Normal) {
                            startOvalTracking(ovalRect, faceMessage);
                        }
                        break;
                    case 2:
                        binding.faceAreaView.showSectorArrows();
                        binding.sectorView.startAnimation(sectorToShow, isTemp);
                        break;
                    case 3:
                    case 4:
                        if (stage == ProcessingStage.eFL_ProcessingStage_Normal) {
                            startOvalTracking(ovalRect, faceMessage);
                        }
                        break;
                    case 7:
                        binding.faceAreaView.showSectorArrows();
                        binding.sectorView.startAnimation(sectorToShow, isTemp);
                        break;
                    case 8:

                        if (lastMessage != faceMessage) {
                            onFeedbackEvent(FeedbackEvent.LOW_BRIGHTNESS);
                        }
                        binding.faceAreaView.showLowBrightnessWarning();
                        break;
                    default:
                        // Only the hold-still message shows the hold-still cue; every other
                        // default message hides it, along with the sector arrows and animation.
                        if (faceMessage == FaceMessage.eFL_Message_HoldStill) {
                            binding.faceAreaView.showHoldStill();
                        } else {
                            binding.faceAreaView.hideHoldStill();
                        }
                        binding.faceAreaView.hideSectorArrows();
                        binding.sectorView.fadeOutAndHide();
                }
            }

            // Updated even when the message is unchanged, so a repeated message fires no new
            // event.
            lastMessage = faceMessage;
            uiFragment.showMessage(message);
        }

        binding.faceAreaView.setProgress(progress);
        binding.faceAreaView.setCurrSector(sector);
    }

    /**
     * Receives each feedback event raised here: new session, sector change and message changes.
     */
    protected abstract void onFeedbackEvent(FeedbackEvent event);

    /**
     * Metadata string sent with each video upload.
     */
    protected abstract String getSessionMetadata();

    /**
     * Passed to the detector when a session starts.
     */
    protected abstract Integer getRotationOverride();

    /**
     * Decides whether an encoded video is uploaded at once or queued until its session is
     * committed.
     */
    protected abstract boolean isVideoRecordingEnabled();

    /**
     * JSON string placed under deviceOrientation in each frame's metadata; null leaves it out.
     */
    protected abstract String getDeviceOrientationJson();

    /**
     * In preview-only mode the light button is never made visible.
     */
    protected abstract boolean isPreviewOnly();

    @Override
    public final void finish() {
        super.finish();
        // Set after the platform finish so onResume can finish again if the activity comes back.
        finished = true;
    }

    @Override
    public void onBackPressed() {
        // The core is told before the detector is released and capture ends with the cancel code.
        FaceSdkCore.getInstance().finishCaptureActivity(this);
        if (faceDetector != null) {
            faceDetector.release();
        }
        resultCode = 1;
        finishCapture();
    }

    @Override
    public final void onSwapCamera() {
        Logger.debug("Click on swap button in parent activity");
        // The light is switched off before the swap so torch or screen lighting does not carry
        // over to the next camera.
        uiFragment.setLightButtonEnabled(false);
        setLight(false);
        // Cameras are cycled downward with wraparound; with two cameras, id 0 becomes -1 and wraps
        // to 1.
        if (--cameraId < 0) {
            cameraId = cameraCount - 1;
        }

        // Detection stops until it is restarted for the new camera.
        previewDone = true;
        cameraFragment.switchCamera(cameraId);
    }

    @Override
    public final void onLightStateChanged(boolean newState) {
        setLight(newState);
    }

    @Override
    public final boolean isLightRequired() {
        // True when either screen lighting or the torch is on.
        return lightOn || cameraFragment.isTorchEnabled();
    }

    /** The detector timed out: the session stops; subclasses decide what the best frame is for. */
    @Override
    public void onCaptureCompleted(byte[] bestFrame, String requestBody) {
        Logger.debug("Capture completed by timeout");
        // The sector animation stops and detection is reset, which also disables the encoder for
        // later sessions.
        binding.sectorView.stopAnimation();
        resetDetection();
    }

    @Override
    public void onDetectionFailed(byte[] id, String warning) {
        // A failed detection resets and ends capture without further UI changes.
        resetDetection();
        finishCapture();
    }

    @Override
    public void onDetectionCompleted(String id, byte[] detectedImage, String requestBody) {

        Logger.debug("Face detection completed");

        // Warnings and animations are cleared and the preview is swapped for the progress layout
        // before capture ends.
        binding.faceAreaView.hideLowBrightnessWarning();
        binding.sectorView.stopAnimation();

        binding.faceAreaView.setFaceHoldStill(false);

        resetDetection();

        binding.previewOverlay.setVisibility(View.INVISIBLE);
        binding.controlsLayout.setVisibility(View.INVISIBLE);
        binding.progressLayout.setVisibility(View.VISIBLE);

        finishCapture();
    }

    @Override
    public void onCameraPermissionResult(boolean cameraHasPermission) {

        if (!cameraHasPermission) {
            // A denied permission reports a camera permission error to the client and finishes;
            // the detector is then released and the error title is shown.
            notifyClientAndFinish(
                    new CaptureResponseBuilder().setException(
                            new FaceCaptureException(CaptureErrorCode.CAMERA_NO_PERMISSION)
                    ).build()
            );
            faceDetector.release();
            uiFragment.showMessage(FaceSdkCore.getInstance().getLocalizedString(this, localizationCallback, Strings.cameraErrorTitle));
            return;
        }

        // A back camera without a flash hides the light button. A front camera enables it, but it
        // stays hidden in preview-only mode. Otherwise the configuration decides.
        if (cameraFragment.getCameraFacing() == Camera.CameraInfo.CAMERA_FACING_BACK && !cameraFragment.isFlashAvailable()) {
            uiFragment.setLightButtonVisibility(View.GONE);
        } else {
            if (cameraFragment.getCameraFacing() == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                uiFragment.setLightButtonEnabled(true);
                if (isPreviewOnly()) {
                    uiFragment.setLightButtonVisibility(View.INVISIBLE);
                }
            }

            if (!isPreviewOnly()) {
                uiFragment.setLightButtonVisibility(cameraConfiguration == null || cameraConfiguration.isLightButtonEnabled() ? View.VISIBLE : View.INVISIBLE);
            }
        }
        // The swap button is visible unless a configuration turns it off.
        uiFragment.setSwapButtonVisibility(cameraConfiguration == null || cameraConfiguration.isSwapButtonEnabled() ? View.VISIBLE : View.INVISIBLE );

        // Face area states are observed only once the camera is allowed; releaseObservers removes
        // this observer.
        FaceSdkCore.getInstance().getCacheStore().getFaceAreaState().observe(this, faceAreaStateObserver);
    }

    protected boolean startNewSession() {
        // The last message is cleared so feedback for the new session starts fresh.
        lastMessage = null;
        onFeedbackEvent(FeedbackEvent.NEW_SESSION);

        Logger.debug("Called start new session");
        int previewWidth = cameraFragment.getPreviewWidth();
        int previewHeight = cameraFragment.getPreviewHeight();
        int sensorOrientation = cameraFragment.getSensorOrientation();
        cameraFragment.getCameraFacing();
        Context applicationContext = getApplicationContext();
        // Screen brightness is scaled from the 0 to 255 system range to a percentage, for example
        // 128 gives 128 / 255 * 100 = 50.2, truncated to 50; with no application context -1 is
        // sent.
        SessionStartResult startResult = faceDetector.startSession(
                this.session,
                previewWidth,
                previewHeight,
                sensorOrientation,
                applicationContext != null
                        ? (int) (Settings.System.getInt(applicationContext.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, -1)
                        / 255.0 * 100.0) : -1,
                DeviceUtils.getDeviceInfo(getApplicationContext()),
                cameraFragment.getCameraSettings(), cameraFragment.getCameraCapabilities(), getRotationOverride()
        );

        if (startResult != null) {

            // The layout needs exactly two ovals, the outer at index 0 and the inner at index 1;
            // any other count fails the start.
            if (startResult.ovalAreas == null || startResult.ovalAreas.size() != 2) {
                return false;
            }

            // View-to-preview scale factors; a 1080 by 1920 view over a 720 by 1280 preview gives
            // 1.5 for both.
            float widthProportion = (float) cameraFragment.getViewWidth() / cameraFragment.getPreviewWidth();
            float heightProportion = (float) cameraFragment.getViewHeight() / cameraFragment.getPreviewHeight();

            binding.faceAreaView.setOvalAreas(
                    startResult.ovalAreas,
                    heightProportion,
                    widthProportion,
                    cameraFragment.getViewHeight(), cameraFragment.getViewWidth()
            );

            binding.faceAreaView.setStage(ProcessingStage.eFL_ProcessingStage_Normal);

            // The UI fragment gets the oval rectangle only after the overlay has laid out the
            // ovals.
            uiFragment.setOvalRect(binding.faceAreaView.getOvalRectF());

            if (startResult.ovalAreas == null || startResult.ovalAreas.size() != 2) {
                Logger.warning("Cannot set oval size for empty oval area list");
            } else {
                OvalArea innerOval = (OvalArea) startResult.ovalAreas.get(1);
                int numOfSectors = startResult.sectorCount;

                ViewGroup.LayoutParams params = binding.sectorView.getLayoutParams();
                // The sector view takes the inner oval's full size scaled to the view; a half
                // height of 300 at scale 1.5 gives 900 px.
                params.height = (int) (innerOval.halfSize.y * 2 * widthProportion);
                params.width = (int) (innerOval.halfSize.x * 2 * heightProportion);

                binding.sectorView.setLayoutParams(params);

                binding.sectorView.setNumSectors(numOfSectors);
            }

            widthProportion = (float) cameraFragment.getViewWidth() / cameraFragment.getPreviewWidth();
            heightProportion = (float) cameraFragment.getViewHeight() / cameraFragment.getPreviewHeight();

            if (startResult.ovalAreas == null || startResult.ovalAreas.size() != 2) {
                Logger.warning("Cannot shift camera layout for empty oval area list");
            } else {
                OvalArea outerOval = (OvalArea) startResult.ovalAreas.get(0);
                OvalArea innerOval = (OvalArea) startResult.ovalAreas.get(1);

                RectF outerRect = FaceAreaView.getOvalRect(binding.faceAreaView, outerOval, heightProportion, widthProportion, cameraFragment.getViewHeight(), cameraFragment.getViewWidth());
                RectF innerRect = FaceAreaView.getOvalRect(binding.faceAreaView, innerOval, heightProportion, widthProportion, cameraFragment.getViewHeight(), cameraFragment.getViewWidth());

                float max = Math.max(outerRect.height(), innerRect.height());
                // shift is half the space left beside the taller oval, less a fixed offset. With a
                // 2000 px face area, a 1200 px oval and a 100 px offset, shift is 300, so the camera
                // layout moves up 300 px and the bottom layer moves down 300 px.
                float shift = (binding.faceAreaView.getHeight() - max) / 2 - getResources().getDimension(Dimens.cameraLayoutOffset);

                // Floor keeps both moves whole pixels, and the camera layout and bottom layer move
                // the same distance in opposite directions.
                binding.cameraLayout.setY(-(float) Math.floor(shift));
                binding.bottomCustomLayer.setY((float) Math.floor(shift));
            }

            // The overlay gets the sector count from the start result, which the sector view also
            // received above.
            binding.faceAreaView.initSectors(startResult.sectorCount);
            binding.faceAreaView.setNumSectors(startResult.sectorCount);
            // The sensor orientation is passed in quarter turns, for example 270 degrees gives 3.
            binding.faceAreaView.setRotation(cameraFragment.getSensorOrientation() / 90);

            // resetDetection clears encoderAvailable, so after a reset no new encoder starts until
            // it is set again.
            if (!encoderAvailable) {
                Logger.debug("Video encoder is not initialized");
            } else {
                // Each session gets a new encoder that writes under the app's FaceVideo directory;
                // recording starts before encoding.
                videoEncoder = new VideoEncoder(this, isVideoRecordingEnabled(),
                        new File(this.getFilesDir(), "FaceVideo").getPath());
                startRecording();
                startVideoEncoding();
            }


            return true;
        }
        return false;
    }

    protected final JSONArray buildCameraList() {
        CameraManager manager = (CameraManager) getSystemService(Context.CAMERA_SERVICE);
        // Without a camera manager or camera permission the list is null.
        if (manager != null && androidx.core.content.ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {

            try {
                JSONArray cameras = new JSONArray();
                for (String cameraId : manager.getCameraIdList()) {
                    CameraCharacteristics chars = manager.getCameraCharacteristics(cameraId);

                    if (chars == null) continue;

                    // Any lens that does not face front, external ones included, is reported as
                    // back.
                    String facing = chars.get(CameraCharacteristics.LENS_FACING) == CameraCharacteristics.LENS_FACING_FRONT ?
                            "front" : "back";
                    int orientation = chars.get(CameraCharacteristics.SENSOR_ORIENTATION);
                    int supportedHardwareLevel = chars.get(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL);
                    StreamConfigurationMap map = chars.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
                    // Output sizes are those usable for a SurfaceTexture preview.
                    Size[] outputSizes = map.getOutputSizes(SurfaceTexture.class);

                    float[] focalLengths = chars.get(CameraCharacteristics.LENS_INFO_AVAILABLE_FOCAL_LENGTHS);
                    float focalLength = 0, horizontalAngle = 0, verticalAngle = 0;
                    if (focalLengths != null && focalLengths.length > 0) {
                        SizeF sensorSize = chars.get(CameraCharacteristics.SENSOR_INFO_PHYSICAL_SIZE);

                        if (sensorSize != null) {
                            float width = sensorSize.getWidth();
                            float height = sensorSize.getHeight();
                            // Field of view is 2 * atan(size / (2 * f)) from the first focal
                            // length; a 6.4 mm wide sensor at 4 mm gives 2 * atan(0.8), about 77.3
                            // degrees.
                            float horizontalRadians = (float) (2 * Math.atan(width / (2 * focalLengths[0])));
                            float verticalRadians = (float) (2 * Math.atan(height / (2 * focalLengths[0])));
                            horizontalAngle = (float) Math.toDegrees(horizontalRadians);
                            verticalAngle = (float) Math.toDegrees(verticalRadians);
                            focalLength = focalLengths[0];
                        }
                    }

                    Range<Integer> sensitivityRange = chars.get(CameraCharacteristics.SENSOR_INFO_SENSITIVITY_RANGE);
                    // A missing sensitivity range leaves both limits at 0, as a missing focal
                    // length or sensor size leaves the angles and focal length at 0.
                    int isoMax = 0, isoMin = 0;
                    if (sensitivityRange != null) {
                        isoMax = sensitivityRange.getUpper();
                        isoMin = sensitivityRange.getLower();
                    }

                    DeviceUtils.addCameraInfo(cameras, cameraId, facing, orientation, supportedHardwareLevel, outputSizes, focalLength, horizontalAngle, verticalAngle, isoMin, isoMax);
                }

                return cameras;
            } catch (Exception e) {
                // Any failure while reading a camera discards the whole list and returns null.
                Logger.error(e);
            }
        }
        return null;
    }

    protected void showCameraError(CameraError error){

        binding.errorLayout.titleText.setText(FaceSdkCore.getInstance().getLocalizedString(this, localizationCallback, Strings.cameraErrorTitle));
        binding.errorLayout.messageText.setText(FaceSdkCore.getInstance().getLocalizedString(this, localizationCallback, Strings.cameraErrorMessage));
        binding.errorLayout.getRoot().setVisibility(View.VISIBLE);
        // Closing the error layout ends capture as a user cancel.
        binding.errorLayout.closeButton.setOnClickListener(this::onCloseButtonClick);
    }

    protected final void resetDetection() {
        // previewDone stops onFrame from feeding the detector, and the detector's own state is
        // reset.
        previewDone = true;
        faceDetector.reset();
        encoderAvailable = false;
    }

    protected final void notifyClientAndFinish(CaptureResponse result) {
        Logger.debug("Notify client and finish activity");

        // Observers are released before the client callback runs.
        releaseObservers();

        FaceSdkCore core = FaceSdkCore.getInstance();
        if (core.captureCallback != null) {
            // The callback is called at most once: it is cleared right after, and the capturing
            // flag is dropped before the activity finishes.
            core.captureCallback.onResult(result);
        }

        core.captureCallback = null;
        core.capturing = false;
        finish();
    }

    protected void releaseObservers() {
        // A camera error returns from onCreate before the UI fragment is made.
        if (uiFragment != null) {
            uiFragment.release();
        }
        // Removing the observer is done even when the UI fragment is null.
        FaceSdkCore.getInstance().getCacheStore().getFaceAreaState().removeObserver(faceAreaStateObserver);
    }


}
