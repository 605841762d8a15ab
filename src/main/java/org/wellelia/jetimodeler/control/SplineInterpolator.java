/*
 * Builds a curve through given points: the factory derives one tangent per point from the interval
 * slopes, and interpolate then evaluates the cubic Hermite segment that holds a value. The x and y
 * lists are kept as passed in.
 */
package org.wellelia.jetimodeler.control;

import java.util.List;

/**
 * Monotone cubic spline (Fritsch-Carlson) through a curve's points: it passes through every point
 * and does not overshoot between them. The x values must be ascending.
 */
public class SplineInterpolator {

    private final List<Float> x;
    private final List<Float> y;
    private final float[] m;

    private SplineInterpolator(List<Float> x, List<Float> y, float[] m) {
        this.x = x;
        this.y = y;
        this.m = m;
    }

    public static SplineInterpolator createMonotoneCubicSpline(List<Float> x, List<Float> y) {
        int n = x.size();
        float[] d = new float[Math.max(n - 1, 0)];
        float[] m = new float[n];
        for (int i = 0; i < n - 1; i++) {
            float h = x.get(i + 1) - x.get(i);
            // Slope of each interval; a zero-width interval gets slope 0 instead of a division by
            // zero.
            d[i] = h == 0 ? 0 : (y.get(i + 1) - y.get(i)) / h;
        }
        if (n > 1) {
            m[0] = d[0];
            m[n - 1] = d[n - 2];
        }
        for (int i = 1; i < n - 1; i++) {
            // An interior point where the neighbouring slopes change sign or one is zero gets
            // tangent 0, otherwise their average, e.g. slopes 2 and 4 give 3.
            m[i] = d[i - 1] * d[i] <= 0 ? 0 : (d[i - 1] + d[i]) / 2;
        }
        // Limits the tangents so each segment stays monotone.
        for (int i = 0; i < n - 1; i++) {
            if (d[i] == 0) {
                m[i] = 0;
                m[i + 1] = 0;
            } else {
                float a = m[i] / d[i];
                float b = m[i + 1] / d[i];
                float s = a * a + b * b;
                if (s > 9) {
                    // Scales both tangents onto the circle of radius 3: a = b = 3 gives s = 18 and
                    // t ≈ 0.71, so each tangent becomes about 2.12 × d.
                    float t = (float) (3 / Math.sqrt(s));
                    m[i] = t * a * d[i];
                    m[i + 1] = t * b * d[i];
                }
            }
        }
        return new SplineInterpolator(x, y, m);
    }

    public float interpolate(float value) {
        int n = x.size();
        // Values outside the x range return the end y; at least one point is needed.
        if (value <= x.get(0)) {
            return y.get(0);
        }
        if (value >= x.get(n - 1)) {
            return y.get(n - 1);
        }
        int i = 0;
        while (value >= x.get(i + 1)) {
            i++;
        }
        float h = x.get(i + 1) - x.get(i);
        float t = (value - x.get(i)) / h;
        return (y.get(i) * (1 + 2 * t) + h * m[i] * t) * (1 - t) * (1 - t)
                + (y.get(i + 1) * (3 - 2 * t) + h * m[i + 1] * (t - 1)) * t * t;
    }
}
