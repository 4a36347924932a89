/*
 * One method that receives a single LivenessResult when the screen finishes.
 */
package callback;

import result.LivenessResult;

/**
 * Gets the liveness screen's final result.
 */
public interface LivenessCallback {
    void onResult(LivenessResult result);
}
