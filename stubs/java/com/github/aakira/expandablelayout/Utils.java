/*
 * Stand-in for the expandablelayout library's interpolator helper (not served by Maven Central):
 * createInterpolator(type) gives the TimeInterpolator for that type.
 */
package com.github.aakira.expandablelayout;

import android.animation.TimeInterpolator;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;

public class Utils {
    public static final int LINEAR_INTERPOLATOR = 8;

    public static TimeInterpolator createInterpolator(int interpolatorType) {
        if (interpolatorType == LINEAR_INTERPOLATOR) {
            return new LinearInterpolator();
        }
        // Every other type gets accelerate-decelerate here, unlike the library's distinct
        // interpolator per type.
        return new AccelerateDecelerateInterpolator();
    }
}
