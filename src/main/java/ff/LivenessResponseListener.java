/*
 * Called on the main thread once per sendFrame, unless the handler was released.
 */
package ff;

/**
 * Gets the service's verdict on a sent frame.
 */
public interface LivenessResponseListener {
    void onResponse(LivenessResponse response);
}
