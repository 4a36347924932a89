/*
 * Every call ends in post, which joins the base URL and path and lets the client listener prepare
 * the connection. post writes the body, checks for a 2xx status and always tells the request
 * listener the outcome. postJson parses the answer and turns every failure into an IOException.
 * detectFaces builds its body with detectRequest and turns the answer into a response with
 * readDetectAnswer. matchFaces sends two JPEG images and reads a similarity score. The
 * asynchronous calls share one static pool.
 */
package internal;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import callback.MatchFacesCallback;
import callback.RequestCallback;
import detect.ResponseFactory;
import error.MatchError;
import error.RequestError;
import errorcode.MatchErrorCode;
import errorcode.RequestErrorCode;
import logging.Logger;
import match.MatchResultBuilder;
import model.PhotoParameter;
import model.ValidationIssue;
import network.ClientListener;
import network.RequestListener;
import photocheck.ColorRequirement;
import photocheck.CropResult;
import photocheck.CropSpec;
import photocheck.ImageVariant;
import photocheck.PhotoReport;
import photocheck.Range2;
import photocheck.Requirement;
import request.MatchFacesRequest;

/**
 * Calls the face API at one base URL with JSON over HTTP. detectFaces, matchFaces and uploadVideo run on
 * a worker thread (their callbacks on the main thread); the liveness calls block and throw on failure.
 */
public class ApiService {
    /**
     * post appends these to the base URL as they are, so each begins with a slash.
     */
    static final String DETECT = "/api/detect";
    static final String MATCH = "/api/match";
    static final String SESSION = "/api/v2/liveness/session";
    static final String FRAME = "/api/v2/liveness/frame";
    static final String VIDEO = "/api/v2/liveness/video";

    /**
     * The cached pool is shared by all instances and grows on demand, so asynchronous calls run at
     * the same time with no order among them.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    private final String url;
    private final ClientListener clientListener;
    private final RequestListener requestListener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    ApiService(String url, ClientListener clientListener, RequestListener requestListener) {
        this.url = url;
        this.clientListener = clientListener;
        this.requestListener = requestListener;
    }

    /**
     * Only IOException and JSONException are caught and mapped to API_CALL_FAILED with the
     * exception's message. Whatever the builder already held stays: if "results" is missing, the
     * response keeps the faces it read and also carries the error.
     */
    public void detectFaces(ImageVariant image, RequestCallback completion) {
        EXECUTOR.execute(() -> {
            ResponseFactory.ResponseBuilder builder = new ResponseFactory.ResponseBuilder();
            try {
                JSONObject answer = postJson(DETECT, detectRequest(image));
                readDetectAnswer(answer, image.getReport(), builder);
            } catch (IOException | JSONException e) {
                Logger.error(e);
                builder.setError(new RequestError(RequestErrorCode.API_CALL_FAILED, e.getMessage()));
            }
            // The completion always runs on the main thread.
            mainHandler.post(() -> completion.onResult(builder.build()));
        });
    }

    public void matchFaces(MatchFacesRequest request, MatchFacesCallback completion) {
        EXECUTOR.execute(() -> {
            MatchResultBuilder builder = new MatchResultBuilder();
            try {
                // Each bitmap is sent as base64 JPEG, first image then second, in one "images"
                // array.
                JSONObject body = new JSONObject().put("images", new JSONArray()
                        .put(toBase64(request.getFirst())).put(toBase64(request.getSecond())));
                JSONObject answer = postJson(MATCH, body);
                // When the service reports an error it is recorded as NO_FACE_DETECTED with the
                // service's text. Otherwise "similarity" is required, and if it is missing the
                // JSONException leads to API_CALL_FAILED.
                if (answer.has("error")) {
                    builder.setError(new MatchError(MatchErrorCode.NO_FACE_DETECTED, answer.getString("error")));
                } else {
                    builder.setSimilarity(answer.getDouble("similarity"));
                }
            } catch (IOException | JSONException e) {
                Logger.error(e);
                builder.setError(new MatchError(MatchErrorCode.API_CALL_FAILED, e.getMessage()));
            }
            mainHandler.post(() -> completion.onResult(builder.build()));
        });
    }

