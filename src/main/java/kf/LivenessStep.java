/*
 * Two plain markers that carry no data of their own.
 */
package kf;

/**
 * Screens of the liveness flow that a LivenessConfiguration may skip.
 */
public enum LivenessStep {
    ONBOARDING_STEP,
    SUCCESS_STEP
}
