/*
 * An immutable pair of bitmaps. The references are stored as given, not copied, so recycling a
 * bitmap elsewhere affects this request too.
 */
package request;

import android.graphics.Bitmap;

/**
 * Two images whose faces the face API compares.
 */
public class MatchFacesRequest {
    private final Bitmap first;
    private final Bitmap second;

    public MatchFacesRequest(Bitmap first, Bitmap second) {
        this.first = first;
        this.second = second;
    }

    public Bitmap getFirst() {
        return first;
    }

    public Bitmap getSecond() {
        return second;
    }
}
