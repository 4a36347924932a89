/*
 * Builds an error-only CaptureResponse: the image is always null, and an error that was never set
 * leaves both fields null.
 */
package result;

import error.CaptureError;

/**
 * Builds the reply FaceSdkCore gives when a capture cannot start.
 */
public class CaptureResultBuilder {
    private CaptureError error;

    public CaptureResultBuilder setError(CaptureError error) {
        this.error = error;
        return this;
    }

    public CaptureResponse build() {
        return new CaptureResponse(null, error);
    }
}
