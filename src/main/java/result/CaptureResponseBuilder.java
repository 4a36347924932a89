/*
 * A fluent builder in which the exception is turned into a CaptureError only when build runs.
 */
package result;

import android.graphics.Bitmap;

import error.CaptureError;
import exception.FaceCaptureException;

/**
 * Builds the capture screen's result: the captured image, or the exception the screen ended with.
 */
public class CaptureResponseBuilder {
    private Bitmap image;
    private FaceCaptureException exception;

    public CaptureResponseBuilder setImage(Bitmap image) {
        this.image = image;
        return this;
    }

    public CaptureResponseBuilder setException(FaceCaptureException exception) {
        this.exception = exception;
        return this;
    }

    public CaptureResponse build() {
        // Only the exception's error code is kept; its message and stack trace are dropped. With
        // no exception the error is null. An image that was set is passed on even when an
        // exception is set too.
        return new CaptureResponse(image, exception == null ? null : new CaptureError(exception.getErrorCode()));
    }
}
