/*
 * A fluent builder that collects the verdict, the error and the session details for one
 * LivenessResult.
 */
package result;

import android.graphics.Bitmap;

import error.LivenessError;
import kf.LivenessOutcome;

/**
 * Builds a LivenessResult. Without a verdict set, a result with an error is UNKNOWN.
 */
public class LivenessResultBuilder {
    private LivenessOutcome liveness;
    private LivenessError error;
    private String sessionId;
    private String metadata;
    private Bitmap[] images;

    public LivenessResultBuilder setError(LivenessError error) {
        this.error = error;
        return this;
    }

    public LivenessResultBuilder setLiveness(LivenessOutcome liveness) {
        this.liveness = liveness;
        return this;
    }

    /**
     * Overwrites any error set earlier through setError, even with null, so call setError after
     * this to keep a separate error. Note the argument order here: metadata comes before
     * sessionId, unlike in the result's constructor.
     */
    public LivenessResultBuilder setDetails(String metadata, String sessionId, LivenessError error, Bitmap[] images) {
        this.metadata = metadata;
        this.sessionId = sessionId;
        this.error = error;
        this.images = images;
        return this;
    }

    public LivenessResult build() {
        // A null verdict becomes UNKNOWN whatever else is set, e.g. a result with neither a
        // verdict nor an error is UNKNOWN as well.
        return new LivenessResult(liveness != null ? liveness : LivenessOutcome.UNKNOWN, error, sessionId, metadata, images);
    }
}
