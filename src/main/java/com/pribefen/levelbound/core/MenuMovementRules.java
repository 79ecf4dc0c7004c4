/*
 * Pure helpers for menu movement: movement needs all five conditions true, and turning clamps
 * pitch to ±90 degrees.
 */
package com.pribefen.levelbound.core;

public final class MenuMovementRules {
    public static boolean allowed(boolean enabled, boolean gameplayScreen, boolean textFocused, boolean focused, boolean inWorld) {
        return enabled && gameplayScreen && !textFocused && focused && inWorld;
    }

    public static double turn(double pitch, double deltaY) { return Math.max(-90.0, Math.min(90.0, pitch + deltaY)); }

    private MenuMovementRules() {}
}
