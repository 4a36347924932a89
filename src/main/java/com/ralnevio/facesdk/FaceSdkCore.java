/*
 * Keeps the shared SDK state through which an app initializes the face engine, opens the capture
 * and liveness screens, and sends detect and match requests. initialize runs CoreSdk.init on a
 * worker thread and sets initialized only on success; both screen launchers refuse to start until
 * then, and also while capturing is true. A launch stores the app's callback, starts the
 * permissions screen with the configuration, screen class and service URL as extras, then sets
 * capturing, which finishCaptureActivity clears. Requests build a service for the app's URL or for
 * DEFAULT_URL.
 */
package com.ralnevio.facesdk;

import android.content.Context;
import android.content.Intent;
import android.util.Patterns;
import android.view.View;

import logging.Logger;

import com.ralnevio.common.CameraPermissionsActivity;
import com.ralnevio.facesdk.configuration.FaceCaptureConfiguration;
import com.ralnevio.facesdk.configuration.LivenessConfiguration;
import com.ralnevio.facesdk.configuration.MatchFaceConfiguration;

import api.FaceApiClient;

import core.ApiClient;
import core.ApiServiceFactory;
import core.CoreSdk;

import callback.FaceCaptureCallback;
import callback.InitCallback;
import callback.LivenessCallback;
import callback.LivenessFinishCallback;
import callback.MatchFacesCallback;
import callback.RequestCallback;

import helper.FaceHelper;

import java.lang.ref.WeakReference;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import detect.ResponseFactory;

import errorcode.CaptureErrorCode;
import errorcode.InitErrorCode;
import errorcode.LivenessErrorCode;
import errorcode.MatchErrorCode;
import errorcode.RequestErrorCode;

import error.CaptureError;
import error.InitError;
import error.LivenessError;
import error.MatchError;
import error.RequestError;

import listener.HelperListener;
import listener.ResultListener;

import photocheck.ImageVariant;

import result.CaptureResultBuilder;
import result.LivenessResultBuilder;

import match.MatchResultBuilder;

import request.MatchFacesRequest;

public final class FaceSdkCore extends FaceSdkBase {

    private static final String DEFAULT_URL = "https://faceapi.example";

    /**
     * Created by getInstance on first use; the constructor is private, so every caller shares this
     * one object and its flags.
     */
    static FaceSdkCore instance;
    /**
     * Weak reference to the app's result listener, handed to each service that ApiServiceFactory
     * builds.
     */
    WeakReference clientListener;
    private final ApiClient apiClient = new ApiClient();

    private FaceSdkCore() {
    }

    public static FaceSdkCore getInstance() {
        if (instance == null) {
            instance = new FaceSdkCore();
        }
        return instance;
    }

    private void initCore(Context context, InitCallback completion) {
        CoreSdk.init(context, (success, e) -> onInitResult(completion, success, e));
    }

    /**
     * initialized becomes true only on success, so after a failure a later initialize call does
     * not answer true at once; the completion hears the result either way.
     */
    private void onInitResult(InitCallback completion, boolean success, InitError e) {
        if (success) {
            initialized = true;
        }
        completion.onResult(success, e);
    }

    /**
     * Clears capturing and broadcasts the finish action through finishCaptureActivity, then drops
     * the stored capture callback.
     */
    public void dismissCaptureScreen(Context context) {
        finishCaptureActivity(context);
        this.captureCallback = null;
    }

    public void dismissLivenessScreen(Context context) {
        finishCaptureActivity(context);
        this.livenessCallback = null;
        this.livenessEventCallback = null;
    }

    public boolean checkInitResult() {
        if (!initialized) {
            return false;
        } else {
            boolean result = CoreSdk.checkInitResult();
            if (result) {
                initialized = false;
            }
            return result;
        }
    }

