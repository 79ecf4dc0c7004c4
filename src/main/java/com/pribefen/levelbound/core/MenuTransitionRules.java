/*
 * Maps elapsed time to transition progress: linear over 300 ms clamped to 0..1, then
 * smoothstep-eased.
 */
package com.pribefen.levelbound.core;

public final class MenuTransitionRules {
    public static float progress(long elapsedNanos) {
        double x = Math.max(0, Math.min(1, elapsedNanos / 300_000_000.0));
        return (float)(x * x * (3 - 2 * x));
    }

    private MenuTransitionRules() {}
}
