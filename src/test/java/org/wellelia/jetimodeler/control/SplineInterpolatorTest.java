/*
 * Tests the monotone cubic spline made by SplineInterpolator.createMonotoneCubicSpline. check
 * requires the curve to pass through each given point within 1e-4. It then steps x by whole units
 * from the first point to the last and requires that no step moves against sign, with the same
 * tolerance.
 */
package org.wellelia.jetimodeler.control;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

class SplineInterpolatorTest {

    private static void check(List<Float> x, List<Float> y, int sign) {
        SplineInterpolator s = SplineInterpolator.createMonotoneCubicSpline(x, y);
        for (int i = 0; i < x.size(); i++) {
            assertEquals(y.get(i), s.interpolate(x.get(i)), 1e-4);
        }
        float last = s.interpolate(x.get(0));
        for (int v = x.get(0).intValue() + 1; v <= x.get(x.size() - 1); v++) {
            float now = s.interpolate(v);
            // Multiplying by sign turns both directions into one check: 1 asks for a curve that
            // never falls, and -1 for one that never rises.
            assertTrue(sign * (now - last) >= -1e-4, "not monotone at " + v);
            last = now;
        }
    }

    @Test
    void goesThroughRisingPointsWithoutOvershoot() {
        check(List.of(-100f, -50f, 0f, 50f, 100f), List.of(-100f, -90f, 0f, 10f, 100f), 1);
    }

    @Test
    void goesThroughFallingPointsWithoutOvershoot() {
        check(List.of(-100f, 0f, 20f, 100f), List.of(150f, 0f, -5f, -150f), -1);
    }
}
