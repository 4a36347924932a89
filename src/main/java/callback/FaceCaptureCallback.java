/*
 * A single onResult carries both outcomes, so implementations must inspect the response.
 */
package callback;

import result.CaptureResponse;

/**
 * Gets the capture screen's result: the captured face or the error that ended it.
 */
public interface FaceCaptureCallback {
    void onResult(CaptureResponse response);
}
