package core;

import android.content.Context;

/**
 * A flat disc of radius 1 in the z=0 plane, as triangles (three floats per vertex) fanned around
 * the centre, for the sector animation.
 */
public final class CircleModel {
    private static final int SEGMENTS = 72;

    public final float[] vertices;

    public CircleModel(Context context) {
        vertices = new float[SEGMENTS * 9];
        for (int i = 0; i < SEGMENTS; i++) {
            double startAngle = 2 * Math.PI * i / SEGMENTS;
            double endAngle = 2 * Math.PI * (i + 1) / SEGMENTS;
            int offset = i * 9;
            vertices[offset + 3] = (float) Math.cos(startAngle);
            vertices[offset + 4] = (float) Math.sin(startAngle);
            vertices[offset + 6] = (float) Math.cos(endAngle);
            vertices[offset + 7] = (float) Math.sin(endAngle);
        }
    }
}
