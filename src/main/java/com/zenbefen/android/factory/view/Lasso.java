/*
 * Stores a polygon's corners as coordinate arrays and tests points against it.
 */
package com.zenbefen.android.factory.view;

import android.graphics.PointF;

import java.util.List;

/** A closed polygon (corners in perimeter order) and whether a point lies inside it. */
public class Lasso {
    private final float[] xs;
    private final float[] ys;

    public Lasso(List<PointF> points) {
        xs = new float[points.size()];
        ys = new float[points.size()];
        for (int i = 0; i < points.size(); i++) {
            xs[i] = points.get(i).x;
            ys[i] = points.get(i).y;
        }
    }

    /** Even-odd ray casting. */
    public boolean contains(float x, float y) {
        boolean inside = false;
        for (int i = 0, j = xs.length - 1; i < xs.length; j = i++) {
            // Counts the edges that straddle the horizontal line through y and cross it right of
            // x, and the straddle test also keeps the divisor non-zero. For the square
            // (0,0),(2,0),(2,2),(0,2) and point (1,1), only the edge at x=2 counts, so the point
            // is inside. With no corners, every point is outside.
            if ((ys[i] > y) != (ys[j] > y)
                    && x < (xs[j] - xs[i]) * (y - ys[i]) / (ys[j] - ys[i]) + xs[i]) {
                inside = !inside;
            }
        }
        return inside;
    }
}
