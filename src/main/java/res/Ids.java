/*
 * Short aliases of the R.id values for the two fragment containers, so code can name them through
 * Ids.
 */
package res;

import com.zhoubianderen.zbapp.R;

/**
 * Views of the capture screen that its code names.
 */
public final class Ids {
    public static final int cameraFragmentContainer = R.id.face_camera_fragment_container;
    public static final int uiFragmentContainer = R.id.face_ui_fragment_container;

    private Ids() {
    }
}