    /**
     * Sends a recorded session video; the outcome reaches only the request listener.
     */
    public void uploadVideo(File file, String orientation, String source, String sessionId, String metadata, int index) {
        EXECUTOR.execute(() -> {
            // Uri.Builder encodes the query values. index is always present and the others only
            // when non-null. For example, index 2 and sessionId s1 give
            // "/api/v2/liveness/video?index=2&sessionId=s1".
            Uri.Builder path = Uri.parse(VIDEO).buildUpon()
                    .appendQueryParameter("index", String.valueOf(index));
            if (sessionId != null) path.appendQueryParameter("sessionId", sessionId);
            if (orientation != null) path.appendQueryParameter("orientation", orientation);
            if (source != null) path.appendQueryParameter("source", source);
            if (metadata != null) path.appendQueryParameter("metadata", metadata);
            try {
                // The whole file is read into memory first. If it cannot be read, post is never
                // reached, so even the request listener hears nothing.
                post(path.build().toString(), "application/octet-stream", Files.readAllBytes(file.toPath()));
            } catch (IOException e) {
                Logger.error(e);
            }
        });
    }

    /** Request {metadata, brightness, device}; answer {sessionId, metadata}. */
    public JSONObject createLivenessSession(JSONObject request) throws IOException {
        // Runs on the calling thread and blocks. A network failure, a non-2xx status or an answer
        // that is not JSON all arrive as IOException.
        return postJson(SESSION, request);
    }

    /** Request {id, sessionId, metadata, requestBody, image}; answer {sessionId, liveness, final}. */
    public JSONObject sendLivenessFrame(JSONObject request) throws IOException {
        // Blocks like createLivenessSession and fails in the same way.
        return postJson(FRAME, request);
    }

    private static JSONObject detectRequest(ImageVariant image) throws JSONException {
        // A labelled image sends only the image and its label. Every other image needs a non-null
        // report, because the report's requirements and crop are read below.
        JSONObject body = new JSONObject().put("image", image.toBase64());
        if (image.getLabel() != null) {
            return body.put("label", image.getLabel());
        }
        PhotoReport report = image.getReport();
        body.put("variant", image.getVariantName());
        JSONArray requirements = new JSONArray();
        if (report.getRequirements() != null) {
            for (Requirement requirement : report.getRequirements()) {
                // The parameter travels as its enum name, and readDetectAnswer maps it back with
                // PhotoParameter.valueOf, so names must match on both sides.
                JSONObject item = new JSONObject().put("parameter", requirement.getParameter().name());
                putRange(item, "range", requirement.getRange());
                putRange(item, "limits", requirement.getLimits());
                if (requirement instanceof ColorRequirement) {
                    item.put("color", ((ColorRequirement) requirement).getColorValue());
                }
                requirements.put(item);
            }
        }
        body.put("requirements", requirements);
        // The crop spec comes from the report's CropResult. Without one, no "crop" key is sent.
        CropSpec crop = report.getCropResult() == null ? null : report.getCropResult().getCrop();
        if (crop != null) {
            JSONObject item = new JSONObject().put("aspectRatio", crop.getAspectRatio().name());
            if (crop.getOutputSize() != null) {
                item.put("width", crop.getOutputSize().getWidth()).put("height", crop.getOutputSize().getHeight());
            }
            // putOpt skips null values, so index and strict appear only when they are set.
            item.putOpt("index", crop.getIndex()).putOpt("strict", crop.getStrict());
            body.put("crop", item);
        }
        return body;
    }

    private static void putRange(JSONObject item, String key, Range2 range) throws JSONException {
        // A range is written only when it and its minimum exist, as a [min, max] pair of doubles.
        // A minimum of 0.2 and a maximum of 0.8 give [0.2, 0.8].
        if (range != null && range.getMin() != null) {
            item.put(key, new JSONArray().put(range.getMin().doubleValue()).put(range.getMax().doubleValue()));
        }
    }

