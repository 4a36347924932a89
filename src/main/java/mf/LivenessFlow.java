package mf;

import androidx.fragment.app.Fragment;

/**
 * The part of the liveness screen that shows processing, success and retry. A LivenessConfiguration may name
 * a subclass (with a public no-argument constructor) in place of DefaultLivenessFlow.
 */
public abstract class LivenessFlow extends Fragment {

    /** The best frame has been sent: show that the service is checking it. */
    public abstract void showProcessing();

    /** The service passed the session. */
    public abstract void showSuccess();

    /**
     * The attempt failed and another is allowed.
     * @param messages string resources: the title, then the message
     */
    public abstract void showRetry(int[] messages);

    /** The screen is closing: later clicks must reach no one. */
    public abstract void release();
}
