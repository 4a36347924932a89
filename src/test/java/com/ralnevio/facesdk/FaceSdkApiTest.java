/*
 * Calls FaceSdkCore's public API from a test, with a FaceApiServer started for each test and set
 * as the service URL. face draws synthetic portraits so that detection and matching have a face to
 * find. await idles the main looper between polls of a queue so that replies which need it can
 * arrive. Invalid input is answered during the call and never reaches the server, as the request
 * log shows. Valid requests go out over HTTP, and stopping the server turns them into
 * API_CALL_FAILED.
 */
package com.ralnevio.facesdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Looper;
import android.util.Size;

import org.robolectric.RuntimeEnvironment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import core.CoreSdk;
import detect.DetectFacesResponse;
import errorcode.InitErrorCode;
import errorcode.MatchErrorCode;
import errorcode.RequestErrorCode;
import faceapi.FaceApiServer;
import match.MatchFacesResponse;
import model.CropAspectRatio;
import model.PhotoParameter;
import model.ValidationIssue;
import photocheck.BackgroundRequirements;
import photocheck.CropResult;
import photocheck.CropSpec;
import photocheck.HeadPositionRequirements;
import photocheck.ImageRequirements;
import photocheck.ImageVariant;
import photocheck.PhotoReport;
import photocheck.Requirement;
import request.MatchFacesRequest;