    /**
     * Checks run in a fixed order and only the first problem is reported: a null image, then an
     * image whose toBase64 is null, then an image with neither label nor report. A null completion
     * is only logged, since there is nowhere to send the error.
     */
    public void detectFaces(ImageVariant image, RequestCallback completion) {
        boolean valid = true;

        if (completion == null) {
            valid = false;
            Logger.log("Completion is null");
        } else {
            if (image == null) {
                completion.onResult(new ResponseFactory.ResponseBuilder()
                        .setError(new RequestError(RequestErrorCode.REQUEST_FAILED, "Input request cannot be null"))
                        .build());
                valid = false;
            } else if (image.toBase64() == null) {
                completion.onResult(new ResponseFactory.ResponseBuilder()
                        .setError(new RequestError(RequestErrorCode.REQUEST_FAILED, "Image cannot be null"))
                        .build());
                valid = false;
            } else if (image.getLabel() == null && image.getReport() == null) {
                completion.onResult(new ResponseFactory.ResponseBuilder()
                        .setError(new RequestError(RequestErrorCode.REQUEST_FAILED, "Configuration and scenario cannot be null both"))
                        .build());
                valid = false;
            }
        }

        if (!valid) {
            return;
        }

        // getServiceUrl hides DEFAULT_URL behind null, so this uses the app's URL when one is set
        // and DEFAULT_URL otherwise.
        ApiServiceFactory.create(getServiceUrl() != null ? getServiceUrl() : DEFAULT_URL, clientListener, null)
                .detectFaces(image, completion::onResult);
    }


    public FaceHelper getCacheStore() {
        if (cacheStore == null) {
            cacheStore = new FaceHelper();
        }
        return cacheStore;
    }

    public String getVersion() {
        return "5.2.2825";
    }

    /**
     * Returns null both when no URL is set and when the stored URL equals DEFAULT_URL, so callers
     * see only an endpoint the app chose.
     */
    public String getServiceUrl() {
        return serviceUrl != null && !serviceUrl.equals(DEFAULT_URL) ? serviceUrl : null;
    }

    /**
     * A null completion ends the call silently. Otherwise it answers at once for a null context,
     * for an engine that is already initialized, or when a CoreSdk init is already running, and
     * only then starts a new init.
     */
    public void initialize(Context context, InitCallback completion) {
        if (completion == null) {
            return;
        }

        if (context == null) {
            completion.onResult(false, new InitError(InitErrorCode.CONTEXT_IS_NULL));
            return;
        }

        if (initialized) {
            completion.onResult(true, null);
            return;
        }

        if (CoreSdk.initInProgress) {
            completion.onResult(false, new InitError(InitErrorCode.IN_PROGRESS_ALREADY));
            return;
        }
        // The single-thread executor runs initCore off the caller's thread; calling shutdown right
        // after execute still lets the queued task run, and the thread ends when that task is
        // done.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(() -> initCore(context, completion));
        executor.shutdown();
    }

    public boolean isInitialized() {
        return initialized;
    }

    /**
     * As in detectFaces, a null completion is only logged, and a null request is answered with
     * PROCESSING_FAILED before any network call.
     */
    public void matchFacesWithConfig(MatchFacesRequest faceMatchRequest, MatchFaceConfiguration matchFaceConfiguration, MatchFacesCallback completion) {
        boolean valid = true;
        if (completion == null) {
            valid = false;
            Logger.log("Completion is null");
        } else if (faceMatchRequest == null) {
            completion.onResult(new MatchResultBuilder()
                    .setError(new MatchError(MatchErrorCode.PROCESSING_FAILED, "Input request cannot be null"))
                    .build());
            valid = false;

        }

        if (!valid) {
            return;
        }
        ApiServiceFactory.create(getServiceUrl() != null ? getServiceUrl() : DEFAULT_URL, clientListener, null)
                .matchFaces(faceMatchRequest, completion::onResult);
    }

    public void matchFaces(MatchFacesRequest faceMatchRequest, MatchFacesCallback completion) {
        matchFacesWithConfig(faceMatchRequest, new MatchFaceConfiguration.MatchFaceConfigurationBuilder().build(), completion);
    }

    /**
     * A new service is built on each call, so a URL changed with setServiceUrl applies from the
     * next call on.
     */
    public FaceApiClient getFaceApiClient() {
        apiClient.setService(ApiServiceFactory.create(this.getServiceUrl() != null ? this.getServiceUrl() : DEFAULT_URL,
                clientListener,
                null));
        return apiClient;
    }

