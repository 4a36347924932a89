/*
 * Carries a frame verdict from SessionHandler to the screen. After a passed outcome isFinal is
 * true and retryMessages holds the failed title and message ids. For any other outcome the session
 * may retry. A failed call sets isFinal true and retryMessages null.
 */
package ff;

import result.LivenessResult;

/**
 * The service's answer to a sent frame: the session result, whether it is the last word on the session, and
 * the retry screen's title and message for an attempt that may be repeated.
 */
public final class LivenessResponse {

    private final LivenessResult result;
    private final boolean isFinal;
    /**
     * Holds two string resource ids, title first and then message. The array is returned as
     * stored.
     */
    private final int[] retryMessages;

    LivenessResponse(LivenessResult result, boolean isFinal, int[] retryMessages) {
        this.result = result;
        this.isFinal = isFinal;
        this.retryMessages = retryMessages;
    }

    public LivenessResult getResult() {
        return result;
    }

    public boolean isFinal() {
        return isFinal;
    }

    public int[] getRetryMessages() {
        return retryMessages;
    }
}
