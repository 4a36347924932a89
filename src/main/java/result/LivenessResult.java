/*
 * An immutable liveness outcome. The constructor is package-private, so results come from
 * LivenessResultBuilder.
 */
package result;

import android.graphics.Bitmap;

import error.LivenessError;
import kf.LivenessOutcome;

/**
 * The liveness screen's result: the service's verdict, the session it belongs to, the best frame, or the
 * error the screen ended with.
 */
public class LivenessResult {
    /**
     * Never null when built through LivenessResultBuilder, which substitutes UNKNOWN.
     */
    private final LivenessOutcome liveness;
    private final LivenessError error;
    private final String sessionId;
    private final String metadata;
    /**
     * This is the array reference as it was given, not a copy. Changes made to the array elsewhere
     * show through getImages.
     */
    private final Bitmap[] images;

    LivenessResult(LivenessOutcome liveness, LivenessError error, String sessionId, String metadata, Bitmap[] images) {
        this.liveness = liveness;
        this.error = error;
        this.sessionId = sessionId;
        this.metadata = metadata;
        this.images = images;
    }

    public LivenessOutcome getLiveness() {
        return liveness;
    }

    public LivenessError getError() {
        return error;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getMetadata() {
        return metadata;
    }

    public Bitmap[] getImages() {
        return images;
    }
}