/** FaceSdkCore as a calling app uses it, against the face API stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FaceSdkApiTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * A new server for each test. setUp hands its URL to the core, and its request log shows what
     * reached it.
     */
    private FaceApiServer server;
    private FaceSdkCore core;

    @Before
    public void setUp() throws Exception {
        // Forces getInstance to build a new core, so initialization and URL settings never leak
        // between tests.
        FaceSdkCore.instance = null;
        server = FaceApiServer.start();
        core = FaceSdkCore.getInstance();
        core.setServiceUrl(server.getUrl());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** A light wall with a face: a tinted oval in box, two dark eyes; shift moves the eyes. */
    static Bitmap face(int width, int height, Rect box, int shift) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(0xFFC08060);
        canvas.drawOval(box.left, box.top, box.right, box.bottom, paint);
        paint.setColor(Color.BLACK);
        // Eye radius is a tenth of the box width. Eye height starts at 35% of the box height and
        // moves down by shift percent. For the box (90,100,210,260): r is 12 and both eyes sit at
        // y 156. With shift 30 the left eye drops to y 204, and the right one, moved a further 30
        // pixels, to y 234.
        float r = box.width() / 10f, y = box.top + box.height() * (0.35f + shift / 100f);
        // Eyes sit at 30% and 70% across the box, so at x 126 and 174 for that box.
        canvas.drawCircle(box.left + box.width() * 0.3f, y, r, paint);
        canvas.drawCircle(box.left + box.width() * 0.7f, y + shift, r, paint);
        return bitmap;
    }

    /**
     * Runs up to 500 rounds of an idle and a 20 ms poll, about 10 s, before failing with "no
     * answer".
     */
    static <T> T await(LinkedBlockingQueue<T> queue) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            T value = queue.poll(20, TimeUnit.MILLISECONDS);
            if (value != null) return value;
        }
        throw new AssertionError("no answer");
    }

    @Test
    public void initializeGuardsRepeatAndCheckInitResult() throws Exception {
        LinkedBlockingQueue<Object> results = new LinkedBlockingQueue<>();
        // A valid context with no callback must not throw.
        core.initialize(context, null);
        // poll without a timeout reads the queue at once, so this refusal must come back during
        // the call.
        core.initialize(null, (ok, e) -> results.add(e.getCode()));
        assertEquals(InitErrorCode.CONTEXT_IS_NULL, results.poll());
        // Setting CoreSdk.initInProgress makes the core see an init already running. It is cleared
        // right after so that the real init below can run.
        CoreSdk.initInProgress = true;
        core.initialize(context, (ok, e) -> results.add(e.getCode()));
        CoreSdk.initInProgress = false;
        assertEquals(InitErrorCode.IN_PROGRESS_ALREADY, results.poll());
        assertFalse(core.isInitialized());
        // checkInitResult is false on a core that has not been initialized.
        assertFalse(core.checkInitResult());

        // The callback checks ok, a null error and isInitialized together, and must arrive within
        // 5 s.
        core.initialize(context, (ok, e) -> results.add(ok && e == null && core.isInitialized()));
        assertEquals(true, results.poll(5, TimeUnit.SECONDS));
        // A successful init leaves a FaceVideo directory in the app's files.
        assertTrue(new File(context.getFilesDir(), "FaceVideo").isDirectory());
        // Once the core is initialized, a further initialize answers true during the call.
        core.initialize(context, (ok, e) -> results.add(ok));
        assertEquals(true, results.poll());
        // a true check uses the init up: initialize must run again
        assertTrue(core.checkInitResult());
        assertFalse(core.isInitialized());
        assertFalse(core.checkInitResult());
    }

    @Test
    public void detectFacesByLabelAndByReport() throws Exception {
        LinkedBlockingQueue<DetectFacesResponse> answers = new LinkedBlockingQueue<>();
        // A 300 by 400 photo with a face box 120 wide and 160 tall.
        Bitmap photo = face(300, 400, new Rect(90, 100, 210, 260), 0);
        // The reported face's left edge and bottom must lie within 3 pixels of the drawn oval's,
        // and the crop must be 3:4 to within 0.02.
        core.detectFaces(ImageVariant.cropCentralFace(photo), answers::add);
        DetectFacesResponse byLabel = await(answers);
        assertNull(byLabel.getError());
        Rect found = byLabel.getFaces().get(0);
        assertEquals(90, found.left, 3);
        assertEquals(260, found.bottom, 3);
        assertEquals(3f / 4, (float) byLabel.getCrop().getWidth() / byLabel.getCrop().getHeight(), 0.02);

        // Every head position and background requirement, plus a width limit of 400.004 to 600
        // pixels.
        List<Requirement> requirements = new ArrayList<>(HeadPositionRequirements.all());
        requirements.addAll(BackgroundRequirements.all());
        requirements.add(ImageRequirements.imageWidth(400.004, 600));
        PhotoReport report = new PhotoReport();
        report.setRequirements(requirements);
        // The crop spec asks for 3x4 with Size(400, 300) and code 0. The returned output size is
        // 300 by 400, with width and height swapped.
        report.setCropResult(new CropResult(new CropSpec(CropAspectRatio.OUTPUT_IMAGE_CROP_ASPECT_RATIO_3X4, new Size(400, 300)), 0));
        core.detectFaces(new ImageVariant(photo, report, "passport"), answers::add);
        PhotoReport checked = await(answers).getReport();
        List<PhotoParameter> failed = new ArrayList<>();
        for (ValidationIssue issue : checked.getIssues()) failed.add(issue.getParameter());
        // the face is centred on a uniform white wall but 0.4 of the height and width, the image 300 wide
        assertEquals(List.of(PhotoParameter.HEAD_HEIGHT_RATIO, PhotoParameter.HEAD_WIDTH_RATIO, PhotoParameter.IMAGE_WIDTH), failed);
        // The image width issue reports its minimum as exactly 400.0, not the 400.004 that was
        // given.
        assertEquals(400.0, checked.getIssues().get(2).getMin(), 0);
        assertFalse(checked.getPassed());
        // The report fails overall, while the crop still succeeds with code 0.
        assertEquals(Integer.valueOf(0), checked.getCropResult().getCode());
        assertEquals(new Size(300, 400), checked.getCropResult().getCrop().getOutputSize());
    }

    @Test
    public void detectFacesInvalidInputs() throws Exception {
        List<String> messages = new ArrayList<>();
        // With no callback nothing can be reported, and the call must not throw.
        core.detectFaces(ImageVariant.thumbnail(null), null);
        core.detectFaces(null, r -> messages.add(r.getError().getMessage()));
        core.detectFaces(ImageVariant.thumbnail(null), r -> messages.add(r.getError().getMessage()));
        core.detectFaces(new ImageVariant(face(50, 50, new Rect(10, 10, 40, 40), 0), null, null),
                r -> messages.add(r.getError().getCode() + ": " + r.getError().getMessage()));
        // messages is read without waiting, so each refusal arrives during its call. The last
        // request has an image but neither a report nor a scenario.
        assertEquals(List.of("Input request cannot be null", "Image cannot be null",
                RequestErrorCode.REQUEST_FAILED + ": Configuration and scenario cannot be null both"), messages);
        // None of these requests reached the server.
        assertTrue(server.getRequests().isEmpty());
    }

    @Test
    public void matchFacesSimilarityFromService() throws Exception {
        LinkedBlockingQueue<MatchFacesResponse> answers = new LinkedBlockingQueue<>();
        Bitmap first = face(300, 400, new Rect(90, 100, 210, 260), 0);
        // The same face drawn at another size and position (a 90 by 120 box) must score above 0.9.
        core.matchFaces(new MatchFacesRequest(first, face(200, 200, new Rect(20, 30, 110, 150), 0)), answers::add);
        double same = await(answers).getSimilarity();
        // The same layout with shift 30 moves the eyes and must score more than 0.1 lower.
        core.matchFaces(new MatchFacesRequest(first, face(300, 400, new Rect(90, 100, 210, 260), 30)), answers::add);
        double other = await(answers).getSimilarity();
        assertTrue(same + " vs " + other, same > 0.9 && other < same - 0.1);

        // createBitmap gives an all-transparent bitmap, so with no configuration the match reports
        // NO_FACE_DETECTED.
        Bitmap wall = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        core.matchFacesWithConfig(new MatchFacesRequest(first, wall), null, answers::add);
        assertEquals(MatchErrorCode.NO_FACE_DETECTED, await(answers).getError().getCode());
        core.matchFaces(null, answers::add);
        // A null request is answered during the call; poll reads the answer without waiting.
        assertEquals("Input request cannot be null", answers.poll().getError().getMessage());
    }

    @Test
    public void unreachableServiceRepliesApiCallFailed() throws Exception {
        // The server is stopped before any request, so both calls below fail at the HTTP level.
        server.stop();
        LinkedBlockingQueue<Object> answers = new LinkedBlockingQueue<>();
        Bitmap photo = face(100, 100, new Rect(30, 30, 70, 70), 0);
        core.detectFaces(ImageVariant.qualityIcao(photo), r -> answers.add(r.getError().getCode()));
        assertEquals(RequestErrorCode.API_CALL_FAILED, await(answers));
        core.matchFaces(new MatchFacesRequest(photo, photo), r -> answers.add(r.getError().getCode()));
        // Each API reports its own API_CALL_FAILED: RequestErrorCode for detect and MatchErrorCode
        // for match.
        assertEquals(MatchErrorCode.API_CALL_FAILED, await(answers));
    }

    @Test
    public void serviceUrlAndListenersReachRequests() throws Exception {
        String url = server.getUrl();
        // A rejected value does not keep the URL set in setUp: getServiceUrl reads null after
        // either of these.
        core.setServiceUrl("not a url");
        assertNull(core.getServiceUrl());
        core.setServiceUrl("https://faceapi.example");
        assertNull(core.getServiceUrl());
        // A trailing slash is dropped, so the stored URL equals the server's.
        core.setServiceUrl(url + "/");
        assertEquals(url, core.getServiceUrl());

        List<String> seen = new ArrayList<>();
        // The listener sees each connection the client opens. One detect must produce exactly one
        // connection, to url + "/api/detect".
        listener.ResultListener listener = connection -> seen.add(connection.getURL().toString());
        core.setClientListener(listener); // held weakly by the SDK
        LinkedBlockingQueue<DetectFacesResponse> answers = new LinkedBlockingQueue<>();
        // The client the core uses, called directly here instead of through the core.
        api.FaceApiClient client = core.getFaceApiClient();
        client.detectFaces(ImageVariant.attributesAll(face(100, 100, new Rect(30, 30, 70, 70), 0)), answers::add);
        assertEquals(1, await(answers).getFaces().size());
        assertEquals(List.of(url + "/api/detect"), seen);
        // Keeps the listener strongly reachable until its connection has been recorded. Without
        // this, the collector could clear the SDK's reference and leave seen empty.
        java.lang.ref.Reference.reachabilityFence(listener);
    }
}
