/*
 * onEvent can be called many times in one session, once for each LivenessEvent.
 */
package callback;

import of.LivenessEvent;

/**
 * Follows the liveness screen: one event per state it passes through.
 */
public interface LivenessFinishCallback {
    void onEvent(LivenessEvent event);
}
