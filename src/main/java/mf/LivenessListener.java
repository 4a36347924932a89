/*
 * Implemented by the hosting activity. DefaultLivenessFlow finds it by casting getActivity().
 */
package mf;

/**
 * What a liveness flow fragment asks of its screen: give up, or start a new attempt.
 */
public interface LivenessListener {

    void onCancelClicked();

    void restartLiveness();
}
