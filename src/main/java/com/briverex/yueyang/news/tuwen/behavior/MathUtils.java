/*
 * Returns low when amount is below it, high when amount is above it, and otherwise amount itself;
 * low is tested first.
 */
package com.briverex.yueyang.news.tuwen.behavior;

/**
 * Clamps values into the range [low, high].
 */
class MathUtils {
    static int constrain(int amount, int low, int high) {
        return amount < low ? low : (amount > high ? high : amount);
    }

    static float constrain(float amount, float low, float high) {
        return amount < low ? low : (amount > high ? high : amount);
    }

}
