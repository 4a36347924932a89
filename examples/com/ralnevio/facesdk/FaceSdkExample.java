/*
 * Exercises FaceSdkCore end to end: the SDK is pointed at a local FaceApiServer and initialized,
 * then asked to detect and match faces on bitmaps drawn by photo. Every SDK callback adds its
 * answer to one queue. Next runs the main looper until an answer appears, so each request is
 * paired with the next answer in order. The capture and liveness flows pass through the camera
 * permission activity, which openScreen follows to the screen the SDK asked for. The test then
 * clicks that screen's start button and prints the answer.
 */
package com.ralnevio.facesdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.hardware.Camera;
import android.os.Looper;
import android.util.Size;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import com.ralnevio.common.CameraPermissionsActivity;

import faceapi.FaceApiServer;
import model.CropAspectRatio;
import model.ValidationIssue;
import photocheck.CropResult;
import photocheck.CropSpec;
import photocheck.HeadPositionRequirements;
import photocheck.ImageVariant;
import photocheck.LightingRequirements;
import photocheck.PhotoReport;
import photocheck.Requirement;
import request.MatchFacesRequest;

/**
 * Plays the calling app. Initializes the SDK, detects and matches faces on images it draws (against
 * the face API stand-in on loopback), then opens the capture screen and the liveness screen in turn and
 * prints each result.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FaceSdkExample {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * One queue for every callback. Each request is followed by exactly one read, so an answer
     * cannot be taken for a later step.
     */
    private final LinkedBlockingQueue<Object> answers = new LinkedBlockingQueue<>();

    /** A white wall with a face (a tinted oval with two dark eyes) of the given size in the middle. */
    private static Bitmap photo(int width, int height, int faceWidth, int faceHeight) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(0xFFC08060);
        // For photo(300, 400, 200, 280), the oval spans 50,60 to 250,340, and the eyes have radius
        // 20 at 110,158 and 190,158.
        float left = (width - faceWidth) / 2f, top = (height - faceHeight) / 2f;
        canvas.drawOval(left, top, left + faceWidth, top + faceHeight, paint);
        paint.setColor(Color.BLACK);
        canvas.drawCircle(left + faceWidth * 0.3f, top + faceHeight * 0.35f, faceWidth / 10f, paint);
        canvas.drawCircle(left + faceWidth * 0.7f, top + faceHeight * 0.35f, faceWidth / 10f, paint);
        return bitmap;
    }

    /** Runs the main looper until an answer arrives (the SDK calls back on the main thread). */
    private Object next() throws InterruptedException {
        // Each round advances looper time by 100 ms, so delayed posts run, then waits up to 20 ms
        // of real time for answers from other threads. After 1000 rounds, which is 100 s of looper
        // time, it gives up.
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Object answer = answers.poll(20, TimeUnit.MILLISECONDS);
            if (answer != null) return answer;
        }
        throw new IllegalStateException("no answer");
    }

    /** Follows startActivity from the SDK through the permission screen to the screen it opens. */
    private <T extends Activity> T openScreen(Class<T> screen) {
        Intent toPermissions = shadowOf(app).getNextStartedActivity();
        // The permission screen is only created, not resumed. Its own shadow records the start of
        // the requested screen, read on the next line. If it starts nothing, toScreen is null and
        // this throws.
        Activity permissions = Robolectric.buildActivity(CameraPermissionsActivity.class, toPermissions).create().get();
        Intent toScreen = shadowOf(permissions).getNextStartedActivity();
        System.out.println("  permission screen opened " + toScreen.getComponent().getShortClassName());
        T opened = Robolectric.buildActivity(screen, toScreen).setup().get();
        // Runs work the opened screen posted during setup, so its views are ready to be read and
        // clicked.
        shadowOf(Looper.getMainLooper()).idle();
        return opened;
    }

    @Test
    public void run() throws Exception {
        FaceApiServer server = FaceApiServer.start();
        FaceSdkCore sdk = FaceSdkCore.getInstance();
        // The URL is set before initialize, so every face API request goes to this server.
        sdk.setServiceUrl(server.getUrl());
        System.out.println("FaceSDK " + sdk.getVersion() + ", face API at " + sdk.getServiceUrl());
        // the SDK holds both listeners weakly: the app keeps them
        listener.ResultListener clientListener = connection -> connection.setRequestProperty("X-App", "FaceSdkExample");
        listener.HelperListener requestListener = (path, status) -> System.out.println("  face API " + path + " -> " + status);
        sdk.setClientListener(clientListener);
        sdk.setResultListener(requestListener);

        sdk.initialize(app, (success, error) -> answers.add("initialize: " + success + (error == null ? "" : " " + error.getCode())));
        // Poll waits up to 5 s without running the main looper. If no answer has come by then, it
        // prints null.
        System.out.println(answers.poll(5, TimeUnit.SECONDS) + ", initialized " + sdk.isInitialized());

        Bitmap passport = photo(300, 400, 200, 280);
        sdk.detectFaces(ImageVariant.cropCentralFace(passport), answers::add);
        detect.DetectFacesResponse byLabel = (detect.DetectFacesResponse) next();
        System.out.println("detectFaces CropCentralFace: faces " + byLabel.getFaces()
                + ", crop " + byLabel.getCrop().getWidth() + "x" + byLabel.getCrop().getHeight());

        // Head-position and lighting requirements together. The report asks for a 3:4 crop at
        // 480x600, with a crop result that starts at code 0.
        List<Requirement> requirements = new ArrayList<>(HeadPositionRequirements.all());
        requirements.addAll(LightingRequirements.all());
        PhotoReport report = new PhotoReport();
        report.setRequirements(requirements);
        report.setCropResult(new CropResult(new CropSpec(CropAspectRatio.OUTPUT_IMAGE_CROP_ASPECT_RATIO_3X4, new Size(480, 600)), 0));
        sdk.detectFaces(new ImageVariant(passport, report, "passport"), answers::add);
        PhotoReport checked = ((detect.DetectFacesResponse) next()).getReport();
        System.out.println("detectFaces with a report: passed " + checked.getPassed() + ", crop code "
                + checked.getCropResult().getCode() + " at " + checked.getCropResult().getCrop().getOutputSize());
        for (ValidationIssue issue : checked.getIssues()) {
            // Each failed requirement prints its value to three decimals against its allowed
            // range.
            System.out.println("  issue " + issue.getParameter() + " = " + String.format("%.3f", issue.getValue())
                    + " not in [" + issue.getMin() + ", " + issue.getMax() + "]");
        }

        // The second face is 100x140, the same 5:7 shape as the passport's 200x280 face at half
        // size. The next match uses 260x120, a different shape.
        sdk.matchFaces(new MatchFacesRequest(passport, photo(200, 200, 100, 140)), answers::add);
        System.out.println("matchFaces same face, other size: similarity "
                + String.format("%.3f", ((match.MatchFacesResponse) next()).getSimilarity()));
        sdk.matchFaces(new MatchFacesRequest(passport, photo(300, 400, 260, 120)), answers::add);
        System.out.println("matchFaces other face: similarity "
                + String.format("%.3f", ((match.MatchFacesResponse) next()).getSimilarity()));

        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        // A front camera at index 0 and a back camera at index 1, with CAMERA granted before the
        // permission activity is created.
        ShadowCamera.addCameraInfo(0, front);
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(1, back);
        shadowOf(app).grantPermissions("android.permission.CAMERA");

        System.out.println("startFaceCaptureDefault:");
        sdk.startFaceCaptureDefault(app, answers::add);
        DefaultFaceCaptureActivity capture = openScreen(DefaultFaceCaptureActivity.class);
        System.out.println("  guide: " + capture.binding.guideLayout.titleText.getText());
        // Clicking the guide button starts the capture, which ends in a CaptureResponse on the
        // queue.
        capture.binding.guideLayout.buttonText.performClick();
        result.CaptureResponse captured = (result.CaptureResponse) next();
        System.out.println("  captured face " + captured.getImage().getWidth() + "x" + captured.getImage().getHeight()
                + ", error " + captured.getError() + ", screen closing " + capture.isFinishing());

        System.out.println("startLivenessDefault:");
        List<String> events = new ArrayList<>();
        // Liveness state changes are collected here, apart from the final answer, and printed once
        // it arrives.
        sdk.startLivenessDefault(app, answers::add, event -> events.add(String.valueOf(event.getState())));
        LivenessCaptureActivity liveness = openScreen(LivenessCaptureActivity.class);
        System.out.println("  onboarding shown: " + liveness.binding.onboarding.getRoot().isShown());
        liveness.binding.onboarding.startButton.performClick();
        result.LivenessResult verdict = (result.LivenessResult) next();
        // Both the error and the images can be null, and are then printed as null.
        System.out.println("  liveness " + verdict.getLiveness() + ", session " + verdict.getSessionId()
                + ", error " + (verdict.getError() == null ? null : verdict.getError().getCode())
                + ", image " + (verdict.getImages() == null ? null : verdict.getImages()[0].getWidth() + "x" + verdict.getImages()[0].getHeight()));
        System.out.println("  events " + events);
        System.out.println("face API calls: " + server.getRequests().size());
        server.stop();
        // Reading both locals after every SDK call keeps them strongly reachable until here, which
        // the weakly held listeners need.
        System.out.println("listeners kept: " + (clientListener != null && requestListener != null));
    }
}
