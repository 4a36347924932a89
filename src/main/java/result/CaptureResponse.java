/*
 * An immutable capture result. The constructor is package-private, so instances come from
 * CaptureResponseBuilder or CaptureResultBuilder.
 */
package result;

import android.graphics.Bitmap;

import error.CaptureError;

/**
 * The capture screen's result: the captured face image, or the error (then the image is null).
 */
public class CaptureResponse {
    /**
     * Always null when the result was built through CaptureResultBuilder.
     */
    private final Bitmap image;
    private final CaptureError error;

    CaptureResponse(Bitmap image, CaptureError error) {
        this.image = image;
        this.error = error;
    }

    public Bitmap getImage() {
        return image;
    }

    public CaptureError getError() {
        return error;
    }
}