    /**
     * valid starts from !capturing. The checks run in the order completion, context,
     * initialization, then a capture already running, and only the first one that fails answers
     * the completion.
     */
    public void startFaceCapture(Context context, FaceCaptureConfiguration configuration, FaceCaptureCallback completion) {
        boolean valid = !capturing;

        if (completion == null) {
            valid = false;
            Logger.log("Completion is null");
        } else if (context == null) {
            Logger.log("Context is null");
            completion.onResult(new CaptureResultBuilder()
                    .setError(new CaptureError(CaptureErrorCode.CONTEXT_IS_NULL))
                    .build());
            valid = false;

        } else if (!initialized) {
            Logger.log("FaceSDK core is not initialized");
            completion.onResult(new CaptureResultBuilder()
                    .setError(new CaptureError(CaptureErrorCode.NOT_INITIALIZED))
                    .build());
            valid = false;

        } else if (capturing) {
            Logger.log("Is detecting face already");
            completion.onResult(new CaptureResultBuilder()
                    .setError(new CaptureError(CaptureErrorCode.IN_PROGRESS_ALREADY))
                    .build());
            valid = false;
        }

        if (!valid) {
            return;
        }

        this.captureCallback = completion;
        Intent in = new Intent(context, CameraPermissionsActivity.class);

        in.putExtra("configuration", configuration);
        // The permissions screen receives the capture screen's class as an extra; startLiveness
        // uses the same launch with a different class.
        in.putExtra("camActivityType", DefaultFaceCaptureActivity.class);
        // True only when the app set exactly DEFAULT_URL. With no URL set it is false, while the
        // serviceUrl extra below still falls back to DEFAULT_URL.
        in.putExtra("DoRecordLiveness", this.serviceUrl != null && this.serviceUrl.equals(DEFAULT_URL));
        in.putExtra("serviceUrl", this.serviceUrl != null ? this.serviceUrl : DEFAULT_URL);

        // Needed because context may be an application or service context, and Android does not
        // let such a context start an activity outside a new task.
        in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        context.startActivity(in);
        // Set after startActivity returns. It stays true until finishCaptureActivity clears it,
        // and while it is true both startFaceCapture and startLiveness are blocked.
        this.capturing = true;
    }

    public void startFaceCaptureDefault(Context context, FaceCaptureCallback completion) {
        startFaceCapture(context, new FaceCaptureConfiguration.FaceCaptureConfigurationBuilder()
                .cameraId(-1)
                .build(), completion);
    }

    public void setClientListener(ResultListener listener) {
        this.clientListener = new WeakReference(listener);
    }

    public void setClickListener(View.OnClickListener listener) {
        this.clickListener = listener;
    }

    /**
     * A null URL, or one that Patterns.WEB_URL rejects, resets to null, so every request then uses
     * DEFAULT_URL. A valid URL loses one trailing slash, so a value ending in two slashes keeps
     * one.
     */
    public void setServiceUrl(String url) {
        if (url == null || !Patterns.WEB_URL.matcher(url).matches()) {
            this.serviceUrl = null;
            return;
        }
        this.serviceUrl = url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
    }

    public void setResultListener(HelperListener resultListener) {
        this.resultListener = new WeakReference(resultListener);
    }

    /**
     * Same checks in the same order as startFaceCapture, answered with LivenessError codes.
     */
    public void startLiveness(Context context, LivenessConfiguration configuration, LivenessCallback completion, LivenessFinishCallback livenessEventCallback) {
        boolean valid = !capturing;
        if (completion == null) {
            valid = false;
            Logger.log("Completion is null");
        } else if (context == null) {
            valid = false;
            Logger.log("Context is null");
            completion.onResult(new LivenessResultBuilder()
                    .setError(new LivenessError(LivenessErrorCode.CONTEXT_IS_NULL))
                    .build());
        } else if (!initialized) {
            Logger.log("FaceSDK core is not initialized");
            completion.onResult(new LivenessResultBuilder()
                    .setError(new LivenessError(LivenessErrorCode.NOT_INITIALIZED))
                    .build());
            valid = false;
        } else if (capturing) {
            Logger.log("Is detecting face already");
            completion.onResult(new LivenessResultBuilder()
                    .setError(new LivenessError(LivenessErrorCode.IN_PROGRESS_ALREADY))
                    .build());
            valid = false;
        }

        if (!valid) {
            return;
        }

        // livenessEventCallback is stored without a null check; dismissLivenessScreen clears both
        // callbacks.
        this.livenessCallback = completion;
        this.livenessEventCallback = livenessEventCallback;
        Intent in = new Intent(context, CameraPermissionsActivity.class);

        in.putExtra("configuration", configuration);
        in.putExtra("camActivityType", LivenessCaptureActivity.class);
        in.putExtra("DoRecordLiveness", this.serviceUrl != null && this.serviceUrl.equals(DEFAULT_URL));
        in.putExtra("serviceUrl", this.serviceUrl != null ? this.serviceUrl : DEFAULT_URL);

        in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        context.startActivity(in);
        this.capturing = true;
    }

    public void startLivenessDefault(Context context, LivenessCallback completion, LivenessFinishCallback livenessEventCallback) {
        startLiveness(context, new LivenessConfiguration.LivenessConfigurationBuilder().build(), completion, livenessEventCallback);
    }
}
