/*
 * Holds a liveness error code that is fixed at construction. Sessions and results carry it.
 */
package error;

import errorcode.LivenessErrorCode;

public class LivenessError {
    private final LivenessErrorCode code;

    public LivenessError(LivenessErrorCode code) {
        this.code = code;
    }

    public LivenessErrorCode getCode() {
        return code;
    }
}
