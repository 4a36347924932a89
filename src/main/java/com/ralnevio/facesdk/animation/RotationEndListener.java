/*
 * Waits for the animator it listens to, then calls the renderer's animateRotation with coordinates
 * and a direction fixed when the listener was built.
 */
package com.ralnevio.facesdk.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * When the fade-in of a sector ends, tilts the disc towards the sector.
 */
final class RotationEndListener extends AnimatorListenerAdapter {
    private final SectorRenderer renderer;
    private final float x;
    private final float y;
    private final boolean isReversed;

    RotationEndListener(SectorRenderer renderer, float x, float y, boolean isReversed) {
        this.renderer = renderer;
        this.x = x;
        this.y = y;
        this.isReversed = isReversed;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Called on a normal end and after a cancel alike, so a cancelled animation still starts
        // the rotation.
        renderer.animateRotation(x, y, isReversed);
    }
}
