/*
 * Draws one circle model in light grey with an adjustable alpha, tilted by a rotation matrix that
 * animator callbacks write while the GL thread reads it in onDrawFrame; that is why rotationMatrix
 * is locked. rotateToSector sets the starting tilt for a sector, fades the shape in over 500 ms,
 * and passes the sector's axis to RotationEndListener. animateRotation tilts about that axis, and
 * fadeOut lowers alpha to 0 over 200 ms before handing its runnable to FadeEndListener. GL objects
 * are set up in onSurfaceCreated, and the projection and camera in onSurfaceChanged.
 */
package com.ralnevio.facesdk.animation;

import android.animation.ValueAnimator;
import android.content.Context;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;

import core.CircleModel;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public final class SectorRenderer implements GLSurfaceView.Renderer {
    private final Context context;
    /**
     * Also serves as the lock shared by the animator callbacks that write it and the GL thread
     * that reads it.
     */
    private final float[] rotationMatrix = new float[16];
    private final float[] mvpMatrix = new float[16];
    private final float[] scratch = new float[16];
    private final float[] projectionMatrix = new float[16];
    private final float[] viewMatrix = new float[16];
    private int program;
    private float[] color = new float[]{0.92f, 0.92f, 0.92f};
    private FloatBuffer vertexBuffer;
    private int positionHandle;
    private CircleModel circle;
    private int mvpMatrixHandle;
    private int colorHandle;
    private int alphaHandle;
    /**
     * Starts at 0, so nothing shows until rotateToSector fades the shape in.
     */
    private float alpha = 0f;
    private ValueAnimator fadeAnimator;
    private ValueAnimator rotationAnimator;

    public SectorRenderer(Context context) {
        this.context = context;
    }

    private void applyRotation(float axisX, float axisY, ValueAnimator animator) {
        float animatedValue = (float) animator.getAnimatedValue();
        synchronized (rotationMatrix) {
            Matrix.setRotateM(rotationMatrix, 0, animatedValue, axisX, axisY, 0);
        }
    }

    private void updateFade(ValueAnimator animator) {
        alpha = (float) animator.getAnimatedValue();
    }

    private void updateAlpha(ValueAnimator animator) {
        alpha = (float) animator.getAnimatedValue();
    }

    /**
     * end() jumps each animator to its final value, so ending a running fade leaves alpha at 0;
     * the fade is ended only while it is running.
     */
    protected final void cancelAnimations() {
        if (rotationAnimator != null) {
            rotationAnimator.end();
        }
        if (fadeAnimator != null && fadeAnimator.isRunning()) {
            fadeAnimator.end();
        }
    }

    /**
     * Tilts 0 to 20 degrees over 500 ms about the axis (axisX, axisY, 0). Reversed tilts back
     * from 20 to 0.
     */
    protected final void animateRotation(float axisX, float axisY, boolean isReversed) {
        rotationAnimator = isReversed ? ValueAnimator.ofFloat(20f, 0f) : ValueAnimator.ofFloat(0f, 20f);
        rotationAnimator.setDuration(500);
        rotationAnimator.addUpdateListener(animator -> applyRotation(axisX, axisY, animator));
        rotationAnimator.start();
    }

    protected final void rotateToSector(int zone, float sectorAngle, boolean isReversed) {
        if (fadeAnimator != null) {
            // Listeners are removed before cancel so that the fade's end listener does not run its
            // hide callback over this new highlight.
            fadeAnimator.removeAllListeners();
            fadeAnimator.cancel();
        }
        // Turns the sector into an axis in the screen plane. With sectorAngle 45 and zone 2, angle
        // is pi/2, giving y = cos = 0 and x = -sin = -1, so the axis is (-1, 0, 0); zone 0 gives
        // (0, 1, 0).
        double angle = sectorAngle * zone * Math.PI / 180;
        float y = (float) (Math.cos(angle) * 1.0);
        float x = (float) -(Math.sin(angle) * 1.0);

        synchronized (rotationMatrix) {
            // Reversed starts from the full 20-degree tilt about this axis; otherwise a 0-degree
            // rotation leaves the identity matrix, whatever the axis.
            if (isReversed) {
                Matrix.setRotateM(rotationMatrix, 0, 20f, x, y, 0f);
            } else {
                Matrix.setRotateM(rotationMatrix, 0, 0f, 1f, 1f, 0f);
            }
        }

        // This animator drives alpha from 0 to 1 rather than a rotation; the sector axis and
        // direction go to RotationEndListener for when it ends.
        rotationAnimator = ValueAnimator.ofFloat(0f, 1f);
        rotationAnimator.setDuration(500);
        rotationAnimator.addUpdateListener(animator -> updateAlpha(animator));
        rotationAnimator.addListener(new RotationEndListener(this, x, y, isReversed));
        rotationAnimator.start();
    }

    protected final void fadeOut(Runnable onFadeOutFinished) {
        fadeAnimator = ValueAnimator.ofFloat(1f, 0f);
        fadeAnimator.setDuration(200);
        fadeAnimator.addUpdateListener(animator -> updateFade(animator));
        fadeAnimator.addListener(new FadeEndListener(onFadeOutFinished));
        fadeAnimator.start();
    }

    @Override
    public final void onDrawFrame(GL10 gl) {
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

        // MVP = projection * view * rotation; multiplyMM needs a result array apart from its operands.
        Matrix.multiplyMM(mvpMatrix, 0, projectionMatrix, 0, viewMatrix, 0);
        synchronized (rotationMatrix) {
            Matrix.multiplyMM(scratch, 0, mvpMatrix, 0, rotationMatrix, 0);
        }

        GLES20.glUseProgram(program);

        // Reset because glVertexAttribPointer reads from the buffer's current position.
        vertexBuffer.position(0);
        GLES20.glVertexAttribPointer(positionHandle, 3, GLES20.GL_FLOAT, false, 0, vertexBuffer);
        GLES20.glEnableVertexAttribArray(positionHandle);

        // Three floats per vertex: for example, 90 floats give 30 vertices, drawn as 10 separate
        // triangles.
        int vertexCount = circle.vertices.length / 3;

        GLES20.glUniform3fv(colorHandle, 1, color, 0);
        GLES20.glUniform1f(alphaHandle, alpha);

        GLES20.glUniformMatrix4fv(mvpMatrixHandle, 1, false, scratch, 0);

        GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, vertexCount);

        GLES20.glDisableVertexAttribArray(positionHandle);
    }

    @Override
    public final void onSurfaceChanged(GL10 gl, int width, int height) {
        GLES20.glViewport(0, 0, width, height);

        // For a 1080x1920 surface the ratio is 0.5625, so the frustum spans -0.5625 to 0.5625
        // across and -1 to 1 up, with near 2 and far 10.
        float ratio = (float) width / height;
        Matrix.frustumM(projectionMatrix, 0, -ratio, ratio, -1, 1, 2.0f, 10.0f);
        // The eye at z = 3 looks toward z = -5, so a model at the origin sits 3 units away, inside
        // the 2 to 10 depth range.
        Matrix.setLookAtM(viewMatrix, 0, 0f, 0f, 3f, 0f, 0f, -5f, 0f, 1f, 0.0f);
    }

    @Override
    public final void onSurfaceCreated(GL10 gl, EGLConfig config) {
        GLES20.glEnable(GLES20.GL_BLEND);
        // Colour is blended by the fragment's alpha so the shape fades over what lies behind it,
        // while the destination alpha takes the source alpha.
        GLES20.glBlendFuncSeparate(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA, GLES20.GL_ONE, GLES20.GL_ZERO);

        circle = new CircleModel(context);

        // Direct buffer in native byte order with 4 bytes per float, as GL reads the vertices from
        // native memory.
        ByteBuffer bb = ByteBuffer.allocateDirect(circle.vertices.length * 4);
        bb.order(ByteOrder.nativeOrder());
        vertexBuffer = bb.asFloatBuffer();
        vertexBuffer.put(circle.vertices);
        vertexBuffer.position(0);


        int vertexShader = GLES20.glCreateShader(GLES20.GL_VERTEX_SHADER);
        GLES20.glShaderSource(vertexShader, "uniform mat4 uMVPMatrix;" +
                "attribute vec4 vPosition;" +
                "void main() {" +
                "  gl_Position = uMVPMatrix * vPosition;" +
                "}");
        GLES20.glCompileShader(vertexShader);

        int fragmentShader = GLES20.glCreateShader(GLES20.GL_FRAGMENT_SHADER);
        GLES20.glShaderSource(fragmentShader, "precision mediump float;" +
                "uniform vec3 vColor;" +
                "uniform float u_alpha;" +
                "void main() {" +
                "gl_FragColor = vec4(vColor,u_alpha);" +
                "}");
        GLES20.glCompileShader(fragmentShader);

        program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, vertexShader);
        GLES20.glAttachShader(program, fragmentShader);
        GLES20.glLinkProgram(program);

        // These names must match the ones declared in the shader sources above.
        positionHandle = GLES20.glGetAttribLocation(program, "vPosition");
        mvpMatrixHandle = GLES20.glGetUniformLocation(program, "uMVPMatrix");
        colorHandle = GLES20.glGetUniformLocation(program, "vColor");
        alphaHandle = GLES20.glGetUniformLocation(program, "u_alpha");

        GLES20.glEnable(GLES20.GL_BLEND);
    }
}
