/*
 * An immutable event that only its Builder creates. It pairs a FeedbackEvent state with the result
 * as it stood at that moment.
 */
package of;

import types.FeedbackEvent;

import result.LivenessResult;

/**
 * A state change of the liveness screen, sent to the caller's notification callback with the session's
 * result so far (null while there is none).
 */
public final class LivenessEvent {

    private final FeedbackEvent state;
    private final LivenessResult result;

    /**
     * Private, so events come only from Builder.build.
     */
    private LivenessEvent(FeedbackEvent state, LivenessResult result) {
        this.state = state;
        this.result = result;
    }

    public FeedbackEvent getState() {
        return state;
    }

    public LivenessResult getResult() {
        return result;
    }

    public static final class Builder {
        private FeedbackEvent state;
        private LivenessResult result;

        /**
         * State and result are set together in one call, so a builder cannot carry a new state
         * alongside an older result. A builder that was never set builds an event with both fields
         * null.
         */
        public Builder setState(FeedbackEvent state, LivenessResult result) {
            this.state = state;
            this.result = result;
            return this;
        }

        public LivenessEvent build() {
            return new LivenessEvent(state, result);
        }
    }
}
