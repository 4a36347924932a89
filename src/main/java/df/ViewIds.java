/*
 * Resource ids of the liveness screen's views, used for lookups by id.
 */
package df;

import com.zhoubianderen.zbapp.R;

/**
 * Views of the liveness screen that its code looks up.
 */
public final class ViewIds {

    /** Holds the liveness flow fragment (processing, success, retry). */
    public static final int fragmentContainer = R.id.liveness_fragment_container;

    private ViewIds() {
    }
}
