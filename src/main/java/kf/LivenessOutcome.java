/*
 * Maps the service's verdict strings onto three values, ignoring case.
 */
package kf;

/**
 * The liveness verdict of a session, as the face API service answers it.
 */
public enum LivenessOutcome {
    PASSED,
    FAILED,
    /** No verdict: the session ended with an error or was cancelled. */
    UNKNOWN;

    /**
     * Reads the service's "liveness" value; anything that is not a known verdict is UNKNOWN.
     */
    public static LivenessOutcome fromValue(String value) {
        // The loop checks every constant, including UNKNOWN. For example "passed" gives PASSED. A
        // null value matches nothing, because equalsIgnoreCase(null) is false.
        for (LivenessOutcome outcome : values()) {
            if (outcome.name().equalsIgnoreCase(value)) {
                return outcome;
            }
        }
        return UNKNOWN;
    }
}
