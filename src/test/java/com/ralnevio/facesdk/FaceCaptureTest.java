/*
 * Exercises FaceSdkCore.startFaceCaptureDefault and startFaceCapture under Robolectric with native
 * graphics. open follows the intents the application records, from CameraPermissionsActivity to
 * DefaultFaceCaptureActivity, and returns the live capture screen. Frames come from the static
 * FrameFeed, whose scene a test may replace with drawn bitmaps, and idle advances the main looper
 * clock so those frames get processed. Capture responses collect in results through the callback
 * given at start, and core.capturing shows whether a capture is still open. setUp clears
 * FaceSdkCore.instance and tearDown clears the scene, so every test begins with a fresh,
 * initialized core and no scene set.
 */
package com.ralnevio.facesdk;

import static org.junit.Assert.*;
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
import android.view.View;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import camera.FrameFeed;
import core.LocalizationCallback;
import com.ralnevio.common.CameraPermissionsActivity;
import com.zhoubianderen.zbapp.R;
import errorcode.CaptureErrorCode;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;
import model.FaceAreaState;
import org.json.JSONArray;
import org.json.JSONObject;
import result.CaptureResponse;

/** startFaceCapture as a calling app uses it, the permission screen, then the capture screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FaceCaptureTest {
    /**
     * Every capture here is started from this application context, and its shadow records the
     * intents that open walks through.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Filled by the capture callback passed in open. Tests read it to see whether and how a
     * capture ended.
     */
    private final List<CaptureResponse> results = new ArrayList<>();
    private FaceSdkCore core;
    /**
     * Kept so a test can pause and resume the capture screen after open returns.
     */
    private ActivityController<DefaultFaceCaptureActivity> controller;

    @Before
    public void setUp() throws Exception {
        // Clearing the singleton makes getInstance build a new core, so capturing state and
        // listeners from an earlier test do not carry over.
        FaceSdkCore.instance = null;
        core = FaceSdkCore.getInstance();
        LinkedBlockingQueue<Boolean> done = new LinkedBlockingQueue<>();
        // initialize answers through its callback. Waiting up to 5 s for true makes sure the core
        // is ready before any capture starts.
        core.initialize(app, (ok, e) -> done.add(ok));
        assertEquals(true, done.poll(5, TimeUnit.SECONDS));
        // Two shadow cameras are registered: id 0 faces front and id 1 faces back. The screen
        // starts on id 0, as the swap test shows by landing on id 1.
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, info);
        info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(1, info);
    }

    @After
    public void tearDown() {
        // FrameFeed.setScene is static, so without this reset a scene left by one test would feed
        // the next.
        FrameFeed.setScene(null);
    }

    /** Starts a default capture and follows the intents to the capture screen, guide dismissed. */
    private DefaultFaceCaptureActivity open(boolean grant) {
        return open(grant, () -> core.startFaceCaptureDefault(app, results::add));
    }

    private DefaultFaceCaptureActivity open(boolean grant, Runnable start) {
        // When the permission is granted before the start, the permission screen forwards at once.
        // Otherwise it has to receive the denial below.
        if (grant) shadowOf(app).grantPermissions("android.permission.CAMERA");
        start.run();
        Intent toPermissions = shadowOf(app).getNextStartedActivity();
        // The first started intent must name the permission screen, not the capture screen.
        assertEquals(CameraPermissionsActivity.class.getName(), toPermissions.getComponent().getClassName());
        // Creating the permission screen is enough for it to act; it is never resumed.
        Activity permissions = Robolectric.buildActivity(CameraPermissionsActivity.class, toPermissions).create().get();
        if (!grant) {
            shadowOf(permissions).getLastRequestedPermission(); // asked
            // -1 is PERMISSION_DENIED, given for request code 1. The flow still goes on to the
            // capture screen, which then shows its error layout.
            permissions.onRequestPermissionsResult(1, new String[]{"android.permission.CAMERA"}, new int[]{-1});
        }
        Intent toScreen = shadowOf(permissions).getNextStartedActivity();
        // The permission screen finishes itself once it has started the capture screen.
        assertTrue(permissions.isFinishing());
        // setup takes the screen through create, start and resume, so its camera and UI are
        // running when the test gets it.
        controller = Robolectric.buildActivity(DefaultFaceCaptureActivity.class, toScreen).setup();
        DefaultFaceCaptureActivity screen = controller.get();
        // Runs the work that is already due, so the screen's first posted tasks have happened.
        idle(0);
        return screen;
    }

    private static void idle(int frames) {
        // Each frame counts as 100 ms of looper time, plus 10 ms of slack. So idle(0) advances 10
        // ms and idle(5) advances 510 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100L * frames + 10));
    }

    private static String message(Activity screen) {
        return ((TextView) screen.findViewById(R.id.face_ui_message)).getText().toString();
    }

    private static void startGuide(DefaultFaceCaptureActivity screen) {
        // The guide shows first with its built-in title. The click below hides it, and only then
        // can the session start.
        assertEquals(View.VISIBLE, screen.binding.guideLayout.getRoot().getVisibility());
        assertEquals("Take a photo of your face", screen.binding.guideLayout.titleText.getText().toString());
        screen.binding.guideLayout.buttonText.performClick();
        assertEquals(View.GONE, screen.binding.guideLayout.getRoot().getVisibility());
    }

    @Test
    public void guardsReplyWithoutOpeningAScreen() {
        List<CaptureErrorCode> codes = new ArrayList<>();
        // A null context is refused with CONTEXT_IS_NULL.
        core.startFaceCaptureDefault(null, r -> codes.add(r.getError().getCode()));
        // With initialized cleared, the start is refused with NOT_INITIALIZED. The flag is
        // restored right after.
        core.initialized = false;
        core.startFaceCaptureDefault(app, r -> codes.add(r.getError().getCode()));
        core.initialized = true;
        // This start succeeds and leaves a capture open. No screen is driven, so it never answers,
        // and fail would catch any answer that did arrive.
        core.startFaceCaptureDefault(app, r -> fail());
        // This start comes while that capture is still open, so it gets IN_PROGRESS_ALREADY.
        core.startFaceCaptureDefault(app, r -> codes.add(r.getError().getCode()));
        assertEquals(List.of(CaptureErrorCode.CONTEXT_IS_NULL, CaptureErrorCode.NOT_INITIALIZED,
                CaptureErrorCode.IN_PROGRESS_ALREADY), codes);
        // Exactly one intent was started, by the successful start; the refused starts opened
        // nothing.
        assertNotNull(shadowOf(app).getNextStartedActivity());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void guideThenOvalThenTheCapturedFaceReachesTheCallback() throws Exception {
        // Only the guide button text is overridden. Returning null for every other key leaves the
        // built-in texts, as the unchanged guide title shows.
        LocalizationCallback texts = key -> key.equals("face_guide_button") ? "Go" : null;
        core.setLocalizationCallback(texts);
        DefaultFaceCaptureActivity screen = open(true);
        assertEquals("Go", screen.binding.guideLayout.buttonText.getText().toString());
        // Half a second passes with the guide up, and the message stays empty.
        idle(5);
        assertEquals("", message(screen));          // no session before the guide is dismissed
        startGuide(screen);
        // One frame after the guide is dismissed, the session is running: a first message appears
        // and the oval has been laid out.
        idle(1);
        assertEquals("Hold still", message(screen));
        assertTrue(screen.binding.faceAreaView.getOvalRectF().width() > 0);
        // Five more frames finish the capture, giving exactly one response with no error and a
        // 1280 by 720 image.
        idle(5);
        assertEquals(1, results.size());
        Bitmap image = results.get(0).getImage();
        assertNull(results.get(0).getError());
        assertEquals(1280, image.getWidth());
        assertEquals(720, image.getHeight());
        // After the capture, the screen closes, the core no longer counts as capturing, and the
        // progress layout is shown.
        assertTrue(screen.isFinishing());
        assertFalse(core.capturing);
        assertEquals(View.VISIBLE, screen.binding.progressLayout.getVisibility());
        // the session's frames were recorded: half the preview size, one file per session
        File[] videos = new File(app.getFilesDir(), "FaceVideo").listFiles();
        // There is one file because this test ran one session. Only the opening of its YUV4MPEG2
        // header is compared: 640 by 360 is the 1280 by 720 image halved.
        assertEquals(1, videos.length);
        assertTrue(new String(Files.readAllBytes(videos[0].toPath())).startsWith("YUV4MPEG2 W640 H360 "));
    }

    /**
     * Builds a 160 by 90 frame, the 16:9 shape of the 1280 by 720 capture, in dark grey with one
     * white disc as the face. scene(80, 45, 10) puts a 20-pixel disc in the exact centre.
     */
    private static Bitmap scene(float x, float y, float radius) {
        Bitmap bitmap = Bitmap.createBitmap(160, 90, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.DKGRAY);
        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        new Canvas(bitmap).drawCircle(x, y, radius, paint);
        return bitmap;
    }

    @Test
    public void messagesFollowWhatTheCameraSees() {
        DefaultFaceCaptureActivity screen = open(true);
        startGuide(screen);
        // Each pair is a uniform frame colour and the message it must produce. The mid-grey frame
        // has no face, and the near-black one is too dark.
        String[][] scenes = {
                {"#808080", "Fit your face in the oval"},
                {"#101010", "Too dark: find more light"}};
        for (String[] scene : scenes) {
            Bitmap flat = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
            flat.eraseColor(Color.parseColor(scene[0]));
            FrameFeed.setScene(flat);
            // Each scene gets one frame of looper time before its message is checked.
            idle(1);
            assertEquals(scene[1], message(screen));
        }
        // None of these frames ended the capture.
        assertTrue(results.isEmpty());
        FrameFeed.setScene(scene(80, 45, 10));        // a small face in the middle
        idle(1);
        assertEquals("Move closer", message(screen));
        // The disc centre at x 120 is 40 pixels right of the 80-pixel middle, and its radius grows
        // to 25.
        FrameFeed.setScene(scene(120, 45, 25));       // a face off to the right: the arrow points there
        idle(1);
        assertEquals("Follow the arrow", message(screen));
        assertEquals(View.VISIBLE, screen.binding.sectorView.getVisibility());
        controller.pause();                           // the sector stops while the screen is away
        assertEquals(View.GONE, screen.binding.sectorView.getVisibility());
        controller.resume();
        // After resuming, a centred frame followed by the off-centre one again brings back both
        // the arrow message and the sector.
        FrameFeed.setScene(scene(80, 45, 10));
        idle(1);
        FrameFeed.setScene(scene(120, 45, 25));
        idle(1);
        assertEquals("Follow the arrow", message(screen));
        assertEquals(View.VISIBLE, screen.binding.sectorView.getVisibility());
    }

    @Test
    public void buttonsCloseAndDismiss() throws Exception {
        DefaultFaceCaptureActivity screen = open(true);
        // The light button is shown on the front camera that the screen opens with.
        View light = screen.findViewById(R.id.face_ui_light_button);
        assertEquals(View.VISIBLE, light.getVisibility());
        // Kept to prove that the light changes the oval's overlay colour.
        int overlay = screen.binding.faceAreaView.getOverlayColor();
        light.performClick();                         // front camera without flash: the screen lights the face
        assertTrue(screen.isLightRequired());
        // The window brightness goes to its maximum of 1.
        assertEquals(1f, screen.getWindow().getAttributes().screenBrightness, 0);
        assertNotEquals(overlay, screen.binding.faceAreaView.getOverlayColor());
        // Swapping to camera id 1, the back camera, turns the light requirement off.
        screen.findViewById(R.id.face_ui_swap_button).performClick();
        assertFalse(screen.isLightRequired());
        assertEquals(1, screen.cameraId);
        // A FaceAreaState set on the cache store sets the overlay colour directly.
        core.getCacheStore().getFaceAreaState().setValue(new FaceAreaState(Color.RED, null));
        assertEquals(Color.RED, screen.binding.faceAreaView.getOverlayColor());
        // the app's own close button in a custom layer: its click listener sees the tap, the tag closes
        List<View> clicks = new ArrayList<>();
        core.setClickListener(clicks::add);
        // A custom top layer holding a single button with tag 1001. idle then lets the screen
        // build the layer before its first child is read.
        core.getCacheStore().getUiCustomization().setValue(new JSONObject()
                .put("top", new JSONArray().put(new JSONObject().put("type", "button").put("text", "X").put("tag", 1001))));
        idle(0);
        View close = screen.binding.topCustomLayer.getChildAt(0);
        close.performClick();
        // The app's click listener gets exactly this view, once, and the capture ends with CANCEL.
        assertEquals(List.of(close), clicks);
        assertEquals(CaptureErrorCode.CANCEL, results.get(0).getError().getCode());
        assertTrue(screen.isFinishing());

        // A second capture can start because the first one has ended. dismissCaptureScreen closes
        // it without adding a response.
        DefaultFaceCaptureActivity second = open(true);
        core.dismissCaptureScreen(app);
        idle(0);
        assertTrue(second.isFinishing());
        assertFalse(core.capturing);
        // Still only the CANCEL response from the first capture.
        assertEquals(1, results.size());
    }

    @Test
    public void noConfigurationOpensTheDefaultScreen() {
        // A null configuration falls back to the default screen, with the swap button and the
        // guide shown.
        DefaultFaceCaptureActivity screen = open(true, () -> core.startFaceCapture(app, null, results::add));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.face_ui_swap_button).getVisibility());
        assertEquals(View.VISIBLE, screen.binding.guideLayout.getRoot().getVisibility());
    }

    @Test
    public void deniedCameraShowsTheErrorAndClosesWithIt() {
        // A denied permission leads to the error layout. Its close button reports
        // CAMERA_NO_PERMISSION and ends the capture.
        DefaultFaceCaptureActivity screen = open(false);
        assertEquals(View.VISIBLE, screen.binding.errorLayout.getRoot().getVisibility());
        assertEquals("Camera unavailable", screen.binding.errorLayout.titleText.getText().toString());
        screen.binding.errorLayout.closeButton.performClick();
        assertEquals(CaptureErrorCode.CAMERA_NO_PERMISSION, results.get(0).getError().getCode());
        assertFalse(core.capturing);
    }
}
