/*
 * Holds a capture error code that is set at construction and has no message.
 */
package error;

import errorcode.CaptureErrorCode;

public class CaptureError {
    private final CaptureErrorCode code;

    public CaptureError(CaptureErrorCode code) {
        this.code = code;
    }

    public CaptureErrorCode getCode() {
        return code;
    }
}
