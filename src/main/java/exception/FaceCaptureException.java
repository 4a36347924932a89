/*
 * Carries a capture error code as a checked exception. The message is the code's name, or "null"
 * when the code is null, because String.valueOf is used.
 */
package exception;

import errorcode.CaptureErrorCode;

/**
 * An error the capture screen ends with.
 */
public class FaceCaptureException extends Exception {
    private final CaptureErrorCode errorCode;

    public FaceCaptureException(CaptureErrorCode errorCode) {
        super(String.valueOf(errorCode));
        this.errorCode = errorCode;
    }

    public CaptureErrorCode getErrorCode() {
        return errorCode;
    }
}
