// STAND-IN for the on-device face detection engine.
package internal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.RectF;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * It works on the NV21 preview frames it is
 * given: it finds the face as the bright blob that stands out from the frame's mean light, checks
 * its size and place against the session's oval and tells its listener what the user should do.
 * A face held in the oval for HOLD_FRAMES frames completes a stage; a liveness session (one with a
 * service session) has a normal and a near stage, a capture session only the normal one. After
 * MAX_FRAMES frames without completion the session times out with its best frame so far.
 * Frames are processed on the caller's thread.
 */
public final class FaceDetector {
    static final int HOLD_FRAMES = 3;
    static final int MAX_FRAMES = 200;
    private static final int SECTORS = 8;

    private final DetectorListener listener;
    private boolean processing;
    private boolean active;
    private String sessionId;
    private String deviceInfo;
    private int brightness;
    private int width;
    private int height;
    private List<OvalArea> ovals;
    private ProcessingStage stage;
    private int stages;
    private int heldFrames;
    private int frameCount;
    private int targetSector = -1;
    private byte[] bestFrame;
    private int bestScore = -1;
    private String lastMetadata;

    public FaceDetector(Context context, DetectorListener listener) {
        this.listener = listener;
    }

    public SessionStartResult startSession(Session session, int previewWidth, int previewHeight, int sensorOrientation,
                                           int brightness, String deviceInfo, String cameraSettings,
                                           String cameraCapabilities, Integer rotationOverride) {
        if (previewWidth <= 0 || previewHeight <= 0) {
            return null;
        }
        width = previewWidth;
        height = previewHeight;
        this.brightness = brightness;
        this.deviceInfo = deviceInfo;
        sessionId = session != null ? session.sessionId : UUID.randomUUID().toString();
        stages = session != null ? 2 : 1;
        float shortSide = Math.min(width, height);
        PointF center = new PointF(width / 2f, height / 2f);
        ovals = new ArrayList<>();
        ovals.add(new OvalArea(center, new PointF(shortSide * 0.30f, shortSide * 0.40f)));
        ovals.add(new OvalArea(center, new PointF(shortSide * 0.22f, shortSide * 0.30f)));
        reset();
        active = true;
        return new SessionStartResult(new ArrayList<>(ovals), SECTORS);
    }

    public boolean isProcessing() {
        return processing;
    }

    public void processFrame(ByteBuffer frame, String metadata) {
        if (!active) {
            return;
        }
        processing = true;
        try {
            if (frame == null || frame.remaining() < width * height * 3 / 2) {
                listener.onFrameProcessingFailed();
                return;
            }
            byte[] data = new byte[frame.remaining()];
            frame.get(data);
            lastMetadata = metadata;
            analyse(data);
        } finally {
            processing = false;
        }
    }

