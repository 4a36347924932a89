/*
 * Calls an optional action once the animator it listens to ends. A null action is ignored.
 */
package com.ralnevio.facesdk.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * Runs the given action once a fade-out has finished.
 */
final class FadeEndListener extends AnimatorListenerAdapter {
    private final Runnable onFadeOutFinished;

    FadeEndListener(Runnable onFadeOutFinished) {
        this.onFadeOutFinished = onFadeOutFinished;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // onAnimationEnd also fires after a cancel, so the action runs even when the fade-out is
        // cut short.
        if (onFadeOutFinished != null) {
            onFadeOutFinished.run();
        }
    }
}
