package detect;

import android.graphics.Bitmap;
import android.graphics.Rect;

import java.util.List;

import error.RequestError;
import photocheck.PhotoReport;

/**
 * The face API's answer to a detect request: the faces found (boxes in image pixels), the checked
 * requirements with their issues and crop, the cut-out face, or the error.
 */
public class DetectFacesResponse {
    private final List<Rect> faces;
    private final PhotoReport report;
    private final Bitmap crop;
    private final RequestError error;

    DetectFacesResponse(List<Rect> faces, PhotoReport report, Bitmap crop, RequestError error) {
        this.faces = faces;
        this.report = report;
        this.crop = crop;
        this.error = error;
    }

    public List<Rect> getFaces() {
        return faces;
    }

    public PhotoReport getReport() {
        return report;
    }

    public Bitmap getCrop() {
        return crop;
    }

    public RequestError getError() {
        return error;
    }
}