    private void analyse(byte[] nv21) {
        frameCount++;
        int step = Math.max(1, Math.min(width, height) / 120);
        long sum = 0;
        int n = 0, max = 0;
        for (int y = 0; y < height; y += step) {
            for (int x = 0; x < width; x += step) {
                int l = nv21[y * width + x] & 0xff;
                sum += l;
                n++;
                max = Math.max(max, l);
            }
        }
        int mean = (int) (sum / n);
        int threshold = mean + (max - mean) / 2;
        float left = width, top = height, right = -1, bottom = -1;
        int count = 0;
        for (int y = 0; y < height; y += step) {
            for (int x = 0; x < width; x += step) {
                if ((nv21[y * width + x] & 0xff) > threshold) {
                    count++;
                    left = Math.min(left, x);
                    right = Math.max(right, x);
                    top = Math.min(top, y);
                    bottom = Math.max(bottom, y);
                }
            }
        }
        boolean face = max - mean > 30 && count > n / 100;
        OvalArea oval = ovals.get(stage == ProcessingStage.eFL_ProcessingStage_Normal ? 1 : 0);
        RectF faceRect = face ? new RectF(left, top, right, bottom) : null;

        FaceMessage message;
        int sector = 0;
        if (mean < 35) {
            message = FaceMessage.eFL_Message_lowBrightness;
        } else if (!face) {
            message = FaceMessage.eFL_Message_FitFaceIntoOval;
        } else {
            float size = faceRect.height() / (2 * oval.halfSize.y);
            float dx = faceRect.centerX() - oval.center.x;
            float dy = faceRect.centerY() - oval.center.y;
            sector = (int) Math.round((Math.atan2(dy, dx) + 2 * Math.PI) / (2 * Math.PI / SECTORS)) % SECTORS;
            if (size < 0.45f) {
                message = FaceMessage.eFL_Message_MoveCloser;
            } else if (size > 1.4f) {
                message = FaceMessage.eFL_Message_MoveAway;
            } else if (Math.hypot(dx / oval.halfSize.x, dy / oval.halfSize.y) > 0.35) {
                message = FaceMessage.eFL_Message_FollowTheArrow;
                if (sector != targetSector) {
                    targetSector = sector;
                    listener.setTargetSector(sector);
                }
            } else {
                message = FaceMessage.eFL_Message_HoldStill;
            }
        }

        if (message == FaceMessage.eFL_Message_HoldStill) {
            heldFrames++;
            int score = max - mean;
            if (score > bestScore) {
                bestScore = score;
                bestFrame = nv21;
            }
        } else {
            heldFrames = 0;
        }
        listener.onFaceStateChanged(message, Math.min(1f, heldFrames / (float) HOLD_FRAMES), sector, faceRect, stage);

        if (heldFrames >= HOLD_FRAMES) {
            heldFrames = 0;
            if (stage == ProcessingStage.eFL_ProcessingStage_Normal && stages > 1) {
                stage = ProcessingStage.eFL_ProcessingStage_Near;
                listener.onProcessingStateChanged(nv21, sector);
            } else {
                active = false;
                listener.onDetectionCompleted(sessionId, toJpeg(bestFrame), requestBody());
            }
        } else if (frameCount >= MAX_FRAMES) {
            active = false;
            listener.onCaptureCompleted(bestFrame == null ? null : toJpeg(bestFrame), requestBody());
        }
    }

    /** The check data sent with the best frame. */
    private String requestBody() {
        JSONObject body = new JSONObject();
        try {
            body.put("sessionId", sessionId);
            body.put("frames", frameCount);
            body.put("stage", stage.name());
            body.put("brightness", brightness);
            body.put("device", deviceInfo);
            body.put("metadata", lastMetadata);
        } catch (JSONException e) {
            return null;
        }
        return body.toString();
    }

    private byte[] toJpeg(byte[] nv21) {
        if (nv21 == null) {
            return null;
        }
        int[] argb = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int l = nv21[y * width + x] & 0xff;
                int uv = width * height + (y / 2) * width + (x & ~1);
                int v = (nv21[uv] & 0xff) - 128;
                int u = (nv21[uv + 1] & 0xff) - 128;
                int c = Math.max(0, l - 16) * 1192;
                int r = clamp((c + 1634 * v) >> 10);
                int g = clamp((c - 833 * v - 400 * u) >> 10);
                int b = clamp((c + 2066 * u) >> 10);
                argb[y * width + x] = 0xff000000 | (r << 16) | (g << 8) | b;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(argb, width, height, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    private static int clamp(int v) {
        return v < 0 ? 0 : Math.min(255, v);
    }

    /** Starts the current stage over (after the screen paused detection between stages). */
    public void resumeDetection() {
        heldFrames = 0;
    }

    /** Ends the session, handing the best frame so far to the listener. */
    public void abort() {
        if (!active) {
            return;
        }
        active = false;
        listener.onAbort(bestFrame == null ? null : toJpeg(bestFrame), requestBody());
    }

    /** Ends the session quietly and forgets its frames. */
    public void reset() {
        active = false;
        stage = ProcessingStage.eFL_ProcessingStage_Normal;
        heldFrames = 0;
        frameCount = 0;
        targetSector = -1;
        bestFrame = null;
        bestScore = -1;
    }

    public void release() {
        reset();
        ovals = null;
    }
}
