/*
 * Builds DetectFacesResponse objects in steps: ApiService.detectFaces sets faces, an optional crop
 * and a report from the service's answer, or sets only an error when the call fails. build can be
 * called at any point. Fields that were never set reach the response as null.
 */
package detect;

import android.graphics.Bitmap;
import android.graphics.Rect;

import java.util.List;

import error.RequestError;
import photocheck.PhotoReport;

/**
 * Makes DetectFacesResponse objects.
 */
public final class ResponseFactory {

    private ResponseFactory() {
    }

    /**
     * Each setter returns the builder so that calls can be chained. Setting a field twice keeps
     * the last value.
     */
    public static final class ResponseBuilder {
        private List<Rect> faces;
        private PhotoReport report;
        private Bitmap crop;
        private RequestError error;

        public ResponseBuilder setFaces(List<Rect> faces) {
            this.faces = faces;
            return this;
        }

        public ResponseBuilder setReport(PhotoReport report) {
            this.report = report;
            return this;
        }

        public ResponseBuilder setCrop(Bitmap crop) {
            this.crop = crop;
            return this;
        }

        public ResponseBuilder setError(RequestError error) {
            this.error = error;
            return this;
        }

        /**
         * Passes whatever has been set so far. If a detect answer fails after its faces were read,
         * the response carries those faces together with the error.
         */
        public DetectFacesResponse build() {
            return new DetectFacesResponse(faces, report, crop, error);
        }
    }
}
