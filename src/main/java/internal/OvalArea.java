/*
 * Holds one oval. Its horizontal span is center.x ± halfSize.x, e.g. a centre of 100 with a half
 * of 40 spans 60 to 140.
 */
package internal;

import android.graphics.PointF;

/**
 * An oval in preview pixels: its centre and half of its width (x) and height (y).
 */
public final class OvalArea {
    public final PointF center;
    public final PointF halfSize;

    public OvalArea(PointF center, PointF halfSize) {
        this.center = center;
        this.halfSize = halfSize;
    }
}