    private static void readDetectAnswer(JSONObject answer, PhotoReport requestReport, ResponseFactory.ResponseBuilder builder) throws JSONException {
        List<Rect> faces = new ArrayList<>();
        JSONArray found = answer.getJSONArray("faces");
        // Each face arrives as x, y, width and height, which are turned into left, top, right and
        // bottom. x=10, y=20, width=100, height=120 gives Rect(10, 20, 110, 140).
        for (int i = 0; i < found.length(); i++) {
            JSONObject face = found.getJSONObject(i);
            int x = face.getInt("x"), y = face.getInt("y");
            faces.add(new Rect(x, y, x + face.getInt("width"), y + face.getInt("height")));
        }
        builder.setFaces(faces);
        String crop = answer.optString("crop", null);
        // The crop is optional. Bytes that do not decode as an image leave the crop null, because
        // decodeByteArray returns null.
        if (crop != null) {
            byte[] bytes = Base64.decode(crop, Base64.NO_WRAP);
            builder.setCrop(BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
        }
        // Without a request report, the response has faces and crop only.
        if (requestReport == null) {
            return;
        }
        // The new report copies the request's requirements. Only results with passed set to false
        // become issues, each with the measured value and the allowed min and max.
        PhotoReport report = new PhotoReport();
        report.setRequirements(requestReport.getRequirements());
        List<ValidationIssue> issues = new ArrayList<>();
        JSONArray checked = answer.getJSONArray("results");
        for (int i = 0; i < checked.length(); i++) {
            JSONObject result = checked.getJSONObject(i);
            if (!result.getBoolean("passed")) {
                issues.add(new ValidationIssue(PhotoParameter.valueOf(result.getString("parameter")),
                        result.getDouble("value"), result.getDouble("min"), result.getDouble("max")));
            }
        }
        report.setIssues(issues);
        // The overall verdict comes from the top-level "passed" and is not derived from the issue
        // list.
        report.setPassed(answer.getBoolean("passed"));
        if (requestReport.getCropResult() != null) {
            // The crop spec is kept from the request, and a missing cropCode becomes -1.
            report.setCropResult(new CropResult(requestReport.getCropResult().getCrop(), answer.optInt("cropCode", -1)));
        }
        builder.setReport(report);
    }

    private static String toBase64(Bitmap bitmap) {
        // A null bitmap yields null, which the JSON array stores as a null entry.
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        // NO_WRAP keeps the base64 text on one line for the JSON string.
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    private JSONObject postJson(String path, JSONObject body) throws IOException {
        try {
            return new JSONObject(post(path, "application/json", body.toString().getBytes(StandardCharsets.UTF_8)));
        } catch (JSONException e) {
            // The parse error is wrapped so callers handle one exception type, and the message
            // names the path.
            throw new IOException("Bad answer from " + path, e);
        }
    }

    private String post(String path, String contentType, byte[] body) throws IOException {
        // The code stays -1 when the call fails before a status is read. The request listener then
        // receives -1.
        int code = -1;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url + path).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            // The connect timeout is 10 seconds, and each read may wait 30 seconds.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(30000);
            connection.setRequestProperty("Content-Type", contentType);
            if (clientListener != null) {
                // The hook runs before getOutputStream connects, because request headers can no
                // longer be changed once the connection is open.
                clientListener.onPrepareRequest(connection);
            }
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body);
            }
            code = connection.getResponseCode();
            // Integer division groups statuses by class: 204 gives 2 and counts as success, while
            // 404 gives 4 and the error stream is read. getErrorStream can return null, which
            // becomes an empty answer.
            InputStream in = code / 100 == 2 ? connection.getInputStream() : connection.getErrorStream();
            String answer = in == null ? "" : readAll(in);
            if (code / 100 != 2) {
                // The service's error body is kept in the exception message.
                throw new IOException("Face API answered " + code + " to " + path + ": " + answer);
            }
            return answer;
        } finally {
            // The listener is told in every case, including on exceptions. The path includes any
            // query, as in uploadVideo.
            if (requestListener != null) {
                requestListener.onRequestFinished(path, code);
            }
        }
    }

    private static String readAll(InputStream in) throws IOException {
        // Try-with-resources closes the stream whether reading succeeds or fails.
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // The stream is read in 8 KB chunks until read returns -1, then decoded as UTF-8.
            for (int n; (n = stream.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        }
    }
}
