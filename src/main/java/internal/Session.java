/*
 * An immutable carrier for the three values that opening a session yields. Each field is set once
 * in the constructor.
 */
package internal;

import error.LivenessError;

/**
 * A liveness session as the face API opened it, or the error that kept it from opening.
 */
public class Session {
    public final String sessionId;
    public final String metadata;
    public final LivenessError error;

    public Session(String sessionId, String metadata, LivenessError error) {
        this.sessionId = sessionId;
        this.metadata = metadata;
        this.error = error;
    }
}
