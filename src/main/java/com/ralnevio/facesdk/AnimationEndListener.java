package com.ralnevio.facesdk;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * Ends the oval tracking of the capture screen once the animation it is attached to has finished.
 */
final class AnimationEndListener extends AnimatorListenerAdapter {
    final FaceCaptureActivity activity;

    AnimationEndListener(FaceCaptureActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        super.onAnimationEnd(animator);
        activity.onOvalTrackingEnd();
    }
}
