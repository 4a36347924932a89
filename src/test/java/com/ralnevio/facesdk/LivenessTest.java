package com.ralnevio.facesdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.ralnevio.common.CameraPermissionsActivity;
import com.ralnevio.facesdk.configuration.LivenessConfiguration;
import com.zhoubianderen.zbapp.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import camera.FrameFeed;
import errorcode.LivenessErrorCode;
import faceapi.FaceApiServer;
import hf.OnboardingTheme;
import kf.LivenessOutcome;
import kf.LivenessStep;
import mf.LivenessFlow;
import org.json.JSONObject;
import result.LivenessResult;
import types.FeedbackEvent;

/** The liveness screen as a calling app opens it through FaceSdkCore. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LivenessTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<LivenessResult> results = new ArrayList<>();
    private final List<FeedbackEvent> events = new ArrayList<>();
    private final FaceSdkCore sdk = FaceSdkCore.getInstance();
    private FaceApiServer server;
    private ActivityController<LivenessCaptureActivity> screen;

    @Before
    public void setUp() throws Exception {
        server = FaceApiServer.start();
        sdk.setServiceUrl(server.getUrl());
        shadowOf(app).grantPermissions("android.permission.CAMERA");
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, front);
        sdk.initialize(app, (ok, error) -> { });
        settle(sdk::isInitialized);
    }

    @After
    public void tearDown() {
        server.stop();
        FrameFeed.setScene(null);
        FaceSdkCore.instance = null;
    }

    /** Runs the main looper in 100 ms steps (the camera's frame rate) until done, at most 20 s of real time. */
    private void settle(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(5);
        }
    }

    private LivenessCaptureActivity open(LivenessConfiguration config) {
        sdk.startLiveness(app, config, results::add, event -> events.add(event.getState()));
        Intent permission = shadowOf(app).getNextStartedActivity();
        assertEquals(CameraPermissionsActivity.class.getName(), permission.getComponent().getClassName());
        Robolectric.buildActivity(CameraPermissionsActivity.class, permission).setup();
        screen = Robolectric.buildActivity(LivenessCaptureActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        return screen.get();
    }

    private static LivenessConfiguration.LivenessConfigurationBuilder config() {
        return new LivenessConfiguration.LivenessConfigurationBuilder();
    }

    private View view(int id) {
        return screen.get().findViewById(id);
    }

    /** A camera scene that the detector takes for a face in the oval but whose frame is too flat to pass. */
    private static Bitmap flatRing() {
        Bitmap scene = Bitmap.createBitmap(1280, 960, Bitmap.Config.ARGB_8888);
        scene.eraseColor(Color.rgb(100, 100, 100));
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(34);
        paint.setColor(Color.rgb(140, 140, 140));
        new Canvas(scene).drawOval(new RectF(400, 144, 880, 816), paint);
        return scene;
    }

    @Test
    public void guards() {
        sdk.startLivenessDefault(app, null, null);
        sdk.startLivenessDefault(null, results::add, null);
        sdk.initialized = false;
        sdk.startLivenessDefault(app, results::add, null);
        sdk.initialized = true;
        sdk.startLivenessDefault(app, results::add, null);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(LivenessCaptureActivity.class, started.getSerializableExtra("camActivityType"));
        assertEquals(server.getUrl(), started.getStringExtra("serviceUrl"));
        sdk.startLivenessDefault(app, results::add, null);
        assertEquals(3, results.size());
        assertEquals(LivenessErrorCode.CONTEXT_IS_NULL, results.get(0).getError().getCode());
        assertEquals(LivenessErrorCode.NOT_INITIALIZED, results.get(1).getError().getCode());
        assertEquals(LivenessErrorCode.IN_PROGRESS_ALREADY, results.get(2).getError().getCode());
        sdk.dismissLivenessScreen(app);
        sdk.startLivenessDefault(app, results::add, null);
        assertEquals(3, results.size());
        assertNotNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void noConfigurationOpensWithTheDefaults() {
        open(null);
        assertEquals(View.VISIBLE, view(R.id.liveness_onboarding).getVisibility());
    }

    @Test
    public void passedSessionShowsSuccessAndReportsOnce() throws Exception {
        LivenessCaptureActivity activity = open(config().metadata("{\"user\":7}").build());
        assertEquals(View.VISIBLE, view(R.id.liveness_onboarding).getVisibility());
        view(R.id.liveness_onboarding_start_button).performClick();
        settle(() -> !results.isEmpty());

        LivenessResult result = results.get(0);
        assertEquals(LivenessOutcome.PASSED, result.getLiveness());
        assertNull(result.getError());
        assertEquals("{\"user\":7}", result.getMetadata());
        assertEquals(1280, result.getImages()[0].getWidth());
        assertTrue(server.getRequests().contains("/api/v2/liveness/frame"));
        assertTrue(activity.isFinishing());
        assertEquals(List.of(FeedbackEvent.START, FeedbackEvent.PREPARING, FeedbackEvent.NEW_SESSION), events.subList(0, 3));
        assertTrue(events.indexOf(FeedbackEvent.NEXT_STAGE) < events.indexOf(FeedbackEvent.PROCESSING));
        assertEquals(FeedbackEvent.SUCCESS, events.get(events.size() - 1));
        assertFalse(sdk.capturing);
    }

    /** A calling app's own flow fragment: records what the screen asks of it. */
    public static final class AppFlow extends LivenessFlow {
        static final List<String> calls = new ArrayList<>();
        @Override public void showProcessing() { calls.add("processing"); }
        @Override public void showSuccess() { calls.add("success"); }
        @Override public void showRetry(int[] messages) { calls.add("retry"); }
        @Override public void release() { calls.add("release"); }
    }

    @Test
    public void skippedStepsAndTheAppsFlowFragment() throws Exception {
        AppFlow.calls.clear();
        open(config().skipSteps(LivenessStep.ONBOARDING_STEP, LivenessStep.SUCCESS_STEP).customFragment(AppFlow.class).build());
        assertEquals(View.INVISIBLE, view(R.id.liveness_onboarding).getVisibility());
        settle(() -> !results.isEmpty());
        assertEquals(LivenessOutcome.PASSED, results.get(0).getLiveness());
        assertEquals(List.of("processing", "release"), AppFlow.calls);
        assertFalse(events.contains(FeedbackEvent.SUCCESS));
    }

    @Test
    public void serviceDownEndsWithApiError() throws Exception {
        server.stop();
        open(config().build());
        view(R.id.liveness_onboarding_start_button).performClick();
        settle(() -> !results.isEmpty());
        assertEquals(LivenessErrorCode.API_CALL_FAILED, results.get(0).getError().getCode());
        assertTrue(screen.get().isFinishing());
    }

    @Test
    public void failedAttemptOffersRetryUntilAttemptsRunOut() throws Exception {
        FrameFeed.setScene(flatRing());
        open(config().attemptsCount(2).skipSteps(LivenessStep.ONBOARDING_STEP).build());
        settle(() -> events.contains(FeedbackEvent.FAILED));
        assertEquals(View.VISIBLE, view(R.id.liveness_retry_panel).getVisibility());
        assertEquals(app.getString(R.string.liveness_failed_title), ((TextView) view(R.id.liveness_retry_title)).getText().toString());

        view(R.id.liveness_retry_button).performClick();
        settle(() -> !results.isEmpty());
        assertEquals(LivenessOutcome.FAILED, results.get(0).getLiveness());
        assertEquals(2, server.getRequests().stream().filter("/api/v2/liveness/session"::equals).count());
        assertTrue(events.indexOf(FeedbackEvent.RETRY) > events.indexOf(FeedbackEvent.FAILED));
    }

    @Test
    public void closeBackAndTimeoutEndTheAttempt() throws Exception {
        open(config().build());
        view(R.id.liveness_onboarding_close_button).performClick();
        settle(() -> results.size() == 1);
        assertEquals(LivenessErrorCode.CANCELLED, results.get(0).getError().getCode());

        open(config().skipSteps(LivenessStep.ONBOARDING_STEP).build());
        settle(() -> events.contains(FeedbackEvent.NEXT_STAGE));
        screen.get().onBackPressed();
        settle(() -> results.size() == 2);
        assertEquals(LivenessErrorCode.CANCELLED, results.get(1).getError().getCode());
        assertEquals(1, results.get(1).getImages().length);

        // a plain wall: no face, the detector runs out of frames
        Bitmap wall = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        wall.eraseColor(Color.GRAY);
        FrameFeed.setScene(wall);
        open(config().skipSteps(LivenessStep.ONBOARDING_STEP).build());
        settle(() -> events.contains(FeedbackEvent.FAILED));
        assertEquals(app.getString(R.string.liveness_timeout_title), ((TextView) view(R.id.liveness_retry_title)).getText().toString());
        view(R.id.liveness_cancel_button).performClick();
        settle(() -> results.size() == 3);
        assertEquals(LivenessErrorCode.PROCESSING_TIMEOUT, results.get(2).getError().getCode());
    }

    @Test
    public void onboardingTakesTheThemeAndCameraErrorIsReported() throws Exception {
        sdk.getCacheStore().getTheme().setValue(new OnboardingTheme(new JSONObject().put("ONBOARDING_SCREEN_BACKGROUND", "#112233")));
        open(config().build());
        assertEquals(0xFF112233, ((ColorDrawable) view(R.id.liveness_onboarding).getBackground()).getColor());
        sdk.dismissLivenessScreen(app);
        settle(() -> screen.get().isFinishing());
        assertTrue(results.isEmpty());

        shadowOf(app).denyPermissions("android.permission.CAMERA");
        sdk.startLiveness(app, config().build(), results::add, null);
        ActivityController<CameraPermissionsActivity> ask = Robolectric.buildActivity(CameraPermissionsActivity.class,
                shadowOf(app).getNextStartedActivity()).setup();
        ask.get().onRequestPermissionsResult(1, new String[] {"android.permission.CAMERA"}, new int[] {-1});
        screen = Robolectric.buildActivity(LivenessCaptureActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        assertEquals(View.VISIBLE, view(R.id.face_error_layout).getVisibility());
        screen.get().onBackPressed();
        settle(() -> results.size() == 1);
        assertEquals(LivenessErrorCode.CAMERA_NO_PERMISSION, results.get(0).getError().getCode());
    }
}
