/*
 * Resource ids of the liveness outcome strings, taken from the generated R class. SessionHandler
 * attaches failedTitle and failedMessage to every frame verdict that is not final.
 */
package df;

import com.zhoubianderen.zbapp.R;

/**
 * String resources of the liveness outcomes: the retry screen's title and message pairs, and the check line
 * shown while a session runs.
 */
public final class ResultCodes {

    public static final int timeoutTitle = R.string.liveness_timeout_title;
    public static final int timeoutMessage = R.string.liveness_timeout_message;
    public static final int failedTitle = R.string.liveness_failed_title;
    public static final int failedMessage = R.string.liveness_failed_message;
    public static final int checkMessage = R.string.liveness_check_message;

    private ResultCodes() {
    }
}
