/*
 * Shows the sector highlight as an OpenGL layer that is visible only while it animates.
 * startAnimation makes the view visible, resumes rendering and asks SectorRenderer to highlight a
 * sector. stopAnimation ends everything at once, while fadeOutAndHide lets the renderer fade out
 * and hides the view when that fade finishes.
 */
package com.ralnevio.facesdk.animation;

import android.content.Context;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.View;

public class AnimationSurfaceView extends GLSurfaceView {

    private SectorRenderer renderer;
    private float sectorAngle = 45f;
    /**
     * Blocks overlapping startAnimation calls. hideSurface, reached after fadeOutAndHide, and
     * stopAnimation clear it.
     */
    private boolean animating = false;

    public AnimationSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initRenderer(context);
    }

    private void hideSurface() {
        onPause();
        setVisibility(View.GONE);
        animating = false;
    }

    private void initRenderer(Context context) {
        renderer = new SectorRenderer(context);

        setEGLContextClientVersion(2);

        // 8 bits each for red, green, blue and alpha, a 16-bit depth buffer and no stencil,
        // matched by the holder's RGBA_8888 format.
        setEGLConfigChooser(8, 8, 8, 8, 16, 0);
        getHolder().setFormat(PixelFormat.RGBA_8888);

        setRenderer(renderer);
    }

    public final void startAnimation(int zone, boolean isReversed) {
        if (animating) {
            return;
        }
        animating = true;
        setVisibility(View.VISIBLE);
        onResume();
        renderer.rotateToSector(zone, sectorAngle, isReversed);
    }

    public final void stopAnimation() {
        renderer.cancelAnimations();
        onPause();
        setVisibility(View.GONE);
        animating = false;
    }

    public final void fadeOutAndHide() {
        renderer.cancelAnimations();
        renderer.fadeOut(this::hideSurface);
    }

    /**
     * Integer division: 8 sectors give 45 degrees, 7 give 51, and 0 throws ArithmeticException.
     */
    public void setNumSectors(int numSectors) {
        sectorAngle = 360 / numSectors;
    }
}
