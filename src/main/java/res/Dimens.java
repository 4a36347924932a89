/*
 * Holds an R.dimen id, not a size. Read it through the resources to get pixels.
 */
package res;

import com.zhoubianderen.zbapp.R;

/**
 * Dimensions the capture screen's code reads.
 */
public final class Dimens {
    /** Kept between the oval's space and the camera layout's shift. */
    public static final int cameraLayoutOffset = R.dimen.face_camera_layout_offset;

    private Dimens() {
    }
}
